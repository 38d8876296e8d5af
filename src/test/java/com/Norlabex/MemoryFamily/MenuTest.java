/*
 * Runs the app's menu screens under Robolectric, with no device. The splash screen is set up, and
 * its started intent is read only once it is finishing; that same intent then builds the menu, so
 * the menu gets whatever the splash put in it. assertButtonsOpen is shared by the menu and gallery
 * tests. It clicks each button in turn and reads the one activity that click started. One test
 * sets the page-size preference before building a list screen. The last test measures the About
 * text size around its menu items.
 */
package com.Norlabex.MemoryFamily;

import static com.Norlabex.MemoryFamily.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void splashOpensTheMenuAndTheMenuOpensItsScreens() throws Exception {
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		waitFor("the menu", () -> splash.get().isFinishing());
		// The shadow hands back and removes the intent recorded for the next started activity, or
		// null if none was started, in which case the next line fails with a NullPointerException.
		Intent menuIntent = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), menuIntent.getComponent().getClassName());
		// The splash is torn down before the menu is built, so only one activity is live while the
		// buttons are clicked.
		splash.pause().stop().destroy();

		MainActivity menu = Robolectric.buildActivity(MainActivity.class, menuIntent).setup().get();
		assertButtonsOpen(menu, new int[] {R.id.btnNewGame, R.id.btnMyGallery, R.id.btnSettings, R.id.btnAbout},
				ChooseBoardSize.class, MyGallery.class, Settings.class, About.class);
	}

	/** Each button opens its screen and leaves the menu open. */
	static void assertButtonsOpen(Activity menu, int[] buttons, Class<?>... screens) {
		// The i-th button is paired with the i-th screen, so both lists must be in the same order,
		// and a shorter screens list throws ArrayIndexOutOfBoundsException. Each read removes one
		// recorded intent, so a click that starts two screens leaves the extra one to be read by
		// the next button.
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
			// Opening a screen must not finish the menu itself.
			assertFalse(menu.isFinishing());
		}
	}

	@Test
	public void myGalleryButtonsOpenTheGalleryScreens() {
		MyGallery gallery = Robolectric.buildActivity(MyGallery.class).setup().get();
		assertButtonsOpen(gallery, new int[] {R.id.btnShowCameraImages, R.id.btnShowMyGalleryImages,
				R.id.btnAddImagesToMyGallery, R.id.btnDeleteImagesFromMyGallery, R.id.btnRemoveMyGallery},
				ShowCameraImages.class, ShowMyGalleryImages.class, AddImagesToGallery.class,
				DeleteImagesFromGallery.class, RemoveMyGallery.class);
	}

	@SuppressWarnings("deprecation")
	@Test
	public void pageSizeChosenOnTheSettingsScreenIsWhatTheListsUse() throws Exception {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		ListPreference pageSize = (ListPreference) settings.findPreference("NumOfPictureInPage_key");
		// The default page size is 10, before anything is changed.
		assertEquals("10", pageSize.getValue());
		pageSize.setValue(pageSize.getEntryValues()[1].toString()); // the entry "20"

		// Twelve photos is more than the default page of 10 but fewer than 20. The adapter
		// reaching a count of 12 therefore shows that the newly chosen size was used.
		addPhotos(12);
		ShowCameraImages show = Robolectric.buildActivity(ShowCameraImages.class).setup().get();
		waitFor("the rows", () -> show.getListAdapter() != null && show.getListAdapter().getCount() == 12);
	}

	/** On a normal screen of density 2 the about text starts at 0.7 of its layout size. */
	@Config(qualifiers = "xhdpi")
	@Test
	public void aboutMenuMakesTheTextLargerAndSmaller() {
		ActivityController<About> about = Robolectric.buildActivity(About.class).setup();
		float size = ((TextView) about.get().findViewById(R.id.about_content)).getTextSize();
		// A fresh inflation of the layout gives the unscaled size to compare against, at 0.01 px
		// tolerance. For example, 32 px in the layout must show as 22.4 px.
		TextView layout = (TextView) about.get().getLayoutInflater().inflate(R.layout.about, null).findViewById(R.id.about_content);
		assertEquals(layout.getTextSize() * 0.7f, size, 0.01f);
		// A text of over 100 characters shows the content was actually loaded, not left empty.
		assertTrue(((TextView) about.get().findViewById(R.id.about_content)).getText().length() > 100);
		shadowOf(about.get()).clickMenuItem(About.INCREASE_TEXT_SIZE);
		float larger = ((TextView) about.get().findViewById(R.id.about_content)).getTextSize();
		assertTrue(larger > size);
		// After one increase, two decreases must end below the starting size.
		shadowOf(about.get()).clickMenuItem(About.DECREASE_TEXT_SIZE);
		shadowOf(about.get()).clickMenuItem(About.DECREASE_TEXT_SIZE);
		assertTrue(((TextView) about.get().findViewById(R.id.about_content)).getTextSize() < size);
	}
}
