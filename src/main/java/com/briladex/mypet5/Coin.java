package com.briladex.mypet5;

/**
 * A won coin that flies up from where it was earned, spinning like the HUD coin, and fades out.
 * Game.renderFlyingCoins calls update inside an open batch and drops the coin at alpha 0.
 */
public class Coin extends FlyingObject {

	Coin(Game g, float x, float y) {
		super(g, g.a.coinR[0], x, y, 1, 1);
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		
		// Same spin as the HUD coin: frames 0..9, one every COIN_CD seconds.
		coinTime += delta;
		if (coinTime >= Game.COIN_CD) {
			coinTime = 0;
			coinFrame ++;
			if (coinFrame > 9)
				coinFrame = 0;
		}
		texture = a.coinR[coinFrame];
		
		draw();
	}
}
