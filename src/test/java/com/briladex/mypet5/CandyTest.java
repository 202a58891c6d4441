/*
 * Plays the candy minigame through real taps. begin walks from the rooms into the game, and
 * pattern lays a board with no lines so the test can plant kind 5 where a swap must make one.
 * settle waits for falls and cascades to end. The tests cover a swap undone, clears and their
 * rewards, striped candies and the timed round's record.
 */
package com.briladex.mypet5;

import static org.junit.Assert.*;

import org.junit.Test;

public class CandyTest extends GameHarness {
	static final int S = GameCandy.STRIPED;
	Game g;
	GameCandy c;

	/** Room 2 → arcade → game 4 → play. */
	void begin() {
		g = arcade();
		c = g.ra.candy;
		assertSame(c, play(g, 4, 5));
		assertFalse(c.instructions);
		assertFalse(c.markLines(-1, -1, -1, -1));
	}

	void cell(int col, int row) {
		// Taps a cell's centre, one 56-pixel cell per column or row from x 16 and y 80 plus half a
		// cell, so cell(2, 1) taps (156, 164).
		tap(16 + 56 * col + 28, 80 + 56 * row + 28);
	}

	/** A board with no lines: kinds 0..4, none repeated in a row or column neighbour. */
	void pattern() {
		// (x + 2y) % 5 changes by 1 along a row and by 2 along a column, and kind 5 never appears.
		for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) c.board[x][y] = (x + 2 * y) % 5;
	}

	void settle() {
		assertTrue(until(3, () -> !c.busy()));
	}

	@Test
	public void swapsClearLinesOrSwapBackAndStripesClearRows() {
		begin();
		pattern();
		cell(0, 0);
		assertEquals(0, c.selCol);
		cell(1, 0);
		assertEquals(0, c.board[0][0]);
		assertEquals(1, c.board[1][0]);
		assertEquals(-1, c.selCol);
		assertEquals(0, c.score);

		// Swapping (2,1) down into (2,0) lines up three 5s on row 0, giving score 3, one coin and
		// fun 0.5 to 0.51.
		c.board[0][0] = c.board[1][0] = c.board[2][1] = 5;
		int coins = g.coins, flying = g.coinArray.size;
		g.stats.stat[StatusBars.FUN] = 0.5f;
		cell(2, 1);
		cell(2, 0);
		assertEquals(3, c.score);
		assertEquals(coins + 1, g.coins);
		assertTrue(g.coinArray.size > flying);
		assertEquals(0.51f, g.stats.stat[StatusBars.FUN], 0.001f);
		// The candies above fell in: column 0 moved down one.
		assertEquals(2, c.board[0][0]);
		assertTrue(c.drop[0][0] > 0);
		settle();

		pattern();
		// Row 2 becomes four 5s; the swapped cell (2,2) keeps a striped 5 and only the other three
		// clear.
		c.board[0][2] = c.board[1][2] = c.board[3][2] = c.board[2][3] = 5;
		int score = c.score;
		cell(2, 3);
		cell(2, 2);
		assertEquals(5 + S, c.board[2][2]);
		assertEquals(score + 3, c.score);
		settle();
		assertEquals(5 + S, c.board[2][2]);

		pattern();
		// kind ignores the stripe, so (0,2), (1,2) and the striped (2,2) make a line of three.
		c.board[2][2] = 5 + S;
		c.board[0][2] = c.board[1][3] = 5;
		score = c.score;
		cell(1, 3);
		cell(1, 2);
		// The line of three took the whole row of eight with it.
		assertEquals(score + 8, c.score);
		for (int x = 0; x < 8; x++) assertTrue(c.board[x][2] < S);
		settle();
	}

	@Test
	public void timeOutSavesTheRecordAndResets() {
		begin();
		c.score = 7;
		c.timeLeft = 0.5f;
		assertTrue(until(1, () -> c.gameOverT > 0));
		assertEquals(7, main.prefs.getInteger("candyRecord"));
		assertEquals(7, c.record);
		// During the game-over pause a tap selects nothing.
		cell(3, 3);
		assertEquals(-1, c.selCol);
		assertTrue(until(3, () -> c.gameOverT <= 0));
		assertEquals(0, c.score);
		assertEquals(GameCandy.ROUND_TIME, c.timeLeft, 0.1f);
		assertFalse(c.markLines(-1, -1, -1, -1));

		c.score = 3;
		c.timeLeft = 0.1f;
		assertTrue(until(1, () -> c.gameOverT > 0));
		assertEquals(7, main.prefs.getInteger("candyRecord"));
		exit(g);

		// The record survives into a new Main, which reads it back from preferences.
		main.pause();
		startLoaded();
		assertEquals(7, main.game.ra.candy.record);
	}
}
