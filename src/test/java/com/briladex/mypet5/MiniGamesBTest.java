/*
 * Plays the basket, bouncy, planets and boxes mini games from the arcade, checking coins, fun,
 * records saved to preferences, and the reset after a loss. Randomness and spawn timers are
 * overridden so each score or loss happens at a known point. The clearShot helper computes orbit
 * angles to pick a safe moment to launch a planet.
 */
package com.briladex.mypet5;

import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

public class MiniGamesBTest extends GameHarness {
	Game g;

	/** Game n from the arcade, with its music track, started. */
	GameHandler play(int n, int track) {
		g = arcade();
		return play(g, n, track);
	}

	@Test
	public void basketThrowScoresAndTheBallComesBack() {
		GameBasket b = (GameBasket) play(5, 6);
		assertSame(g.ra.basket, b);
		assertFalse(b.instructions);
		int coins = g.coins;
		float fun = g.stats.stat[StatusBars.FUN] = 0.5f;
		// Dragging the ball from its rest point (177, 131) towards (68, 58) scores 4 coins and
		// 0.02 fun, and the ball returns to the same point.
		drag(177, 131, 68, 58);
		assertTrue(until(3, () -> b.scored));
		assertEquals(coins + 4, g.coins);
		assertEquals(fun + 0.02f, g.stats.stat[StatusBars.FUN], 1e-4);
		assertFalse(b.ballRdy);
		assertTrue(until(5, () -> b.ballRdy));
		assertFalse(b.scored);
		assertEquals(177, b.activeBall.x, 0);
		assertEquals(131, b.activeBall.y, 0);
		exit(g);
	}

	@Test
	public void bouncySavedBlobScoresAndAFallSavesTheRecord() {
		GameBouncy b = (GameBouncy) play(6, 7);
		assertSame(g.ra.bouncy, b);
		assertFalse(b.instructions);
		assertEquals(1, b.blobs.size);
		// Both spawn timers at 100 keep the first blob alone on screen.
		b.spawnT = b.spawnIntermission = 100;
		int coins = g.coins;
		float fun = g.stats.stat[StatusBars.FUN] = 0.5f;
		GameBouncy.Blob blob = b.blobs.first();
		// Each polled frame moves the touch under the blob, so the umbrella catches it; three
		// jumps save it for a score of 1.
		assertTrue(until(15, () -> {
			at(blob.pos.x, 300);
			input.touched = true;
			return b.score == 1;
		}));
		input.touched = false;
		assertEquals(3, blob.umbrellaJumps);
		assertEquals(coins + 1, g.coins);
		assertEquals(fun + 0.01f, g.stats.stat[StatusBars.FUN], 1e-4);
		// Zero timers let new blobs fall unattended until one is lost, which saves the record of
		// 1.
		b.spawnT = b.spawnIntermission = 0;
		assertTrue(until(8, () -> b.gameOverT > 0));
		assertEquals(1, b.record);
		assertEquals(1, main.prefs.getInteger("bouncyRecord"));
		assertTrue(until(1.2f, () -> b.gameOverT == 0));
		assertEquals(0, b.score);
		exit(g);
	}

	/** No orbiting planet is near the bottom of the orbit now or 25 degrees on. */
	boolean clearShot(GamePlanets p) {
		for (GamePlanets.Planet q : p.planets) {
			if (!q.inOrbit) continue;
			// a is the angle from the bottom (270) folded into -180..180, and c is that angle 25
			// degrees on in the orbit's direction. For example, deg 300 gives ((30 % 360) + 540) %
			// 360 - 180 = 30. A sign change between a and c means the planet crosses the bottom in
			// between.
			float a = ((q.deg - 270) % 360 + 540) % 360 - 180, c = a + p.orbitDir * 25;
			if (Math.abs(a) < 12 || Math.abs(c) < 12 || a * c < 0) return false;
		}
		return p.planets.first().pos.y > 0;
	}

	@Test
	public void planetsFitScoresAndACrashSavesTheRecord() {
		GamePlanets p = (GamePlanets) play(7, 8);
		assertSame(g.ra.planets, p);
		assertFalse(p.instructions);
		int coins = g.coins;
		float fun = g.stats.stat[StatusBars.FUN] = 0.5f;
		assertTrue(until(3, () -> clearShot(p)));
		tap(240, 400);
		// A fitted planet pays 1 coin and 0.004 fun, and four planets are then in orbit.
		assertTrue(until(1, () -> p.score == 1));
		assertEquals(4, p.planetsInOrbit);
		assertEquals(coins + 1, g.coins);
		assertEquals(fun + 0.004f, g.stats.stat[StatusBars.FUN], 1e-4);
		frames(0.2f);
		assertFalse(p.gameOver);
		// Two taps in a row, without waiting for a clear shot, must end the game.
		tap(240, 400);
		tap(240, 400);
		assertTrue(until(1, () -> p.gameOver));
		int score = p.score;
		assertTrue(score >= 1);
		assertTrue(until(2, () -> !p.gameOver));
		assertEquals(0, p.score);
		assertEquals(score, p.record);
		assertEquals(score, main.prefs.getInteger("planetRecord"));
		exit(g);
	}

	@Test
	public void boxesLandedCrateScoresAndACrateOnMoySavesTheRecord() {
		GameBoxes b = (GameBoxes) play(8, 3);
		assertSame(g.ra.boxes, b);
		assertFalse(b.instructions);
		// Moy stands in column 3: the first crates fall elsewhere, the next one on him.
		b.possibleCrateLoc.removeValue(3, true);
		b.possibleCrateLoc.removeValue(3, true);
		assertTrue(until(4, () -> b.crates >= 1));
		assertEquals(0, b.gameOverT, 0);
		b.possibleCrateLoc.clear();
		// Only column 3 is left, so the next crates must fall on Moy.
		b.possibleCrateLoc.add(3);
		b.possibleCrateLoc.add(3);
		assertTrue(until(5, () -> b.gameOverT > 0));
		int crates = b.crates;
		assertEquals(crates, b.record);
		assertEquals(crates, main.prefs.getInteger("crateRecord"));
		assertTrue(until(1.2f, () -> b.gameOverT == 0));
		assertEquals(0, b.crates);
		assertEquals(0, b.boxes.size);
		exit(g);
	}

	/**
	 * The timeout fails the test if the spawn wave cannot finish.
	 */
	@Test(timeout = 30000)
	public void aThreeCrateWaveWithTwoColumnsLeftSpawnsTwoCrates() {
		GameBoxes b = (GameBoxes) play(8, 3);
		// A spawn countdown of 100 holds off spawning until the test has set the wave up.
		b.spawnCD = 100;
		assertTrue(until(2, () -> b.started));
		b.gameTime = 61;
		b.gen = new Random() { // three crates a wave
			// A bound of 2 always yields 1; other bounds stay random.
			@Override public int nextInt(int n) {return n == 2 ? 1 : super.nextInt(n);}
		};
		b.possibleCrateLoc.clear();
		// Only two distinct columns remain, so one frame spawns two boxes and uses two of the four
		// entries.
		for (int column : new int[] {0, 0, 5, 5}) b.possibleCrateLoc.add(column);
		b.spawnCD = 0;
		frame();
		assertEquals(2, b.boxes.size);
		assertEquals(2, b.possibleCrateLoc.size);
	}

	@Test
	public void holdingTheLeftHalfOfTheScreenAgainstACrateClimbsIt() {
		GameBoxes b = (GameBoxes) play(8, 3);
		b.spawnCD = 100;
		assertTrue(until(2, () -> b.started));
		// A landed crate in column 2 (x 161-239), just left of Moy.
		GameBoxes.Box crate = b.new Box(b, 2);
		// Placing the box on the ground and marking it collided makes it a landed crate.
		crate.bounds.y = b.groundY;
		crate.collided = true;
		b.boxes.add(crate);
		at(100, 400);
		input.touched = true;
		assertTrue(until(0.3f, () -> b.climbing && g.moy.getRotation() == 270));
		// On top, Moy's ground is 79 above the crate's base and he is left of 200, walking upright
		// again.
		assertTrue(until(1, () -> b.groundBound.y == crate.bounds.y + 79 && b.groundBound.x < 200));
		assertTrue(g.moy.anim("box_walk"));
		assertEquals(0, g.moy.getRotation(), 0);
	}
}
