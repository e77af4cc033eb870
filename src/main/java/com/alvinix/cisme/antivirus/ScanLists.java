/*
 * Four process-wide, untyped lists that any code can read and change directly; final fixes only
 * the references, not their contents.
 */
package com.alvinix.cisme.antivirus;

import java.util.ArrayList;
import java.util.List;

public final class ScanLists {
    public static final List scanResults = new ArrayList();
    public static final List quarantinedFiles = new ArrayList();
    public static final List ignoredFiles = new ArrayList();
    public static final List pendingScans = new ArrayList();
}
