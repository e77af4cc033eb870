package com.alvinix.cisme.comodolib.util;

import com.alvinix.cisme.comodolib.R;

/**
 * Utility class for getting color information.
 */
public class ColorUtil {

    /**
     * Colours are ARGB with full alpha, as the leading ff shows.
     */
    public static final int SAFE_PRIMARY_OPAQUE = 0xff429f46;
    public static final int RISKY_PRIMARY_OPAQUE = 0xffffaa00;
    public static final int DANGEROUS_PRIMARY_OPAQUE = 0xffda1e25;

    private ColorUtil() {}

    /**
     * Get opaque version of the System status bar color.
     *
     * @param systemStatusBarColorId Resource id of the System status bar
     * @return Opaque system status bar color
     */
    public static int getOpaqueSystemStatusColor(int systemStatusBarColorId) {

        // Returns 0, a fully transparent colour, when the id matches none of the three known
        // colours.
        int statusColor = 0;

        if (systemStatusBarColorId == R.color.safe_primary) {
            statusColor = SAFE_PRIMARY_OPAQUE;
        } else if (systemStatusBarColorId == R.color.risky_primary) {
            statusColor = RISKY_PRIMARY_OPAQUE;
        } else if (systemStatusBarColorId == R.color.dangerous_primary) {
            statusColor = DANGEROUS_PRIMARY_OPAQUE;
        }

        return statusColor;
    }
}
