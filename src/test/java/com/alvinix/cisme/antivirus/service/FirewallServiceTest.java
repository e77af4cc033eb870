/*
 * Runs the firewall service under Robolectric with the VPN builder shadowed, so each establish
 * records the builder's config and opens a temporary file as the tunnel. The tests install
 * packages, block them and set which network is present. They then check which apps the config
 * lets into the tunnel, that a reload rebuilds the tunnel and closes the old one, and that
 * stopping closes it. A final test checks that with nothing to tunnel the service stops itself.
 */
package com.alvinix.cisme.antivirus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.alvinix.cisme.antivirus.db.util.BlockListHelper;
import com.android.internal.net.VpnConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FirewallServiceTest.ShadowBuilder.class)
public class FirewallServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The host's side of the tunnel: apps are checked with the package manager, addresses parsed
     * with the JVM's InetAddress, and an empty file is the tunnel.
     */
    @Implements(VpnService.Builder.class)
    public static class ShadowBuilder {
        /**
         * These fields are static, so they outlive a single test: each establish overwrites them,
         * and a test expecting no tunnel must clear config first.
         */
        static VpnConfig config;
        static ParcelFileDescriptor tunnel;
        @RealObject VpnService.Builder builder;

        /**
         * Looks the package up in Robolectric's package manager, so an installed test package
         * passes and any other throws NameNotFoundException.
         */
        @Implementation
        protected void verifyApp(String packageName) throws PackageManager.NameNotFoundException {
            RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
        }

        @Implementation
        protected VpnService.Builder addAddress(String address, int prefixLength) throws IOException {
            return builder.addAddress(InetAddress.getByName(address), prefixLength);
        }

        @Implementation
        protected VpnService.Builder addRoute(String address, int prefixLength) throws IOException {
            return builder.addRoute(InetAddress.getByName(address), prefixLength);
        }

        @Implementation
        protected ParcelFileDescriptor establish() throws IOException {
            // Reads the builder's private config at the moment of establishing; its allowed
            // applications are what the tests compare.
            config = ReflectionHelpers.getField(builder, "mConfig");
            File file = File.createTempFile("tunnel", null);
            file.deleteOnExit();
            // A read-only descriptor on an empty temporary file; the tests only check whether the
            // service has closed it.
            tunnel = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            return tunnel;
        }
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * FirewallService.start only asks for a start, which Robolectric records; the recorded intent
     * is taken, the service is created with it, and start id 1 is delivered.
     */
    private ServiceController<FirewallService> start() {
        FirewallService.start("test", app);
        return Robolectric.buildService(FirewallService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    /** Running: the apps blocked on the active network go into the tunnel; reload re-reads; stop closes. */
    @Test
    public void tunnelsTheAppsBlockedOnTheActiveNetwork() {
        install("com.example.mail");
        install("com.example.maps");
        BlockListHelper.addBlockedItem(app, "com.example.mail", "Mail", 1, 2);
        BlockListHelper.addBlockedItem(app, "com.example.maps", "Maps", 1, 3);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null); // none, as on a device without Wi-Fi
        ServiceController<FirewallService> service = start();
        // With no Wi-Fi network, only the package whose block entry ends in 3 is tunneled, and the
        // one ending in 2 is left out.
        assertEquals(Arrays.asList("com.example.maps"), ShadowBuilder.config.allowedApplications);
        ParcelFileDescriptor mobileTunnel = ShadowBuilder.tunnel;

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        FirewallService.reload("test", app);
        // reload likewise records an intent, delivered here to the running service as start id 2.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals(Arrays.asList("com.example.mail"), ShadowBuilder.config.allowedApplications);
        // Once Wi-Fi is connected the choice flips to the entry ending in 2, and rebuilding the
        // tunnel has closed the earlier one.
        assertFalse(mobileTunnel.getFileDescriptor().valid());

        FirewallService.stop("test", app);
        assertEquals(FirewallService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // Destroying the service closes the current tunnel too.
        assertFalse(ShadowBuilder.tunnel.getFileDescriptor().valid());
    }

    /** With no installed app blocked on this network there is no tunnel and the service stops. */
    @Test
    public void noTunnelWithoutAnInstalledBlockedApp() {
        // Clears what the previous test's establish left, so a null afterwards means establish was
        // never called.
        ShadowBuilder.config = null;
        BlockListHelper.addBlockedItem(app, "com.example.gone", "Gone", 1, 3);
        ServiceController<FirewallService> service = start();
        assertNull(ShadowBuilder.config);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
