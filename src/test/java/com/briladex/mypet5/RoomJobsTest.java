/*
 * Taps through the jobs in each room of a loaded game (toys, arcade, sleep, toilet, bath and
 * teeth, training, medicine), checking stats, animations and flags. Each test enters a room,
 * starts its job by a tap, keeps touching or tapping until the job ends, and checks that the
 * arrows come back.
 */
package com.briladex.mypet5;

import static org.junit.Assert.*;

import org.junit.Test;

public class RoomJobsTest extends GameHarness {
	Game g;

	/** A loaded game, rated so that room changes raise no prompt, in room r. */
	void begin(int r) {
		g = enterRoom(r);
	}

	/**
	 * Checks that the tap opened the expected room and waited until it fully slid in.
	 */
	void open(float x, float y, RoomHandler room) {
		tap(x, y);
		assertSame(room, g.miniRoom);
		assertTrue(until(2, () -> g.alpha[Game.T_MINI] == 1));
	}

	boolean arrowsShown() {
		// Reads the target alpha, not the current one, so it holds as soon as the arrows start
		// fading in.
		return g.targetAlpha[Game.A_ARROWS] == 1;
	}

	@Test
	public void toyInTheBubbleIsFoundAndGivenToMoy() {
		begin(2);
		RoomToys rt = g.rt;
		open(399, 322, rt);
		int target = rt.target;
		// Toys lying over the wanted one are dragged to the far corner until it is on top.
		for (int i = 0; i < 44 && rt.moyToy == null; i++) {
			RoomToys.Toy want = null, top = null;
			for (RoomToys.Toy t : rt.toys) if (t.type == target) want = t;
			float cx = want.bounds.x + want.width / 2, cy = want.bounds.y + want.height / 2;
			for (RoomToys.Toy t : rt.toys) if (t.bounds.contains(cx, cy)) top = t;
			if (top == want) tap(cx, cy);
			else drag(cx, cy, cx < 238 ? 388 : 88, cy < 339 ? 577 : 101);
		}
		assertEquals(target, rt.moyToy.type);
		assertTrue(until(2, () -> g.alpha[Game.T_MINI] == 0));
		float fun = g.stats.stat[StatusBars.FUN];
		drag(240, 180, 240, 330);
		assertTrue(g.moy.anim("toy"));
		assertFalse(arrowsShown());
		frames(1);
		// One second of toy play raises fun by about 0.24.
		assertEquals(fun + 0.24f, g.stats.stat[StatusBars.FUN], 0.03f);
		assertTrue(until(3, () -> rt.moyToy == null));
		assertTrue(arrowsShown());
	}

	@Test
	public void arcadePagesWrapAndAGameIconStartsItsGame() {
		begin(2);
		RoomArcade ra = g.ra;
		open(84, 378, ra);
		// The left arrow on page 0 wraps to page 2, the right arrow on page 2 wraps to 0, and the
		// first visit sets the arcade tutorial flag.
		tap(72, 126);
		assertEquals(2, ra.page);
		assertTrue(main.prefs.getBoolean("arcadeTutorial"));
		tap(347, 521); // an empty slot on the last page
		assertNull(g.miniGame);
		tap(415, 126);
		assertEquals(0, ra.page);
		tap(433, 632);
		assertTrue(until(2, () -> g.alpha[Game.T_MINI] == 0));
		assertFalse(ra.active);
		open(84, 378, ra);
		// Starting a game from an icon closes the mini room and sets the mini game.
		tap(140, 521);
		assertSame(ra.cars, g.miniGame);
		assertNull(g.miniRoom);
	}

	void sheepWindow(Moy m) {
		// A tap counts as a jump only while the sheep is between 100 and 110 degrees and not
		// already jumping.
		assertTrue(until(5, () -> m.sheepDeg > 100 && m.sheepDeg < 110 && !m.sheepJumping));
	}

	@Test
	public void threeSheepJumpsPutMoyToSleep() {
		begin(3);
		Moy m = g.moy;
		tap(72, 370);
		assertTrue(g.dreaming);
		sheepWindow(m);
		tap(240, 720);
		assertEquals(1, m.sheepCount);
		assertTrue(m.sheepJumping);
		assertTrue(until(5, () -> m.sheepDeg > 115 && m.sheepDeg < 125));
		tap(240, 720); // too early: a miss
		assertTrue(until(2, () -> m.sheepCrashed));
		assertEquals(1, m.sheepCount);
		assertTrue(until(2, () -> !m.sheepCrashed));
		// After a miss the sheep goes back to 130 degrees.
		assertEquals(130, m.sheepDeg, 0);
		for (int i = 2; i <= 3; i++) {
			sheepWindow(m);
			tap(240, 720);
			assertEquals(i, m.sheepCount);
		}
		assertTrue(until(5, () -> m.sleeping));
		assertFalse(g.dreaming);
		assertTrue(m.anim("sleeping"));
		g.stats.stat[StatusBars.ENERGY] = 0.2f;
		frames(1);
		// Asleep, energy rises from 0.2 to about 0.26 in one second.
		assertEquals(0.26f, g.stats.stat[StatusBars.ENERGY], 0.005f);
		tap(240, 400);
		assertFalse(m.sleeping);
		assertTrue(arrowsShown());
	}

	@Test
	public void tapsOnTheToiletFillProgressAndRaiseBladder() {
		begin(4);
		Moy m = g.moy;
		g.stats.stat[StatusBars.BLADDER] = 0.2f;
		tap(91, 364);
		assertTrue(until(3, () -> m.pooping));
		assertTrue(until(1, () -> m.anim("toilet_0")));
		// Each tap fills progress; the cap of 60 taps bounds the loop.
		for (int i = 0; i < 60 && m.poopProgress < 1; i++) tap(240, 720);
		assertEquals(1, m.poopProgress, 0);
		assertTrue(m.anim("toilet_3"));
		assertTrue(until(3, () -> !m.pooping));
		assertEquals(1, g.stats.stat[StatusBars.BLADDER], 0);
		assertTrue(until(2, () -> !g.furniture.toiletJumping));
		// When the jump ends the toilet is back at (30, 270).
		assertEquals(30, g.furniture.toiletX, 0);
		assertEquals(270, g.furniture.toiletY, 0);
		assertTrue(arrowsShown());
	}

	@Test
	public void spongeAndToothbrushRaiseHygiene() {
		begin(5);
		Moy m = g.moy;
		Furniture f = g.furniture;
		StatusBars s = g.stats;
		s.stat[StatusBars.HYG_BODY] = 0.1f;
		frame();
		// Body hygiene of 0.1 shows full dirt.
		assertEquals(1, m.dirtAlpha, 0);
		at(52, 257);
		input.touched = input.justTouched = true;
		frame();
		assertTrue(f.spongeActive);
		at(240, 330);
		// Sixty frames of sponge on Moy raise body hygiene from 0.1 to about 0.34, and the dirt
		// alpha drops to 0.76.
		for (int i = 0; i < 60; i++) frame();
		assertEquals(0.34f, s.stat[StatusBars.HYG_BODY], 0.005f);
		assertEquals(0.76f, m.dirtAlpha, 0.005f);
		assertEquals(m.dirtAlpha, m.moySkel.findSlot("dirt").getColor().a, 0);
		s.stat[StatusBars.HYG_BODY] = 0.9f;
		frame();
		// At 0.9 hygiene the dirt slot is fully clear.
		assertEquals(0, m.moySkel.findSlot("dirt").getColor().a, 0);
		input.touched = false;
		frame();
		assertFalse(f.spongeActive);

		s.stat[StatusBars.HYG_TEETH] = 0.6f;
		tap(429, 294);
		assertTrue(f.brushingTeeth);
		assertTrue(m.anim("teeth_dirty_open"));
		at(290, 199);
		input.touched = true;
		frame();
		at(315, 286);
		// Brushing from (290, 199) to (315, 286) for 0.5 s raises teeth from 0.6 to about 0.72.
		frames(0.5f);
		assertEquals(0.72f, s.stat[StatusBars.HYG_TEETH], 0.01f);
		assertTrue(m.anim("teeth_clean_idle"));
		assertTrue(until(2, () -> !f.brushingTeeth));
		assertEquals(1, s.stat[StatusBars.HYG_TEETH], 0);
		// Overall hygiene is the mean of teeth and body.
		assertEquals((1 + s.stat[StatusBars.HYG_BODY]) / 2, s.stat[StatusBars.HYGIENE], 1e-6f);
		assertTrue(m.anim("teeth_brushing_done"));
		assertTrue(arrowsShown());
	}

	@Test
	public void tapsTrainUntilTheWeightsAreReracked() {
		begin(6);
		Moy m = g.moy;
		g.stats.stat[StatusBars.PHYSIQUE] = 0.9f;
		tap(72, 378);
		assertTrue(m.workingOut);
		assertFalse(g.furniture.displayRack);
		assertTrue(until(2, () -> m.anim("training_idle")));
		tap(240, 720);
		assertTrue(m.anim("training"));
		frames(0.25f);
		// One training tap plus 0.25 s raises physique from 0.9 to about 0.945; the session ends
		// at 1 with the rack shown again.
		assertEquals(0.945f, g.stats.stat[StatusBars.PHYSIQUE], 0.01f);
		assertTrue(until(4, () -> !m.workingOut));
		assertEquals(1, g.stats.stat[StatusBars.PHYSIQUE], 0);
		assertTrue(g.furniture.displayRack);
		assertTrue(arrowsShown());
	}

	@Test
	public void pillRaisesMedicineOnlyOnItsBottle() {
		begin(7);
		RoomMedicine rm = g.rm;
		open(108, 393, rm);
		assertTrue(until(4, () -> rm.pillHolder != null && rm.pillPos.dst(rm.pillHolder.bounds.x, rm.pillHolder.bounds.y) <= 1));
		RoomMedicine.Pill p = rm.pillHolder;
		g.stats.stat[StatusBars.MEDICINE] = 0.2f;
		float[] bottleX = {105, 243, 380};
		// Bottle p.type / 3 is the pill's own; adding 1 mod 3 picks another, so type 4 belongs to
		// bottle 1 at x 243 and is tried first on bottle 2 at x 380.
		drag(240, 356, bottleX[(p.type / 3 + 1) % 3], 203);
		frames(0.5f);
		assertSame(p, rm.pillHolder);
		assertEquals(0.2f, g.stats.stat[StatusBars.MEDICINE], 0);
		// Only the right bottle takes the pill, raising medicine by 0.1 and bringing a new pill.
		drag(240, 356, bottleX[p.type / 3], 203);
		assertNotSame(p, rm.pillHolder);
		assertEquals(0.3f, g.stats.stat[StatusBars.MEDICINE], 1e-5f);
	}
}
