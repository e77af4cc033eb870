/*
 * Contract shared by scanners: init, scan a target to a string, release, tag.
 */
package com.alvinix.cisme.antivirus.scan.engine;

public interface ScanEngine {

    String scan(String path);

    void release();

    String getTag();

    void init();
}
