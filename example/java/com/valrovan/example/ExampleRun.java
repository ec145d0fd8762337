package com.valrovan.example;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.valrovan.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The example's scenario: the launcher starts SplashActivity, the splash starts the game, the game
 * inits the SDK and logs in, and the SDK shows its login screen (the channel may open its permission screen too). Each screen reached is saved as a
 * PNG under target/example/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {
	private static final File SHOTS = new File("target/example");

	@Test
	public void splashToGameToLogin() throws Exception {
		File[] old = SHOTS.listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shot(splash, "1-splash");
		Intent toGame = nextStarted(splash);
		assertNotNull("the splash did not start the game", toGame);

		Activity game = Robolectric.buildActivity(GameActivity.class, toGame).setup().get();
		shot(game, "2-game");
		// The game inits the SDK, then logs in: the SDK opens its screens (the channel's
		// permission screen and the official login screen, in either order).
		int n = 3;
		for (Intent toSdk = nextStarted(game); toSdk != null; toSdk = nextStarted(game)) {
			Activity screen = Robolectric.buildActivity(
					Class.forName(toSdk.getComponent().getClassName()).asSubclass(Activity.class), toSdk).setup().get();
			System.out.println("[example] SDK screen: " + screen.getClass().getSimpleName());
			shot(screen, (n++) + "-" + screen.getClass().getSimpleName());
			if (screen.getClass().getName().startsWith("com.valrovan.official.activity.")) {
				return;
			}
		}
		fail("the SDK showed no login screen");
	}

	/** Runs the main looper for at most 10 s until the activity starts another one. */
	private static Intent nextStarted(Activity from) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	private static void shot(Activity activity, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
			root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		SHOTS.mkdirs();
		File file = new File(SHOTS, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[example] saved " + file);
	}
}
