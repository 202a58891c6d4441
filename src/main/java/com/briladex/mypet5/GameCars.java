/*
 * A car-dodging minigame: the player's car follows the touch x position on a scrolling three-lane
 * road, other cars spawn off screen and drift along it, passing one pays coins and touching one
 * crashes and restarts. Each frame update copies input from game.main and, unless crashed,
 * advances engine sound, road, player car, other cars, wind effects, collisions and roadside
 * streaks, then shakes the camera, counts down the crash and handles touches. draw renders
 * everything in a fixed 480x800 camera. load must run first: it registers this as game.miniGame
 * and calls reset, and leave undoes that.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

public class GameCars extends GameHandler {
	Game game;
	SpriteBatch batch;
	Assets a;
	float roadSpeed, roadAcc;
	/**
	 * Y offsets of two 800-high road tiles; updateRoads wraps each by 1600 so they stay adjacent.
	 */
	float street0, street1 = -800;
	float carX, carY;
	float delta;
	float x, y;
	ParticleEffect tireSmoke, tireSmoke2;  // left wheel, right wheel
	Random gen = new Random();
	Array<Car> cars = new Array<Car>();
	float spawnCarT;
	boolean isTouched;
	boolean justTouched;
	OrthographicCamera cam;
	/**
	 * Seconds left in the crash pause; while positive, update skips gameplay, and reaching zero
	 * triggers reset.
	 */
	float crashT;
	Rectangle carBound = new Rectangle();
	Circle playCirc = new Circle(328, 247, 50), closeCirc  = new Circle(140, 247, 50),
			exitCirc  = new Circle(443, 632, 34);
	float wheelAng, wheelRotSpd = 35;
	static final int RIGHT = 0, LEFT = 1;
	/**
	 * Per-puff state for the seven wind sprites: phase in degrees, resulting alpha, and
	 * phase-speed multiplier.
	 */
	float[] windDeg = new float[7], windAlpha = new float[7];
	float[] windAlphaSpd = new float[7];
	static final int MAX_WIND = 8;
	/**
	 * An x of 0 marks a streak slot not yet placed, so updateCarWind places it.
	 */
	float[] carWindY = new float[MAX_WIND], carWindX = new float[MAX_WIND];
	int[] carWindType = new int[MAX_WIND];

	float instrAlpha;
	boolean instructions;
	ScreenShaker shaker;
	/**
	 * Loop id from engineS.loop, where -1 means no loop is playing.
	 */
	long engineId = -1;
	
	
	class Car  {
		int lane;
		int type;
		float carSpeed;
		float carY, carX = 240;
		Rectangle bounds = new Rectangle();
		boolean collected;
		
		/**
		 * Picks lane x 86, 240 or 394, one of four images, and a speed factor in [0.25, 0.45) of
		 * the road speed, so the player overtakes every car.
		 */
		Car(GameCars g) {
			lane = g.gen.nextInt(3);
			if(lane == 0) carX = 86;
			else if(lane == 2) carX = 240 + 154;
			type = g.gen.nextInt(4);
			carSpeed = g.gen.nextFloat() * .20f + .25f;
			// Starts fully off screen, below y 0 by its own height plus 10.
			carY = - g.a.h(g.a.carR[type]) - 10;
			bounds.width = g.a.w(g.a.carR[type]);
			bounds.height = g.a.h(g.a.carR[type]);
			bounds.x = carX - g.a.w(g.a.carR[type]) / 2;
		}
		
		void draw() {
			batch.draw(a.carR[type], carX - a.w(a.carR[type]) / 2, carY);
		}
		
		void update() {
			carY += roadSpeed * carSpeed;
			bounds.y = carY;
			// Reward once the car has been passed
			if(carY > 488 && !collected) {
				// The flag keeps the payout to one per car, since carY stays above 488 until
				// removal at 810.
				collected = true;
				int amount = 2;
				game.addCoins(amount, true);
				game.playSound(a.coinS, 1);
				game.stats.modifyStat(StatusBars.FUN, .04f, false);
				for(int i = 0; i < amount; i++) {
					game.coinArray.add(new Coin(game, carX, carY + 30));
				}
			}
		}
	}
	
	
	GameCars(Game game) {
		this.game = game;
		batch = game.batch;
		a = game.a;
		// y-up 480x800 viewport that all hard-coded positions assume.
		cam = new OrthographicCamera();
		cam.setToOrtho(false, 480, 800);
		tireSmoke = new ParticleEffect();
		tireSmoke2 = new ParticleEffect();
		tireSmoke.load(Gdx.files.internal("particles/tireSmoke"), Gdx.files.internal("particles"));
		tireSmoke2.load(Gdx.files.internal("particles/tireSmoke"), Gdx.files.internal("particles"));
		shaker = new ScreenShaker(cam);
	}
	
	
	void crash() {
		stopEngineSound();
		shaker.rumbleScreen(1.7f, 14);
		crashT = 2.0f;
		game.playSound(a.carCrashS, 1);
	}
	
	@Override
	void draw() {
		batch.setProjectionMatrix(cam.combined);
		batch.begin();
			// Road tiles are drawn with blending off; it is turned back on before the sprites that
			// use alpha.
			batch.disableBlending();
			batch.draw(a.miniGameR, 0, street0);
			batch.draw(a.miniGameR, 0, street1);
			batch.enableBlending();
			tireSmoke.draw(batch);
			tireSmoke2.draw(batch);
			
			batch.draw(a.moyCarWheelR, carX - a.w(a.moyCarWheelR) / 2 + 49, carY + 30,  a.w(a.moyCarWheelR) / 2, a.h(a.moyCarWheelR) / 2, a.w(a.moyCarWheelR), a.h(a.moyCarWheelR), 1, 1, wheelAng);
			// The left wheel mirrors the same image with scaleX -1, 49 px left of carX, and both
			// turn by wheelAng.
			batch.draw(a.moyCarWheelR, carX - a.w(a.moyCarWheelR) / 2 - 49, carY + 30,  a.w(a.moyCarWheelR) / 2, a.h(a.moyCarWheelR) / 2, a.w(a.moyCarWheelR), a.h(a.moyCarWheelR), -1, 1, wheelAng);
			batch.draw(a.moyCarR, carX - a.w(a.moyCarR) / 2, carY);
			drawWind();
			game.moy.draw(carX, carY + 105, delta);
			game.moy.setSize(.35f);
			batch.draw(a.moyWindshieldR, carX - a.w(a.moyWindshieldR) / 2, carY + 58);
			
			for(Car c: cars) {
				c.draw();
			}
			
			// Roadside streaks are hidden during the crash pause.
			if(crashT <= 0)	drawCarWind();
			drawDefaultUI();
			drawInstructions();

		batch.end();
	}
	
	void drawCarWind() {
		for(int i = 0; i < MAX_WIND; i++) {
			batch.draw(a.carWindR[carWindType[i]], carWindX[i], carWindY[i]);
		}
	}
	
	void drawDefaultUI() {
		// UI opacity is the inverse of the instruction fade, capped at 0.7: instrAlpha 0.2 gives
		// 0.7, instrAlpha 1 gives 0.
		float uiPercent = 1 - instrAlpha;
		if(uiPercent > .7f) uiPercent = .7f;
		
		batch.setColor(1, 1, 1, uiPercent);
		batch.draw(a.buyDenyR, 412, 600);
		batch.setColor(1, 1, 1, 1);
		game.drawCoins(-2, 165);		
	}
	
	
	void drawInstructions() {
		if(instrAlpha != 0) {
			batch.setColor(1, 1, 1, instrAlpha);
			// The panel also scales by its alpha, so it grows while fading in.
			batch.draw(a.instructionsR, 245-a.w(a.instructionsR)/2, 200, a.w(a.instructionsR)/2, a.h(a.instructionsR)/2, a.w(a.instructionsR), a.h(a.instructionsR), instrAlpha, instrAlpha, 0);
			batch.setColor(1, 1, 1, 1);
		}
	}
	
	void drawWind() {
		   // Puff offsets from the car; puff i uses windR[i] and windAlpha[i].
		   float[] x = { -58, -52, -42, 15, 25, 42, 48 };
		   float[] y = {  125, 50, 145, 137, 143, 45, 52 };
		   int MAX = 7;
		   for(int i = 0; i < MAX; i++) {
				batch.setColor(1, 1, 1, windAlpha[i]);
				batch.draw(a.windR[i], carX + x[i], carY + y[i]);
		   }
		   
			batch.setColor(1, 1, 1, 1);		   
	}
	
	void leave() {
		a.loadGame(-1);
		game.miniGame = null;
		game.ra.leaveGame();
		stopEngineSound();
	}
	
	@Override
	void load() {
		a.loadMusic(1);
		game.miniGame = this;
		a.loadGame(0);
		instrAlpha = 0;
		instructions = true;
		reset();
	}
	
	/**
	 * Runs on load and when the crash pause ends: wind speeds 0.8–1.2, first spawn after 3–8 s,
	 * and the car back at y 810 to drive in again.
	 */
	void reset() {
		for(int i = 0; i < 7; i++) {
			windDeg[i] = gen.nextInt(360);
			windAlphaSpd[i] = (gen.nextFloat() * .4f + .8f);
		}
		roadAcc = 0;
		crashT = 0;
		spawnCarT = gen.nextFloat() * 5f + 3.0f;
		cars.clear();
		tireSmoke.reset();
		tireSmoke2.reset();
		carY = 810;
		carX = 240;
		game.moy.setSize(.5f);
	}
	
	
	/**
	 * Returns wheelAng toward 0 at three times the turning rate, clamped so it never crosses 0.
	 */
	void steadyWheels() {
		// Steady out the wheels
		if(wheelAng > 0) {
			wheelAng -= delta * wheelRotSpd * 3; // 3x faster
			if(wheelAng < 0) wheelAng = 0;
		}
		else if(wheelAng < 0) {
			wheelAng += delta * wheelRotSpd * 3;
			if(wheelAng > 0) wheelAng = 0;
		}		
	}
	
	void stopEngineSound() {
		if(engineId > -1) {
			a.engineS.stop(engineId);
			engineId = -1;
		}
	}
	
	@Override
	void update(float d) {
		this.delta = d;
		x = game.main.x;
		y = game.main.y;
		justTouched = game.main.justTouched;
		isTouched = game.main.isTouched;
		
		// While crashed, shaking, the crash countdown, exit and instruction taps still run.
		if(crashT <= 0) {
			game.moy.updateEyes(x, y);
			
			updateEngineSound();
			updateRoads();
			updateCar();
			updateOtherCars();
			updateWind();
			updateCollisions();
			updateCarWind();
		}
		shaker.update(d);
		
		updateCrash();

		if(justTouched) {
			if(exitCirc.contains(x, y)) {
			    leave();
			}
		}
		
		updateInstructions();
	}
	
	
	/**
	 * Nothing moves while instructions show, so the car waits at its reset position.
	 */
	void updateCar() {
		if(!instructions) {
			// Car follows the finger
			float drag = 550;
			wheelRotSpd = 45;
			
			// Drive in from the bottom
			if(carY > 480) {
				// Entry speed is proportional to the distance left: from 810 the factor is 330/330
				// = 1 (200 px/s), at 645 it is 0.5, easing toward 480.
				carY -= delta * 200f * ((carY-480) / (800-470));
			}
			
			if(isTouched) {
				if(x > carX) {
					// Motion comes from the wheel angle, not the finger: at full lock 10 the car
					// moves 550 px/s.
					carX += delta * drag * wheelAng/10;
					// Within 15 px of the finger the wheels straighten, which stops the car.
					if( wheelAng < 10 && x > carX + 15 ) wheelAng += delta * wheelRotSpd;
					else steadyWheels();
				}
				else if(x < carX) {
					carX -= delta * drag * -wheelAng/10;
					if(wheelAng > -10 && x < carX - 15) wheelAng -= delta * wheelRotSpd;
					else steadyWheels();
				}
				// Clamps to 82..398 and zeroes the angle so the car stops pushing into the edge.
				if(carX > 480-82) {
					carX = 480-82;
					wheelAng = 0;
				}
				else if(carX < 82) {
					carX = 82;
					wheelAng = 0;
				}
			}
			else { // straighten the wheels if not touched
				steadyWheels();
			}
			
			// Update car bounds for collision
			carBound.set(carX - a.w(a.moyCarR) / 2 + 8, carY + 34, 95, 118);
			
			tireSmoke.setPosition(carX - 22, carY + 160);
			tireSmoke.update(delta);
			tireSmoke2.setPosition(carX + 22, carY + 160);
			tireSmoke2.update(delta);
		}
		
	}
	
	
	void updateCarWind() {
		int spread = 60;
		for(int i = 0; i < MAX_WIND; i++) {
			// Respawn when unplaced or past 810: the first half of the slots at x 2–62, the rest
			// at 400–460, with y from -500 to -1400 so they arrive staggered.
			if(carWindX[i] == 0 || carWindY[i] > 800+10) {
				carWindX[i] = (i < MAX_WIND / 2) ? 2 + gen.nextFloat()*spread : 480-80+gen.nextFloat()*spread;
				carWindType[i] = gen.nextInt(3);
				carWindY[i] = -500-gen.nextFloat()*900;
			}
			carWindY[i] += roadSpeed * 2.5f;
		}
	}
	
	/**
	 * Any overlap with the player crashes; overlapping cars copy speeds so they move together.
	 */
	void updateCollisions() {
		for(Car c: cars) {
			if(Intersector.overlaps(carBound, c.bounds)) {
				crash();
			}
			// Cars that run into each other take on the same speed
			for(int i =0; i < cars.size; i++) {
				Car c2 = cars.get(i);
				if(c2 != c && Intersector.overlaps(c.bounds, c2.bounds )) {
					c.carSpeed = c2.carSpeed;
				}
			}
		}
	}

	
	
	void updateCrash() {
		if(crashT > 0) {
			crashT -= delta;
			if(crashT <= 0) reset();
		}
	}
	
	
	void updateEngineSound() {
		if(game.soundOn) {
			// The loop starts only when sound is on and play has been pressed.
			if(engineId == -1 && !instructions) {
				engineId = a.engineS.loop(.6f);
			}
		}
		if(engineId > -1) {
			// Pitch is roadAcc/10: 5 gives 0.5, capped at 2 from roadAcc 20.
			float pitch = roadAcc / 10;
			if(pitch > 2) pitch = 2;
			a.engineS.setPitch(engineId, pitch);
		}
	}
	
	void updateInstructions() {
		float speed = delta * 2f;
		if(instructions) {
			if(instrAlpha < 1f) { // .5 s to fade in
				instrAlpha += speed;
				if(instrAlpha > 1) instrAlpha = 1;
			}
		}
		if(!instructions) {
			if(instrAlpha > 0) { // .5 s to fade out
				instrAlpha -= speed;
				if(instrAlpha < 0) instrAlpha = 0;
			}
		}
		if(justTouched) {
			// Buttons respond only when the panel is at least 95% opaque.
			if(instrAlpha >= .95f) {
				if(playCirc.contains(x, y)) {
					instructions = false;
				}
				else if(closeCirc.contains(x, y)) {
					leave();
				}
			}
		}
		
	}
	
	void updateOtherCars() {
		// Other cars
		if(!instructions) spawnCarT -= delta;
		if(spawnCarT <= 0) {
			spawnCarT = gen.nextFloat()*1+1;
			cars.add(new Car(this));
		}
		Car c;
		int i = cars.size-1;
		// Iterating backward keeps removeIndex from skipping a car.
		while(i >= 0) {
			c = cars.get(i);
			c.update();		
			if(c.carY > 800+10) {
				cars.removeIndex(i);
			}
			i--;
		}
	}
	
	
	void updateRoads() {
		// roadAcc reaches 10 in half a second, then creeps up 0.2 per second.
		if(roadAcc < 10) roadAcc += delta * 20f;
		else roadAcc += delta * .2f;
		// Whole pixels per frame: at 60 fps and roadAcc 10, 85 × 0.0167 × 10 ≈ 14.2 rounds to 14.
		roadSpeed = MathUtils.round( 85f * delta * roadAcc );

		street0 += roadSpeed;
		street1 += roadSpeed;
		if(street0 >= 800) street0 -= 1600;
		if(street1 >= 800) street1 -= 1600;
	}
	
	
	
	void updateWind() {
		int MAX = 7;
		for(int i = 0; i < MAX; i++) {
			windDeg[i] += delta * 400 * windAlphaSpd[i];
			// Alpha oscillates between 0.3 and 0.9, with phase advancing 320–480 degrees per
			// second.
			windAlpha[i] = MathUtils.sinDeg(windDeg[i]) * .3f + .6f;
		}
	}
}
