/*
 * Checks that a game whose assets lack the packager's files has init, login, charge and the web
 * page served by the official SDK, and that the fusion server is never asked.
 */
package com.valrovan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valrovan.activity.FloatWebViewActivity;
import com.valrovan.official.activity.PyActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.vo.AppInfo;

import org.junit.Test;

/** Plain mode: without the packager's assets only the official SDK runs, with the game's AppInfo. */
public class PlainModeTest extends FusionTestBase {

    /**
     * Swapping in PlainGameActivity before setUpGame builds the game is what keeps isRepackage
     * false here.
     */
    @Override
    protected Class<? extends Activity> gameClass() {
        return PlainGameActivity.class;
    }

    @Test
    public void initLoginChargeAndWebGoThroughTheOfficialSdk() {
        AppInfo appInfo = new AppInfo();
        appInfo.setAppId("2001");
        appInfo.setAppSeceret("official-app-key");
        // Plain mode needs the AppInfo passed in, and it ends up in ValroVanContext.appInfo.
        sdk().valroVanInit(game, appInfo, initListener());
        event("init ok");
        assertFalse(ValroVanSdk.isRepackage);
        assertEquals("2001", ValroVanContext.appInfo.getAppId());

        sdk().valroVanLogin(game);
        guestLoginOnTheOfficialScreen();
        String login = event("login ");
        assertFalse(login, login.contains(" FU"));   // the official union uid itself

        sdk().valroVanCharge(game, "cp-1", "Gems", 600, "s1", "Hero", "12", true, "x=1", chargeListener());
        started(PyActivity.class);
        sdk().valrovanOpenWeb(game, "http://game.example/news");
        assertEquals("http://game.example/news", started(FloatWebViewActivity.class).getStringExtra("url"));
        // calls() holds only this test's requests, so no /sdk/ path means no fusion call was made.
        assertTrue(calls().stream().noneMatch(c -> c.path.startsWith("/sdk/")));
    }
}
