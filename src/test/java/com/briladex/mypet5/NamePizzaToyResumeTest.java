/*
 * Restarts a loaded game through pause and a new start to check what is kept in preferences: the
 * pet's name, a bought pizza, and the needs after time away. It also checks that a level-up during
 * the toy animation leaves it running. The scripted input counts name prompts and supplies the
 * answer.
 */
package com.briladex.mypet5;

import static org.junit.Assert.*;

import org.junit.Test;

public class NamePizzaToyResumeTest extends GameHarness {
	Game game;

	void go() {
		// Each call starts a fresh loaded game from the saved preferences, so calling it after
		// pause acts as a restart.
		game = startLoaded().game;
	}

	@Test
	public void theFirstStartAsksForANameUntilOneIsGiven() {
		go();
		// With no answer set, the first prompt leaves the name empty.
		assertEquals(1, input.prompts);
		assertEquals(main.lang.name_pet, input.promptTitle);
		assertEquals("", game.name);
		main.pause();
		input.answer = "Maximilian";
		go();
		assertEquals(2, input.prompts);
		// The given name keeps only its first 8 characters, "Maximilian" becoming "Maximili"; once
		// a name is saved the next start asks nothing.
		assertEquals("Maximili", game.name);
		main.pause();
		go();
		assertEquals(2, input.prompts);
		assertEquals("Maximili", game.name);
		assertEquals("Maximili", main.prefs.getString("name"));
	}

	@Test
	public void aSavedPizzaDroppedOffMoyGlidesBackToItsPlate() {
		go();
		game.room = 1;
		// The pizza set here is saved by pause and must still be on its plate after the restart.
		game.rc.pizzaSize = 2;
		main.pause();
		go();
		RoomCooking rc = game.rc;
		// Dropping the pizza away from Moy leaves it near the drop point at first, then it glides
		// back and is not eaten.
		drag(173, 180, 300, 500);
		assertEquals(300, rc.item.x, 20);
		assertEquals(500, rc.item.y, 20);
		assertTrue(until(2, () -> rc.item.dst(rc.item_origin) <= 1));
		assertEquals(2, rc.pizzaSize);
	}

	@Test
	public void aLevelUpDoesNotCutTheToyShortAndDoneToyBringsTheArrowsBack() {
		go();
		game.room = 2;
		RoomToys rt = game.rt;
		tap(400, 320);
		assertTrue(until(1, () -> game.alpha[Game.T_MINI] == 1));
		RoomToys.Toy toy = null;
		for (RoomToys.Toy t : rt.toys) if (t.type == rt.target) toy = t;
		rt.toys.removeValue(toy, true);
		// Later toys lie on top, so moving the wanted toy to the end lets a tap on its centre pick
		// it.
		rt.toys.add(toy);
		tap(toy.bounds.x + toy.width / 2, toy.bounds.y + toy.height / 2);
		assertSame(toy, rt.moyToy);
		assertTrue(until(1, () -> game.alpha[Game.T_MINI] == 0));
		drag(240, 180, 240, 330);
		assertTrue(game.moy.anim("toy"));
		game.stats.stat[StatusBars.FUN] = 0.3f;
		// Two points short of the target, the toy play carries the pet over a level within a
		// second.
		game.experience = game.targetExperience - 2;
		int level = game.level;
		assertTrue(until(1, () -> game.level != level));
		frame();
		assertTrue(game.moy.anim("toy"));
		// The level-up must neither stop the toy animation nor bring the arrows back early.
		assertEquals(0, game.targetAlpha[Game.A_ARROWS], 0);
		assertTrue(until(3, () -> rt.moyToy == null));
		assertFalse(rt.moyHoldingToy);
		assertTrue(until(1, () -> game.alpha[Game.A_ARROWS] == 1));
	}

	@Test
	public void resumeDrainsTheNeedsByTheTimeAway() {
		go();
		StatusBars s = game.stats;
		s.stat[StatusBars.HUNGER] = 0.5f;
		s.mins[StatusBars.HUNGER] = 0;
		main.pause();
		// Moving the start time back makes resume count the gap as time away.
		main.prefs.putLong("initiate_time", main.prefs.getLong("initiate_time") - 60);
		main.resume();
		assertTrue(logged("cancelNotification"));
		// Hunger drains from 0.5 to 0.4 over the gap, and its minute mark moves to 56 before the
		// elapsed time.
		assertEquals(0.4f, s.stat[StatusBars.HUNGER], 1e-5f);
		assertEquals(s.time_elapsed - 56, s.mins[StatusBars.HUNGER]);
	}
}
