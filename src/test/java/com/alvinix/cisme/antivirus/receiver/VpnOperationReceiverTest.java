package com.alvinix.cisme.antivirus.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.content.pm.ResolveInfo;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.db.util.BlockListHelper;
import com.alvinix.cisme.antivirus.model.LogEntryItem;
import com.alvinix.cisme.antivirus.service.FirewallService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Firewall receiver: boot starts the service, app and network changes reload it, and removals
 * delete rules.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnOperationReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Delivers the broadcast to this receiver as the manifest registers it (Robolectric's own
     * sendBroadcast drops the manifest filters' package scheme); returns the service it started.
     */
    private String broadcast(Intent intent) {
        // queryBroadcastReceivers applies the manifest filters, scheme included, so an intent the
        // manifest does not register this receiver for is never delivered.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            if (receiver.activityInfo.name.equals(VpnOperationReceiver.class.getName())) {
                new VpnOperationReceiver().onReceive(app, intent);
            }
        }
        // Each call takes the next started service, so every broadcast reads only the service that
        // it started itself.
        Intent started = shadowOf(app).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    /** Boot starts the firewall when its setting is on; an installed app or a network change reloads it. */
    @Test
    public void bootStartsAndChangesReloadTheFirewall() {
        // Before the firewall setting is turned on, boot starts no service.
        assertNull(broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)));
        AppPreferences.getInstance(app).setFirewall(true);
        String firewall = FirewallService.class.getName();
        assertEquals(firewall, broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)));
        assertEquals(firewall, broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.mail"))));
        assertEquals(firewall, broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
    }

    /** A removed app's rules go, even with the firewall off; other apps' rules and this app's removal stay. */
    @Test
    public void removedPackageRulesAreDeleted() {
        // Two rules for mail, one for maps, and one for this app.
        BlockListHelper.addBlockedItem(app, "com.example.mail", "Mail", 1, 2);
        BlockListHelper.addBlockedItem(app, "com.example.mail", "Mail", 1, 3);
        BlockListHelper.addBlockedItem(app, "com.example.maps", "Maps", 1, 2);
        BlockListHelper.addBlockedItem(app, app.getPackageName(), "Security", 1, 3);

        // The removal deletes the rules but starts no service while the firewall is off.
        assertNull(broadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.mail"))));
        broadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + app.getPackageName())));

        List<LogEntryItem> rules = BlockListHelper.getBlockedApps(app);
        // Both mail rules are gone; maps and this app's rules remain, in the order they were
        // added.
        assertEquals(2, rules.size());
        assertEquals("com.example.maps", rules.get(0).message);
        assertEquals(app.getPackageName(), rules.get(1).message);
    }
}
