/*
 * Robolectric tests for the gallery screens: paging through the camera album, listing the private
 * gallery, copying album photos into it, deleting chosen files and removing the whole folder. The
 * helpers create the gallery files and read back the list rows. AppDriver puts photos into the
 * media store. The screens fill their lists asynchronously, so each test calls waitFor, which runs
 * the main looper until the expected row labels show up. Only then does it click menu items, check
 * boxes or press buttons, and compare toasts, text views and files on disk.
 */
package com.Norlabex.MemoryFamily;

import static com.Norlabex.MemoryFamily.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	/**
	 * The screens and the tests resolve to the same folder under external storage, so files
	 * written here are the ones the screens read.
	 */
	static File galleryDir() {
		return new File(Environment.getExternalStorageDirectory(), GameConstant.NEW_HOME_GALLERY_DIR);
	}

	/** Writes files into the private gallery folder; .jpg ones hold a real JPEG. */
	static File[] addGalleryFiles(String... names) throws Exception {
		galleryDir().mkdirs();
		File[] files = new File[names.length];
		for (int i = 0; i < names.length; i++) {
			files[i] = new File(galleryDir(), names[i]);
			try (FileOutputStream out = new FileOutputStream(files[i])) {
				// Every file gets the same 150x100 JPEG, whatever its name, so the screens can
				// tell the files apart only by their names.
				Bitmap.createBitmap(150, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 75, out);
			}
		}
		return files;
	}

	/**
	 * Returns an empty string while the adapter is still null, so a waitFor condition stays false
	 * until the list is set. For example, two rows give "No.  1;No.  2;".
	 */
	static String rows(ListActivity activity) {
		ListAdapter adapter = activity.getListAdapter();
		StringBuilder labels = new StringBuilder();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			labels.append(adapter.getItem(i).toString().trim()).append(';');
		return labels.toString();
	}

	static <T extends ListActivity> ActivityController<T> open(Class<T> screen) {
		// setup() takes the activity through create, start, resume and visible, so its loading
		// work has already begun when this returns.
		return Robolectric.buildActivity(screen).setup();
	}

	@Test
	public void showCameraImagesPagesThroughTheAlbum() throws Exception {
		addPhotos(12);
		ActivityController<ShowCameraImages> show = open(ShowCameraImages.class);
		ShowCameraImages activity = show.get();
		// The album loads off the main thread, so the test waits for the first page label before
		// it counts rows.
		waitFor("page 1", () -> rows(activity).startsWith("No.  1;"));
		// With 12 photos the first page holds 10 rows, and the next page holds the remaining 2,
		// numbered 11 and 12.
		assertEquals(10, activity.getListAdapter().getCount());
		assertTrue(shadowOf(activity).clickMenuItem(activity.NEXT_IMAGES));
		waitFor("page 2", () -> rows(activity).equals("No.  11;No.  12;"));
		assertEquals("Max Pictures: 12", ((TextView) activity.findViewById(R.id.txtMaxPhotos)).getText().toString());
		shadowOf(activity).clickMenuItem(activity.PREV_IMAGES);
		waitFor("page 1 again", () -> activity.getListAdapter().getCount() == 10);
		show.pause().stop().destroy();
	}

	@Test
	public void showMyGalleryImagesListsTheGalleryJpgFiles() throws Exception {
		// Four of the five names end in .jpg, .JPG or .jpeg. The test expects all four listed, and
		// it expects notes.txt to be gone after the screen opens.
		File[] files = addGalleryFiles("a.jpg", "notes.txt", "b.jpg", "c.JPG", "d.jpeg");
		ActivityController<ShowMyGalleryImages> show = open(ShowMyGalleryImages.class);
		waitFor("the rows", () -> show.get().getListAdapter() != null);
		assertEquals("No.  1;No.  2;No.  3;No.  4;", rows(show.get()));
		assertFalse(files[1].exists());
		assertTrue(files[3].exists() && files[4].exists());
		show.pause().stop().destroy();
	}

	@Test
	public void showMyGalleryImagesSaysWhenThereIsNoGallery() throws Exception {
		// No gallery files are written in this test, and the toast is expected synchronously
		// during setup.
		ActivityController<ShowMyGalleryImages> show = open(ShowMyGalleryImages.class);
		assertEquals("My Private Gallery has not been created yet", ShadowToast.getTextOfLatestToast());
		show.pause().stop().destroy();
	}

	@Test
	public void addImagesToGalleryCopiesTheCheckedAlbumPhotos() throws Exception {
		String[] photos = addPhotos(3);
		// The first album photo already has a copy in the gallery under the same file name, so
		// only the other two are offered as rows.
		addGalleryFiles(new File(photos[0]).getName());
		ActivityController<AddImagesToGallery> add = open(AddImagesToGallery.class);
		AddImagesToGallery activity = add.get();
		waitFor("the rows", () -> rows(activity).equals("No.  1;No.  2;"));
		View addButton = activity.findViewById(R.id.btnDone);
		// The add button stays disabled until at least one row is checked.
		assertFalse(addButton.isEnabled());
		// Menu item id 1 checks every row, which enables the button.
		shadowOf(activity).clickMenuItem(1); // Select all Pictures
		assertTrue(addButton.isEnabled());
		addButton.performClick();
		// The toast text ends with a space, and the count is 2, not 3, because the existing copy
		// is skipped.
		waitFor("the copies", () -> "2 pictures were added to your Gallery ".equals(ShadowToast.getTextOfLatestToast()));
		for (String photo : photos)
			assertTrue(new File(galleryDir(), new File(photo).getName()).exists());
		// Rows that were copied leave the list, so it ends empty.
		waitFor("the empty list", () -> activity.getListAdapter().getCount() == 0);
		add.pause().stop().destroy();
	}

	@Test
	public void addImagesToGallerySaysWhenNothingIsLeftToAdd() throws Exception {
		ActivityController<AddImagesToGallery> add = open(AddImagesToGallery.class);
		// No album photos exist, so nothing can be added and the toast comes during setup.
		assertEquals("Your Gallery is up to date", ShadowToast.getTextOfLatestToast());
		add.pause().stop().destroy();
	}

	@Test
	public void deleteImagesFromGalleryDeletesTheCheckedFiles() throws Exception {
		addGalleryFiles("a.jpg", "notes.txt", "b.jpg", "c.JPG");
		// A subfolder sits next to the files. The expected three rows show that neither the folder
		// nor notes.txt is listed.
		new File(galleryDir(), "folder").mkdir();
		ActivityController<DeleteImagesFromGallery> delete = open(DeleteImagesFromGallery.class);
		DeleteImagesFromGallery activity = delete.get();
		waitFor("the rows", () -> rows(activity).equals("No.  1;No.  2;No.  3;"));
		ListView list = activity.getListView();
		list.measure(0, 0);
		// A ListView creates its row views only during layout. Without this step, getChildAt would
		// return null.
		list.layout(0, 0, 320, 2000);
		// This is built after the rows loaded. The test takes row i to be the i-th plain file that
		// listFiles returns, so rows 0 and 2 map to order entries 0 and 2.
		List<String> order = new ArrayList<>();
		for (File f : galleryDir().listFiles())
			if (f.isFile())
				order.add(f.getName());
		list.getChildAt(0).findViewById(R.id.check).performClick();
		list.getChildAt(2).findViewById(R.id.check).performClick();
		activity.findViewById(R.id.btnDone).performClick();
		// The delete runs before the click returns, so the toast is read without waiting.
		assertEquals("2 pictures were deleted from your Gallery ", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(galleryDir(), order.get(0)).exists());
		assertTrue(new File(galleryDir(), order.get(1)).exists());
		assertFalse(new File(galleryDir(), order.get(2)).exists());
		waitFor("one row left", () -> rows(activity).equals("No.  1;"));
		delete.pause().stop().destroy();
	}

	@Test
	public void removeMyGalleryDeletesEveryFileAndTheFolder() throws Exception {
		addGalleryFiles("a.jpg", "b.jpg");
		// RemoveMyGallery is not a ListActivity, so it is built directly instead of through open.
		ActivityController<RemoveMyGallery> remove = Robolectric.buildActivity(RemoveMyGallery.class).setup();
		View button = remove.get().findViewById(R.id.btnRemoveMyGallery);
		TextView result = remove.get().findViewById(R.id.txtRemoveDescrition);
		button.performClick();
		assertTrue(result.getText().toString().startsWith("2 files were deleted from the private Game photo gallery"));
		assertTrue(result.getText().toString().contains("The private Game folder was removed"));
		assertFalse(galleryDir().exists());
		// After a removal, the button is disabled so it cannot run twice.
		assertFalse(button.isEnabled());

		// A fresh screen built after the folder is gone reports that the gallery does not exist.
		remove = Robolectric.buildActivity(RemoveMyGallery.class).setup();
		remove.get().findViewById(R.id.btnRemoveMyGallery).performClick();
		assertTrue(((TextView) remove.get().findViewById(R.id.txtRemoveDescrition)).getText().toString()
				.startsWith("photo gallery does not exist"));
		remove.get().findViewById(R.id.btnCancelMyGallery).performClick();
		// The cancel button finishes the screen.
		assertTrue(remove.get().isFinishing());
	}
}
