/*
 * Drives the garden and mine mini rooms through simulated taps and drags on a loaded game, then
 * checks their coins, items and flags. Each test opens a mini room from the main room and waits
 * until it has fully slid in before acting. The garden tests plant a seed, feed a flower until it
 * sells, and check the seed the paused machine brings. The mine test scripts the random rolls so
 * that a coin and then a jewel come out of the rock.
 */
package com.briladex.mypet5;

import static org.junit.Assert.*;

import com.badlogic.gdx.Input;
import java.util.Random;

import org.junit.Test;

public class GardenMineTest extends GameHarness {
	/**
	 * The game under test, set by open or enterRoom and read by every helper and assertion.
	 */
	Game g;

	/** A loaded game, rated so that room changes raise no prompt, showing the mini room at (x,y) of room r. */
	void open(int r, float x, float y) {
		g = enterRoom(r);
		tap(x, y);
		// An alpha of 1 on the mini-room track means the room has fully slid in and will take
		// input.
		assertTrue(until(2, () -> g.alpha[Game.T_MINI] == 1));
	}

	/**
	 * An item counts as resting when it is not consumed and lies within 1 unit of its original
	 * position, so one being dragged or gliding back is skipped; returns null when none rests.
	 */
	RoomGarden.Nourish restingItem() {
		for (RoomGarden.Nourish n : g.garden.nourish) if (!n.consumed && n.pos.dst(n.pos_orig) <= 1) return n;
		return null;
	}

	/** Drags the machine's items onto slot 4 until its flower reaches the age. */
	void feed(RoomGarden.Flower f, int age) {
		// The cap of 40 drags keeps a flower that never ages from looping forever, so it fails at
		// the age check below instead.
		for (int i = 0; i < 40 && f.age < age; i++) {
			assertTrue(until(7, () -> restingItem() != null));
			RoomGarden.Nourish n = restingItem();
			// The point (240, 218) is slot 4, the slot the planted seed lands in.
			drag(n.pos.x, n.pos.y, 240, 218);
			assertTrue(n.consumed);
		}
		assertEquals(age, f.age);
	}

	@Test
	public void seedGrowsWithWaterAndSunAndTheFlowerSells() {
		open(5, 106, 431);
		RoomGarden gd = g.garden;
		assertSame(gd, g.miniRoom);
		assertTrue(until(4, () -> restingItem() != null));
		assertEquals(1, gd.nourish.size);
		assertEquals(RoomGarden.SEED, restingItem().type);
		drag(restingItem().pos.x, restingItem().pos.y, 240, 218);
		assertEquals(1, gd.flowers.size);
		RoomGarden.Flower f = gd.flowers.first();
		assertEquals(4, f.slot);
		// Water and sun are set just before each feeding round: 90 before age 1 and 98 before age
		// 2.
		f.water = f.sun = 90;
		feed(f, 1);
		f.water = f.sun = 98;
		feed(f, 2);
		assertTrue(f.forSale);
		int coins = g.coins;
		// Tapping the slot of a flower for sale adds 100 coins and removes the flower.
		tap(240, 218);
		assertEquals(coins + 100, g.coins);
		assertEquals(0, gd.flowers.size);
	}

	@Test
	public void aConsumedSeedCannotBePlantedAgain() {
		open(5, 106, 431);
		assertTrue(until(4, () -> restingItem() != null));
		RoomGarden.Nourish seed = restingItem();
		drag(seed.pos.x, seed.pos.y, 240, 218);
		assertTrue(seed.consumed);
		// Dragging from where the consumed seed still fades must not plant a second flower.
		drag(240, 218, 90, 218); // the seed is still fading there
		assertEquals(1, g.garden.flowers.size);
	}

	@Test
	public void backHeldWhileTheGardenSlidesInStillLeavesIt() {
		g = enterRoom(5);
		tap(106, 431);
		assertSame(g.garden, g.miniRoom);
		// BACK is held before the slide-in ends and for one frame after it, then released; the
		// garden must still slide out and turn inactive.
		input.keys.add(Input.Keys.BACK);
		assertTrue(until(2, () -> g.alpha[Game.T_MINI] == 1));
		frame();
		input.keys.clear();
		assertTrue(until(3, () -> g.alpha[Game.T_MINI] == 0));
		assertFalse(g.garden.active);
	}

	@Test
	public void sellingTheLastFlowerStillBringsASeed() {
		open(5, 106, 431);
		RoomGarden gd = g.garden;
		// Every random item would be water and every float 0.5, so a seed can only appear through
		// the rule for an empty garden, not by chance.
		gd.gen = new Random() {
			@Override public int nextInt(int n) {return RoomGarden.WATER;}
			@Override public float nextFloat() {return 0.5f;}
		};
		// With no flower and no seed left, the paused machine must still bring one (at most 11 items).
		for (int items : new int[] {1, 10}) {
			gd.nourish.clear();
			// A flower that a tap at (389, 100) sells for 100 coins.
			gd.flowers.add(gd.new Flower(0, 2, 0, 0, 8));
			for (int i = 0; i < items; i++) gd.nourish.add(gd.new Nourish());
			int coins = g.coins;
			tap(389, 100);
			assertEquals(coins + 100, g.coins);
			assertEquals(0, gd.flowers.size);
			// peek returns the last item added, which must be the new seed.
			assertTrue(until(4, () -> gd.nourish.size == items + 1));
			assertEquals(RoomGarden.SEED, gd.nourish.peek().type);
		}
		// With 10 items plus the seed the count sits at 11, and four more frames must add nothing.
		frames(4);
		assertEquals(11, gd.nourish.size);
	}

	@Test
	public void rockTapsMineAndTheLandedJewelPaysTen() {
		open(7, 402, 293);
		RoomMine m = g.rmine;
		assertSame(m, g.miniRoom);
		// The roll lives in a one-element array so the anonymous Random reads each new value the
		// test sets.
		float[] roll = {0.2f}; // under 0.3 a coin, under 0.01 a jewel
		m.gen = new Random() {
			@Override public float nextFloat() {return roll[0];}
		};
		int coins = g.coins;
		// A roll of 0.2 is under 0.3 but not under 0.01, so the rock pays 1 coin, rumbles and
		// throws no jewel.
		tap(444, 132);
		assertEquals(coins + 1, g.coins);
		assertTrue(m.rumbleT > 0);
		assertFalse(m.jewelOut);
		// A roll of 0 is under both limits: the tap pays a coin and also throws the jewel.
		roll[0] = 0;
		tap(444, 132);
		assertTrue(m.jewelOut);
		tap(249, 51); // still in the air
		assertEquals(coins + 2, g.coins);
		// A jewelY of 53 means the jewel has landed; only then does tapping it pay 10, giving
		// coins + 12 in all.
		assertTrue(until(3, () -> m.jewelY == 53));
		tap(249, 51);
		assertEquals(coins + 12, g.coins);
		assertFalse(m.jewelOut);
	}
}
