/*
 * Exercises the fusion SDK through ValroVanSdk the way a repackaged game calls it, one job per
 * test. The jobs are reading the configuration and APK-comment version, init, login through the
 * official screens or the channel, charge, logout, exit, role data with online-time reports,
 * invokeMethod, lifecycle forwarding and opening a web page. FusionBackend decides what the server
 * answers and EyouSDK records what reaches the channel. The request list, recorded events and
 * started activities then show the outcome. loginChannel is the shared setup: it initialises on
 * the channel, logs in and returns the union uid for later assertions.
 */
package com.valrovan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.webkit.WebView;

import com.valrovan.activity.FloatWebViewActivity;
import com.valrovan.activity.FusionNoticeDialogActivity;
import com.valrovan.push.service.PushService;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.open.FusionVerReader;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.platform.EyouPermissionActivity;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.stub.BackendServer;
import com.valrovan.stub.FusionBackend;
import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.listener.OnActiveListener;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The fusion jobs, each from ValroVanSdk as a repackaged game calls it. */
public class FusionJobsTest extends FusionTestBase {

    /** A data field of a fusion request, as the server reads it. */
    static String param(BackendServer.Call call, String key) throws Exception {
        // The form field "data" is JSON whose values are URL-encoded, so each value is decoded as
        // UTF-8 before comparing.
        return URLDecoder.decode(new JSONObject(call.form.get("data")).getString(key), StandardCharsets.UTF_8);
    }

    static GameRoleBean role(String type) {
        // Every test gets the same role; only the type varies.
        GameRoleBean role = new GameRoleBean();
        role.setRoleid("r7");
        role.setRolename("Hero");
        role.setServer_id("1_05");
        role.setLevel("12");
        role.setType(type);
        return role;
    }

    /** Init with login and pay on the channel, then the channel login; answers the fusion union uid. */
    String loginChannel() {
        // checkPay "1" sends charges to the channel, as
        // chargeOrdersOnTheFusionServerThenTheChannelPays expects.
        return loginChannel("1");
    }

    String loginChannel(String checkPay) {
        init("1", checkPay);
        sdk().valroVanLogin(game);
        String login = event("login ");
        // The login event reads "login <account> <union uid>": the channel account is eyou_E10001
        // and the union uid is FU followed by digits.
        assertTrue(login, login.matches("login eyou_E10001 FU\\d+"));
        // The union uid is the last space-separated word of the event.
        return login.substring(login.lastIndexOf(' ') + 1);
    }

    @Test
    public void getInstanceReadsTheAssetsAndTheApkCommentVersion() throws Exception {
        // Building the instance reads the test assets into FusionSdkContext.
        sdk();
        assertTrue(ValroVanSdk.isRepackage);
        assertEquals("1001", FusionSdkContext.fusionAppId);
        assertEquals("cn", FusionSdkContext.host);
        assertEquals("eyou", FusionSdkContext.channel);
        assertEquals("1", FusionSdkContext.fusionVer);
        assertEquals("20240101120000", FusionSdkContext.lnVerPackageTime);

        // the packager writes the version at the end of the APK's comment: 1 byte, version, 1 byte, L, marker
        File apk = File.createTempFile("game", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.closeEntry();
            // The character with value 5 matches the five characters of "3.2.1", the length the
            // reader uses to cut the version out before the marker.
            zip.setComment(" 3.2.1 " + (char) 5 + "Valrovan#@!");
        }
        // All three APK path getters point at the temporary file, so the reader finds the comment
        // whichever one it uses.
        ContextWrapper installed = new ContextWrapper(game) {
            @Override
            public ApplicationInfo getApplicationInfo() {
                ApplicationInfo info = new ApplicationInfo(super.getApplicationInfo());
                info.sourceDir = apk.getPath();
                info.publicSourceDir = apk.getPath();
                return info;
            }

            @Override
            public String getPackageResourcePath() {
                return apk.getPath();
            }

            @Override
            public String getPackageCodePath() {
                return apk.getPath();
            }
        };
        assertEquals("3.2.1", FusionVerReader.getFusionVerFromComment(installed, "def"));
        // The test's own APK has no such comment, so the default comes back.
        assertEquals("def", FusionVerReader.getFusionVerFromComment(game, "def"));
    }

    @Test
    public void repackagedInitAsksTheServerThenThePlatformThenStartsPush() {
        FusionBackend.notice = "Welcome back";
        // Login and pay both go through the official platform here.
        init("0", "0");
        assertEquals("Welcome back", started(FusionNoticeDialogActivity.class).getStringExtra("extra_content"));
        assertEquals(1, callsTo("/sdk/app/initialize").size());
        assertTrue(FusionSdkContext.isInitSucc());
        // Both the fusion and the official contexts report a finished init.
        assertTrue(com.valrovan.official.common.ValroVanContext.isInitSucc());
        // Init also asks Android to start the push service.
        assertEquals(PushService.class.getName(), shadowOf(game).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void loginThroughTheOfficialScreensGetsTheFusionUnionUid() throws Exception {
        init("0", "0");
        sdk().valroVanLogin(game);
        guestLoginOnTheOfficialScreen();
        String login = event("login ");
        assertTrue(login, login.matches("login \\S+ FU\\d+"));
        JSONObject info = new JSONObject(param(callsTo("/sdk/user/login").get(0), "info"));
        // The account in the login event is the one sent in info to /sdk/user/login.
        assertEquals(login.split(" ")[1], info.getString("account"));
        // Login runs one compatibility check.
        assertEquals(1, callsTo("/sdk/check/compatupdate").size());
    }

    @Test
    public void withCheckLoginOneLoginGoesThroughTheChannel() throws Exception {
        String unionUid = loginChannel();
        assertEquals(unionUid, FusionSdkContext.curUserId);
        // A channel login sends the channel's uid E10001 as info.
        assertEquals("{\"uid\":\"E10001\"}", param(callsTo("/sdk/user/login").get(0), "info"));
    }

    @Test
    public void chargeOrdersOnTheFusionServerThenTheChannelPays() throws Exception {
        loginChannel();
        sdk().valroVanCharge(game, "cp-1", "Gems", 600, "s1", "Hero", "12", true, "x=1", chargeListener());
        // The channel payment happens off the calling thread, so the test waits for EyouSDK to
        // record it.
        waitFor("channel pay", () -> EyouSDK.getInstance().lastPay != null);
        BackendServer.Call order = callsTo("/sdk/pay/request").get(0);
        assertEquals("600", param(order, "amount"));
        assertEquals("cp-1", param(order, "cp_order_id"));
        assertEquals("600", EyouSDK.getInstance().lastPay.amount);
        assertEquals("Gems", EyouSDK.getInstance().lastPay.product);
        // The channel is paid with the fusion order id, starting with FO, instead of the game's
        // cp-1.
        assertTrue(EyouSDK.getInstance().lastPay.cpOrderId.startsWith("FO"));
        // no Activity to pay on: the charge fails at once and orders nothing
        sdk().valroVanCharge(game.getApplicationContext(), "cp-2", "Gems", 600, "s1", "Hero", "12", true, "", chargeListener());
        assertTrue(event("charge fail").startsWith("charge fail -106 "));
        // The refused charge sends no second order.
        assertEquals(1, callsTo("/sdk/pay/request").size());
    }

    @Test
    public void logoutReachesThePlatformAndClearsTheUser() {
        loginChannel();
        sdk().valroVanLogout(game);
        // The platform's logout callback reached the listener.
        assertTrue(events.contains("logout"));
        assertNull(FusionSdkContext.curUserId);
    }

    @Test
    public void exitLetsTheGameExit() {
        init("1", "1");
        sdk().ValroVanExit(game, new com.valrovan.sdk.open.CallbackHandler.OnExitListener() {
            @Override
            public void onGameExit() {
                events.add("exit game");
            }

            @Override
            public void onChannelExit() {
                events.add("exit channel");
            }
        });
        // The callback expected is onGameExit, not onChannelExit.
        event("exit game");
    }

    @Test
    public void setRoleDataCollectsAndReportsOnlineTimeWhileNotStopped() throws Exception {
        // With alive at 3, the first online report comes after 3 s of looper time and carries
        // online_time 3.
        FusionBackend.alive = 3;
        String unionUid = loginChannel();
        sdk().setRoleData(game, role("3"));
        waitFor("role collect", () -> callsTo("/sdk/role/collect").size() == 1);
        assertEquals("r7", param(callsTo("/sdk/role/collect").get(0), "roleid"));

        idle(Duration.ofSeconds(3));
        waitFor("online report", () -> callsTo("/sdk/user/online").size() == 1);
        BackendServer.Call online = callsTo("/sdk/user/online").get(0);
        assertEquals("3", param(online, "online_time"));
        assertEquals(unionUid, param(online, "union_uid"));

        sdk().onStop(game);   // paused while stopped: no report
        // 6 s pass while stopped; the real sleep lets any pending report arrive before the count
        // is checked.
        idle(Duration.ofSeconds(6));
        Thread.sleep(500);
        assertEquals(1, callsTo("/sdk/user/online").size());
        sdk().onStart(game);
        idle(Duration.ofSeconds(3));
        waitFor("second report", () -> callsTo("/sdk/user/online").size() == 2);
        // 6 = 3 s before onStop + 3 s after onStart; the 6 s spent stopped are not counted.
        assertEquals("6", param(callsTo("/sdk/user/online").get(1), "online_time"));
    }

    @Test
    public void invokeMethodAnswersLocallyOrThroughTheChannel() throws Exception {
        // a channel whose service info shows its Facebook page with the effect, and the rating
        setStatic(EyouSDK.class, "sInstance", new EyouSDK() {
            @Override
            public void initEyouServiceInfo(Activity a, String serverId, String roleId, String uid, OnActiveListener l) {
                // The replacement answers the service-info request at once with these four flags;
                // the compat event below shows what the SDK made of them.
                l.onSuccess(true, false, true, true);
            }
        });
        loginChannel();
        sdk().setRoleData(game, role("3"));
        // Runs the work that setRoleData posted to the main looper, including the service-info
        // request.
        idle(Duration.ZERO);
        assertEquals("eyou", sdk().valroVanInvokeMethod(game, "getChannelLabel", ""));
        assertEquals("VK-1001", sdk().valroVanInvokeMethod(game, "getVertifyKey", ""));
        assertEquals(true, sdk().valroVanInvokeMethod(game, "isVertify", ""));
        // This query returns nothing directly; its answer arrives later as the FbCountCallback in
        // a compat event.
        assertNull(sdk().valroVanInvokeMethod(game, "getFacebookQuantity", ""));
        String compat = event("compat ");
        assertTrue(compat, compat.contains("\"methodName\":\"FbCountCallback\"") && compat.contains("\"facebook\":2")
                && compat.contains("\"five\":1") && compat.contains("\"morepay\":0"));
    }

    @Test
    public void lifecycleCallsReachThePlatformsAndPush() {
        sdk().onCreate(game);   // the channel asks for its permissions first
        started(EyouPermissionActivity.class);
        loginChannel();
        sdk().onStart(game);
        sdk().onRestart(game);
        sdk().onResume(game);
        sdk().onNewIntent(new Intent());
        sdk().onActivityResult(1, 0, null);
        sdk().onPause(game);
        sdk().onStop(game);
        sdk().onDestroy(game);
        // After the full lifecycle sequence, no user is logged in.
        assertNull(FusionSdkContext.curUserId);
    }

    @Test
    public void openWebAsksTheRedirectThenOpensItsPage() {
        String unionUid = loginChannel();   // login and pay on the channel: the official SDK is never initialised
        sdk().valrovanOpenWeb(game, "http://game.example/news");
        Intent intent = started(FloatWebViewActivity.class);
        // One redirect request is made before the page activity starts.
        assertEquals(1, callsTo("/sdk/user/redirect").size());
        // The started intent is run as a real activity so its WebView can be inspected.
        Activity web = Robolectric.buildActivity(FloatWebViewActivity.class, intent).setup().get();
        WebView page = web.findViewById(web.getResources().getIdentifier("ln4_webview_webview", "id", web.getPackageName()));
        // The page loads the given URL with the union uid added as a query parameter.
        assertEquals("http://game.example/news?union_uid=" + unionUid, shadowOf(page).getLastLoadedUrl());
    }
}
