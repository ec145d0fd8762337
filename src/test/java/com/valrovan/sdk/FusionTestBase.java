package com.valrovan.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;

import com.valrovan.activity.TestGameActivity;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.logic.OnlineTimeTask;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.vo.PayResult;
import com.valrovan.stub.BackendServer;
import com.valrovan.stub.FusionBackend;
import com.zalbezo.gp.EyouSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Runs the SDK as a game does, from ValroVanSdk on the game's Activity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class FusionTestBase {
    /** A game that is not repackaged: the packager's assets are not found in its assets. */
    public static class PlainGameActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    protected Activity game;
    protected BackendServer backend;
    /** What the game heard, in order: "init ok", "login <account> <uid>", "login fail <code> <msg>", ... */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    private int firstCall;

    @Before
    public void setUpGame() throws Exception {
        backend = BackendServer.start();
        firstCall = backend.calls().size();
        FusionBackend.reset();
        // the SDK keeps its state in statics, which live on from one test to the next
        setStatic(ValroVanSdk.class, "sInstance", null);
        ValroVanSdk.isRepackage = false;
        FusionSdkContext.initResult = null;
        FusionSdkContext.checkCompatUpdateRsp = null;
        FusionSdkContext.curUserId = null;
        setStatic(com.valrovan.sdk.util.ResourcesUtil.class, "resourcesUtil", null);
        OnlineTimeTask.exit();
        setStatic(EyouSDK.class, "sInstance", null);
        CallbackHandler.setOnUserListener(new CallbackHandler.OnUserListener() {
            @Override
            public void onLoginSuccess(String account, String unionUid, String token) {
                events.add("login " + account + " " + unionUid);
            }

            @Override
            public void onLoginFailure(int code, String msg) {
                events.add("login fail " + code + " " + msg);
            }

            @Override
            public void onLogout() {
                events.add("logout");
            }
        });
        CallbackHandler.setCompatListener(json -> events.add("compat " + json));
        game = Robolectric.buildActivity(gameClass()).setup().get();
    }

    /** Requests still running are dropped, so that no answer reaches the next test. */
    @After
    public void stopRequests() {
        OkHttpAsyncTask.stopAllHttpTask();
        OnlineTimeTask.exit();
    }

    protected Class<? extends Activity> gameClass() {
        return TestGameActivity.class;
    }

    protected ValroVanSdk sdk() {
        return ValroVanSdk.getInstance(game);
    }

    protected CallbackHandler.OnInitListener initListener() {
        return new CallbackHandler.OnInitListener() {
            @Override
            public void onSuccess() {
                events.add("init ok");
            }

            @Override
            public void onFailure(int code, String msg) {
                events.add("init fail " + code + " " + msg);
            }
        };
    }

    protected CallbackHandler.OnChargeListener chargeListener() {
        return new CallbackHandler.OnChargeListener() {
            @Override
            public void onSuccess(PayResult result) {
                events.add("charge ok " + result.getAmount());
            }

            @Override
            public void onFailure(int code, String msg) {
                events.add("charge fail " + code + " " + msg);
            }
        };
    }

    /** Repackaged init with the server answering check_login / check_pay as given. */
    protected void init(String checkLogin, String checkPay) {
        FusionBackend.checkLogin = checkLogin;
        FusionBackend.checkPay = checkPay;
        sdk().valroVanInit(game, null, initListener());
        waitFor("init", () -> events.contains("init ok"));
    }

    /** The first event that starts with prefix, waited for. */
    protected String event(String prefix) {
        waitFor(prefix, () -> events.stream().anyMatch(e -> e.startsWith(prefix)));
        return events.stream().filter(e -> e.startsWith(prefix)).findFirst().get();
    }

    /** The requests the stand-in server got during this test. */
    protected List<BackendServer.Call> calls() {
        List<BackendServer.Call> all = backend.calls();
        return all.subList(firstCall, all.size());
    }

    protected List<BackendServer.Call> callsTo(String path) {
        return calls().stream().filter(c -> c.path.equals(path)).toList();
    }

    /** Waits until the game has started an activity of that class (others before it are skipped). */
    protected Intent started(Class<?> cls) {
        Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName(), () -> {
            for (Intent i; (i = shadowOf(game).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** On the official index screen that login opened, the guest button logs in. */
    protected void guestLoginOnTheOfficialScreen() {
        Activity index = Robolectric.buildActivity(IndexActivity.class, started(IndexActivity.class)).setup().get();
        index.findViewById(index.getResources().getIdentifier("ln4_index_guest_btn", "id", index.getPackageName())).performClick();
    }

    protected static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Runs the main looper until cond holds, for at most 15 s of real time. */
    protected static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
