/*
 * Gives each push test a reset PushBackend, the application, an Activity that is already set up,
 * and helpers that run push as a game would and read back what happened. startPush runs the
 * PushService that ValroVanPush asked for. waitFor advances Robolectric's main looper while
 * background work finishes. The lookup helpers find requests, alarms, notifications and reports by
 * path or message id. Request counts start from the size of the server's call list when the test
 * began.
 */
package com.valrovan.push;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valrovan.push.service.PushService;
import com.valrovan.stub.BackendServer;
import com.valrovan.stub.PushBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server and runs push as a game would, from ValroVanPush on an Activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class PushTestBase {
    protected Application app;
    protected Activity activity;
    /**
     * Set by startPush or by a test itself; destroyed after the test when not null.
     */
    protected ServiceController<PushService> service;
    private BackendServer backend;
    /**
     * The calls recorded before this index came before the current test, and callsTo skips them.
     */
    private int firstCall;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        firstCall = backend.calls().size();
        PushBackend.reset();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopService() {
        // Null when the test never started push or destroyed the service itself.
        if (service != null) {
            service.destroy();
        }
    }

    /** ValroVanPush.init + start, then runs the service they asked for (Robolectric only records it). */
    protected void startPush() {
        ValroVanPush.init(activity);
        ValroVanPush.start(activity);
        Intent started = shadowOf(activity).getNextStartedService();
        // The recorded intent builds the service; create and startCommand(0, 1) then run onCreate
        // and onStartCommand as Android would.
        service = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
    }

    /** Number of requests to that path during this test. */
    protected int calls(String path) {
        return callsTo(path).size();
    }

    protected List<BackendServer.Call> callsTo(String path) {
        List<BackendServer.Call> all = backend.calls();
        // Keeps only this test's calls whose path matches exactly.
        return all.subList(firstCall, all.size()).stream().filter(c -> c.path.equals(path)).toList();
    }

    protected static void idle(Duration d) {
        // Advances Robolectric's paused clock by d and runs the main-looper tasks that fall due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Runs the main looper (and its clock) until cond holds, for at most 15 s of real time. */
    protected static void waitFor(String what, BooleanSupplier cond) {
        // The 15 s limit is real time. Each round advances the looper by 100 ms and sleeps 20 ms,
        // so a condition that never holds fails after roughly 125 rounds, about 12.5 s of looper
        // time.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle(Duration.ofMillis(100));
            try {
                // The real sleep lets threads off the main looper, such as network calls, make
                // progress between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the first poll: init, query, the three images, and their alarms. */
    protected void waitForFirstPoll() {
        // The first poll is complete once there is one query and an alarm for each of the three
        // messages.
        waitFor("first poll", () -> calls("/p.php") == 1 && alarms().size() == 3);
    }

    protected List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    protected ScheduledAlarm alarm(String pushId) {
        for (ScheduledAlarm a : alarms()) {
            // Each alarm's intent carries the push id as the authority of its data URI.
            if (shadowOf(a.operation).getSavedIntent().getData().getAuthority().equals(pushId)) {
                return a;
            }
        }
        return null;
    }

    protected Notification notification(String pushId) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(pushId.hashCode());
    }

    protected boolean reported(String msid, int status) {
        // The backend keeps m_status as text, so the status is converted to a string before
        // comparing.
        return PushBackend.reports().stream()
                .anyMatch(r -> msid.equals(r.get("msid")) && String.valueOf(status).equals(r.get("m_status")));
    }

    protected int drawable(String name) {
        // getIdentifier answers 0 when no drawable by that name exists.
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }
}
