/*
 * Robolectric tests of the shell screens. One test checks that the splash shows its image, then
 * starts the game activity named in its meta-data and finishes. Another registers the splash again
 * without that meta-data and expects a toast and a finish. The third opens the notice screen as
 * text, closes it, then opens the same screen as a web page.
 */
package com.valrovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The shell: splash then game (or a toast when no game is named), the fusion notice dialog (the web screen: FusionJobsTest.openWebAsksTheRedirectThenOpensItsPage). */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /**
     * Resolves the id by name at run time. An unknown name gives id 0, so the result is null.
     */
    private static <T extends View> T view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    @Test
    public void splashShowsItsImageThenStartsTheActivityItsMetaDataNames() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(((ImageView) view(splash, "ln_splash_img")).getDrawable());
        // after 2 s (a Timer thread) the game starts and the splash closes
        for (long end = System.currentTimeMillis() + 5000; !splash.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertTrue(splash.isFinishing());
        // getNextStartedActivity consumes the intent, so each started screen can be read only
        // once.
        Intent game = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the game was not started", game);
        assertEquals("com.valrovan.example.GameActivity", game.getComponent().getClassName());
    }

    @Test
    public void aSplashWhoseMetaDataNamesNoGameToastsAndCloses() throws Exception {
        // Registering the splash again with a bare ActivityInfo replaces its entry, which then
        // carries no meta-data naming a game.
        ActivityInfo info = new ActivityInfo();
        info.name = SplashActivity.class.getName();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (long end = System.currentTimeMillis() + 5000; !splash.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        // Runs the tasks waiting on the main looper so that the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertEquals("No entry for game", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticeDialogShowsATextOrAPage() {
        Activity game = Robolectric.buildActivity(TestGameActivity.class).setup().get();
        // The content is HTML. The screen shows its text without markup, so "<b>Server</b>
        // maintenance" reads "Server maintenance".
        FusionNoticeDialogActivity.showNoticeDialog(game, "Notice", "<b>Server</b> maintenance");
        // showNoticeDialog only starts an activity; the test builds that screen from the started
        // intent itself.
        FusionNoticeDialogActivity text = Robolectric.buildActivity(FusionNoticeDialogActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        assertEquals("Notice", ((TextView) view(text, "ln_bulletin_title_txt")).getText().toString());
        assertEquals("Server maintenance", ((TextView) view(text, "ln_bulletin_content_txt")).getText().toString());
        assertEquals(View.GONE, view(text, "ln_bulletin_content_web").getVisibility());
        view(text, "ln_bulletin_ibtn_close").performClick();
        assertTrue(text.isFinishing());

        // The web form uses the same activity: the web view becomes visible, it loads the URL, and
        // the title reads "User agreement".
        FusionNoticeDialogActivity.showWebDialog(game, "http://game.example/terms");
        FusionNoticeDialogActivity page = Robolectric.buildActivity(FusionNoticeDialogActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        WebView web = view(page, "ln_bulletin_content_web");
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://game.example/terms", shadowOf(web).getLastLoadedUrl());
        assertEquals("User agreement", ((TextView) view(page, "ln_bulletin_title_txt")).getText().toString());
    }
}
