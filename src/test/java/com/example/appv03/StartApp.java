/*
 * Starts and stops the server itself rather than inheriting the StandInTest hooks. It takes the
 * launcher intent from the package manager and keeps following whichever activity the current
 * screen starts. Native graphics mode makes drawing the decor view produce real pixels for the
 * saved image.
 */
package com.example.appv03;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.StandInServer;

/**
 * Plays the phone: starts the backend stand-in, launches the app by its launcher intent, follows the
 * screens it opens for a few seconds, then prints the screen showing and writes it to target/screen.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start(StandInServer.PORT);
		try {
			Context context = RuntimeEnvironment.getApplication();
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			Activity screen = StandInTest.launch(intent);
			// Each pass idles the looper and, if the current screen started another, builds that
			// one and follows it from then on. Screens left behind are not finished. The 20 ms
			// sleep gives server replies time to arrive.
			for (long end = System.currentTimeMillis() + 4000; System.currentTimeMillis() < end; Thread.sleep(20)) {
				shadowOf(Looper.getMainLooper()).idle();
				Intent next = shadowOf(screen).getNextStartedActivity();
				if (next != null) {
					screen = StandInTest.launch(next);
				}
			}
			String name = screen.getClass().getSimpleName();
			// Only a FragmentActivity can hold a fragment in fl_start_replace; when one is found,
			// its class name is appended after a slash.
			if (screen instanceof FragmentActivity) {
				Fragment f = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.fl_start_replace);
				name += f == null ? "" : " / " + f.getClass().getSimpleName();
			}
			View decor = screen.getWindow().getDecorView();
			// The bitmap takes the decor view's laid-out size; a zero width or height makes
			// createBitmap throw.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File("target/screen.png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Showing: " + name + " (" + png.getAbsolutePath() + ")");
		} finally {
			// Stopping in finally frees the port even when launching or drawing fails.
			server.stop();
		}
	}
}
