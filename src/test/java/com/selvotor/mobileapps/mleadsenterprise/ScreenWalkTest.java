/*
 * Seeds one account with an event and a lead, steps from the splash through the tour and login,
 * then walks the signed-in app two levels deep, gathering layout faults into one failure message
 * instead of stopping at the first. walk drives the tour of screens, touch delivers a finger-like
 * tap through the window root, and check judges one view tree using collect, place, scrolls, takes
 * and taker. The three fields are shared by every call in the test, so a screen type is expanded
 * once and a fault at one place is reported once.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** Walks a phone of 360 by 740 dp from the app's start by touch: each control on each screen and dialog reached must show and take the touch. */
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest extends AppTest {
	/**
	 * One line per fault: where it was seen, the view's name and text, the fault and its window
	 * rectangle.
	 */
	final List<String> faults = new ArrayList<>();
	/**
	 * Simple class names of screens already expanded; a screen met again is still checked, but its
	 * controls are not touched again.
	 */
	final Set<String> walked = new HashSet<>();
	/**
	 * Keys of screen or dialog name plus view name already reported, so revisiting a screen adds
	 * no duplicate fault.
	 */
	final Set<String> seen = new HashSet<>();

	@Test
	public void everyControlWithinThreeTouchesOfTheStartShowsAndTakesATouch() throws Exception {
		LoginTest.register("walk@example.com", "secret99", 12);
		String userId = Store.find("walk@example.com").get("userId");
		EventsTest.event(userId, "9901", "Expo", LocalDate.now().plusDays(3));
		EventsTest.lead(userId, "9901", "99011", "Ann", "Lee");
		Activity screen = AppStart.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		check(screen.getWindow().getDecorView(), "tour");
		touch(screen.findViewById(R.id.skipIntroButton));
		LoginActivity login = (LoginActivity) AppStart.next(screen);
		check(login.getWindow().getDecorView(), "login");
		login.usernameField.setText("walk@example.com");
		login.passwordField.setText("secret99");
		touch(login.findViewById(R.id.LoginButton1));
		// With depth 2 the signed-in screen's controls are touched, then the controls of each
		// screen they open; screens opened from those are only checked.
		walk(AppStart.next(login), 2);
		// Joining the faults into the message lists all of them when the assertion fails.
		assertTrue(String.join("\n", faults), faults.isEmpty());
	}

	/** Checks a screen, then touches each of its controls in turn and walks what each opens, to the given depth. */
	void walk(Activity screen, int depth) throws Exception {
		String name = screen.getClass().getSimpleName();
		System.out.println("walked to " + name);
		check(screen.getWindow().getDecorView(), name);
		if (depth == 0 || !walked.add(name)) return;
		// The control list is rebuilt on every pass because a touch can change the views or finish
		// the screen; i indexes that fresh list, and the loop ends once i reaches its size.
		for (int i = 0; ; i++) {
			// When a touch finished the screen, a new instance is built from the same intent so
			// the remaining controls can still be touched.
			if (screen.isFinishing()) screen = Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup().get();
			List<View> controls = new ArrayList<>();
			collect(screen.getWindow().getDecorView(), controls);
			if (i >= controls.size()) break;
			View control = controls.get(i);
			if (!control.isShown() || !touchable(control)) continue;
			// Scrolls the control into view first, so a control below the fold is touched on
			// screen.
			control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
			// Dialogs shown before the touch are remembered so only the ones this touch opened are
			// checked; each is dismissed so it cannot cover the next control.
			Set<Dialog> before = new HashSet<>(ShadowDialog.getShownDialogs());
			touch(control);
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (before.contains(dialog) || !dialog.isShowing()) continue;
				check(dialog.getWindow().getDecorView(), name + " dialog of " + id(control));
				dialog.dismiss();
			}
			Intent intent = shadowOf(screen).getNextStartedActivity();
			// Only explicit intents to the app's own package are followed; browser, system and
			// component-less intents are passed over.
			if (intent == null || intent.getComponent() == null || !intent.getComponent().getPackageName().equals(screen.getPackageName())) continue;
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			walk(Robolectric.buildActivity(type, intent).setup().get(), depth - 1);
		}
	}

	/** Touches the middle of a view through its window, as a finger would, and lets the app's threads run. */
	static void touch(View view) throws Exception {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Window coordinates go to the root view, so whatever covers the target gets the touch, as
		// on a device; a 100 by 40 view at (20, 300) is touched at (70, 320).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		View root = view.getRootView();
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Ten rounds of idling the main looper with 30 ms sleeps, about 300 ms, give background
		// work started by the touch time to post back to the main thread.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
	}

	/** A control is a view that is touched, typed into or read: each shown one needs a size, a place on the screen (or in its scroller) and the touch at its middle. */
	void check(View root, String where) throws Exception {
		// Runs pending main-thread work first so the layout measured below is current.
		shadowOf(Looper.getMainLooper()).idle();
		List<View> controls = new ArrayList<>();
		collect(root, controls);
		Rect window = new Rect(0, 0, root.getWidth(), root.getHeight());
		for (View view : controls) {
			Rect place = place(view);
			// A control outside the window but inside a scroller is scrolled to and measured
			// again; one with no scrolling ancestor stays where it is.
			if (!window.contains(place) && scrolls(view)) {
				view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
				place = place(view);
			}
			String fault = null;
			// Faults are tried in order: zero size, then off the screen only when there is no
			// scrolling ancestor, then covered only for touchable views and text fields, judged at
			// the middle of the placed rectangle.
			if (view.getWidth() == 0 || view.getHeight() == 0) fault = "is 0 px";
			else if (!window.contains(place) && !scrolls(view)) fault = "is off the screen";
			else if ((touchable(view) || view instanceof EditText) && !takes(view, root, place.centerX(), place.centerY())) fault = "is covered";
			if (fault != null && seen.add(where + id(view))) faults.add(where + ": " + id(view) + " " + fault + " at " + place);
		}
	}

	/** Views that show something to touch or read; an empty picture or list is left for the code to fill. */
	static void collect(View view, List<View> controls) {
		// A view that is not VISIBLE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) return;
		// An image with neither drawable nor background, or an adapter view with no adapter or an
		// empty one, is not a control itself, though its children are still visited.
		boolean empty = view instanceof ImageView && ((ImageView) view).getDrawable() == null && view.getBackground() == null
				|| view instanceof AdapterView && (((AdapterView<?>) view).getAdapter() == null || ((AdapterView<?>) view).getAdapter().isEmpty());
		if (!empty && (touchable(view) || view instanceof TextView && ((TextView) view).getText().length() > 0 || view instanceof EditText)) controls.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), controls);
		}
	}

	/**
	 * The view's rectangle in window coordinates, the same space the touches and the window
	 * rectangle use.
	 */
	static Rect place(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	static boolean scrolls(View view) {
		for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
			// AbsListView covers ListView and GridView, so a view inside a list row counts as
			// scrollable.
			if (parent instanceof ScrollView || parent instanceof HorizontalScrollView || parent instanceof AbsListView) return true;
		}
		return false;
	}

	/** Whether a touch at this point reaches the view: the topmost touchable view there, as the window hands touches down, is it or inside it. */
	static boolean takes(View view, View root, int x, int y) {
		View taker = taker(root, x, y);
		// Walks up from the view that would get the touch; the control takes it if it is that view
		// or one of its ancestors.
		for (View v = taker; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v == view) return true;
		}
		return false;
	}

	static View taker(View view, int x, int y) {
		if (view.getVisibility() != View.VISIBLE || !place(view).contains(x, y)) return null;
		if (view instanceof ViewGroup) {
			// Children are tried from last to first because later children draw on top; a view
			// that is hidden or whose rectangle misses the point is pruned with its subtree.
			for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
				View taker = taker(((ViewGroup) view).getChildAt(i), x, y);
				if (taker != null) return taker;
			}
		}
		// The deepest clickable, touch-listening or long-clickable view at the point wins;
		// otherwise null lets the group above offer itself.
		return touchable(view) || view.isLongClickable() ? view : null;
	}

	static boolean touchable(View view) {
		return view.isClickable() || shadowOf(view).getOnTouchListener() != null;
	}

	static String id(View view) {
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// Names a view by its resource entry when its id is positive, else by its class, and adds
		// its quoted text for a TextView.
		return (view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName()) + text;
	}
}
