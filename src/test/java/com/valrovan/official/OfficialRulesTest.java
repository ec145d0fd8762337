/*
 * Drives the SDK's screens the way a player would, with Robolectric and the helpers of
 * OfficialTestBase, against the stub backend. Each scenario first runs init(), and entries put in
 * OfficialBackend.initOverrides beforehand change the init data the SDK decides by. A step opens
 * the screen the previous step started with next(), fills fields, clicks, and then checks the
 * toast text, the next screen or the events the game listener recorded. Overrides and channel rows
 * stay set until cleared, so later steps in a test inherit them.
 */
package com.valrovan.official;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.valrovan.official.activity.AccountRegistActivity;
import com.valrovan.official.activity.AutoLoginActivity;
import com.valrovan.official.activity.CertWebviewActivity;
import com.valrovan.official.activity.ForgetPasswordActivity;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.activity.LoginActivity;
import com.valrovan.official.activity.MobileRegistActivity;
import com.valrovan.official.activity.PyActivity;
import com.valrovan.official.open.Api;
import com.valrovan.official.util.GsonUtil;
import com.valrovan.official.vo.FloatMenu;
import com.valrovan.official.vo.PayChannel;
import com.valrovan.stub.BackendServer;
import com.valrovan.stub.OfficialBackend;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the official jobs rest on: input checks, the auto-login choice, the cert gate, the pay-channel layout. */
@RunWith(RobolectricTestRunner.class)
public class OfficialRulesTest extends OfficialTestBase {

    /** Each bad input shows its ln4_user_* text and sends nothing. */
    @Test
    public void inputChecksComeBeforeAnyRequest() throws Exception {
        init();
        AccountRegistActivity.startAccountRegist(game);
        AccountRegistActivity reg = next(AccountRegistActivity.class);
        // Each row is account, password and the string resource whose toast is expected, e.g. the
        // 21-letter account gives the overlong text while "ab" gives the format text.
        String[][] accountCases = {{"ab", "secret99", "ln4_user_account_format"},
                {"abcdefghijklmnopqrstu", "secret99", "ln4_user_account_overlong"},
                {"user_01", "secret99", "ln4_user_account_format"},
                {"newuser1", "12", "ln4_user_psw_invalid"},
                {"newuser1", "abc!@#xy", "ln4_user_psw_format"}};
        // The stub server's call count, compared after the last local check to prove none of these
        // inputs produced a request.
        int calls = BackendServer.start().calls().size();
        // All rows reuse one screen, and each row overwrites both fields before submitting.
        for (String[] c : accountCases) {
            type(reg, "ln4_account_regist_accout_edt", c[0]);
            type(reg, "ln4_account_regist_psw_edt", c[1]);
            expectToast(reg, "ln4_account_regist_submit_btn", c[2]);
        }
        ((CheckBox) view(reg, "ln4_account_regist_protocal_chk")).setChecked(false);
        type(reg, "ln4_account_regist_psw_edt", "secret99");
        expectToast(reg, "ln4_account_regist_submit_btn", "ln4_account_regist_protocol_check");

        MobileRegistActivity.startMobileRegist(game);
        MobileRegistActivity mobile = next(MobileRegistActivity.class);
        // The empty number is checked first, then a ten-digit number, then an eleven-digit one
        // that passes on to the code check, where "1" fails.
        expectToast(mobile, "ln4_mobile_regist_code_btn", "ln4_user_mobile_null");
        type(mobile, "ln4_mobile_regist_accout_edt", "2390000000");
        expectToast(mobile, "ln4_mobile_regist_code_btn", "ln4_user_mobile_invalid");
        type(mobile, "ln4_mobile_regist_accout_edt", "13900000002");
        type(mobile, "ln4_mobile_regist_code_edt", "1");
        type(mobile, "ln4_mobile_regist_psw_edt", "secret99");
        expectToast(mobile, "ln4_mobile_regist_submit_btn", "ln4_user_authcode_invalid");
        assertEquals(calls, BackendServer.start().calls().size());

        // a well-formed but wrong code reaches the server, which refuses it
        ForgetPasswordActivity.startForgetPassword(game);
        ForgetPasswordActivity reset = next(ForgetPasswordActivity.class);
        type(reset, "ln4_forget_password_accout_edt", OfficialBackend.DEMO_ACCOUNT);
        type(reset, "ln4_forget_password_code_edt", "000000");
        type(reset, "ln4_forget_password_psw_edt", "newpass77");
        // Unlike the cases above this request is sent, so the test waits for the server's own
        // message instead of a resource string.
        click(reset, "ln4_forget_password_submit_btn");
        waitFor(() -> "Wrong SMS code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(events.isEmpty());
    }

    /**
     * Clears the toast record first so a toast left by an earlier case cannot satisfy the
     * assertion, and names the button in the failure message.
     */
    private void expectToast(Activity screen, String button, String text) {
        ShadowToast.reset();
        click(screen, button);
        assertEquals(button, string(text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoLoginChoice() {
        init();
        Api.getInstance().valroVanLogin(game);
        next(IndexActivity.class);                       // no saved user
        login(OfficialBackend.DEMO_ACCOUNT, OfficialBackend.DEMO_PASSWORD);
        // The login above must have succeeded for the third init to reach the auto-login screen.
        OfficialBackend.initOverrides.put("is_autologin", "0");
        init();
        Api.getInstance().valroVanLogin(game);
        next(IndexActivity.class);                       // auto login turned off
        OfficialBackend.initOverrides.clear();
        init();
        Api.getInstance().valroVanLogin(game);
        AutoLoginActivity auto = next(AutoLoginActivity.class);
        click(auto, "ln4_auto_login_switch_txt");        // switch account: no login, the login screen
        next(LoginActivity.class);
        // Moves looper time four seconds on so any delayed work runs; the single event is still
        // the earlier login, so switching account sent no login.
        shadowOfLooperIdle(4);
        assertEquals(1, events.size());
        // silent auto login with a token the server no longer knows: the login screen
        OfficialBackend.reset();
        OfficialBackend.initOverrides.put("login_sec", "0");
        init();
        Api.getInstance().valroVanLogin(game);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        next(LoginActivity.class);
        // Still one event: the refused token gave a toast and the login screen, and neither a
        // login nor a loginFail reached the game.
        assertEquals(1, events.size());
    }

    /**
     * Unlike idle() in waitFor, which runs only what is due now, this also runs tasks posted with
     * delays up to the given time.
     */
    private static void shadowOfLooperIdle(int seconds) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    @Test
    public void certGate() {
        // before pay, forced: closing without the cert starts no payment and no charge callback
        OfficialBackend.initOverrides.put("cert_type", "2");
        OfficialBackend.initOverrides.put("is_force_cert", "1");
        init();
        // A fresh charge is needed for each init because each one re-reads the overrides.
        Api.getInstance().valroVanCharge(game, "o1", "Gems", 600, "s1", "Hero", "10", true, "ext", charge);
        CertWebviewActivity cert = next(CertWebviewActivity.class);
        click(cert, "ln4_webview_close_ibtn");
        // After the close no further activity was started, so the pay screen never opened.
        assertNull(nextIntent());
        assertTrue(events.isEmpty());
        // not forced: closing without the cert still pays
        OfficialBackend.initOverrides.put("is_force_cert", "0");
        init();
        Api.getInstance().valroVanCharge(game, "o1", "Gems", 600, "s1", "Hero", "10", true, "ext", charge);
        click(next(CertWebviewActivity.class), "ln4_webview_close_ibtn");
        next(PyActivity.class);
        // at login, not forced: closing logs in
        OfficialBackend.initOverrides.put("cert_type", "1");
        // is_force_cert is still "0" from the step above, so only cert_type changes here.
        init();
        LoginActivity.startLogin(game);
        LoginActivity screen = next(LoginActivity.class);
        type(screen, "ln4_login_accout_edt", OfficialBackend.DEMO_ACCOUNT);
        type(screen, "ln4_login_psw_edt", OfficialBackend.DEMO_PASSWORD);
        click(screen, "ln4_login_submit_btn");
        // The cert screen is opened only after the login has set the current user.
        waitFor(() -> com.valrovan.official.common.ValroVanContext.currentUser != null);
        click(next(CertWebviewActivity.class), "ln4_webview_close_ibtn");
        assertEquals("[login:demo001]", events.toString());
    }

    /** A parsed list holds the class asked for. */
    @Test
    public void parseListGivesTheElementClass() throws Exception {
        // Only the element class is given; reading sign shows each element is a FloatMenu.
        List<FloatMenu> menus = GsonUtil.getInstance().parseList(FloatMenu.class, "[{\"sign\":\"gift\"}]");
        assertEquals("gift", menus.get(0).sign);
    }

    /** Up to 3 channels: arrows shown; 4 or 5: all shown, arrows hidden; more: arrows to scroll. */
    @Test
    public void payChannelLayout() {
        init();
        // The rows persist across passes, so each pass trims rows from the front or pads to
        // exactly n; e.g. 4 becomes 2 by removing two, and 2 becomes 6 by adding four.
        for (int n : new int[]{4, 2, 6}) {
            while (OfficialBackend.channelRows.size() > n) {
                OfficialBackend.channelRows.remove(0);
            }
            while (OfficialBackend.channelRows.size() < n) {
                OfficialBackend.channelRows.add(new String[]{PayChannel.PAY_TYPE_HEEPAY, "web_" + n, "0", "More"});
            }
            Api.getInstance().valroVanCharge(game, "o1", "Gems", 600, "s1", "Hero", "10", true, "ext", charge);
            PyActivity py = next(PyActivity.class);
            // The background turns visible once the channel list has loaded, so the counts are
            // read only after that.
            waitFor(() -> view(py, "ln4_py_bg_layout").getVisibility() == View.VISIBLE);
            assertEquals(n, ((ViewGroup) view(py, "ln4_py_scroll_layout")).getChildCount());
            // Only n=4 hides the arrows; for n=2 and n=6 both stay visible.
            int arrows = n == 4 ? View.INVISIBLE : View.VISIBLE;
            assertEquals(arrows, view(py, "ln4_py_left_btn").getVisibility());
            assertEquals(arrows, view(py, "ln4_py_right_btn").getVisibility());
        }
    }
}
