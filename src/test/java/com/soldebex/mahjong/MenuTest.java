/*
 * Checks the launcher Menu and the LayerSelector under Robolectric by clicking buttons and reading
 * the next started activity, the shared "mahjong" preferences and the toasts shown. JUnit makes a
 * new instance for each test method, so each test gets a freshly built Menu. The tests expect new
 * game to set isNewGame and open the selector, the selector to open the chosen layout and finish,
 * and resume to open the stored game kind.
 */
package com.soldebex.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-5: the menu and the layout selector. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private final Menu menu = Robolectric.buildActivity(Menu.class).setup().get();

	private final SharedPreferences prefs = menu.getSharedPreferences("mahjong", Context.MODE_PRIVATE);

	/** Clicks the view and gives the class of the activity that it started. */
	private static String click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// getNextStartedActivity returns and removes the oldest intent the activity started, so
		// repeated clicks on one activity each read their own intent.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void menuOpensFullScreenWithLabelledButtonsAndBanner() {
		for (int id : new int[] { R.id.button_newgame, R.id.button_oldgame, R.id.button_quit }) {
			assertFalse(((Button) menu.findViewById(id)).getText().toString().isEmpty());
		}
		// A non-null request shows the banner's loadAd ran while the menu was set up.
		assertNotNull(((AdView) menu.findViewById(R.id.adView)).request);
		assertTrue((menu.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void newGameStoresIsNewGameAndOpensSelector() {
		prefs.edit().putBoolean("isNewGame", false).commit();
		assertEquals(LayerSelector.class.getName(), click(menu, R.id.button_newgame));
		assertTrue(prefs.getBoolean("isNewGame", false));
	}

	@Test
	public void selectorOpensTheChosenGameAndFinishes() {
		LayerSelector selector = Robolectric.buildActivity(LayerSelector.class).setup().get();
		assertEquals(MahJong.class.getName(), click(selector, R.id.button_turtle));
		assertTrue(selector.isFinishing());
		selector = Robolectric.buildActivity(LayerSelector.class).setup().get();
		assertEquals(ArenaActivity.class.getName(), click(selector, R.id.button_arena));
		assertTrue(selector.isFinishing());
	}

	@Test
	public void resumeOpensTheStoredGame() {
		// With no "game" stored, resume opens the turtle game and stores isNewGame false.
		assertEquals(MahJong.class.getName(), click(menu, R.id.button_oldgame));
		assertFalse(prefs.getBoolean("isNewGame", true));
		prefs.edit().putInt("game", 1).commit();
		// A stored game of 1 selects the arena.
		assertEquals(ArenaActivity.class.getName(), click(menu, R.id.button_oldgame));
	}

	@Test
	public void soundButtonFlipsSoundOffAndToastsOnlyWhenMuting() {
		// The button with id button_quit toggles the stored soundoff flag.
		menu.findViewById(R.id.button_quit).performClick();
		assertTrue(prefs.getBoolean("soundoff", false));
		assertEquals(menu.getString(R.string.muted), ShadowToast.getTextOfLatestToast());
		menu.findViewById(R.id.button_quit).performClick();
		assertFalse(prefs.getBoolean("soundoff", true));
		// Only the muting click shows a toast, so the count stays at 1 after unmuting.
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
