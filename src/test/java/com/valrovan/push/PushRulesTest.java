/*
 * Checks the rules the push jobs rest on. It calls NetworkManager, PushQueue, AlarmHandler,
 * NotificationHandler, PushInfo and Md5Util directly, or goes through a started PushService. Each
 * test configures PushBackend (token lifetime, whether polling is on, message fields, expired
 * tokens), then reads request counts, preferences, alarms and notifications to see that the rule
 * held. Heard records what a NetworkManager callback receives, so synchronous and asynchronous
 * answers can both be counted.
 */
package com.valrovan.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;

import com.valrovan.push.dto.GetNotifyResponse;
import com.valrovan.push.dto.InitResponse;
import com.valrovan.push.exception.ValroVanPushException;
import com.valrovan.push.logic.AlarmHandler;
import com.valrovan.push.logic.NetworkManager;
import com.valrovan.push.logic.NotificationHandler;
import com.valrovan.push.logic.PushQueue;
import com.valrovan.push.util.Md5Util;
import com.valrovan.push.vo.PushInfo;
import com.valrovan.stub.PushBackend;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The rules the push jobs rest on. */
public class PushRulesTest extends PushTestBase {
    /**
     * Serves as image bytes: the hash test writes it to a file, and the s_type test compares the
     * start of a kept image with it.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};

    /** Collects what a callback hears: responses, or the error codes. */
    static class Heard<T> implements IResponse<T> {
        /**
         * Holds responses and error codes in arrival order. onStart adds nothing, so the list size
         * counts finished calls only.
         */
        final List<Object> got = new ArrayList<>();
        public void onStart() {}
        public void onComplete(T response) { got.add(response); }
        public void onError(ValroVanPushException e) { got.add(e.getErrorCode()); }
    }

    @Test
    public void tokenCacheServesUntilFiveSecondsBeforeExpiry() {
        NetworkManager net = new NetworkManager(app);
        Heard<InitResponse> init = new Heard<>();
        // Passing true forces a request even if a token is cached.
        net.init(init, true);
        waitFor("init", () -> init.got.size() == 1);
        net.init(init, false);
        // No wait is needed here: with a live cached token the second init answers before
        // returning, with the same token and without a second request.
        assertEquals(2, init.got.size());
        assertEquals(((InitResponse) init.got.get(0)).data.getAccess_token(), ((InitResponse) init.got.get(1)).data.getAccess_token());
        assertEquals(1, calls("/init.php"));

        // A token alive for 4 s is inside the 5 s margin, so the cache treats it as expired as
        // soon as it arrives.
        PushBackend.setTokenAlive(4);
        net.init(init, true);
        waitFor("short token", () -> init.got.size() == 3);
        Heard<GetNotifyResponse> query = new Heard<>();
        net.getNotify(query);
        // The query is refused at once with error 44002 and sends nothing, which is why p.php
        // stays at 0 below.
        assertEquals(List.of(44002), query.got);
        // With the cached token unusable, init(false) must fetch again, which makes the third init
        // request.
        net.init(init, false);
        waitFor("init again", () -> init.got.size() == 4);
        assertEquals(3, calls("/init.php"));
        assertEquals(0, calls("/p.php"));
    }

    @Test
    public void outOfGameOffMeansNoQueryAndInitAfterTheInterval() {
        PushBackend.setCallOutGameOn(false);
        startPush();
        waitFor("init answered", () -> app.getSharedPreferences("push_token", 0).contains("access_token"));
        // 290 s is just under the 300 s interval, so there is still one init; waitFor then moves
        // the clock past 300 s for the second.
        idle(Duration.ofSeconds(290));
        assertEquals(1, calls("/init.php"));
        waitFor("init after call_out_game", () -> calls("/init.php") == 2);
        assertEquals(0, calls("/p.php"));
    }

    @Test
    public void sceneAndOvertimeDecideWhetherAnAlarmShows() {
        long now = System.currentTimeMillis();
        gameInForeground(true);
        // In the foreground a scene 1 message shows and a scene 2 message does not; in the
        // background it is the other way round.
        assertTrue(shows("a", 1, now, 60000));
        assertFalse(shows("b", 2, now, 60000));
        gameInForeground(false);
        assertTrue(shows("c", 2, now, 60000));
        assertFalse(shows("d", 1, now, 60000));
        // A scene 3 message pushed an hour ago with a 60000 ms keep-alive is past its window and
        // is dropped; with keep-alive -1 the same age still shows.
        assertFalse(shows("e", 3, now - 3600000, 60000));
        assertTrue(shows("f", 3, now - 3600000, -1));
    }

    private void gameInForeground(boolean running) {
        // Robolectric's ActivityManager reports only the processes set here, and one foreground
        // process with the package name counts as the game running.
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(running ? List.of(p) : List.of());
    }

    /** Queues a message with its own logo, fires its alarm, and tells whether it showed (with that logo). */
    private boolean shows(String id, int scene, long pushTime, long keepAlive) {
        PushInfo info = new PushInfo();
        info.setId(id);
        info.setType(11);
        info.setAction(12);
        info.setTitle("T");
        info.setScene(scene);
        info.setPushTime(pushTime);
        info.setKeepAlive(keepAlive);
        info.setLogo(android.R.drawable.star_on);
        // The message is queued and its alarm set, then NotificationHandler.notify is called
        // directly with the alarm's saved intent instead of sending the PendingIntent.
        new PushQueue(app).put(info);
        new AlarmHandler(app).set(info);
        NotificationHandler.notify(app, shadowOf(alarm(id).operation).getSavedIntent());
        // Whether it shows or not, the message leaves the queue once handled.
        assertNull(app.getSharedPreferences("push_queue", 0).getString(id, null));
        Notification n = notification(id);
        if (n != null) {
            // The small icon is the message's own logo instead of the default.
            assertEquals(android.R.drawable.star_on, n.getSmallIcon().getResId());
        }
        return n != null;
    }

    @Test
    public void sTypeDeletesQueuesNowOrKeepsExpiredAndNoTimeIsNow() {
        PushInfo old = new PushInfo();
        old.setId("d1");
        old.setImg(PNG);
        // d1 is queued with an image and a push time an hour ahead, and pushToAlarm gives it an
        // alarm, so s_type 0 has a queued message, an alarm and a cached icon to remove.
        old.setPushTime(System.currentTimeMillis() + 3600000);
        PushQueue queue = new PushQueue(app);
        queue.put(old);
        queue.pushToAlarm();
        assertNotNull(alarm("d1"));
        // The backend's message list is replaced by four messages, one for each s_type case.
        PushBackend.clearMessages();
        PushBackend.addMessage("d1", 11, 12, "").put("s_type", 0);
        PushBackend.addMessage("n2", 11, 12, "").put("s_type", 2);
        Map<String, Object> k3 = PushBackend.addMessage("k3", 13, 12, "");
        k3.put("s_type", 3);
        // Removing the time exercises the no-time rule.
        k3.remove("time");
        PushBackend.addMessage("x9", 11, 12, "").put("s_type", 9);

        startPush();
        // Waits until n2 and k3 have alarms and d1's alarm is gone.
        waitFor("alarms", () -> alarm("n2") != null && alarm("k3") != null && alarm("d1") == null);
        SharedPreferences sp = app.getSharedPreferences("push_queue", 0);
        // x9 with s_type 9 is not queued, and d1 has left the queue.
        assertEquals(Set.of("n2", "k3"), sp.getAll().keySet());
        // Deleting a message also deletes its cached icon file.
        assertFalse(PushInfo.getIconCache(app, "d1").exists());
        // A trigger time of 0 lies in the past, so s_type 2 fires at once.
        assertEquals(0, alarm("n2").triggerAtTime);
        assertEquals(-1, PushInfo.fromPersistString(app, sp.getString("n2", null)).getKeepAlive());
        PushInfo kept = PushInfo.fromPersistString(app, sp.getString("k3", null));
        assertEquals(-1, kept.getKeepAlive());
        // k3 has no time, so its alarm is set for the present moment, within 60 s.
        assertTrue(Math.abs(alarm("k3").triggerAtTime - System.currentTimeMillis()) < 60000);
        assertEquals("Title k3", kept.getTitle());
        // Only the first four bytes are compared, so the stored image is checked to start with
        // PNG.
        assertArrayEquals(PNG, Arrays.copyOf(kept.getImg(), 4));
    }

    @Test
    public void fileHashClosesTheFile() throws Exception {
        File file = File.createTempFile("push", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), PNG);
        // /proc/self/fd lists this process's open descriptors. If hashing left each file open, 20
        // calls would add 20 entries, so fewer than 10 new ones shows the file is closed.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            assertNotNull(Md5Util.getMd5(file));
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
    }

    @Test
    public void invalidTokenMakesPollAndReportInitAgain() throws Exception {
        startPush();
        waitForFirstPoll();
        PushBackend.expireTokens();
        idle(Duration.ofSeconds(300));
        // After the tokens expire, the next poll leads to a second init request and further
        // queries, bringing p.php to 3.
        waitFor("re-init, then query", () -> calls("/init.php") == 2 && calls("/p.php") == 3);

        PushBackend.expireTokens();
        // The show report goes out with an expired token, so it leads to the third init and is not
        // recorded as a report.
        alarm("m11").operation.send();
        waitFor("re-init from the show report", () -> calls("/init.php") == 3);
        assertFalse(reported("m11", 11));
        idle(Duration.ofSeconds(5));
        // After 5 s more of looper time the report is sent again, this time with the new token,
        // and the backend records it.
        waitFor("show report sent again", () -> reported("m11", 11));
    }
}
