/*
 * End-to-end Robolectric tests of the official SDK jobs. Each test drives Api calls or screens
 * against the in-process OfficialBackend stub and checks what the game receives. The inherited
 * helpers init, login, next, click, type, waitFor and waitForEvent, and the fields events, uid,
 * token, game and charge, come from OfficialTestBase. events records each callback in order as
 * text such as "login:demo001" or "loginFail:code:message", so tests index into it by position.
 * Tests change OfficialBackend.initOverrides and call init again to pick up other settings. Flows
 * that finish on background threads are polled with waitFor, while countdowns are driven by moving
 * the main looper's clock with idleFor.
 */
package com.valrovan.official;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.ListView;
import org.robolectric.RuntimeEnvironment;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.activity.CertWebviewActivity;
import com.valrovan.official.vo.CertResult;
import com.valrovan.stub.PayClient;
import android.content.ClipboardManager;
import android.os.Environment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.activity.FusionNoticeDialogActivity;
import com.valrovan.official.activity.AccountRegistActivity;
import com.valrovan.official.activity.AutoLoginActivity;
import com.valrovan.official.activity.BindActivity;
import com.valrovan.official.activity.BindNoticeDialog;
import com.valrovan.official.activity.FloatMenuWebViewActivity;
import com.valrovan.official.activity.ForgetPasswordActivity;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.activity.LoginActivity;
import com.valrovan.official.activity.MobileRegistActivity;
import com.valrovan.official.activity.PyActivity;
import com.valrovan.official.activity.PyWebViewActivity;
import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.common.WebViewJS;
import com.valrovan.official.open.Api;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.view.MyFloatView;
import com.valrovan.official.vo.GameRoleBean;
import com.valrovan.official.vo.PayChannel;
import com.valrovan.stub.OfficialBackend;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test per official job, from Api or a screen to what the game receives. */
@RunWith(RobolectricTestRunner.class)
public class OfficialJobsTest extends OfficialTestBase {

    /**
     * The stub's default settings enable login, give cert time 0 and return four float menus;
     * floatIconAndMenu relies on the same four.
     */
    @Test
    public void initLoadsTheSettingsCertAndFloatMenus() {
        init();
        assertTrue(ValroVanContext.initResultBean.is_login);
        assertEquals(0, ValroVanContext.certResult.getTime());
        assertEquals(4, ValroVanContext.floatMenus.size());
    }

    @Test
    public void indexScreen() {
        init();
        // With no saved login, the login call opens the index screen.
        Api.getInstance().valroVanLogin(game);
        IndexActivity index = next(IndexActivity.class);
        // Tapping the QQ text puts the stub's contact value on the clipboard.
        click(index, "ln4_index_qq_txt");
        ClipboardManager clip = (ClipboardManager) index.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800000", clip.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // The first back press leaves the index open; the second closes it and reports -102 with
        // the index's cancel text as the first event.
        index.onBackPressed();
        assertFalse(index.isFinishing());
        index.onBackPressed();
        assertTrue(index.isFinishing());
        assertEquals("loginFail:-102:" + string("ln4_index_cancel"), events.get(0));
        // A second login opens the index again, and quick register leads to mobile registration.
        Api.getInstance().valroVanLogin(game);
        click(next(IndexActivity.class), "ln4_index_quick_reg_btn");
        next(MobileRegistActivity.class);
    }

    @Test
    public void accountLoginWithSavedAccounts() {
        init();
        // A correct login reports the account, and the stub accepts the session's uid and token.
        login(OfficialBackend.DEMO_ACCOUNT, OfficialBackend.DEMO_PASSWORD);
        assertEquals("login:demo001", events.get(0));
        assertTrue(OfficialBackend.isValidLogin(uid, token));
        // A wrong password keeps the screen open and passes the server's code 2002 and its message
        // through as the second event.
        LoginActivity screen = login(OfficialBackend.DEMO_ACCOUNT, "wrong123");
        assertEquals("loginFail:2002:Wrong password", events.get(1));
        assertFalse(screen.isFinishing());
        // the saved account fills the next login screen, and its list can remove it
        LoginActivity.startLogin(game);
        screen = next(LoginActivity.class);
        assertEquals("demo001", ((TextView) view(screen, "ln4_login_accout_edt")).getText().toString());
        ((CheckBox) view(screen, "ln4_login_account_chk")).setChecked(true);
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.getAdapter().getView(0, null, list).findViewById(id("ln4_login_record_remove_ibtn")).performClick();
        // Removing the only saved account empties the login records and clears the account field
        // as well.
        assertTrue(UserManager.getInstance(screen).getLoginRecords().isEmpty());
        assertEquals("", ((TextView) view(screen, "ln4_login_accout_edt")).getText().toString());
    }

    @Test
    public void accountRegistrationThenLogin() {
        init();
        // A new account is logged in straight after registering, and the screen closes.
        AccountRegistActivity.startAccountRegist(game);
        AccountRegistActivity screen = next(AccountRegistActivity.class);
        type(screen, "ln4_account_regist_accout_edt", "newuser1");
        type(screen, "ln4_account_regist_psw_edt", "secret99");
        click(screen, "ln4_account_regist_submit_btn");
        waitForEvent("login");
        assertEquals("login:newuser1", events.get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mobileRegistrationWithSmsCode() {
        init();
        MobileRegistActivity.startMobileRegist(game);
        MobileRegistActivity screen = next(MobileRegistActivity.class);
        type(screen, "ln4_mobile_regist_accout_edt", "13900000002");
        click(screen, "ln4_mobile_regist_code_btn");
        // The code is read back from the stub. Once it is sent, the code button counts down, so
        // its label contains "60s".
        waitFor(() -> OfficialBackend.lastSmsCode("13900000002") != null);
        waitFor(() -> ((TextView) view(screen, "ln4_mobile_regist_code_btn")).getText().toString().contains("60s"));
        type(screen, "ln4_mobile_regist_code_edt", OfficialBackend.lastSmsCode("13900000002"));
        type(screen, "ln4_mobile_regist_psw_edt", "secret99");
        click(screen, "ln4_mobile_regist_submit_btn");
        waitForEvent("login");
        assertEquals("login:13900000002", events.get(0));
    }

    @Test
    public void forgetPasswordResetThenLogin() {
        init();
        ForgetPasswordActivity.startForgetPassword(game);
        ForgetPasswordActivity screen = next(ForgetPasswordActivity.class);
        type(screen, "ln4_forget_password_accout_edt", "demo001");
        click(screen, "ln4_forget_password_code_btn");
        // The reset code goes to the account's bound phone, DEMO_PHONE, not to the typed account
        // name.
        waitFor(() -> OfficialBackend.lastSmsCode(OfficialBackend.DEMO_PHONE) != null);
        type(screen, "ln4_forget_password_code_edt", OfficialBackend.lastSmsCode(OfficialBackend.DEMO_PHONE));
        type(screen, "ln4_forget_password_psw_edt", "newpass77");
        click(screen, "ln4_forget_password_submit_btn");
        waitForEvent("login");
        assertEquals("login:demo001", events.get(0));
        // Logging in again with the new password shows that the reset reached the stub.
        login("demo001", "newpass77");
        assertEquals("login:demo001", events.get(1));
    }

    @Test
    public void guestLoginShowsBindNotice() {
        init();
        Api.getInstance().valroVanLogin(game);
        // Guest login needs no input. The guest account name starts with "g" and is shown in the
        // bind notice that follows.
        click(next(IndexActivity.class), "ln4_index_guest_btn");
        waitForEvent("login");
        String account = events.get(0).substring("login:".length());
        assertTrue(account.startsWith("g"));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(account, ((TextView) notice.findViewById(id("ln4_bind_notice_account_txt"))).getText().toString());
        // The notice's submit button leads to the bind screen.
        notice.findViewById(id("ln4_bind_notice_submit_btn")).performClick();
        next(BindActivity.class);
        // back closes the notice: its countdown (bind_sec 5) takes no screenshot later
        ShadowToast.reset();
        BindNoticeDialog.showBindNoticeDialog(account, "pw", uid, token);
        ShadowDialog.getLatestDialog().cancel();
        // 6 s passes the 5 s countdown, and no toast appears because the cancelled notice takes no
        // screenshot.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertNull(ShadowToast.getTextOfLatestToast());
        // the countdown skips: the screenshot, which shows the password, stays in the app's own files
        BindNoticeDialog.showBindNoticeDialog(account, "pw", uid, token);
        // Left alone past its countdown, the notice saves its screenshot under the app's files
        // dir, toasts that it is done, and leaves external storage untouched.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals(string("ln4_bind_notice_screen_done"), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(game.getFilesDir(), "valrovan/save").isDirectory());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "valrovan").exists());
    }

    @Test
    public void bindPhoneWithSmsCode() {
        init();
        login(OfficialBackend.DEMO_ACCOUNT, OfficialBackend.DEMO_PASSWORD);
        // Binding needs a logged-in user, so the demo account logs in first.
        BindActivity.startBind(game);
        BindActivity screen = next(BindActivity.class);
        type(screen, "ln4_bind_phone_edt", "13700000003");
        click(screen, "ln4_bind_code_btn");
        waitFor(() -> OfficialBackend.lastSmsCode("13700000003") != null);
        type(screen, "ln4_bind_code_edt", OfficialBackend.lastSmsCode("13700000003"));
        click(screen, "ln4_bind_submit_btn");
        // The bind finishes on a worker, so the test polls for the success toast.
        waitFor(() -> string("ln4_bind_success").equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void autoLogin() {
        init();
        login(OfficialBackend.DEMO_ACCOUNT, OfficialBackend.DEMO_PASSWORD);
        // login_sec 3: the auto-login screen counts down, then logs in
        Api.getInstance().valroVanLogin(game);
        AutoLoginActivity auto = next(AutoLoginActivity.class);
        assertEquals("demo001", ((TextView) view(auto, "ln4_auto_login_account_txt")).getText().toString());
        // 4 s passes the 3 s countdown. The login itself then finishes off the main thread, so the
        // test polls for the second event.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        waitFor(() -> events.size() == 2);
        assertEquals("login:demo001", events.get(1));
        // login_sec 0: silent
        OfficialBackend.initOverrides.put("login_sec", "0");
        // The new init picks up login_sec 0, so the saved login goes through with no screen shown.
        init();
        Api.getInstance().valroVanLogin(game);
        waitFor(() -> events.size() == 3);
        assertEquals("login:demo001", events.get(2));
        // after logout: the login screen
        Api.getInstance().valroVanLogout(game);
        assertEquals("logout", events.get(3));
        // After logout the saved session is not reused, and login shows the login screen.
        Api.getInstance().valroVanLogin(game);
        next(LoginActivity.class);
    }

    @Test
    public void disabledNoticesAndBulletins() {
        // All overrides are set before init, because init is what reads them.
        OfficialBackend.initOverrides.put("is_login", "0");
        OfficialBackend.initOverrides.put("is_pay", "0");
        OfficialBackend.initOverrides.put("login_notice", "Down for maintenance");
        init();
        Api.getInstance().valroVanLogin(game);
        // With login disabled, login_notice shows under the disable title and login fails with
        // -102.
        assertNotice(Constant.Message.LOGIN_DISABLE_TITLE, "Down for maintenance");
        assertEquals("loginFail:-102:" + Constant.Message.LOGIN_DISABLE_MESSAGE, events.get(0));
        // Charging is blocked as well while pay is disabled; the arguments are order o1, 600
        // cents, server s1 and role Hero.
        Api.getInstance().valroVanCharge(game, "o1", "Gems", 600, "s1", "Hero", "10", true, "ext", charge);
        assertEquals("chargeFail:-102:" + Constant.Message.PAY_DISABLE_MESSAGE, events.get(1));
        // login allowed: login starts and the bulletin shows over it
        OfficialBackend.initOverrides.put("is_login", "1");
        init();
        Api.getInstance().valroVanLogin(game);
        // With login enabled, the same notice shows as a bulletin. assertNotice consumes that
        // intent, so the next one is the index screen.
        assertNotice(Constant.Message.BULLETIN, "Down for maintenance");
        assertEquals(IndexActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    /**
     * Consumes the next started intent and checks that it targets the notice screen with the given
     * title and content extras.
     */
    private void assertNotice(String title, String content) {
        Intent notice = nextIntent();
        assertEquals(FusionNoticeDialogActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(title, notice.getStringExtra("extra_title"));
        assertEquals(content, notice.getStringExtra("extra_content"));
    }

    @Test
    public void certAtLoginAndBeforePay() {
        // cert_type 1 with is_force_cert asks for certification right after login; closing the
        // cert page fails the login with -107.
        OfficialBackend.initOverrides.put("cert_type", "1");
        OfficialBackend.initOverrides.put("is_force_cert", "1");
        init();
        LoginActivity.startLogin(game);
        LoginActivity screen = next(LoginActivity.class);
        type(screen, "ln4_login_accout_edt", OfficialBackend.DEMO_ACCOUNT);
        type(screen, "ln4_login_psw_edt", OfficialBackend.DEMO_PASSWORD);
        click(screen, "ln4_login_submit_btn");
        // Login completes on a background thread, so the test waits for currentUser before the
        // cert screen exists.
        waitFor(() -> ValroVanContext.currentUser != null);
        CertWebviewActivity cert = next(CertWebviewActivity.class);
        click(cert, "ln4_webview_close_ibtn");
        assertEquals("loginFail:-107:" + Constant.Message.USER_CERT_FAIL, events.get(0));
        // before pay: a certified close opens the pay screen
        OfficialBackend.initOverrides.put("cert_type", "2");
        init();
        Api.getInstance().valroVanCharge(game, "o1", "Gems", 600, "s1", "Hero", "10", true, "ext", charge);
        cert = next(CertWebviewActivity.class);
        ((WebViewJS.Cert) js(cert, WebViewJS.CERT_NAME)).certCallback(0);
        waitFor(cert::isFinishing);
        next(PyActivity.class);
        assertEquals(CertResult.TIME_NONE, ValroVanContext.certResult.getTime());
    }

    @Test
    public void logoutEndsTheSession() {
        init();
        login(OfficialBackend.DEMO_ACCOUNT, OfficialBackend.DEMO_PASSWORD);
        // Logout reports at once and clears currentUser; the stub drops the session later, so that
        // part is polled.
        Api.getInstance().valroVanLogout(game);
        assertEquals("logout", events.get(1));
        assertNull(ValroVanContext.currentUser);
        waitFor(() -> !OfficialBackend.isValidLogin(uid, token));
    }

    @Test
    public void exitLetsTheGameExit() {
        // No init or login is needed. The official layer calls only onGameExit, so events holds
        // exactly "exit".
        Api.getInstance().ValroVanExit(game, new CallbackHelper.OnExitListener() {
            public void onGameExit() { events.add("exit"); }
            public void onChannelExit() { events.add("channelExit"); }
        });
        assertEquals("[exit]", events.toString());
    }

    @Test
    public void roleCollect() {
        // The stub stores the collected role by uid and role id; the test checks the role name it
        // received.
        init();
        login(OfficialBackend.DEMO_ACCOUNT, OfficialBackend.DEMO_PASSWORD);
        GameRoleBean role = new GameRoleBean();
        role.setRoleid("r9");
        role.setRolename("Hero");
        role.setLevel("12");
        Api.getInstance().setRoleData(game, role);
        waitFor(() -> OfficialBackend.collectedRole(uid, "r9") != null);
        assertEquals("Hero", OfficialBackend.collectedRole(uid, "r9").get("rolename"));
    }

    @Test
    public void floatIconAndMenu() {
        init();
        login(OfficialBackend.DEMO_ACCOUNT, OfficialBackend.DEMO_PASSWORD);
        // The float icon appears after login as its own window root.
        MyFloatView icon = floatView();
        assertNotNull(icon);
        // The menu is the icon's last child, and clicking the first child shows it with one row
        // per float menu.
        LinearLayout menu = (LinearLayout) icon.getChildAt(icon.getChildCount() - 1);
        icon.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(4, menu.getChildCount());
        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();
        FloatMenuWebViewActivity page = next(FloatMenuWebViewActivity.class);
        assertEquals("Account", ((TextView) view(page, "ln4_webview_title_txt")).getText().toString());
        // onStop removes the float window, which is polled until it is gone.
        Api.getInstance().onStop(game);
        waitFor(() -> floatView() == null);
    }

    /**
     * Scans every window root for the float icon and returns null when none is attached.
     */
    private static MyFloatView floatView() {
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root instanceof MyFloatView) {
                return (MyFloatView) root;
            }
        }
        return null;
    }

    @Test
    public void chargeWebAndSdkChannels() {
        init();
        login(OfficialBackend.DEMO_ACCOUNT, OfficialBackend.DEMO_PASSWORD);
        // Channel 0 is a web channel; payCallback(0) reports success with 600 and the HEEPAY type.
        // This is event 1 because event 0 is the login.
        PyWebViewActivity web = payOn(0, PyWebViewActivity.class);
        ((WebViewJS.Pay) js(web, WebViewJS.PAY_NAME)).payCallback(0);
        waitForEvent("charge:");
        assertEquals("charge:600:" + PayChannel.PAY_TYPE_HEEPAY, events.get(1));
        // Channel 1 is also web; payCallback(1) fails, with code 1 and the pay-fail text.
        web = payOn(1, PyWebViewActivity.class);
        ((WebViewJS.Pay) js(web, WebViewJS.PAY_NAME)).payCallback(1);
        waitForEvent("chargeFail:");
        assertEquals("chargeFail:1:" + string("ln4_py_fail"), events.get(2));
        // the SDK channel: signed order to the pay client, which answers unpaid
        PyActivity py = payOn(3, null);
        waitFor(() -> events.size() == 4);
        assertEquals("chargeFail:-106:" + string("ln4_py_fail"), events.get(3));
        assertTrue(py.isFinishing());
        // 600 cents appear in the order as total_fee "6.00".
        assertTrue(PayClient.lastOrder.contains("total_fee=\"6.00\"") && PayClient.lastOrder.contains("&sign=\""));
    }

    /** The object a web screen offers its page's JavaScript under that name. */
    private static Object js(android.app.Activity screen, String name) {
        // Looks up the object the web view registered for the page's JavaScript under that name.
        return shadowOf((WebView) view(screen, "ln4_webview_webview")).getJavascriptInterface(name);
    }

    /** Charges 6.00 and picks the channel at index; returns the screen that opens (the pay screen when null). */
    @SuppressWarnings("unchecked")
    private <T extends android.app.Activity> T payOn(int index, Class<T> opens) {
        // Charges 600 cents for order o1; the other arguments are the same as in the other charge
        // calls.
        Api.getInstance().valroVanCharge(game, "o1", "Gems", 600, "s1", "Hero", "10", true, "ext", charge);
        PyActivity py = next(PyActivity.class);
        LinearLayout channels = view(py, "ln4_py_scroll_layout");
        // The pay screen fills its channel rows after it opens, so the test waits until all four
        // exist before clicking.
        waitFor(() -> channels.getChildCount() == 4);
        channels.getChildAt(index).performClick();
        if (opens == null) {
            return (T) py;
        }
        // A channel that opens another screen closes the pay screen first; only then is the next
        // intent read.
        waitFor(py::isFinishing);
        return next(opens);
    }
}
