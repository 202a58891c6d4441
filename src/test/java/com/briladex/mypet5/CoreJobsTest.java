/*
 * Checks the main game on a fully loaded game: room slides, needs draining over time away and per
 * minute, the mood they set, pokes on the pet and moy, a level-up from a workout, saving and
 * restoring on pause, reminders chosen on pause, and the back key. Each go builds a new Main on
 * the test's preferences, so a pause followed by go reads back what was saved.
 */
package com.briladex.mypet5;

import static org.junit.Assert.*;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Gdx;

import org.junit.Test;

public class CoreJobsTest extends GameHarness {
	Game game;

	void go() {
		game = startLoaded().game;
	}

	String moyAnim() {
		return game.moy.moyState.getCurrent(0).getAnimation().getName();
	}

	/**
	 * A tap that starts a room change, which must finish within two seconds in the expected room.
	 */
	void slideTo(float x, float y, int room) {
		tap(x, y);
		assertTrue(game.changingRoom);
		assertTrue(until(2, () -> !game.changingRoom));
		assertEquals(room, game.room);
	}

	@Test
	public void arrowsSlideAndWrapAndStatBarsLeadToTheirRoom() {
		go();
		game.rated = true;
		slideTo(428, 181, 1);
		slideTo(65, 600, 0);
		// Left from room 0 wraps round to room 7.
		slideTo(46, 181, 7);
		slideTo(180, 60, 5);
	}

	@Test
	public void needsDrainWithTimeAwayAndFramesAndSetTheMood() {
		Preferences p = Gdx.app.getPreferences("moyAnimated");
		// The start time is stored as minutes since the epoch, one hour back, and all ten stats
		// are set to half before the game loads.
		p.putLong("initiate_time", System.currentTimeMillis() / 60000 - 60);
		for (int i = 0; i < 10; i++) p.putFloat("stat" + i, 0.5f);
		go();
		StatusBars s = game.stats;
		// 61 allows for a minute boundary passing between writing and loading.
		assertTrue(s.time_elapsed == 60 || s.time_elapsed == 61);
		assertEquals(0.4f, s.stat[StatusBars.HUNGER], 1e-5f);
		assertEquals(s.time_elapsed - 56, s.mins[StatusBars.HUNGER]);
		int[] before = s.mins.clone();
		// 59 + 0.9 s stays below a minute, so no counter moves; 0.2 s more passes 60, and each of
		// the ten counters rises by one.
		s.secondAccum = 59;
		frames(0.9f);
		assertArrayEquals(before, s.mins);
		frames(0.2f);
		for (int i = 0; i < 10; i++) assertEquals(before[i] + 1, s.mins[i]);
		assertTrue(s.happy);

		s.stat[StatusBars.HUNGER] = 0.2f;
		assertTrue(until(3, () -> game.moy.idleAnimation()));
		tap(240, 330);
		assertFalse(s.happy);
		assertFalse(s.sick);
		assertTrue(until(3, () -> moyAnim().startsWith("idle_sad")));
		s.stat[StatusBars.MEDICINE] = 0.2f;
		tap(240, 330);
		assertTrue(s.sick);
		assertTrue(until(3, () -> moyAnim().startsWith("idle_sick")));
	}

	@Test
	public void tappingTheOwnedPetAndIdleMoyPokesThem() {
		go();
		game.pet.setSkin(0);
		game.pet.setToCurrentRoom();
		tap(360, 254);
		assertTrue(game.pet.anim("poked_0") || game.pet.anim("poked_1"));
		tap(240, 330);
		String poke = moyAnim();
		assertTrue(poke, poke.startsWith("poked_") || poke.startsWith("special_"));
		float t = game.moy.moyState.getCurrent(0).getTime();
		// A second tap during the poke keeps the same animation running; only its time moves on.
		tap(240, 330);
		assertEquals(poke, moyAnim());
		assertTrue(game.moy.moyState.getCurrent(0).getTime() > t);
		assertTrue(until(2.5f, () -> game.moy.idleAnimation()));
	}

	@Test
	public void coinsWonWithExperienceRaiseTheLevelAndPlayTheDing() {
		go();
		game.room = 6;
		game.stats.stat[StatusBars.PHYSIQUE] = 0.2f;
		// Two short of the target, so the coin earned by tapping moy during the workout raises the
		// level once: the target goes up by 180, experience returns to 0 and the ding starts.
		game.experience = game.targetExperience - 2;
		int level = game.level, coins = game.coins;
		float target = game.targetExperience;
		tap(70, 380);
		assertTrue(game.moy.workingOut);
		assertTrue(until(2, () -> game.moy.anim("training_idle")));
		tap(240, 330);
		assertTrue(until(1, () -> game.level != level));
		assertEquals(level + 1, game.level);
		assertEquals(coins + 1, game.coins);
		assertEquals(target + 180, game.targetExperience, 0);
		assertEquals(0, game.experience, 0);
		assertEquals("animation", game.dingState.getCurrent(0).getAnimation().getName());
		assertFalse(game.dingState.getCurrent(0).isComplete());
	}

	@Test
	public void aPauseAndANewStartRestoreTheGame() {
		go();
		game.coins = 1234;
		game.level = 7;
		game.room = 3;
		game.stats.stat[StatusBars.HUNGER] = 0.33f;
		game.stats.stat[StatusBars.HYG_TEETH] = 0.77f;
		game.rc.pizzaSize = 2;
		game.rb.burgerSize = 3;
		game.tutorialCompleted[4] = true;
		main.pause();
		go();
		assertEquals(1234, game.coins);
		assertEquals(7, game.level);
		assertEquals(3, game.room);
		assertEquals(0.33f, game.stats.stat[StatusBars.HUNGER], 1e-6f);
		assertEquals(0.77f, game.stats.stat[StatusBars.HYG_TEETH], 1e-6f);
		assertEquals(2, game.rc.pizzaSize);
		assertEquals(3, game.rb.burgerSize);
		assertTrue(game.tutorialCompleted[4]);
		// Only the flag that was set comes back; its neighbour stays false.
		assertFalse(game.tutorialCompleted[5]);
	}

	@Test
	public void pauseAsksForAReminderOfTheFirstNeedToRunOutOnlyWithNotificationsOn() {
		go();
		StatusBars s = game.stats;
		for (int i = 0; i < 10; i++) s.stat[i] = 0.5f;
		s.stat[StatusBars.HUNGER] = 0.1f;
		main.pause();
		// Hunger at 0.1 runs out first, in 56 minutes, type 1; bladder at 0.02 then runs out
		// sooner, in 20 minutes, type 4.
		assertTrue(logged("setNotification 我的宠物5 " + main.lang.notif[1] + " 56 1"));
		s.stat[StatusBars.BLADDER] = 0.02f;
		main.pause();
		assertTrue(logged("setNotification 我的宠物5 " + main.lang.notif[4] + " 20 4"));
		log.clear();
		game.notificationsOn = false;
		main.pause();
		for (String l : log) assertFalse(l, l.startsWith("setNotification"));
	}

	@Test
	public void backKeyOnTheRoomScreenExitsOncePerSecond() {
		go();
		// The key stays down for 30 frames and ScriptedInput reports it as just pressed on each,
		// yet exitapp is logged once.
		input.keys.add(Input.Keys.BACK);
		frames(0.5f);
		assertEquals(1, log.stream().filter(l -> l.equals("exitapp")).count());
	}
}
