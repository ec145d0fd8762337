/*
 * Drives the push SDK end to end through ValroVanPush and PushService on Robolectric, with
 * PushBackend supplying messages and recording reports. Each test starts push and waits for the
 * first poll, which queues the backend's three messages (m11, m12, m13) and sets their alarms. It
 * then fires alarms or notification intents and checks what the backend and the Android shadows
 * recorded. Together the tests cover the poll loop across restart and stop, the three notification
 * styles, the show, click and clear reports with the actions they trigger, and the push id sent at
 * init.
 */
package com.valrovan.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.valrovan.push.service.PushService;
import com.valrovan.stub.PushBackend;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;

/** The push jobs: start/stop and polling, notifications, reports and actions, push id. */
public class PushJobsTest extends PushTestBase {

    @Test
    public void startPollsQueuesAndSetsAlarmsUntilStopped() throws Exception {
        startPush();
        assertTrue(PushService.isAlive);
        waitForFirstPoll();
        assertEquals(1, calls("/init.php"));
        // The first poll stores one push_queue preference entry per message, keyed by message id.
        assertEquals(Set.of("m11", "m12", "m13"), app.getSharedPreferences("push_queue", 0).getAll().keySet());
        // PushBackend gives message times in seconds, so the value is scaled to milliseconds
        // before it is compared with the alarm trigger time. Adding m14 here also gives the next
        // poll a new message to pick up.
        long due = ((Number) PushBackend.addMessage("m14", 11, 12, "").get("time")).longValue() * 1000;
        assertTrue(Math.abs(alarm("m11").triggerAtTime - due) < 10000);

        // stopped and started again before the next poll is due: one loop polls on
        service.destroy();
        startPush();
        // A p.php count of exactly 2, together with an alarm for m14, shows that the poll after
        // restart ran and took in the message added above.
        waitFor("poll after restart", () -> calls("/p.php") == 2 && alarm("m14") != null);

        // call_out_game (300 s) later it polls again, with the cached token
        idle(Duration.ofSeconds(300));
        waitFor("third poll", () -> calls("/p.php") == 3);
        assertEquals(2, calls("/init.php"));

        ValroVanPush.stop(activity);
        // Robolectric only records the stop request, so the controller is destroyed by hand below.
        assertEquals(PushService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // Cleared so that stopService in the base class does not destroy the service a second
        // time.
        service = null;
        assertFalse(PushService.isAlive);
        // 700 s of looper time covers more than two 300 s poll intervals, and the real sleep gives
        // any background thread time to finish. The count must stay at 3, so no loop is left
        // polling.
        idle(Duration.ofSeconds(700));
        Thread.sleep(300);
        assertEquals(3, calls("/p.php"));

        // a service the system started before the game's init: stop still names it
        Field intent = ValroVanPush.class.getDeclaredField("pushServiceIntent");
        intent.setAccessible(true);
        intent.set(null, null);
        // The service is created directly, without startPush, so the activity has recorded no
        // start request for it.
        service = Robolectric.buildService(PushService.class).create();
        ValroVanPush.init(activity);
        ValroVanPush.stop(activity);
        assertEquals(PushService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void alarmShowsNotificationByType() throws Exception {
        startPush();
        waitForFirstPoll();
        for (String id : new String[]{"m11", "m12", "m13"}) {
            // Sending each alarm's PendingIntent delivers the intent the AlarmManager would fire;
            // idle(Duration.ZERO) then runs whatever that posted to the main looper.
            alarm(id).operation.send();
        }
        idle(Duration.ZERO);
        // The custom layout's resource id is looked up by name so it can be compared with the
        // optimized notification's content view.
        int layout = app.getResources().getIdentifier("lnp_notify_optimize", "layout", app.getPackageName());
        for (String id : new String[]{"m11", "m12", "m13"}) {
            Notification n = notification(id);
            // All three styles share the lnp_icon small icon and take their title and text from
            // the message.
            assertEquals(drawable("lnp_icon"), n.getSmallIcon().getResId());
            assertEquals("Title " + id, n.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Content " + id, n.extras.getString(Notification.EXTRA_TEXT));
        }
        // normal: big text, the image as large icon; optimized: the custom layout; picture: big picture
        assertEquals("Content m11", notification("m11").extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertNotNull(notification("m11").getLargeIcon());
        assertEquals(layout, notification("m12").contentView.getLayoutId());
        assertNotNull(notification("m13").extras.getParcelable(Notification.EXTRA_PICTURE));
        // The big-text style is checked absent on m12, so only the normal message carries it.
        assertNull(notification("m12").extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
    }

    @Test
    public void showClickAndClearAreReportedAndActedOn() throws Exception {
        startPush();
        waitForFirstPoll();
        alarm("m11").operation.send();
        // Status 11 is the show report the backend receives once the alarm has fired.
        waitFor("show report", () -> reported("m11", 11));

        notification("m11").contentIntent.send();
        // A click sends status 13 and opens the message's link with ACTION_VIEW.
        waitFor("click report", () -> reported("m11", 13));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://push.example/news.html", view.getDataString());

        notification("m11").deleteIntent.send();
        waitFor("clear report", () -> reported("m11", 12));
        // Clearing the notification sends status 12 and starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // launch: the game is not running, so its launcher activity starts
        ComponentName launcher = new ComponentName(app.getPackageName(), "com.valrovan.GameActivity");
        // The game's activity is registered together with a MAIN, LAUNCHER and DEFAULT filter so
        // the package manager can resolve a launch activity for the package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        main.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        alarm("m12").operation.send();
        // m12 had not been shown before this point, so the test waits for its notification before
        // clicking it.
        waitFor("show m12", () -> notification("m12") != null);
        notification("m12").contentIntent.send();
        waitFor("click m12", () -> reported("m12", 13));
        // The activity started is the launcher component, because no game process was ever set as
        // running.
        assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void pushIdIsStableAndSentToTheServer() throws Exception {
        String id = ValroVanPush.getPushId(activity);
        // The id must be the same whether it is read from the activity or from the application
        // context.
        assertFalse(id.isEmpty());
        assertEquals(id, ValroVanPush.getPushId(app));
        startPush();
        waitFor("init", () -> calls("/init.php") == 1);
        // The init request carries a form field "data" holding JSON, and its uuid must equal the
        // push id.
        assertEquals(id, new JSONObject(callsTo("/init.php").get(0).form.get("data")).getString("uuid"));
    }
}
