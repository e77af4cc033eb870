/*
 * List row describing one file by a type code, path, size and hash.
 */
package com.alvinix.cisme.antivirus.model;

import com.alvinix.cisme.antivirus.uilib.list.ListItem;

public final class FileItem extends ListItem {
    public int type;
    public String path;
    public long size;
    public String hash;
}
