/*
 * Builds the splash and then the screen it asks for, each through Robolectric's full lifecycle,
 * and tears each down when done. The next screen's class is resolved from the intent's class name,
 * and it is started with that very intent, so it receives whatever the splash put in it. Native
 * graphics mode lets drawing the decor view produce real pixels for the saved picture.
 */
package com.Norlabex.MemoryFamily;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, run by the README's start command: Robolectric stands in for the phone. It starts
 * SplashScreen as the launcher does, lets the splash run until it asks for the next screen, starts
 * that screen, prints its buttons' words and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup();
		Intent next = null;
		// This allows up to 500 rounds of 20 ms, about 10 s. The real sleep gives background
		// threads time to run. idleFor advances the main looper's clock, so runnables the splash
		// posted with a delay come due.
		for (int i = 0; i < 500 && next == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			next = shadowOf(splash.get()).getNextStartedActivity();
		}
		if (next == null)
			throw new AssertionError("the splash screen opened nothing");
		// This only reports whether the splash finished itself; it is not checked.
		System.out.println("SplashScreen finished: " + splash.get().isFinishing());
		splash.pause().stop().destroy();

		// asSubclass throws ClassCastException if the named class is not an Activity.
		ActivityController<?> screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup();
		View root = screen.get().getWindow().getDecorView();
		System.out.println("Screen: " + next.getComponent().getShortClassName());
		printButtons(root);

		// The decor view must have a nonzero size after setup; createBitmap rejects a zero width
		// or height.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory, and the target directory must already
		// exist or FileOutputStream throws FileNotFoundException.
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + png.getPath());
		screen.pause().stop().destroy();
	}

	/**
	 * Walks the view tree depth first, so buttons print in layout order. A Button is printed and
	 * is not searched further, since it is not a ViewGroup.
	 */
	private static void printButtons(View view) {
		if (view instanceof Button)
			System.out.println("  [" + ((Button) view).getText() + "]");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printButtons(((ViewGroup) view).getChildAt(i));
	}
}
