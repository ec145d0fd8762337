/*
 * Checks the rules under the fusion jobs through ValroVanSdk. It covers how init fails, that
 * charge and role data before init fail with -104 while login runs init itself, and how a
 * per-order check_pay picks the channel or the official pay screen. It also checks that a forced
 * update blocks login, that GsonUtil lists hold the requested class, and that a failing host is
 * passed over for the next one. FusionBackend fields set in each test decide the server's answers,
 * and recorded events, started activities and the request list show the result.
 */
package com.valrovan.sdk;

import static com.valrovan.sdk.FusionJobsTest.role;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valrovan.activity.FusionNoticeDialogActivity;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.util.GsonUtil;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.stub.BackendServer;
import com.valrovan.stub.FusionBackend;
import com.zalbezo.gp.EyouSDK;

import org.junit.Test;

import java.util.List;

/** The rules the fusion jobs rest on: init failures, -104 before init, check_pay routing, forced update, failover. */
public class FusionRulesTest extends FusionTestBase {

    @Test
    public void initFailsWithTheServersAnswerOrWithoutAnAppId() {
        sdk();
        // With a wrong key the server refuses init, and the failure event carries its code 10001
        // and its message.
        FusionSdkContext.fusionAppKey = "wrong";
        sdk().valroVanInit(game, null, initListener());
        assertEquals("init fail 10001 unknown app or wrong app key", event("init fail"));
        events.clear();

        // An empty app id fails with -100, and a notice tells which property to set.
        FusionSdkContext.fusionAppId = "";
        sdk().valroVanInit(game, null, initListener());
        assertEquals("init fail -100 No app id", event("init fail"));
        Intent notice = started(FusionNoticeDialogActivity.class);
        assertEquals("Set ln_fusion_appid in channel.properties.", notice.getStringExtra("extra_content"));
    }

    @Test
    public void beforeInitChargeAndRoleDataFailWith104AndLoginInitsFirst() {
        sdk().valroVanCharge(game, "cp-1", "Gems", 600, "s1", "Hero", "12", true, "", chargeListener());
        assertEquals("charge fail -104 The SDK is not initialised.", event("charge fail"));
        // A role-data call before init reports its failure through the login listener.
        sdk().setRoleData(game, role("1"));
        assertEquals("login fail -104 The SDK is not initialised.", event("login fail"));
        // Neither call sends a request.
        assertTrue(callsTo("/sdk/pay/request").isEmpty() && callsTo("/sdk/role/collect").isEmpty());
        events.clear();

        // login before init runs init (with the loading UI): a failing init fails the login with -104
        FusionSdkContext.fusionAppKey = "wrong";
        sdk().valroVanLogin(game);
        // The server's refusal message is added in brackets after the -104 text.
        assertEquals("login fail -104 The SDK is not initialised.(unknown app or wrong app key)", event("login fail"));
        events.clear();
        FusionSdkContext.fusionAppKey = "fusion-app-key";
        FusionBackend.checkLogin = "1";
        FusionBackend.checkPay = "1";
        sdk().valroVanLogin(game);
        assertTrue(event("login ").matches("login eyou_E10001 FU\\d+"));
        // Two initialize requests: the refused one and this one.
        assertEquals(2, callsTo("/sdk/app/initialize").size());
    }

    /** check_pay 1 (the channel pays): FusionJobsTest.chargeOrdersOnTheFusionServerThenTheChannelPays. */
    @Test
    public void anOrdersCheckPay0SendsThePaymentToTheOfficialPayScreen() {
        init("1", "0");   // channel login, official pay: both platforms are initialised
        sdk().valroVanLogin(game);
        event("login ");
        // The order's own check_pay of 0 overrides the pay setting chosen at init.
        FusionBackend.orderCheckPay = "0";
        sdk().valroVanCharge(game, "cp-2", "Gems", 600, "s1", "Hero", "12", true, "x=1", chargeListener());
        started(com.valrovan.official.activity.PyActivity.class);
        assertEquals(1, callsTo("/sdk/pay/request").size());
        // The channel never received a payment.
        assertEquals(null, EyouSDK.getInstance().lastPay);
    }

    @Test
    public void anOrdersCheckPay0WhenTheChannelDoesAllInitialisesTheOfficialPlatformFirst() {
        init("1", "1");   // the official platform was left out at init
        sdk().valroVanLogin(game);
        event("login ");
        // With login and pay both on the channel, the official platform is not initialised.
        assertTrue(callsTo("/api/app/initialize").isEmpty());
        FusionBackend.orderCheckPay = "0";
        sdk().valroVanCharge(game, "cp-3", "Gems", 600, "s1", "Hero", "12", true, "x=1", chargeListener());
        started(com.valrovan.official.activity.PyActivity.class);
        // Charging with check_pay 0 initialises the official platform once, then opens its pay
        // screen.
        assertEquals(1, callsTo("/api/app/initialize").size());
    }

    @Test
    public void aForcedUpdateBlocksLoginWithItsNotice() {
        FusionBackend.minVerGame = 2;   // the game's assets say ln_ver_game=1
        init("1", "1");
        sdk().valroVanLogin(game);
        // The notice carries the update title.
        Intent notice = started(FusionNoticeDialogActivity.class);
        assertEquals("Update required", notice.getStringExtra("extra_title"));
        sdk().valroVanLogin(game);   // the answer is kept: no second check
        assertEquals(1, callsTo("/sdk/check/compatupdate").size());
        // Neither a login request nor a login event follows.
        assertTrue(callsTo("/sdk/user/login").isEmpty() && events.stream().noneMatch(e -> e.startsWith("login")));
    }

    /** A parsed list holds the class asked for. */
    @Test
    public void parseListGivesTheElementClass() throws Exception {
        List<GameRoleBean> roles = GsonUtil.getInstance().parseList(GameRoleBean.class, "[{\"roleid\":\"r1\"}]");
        // Reading a field proves the element is a GameRoleBean, not a generic map.
        assertEquals("r1", roles.get(0).getRoleid());
    }

    @Test
    public void aFailingHostIsSkippedForTheNext() {
        init("1", "1");
        // The host that served init becomes the failing one.
        String up = callsTo("/sdk/app/initialize").get(0).host;
        FusionBackend.failHost = up;
        sdk().valroVanLogin(game);
        assertTrue(event("login ").startsWith("login eyou_E10001"));
        List<BackendServer.Call> checks = callsTo("/sdk/check/compatupdate");
        assertEquals(up, checks.get(0).host);
        // The first check goes to the failing host and the retry to another host; the login then
        // avoids that host as well.
        assertNotEquals(up, checks.get(1).host);
        assertNotEquals(up, callsTo("/sdk/user/login").get(0).host);
    }
}
