/*
 * Drives the phone, visitor and kitchen food rooms of a loaded game by taps and drags, checking
 * animation names, stats, coins and fades. Audio is swapped for mocks so the phone can run both
 * without a microphone and with a scripted recorder thread; each test restores it afterwards. The
 * recording test uses latches to hold the recorder and playback threads at set points while the
 * render thread is stepped one frame at a time. The kitchen tests build a pizza or burger, pay for
 * it, and drag it onto Moy.
 */
package com.briladex.mypet5;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioDevice;
import com.badlogic.gdx.audio.AudioRecorder;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudioDevice;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudioRecorder;
import com.badlogic.gdx.utils.GdxRuntimeException;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;

public class KitchenPhoneVisitTest extends GameHarness {
	@After
	public void restoreAudio() {
		Gdx.audio = app.getAudio();
	}

	String phone() {
		// The animation playing on track 0 of the phone's skeleton state names the phone's current
		// stage.
		return main.game.furniture.socialState.getCurrent(0).getAnimation().getName();
	}

	/** Waits until the room in front (fridge, burger, visit) has fully slid in or out. */
	void slid(float to) {
		assertTrue(until(2, () -> main.game.alpha[Game.T_MINI] == to));
	}

	@Test
	public void phoneRingsTalksRaisesSocialAndHangsUp() {
		Gdx.audio = new MockAudio() { // the desktop has no microphone
			@Override public AudioRecorder newAudioRecorder(int rate, boolean mono) {
				throw new GdxRuntimeException("no microphone");
			}
		};
		startLoaded();
		Game game = main.game;
		// Social starts at 0.2 so the rise past 0.4 within a second of talking can be measured.
		game.stats.stat[StatusBars.SOCIAL] = 0.2f;
		tap(70, 270);
		assertTrue(game.furniture.phoneActive);
		assertEquals("Ringing", phone());
		assertTrue(until(2, () -> phone().equals("Talking_Active")));
		// Music volume is 0 while the friend talks and returns to 0.3 after the hang-up.
		assertEquals(0, main.MUSIC_VOLUME, 0);
		frames(1);
		assertTrue(game.stats.stat[StatusBars.SOCIAL] > 0.4f);
		// The arrows fade during the call and must reach full alpha within 0.6 s of the hang-up.
		assertTrue(game.alpha[Game.A_ARROWS] < 0.95f);
		assertTrue(until(3, () -> !game.furniture.phoneActive));
		assertEquals(0.3f, main.MUSIC_VOLUME, 0);
		frames(0.6f);
		assertEquals(1, game.alpha[Game.A_ARROWS], 0);
		// Once the phone is idle, a further second must leave social unchanged.
		float social = game.stats.stat[StatusBars.SOCIAL];
		frames(1);
		assertEquals("Phone_Idle", phone());
		assertEquals(social, game.stats.stat[StatusBars.SOCIAL], 0);
	}

	/**
	 * Waits at most 5 s without checking whether the latch reached zero; an interruption is
	 * rethrown unchecked so the mock overrides, which declare no checked exceptions, can call it.
	 */
	static void await(CountDownLatch latch) {
		try {
			latch.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void aRecordedCallChangesThePhoneOnlyInAFrameAndEndsIdle() throws Exception {
		// opened falls when the recorder is made, recorded is released by the test to let read
		// return, playing falls when playback begins, and played is released to let playback
		// finish.
		final CountDownLatch opened = new CountDownLatch(1), recorded = new CountDownLatch(1),
				playing = new CountDownLatch(1), played = new CountDownLatch(1);
		Gdx.audio = new MockAudio() {
			@Override public AudioRecorder newAudioRecorder(int rate, boolean mono) {
				opened.countDown();
				return new MockAudioRecorder() {
					// Blocks the recording thread inside read until the test releases recorded.
					@Override public void read(short[] samples, int offset, int n) {await(recorded);}
				};
			}
			@Override public AudioDevice newAudioDevice(int rate, boolean mono) {
				return new MockAudioDevice() {
					// Signals that playback has begun, then holds the thread until the test
					// releases played.
					@Override public void writeSamples(short[] samples, int offset, int n) {
						playing.countDown();
						await(played);
					}
				};
			}
		};
		startLoaded();
		Game game = main.game;
		tap(70, 270);
		assertTrue(until(3, () -> opened.getCount() == 0));
		assertEquals("Mic", phone());
		recorded.countDown();
		// Waits on the latch itself, without stepping frames, so the phone's animation is still
		// unchanged afterwards.
		assertTrue(playing.await(5, TimeUnit.SECONDS));
		// The recording thread is playing back; the friend's talk waits for the render thread.
		assertEquals("Mic", phone());
		// A single render frame is enough to apply the friend's talk to the phone and Moy.
		frame();
		assertEquals("Talking_Idle", phone());
		assertTrue(game.moy.anim("talking"));
		played.countDown();
		assertTrue(until(5, () -> !game.furniture.phoneActive && phone().equals("Phone_Idle")));
	}

	@Test
	public void visitorArrivesAChosenSubjectGetsAReplyAndExitReturns() {
		startLoaded();
		Game game = main.game;
		RoomVisit rv = game.rv;
		rv.gen = new Random() { // Moy speaks first
			@Override public boolean nextBoolean() {return true;}
		};
		tap(106, 431);
		assertSame(rv, game.miniRoom);
		// dialogY of 0 means the dialog has fully arrived along with the visitor.
		assertTrue(until(7, () -> rv.visitorActive && rv.dialogY == 0));
		// The third choice is the one a tap at (246, 40) picks, so Moy's words must equal it.
		int subject = rv.dialogChoices.get(2);
		tap(246, 40);
		assertTrue(game.moy.anim("talking"));
		assertEquals(subject, rv.moyWords);
		// Cutting Moy's remaining talk time to 0.1 ends his line so the visitor's reply starts.
		rv.moyTalkT = 0.1f; // Moy's line ends
		assertTrue(until(1, () -> rv.visitorTalkT > 0));
		assertEquals(1, rv.subjectCounter);
		assertEquals("talking", rv.state.getCurrent(0).getAnimation().getName());
		// The point (433, 632) is the exit button; leaving must fade the room out and return to
		// room 0.
		tap(433, 632);
		assertTrue(until(3, () -> !rv.active));
		assertEquals(0, game.alpha[Game.T_MINI], 0);
		assertEquals(0, game.room);
	}

	@Test
	public void pizzaIsMadeBoughtAndEaten() {
		startLoaded();
		Game game = main.game;
		game.room = 1;
		game.coins = 100;
		tap(94, 392);
		assertSame(game.rc, game.miniRoom);
		slid(1);
		// Each ingredient on the pizza adds 10 to the price: two give 25 here, one gives 15 in the
		// refusal test.
		drag(51, 182, 240, 416);
		drag(178, 182, 240, 416);
		assertEquals(25, game.rc.price);
		tap(434, 293);
		assertEquals(75, game.coins);
		assertEquals(2, game.rc.pizzaSize);
		slid(0);
		game.stats.stat[StatusBars.HUNGER] = 0.2f;
		drag(173, 180, 240, 330);
		// Eating the size-2 pizza raises hunger by 2/3, from 0.2 to about 0.867, and empties the
		// plate.
		assertEquals(0.2f + 2 / 3f, game.stats.stat[StatusBars.HUNGER], 1e-4);
		assertTrue(game.moy.anim("eat"));
		assertEquals(0, game.rc.pizzaSize);
	}

	@Test
	public void burgerIsStackedBoughtAndEaten() {
		startLoaded();
		Game game = main.game;
		game.room = 1;
		game.coins = 100;
		tap(403, 324);
		assertSame(game.rb, game.miniRoom);
		slid(1);
		tap(62, 237);
		tap(178, 237);
		assertEquals(3, game.rb.currentLayer);
		assertEquals(25, game.rb.price);
		tap(439, 84);
		assertEquals(75, game.coins);
		assertEquals(2, game.rb.burgerSize);
		slid(0);
		game.stats.stat[StatusBars.HUNGER] = 0.2f;
		// The bought burger sits at (318, 197) in the kitchen, and dropping it on Moy feeds him
		// the same 2/3.
		drag(318, 197, 240, 330);
		assertEquals(0.2f + 2 / 3f, game.stats.stat[StatusBars.HUNGER], 1e-4);
		assertTrue(game.moy.anim("eat"));
		assertEquals(0, game.rb.burgerSize);
	}

	@Test
	public void kitchenRefusesUnpaidFoodMissedDropsFullMoyAndEmptyPlates() {
		startLoaded();
		Game game = main.game;
		game.room = 1;
		game.coins = 10;
		tap(94, 392);
		slid(1);
		drag(51, 182, 240, 416);
		// A drop at (400, 600) misses the pizza, so only one ingredient counts and the price is
		// 15.
		drag(178, 182, 400, 600); // dropped off the pizza
		assertEquals(15, game.rc.price);
		assertEquals(1, game.rc.ingredients.size());
		// With 10 coins against a price of 15 the purchase is refused and the room stays open.
		tap(434, 293);
		assertEquals(10, game.coins);
		assertEquals(1, game.alpha[Game.T_MINI], 0);
		game.coins = 100;
		tap(434, 293);
		slid(0);
		assertEquals(1, game.rc.pizzaSize);
		// A full hunger bar makes Moy refuse the pizza, so the plate keeps its size.
		game.stats.stat[StatusBars.HUNGER] = 1;
		drag(173, 180, 240, 330);
		assertEquals(1, game.rc.pizzaSize);
		assertFalse(game.moy.anim("eat"));
		game.stats.stat[StatusBars.HUNGER] = 0.2f;
		drag(173, 180, 240, 330);
		assertTrue(game.moy.anim("eat"));
		// The eating animation must finish before the next drag, or the empty-plate checks would
		// see it still running.
		assertTrue(until(2, () -> !game.moy.anim("eat")));
		drag(173, 180, 240, 330); // the plate is empty now
		assertFalse(game.moy.anim("eat"));
		drag(318, 197, 240, 330); // and so is the burger's
		assertFalse(game.moy.anim("eat"));
	}
}
