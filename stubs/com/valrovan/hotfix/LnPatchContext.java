/*
 * Stand-in for the hot-patch host that loads a game (com.valrovan.hotfix.LnPatchContext): it
 * reports that no patch is installed, so the SDK uses the app's own resources and assets.
 */
package com.valrovan.hotfix;

import android.content.res.Resources;

public class LnPatchContext {

    /** "" means no patch: ValroVanSdk then keeps the bundled ln_version.properties. */
    public static String getPatchVersion() {
        return "";
    }

    public static boolean isPatchInstalled() {
        return false;
    }

    /** The resources of the installed patch; with none installed there are none. */
    public static Resources getPatchResources() {
        return null;
    }

    public static String getPatchPackageName() {
        return null;
    }
}
