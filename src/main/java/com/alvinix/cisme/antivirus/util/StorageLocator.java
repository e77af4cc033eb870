package com.alvinix.cisme.antivirus.util;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the storages to search: "sdCard", the primary shared storage, and "externalSdCard", a
 * removable card mounted under /storage when there is one.
 */
public final class StorageLocator {

    private StorageLocator() {
    }

    /**
     * Keys are strings and values are Files. A key is absent when its storage is not found, so the
     * map may be empty.
     */
    public static Map getStorageMap() {
        Map storages = new HashMap();
        File sdCard = Environment.getExternalStorageDirectory();
        if (sdCard != null) {
            storages.put("sdCard", sdCard);
        }
        // /storage also holds "emulated" (the primary storage) and "self" (a link to it)
        File[] volumes = new File("/storage").listFiles();
        // listFiles gives null when /storage is missing or unreadable, and then only sdCard is
        // returned.
        if (volumes != null) {
            for (File volume : volumes) {
                if (volume.isDirectory() && volume.canRead() && !volume.getName().equals("emulated")
                        && !volume.getName().equals("self")) {
                    // Only the first matching volume is kept. listFiles gives no defined order, so
                    // with several volumes any one of them may be chosen.
                    storages.put("externalSdCard", volume);
                    break;
                }
            }
        }
        return storages;
    }
}
