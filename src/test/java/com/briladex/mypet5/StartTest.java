/*
 * Checks that start leaves the game on the loading screen even after one frame, and that after
 * load the moy, pet, shop and furniture exist and one second of frames reaches the game screen.
 */
package com.briladex.mypet5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest extends GameHarness {
	@Test
	public void loadingScreenLeadsToTheGameScreen() {
		start();
		assertEquals(Main.LOADING, main.screen);
		frame();
		assertEquals(Main.LOADING, main.screen);
		load();
		Game game = main.game;
		assertNotNull(game.moy);
		assertNotNull(game.pet);
		assertNotNull(game.shop);
		assertNotNull(game.furniture);
		frames(1);
		assertEquals(Main.GAME, main.screen);
	}
}
