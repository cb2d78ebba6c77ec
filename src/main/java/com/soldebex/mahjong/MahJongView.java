package com.soldebex.mahjong;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * The Class MahJongView: the game on the turtle layout.
 */
public class MahJongView extends View {

	/** The turtle, as rectangles of tiles: layer, first and last column, first and last row, in half tiles. */
	private static final int[][] TURTLE = { { 0, 2, 24, 0, 0 }, { 0, 6, 20, 2, 2 }, { 0, 4, 22, 4, 4 },
			{ 0, 2, 24, 6, 8 }, { 0, 4, 22, 10, 10 }, { 0, 6, 20, 12, 12 }, { 0, 2, 24, 14, 14 },
			{ 0, 0, 0, 7, 7 }, { 0, 26, 28, 7, 7 }, { 1, 8, 18, 2, 12 }, { 2, 10, 16, 4, 10 },
			{ 3, 12, 14, 6, 8 }, { 4, 13, 13, 7, 7 } };

	/** The suit colours of the labels. */
	private static final int[] SUIT_COLOURS = { 0xff1565c0, 0xff2e7d32, 0xffc62828, 0xff6a1b9a };

	/** The game state: 0 playing, 4 won, 5 no free pair left. */
	public static int STATE;

	/** Whether the lowest row on screen is empty. */
	public static boolean isBottomRowCleared;

	/** 0 until the game starts, 2 once it has, 1 when the start failed. */
	public int isNoException;

	/** The show pair count. */
	public boolean isShowPairCount;

	/** The show time. */
	public boolean isShowTime;

	/** The sound off. */
	public boolean isSoundOff;

	/** The required orientation. */
	public boolean isRequiredOrientation;

	/** The slots: column, row and layer of each, in half tiles. */
	final int[][] slot;

	/** The face in each slot, or -1 when the slot is empty. */
	final int[] face;

	/** The selected slot, or -1. */
	int selected = -1;

	/** The music. */
	MediaPlayer music;

	/** The lowest row on screen. */
	private int bottom;

	/** The board's width in half tiles. */
	private int width;

	/** The number of free matching pairs. */
	private int pairs;

	/** The time of the deal. */
	private long startTime;

	/** The half tile width, and the board's left and top edges, in pixels. */
	private float unit, left, top;

	/** The paint. */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** The random. */
	private final Random random = new Random();

	/** The prefs. */
	private final SharedPreferences prefs;

	public MahJongView(Context context, AttributeSet attrs) {
		super(context, attrs);
		prefs = context.getSharedPreferences("mahjong", Context.MODE_PRIVATE);
		ArrayList<int[]> slots = new ArrayList<int[]>();
		for (int[] r : layout()) {
			for (int y = r[3]; y <= r[4]; y += 2) {
				for (int x = r[1]; x <= r[2]; x += 2) {
					slots.add(new int[] { x, y, r[0] });
					bottom = Math.max(bottom, y);
					width = Math.max(width, x + 2);
				}
			}
		}
		slot = slots.toArray(new int[0][]);
		face = new int[slot.length];
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** The layout of this game. */
	protected int[][] layout() {
		return TURTLE;
	}

	/** Whether the activity starts a new game. */
	protected boolean isNewGame() {
		return MahJong.isNewGame;
	}

	/* (non-Javadoc)
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		unit = Math.min(w / (width + 2f), h / (bottom + 6f) / 1.3f);
		left = (w - width * unit) / 2;
		top = h - (bottom + 3f) * unit * 1.3f;
		// The view is laid out after the activity's onResume, which has read isNewGame.
		if (isNoException == 0) {
			try {
				start(!isNewGame());
				isNoException = 2;
			} catch (Exception e) {
				isNoException = 1;
			}
		}
	}

	/** Deals anew, or puts back the saved board of this layout when resuming. */
	private void start(boolean isResumed) {
		String board = isResumed ? prefs.getString(getClass().getSimpleName(), "") : "";
		for (int i = 0; i < face.length; i++) {
			if (board.length() == face.length) {
				face[i] = board.charAt(i) - 'A';
			} else {
				int j = random.nextInt(i + 1);
				face[i] = face[j];
				face[j] = i / 4;
			}
		}
		selected = -1;
		startTime = SystemClock.elapsedRealtime();
		musicRelease();
		if (!isSoundOff) {
			music = MediaPlayer.create(getContext(), R.raw.music);
			if (music != null) {
				music.setLooping(true);
				music.start();
			}
		}
		update();
	}

	/** Deals a new game. */
	public void Restart() {
		start(false);
	}

	/** Stops and releases the music. */
	public void musicRelease() {
		if (music != null) {
			music.stop();
			music.release();
			music = null;
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		musicRelease();
	}

	/* (non-Javadoc)
	 * @see android.view.View#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Focus comes back when the options menu closes: the toggled counters show at once.
		invalidate();
	}

	/** Whether no higher tile lies over the slot and its left or right side is open. */
	boolean isFree(int i) {
		boolean isLeftOpen = true, isRightOpen = true;
		for (int j = 0; j < face.length; j++) {
			int dx = slot[j][0] - slot[i][0], dz = slot[j][2] - slot[i][2];
			if (face[j] < 0 || Math.abs(slot[j][1] - slot[i][1]) >= 2) {
				continue;
			}
			if (dz > 0 && Math.abs(dx) < 2) {
				return false;
			}
			isLeftOpen &= dz != 0 || dx != -2;
			isRightOpen &= dz != 0 || dx != 2;
		}
		return isLeftOpen || isRightOpen;
	}

	/** Saves the board and works out the pairs, the state and the bottom row after a deal or a move. */
	private void update() {
		StringBuilder board = new StringBuilder();
		int tiles = 0;
		pairs = 0;
		isBottomRowCleared = true;
		for (int i = 0; i < face.length; i++) {
			board.append((char) ('A' + face[i]));
			if (face[i] >= 0) {
				tiles++;
				isBottomRowCleared &= slot[i][1] != bottom;
				boolean isOpen = isFree(i);
				for (int j = i + 1; isOpen && j < face.length; j++) {
					if (face[j] == face[i] && isFree(j)) {
						pairs++;
					}
				}
			}
		}
		STATE = tiles == 0 ? 4 : pairs == 0 ? 5 : 0;
		prefs.edit().putString(getClass().getSimpleName(), board.toString()).commit();
		invalidate();
	}

	/** The tile's place on screen, higher layers shifted up and left. */
	RectF rect(int i) {
		float x = left + (slot[i][0] - slot[i][2] / 2f) * unit, y = top + (slot[i][1] * 1.3f - slot[i][2] / 2f) * unit;
		return new RectF(x, y, x + 2 * unit, y + 2.6f * unit);
	}

	/* (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_DOWN || STATE != 0) {
			return true;
		}
		// The topmost tile under the finger is the last one drawn there.
		for (int i = face.length - 1; i >= 0; i--) {
			if (face[i] >= 0 && rect(i).contains(event.getX(), event.getY())) {
				if (isFree(i)) {
					if (selected >= 0 && selected != i && face[selected] == face[i]) {
						face[selected] = face[i] = -1;
						selected = -1;
						update();
					} else {
						selected = i;
						invalidate();
					}
				}
				break;
			}
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xff1b5e20);
		paint.setTextSize(unit);
		for (int i = 0; i < face.length; i++) {
			if (face[i] >= 0) {
				RectF r = rect(i);
				paint.setColor(0xff8d6e63);
				canvas.drawRoundRect(r.left + unit / 4, r.top + unit / 4, r.right + unit / 4, r.bottom + unit / 4,
						unit / 3, unit / 3, paint);
				paint.setColor(i == selected ? 0xffffd54f : 0xfffff8e1);
				canvas.drawRoundRect(r, unit / 3, unit / 3, paint);
				paint.setColor(SUIT_COLOURS[face[i] / 9]);
				canvas.drawText("DBCH".charAt(face[i] / 9) + "" + (face[i] % 9 + 1), r.centerX(),
						r.centerY() + unit / 3, paint);
			}
		}
		String text = STATE == 4 ? getContext().getString(R.string.won)
				: STATE == 5 ? getContext().getString(R.string.lost) : "";
		if (isShowPairCount) {
			text += "  " + getContext().getString(R.string.pair_count, pairs);
		}
		if (isShowTime) {
			long s = (SystemClock.elapsedRealtime() - startTime) / 1000;
			text += String.format("  %d:%02d", s / 60, s % 60);
			postInvalidateDelayed(1000);
		}
		paint.setColor(0xffffffff);
		paint.setTextSize(unit * 1.3f);
		canvas.drawText(text, getWidth() / 2, unit * 2, paint);
	}
}
