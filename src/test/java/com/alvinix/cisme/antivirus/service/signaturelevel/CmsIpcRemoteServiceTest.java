package com.alvinix.cisme.antivirus.service.signaturelevel;

import static com.alvinix.cisme.antivirus.ScanFixture.app;
import static com.alvinix.cisme.antivirus.ScanFixture.await;
import static com.alvinix.cisme.antivirus.ScanFixture.bindScanService;
import static com.alvinix.cisme.antivirus.ScanFixture.install;
import static com.alvinix.cisme.antivirus.ScanFixture.signatures;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.alvinix.cisme.antivirus.db.util.ActivityLog;
import com.alvinix.cisme.antivirus.model.ScanRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Another app binds the IPC service, starts a scan, hears its end and reads the results. */
@RunWith(RobolectricTestRunner.class)
public class CmsIpcRemoteServiceTest {

    /** One call as another app's proxy makes it: the interface token, then the argument. */
    private static Parcel call(IBinder service, int code, long... argument) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The token must match the interface descriptor the stub checks, or the call is refused.
        data.writeInterfaceToken("com.alvinix.cisme.antivirus.signaturelevel.ICmsIpcAidlInterface");
        for (long value : argument) data.writeLong(value);
        // transact returns false for a code the service doesn't handle.
        assertTrue(service.transact(code, data, reply, 0));
        // Rewinds the reply before reading it. readException rethrows any exception the service
        // wrote, and the result follows it.
        reply.setDataPosition(0);
        reply.readException();
        return reply;
    }

    @Test
    public void aClientStartsAScanHearsItsEndAndReadsTheResult() throws Exception {
        signatures("bad app", "9 Trojan.Fake.A");
        install("com.example.bad", "bad app");
        install("com.example.good", "good app");
        // The scan service is bound first, since startScan depends on it.
        bindScanService();
        // the client holds the permission the broadcast asks for
        shadowOf(app()).grantPermissions("com.alvinix.cisme.antivirus.permission.RECEIVE_SCAN_BROADCAST");
        List<Intent> ends = new ArrayList<>();
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ends.add(intent);
            }
        }, new IntentFilter("com.alvinix.cisme.antivirus.broadcast.client.ScanStatus"));
        // onBind returns the same binder another app would get when it binds.
        IBinder service = Robolectric.buildService(CmsIpcRemoteService.class).create().get().onBind(new Intent());

        // The codes used are 1 for getRiskLevel, 2 for startScan, 3 for getStatus and 4 for
        // getScanItemsJson. startScan answers with the session id.
        long session = call(service, 2).readLong(); // startScan
        await(() -> !ends.isEmpty());
        assertEquals("Finished", ends.get(0).getStringExtra("statusId"));

        assertEquals(2, call(service, 3, session).readInt()); // getStatus: the scan is over
        assertEquals(2, call(service, 1).readInt()); // getRiskLevel: at risk
        // Asks from one before this session so that this scan's items are among those returned.
        String items = call(service, 4, session - 1).readString(); // getScanItemsJson since
        assertTrue(items, items.contains("Your device is at risk"));
    }

    @Test
    public void aSecondClientJoiningTheScanKeepsItsCounts() throws Exception {
        signatures("bad app", "9 Trojan.Fake.A");
        install("com.example.bad", "bad app");
        // With 21 apps, the scan is still running when the second startScan arrives.
        for (int i = 0; i < 20; i++) install("com.example.good" + i, "good app " + i);
        bindScanService();
        IBinder service = Robolectric.buildService(CmsIpcRemoteService.class).create().get().onBind(new Intent());
        call(service, 2); // startScan: the scan starts once the scan service is bound
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300); // the first apps are scanned
        call(service, 2); // another client's startScan joins the running scan
        List<ScanRecord> log = new ArrayList<>();
        await(() -> { ActivityLog.loadScanResults(app(), log); return !log.isEmpty(); });
        // The join neither restarts nor resets the scan: 1 risky app and 21 scanned, which is 1
        // bad plus 20 good.
        assertEquals(1, log.get(0).riskCount);
        assertEquals(21, log.get(0).scannedCount); // every app is counted as scanned
    }
}
