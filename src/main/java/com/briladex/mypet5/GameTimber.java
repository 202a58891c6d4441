/*
 * A side-scrolling jump minigame: seven timber slots scroll left and wrap around, the pet stays at
 * a fixed x and jumps one or two slots, and landing on a hole makes it fall and start over. Each
 * frame, update copies the touch state from game.main, then advances the timbers, input, the pet,
 * the clouds, the birds and the instructions fade in that order, and draw renders that shared
 * state in one batch pass. timberUnderMoy indexes the slot under the pet modulo 7, and
 * timberOffset shifts the whole scene vertically for the drop-in and fall animations. load must
 * run before play, because it sets game.miniGame and calls reset.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;

import java.util.Random;

public class GameTimber extends GameHandler {

	Game game;
	OrthographicCamera cam;
	Assets assets;
	SpriteBatch batch;

	//input
	float x,y;
	boolean isTouched;
	boolean justTouched;
	float delta;
	/**
	 * Hit areas tested against the touch point that update copies each frame.
	 */
	Circle playCirc = new Circle(328,247,50);
	Circle closeCirc = new Circle(140,247,50);
	Circle exitCirc = new Circle(443,632,34);
	Circle jumpOneCirc = new Circle(120,81,70);
	Circle jumpTwoCirc = new Circle(360,81,70);
	
	//game
	boolean instructions;
	float instrAlpha;
	float timeWaited;
	boolean jumping;
	boolean falling;
	float moyY;
	float moyAcc;

	/**
	 * Parallel arrays indexed by slot 0 to 6; after wrapping, slot order no longer matches
	 * left-to-right order.
	 */
	boolean timberHole[] = new boolean[7];
	boolean timberCoin[] = new boolean[7];
	int timberType[] = new int[7];
	float timberX[] = new float[7];
	float timberY[] = new float[7];
	float cloudX[] = {200,350};
	/**
	 * Added to every timber and the pet when drawn; negative while the scene drops in or falls,
	 * and exactly 0 when play is allowed.
	 */
	float timberOffset;
	int timberUnderMoy;
	int timberSinceLastHole;
	/**
	 * Pixels still to scroll for the current jump; totalToMove keeps the full length (80 or 160)
	 * so updateTimber can double the speed for two-slot jumps.
	 */
	int timberToMove;
	float totalToMove;
	
	//animals
	BirdHandler birds;
	Random gen = new Random();
	
	GameTimber(Game game) { 
		this.game = game;
		batch = game.batch;
		assets = game.a;
		birds = new BirdHandler(game, 400, 300, 2, BirdHandler.OUTDOORS);
		cam = new OrthographicCamera();
		cam.setToOrtho(false, 480, 800);
	}

	@Override
	void draw() {
		float opacity = 0.8f;
		batch.setProjectionMatrix(cam.combined);
		batch.begin();
		
		//background
		batch.disableBlending();
		batch.draw(assets.miniGameR, 0, 0);
		batch.enableBlending();
		
		//clouds
		batch.draw(assets.timberCloudR, cloudX[0], 600, assets.w(assets.timberCloudR) * opacity, assets.h(assets.timberCloudR) * opacity);
		batch.draw(assets.timberCloudR, cloudX[1], 520);
		
		//birds
		birds.draw(0);
		
		//timbers
		for (int i = 0; i < 7; i++) {
			// A hole slot draws nothing, so a coin only appears on a solid timber.
			if (!timberHole[i]) {batch.draw(assets.timberR[timberType[i]], timberX[i], timberY[i] + timberOffset);
			if (timberCoin[i]) batch.draw(assets.timberCoinR, timberX[i]+16, timberY[i] + timberOffset + 464);}
		}
		
		//moy
		game.moy.setSize(0.35f);
		// The pet stays at x 80 and moves vertically with the timbers through timberOffset.
		game.moy.draw(80, moyY + timberOffset, delta);
		
		//bush
		batch.draw(assets.timberBushR[0], 0, 0);
		batch.draw(assets.timberBushR[1], 176, 0);

		//arrows
		batch.setColor(1,1,1,opacity);
		batch.draw(assets.timberControlR[0],240 - assets.w(assets.timberControlR[0])/2f -120, 30);
		batch.draw(assets.timberControlR[1],240 - assets.w(assets.timberControlR[1])/2f + 120, 30);
		batch.setColor(1,1,1,1);
		
		//ui
		drawDefaultUI();
		
		//intructions
		drawInstructions();
		
		batch.end();

	}

	void drawDefaultUI() {
		// The exit button fades out as the instructions fade in and is never more than 0.7 opaque.
		float opacity = 1 - instrAlpha;
		if (opacity > 0.7f) opacity = 0.7f;
		batch.setColor(1f,1f,1f,opacity);
		batch.draw(assets.buyDenyR,412,600);
		batch.setColor(1,1,1,1);
		game.drawCoins(-2, 165);
	}
	
	void drawInstructions() {
		if (instrAlpha != 0) {
			batch.setColor(1f,1f,1f,instrAlpha);
			// instrAlpha is used as both the alpha and the scale, so the panel grows from its
			// centre while it fades in.
			batch.draw(assets.instructionsR, 245-assets.w(assets.instructionsR)/2f, 200, assets.w(assets.instructionsR)/2f, assets.h(assets.instructionsR)/2f,assets.w(assets.instructionsR),assets.h(assets.instructionsR), instrAlpha, instrAlpha, 0);
			batch.setColor(1,1,1,1);
		}
	}
	
	void leave() {
		assets.loadGame(-1);
		game.miniGame = null;
		game.ra.leaveGame();
		birds.leave();
	}
	
	@Override
	void load() {
		assets.loadMusic(2);
		game.miniGame = this;
		assets.loadGame(1);
		instrAlpha = 0;
		instructions = true;
		reset();
		birds.load();
	}

	/**
	 * space is the number of slots to jump, and each slot is 80 px of scrolling; the chosen jump
	 * animation plays once, then idle is queued to loop.
	 */
	void jump(int space) {
		if (space == 1) {
			game.moy.setAnimation("timber_"+(gen.nextInt(2)+1), false);
			timberToMove = 80;
			totalToMove = 80;
		}
		else {
			game.moy.setAnimation("timber_"+gen.nextInt(3), false);
			timberToMove = 160;
			totalToMove = 160;
		}
		game.moy.addAnimation("timber_idle", true);
		
		timberUnderMoy += space;
		// Wraps the slot index, e.g. slot 6 plus a jump of 2 gives 8 - 7 = 1.
		if (timberUnderMoy > 6) timberUnderMoy -= 7;
		// Initial upward speed; updateMoy's gravity pulls it back down to the ground line.
		moyAcc = 300;
		timeWaited = 0;
		jumping = true;
		game.playSound(assets.timberJumpS, 0.7f);
	}
	
	/**
	 * Slot i starts at x = i*80-40 and y = i*50-240, so slot 1 sits under the pet at x 80 and slot
	 * 5, four slots ahead, is a hole; the -400 offset makes the scene drop in from below.
	 */
	void reset() {
		game.moy.setSize(0.5f);
		game.moy.setAnimation("timber_idle", true);
		moyY = 308;
		timeWaited = 0;
		jumping = false;
		falling = false;
		timberOffset = -400;
		timberToMove = 0;
		timberUnderMoy = 1;
		for (int i = 0; i < 7; i++) {
			timberX[i] = i*80 - 40;
			timberY[i] = i*50 - 240;
			timberType[i] = gen.nextInt(3);
			timberCoin[i] = false;
			timberHole[i] = false;
		}
		timberHole[5] = true;
	}
	
	@Override
	void update(float delta) {
		this.delta = delta;
		x = game.main.x;
		y = game.main.y;
		justTouched = game.main.justTouched;
		isTouched = game.main.isTouched;
		
		updateTimber();
		updateInput();
		updateMoy();
		updateClouds();
		birds.update(delta);
		updateInstructions();
	}

	void updateClouds() {
		float speed = 2;
		for (int i = 0; i < 2; i++) {
			// Cloud 0 moves 1.2 times as fast, and each cloud wraps from past 802 back to -205.
			cloudX[i] += (i == 0) ? (delta * speed * 1.2f) : (delta * speed);
			if (cloudX[i] > 802) cloudX[i] = -205;
		}
	}
	
	void updateInput() {
		if (justTouched) {
			if (exitCirc.contains(x, y)) leave();
			else if (!instructions && timberToMove <= 0 && !falling && timberOffset == 0 && !jumping) {
				if (jumpOneCirc.contains(x, y)) jump(1);
				else if (jumpTwoCirc.contains(x, y)) jump(2);
			}
		}
	}
	
	void updateInstructions() {
		float speed = 2;
		if (instructions && instrAlpha < 1) {
			instrAlpha += delta * speed;
			if (instrAlpha > 1) instrAlpha = 1;
		}
		if (!instructions && instrAlpha > 0) {
			instrAlpha -= delta * speed;
			if (instrAlpha < 0) instrAlpha = 0;
		}
		// Taps on the panel only count once it is almost fully visible.
		if (justTouched && instrAlpha >= 0.95f) {
			if (playCirc.contains(x, y)) instructions = false;
			else if (closeCirc.contains(x, y)) leave();
		}
	}
	
	void updateMoy() {
		float acceleration = 60;
		float jumpForce = 18;
		float fallDepth = 400;
		
		game.moy.updateEyes(139, 332);
		
		//wait until next jump
		if (!instructions && timberToMove <= 0 && !falling && timberOffset == 0 && !jumping) {
			timeWaited += delta;
			// After 5 seconds idle, the pet jumps 1 or 2 slots on its own.
			if (timeWaited > 5) jump(gen.nextInt(2)+1);
		}
		
		//jumping, or just landed
		if (jumping) {
			// Velocity drops by 18*60 = 1080 per second, so from 300 the pet rises about 42 px and
			// is back at 308 after about 0.56 s.
			moyAcc -= delta * jumpForce * acceleration;
			moyY += moyAcc * delta;
			
			//landing
			if (moyY <= 308) {
				jumping = false;
				moyY = 308;
				
				//pickup coin
				if (timberCoin[timberUnderMoy]) {
					game.stats.modifyStat(StatusBars.FUN, 0.05f, false);
					game.addCoins(5, true);
					game.playSound(assets.coinS, 1);
					for (int i = 0; i < 5; i++) game.coinArray.add(new Coin(game, 80, moyY));
					timberCoin[timberUnderMoy] = false;
				}
				
				//fall through hole
				if (timberHole[timberUnderMoy]) {
					falling = true;
					game.playSound(assets.timberFallS, 1);
					game.moy.setAnimation("timber_fall", false);
				}
				//land
				else {
					game.playSound(assets.timberLandS, 0.7f);
				}
			}
		}
		
		//fall to death and game over
		if (falling) {
			moyAcc -= delta * jumpForce * acceleration;
			moyY += moyAcc * delta;
			// Once the pet is below -50, the whole scene scrolls down at 560 px/s; at -400 reset
			// runs, and since falling is then false, updateTimber raises the scene back to 0.
			if (moyY < -50 && timberOffset > -fallDepth) {
				timberOffset -= delta * 560;
				if (timberOffset <= -fallDepth) reset();
			}
		}
	}
	
	void updateTimber() {
		float timberWidth = 80;
		float fallSpeed = 560;
		
		//update timbers horizontally
		if (timberToMove > 0) {
			// The scroll is 200 px/s rounded to whole pixels and doubled for 160 px jumps, so both
			// jump lengths take about 0.4 s.
			int toMove = MathUtils.round(delta * 200);
			if (totalToMove > timberWidth) toMove *= 2;
			
			//finish timber movement
			timberToMove -= toMove;
			int leftOver = 0;
			// Holds the negative overshoot so the total scroll is exact, e.g. 5 px left and a step
			// of 8 gives -3, so the timbers move 8 - 3 = 5.
			if (timberToMove < 0) leftOver = timberToMove;
			
			for (int i = 0; i < 7; i++) {
				timberX[i] -= (toMove + leftOver);
				// Keeps the slope of 50 px up for every 80 px across.
				timberY[i] -= (toMove + leftOver) * 50 / timberWidth;
				if (timberX[i] <= -80) {
					// Moves a timber that left the screen to the far right end: 560 = 7*80 and 350
					// = 7*50.
					timberX[i] += 560;
					timberY[i] += 350;
					timberType[i] = gen.nextInt(3);
					timberHole[i] = false;
					timberSinceLastHole++;
					// The count includes the timber just wrapped; once it passes 1 a hole has even
					// odds, and once it passes 5 a hole is forced.
					if (timberSinceLastHole > 1 && gen.nextFloat() < 0.5f || timberSinceLastHole > 5) {
						timberSinceLastHole = 0;
						timberHole[i] = true;
						timberCoin[i] = false;
					}
					// A solid recycled timber gets a coin with a 10% chance.
					if (!timberHole[i] && gen.nextFloat() < 0.1) timberCoin[i] = true;
				}
			}
		}
		//update timbers vertically
		
		if (timberOffset < 0 && !falling && !instructions) {
			// The drop-in rise is held while the pet is falling and while the instructions show.
			timberOffset += delta * fallSpeed;
			if (timberOffset > 0) timberOffset = 0;
		}
	}
	
}
