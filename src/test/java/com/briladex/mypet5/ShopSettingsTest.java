/*
 * Drives the shop, the settings panel and the rate prompt by tapping fixed screen points in a
 * loaded game, then checks the Game fields and the Hat slot of the moy skeleton that those taps
 * change. Each test calls startLoaded before its first tap. openShop and closeShop tap the same
 * point, so that point toggles the shop. closeShop runs 0.6 seconds of frames before it checks
 * that the shop is shut and the arrows are fully shown again.
 */
package com.briladex.mypet5;

import static org.junit.Assert.*;

import com.esotericsoftware.spine.attachments.Attachment;
import org.junit.Test;

public class ShopSettingsTest extends GameHarness {
	static final String RATE = "openURL market://details?id=com.briladex.mypet5";

	/**
	 * Gives the name of the attachment the Hat slot shows, or null when it shows none, which is
	 * how these tests see what is worn or previewed.
	 */
	String hat() {
		Attachment at = main.game.moy.moySkel.findSlot("Hat").getAttachment();
		return at == null ? null : at.getName();
	}

	void openShop() {
		tap(435, 500);
		assertTrue(main.game.shop.active);
	}

	void closeShop() {
		tap(435, 500);
		frames(0.6f);
		assertFalse(main.game.shop.active);
		// An arrows alpha of 1 means the arrows fully faded back in during the 0.6 seconds of
		// frames.
		assertEquals(1, main.game.alpha[Game.A_ARROWS], 0);
	}

	@Test
	public void shopBuysAnItemMoyWearsItAndKeepsItOverANewStart() {
		startLoaded();
		Game game = main.game;
		game.coins = 1000;
		// A fresh start wears no hat, so the first hat-button tap must be what sets hat_0.
		assertNull(hat());
		openShop();
		tap(267, 496); // hat button: browse to hat 0
		assertEquals("hat_0", hat());
		tap(327, 496); // its buy button
		assertTrue(game.shop.promptPurchase);
		tap(310, 310); // accept
		assertFalse(game.shop.promptPurchase);
		assertEquals(1000 - Shop.HAT_COST[0], game.coins);
		// Browsing on previews hat_1 while the coins stay as they are, and closing the shop drops
		// that preview for the bought hat_0.
		tap(267, 496); // preview hat 1, not bought
		assertEquals("hat_1", hat());
		closeShop();
		assertEquals("hat_0", hat());
		// Only the hat and the coin count after main.pause and a second startLoaded are checked,
		// so the purchase has to outlive the restart.
		main.pause();
		startLoaded();
		assertEquals("hat_0", hat());
		assertEquals(1000 - Shop.HAT_COST[0], main.game.coins);
		assertTrue(main.game.shop.itemAvailable(Shop.HAT, 0, 0));
	}

	@Test
	public void shopRefusesWhatTheCoinsCannotPayAndItsPromptHoldsTheShop() {
		startLoaded();
		Game game = main.game;
		game.coins = 100;
		openShop();
		tap(267, 496);
		tap(327, 496);
		assertTrue(game.shop.promptPurchase);
		// With 100 coins the accept tap does nothing: the prompt stays open and no coins are
		// taken.
		tap(310, 310); // accept with too few coins
		assertTrue(game.shop.promptPurchase);
		assertEquals(100, game.coins);
		// The tap lands on the hat button behind the open prompt, but the hat is still hat_0, so
		// the open prompt keeps the hat button from browsing on.
		tap(267, 496); // the hat button behind the open prompt
		assertEquals("hat_0", hat());
		// Raising the coins while the prompt is still open lets the same prompt accept, at the
		// cost of HAT_COST[0].
		game.coins = 1000;
		tap(310, 310);
		assertEquals(1000 - Shop.HAT_COST[0], game.coins);
		assertTrue(game.shop.itemAvailable(Shop.HAT, 0, 0));
		assertFalse(game.shop.itemAvailable(Shop.HAT, 1, 0));
		tap(267, 496);
		tap(327, 496);
		// Denying closes the prompt for hat 1 without taking coins or buying it, and closing the
		// shop leaves hat_0 on.
		tap(170, 310); // deny
		assertFalse(game.shop.promptPurchase);
		assertEquals(1000 - Shop.HAT_COST[0], game.coins);
		closeShop();
		assertEquals("hat_0", hat());
	}

	@Test
	public void settingsToggleRateShowMoreAndClose() {
		startLoaded();
		Game game = main.game;
		tap(435, 420);
		frames(0.5f);
		assertTrue(game.settings);
		// The three taps turn sound, music and notifications off, all of which start on. The tap
		// at 157,464 is then shown to turn sound back on.
		tap(157, 464);
		tap(320, 461);
		tap(240, 465);
		assertFalse(game.soundOn);
		assertFalse(game.musicOn);
		assertFalse(game.notificationsOn);
		tap(157, 464);
		assertTrue(game.soundOn);
		assertFalse(game.rated);
		tap(307, 334);
		assertTrue(logged(RATE));
		assertTrue(game.rated);
		tap(169, 335);
		assertTrue(logged("showMore"));
		tap(387, 555);
		frames(0.6f);
		assertFalse(game.settings);
		assertEquals(0, game.alpha[Game.A_SETTINGS], 0);
		assertEquals(1, game.alpha[Game.A_ARROWS], 0);
		// With the panel closed, this tap changes no setting, so a closed settings panel takes no
		// taps.
		tap(320, 461); // where the music button was
		assertFalse(game.musicOn);
		main.pause();
		// The default of true means that false can only come from a saved musicOn value.
		assertFalse(prefs.get("moyAnimated").getBoolean("musicOn", true));
		assertTrue(prefs.get("moyAnimated").getBoolean("rated"));
	}

	@Test
	public void ratePromptFromLevelFiveOnARoomChangeOnce() {
		startLoaded();
		Game game = main.game;
		// At level 4 a room change brings no rate prompt; at level 5 it does, and the room still
		// changes to 2 behind the open prompt.
		game.level = 4;
		tap(428, 181);
		assertFalse(game.showRatePrompt);
		frames(1);
		game.level = 5;
		tap(428, 181);
		assertTrue(game.showRatePrompt);
		frames(1);
		assertEquals(2, game.room);
		tap(331, 261); // accept
		assertFalse(game.showRatePrompt);
		assertTrue(logged(RATE));
		assertTrue(game.rated);
		tap(428, 181);
		assertFalse(game.showRatePrompt);
		frames(1);
		assertEquals(3, game.room);

		// Clearing rated lets the prompt show again, to test that a denial logs no rate URL and
		// that the prompt does not come back on the next room change.
		game.rated = false;
		log.clear();
		tap(428, 181);
		assertTrue(game.showRatePrompt);
		tap(143, 261); // deny
		assertFalse(game.showRatePrompt);
		assertFalse(logged(RATE));
		frames(1);
		tap(428, 181);
		assertFalse(game.showRatePrompt);
	}
}
