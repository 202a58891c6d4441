/*
 * Plays the cars, timber, stack and fruit mini games from the arcade with scripted touches,
 * checking coins, fun, and the reset after a loss. Touch state is set on the scripted input and
 * frames are stepped; the fruit game also receives touch events on the input processor it
 * installs. Each test starts a game by index and music track, forces or waits for a game state,
 * scores once, loses once, then exits.
 */
package com.briladex.mypet5;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;

import org.junit.Before;
import org.junit.Test;

public class MiniGamesATest extends GameHarness {
	Game g;
	/**
	 * The processor the running game installed, or null after it leaves.
	 */
	InputProcessor proc;

	/** Keeps the processor a game installs, as the backend would. */
	@Before
	public void catchProcessor() {
		input = new ScriptedInput() {
			@Override public void setInputProcessor(InputProcessor p) {proc = p;}
		};
		// Gdx.input must point at the new input so the game's setInputProcessor call reaches the
		// override.
		Gdx.input = input;
	}

	float fun() {
		return g.stats.stat[StatusBars.FUN];
	}

	@Test
	public void carsPassingPaysCrashResets() {
		g = arcade();
		GameCars c = g.ra.cars;
		assertSame(c, play(g, 0, 1));
		assertFalse(c.instructions);
		// A spawn timer of 0 spawns one car on the next frame; 99 then holds further spawns so
		// this car is the only one.
		c.spawnCarT = 0;
		frame();
		GameCars.Car o = c.cars.first();
		c.spawnCarT = 99;
		int coins = g.coins;
		g.stats.stat[StatusBars.FUN] = 0.5f;
		// Holding the side opposite the car's lane (x 400 for lane 0, else 80) lets it pass for 2
		// coins and 0.04 fun.
		at(o.lane == 0 ? 400 : 80, 400);
		input.touched = true;
		assertTrue(until(5, () -> o.collected));
		assertEquals(coins + 2, g.coins);
		assertEquals(0.54f, fun(), 0.001f);
		assertEquals(0, c.crashT, 0);
		c.spawnCarT = 0;
		frame();
		GameCars.Car o2 = c.cars.peek();
		c.spawnCarT = 99;
		// Holding at the car's own x steers into it; after the crash the cars are cleared and carY
		// goes back to 810.
		at(o2.carX, 400);
		assertTrue(until(5, () -> c.crashT > 0));
		input.touched = false;
		assertTrue(until(2.5f, () -> c.crashT <= 0));
		assertEquals(0, c.cars.size);
		assertEquals(810, c.carY, 0);
		exit(g);
	}

	@Test
	public void timberCoinPaysHoleResets() {
		g = arcade();
		GameTimber t = g.ra.timber;
		assertSame(t, play(g, 1, 2));
		assertFalse(t.instructions);
		// The timber is at rest when it has no offset, Moy is not jumping and no move is pending.
		Condition still = () -> t.timberOffset == 0 && !t.jumping && t.timberToMove <= 0;
		assertTrue(until(2, still));
		// A coin put on slot 2 is collected by the left tap, paying 5 coins and 0.05 fun.
		t.timberCoin[2] = true;
		int coins = g.coins;
		g.stats.stat[StatusBars.FUN] = 0.5f;
		tap(120, 81);
		assertTrue(until(2, still));
		assertEquals(coins + 5, g.coins);
		assertEquals(0.55f, fun(), 0.001f);
		assertFalse(t.timberCoin[2]);
		tap(360, 81);
		assertTrue(until(2, still));
		assertEquals(4, t.timberUnderMoy);
		tap(120, 81); // slot 5: the first hole
		assertTrue(until(2, () -> t.falling));
		assertTrue(g.moy.anim("timber_fall"));
		assertTrue(until(3, () -> !t.falling));
		assertEquals(1, t.timberUnderMoy);
		assertEquals(308, t.moyY, 0);
		exit(g);
	}

	@Test
	public void stackCutPaysMissResets() {
		g = arcade();
		GameStack s = g.ra.stack;
		assertSame(s, play(g, 2, 3));
		assertFalse(s.instructions);
		assertNotNull(s.currentBlock);
		// After 0.2 s the block has moved off centre, so the tap cuts it narrower than 300 for 1
		// coin and 1/30 fun.
		frames(0.2f);
		int coins = g.coins;
		g.stats.stat[StatusBars.FUN] = 0.5f;
		tap(240, 400);
		assertEquals(coins + 1, g.coins);
		assertEquals(0.5f + 1 / 30f, fun(), 0.001f);
		assertEquals(180, s.blockSpeed);
		assertTrue(s.blockWidth < 300);
		// Taps right after each spawn cut the most, until one misses.
		for (int i = 0; i < 6 && s.gameOverT == 0; i++) tap(240, 400);
		assertNull(s.prevBlock.text);
		assertTrue(s.gameOverT > 0);
		// After the game over the stack resets to a width of 300 and a speed of 170.
		assertTrue(until(1.5f, () -> s.prevBlock == null));
		assertEquals(300, s.blockWidth);
		assertEquals(170, s.blockSpeed);
		exit(g);
	}

	GameFruit.Fruit find(GameFruit f) {
		// Type 4 is the stone; only fruit above y 100 is returned, or null when none is.
		for (GameFruit.Fruit o : f.fruits) if (o.type != 4 && o.pos.y > 100) return o;
		return null;
	}

	/** A swipe through the fruit: down left of it, dragged across, up. */
	void slash(GameFruit.Fruit o) {
		float x = o.pos.x - 45, y = o.pos.y;
		at(x, y);
		input.touched = input.justTouched = true;
		// Touch events go straight to the game's processor, with a frame after each so the game
		// sees every step.
		proc.touchDown(input.x, input.y, 0, 0);
		frame();
		for (int i = 0; i < 2; i++) {
			at(o.pos.x + 45 * i, o.pos.y);
			proc.touchDragged(input.x, input.y, 0);
			frame();
		}
		input.touched = false;
		proc.touchUp(input.x, input.y, 0, 0);
		frame();
	}

	@Test
	public void fruitSlicePaysStoneSavesRecordAndResets() {
		g = arcade();
		GameFruit f = g.ra.fruit;
		assertSame(f, play(g, 3, 4));
		assertFalse(f.instructions);
		assertSame(f.swipe, proc);
		assertTrue(until(4, () -> find(f) != null));
		GameFruit.Fruit o = find(f);
		int coins = g.coins;
		g.stats.stat[StatusBars.FUN] = 0.5f;
		slash(o);
		assertFalse(o.active);
		assertTrue(f.score >= 1);
		assertEquals(coins + f.score, g.coins);
		assertTrue(fun() > 0.5f);
		assertTrue(f.swipe.path().size > 1);
		int score = f.score;
		assertTrue(until(4, () -> find(f) != null));
		GameFruit.Fruit stone = find(f);
		// Turning the found fruit into a stone makes the slash end the run: the record is saved,
		// the score and fruit cleared, and the countdown shown.
		stone.type = 4;
		slash(stone);
		assertTrue(f.record >= score);
		assertEquals(f.record, main.prefs.getInteger("fruitRecord"));
		assertEquals(0, f.score);
		assertEquals(0, f.fruits.size);
		assertTrue(f.displayCountDown);
		exit(g);
		// Leaving the game removes its input processor.
		assertNull(proc);
	}
}
