package com.selvotor.mobileapps.mleadsenterprise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowDialog;

import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import server.AppServer;

/** Runs a test the way the app runs: its Application, its screens, and the web-service stand-in (on the JDK's TLS, so Conscrypt is off). */
@RunWith(AppTest.Runner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {
	/** Robolectric's runner, with the web-service stand-in loaded once outside the sandboxes: a test in another graphics mode gets a sandbox of its own, and reaches the same server and store. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("server.").build();
		}
	}

	@BeforeClass
	public static void startServer() {
		AppServer.start();
	}

	/** The app sets its tracker and its network receiver once per process; each test has an Application of its own. */
	@After
	public void resetProcessState() {
		AnalyticsTracker.instance = null;
		AppUtils.receiverRegistered = false;
	}

	/** Lets the app's threads and main-thread posts run until the screen starts another of the app's screens. */
	static Intent nextScreen(Activity screen) throws InterruptedException {
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(screen).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null) return intent;
			Thread.sleep(100);
		}
		return null;
	}

	/** Lets the app's threads run until it shows a dialog, and gives the dialog's message. */
	static String dialogMessage() throws InterruptedException {
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				TextView message = dialog.findViewById(R.id.txtMessage);
				if (dialog.isShowing() && message != null) return message.getText().toString();
			}
			Thread.sleep(100);
		}
		return null;
	}
}
