/*
 * Drives the turtle and arena views through their activities under Robolectric on a 640 by 360 dp
 * landscape screen, checking selection, pair removal, end states, resume, menu options, music,
 * banner loading and which tiles are free. Most tests first write a board to the shared "mahjong"
 * preferences with save, then start the activity, which resumes that board, and use tap to touch a
 * tile's centre. STATE and isBottomRowCleared are static, so each assertion reads what the latest
 * deal or move left there.
 */
package com.soldebex.mahjong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Jobs 6-13: the game views, driven through their activities. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class MahJongViewTest {

	/**
	 * Same file and mode as the view's own preferences, so boards and flags written here are what
	 * the view reads when it starts.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("mahjong", Context.MODE_PRIVATE);

	/**
	 * The activity last built by start, kept to click its menu items and to check whether it is
	 * finishing.
	 */
	private Activity activity;

	/** Saves a turtle board holding the given faces at the given slots, to be resumed. */
	private void save(int... slotFace) {
		// 144 is the turtle's slot count, and the view's start only reads a saved board of exactly
		// that length; any other length makes it deal instead.
		char[] board = new char[144];
		// '@' is one below 'A', so every slot not listed reads back as face -1, an empty slot.
		Arrays.fill(board, '@');
		for (int i = 0; i < slotFace.length; i += 2) {
			board[slotFace[i]] = (char) ('A' + slotFace[i + 1]);
		}
		// The key is the turtle view's simple class name, the key its start and update use for the
		// board.
		prefs.edit().putBoolean("isNewGame", false).putString("MahJongView", new String(board)).commit();
	}

	/** Starts the activity and lets its poll run. */
	private MahJongView start(Class<? extends Activity> type) {
		activity = Robolectric.buildActivity(type).setup().get();
		// Idling 400 ms of main-looper time lets work posted within that time run before the view
		// is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// Each activity holds its view under its own id, so this gives the turtle for MahJong and
		// the arena otherwise.
		return activity.findViewById(type == MahJong.class ? R.id.MahJongView : R.id.Arena);
	}

	/** Taps the middle of the slot. */
	private static void tap(MahJongView game, int i) {
		RectF r = game.rect(i);
		// Tiles are 2 units wide on a 2-unit spacing, so the centre hits only this tile in its
		// layer; onTouchEvent scans from the highest index, so a higher tile drawn over it would
		// take the touch.
		game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
	}

	@Test
	public void tapsSelectFreeTilesAndRemoveMatchingPairs() {
		// Row 0 is full: slot 0 (face 0) and slot 11 (face 1) are its free ends; slot 84 (face 0) stands alone.
		save(0, 0, 1, 1, 2, 2, 3, 2, 4, 2, 5, 2, 6, 2, 7, 2, 8, 2, 9, 2, 10, 2, 11, 1, 84, 0);
		MahJongView game = start(MahJong.class);
		// Slot 1 has filled slots 0 and 2 on both sides, so isFree fails and nothing is selected.
		tap(game, 1);
		assertEquals(-1, game.selected);
		tap(game, 0);
		assertEquals(0, game.selected);
		// Face 1 does not match face 0, so the selection moves to slot 11 and nothing is removed.
		tap(game, 11);
		assertEquals(11, game.selected);
		tap(game, 0);
		// Slot 84 is free and holds face 0 like the selected slot 0, so both become -1 and update
		// saves the board with '@' at 84.
		tap(game, 84);
		assertEquals(-1, game.face[0]);
		assertEquals(-1, game.face[84]);
		assertEquals(-1, game.selected);
		assertEquals('@', prefs.getString("MahJongView", "").charAt(84));
		// Slots 1 and 11 still hold face 1 and slot 1's left side is now open, so one free pair
		// remains and STATE stays 0.
		assertEquals(0, MahJongView.STATE);
	}

	@Test
	public void gameEndsWhenWonOrWhenNoFreePairIsLeftAndTheNextTapCloses() {
		save(0, 0, 11, 0);
		MahJongView game = start(MahJong.class);
		tap(game, 0);
		tap(game, 11);
		// No tiles are left, so update sets STATE to 4.
		assertEquals(4, MahJongView.STATE);
		// The view ignores this tap because STATE is not 0; the test expects the activity to be
		// finishing after it.
		tap(game, 0);
		assertTrue(activity.isFinishing());

		// Slot 1 sits between slots 0 and 2, so its match in slot 0 has no free partner.
		save(0, 0, 1, 0, 2, 1);
		game = start(MahJong.class);
		// Update counts a pair only when both tiles are free, so it finds 0 and STATE is 5
		// straight after the resume, before any tap.
		assertEquals(5, MahJongView.STATE);
		game.Restart();
		// Restart deals a full board, which puts STATE back to 0.
		assertEquals(0, MahJongView.STATE);
	}

	@Test
	public void startedGameStoresItsKindForResume() {
		prefs.edit().putBoolean("isNewGame", true).commit();
		// 2 means onSizeChanged ran start without an exception.
		assertEquals(2, start(MahJong.class).isNoException);
		assertFalse(prefs.getBoolean("isNewGame", true));
		// The stored game kind is 0 for the turtle and 1 for the arena; MenuTest's resume test
		// reads the same key.
		assertEquals(0, prefs.getInt("game", -1));
		prefs.edit().putBoolean("isNewGame", true).commit();
		assertEquals(2, start(ArenaActivity.class).isNoException);
		assertEquals(1, prefs.getInt("game", -1));
	}

	@Test
	public void resumeRestoresTheSavedBoard() {
		int[] dealt = start(MahJong.class).face.clone();
		// The first start leaves isNewGame false, so the second start reads back the board the
		// first one saved.
		assertArrayEquals(dealt, start(MahJong.class).face);
		prefs.edit().putBoolean("isNewGame", true).commit();
		// A fresh shuffle is expected not to reproduce the earlier order.
		assertFalse(Arrays.equals(dealt, start(MahJong.class).face));
	}

	@Test
	public void optionsToggleAndPersistTheirSettings() {
		save(0, 0, 11, 0);
		MahJongView game = start(MahJong.class);
		tap(game, 0);
		// The new game item deals afresh, which clears the selection made by the tap.
		shadowOf(activity).clickMenuItem(R.id.newgame);
		assertEquals(-1, game.selected);
		// Stripping '@' still leaves 144 characters, so every slot of the new deal holds a face.
		assertEquals(144, prefs.getString("MahJongView", "").replace("@", "").length());
		shadowOf(activity).clickMenuItem(R.id.pairs);
		shadowOf(activity).clickMenuItem(R.id.time);
		shadowOf(activity).clickMenuItem(R.id.sound);
		assertTrue(game.isShowPairCount && game.isShowTime && game.isSoundOff);
		assertTrue(prefs.getBoolean("paircount", false) && prefs.getBoolean("showtime", false)
				&& prefs.getBoolean("soundoff", false));
		// The screen item must leave the activity open, unlike returnmenu below.
		shadowOf(activity).clickMenuItem(R.id.screen);
		assertFalse(activity.isFinishing());
		shadowOf(activity).clickMenuItem(R.id.returnmenu);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void musicLoopsWhileSoundIsOnAndIsReleasedOnMute() {
		Context context = RuntimeEnvironment.getApplication();
		// ShadowMediaPlayer needs media info for a data source before a player on it can be
		// prepared; this registers a 1000 ms clip with no preparation delay for the music
		// resource's URI.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context,
				Uri.parse("android.resource://com.soldebex.mahjong/" + R.raw.music)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		MahJongView game = start(MahJong.class);
		assertTrue(game.music.isPlaying() && game.music.isLooping());
		shadowOf(activity).clickMenuItem(R.id.sound);
		// Turning sound off releases the player and clears the field, as musicRelease does.
		assertNull(game.music);
	}

	@Test
	public void bannerLoadsOnceAfterTheBottomRowIsCleared() {
		save(0, 0, 11, 0);
		MahJongView game = start(MahJong.class);
		// Only row 0 holds tiles and the turtle's lowest row is 14, so update finds the bottom row
		// empty.
		assertTrue(MahJongView.isBottomRowCleared);
		AdView adView = activity.findViewById(R.id.adView);
		assertNull(adView.request);
		// Slot 5 is empty here, so the tap changes nothing on the board, yet a banner request is
		// expected after it.
		tap(game, 5);
		AdRequest request = adView.request;
		assertNotNull(request);
		tap(game, 5);
		// The second tap keeps the same request object, so the banner loads only once.
		assertSame(request, adView.request);
		game.Restart();
		// A full deal fills row 14 again.
		assertFalse(MahJongView.isBottomRowCleared);
	}

	@Test
	public void arenaDealsItsBlockAndRing() {
		prefs.edit().putBoolean("isNewGame", true).commit();
		MahJongView game = start(ArenaActivity.class);
		// The arena's 132 slots get faces i / 4, from 0 to 32, so 33 counters each expect 4.
		int[] count = new int[33];
		int free = 0;
		for (int i = 0; i < game.face.length; i++) {
			count[game.face[i]]++;
			free += game.isFree(i) ? 1 : 0;
		}
		assertEquals(132, game.face.length);
		assertTrue(Arrays.stream(count).allMatch(n -> n == 4));
		// Only the ring's ends and sides are free: the block under it is covered or closed in.
		assertEquals(16, free);
	}

	@Test
	public void turtleHalfOffsetTilesBlockAndCoverTheirNeighbours() {
		MahJongView game = start(MahJong.class);
		int free = 0;
		for (int i = 0; i < 144; i++) {
			free += game.isFree(i) ? 1 : 0;
		}
		// 35 is 14 on the ground layer, the 12 and 8 row ends of layers 1 and 2, none of layer 3,
		// and the top tile.
		assertEquals(35, free);
		// The single tiles at row 3.5: x 0 is free, x 13 is held by x 12 and x 14.
		assertTrue(game.isFree(84) && !game.isFree(85) && game.isFree(86));
		game.face[86] = -1;
		assertTrue(game.isFree(85));
		// The top tile covers all four of layer 3 and is picked before them.
		for (int i = 139; i < 143; i++) {
			// Slot 143 at x 13, y 7 is 1 half tile from each layer-3 slot in both directions, so
			// it lies over each of them.
			assertFalse(game.isFree(i));
		}
		// The touch scan starts at the highest index, so the top tile takes a tap at its own
		// centre.
		tap(game, 143);
		assertEquals(143, game.selected);
		game.face[143] = -1;
		// Slot 139, at x 12, y 6, has no layer-3 tile to its left, so it frees once the top tile
		// is gone.
		assertTrue(game.isFree(139));
	}
}
