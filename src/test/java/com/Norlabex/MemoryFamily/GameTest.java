/*
 * Robolectric tests for a whole game: ChooseBoardSize choosing photos by itself or through
 * ListCameraPhotos, the ThreadMemoryView board played through mismatches, matches and GameOver,
 * the private gallery copies, the error dialog, D-pad play and the animation thread. Touches are
 * synthetic taps at positions computed from the view size. Private state such as the tile array,
 * counters and animation queues is read through AppDriver.field. waitFor runs the main looper
 * while the game's drawing and animation threads work. Results of activities started for result
 * are passed back by hand with receiveResult.
 */
package com.Norlabex.MemoryFamily;

import static com.Norlabex.MemoryFamily.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import host.ScreenSurfaceShadow;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same time and point make a plain tap with no movement.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The view that the activity set as its content. */
	static View content(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Taps board option i of ChooseBoardSize once its drawing thread has placed them. */
	static void tapBoard(ActivityController<ChooseBoardSize> choose, int i) throws Exception {
		View board = content(choose.get());
		ScreenSurfaceShadow screen = Shadow.extract(board);
		// The options exist only after the drawing thread has drawn a frame, which the surface
		// shadow records.
		waitFor("board options", () -> screen.getLastFrame() != null);
		float w = board.getWidth(), h = board.getHeight();
		// The tile and gap sizes are fixed fractions of the view. Options 0 to 4 sit in the right
		// column and options 5 and up in the left column. Row i%5 lies one tile plus one gap lower
		// than the row above it, and the first row is already offset by one step. For example,
		// with w=480, h=800 and i=0: x=480-210-20=250, y=112.5+20.83=133.33, and the tap lands at
		// about (355, 189.6).
		float tileW = 0.4375f * w, tileH = 0.140625f * h, spaceW = 0.0416667f * w, spaceH = 0.0260416f * h;
		float x = i < 5 ? w - tileW - spaceW : spaceW;
		float y = (i % 5 + 1) * (tileH + spaceH);
		tap(board, x + tileW / 2, y + tileH / 2);
	}

	@Test
	public void gamePickedPhotosStartAGame() throws Exception {
		String[] photos = addPhotos(5);
		File oldGallery = new File(Environment.getExternalStorageDirectory(), GameConstant.OLD_HOME_GALLERY_DIR);
		oldGallery.mkdirs();
		// The old gallery folder gets one .jpg file and one other file. Opening ChooseBoardSize is
		// expected to delete only the .jpg file.
		new File(oldGallery, "old.jpg").createNewFile();
		new File(oldGallery, "notes.txt").createNewFile();
		ActivityController<ChooseBoardSize> choose = Robolectric.buildActivity(ChooseBoardSize.class).setup();
		assertFalse(new File(oldGallery, "old.jpg").exists());
		assertTrue(new File(oldGallery, "notes.txt").exists());
		tapBoard(choose, 0);
		Intent game = shadowOf(choose.get()).getNextStartedActivity();
		assertEquals(Game.class.getName(), game.getComponent().getClassName());
		String[] chosen = game.getStringArrayExtra("PHOTOS_GALLERY");
		// Board 0 takes two photos, which must be distinct and come from the album.
		assertEquals(2, chosen.length);
		assertNotEquals(chosen[0], chosen[1]);
		assertTrue(Arrays.asList(photos).containsAll(Arrays.asList(chosen)));
		choose.pause().stop().destroy();
	}

	/** The intent that ChooseBoardSize and ListCameraPhotos start Game with. */
	static Intent gameIntent(int boardSize, String[] photos) {
		// These extra keys are the ones that Game reads: the board size and the photo paths.
		return new Intent(RuntimeEnvironment.getApplication(), Game.class)
				.putExtra("GAME_BOARD_SIZE", boardSize).putExtra("PHOTOS_GALLERY", photos);
	}

	static ActivityController<Game> startGame(int boardSize, String[] photos) throws Exception {
		return startGame(gameIntent(boardSize, photos));
	}

	static ActivityController<Game> startGame(Intent intent) throws Exception {
		ActivityController<Game> game = Robolectric.buildActivity(Game.class, intent).setup();
		ThreadMemoryView view = field(game.get(), "mThreadView");
		// bMemoryFamilyGameStarted becomes true only after the photos load, so callers can start
		// tapping right away.
		waitFor("the photos to load", () -> field(view, "bMemoryFamilyGameStarted"));
		return game;
	}

	/** Waits until the animation thread has taken every tap and finished every tile. */
	static void waitUntilSettled(Game game) throws InterruptedException {
		Object anim = field(game, "mAnimTileThread");
		// vInpMemTile holds taps not yet taken and vAnimMemTile holds tiles still animating. The
		// game is settled only when both are empty.
		waitFor("the animations", () -> ((Vector<?>) field(anim, "vInpMemTile")).isEmpty()
				&& ((Vector<?>) field(anim, "vAnimMemTile")).isEmpty());
	}

	static void tapTile(ThreadMemoryView view, TileMemory tile) {
		// The 2-pixel offset from the tile's top-left corner keeps the tap inside that tile.
		tap(view, tile.getX() + 2, tile.getY() + 2);
	}

	@Test
	public void twoByTwoGamePlayedToGameOverAndRestarted() throws Exception {
		// GAME_MEM_TYPE 1 is expected back unchanged in the GameOver intent.
		ActivityController<Game> game = startGame(gameIntent(0, addPhotos(2)).putExtra("GAME_MEM_TYPE", 1));
		ThreadMemoryView view = field(game.get(), "mThreadView");
		assertEquals(2, (int) field(view, "mLoadingPictureNo"));
		assertEquals(254, (int) field(view, "alfaCameraGameNotStartedYet"));
		TileMemory[][] tm = field(view, "tm");
		// a and b hide the same photo, c and d the other one
		List<TileMemory> others = new ArrayList<>();
		for (TileMemory[] row : tm)
			for (TileMemory t : row)
				others.add(t);
		TileMemory a = others.remove(0);
		// List.sort is stable, and false sorts before true, so a's twin comes first and the other
		// pair keeps its order. For example, with idents [5,7,5,7], a=5 and the rest [7,5,7]
		// become [5,7,7].
		others.sort(Comparator.comparing(t -> t.mIdent != a.mIdent));
		TileMemory b = others.get(0), c = others.get(1), d = others.get(2);
		// a mismatch covers both again
		tapTile(view, a);
		tapTile(view, c);
		waitUntilSettled(game.get());
		assertEquals(0, a.mAnimationIndex);
		assertEquals(0, c.mAnimationIndex);
		waitFor("the tries", () -> (int) field(view, "mGameTries") == 1);
		// A mismatch adds one try but leaves all four tiles on the board.
		assertEquals(4, (int) field(view, "mLeftUncovered"));
		// a match leaves the board
		tapTile(view, a);
		tapTile(view, b);
		waitUntilSettled(game.get());
		// A matched tile ends its animation at 255.
		assertEquals(255, b.mAnimationIndex);
		waitFor("Left 2", () -> (int) field(view, "mLeftUncovered") == 2);
		tapTile(view, c);
		tapTile(view, d);
		waitFor("game over", () -> shadowOf(game.get()).peekNextStartedActivityForResult() != null);
		Intent over = shadowOf(game.get()).getNextStartedActivityForResult().intent;
		assertEquals(GameOver.class.getName(), over.getComponent().getClassName());
		// One mismatch plus two matches give 3 tries.
		assertEquals(3, over.getIntExtra("GAME_TRY_CARD", 0));
		assertEquals(1, over.getIntExtra("GAME_MEM_TYPE", 0));
		assertNotNull(over.getStringExtra("GAME_TIMER"));

		ActivityController<GameOver> gameOver = Robolectric.buildActivity(GameOver.class, over).setup();
		View overView = content(gameOver.get());
		// A tap at 24% of the width and 94% of the height, near the bottom of the game-over
		// screen, finishes that screen. Its result is then passed back to the game by hand.
		tap(overView, overView.getWidth() * 0.24f, overView.getHeight() * 0.94f);
		assertTrue(gameOver.get().isFinishing());
		shadowOf(game.get()).receiveResult(over, Activity.RESULT_OK, shadowOf(gameOver.get()).getResultIntent());
		// The new deal reuses the same tile objects, so the tm array read earlier shows every tile
		// covered again.
		waitFor("the new deal", () -> (int) field(view, "mLeftUncovered") == 4);
		for (TileMemory[] row : tm)
			for (TileMemory t : row)
				assertEquals(0, t.mAnimationIndex);
		gameOver.pause().stop().destroy();
		// Back on the game-over screen closes the game
		gameOver = Robolectric.buildActivity(GameOver.class, over).setup();
		overView = content(gameOver.get());
		// A tap at 75% of the width finishes the game-over screen, and its result makes the game
		// finish too.
		tap(overView, overView.getWidth() * 0.75f, overView.getHeight() * 0.94f);
		shadowOf(game.get()).receiveResult(over, Activity.RESULT_OK, shadowOf(gameOver.get()).getResultIntent());
		assertTrue(game.get().isFinishing());
		game.pause().stop().destroy();
		gameOver.pause().stop().destroy();
	}

	@Test
	public void playerPickedPhotosStartAGame() throws Exception {
		String[] photos = addPhotos(4);
		ActivityController<ChooseBoardSize> choose = Robolectric.buildActivity(ChooseBoardSize.class).setup();
		// With this menu option chosen, a board tap opens ListCameraPhotos instead of starting
		// Game.
		shadowOf(choose.get()).clickMenuItem(ChooseBoardSize.SELECT_IMAGES_BY_USER_OPTION);
		tapBoard(choose, 1);
		Intent list = shadowOf(choose.get()).getNextStartedActivity();
		assertEquals(ListCameraPhotos.class.getName(), list.getComponent().getClassName());
		choose.pause().stop().destroy();

		ActivityController<ListCameraPhotos> pick = Robolectric.buildActivity(ListCameraPhotos.class, list).setup();
		ListCameraPhotos activity = pick.get();
		ListView rows = activity.getListView();
		waitFor("the photo rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
		rows.measure(0, 0);
		rows.layout(0, 0, 320, 2000);
		assertNotNull(activity.getActionBar());
		View done = activity.findViewById(R.id.btnDone);
		// a tap on a row's picture, beside its box, chooses nothing
		tap(rows, 20, 20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Left Pictures: 3", ((TextView) activity.findViewById(R.id.txtleftPhotos)).getText().toString());
		// a click on the row itself (as accessibility makes it) checks its box
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.check)).isChecked());
		// The done button is enabled only when exactly three boxes are checked. A fourth check
		// disables it again.
		for (int i = 1; i < 3; i++) {
			assertFalse(done.isEnabled());
			((CheckBox) rows.getChildAt(i).findViewById(R.id.check)).performClick();
		}
		assertTrue(done.isEnabled());
		((CheckBox) rows.getChildAt(3).findViewById(R.id.check)).performClick();
		assertFalse(done.isEnabled());
		((CheckBox) rows.getChildAt(3).findViewById(R.id.check)).performClick();
		done.performClick();
		Intent game = shadowOf(activity).getNextStartedActivity();
		assertEquals(Game.class.getName(), game.getComponent().getClassName());
		assertEquals(1, game.getIntExtra("GAME_BOARD_SIZE", -1));
		// The chosen photos are passed on in album order.
		assertArrayEquals(Arrays.copyOf(photos, 3), game.getStringArrayExtra("PHOTOS_GALLERY"));
		pick.pause().stop().destroy();
	}

	@Test
	public void privateGalleryKeepsScaledCopiesAndReadsThem() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putBoolean("MyPrivateGameGallery_Key", true).putString("Major_Size_Picture_Key", "2").commit();
		String[] photos = addPhotos(2);
		ActivityController<Game> game = startGame(0, photos);
		File dir = new File(Environment.getExternalStorageDirectory(), GameConstant.NEW_HOME_GALLERY_DIR);
		File copy = new File(dir, new File(photos[0]).getName());
		assertTrue(copy.exists());
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(copy.getPath(), size);
		assertTrue(size.outWidth >= 100 && size.outWidth < 640);
		game.pause().stop().destroy();
		// The modification time is recorded to check that the second game reads the copy without
		// writing it again.
		long written = copy.lastModified();

		game = startGame(0, photos);
		ThreadMemoryView view = field(game.get(), "mThreadView");
		Bitmap[] tiles = field(view, "TilesGallery");
		Bitmap decoded = shadowOf(tiles[0]).getCreatedFromBitmap();
		// The tile bitmap is created from a bitmap decoded from the copy's path, not from the
		// album photo.
		assertEquals(copy.getPath(), shadowOf(decoded).getCreatedFromPath());
		assertEquals(written, copy.lastModified());
		game.pause().stop().destroy();
	}

	/** A media provider with no photo album: its queries answer null. */
	static class NoAlbum extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void photoListWithoutAnAlbumSaysSoAndCloses() {
		// This replaces the media store provider, so the photo query gets null.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new NoAlbum());
		// Only create() runs, so the toast and the finish must both happen in onCreate.
		ListCameraPhotos pick = Robolectric.buildActivity(ListCameraPhotos.class,
				new Intent().putExtra("GAME_BOARD_SIZE", 0)).create().get();
		assertEquals("Camera Photo Album is not exist", ShadowToast.getTextOfLatestToast());
		assertTrue(pick.isFinishing());
	}

	@Test
	public void tooFewPhotosForTheBoardGiveTheAlert() throws Exception {
		// A single photo is below the two that board 0 needs, so an alert appears and no activity
		// is started.
		addPhotos(1);
		ActivityController<ChooseBoardSize> choose = Robolectric.buildActivity(ChooseBoardSize.class).setup();
		tapBoard(choose, 0);
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(message.contains("at least 2 pictures"));
		assertTrue(message.contains("only 1 pictures"));
		assertNull(shadowOf(choose.get()).getNextStartedActivity());
		choose.pause().stop().destroy();
	}

	@Test
	public void gameWithTooFewPhotosShowsTheErrorWhoseOkClosesTheGame() throws Exception {
		ActivityController<Game> game = Robolectric.buildActivity(Game.class, gameIntent(0, addPhotos(1))).setup();
		// Game started with too few photos opens the error dialog for result instead of a board.
		Intent error = shadowOf(game.get()).getNextStartedActivityForResult().intent;
		ErrorDialogMsg dialog = Robolectric.buildActivity(ErrorDialogMsg.class, error).setup().get();
		assertEquals("Error - Missing Images for Game",
				((TextView) dialog.findViewById(R.id.txtErrorTitle)).getText().toString());
		dialog.findViewById(R.id.btnOK).performClick();
		shadowOf(game.get()).receiveResult(error, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
		assertTrue(game.get().isFinishing());
	}

	@Test
	public void dPadMovesTheRedrawnHighlightAndTheCentreKeyUncovers() throws Exception {
		ActivityController<Game> game = startGame(0, addPhotos(2));
		ThreadMemoryView view = field(game.get(), "mThreadView");
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		// The invalidation flag is cleared after the first move, so the assertion checks that the
		// down move alone redraws the view.
		shadowOf(view).clearWasInvalidated();
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		assertTrue(shadowOf(view).wasInvalidated());
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		// Right and then down move the highlight from the first tile to tm[1][1], which the centre
		// key uncovers.
		TileMemory tile = ((TileMemory[][]) field(view, "tm"))[1][1];
		waitFor("the uncovered tile", () -> tile.mAnimationIndex == ThreadMemoryView.BASE_PICTURE_PERCENT_IND);
		game.pause().stop().destroy();
	}

	static long animationThreads() {
		// Counts the live threads that are inside ThreadAnimTileMemory.run.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(f -> f.getClassName().equals(ThreadAnimTileMemory.class.getName()) && f.getMethodName().equals("run")))
				.count();
	}

	@Test
	public void aGameRunsOneAnimationThreadUntilPaused() throws Exception {
		ActivityController<Game> game = startGame(0, addPhotos(2));
		assertEquals(1, animationThreads());
		game.pause();
		// The check comes right after pause, so pause must end the animation thread before it
		// returns.
		assertEquals(0, animationThreads());
		game.stop().destroy();
	}

	@Test
	public void quarterCoverFrameIsDrawn() throws Exception {
		ActivityController<Game> game = startGame(0, addPhotos(2));
		ThreadMemoryView view = field(game.get(), "mThreadView");
		// Pausing stops the threads, so the animation indexes set below stay as set while the view
		// is drawn.
		game.pause();
		for (TileMemory[] row : (TileMemory[][]) field(view, "tm"))
			for (TileMemory t : row)
				t.mAnimationIndex = ThreadMemoryView.COVERED_25_PERCENT_IND_IMG;
		Bitmap[] covers = field(view, "BitmapCovered");
		Canvas canvas = new Canvas(
				Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		// The shadow canvas records the bitmaps that were drawn. The quarter-covered image must be
		// among them.
		assertTrue(shadowOf(canvas).getDescription().contains(shadowOf(covers[ThreadMemoryView.COVERED_25_PERCENT_IND_IMG]).getDescription()));
		game.stop().destroy();
	}
}
