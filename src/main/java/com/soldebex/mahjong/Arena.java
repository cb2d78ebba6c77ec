package com.soldebex.mahjong;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The Class Arena: the game on the arena layout.
 */
public class Arena extends MahJongView {

	/** The arena: a 12 x 8 block and its outer ring on top, as in MahJongView's layout. */
	private static final int[][] ARENA = { { 0, 0, 22, 0, 14 }, { 1, 0, 22, 0, 0 }, { 1, 0, 22, 14, 14 },
			{ 1, 0, 0, 2, 12 }, { 1, 22, 22, 2, 12 } };

	public Arena(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/* (non-Javadoc)
	 * @see com.soldebex.mahjong.MahJongView#layout()
	 */
	@Override
	protected int[][] layout() {
		return ARENA;
	}

	/* (non-Javadoc)
	 * @see com.soldebex.mahjong.MahJongView#isNewGame()
	 */
	@Override
	protected boolean isNewGame() {
		return ArenaActivity.isNewGame;
	}
}
