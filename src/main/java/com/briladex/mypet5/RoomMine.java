/*
 * Runs the mine mini game: Moy walks in and down to the rock, the player taps the rock to shake it
 * and sometimes earn a coin, and rarely a jewel flies out that can be tapped for more coins.
 * update polls the back key and touches, then advances the jewel, the rock shake and Moy's walk,
 * while draw slides everything but Moy vertically. load sets the walk targets and a slower fade,
 * prepareToLeave swaps the targets, and leave runs once Moy has walked off.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;

import java.util.Random;

public class RoomMine extends RoomHandler {
	Game game;
	Assets a;
	SpriteBatch b;
	BirdHandler birds;
	float x;
	float y;
	float moyX;
	float moyY;
	float targetX;
	float targetY;
	float jewelX;
	float jewelY;
	float jewelAcc;
	float jewelRotation;
	float delta;
	float tween;
	float rumbleT;
	float rumbleX;
	float rumbleY;
	int jewelType;
	boolean active;
	boolean isTouched;
	boolean jewelOut;
	boolean entering;
	boolean startedWalking;
	boolean resetRock;
	Random gen = new Random();
	Circle exitCirc = new Circle(433, 632, 35);
	Circle rockCirc = new Circle(444, 132, 1.5f * 100);
	Circle jewelCirc = new Circle(249, 51, 40);

	RoomMine(Game argGame) {
		game = argGame;
		a = game.a;
		b = game.batch;
		birds = new BirdHandler(game, 220, 330, 1, BirdHandler.CELLAR);
	}

	public void update(float deltaTime) {
			
		delta = deltaTime;
		isTouched = Gdx.input.isTouched();
		
		if (Gdx.input.isKeyPressed(Keys.BACK))
			prepareToLeave();
		x = game.main.x;
		y = game.main.y;
		game.moy.updateEyes(x, y);
		birds.update(delta);
		
		updateJewel();
		rumbleRock();
		updateMoyMoving();
		if (Gdx.input.justTouched()){
			 if (exitCirc.contains(x, y))
				prepareToLeave();	
			else if (rockCirc.contains(x, y))
				tapRock();
		}
		
	}

	void dispose() {
		active = false;
		a.loadRoom(-1);
		game.alphaSpeed[Game.T_MINI] = 1.5f;
	}

	void draw() {
		tween = -800 + game.computeQuint(game.alpha[Game.T_MINI]) * 800;
		b.begin();
		b.disableBlending();
		b.draw(a.roomR, 0, tween, 480, 800);
		b.enableBlending();
		game.moy.draw(moyX, moyY, delta );
		b.draw(a.mineFloorR, 0, tween + 598);
		birds.draw(tween);
		if (jewelOut)b.draw(a.gardenJewelR[jewelType], jewelX - a.w(a.gardenJewelR[jewelType])/2, jewelY - a.h(a.gardenJewelR[jewelType])/2,
				a.w(a.gardenJewelR[jewelType])/2, a.h(a.gardenJewelR[jewelType])/2, a.w(a.gardenJewelR[jewelType]), a.h(a.gardenJewelR[jewelType]), 1, 1, jewelRotation);
		b.draw(a.rockR, 310 + rumbleX, 30 + rumbleY + tween);
		b.draw(a.buyDenyR, 402, 600 + tween);
		game.drawCoins(0, 142 + tween);
		
		b.end();
	}

	void leave() {
		game.targetAlpha[Game.T_MINI] = 0;
		birds.leave();
		game.moy.setSize(1);
		game.moy.setIdle();
	}

	void load() {
		game.miniRoom = this;
		game.alphaSpeed[Game.T_MINI] = 0.8f;
		game.targetAlpha[Game.T_MINI] = 1;
		a.loadRoom(4);
		
		active = true;
		entering = true;
		birds.load();
		game.moy.setIdle();
		startedWalking = false;
		moyX = -150;
		moyY = 50 + 654;
		targetX = 135;
		targetY = 79;
	}

	void prepareToLeave() {

		// Runs while still entering or when Moy is not already walking, so a held back key or
		// repeated taps do not restart an exit in progress; it retargets Moy to go back up and off
		// to the left.
		if (entering || !game.moy.anim("garden_walk")) {
			entering = false;
			startedWalking = false;
			game.moy.setAnimation("garden_walk", true);
			targetY = 50 + 654;
			targetX = -100;
		}

	}
	
	void rumbleRock() {
		if (rumbleT > 0) {
			// Shake amplitude shrinks linearly over the 0.5 s: with 0.25 s left each offset lies
			// in [-5, 5); resetRock zeroes the offsets once after it ends.
			float factor = 10 * (rumbleT/.5f);
			rumbleX = (gen.nextFloat()-.5f)*2*factor;
			rumbleY = (gen.nextFloat()-.5f)*2*factor;
			rumbleT-=delta;
			if (rumbleT <= 0)
				resetRock = true;
		} else {
			if(resetRock) {
				resetRock = false;
				rumbleX = 0;
				rumbleY = 0;
			}
		}
	}
	
	void spawnJewel() {
		jewelOut = true;
		// The jewel starts at (384, 171) moving up at 500 px/s, loses 540 px/s each second and
		// drifts left 66 px/s, so it lands at y 53 after about 2.1 s near x 248, inside jewelCirc.
		jewelAcc = 500;
		jewelX = 384;
		jewelY = 100+71;
		jewelType = gen.nextInt(7);
		game.playSound(a.diamondS, 1);
	}
	
	void startWalking() {
		game.moy.setAnimation("garden_walk", true);
		startedWalking = true;
		game.moy.setSize(.5f);
		moyX = -100;
	}
	
	void tapRock() {
		rumbleT=.5f;
		game.playSound(a.miningS, 1);
		// A 1 percent chance of a jewel per tap when none is out, and separately a 30 percent
		// chance of one coin.
		if (!jewelOut && gen.nextFloat() < .01f) {
			spawnJewel();
		}
		if (gen.nextFloat() < .3f) {
			game.addCoins(1, false);
			game.coinArray.add(new Coin(game, x, y));
		}
	}
	
	void updateJewel() {
		if (jewelOut) {
			if (jewelY > 53) {
				jewelRotation += delta * 200;
				jewelAcc -= delta * 60*9;
				jewelY += jewelAcc * delta;
				jewelX -= delta * 60*1.1f;
				if (jewelY < 53)
					jewelY = 53;
			}
			// Only a landed jewel can be collected, worth 10 coins plus five coin sprites from the
			// jewel spot.
			if (jewelY == 53) {
				if (game.main.justTouched && jewelCirc.contains(x, y)) {
					game.addCoins(10, true);
					jewelOut = false;
					game.playSound(a.pickupDiamondS, 1);
					for (int i=0; i<5; i++) game.coinArray.add(new Coin(game, jewelCirc.x, jewelCirc.y));
				}
			}
		}
	}
		
	void updateMoyMoving() {
		// Moves only at full alpha. Entering walks right at 90 px/s to x 135, then down at 140
		// px/s to y 79 and idles; leaving rises to y 704 first, then walks left until x -100.
		if (game.alpha[Game.T_MINI] == 1) {
			if (entering) {
				// Start the animation
				if (!startedWalking) {
					startWalking();
				}
				if (moyY > targetY && moyX == targetX) {
					moyY -= delta * 140;
					if (moyY <= targetY) {
						moyY = targetY;
						game.moy.setIdle();
					}
				}

				if (moyX < targetX) {
					moyX += delta * 90;
					if (moyX >= targetX) moyX = targetX;
				}
			} else {
				if (moyX > targetX && moyY == targetY) {
					moyX -= delta * 90;
					if (moyX <= targetX) {
						moyX = targetX - 50;
						leave();
					}
				}

				if (moyY < targetY) {
					moyY += delta * 140;
					if (moyY > targetY) moyY = targetY;
				}
			}
		}

	}
}
