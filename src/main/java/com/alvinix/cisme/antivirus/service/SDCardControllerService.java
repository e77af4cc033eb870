package com.alvinix.cisme.antivirus.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alvinix.cisme.antivirus.scan.RecursiveFileObserver;
import com.alvinix.cisme.antivirus.util.StorageLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a RecursiveFileObserver on each storage that StorageLocator finds, for the real-time
 * protection of SD card files. The observers are held here so they live as long as the service.
 */
public class SDCardControllerService extends Service {

    private final List observers = new ArrayList();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every startService call runs onStartCommand again, so observers are built only on the
        // first start and later starts keep the existing ones.
        if (observers.isEmpty()) {
            for (Object storage : StorageLocator.getStorageMap().values()) {
                RecursiveFileObserver observer = new RecursiveFileObserver(this, ((File) storage).getPath());
                observer.startWatching();
                observers.add(observer);
            }
        }
        // START_STICKY has the system recreate the service after it is killed, so the observers
        // are built again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Each observer is stopped before the list is dropped, so no watch outlives the service.
        for (Object observer : observers) {
            ((RecursiveFileObserver) observer).stopWatching();
        }
        observers.clear();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
