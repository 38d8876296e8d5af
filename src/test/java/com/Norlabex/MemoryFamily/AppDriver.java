package com.Norlabex.MemoryFamily;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the tests: photos in the media store, waiting for the app's threads. */
class AppDriver {
	/** Puts n JPEG photos into the media store as a camera app does; returns their paths. */
	static String[] addPhotos(int n) throws Exception {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		String[] paths = new String[n];
		for (int i = 0; i < n; i++) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + i + ".jpg");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
			Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			try (Cursor c = cr.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
				c.moveToFirst();
				paths[i] = c.getString(0);
			}
			File file = new File(paths[i]);
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		return paths;
	}

	/** Runs the main looper, its clock included, until cond holds (10 s at most). */
	static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (cond.getAsBoolean())
				return;
			Thread.sleep(5);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
