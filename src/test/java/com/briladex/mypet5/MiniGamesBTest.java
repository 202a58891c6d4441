package com.briladex.mypet5;

import static org.junit.Assert.*;

import org.junit.Test;

public class MiniGamesBTest extends GameHarness {
	Game g;

	/** Room 2 through its stat bar, the arcade machine, the page arrow and game n's icon, then play. */
	GameHandler play(int n, int track) {
		startLoaded();
		g = main.game;
		g.rated = true;
		tap(295, 598);
		assertTrue(until(2, () -> g.room == 2 && !g.changingRoom));
		tap(80, 380);
		assertTrue(until(2, () -> g.alpha[Game.T_MINI] == 1));
		assertSame(g.ra, g.miniRoom);
		tap(n < 8 ? 415 : 72, 126);
		tap(n % 2 == 0 ? 140 : 347, n % 4 < 2 ? 521 : 349);
		assertNotNull(g.miniGame);
		assertSame(main.a.music[track], main.a.activeMusic);
		frames(0.6f);
		tap(328, 247);
		return g.miniGame;
	}

	/** The exit button leads back to the arcade with track 0. */
	void exit() {
		tap(443, 632);
		assertNull(g.miniGame);
		assertSame(g.ra, g.miniRoom);
		assertSame(main.a.music[0], main.a.activeMusic);
	}

	@Test
	public void basketThrowScoresAndTheBallComesBack() {
		GameBasket b = (GameBasket) play(5, 6);
		assertSame(g.ra.basket, b);
		assertFalse(b.instructions);
		int coins = g.coins;
		float fun = g.stats.stat[2] = 0.5f;
		drag(177, 131, 68, 58);
		assertTrue(until(3, () -> b.scored));
		assertEquals(coins + 4, g.coins);
		assertEquals(fun + 0.02f, g.stats.stat[2], 1e-4);
		assertFalse(b.ballRdy);
		assertTrue(until(5, () -> b.ballRdy));
		assertFalse(b.scored);
		assertEquals(177, b.activeBall.x, 0);
		assertEquals(131, b.activeBall.y, 0);
		exit();
	}

	@Test
	public void bouncySavedBlobScoresAndAFallSavesTheRecord() {
		GameBouncy b = (GameBouncy) play(6, 7);
		assertSame(g.ra.bouncy, b);
		assertFalse(b.instructions);
		assertEquals(1, b.blobs.size);
		b.spawnT = b.spawnIntermission = 100;
		int coins = g.coins;
		float fun = g.stats.stat[2] = 0.5f;
		GameBouncy.Blob blob = b.blobs.first();
		assertTrue(until(15, () -> {
			at(blob.pos.x, 300);
			input.touched = true;
			return b.score == 1;
		}));
		input.touched = false;
		assertEquals(3, blob.umbrellaJumps);
		assertEquals(coins + 1, g.coins);
		assertEquals(fun + 0.01f, g.stats.stat[2], 1e-4);
		b.spawnT = b.spawnIntermission = 0;
		assertTrue(until(8, () -> b.gameOverT > 0));
		assertEquals(1, b.record);
		assertEquals(1, main.prefs.getInteger("bouncyRecord"));
		assertTrue(until(1.2f, () -> b.gameOverT == 0));
		assertEquals(0, b.score);
		exit();
	}

	/** No orbiting planet is near the bottom of the orbit now or 25 degrees on. */
	boolean clearShot(GamePlanets p) {
		for (GamePlanets.Planet q : p.planets) {
			if (!q.inOrbit) continue;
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
		float fun = g.stats.stat[2] = 0.5f;
		assertTrue(until(3, () -> clearShot(p)));
		tap(240, 400);
		assertTrue(until(1, () -> p.score == 1));
		assertEquals(4, p.planetsInOrbit);
		assertEquals(coins + 1, g.coins);
		assertEquals(fun + 0.004f, g.stats.stat[2], 1e-4);
		frames(0.2f);
		assertFalse(p.gameOver);
		tap(240, 400);
		tap(240, 400);
		assertTrue(until(1, () -> p.gameOver));
		int score = p.score;
		assertTrue(score >= 1);
		assertTrue(until(2, () -> !p.gameOver));
		assertEquals(0, p.score);
		assertEquals(score, p.record);
		assertEquals(score, main.prefs.getInteger("planetRecord"));
		exit();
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
		b.possibleCrateLoc.add(3);
		b.possibleCrateLoc.add(3);
		assertTrue(until(5, () -> b.gameOverT > 0));
		int crates = b.crates;
		assertEquals(crates, b.record);
		assertEquals(crates, main.prefs.getInteger("crateRecord"));
		assertTrue(until(1.2f, () -> b.gameOverT == 0));
		assertEquals(0, b.crates);
		assertEquals(0, b.boxes.size);
		exit();
	}

	@Test
	public void holdingTheLeftHalfOfTheScreenAgainstACrateClimbsIt() {
		GameBoxes b = (GameBoxes) play(8, 3);
		b.spawnCD = 100;
		assertTrue(until(2, () -> b.started));
		// A landed crate in column 2 (x 161-239), just left of Moy.
		GameBoxes.Box crate = b.new Box(b, 2);
		crate.bounds.y = b.groundY;
		crate.collided = true;
		b.boxes.add(crate);
		at(100, 400);
		input.touched = true;
		assertTrue(until(0.3f, () -> b.climbing && g.moy.getRotation() == 270));
		assertTrue(until(1, () -> b.groundBound.y == crate.bounds.y + 79 && b.groundBound.x < 200));
		assertTrue(g.moy.anim("box_walk"));
		assertEquals(0, g.moy.getRotation(), 0);
	}
}
