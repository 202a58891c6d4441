package com.briladex.mypet5;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

/**
 * Match-three on an 8x8 board within a 60 second round. Tap a candy, then a neighbour, to swap
 * them; lines of three or more clear, the candies above fall and new ones drop in. A line of four
 * or more leaves a striped candy, which clears its whole row when it is cleared.
 */
public class GameCandy extends GameHandler {

	// board[col][row], row 0 at the bottom. A cell holds a kind 0..5, kind + STRIPED, or EMPTY.
	static final int COLS = 8, ROWS = 8, KINDS = 6, STRIPED = 10, EMPTY = -1;
	// Cell (c, r) covers x BOARD_X + c * CELL, y BOARD_Y + r * CELL, CELL wide and high.
	static final int CELL = 56, BOARD_X = 16, BOARD_Y = 80;
	static final int BAR_Y = 544, BAR_H = 24;
	static final float ROUND_TIME = 60, GAME_OVER_TIME = 2, FALL_SPEED = 800;

	Game game;
	SpriteBatch batch;
	Assets a;
	OrthographicCamera cam;

	Random gen = new Random();
	Circle playCirc = new Circle(328, 247, 50);
	Circle closeCirc = new Circle(140, 247, 50);
	Circle exitCirc = new Circle(443, 632, 34);

	float x, y, delta;
	boolean justTouched, isTouched, instructions;
	float instrAlpha, timeLeft, gameOverT;
	int score, record;

	int[][] board = new int[COLS][ROWS];
	// Pixels each candy is still drawn above its cell while it falls.
	float[][] drop = new float[COLS][ROWS];
	boolean[][] clear = new boolean[COLS][ROWS];
	// Kind of the striped candy a long line leaves in a cell, or EMPTY.
	int[][] newStripe = new int[COLS][ROWS];

	int selCol = -1, selRow = -1;
	// Clears after the first one in the current move; the first cascade plays candyComboS[0].
	int chain;
	boolean cascading;

	Array<FlyingObject> pops = new Array<FlyingObject>();

	GameCandy(Game game) {
		this.game = game;
		batch = game.batch;
		a = game.a;
		cam = new OrthographicCamera();
		cam.setToOrtho(false, 480, 800);
		record = game.prefs.getInteger("candyRecord");
	}

	@Override
	void load() {
		a.loadMusic(5);
		game.miniGame = this;
		a.loadGame(4);
		instrAlpha = 0;
		instructions = true;
		reset();
	}

	void leave() {
		// Leaving mid-round also keeps a score above the record.
		if (score > record) {
			record = score;
			game.prefs.putInteger("candyRecord", record);
		}
		a.loadGame(-1);
		game.miniGame = null;
		game.ra.leaveGame();
	}

	void reset() {
		score = 0;
		timeLeft = ROUND_TIME;
		gameOverT = 0;
		chain = 0;
		cascading = false;
		selCol = selRow = -1;
		pops.clear();
		fillBoard();
	}

	/** A fresh board with no ready-made lines of three. */
	void fillBoard() {
		for (int c = 0; c < COLS; c++) {
			for (int r = 0; r < ROWS; r++) {
				int k;
				do {
					k = gen.nextInt(KINDS);
				} while ((c >= 2 && kind(c - 1, r) == k && kind(c - 2, r) == k)
						|| (r >= 2 && kind(c, r - 1) == k && kind(c, r - 2) == k));
				board[c][r] = k;
				drop[c][r] = 0;
			}
		}
	}

	int kind(int c, int r) {
		int v = board[c][r];
		return v == EMPTY ? EMPTY : v % STRIPED;
	}

	boolean striped(int c, int r) {
		return board[c][r] >= STRIPED;
	}

	boolean falling() {
		for (int c = 0; c < COLS; c++)
			for (int r = 0; r < ROWS; r++)
				if (drop[c][r] > 0) return true;
		return false;
	}

	/** True while candies fall or a chain is still being checked; taps wait for it. */
	boolean busy() {
		return cascading || falling();
	}

	@Override
	void update(float delta) {
		this.delta = delta;
		x = game.main.x;
		y = game.main.y;
		justTouched = game.main.justTouched;
		isTouched = game.main.isTouched;

		for (int i = pops.size - 1; i >= 0; i--) {
			FlyingObject fo = pops.get(i);
			fo.update(delta);
			if (!fo.active) pops.removeIndex(i);
		}

		for (int c = 0; c < COLS; c++) {
			for (int r = 0; r < ROWS; r++) {
				if (drop[c][r] > 0) {
					drop[c][r] -= FALL_SPEED * delta;
					if (drop[c][r] < 0) drop[c][r] = 0;
				}
			}
		}

		if (gameOverT > 0) {
			gameOverT -= delta;
			if (gameOverT <= 0) reset();
		} else if (!instructions) {
			// Once everything has landed, new lines made by the fall clear as the next step.
			if (cascading && !falling()) {
				if (markLines(-1, -1, -1, -1)) {
					chain ++;
					clearMarked();
				} else {
					cascading = false;
					chain = 0;
				}
			}

			timeLeft -= delta;
			if (timeLeft <= 0) {
				timeLeft = 0;
				endRound();
			} else if (justTouched && !busy()) {
				touchBoard();
			}
		}

		if (justTouched && exitCirc.contains(x, y)) {
			leave();
		}
		updateInstructions();
	}

	void endRound() {
		if (score > record) {
			record = score;
			game.prefs.putInteger("candyRecord", record);
		}
		gameOverT = GAME_OVER_TIME;
		selCol = selRow = -1;
	}

	void touchBoard() {
		if (x < BOARD_X || y < BOARD_Y) return;
		int c = (int) ((x - BOARD_X) / CELL);
		int r = (int) ((y - BOARD_Y) / CELL);
		if (c >= COLS || r >= ROWS) return;

		if (selCol == -1) {
			selCol = c;
			selRow = r;
		} else if (c == selCol && r == selRow) {
			selCol = selRow = -1;
		} else if (Math.abs(c - selCol) + Math.abs(r - selRow) == 1) {
			trySwap(selCol, selRow, c, r);
			selCol = selRow = -1;
		} else {
			selCol = c;
			selRow = r;
		}
	}

	/** Swaps two neighbours and clears the lines it makes; with no line it swaps them back. */
	boolean trySwap(int c1, int r1, int c2, int r2) {
		swap(c1, r1, c2, r2);
		if (!markLines(c1, r1, c2, r2)) {
			swap(c1, r1, c2, r2);
			return false;
		}
		chain = 0;
		clearMarked();
		return true;
	}

	void swap(int c1, int r1, int c2, int r2) {
		int t = board[c1][r1];
		board[c1][r1] = board[c2][r2];
		board[c2][r2] = t;
	}

	/**
	 * Marks every line of three or more in clear, and where a line of four or more leaves its
	 * striped candy: the swapped cell in it, otherwise its middle. Returns whether any line was
	 * found. Pass -1 for the cells when no swap caused the lines.
	 */
	boolean markLines(int c1, int r1, int c2, int r2) {
		boolean found = false;
		for (int c = 0; c < COLS; c++) {
			for (int r = 0; r < ROWS; r++) {
				clear[c][r] = false;
				newStripe[c][r] = EMPTY;
			}
		}
		// Rows.
		for (int r = 0; r < ROWS; r++) {
			int c = 0;
			while (c < COLS) {
				int k = kind(c, r);
				int end = c + 1;
				while (end < COLS && k != EMPTY && kind(end, r) == k) end ++;
				int len = end - c;
				if (k != EMPTY && len >= 3) {
					found = true;
					for (int i = c; i < end; i++) clear[i][r] = true;
					if (len >= 4) {
						int sc = c + (len - 1) / 2;
						if (r == r1 && c1 >= c && c1 < end) sc = c1;
						else if (r == r2 && c2 >= c && c2 < end) sc = c2;
						newStripe[sc][r] = k;
					}
				}
				c = end;
			}
		}
		// Columns.
		for (int c = 0; c < COLS; c++) {
			int r = 0;
			while (r < ROWS) {
				int k = kind(c, r);
				int end = r + 1;
				while (end < ROWS && k != EMPTY && kind(c, end) == k) end ++;
				int len = end - r;
				if (k != EMPTY && len >= 3) {
					found = true;
					for (int i = r; i < end; i++) clear[c][i] = true;
					if (len >= 4) {
						int sr = r + (len - 1) / 2;
						if (c == c1 && r1 >= r && r1 < end) sr = r1;
						else if (c == c2 && r2 >= r && r2 < end) sr = r2;
						newStripe[c][sr] = k;
					}
				}
				r = end;
			}
		}
		return found;
	}

	/** Clears the marked cells, pays for them and lets the candies above fall. */
	void clearMarked() {
		// A striped candy that clears takes its whole row with it.
		for (int r = 0; r < ROWS; r++) {
			boolean rowClears = false;
			for (int c = 0; c < COLS; c++)
				if (clear[c][r] && striped(c, r)) rowClears = true;
			if (rowClears)
				for (int c = 0; c < COLS; c++)
					if (board[c][r] != EMPTY) clear[c][r] = true;
		}

		int cleared = 0;
		float sumX = 0, sumY = 0;
		for (int c = 0; c < COLS; c++) {
			for (int r = 0; r < ROWS; r++) {
				float cx = BOARD_X + c * CELL + CELL / 2f, cy = BOARD_Y + r * CELL + CELL / 2f;
				if (newStripe[c][r] != EMPTY) {
					// The new striped candy stays, even where its row is cleared.
					board[c][r] = newStripe[c][r] + STRIPED;
				} else if (clear[c][r]) {
					spawnPop(kind(c, r), cx, cy);
					board[c][r] = EMPTY;
					cleared ++;
					sumX += cx;
					sumY += cy;
				}
			}
		}
		if (cleared == 0) return;

		score += cleared;
		game.addCoins(1, true);
		game.coinArray.add(new Coin(game, sumX / cleared, sumY / cleared));
		game.stats.modifyStat(StatusBars.FUN, 0.01f, false);
		game.playSound(a.candyClearS, 1);
		if (chain > 0)
			game.playSound(a.candyComboS[Math.min(chain - 1, 2)], 1);

		collapse();
		cascading = true;
	}

	/** Candies fall into the empty cells below them and new ones drop in from above the board. */
	void collapse() {
		for (int c = 0; c < COLS; c++) {
			int write = 0;
			for (int r = 0; r < ROWS; r++) {
				if (board[c][r] == EMPTY) continue;
				if (r != write) {
					board[c][write] = board[c][r];
					drop[c][write] = drop[c][r] + (r - write) * CELL;
					board[c][r] = EMPTY;
				}
				write ++;
			}
			int missing = ROWS - write;
			for (int r = write; r < ROWS; r++) {
				board[c][r] = gen.nextInt(KINDS);
				drop[c][r] = missing * CELL;
			}
		}
	}

	void spawnPop(int k, float x, float y) {
		TextureRegion t = a.candyR[k];
		float scale = (CELL - 8) / Math.max(a.w(t), a.h(t));
		pops.add(new FlyingObject(game, t, x, y, scale, 1));
	}

	@Override
	void draw() {
		batch.setProjectionMatrix(cam.combined);
		batch.begin();
		batch.disableBlending();
		batch.draw(a.miniGameR, 0, 0, 480, 800);
		batch.enableBlending();

		for (int c = 0; c < COLS; c++)
			for (int r = 0; r < ROWS; r++)
				batch.draw(a.candyBkR, BOARD_X + c * CELL, BOARD_Y + r * CELL, CELL, CELL);

		for (int c = 0; c < COLS; c++) {
			for (int r = 0; r < ROWS; r++) {
				if (board[c][r] == EMPTY) continue;
				float cx = BOARD_X + c * CELL, cy = BOARD_Y + r * CELL + drop[c][r];
				drawInCell(a.candyR[kind(c, r)], cx, cy);
				if (striped(c, r)) drawInCell(a.candyStripesR, cx, cy);
			}
		}
		if (selCol != -1)
			batch.draw(a.candyOverlayR, BOARD_X + selCol * CELL, BOARD_Y + selRow * CELL, CELL, CELL);

		for (FlyingObject fo: pops)
			fo.draw();

		// The sky covers new candies until they drop below it.
		batch.draw(a.candySkyR, 0, 800 - 192, 480, 192);
		batch.draw(a.candyBarR, BOARD_X, BAR_Y, COLS * CELL * timeLeft / ROUND_TIME, BAR_H);

		batch.draw(a.gameRecordR, 440, 20);
		a.font.getData().setScale(0.45f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(batch, Integer.toString(score), -20, 62, 200, Align.center, true);
		a.font.draw(batch, Integer.toString(record), 225, 62, 200, Align.right, true);

		if (gameOverT > 0) {
			batch.setColor(1, 1, 1, 0.5f);
			batch.draw(a.blackR, 0, BOARD_Y, 480, ROWS * CELL);
			batch.setColor(1, 1, 1, 1);
			a.font.getData().setScale(0.8f);
			a.font.draw(batch, Integer.toString(score), 0, 340, 480, Align.center, true);
		}

		drawDefaultUI();
		drawInstructions();
		batch.end();
	}

	/** Draws a region centred in the cell at (cx, cy), fitted inside it with its aspect kept. */
	void drawInCell(TextureRegion t, float cx, float cy) {
		float scale = (CELL - 6) / Math.max(a.w(t), a.h(t));
		float w = a.w(t) * scale, h = a.h(t) * scale;
		batch.draw(t, cx + (CELL - w) / 2, cy + (CELL - h) / 2, w, h);
	}

	void drawDefaultUI() {
		// The exit button fades out as the instructions fade in, at most 0.7 alpha.
		float alpha = 1 - instrAlpha;
		if (alpha > 0.7f)
			alpha = 0.7f;
		batch.setColor(1, 1, 1, alpha);
		batch.draw(a.buyDenyR, 412, 600);
		batch.setColor(1, 1, 1, 1);
		game.drawCoins(-2, 165);
	}

	void drawInstructions() {
		if (instrAlpha != 0) {
			batch.setColor(1, 1, 1, instrAlpha);
			batch.draw(a.instructionsR, 245 - a.w(a.instructionsR) / 2, 200, a.w(a.instructionsR) / 2, a.h(a.instructionsR) / 2, a.w(a.instructionsR), a.h(a.instructionsR), instrAlpha, instrAlpha, 0);
			batch.setColor(1, 1, 1, 1);
		}
	}

	void updateInstructions() {
		if (instructions && instrAlpha < 1) {
			instrAlpha += delta * 2;
			if (instrAlpha > 1)
				instrAlpha = 1;
		}
		if (!instructions && instrAlpha > 0) {
			instrAlpha -= delta * 2;
			if (instrAlpha < 0)
				instrAlpha = 0;
		}

		// Buttons react only once the panel is almost fully shown.
		if (justTouched && instrAlpha >= 0.95f) {
			if (playCirc.contains(x, y))
				instructions = false;
			else if (closeCirc.contains(x, y))
				leave();
		}
	}
}
