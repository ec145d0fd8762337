/*
 * Supplies the game's side for every SDK test: a fresh host activity, listeners that turn each
 * callback into a string in events, and helpers that find views by resource name, type, click and
 * open started activities. setUpGame clears the SDK's static state and singleton before each test
 * so nothing carries over from a previous one. Work on background threads is awaited by waitFor,
 * which repeatedly runs the main looper, and init() must succeed before a test opens any screen.
 */
package com.valrovan.official;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valrovan.official.activity.LoginActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.open.Api;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.PayResult;
import com.valrovan.stub.BackendServer;
import com.valrovan.stub.OfficialBackend;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's side: a plain activity, the listeners recording what arrives, and waits on the main looper. */
public abstract class OfficialTestBase {
    protected Activity game;
    /** What the game received, e.g. "login:demo001", "loginFail:2002:Wrong password", "charge:600", "logout". */
    protected final List<String> events = new ArrayList<>();
    /**
     * Set by the user listener on each successful login, so they hold the most recent login's
     * values.
     */
    protected String uid, token;

    /**
     * A success records amount and pay identify, a failure its code and message, in arrival order
     * with the user events.
     */
    protected final CallbackHelper.OnChargeListener charge = new CallbackHelper.OnChargeListener() {
        public void onSuccess(PayResult r) { events.add("charge:" + r.getAmount() + ":" + r.getPayIdentify()); }
        public void onFailure(int code, String msg) { events.add("chargeFail:" + code + ":" + msg); }
    };

    /**
     * The SDK keeps init, cert and login results in static fields, which outlive a single test in
     * the same process, so they are cleared before each test.
     */
    @Before
    public void setUpGame() throws Exception {
        BackendServer.start();
        OfficialBackend.reset();
        ValroVanContext.initResultBean = null;
        ValroVanContext.certResult = null;
        ValroVanContext.currentUser = null;
        ValroVanContext.isLogin = false;
        CertResult.setCertCallback(null);
        // Nulling the private singleton makes the next getInstance() build a new Api.
        Field api = Api.class.getDeclaredField("sInstance");
        api.setAccessible(true);
        api.set(null, null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        CallbackHelper.setOnUserListener(new CallbackHelper.OnUserListener() {
            public void onLoginSuccess(String account, String unionUid, String loginToken) {
                uid = unionUid;
                token = loginToken;
                events.add("login:" + account);
            }
            public void onLoginFailure(int code, String msg) { events.add("loginFail:" + code + ":" + msg); }
            public void onLogout() { events.add("logout"); }
        });
    }

    /**
     * A failure is recorded as "code:msg", so the assertion message shows the reason instead of
     * just failing.
     */
    protected void init() {
        AppInfo info = new AppInfo();
        info.setAppId("1001");
        info.setAppSeceret("key");
        info.setHost("cn");
        final List<String> done = new ArrayList<>();
        Api.getInstance().valroVanInit(game, info, new CallbackHelper.OnInitListener() {
            public void onSuccess() { done.add("ok"); }
            public void onFailure(int code, String msg) { done.add(code + ":" + msg); }
        });
        waitFor(() -> !done.isEmpty());
        assertEquals("ok", done.get(0));
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // The timeout uses wall-clock time because replies come from the stub server on other
        // threads, which only real sleeping lets progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked once more before this, so a timeout fails only after a last
            // look.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void waitForEvent(String prefix) {
        // Earlier events count too, so an event already recorded satisfies it at once.
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
    }

    /** Opens the activity the last screen started, asserting its class. */
    protected static <T extends Activity> T next(Class<T> cls) {
        // Each call takes the oldest started intent off the queue, so two screens started in a row
        // need two calls.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views exist when the
        // caller looks them up.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Reads the same queue as next() but returns null when nothing was started.
     */
    protected static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static int id(String name) {
        return ResourcesUtil.getInstance(RuntimeEnvironment.getApplication()).getId(name);
    }

    protected static <T extends View> T view(Activity a, String id) {
        // The cast to T is unchecked; a wrong type fails only where the caller uses the view.
        T v = a.findViewById(id(id));
        assertNotNull(id, v);
        return v;
    }

    protected static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    protected static void click(Activity a, String id) {
        // performClick returns true only when a click listener is set, so a view without one fails
        // here.
        assertTrue(id, view(a, id).performClick());
    }

    protected static String string(String name) {
        ResourcesUtil r = ResourcesUtil.getInstance(RuntimeEnvironment.getApplication());
        // The first lookup gives the resource id by name, the second the text for that id.
        return r.getResources().getString(r.getString(name));
    }

    /** Logs an account in through the login screen and waits for what the game receives. */
    protected LoginActivity login(String account, String password) {
        LoginActivity.startLogin(game);
        LoginActivity screen = next(LoginActivity.class);
        type(screen, "ln4_login_accout_edt", account);
        type(screen, "ln4_login_psw_edt", password);
        // The count taken before the click means only a new event, a login or a loginFail, ends
        // the wait.
        int before = events.size();
        click(screen, "ln4_login_submit_btn");
        waitFor(() -> events.size() > before);
        return screen;
    }
}
