/*
 * Boots the app from its splash screen under Robolectric, follows it to the next screen it starts,
 * skips the app tour when that is where it lands, and records each screen reached. write saves a
 * screen's visible text and a 480 by 800 PNG under target/start, using collect to walk the view
 * tree for the text. The server is started here directly, and native graphics mode lets the canvas
 * produce real pixels.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import com.selvotor.mobileapps.mleadsenterprise.modules.AppTourActivity;

import server.AppServer;

/** The README's start command: the app started as Android starts it, each screen it shows written under target/start. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		AppServer.start();
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		write(screen);
		screen = next(screen);
		write(screen);
		if (screen instanceof AppTourActivity) {
			((AppTourActivity) screen).skipButton.performClick();
			write(next(screen));
		}
	}

	/** Waits for the screen to open the next one of the app's screens, as its own timers and threads do, and starts it. */
	static Activity next(Activity screen) throws Exception {
		// Up to 100 rounds of idling the main looper and sleeping 100 ms, about ten seconds in
		// all, give the screen's timers and threads time to start the next screen; null when none
		// does.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(screen).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null) {
				// The started intent names the class, which is then built with that same intent as
				// Android would.
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				return Robolectric.buildActivity(type, intent).setup().get();
			}
			Thread.sleep(100);
		}
		return null;
	}

	static void write(Activity screen) throws Exception {
		File dir = new File("target/start");
		dir.mkdirs();
		View root = screen.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		String name = screen.getClass().getSimpleName();
		// Text goes to Name.txt and the picture to Name.png, so a screen shown twice overwrites
		// its earlier files.
		Files.writeString(new File(dir, name + ".txt").toPath(), texts);
		// An exact 480 by 800 measure and layout gives every screen the same frame, matching the
		// bitmap size below.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality value has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(name + ":\n" + texts);
	}

	static void collect(View view, StringBuilder texts) {
		// Invisible and gone views are skipped together with all their children, so only what is
		// on screen is listed.
		if (view.getVisibility() != View.VISIBLE) return;
		// Any TextView with text, buttons included, adds one line, in depth-first order of the
		// tree.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
