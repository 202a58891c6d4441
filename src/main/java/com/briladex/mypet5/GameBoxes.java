/*
 * A crate-dodging minigame: crates and coins fall into six 80-pixel columns while the player's
 * character walks, climbs crate sides and stands on crate tops, and a still-falling crate touching
 * the box above its head ends the round. update drives each frame: it reads touch state from
 * game.main, runs the game-over countdown, collects coins, spawns waves on a cooldown, eases the
 * scroll offset height toward heightTarget, then moves the character and crates. draw renders
 * everything with the shared batch, adding height to logical y positions. Box and Coin are inner
 * classes that read the enclosing delta, height, fallSpd and groundY directly.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

import java.util.Random;
import com.badlogic.gdx.utils.Align;

public class GameBoxes extends GameHandler {

	Random gen;
	Circle playCirc, exitCirc, closeCirc;
	Array<Box> boxes;
	Array spawnLocations;
	/**
	 * Pool of column indices for the current layer; reset and spawnBoxes fill it with columns 0 to
	 * 5 twice each, and spawnBoxes takes one entry per spawned crate.
	 */
	Array<Integer> possibleCrateLoc;
	Game game;
	Array <Coin> coins;
	Assets a;
	SpriteBatch b;
	OrthographicCamera cam;
	Array<Particle> particles;
	ScreenShaker shaker;
	ParticleEffectPool fxPool;
	ShapeRenderer debug;

	int crates, record;
	/**
	 * height is the vertical scroll offset added when drawing, heightTarget is where height is
	 * eased toward, and groundY is the floor in unscrolled coordinates.
	 */
	float x, y, delta, spawnCD, height, groundY, heightTarget, fallSpd, gameTime, gameOverT, instrAlpha, moyAcc;
	Rectangle leftBound, rightBound, groundBound, hurtBound; 
	boolean justTouched, isTouched, started, climbing, instructions;
	/**
	 * Uses a 480x800 virtual camera, pools up to 30 smoke effects and loads the best crate count
	 * from preferences.
	 */
	GameBoxes (Game game) {
		gen = new Random();
		this.game = game;
		playCirc = new Circle (328,247,50);
		closeCirc = new Circle (140,247,50);
		exitCirc = new Circle (443,632,34);
		boxes = new Array<Box>();
		spawnLocations = new Array();
		possibleCrateLoc = new Array<Integer>();
		coins = new Array<Coin>();
		particles = new Array<Particle> ();

		leftBound = new Rectangle();
		rightBound = new Rectangle();
		groundBound = new Rectangle();
		hurtBound = new Rectangle();

		this.b = game.batch;
		a = game.a;
		cam = new OrthographicCamera();
		cam.setToOrtho(false, 480, 800);
		shaker = new ScreenShaker(cam);

		ParticleEffect fx = new ParticleEffect();
		fx.load(Gdx.files.internal("particles/crateSmoke"), Gdx.files.internal("particles"));
		fxPool = new ParticleEffectPool(fx, 5, 30);
		debug = new ShapeRenderer();
		record = game.prefs.getInteger("crateRecord");
	}

	/**
	 * Only crates in the same column are tested, and the first overlap in list order is returned,
	 * so a falling crate settles on whichever crate it meets first.
	 */
	Box checkBoxCollision (Box currentBox) {

		for (Box box : boxes) {
			if (box != currentBox) {
				if (currentBox.tileX == box.tileX) 
					if (Intersector.overlaps(box.bounds, currentBox.bounds))  {
						return box;
					}
			}
		}
		return null;
	}

	/**
	 * Coins are not in boxes, so no self-check is needed here.
	 */
	Box checkCoinCollision (Coin coin) {
		for (Box box : boxes) {
			if (coin.tileX == box.tileX) 
				if (Intersector.overlaps(box.bounds, coin.bounds))  {
					return box;
				}
		}
		return null;
	}

	@Override
	void draw() {
		Gdx.gl.glClearColor(128/255f, 229/255f, 255/255f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		b.setProjectionMatrix(cam.combined);
		b.begin();
		b.draw(a.miniGameR, 0, 0);
		b.draw(a.boxGroundR, 0, height);	

		for (Coin coin : coins) {
			coin.draw();
		}

		for (Box box : boxes) {
			box.draw();
		}

		// Walks backwards so removeIndex does not skip the next particle; free returns the
		// finished effect to fxPool.
		for (int i = particles.size -1; i >= 0; i--) {
			Particle part = particles.get(i);
			part.draw(b, delta, height);
			if (part.fx.isComplete()) {
				part.fx.free();
				particles.removeIndex(i);
			}
		}

		game.moy.setSize(0.35f);
		game.moy.draw(groundBound.x + groundBound.width/2, 31 + groundBound.y + height, delta);

		b.draw(a.crateR[0], 6,596 ,a.w(a.crateR[0])*0.45f,a.h(a.crateR[0])*0.45f);
		b.draw(a.gameRecordR, 9, 532, a.w(a.gameRecordR), a.h(a.gameRecordR));
		a.font.getData().setScale(0.35f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(b, Integer.toString(crates), 54, 630, 200, Align.left, true);
		a.font.draw(b, Integer.toString(record), 54, 570, 200, Align.left, true);
		drawDefaultUI();
		drawInstructions();
		b.end();
	}

	void drawDebug () {
		debug.setColor(Color.RED);
		debug.begin (ShapeRenderer.ShapeType.Filled); {
			debug.rect(groundBound.x, groundBound.y, groundBound.width, groundBound.height);
			debug.setColor(Color.YELLOW);
			debug.rect(leftBound.x, leftBound.y, leftBound.width, leftBound.height);
			debug.rect(rightBound.x, rightBound.y, rightBound.width, rightBound.height);
			debug.setColor(Color.BLUE);
			debug.rect(hurtBound.x, hurtBound.y, hurtBound.width, hurtBound.height);
		} debug.end();
	}



	void drawDefaultUI () {
		// The default UI fades out as the instructions fade in, and its alpha is capped at 0.7.
		float alpha = 1-instrAlpha;
		if (alpha > 0.7f) alpha = 0.7f;
		b.setColor(1,1,1,alpha);

		b.draw (a.buyDenyR, 480-68, 800-200);
		b.setColor(1,1,1,1);
		game.drawCoins(-2, 800-635);
	}

	void drawInstructions () {

		if (instrAlpha != 0) {
			b.setColor(1, 1, 1, instrAlpha);
			b.draw(a.instructionsR, 
					245 - a.w(a.instructionsR)/2f,
					200, 
					a.w(a.instructionsR)/2f,
					a.h(a.instructionsR)/2f,
					a.w(a.instructionsR), 
					a.h(a.instructionsR),
					instrAlpha, 
					instrAlpha, 0);
			b.setColor(1,1,1,1);
		}
	}

	/**
	 * gameOverT = 1 starts a one-second countdown in update that ends in reset, and lowering
	 * heightTarget by 500 makes the scene scroll down at 360 per second meanwhile.
	 */
	void gameOver () {
		if (crates > record) {
			record = crates;
			game.prefs.putInteger("crateRecord", record);
		}
		game.playSound(a.ouchS, 1f);
		gameOverT = 1;
		heightTarget -= 500;
		game.moy.setAnimation("timber_idle", true);
	}

	/**
	 * Only falling crates hurt; once a crate has landed the character can stand beside or on it.
	 */
	boolean hurtCollision () {
		for (Box box : boxes) {
			if (Intersector.overlaps(hurtBound, box.bounds) && !box.collided)
				return true;
		}
		return false;
	}

	void leave () {
		// Leaving mid-round also keeps a count above the record.
		if (crates > record) {
			record = crates;
			game.prefs.putInteger("crateRecord", record);
		}
		a.loadGame(-1);
		game.miniGame = null;
		game.ra.leaveGame();
		game.moy.setRotation(0);
	}

	@Override
	void load() {
		a.loadMusic(3);
		game.miniGame = this;
		a.loadGame(8);
		instrAlpha = 0;
		instructions = true;
		game.moy.setAnimation("timber_idle", true);
		reset();
	}

	/**
	 * Polls up to five pointers, scaling x to the 480-wide view; a touch on the right half moves
	 * right and one on the left half moves left. Blocked moves become climbing, and with no
	 * support the character falls.
	 */
	void moveMoy () {
		boolean touching = false;
		for (int i = 0; i < 5; i++) {
			float px = Gdx.input.getX(i)*480f/ Gdx.graphics.getWidth();
			if (Gdx.input.isTouched(i)) {
				touching = true;
				if (!game.moy.anim("box_walk"))
					game.moy.setAnimation("box_walk", true);

				if (px > 240) {
					// sideCollision runs first on purpose: it snaps x beside the crate and sets
					// climbing, which selects the climb branch when the side probe is blocked.
					if (!sideCollision(true) && (climbing || onGround())) {
						groundBound.x += delta*260;
						game.moy.setRotation(0);
						climbing = false;
					} else if (climbing){
						groundBound.y += delta*260;	
						game.moy.setRotation(90);
					} else {
						// moyAcc grows by 1620 per second, about 27 per frame at 60 fps, so the
						// fall speeds up.
						moyAcc += delta*60*9*3;
						groundBound.y -= delta*moyAcc;
						if (!game.moy.anim("timber_idle"))
							game.moy.setAnimation("timber_idle", true);
					}


				} else {
					if (!sideCollision(false) && (climbing || onGround())) {
						groundBound.x -= delta * 260;
						climbing = false;
						game.moy.setRotation(0);
					} else if (climbing){
						groundBound.y += delta*260;		
						game.moy.setRotation(270);

					} else {
						moyAcc += delta*60*9*3;
						groundBound.y -= delta*moyAcc;
						if (!game.moy.anim("timber_idle"))
							game.moy.setAnimation("timber_idle", true);
					}
				}




			} 


		}
		if (!touching) {
			game.moy.setRotation(0);
			climbing = false;
			if (!game.moy.anim("timber_idle")) {
				game.moy.setAnimation("timber_idle", true);
			}
		}


		if (hurtCollision()) gameOver();


		// Free fall here applies only with no touch and upright pose; touched frames get gravity
		// in the branches above.
		if (!onGround()) {
			if (game.moy.getRotation() == 0 && !isTouched) {
				moyAcc += delta*60*9*3;
				groundBound.y -= delta*moyAcc;
			}

		} else if (moyAcc != 0) moyAcc = 0;

		// Keeps the feet box between x 10 and 420.
		if (groundBound.x > 420) groundBound.x = 420;
		if (groundBound.x < 10) groundBound.x = 10;
		// Called again only for its side effect of snapping y onto the floor or a crate after the
		// clamp.
		onGround();

		// Side probes are 10x10 squares 30 pixels either side of the body centre at foot level;
		// the hurt box is 50 wide, 45 above the feet.
		leftBound.set(groundBound.x - 30 + groundBound.width/2 - leftBound.width/2, groundBound.y + 5, 10, 10);
		rightBound.set(groundBound.x + 30 + groundBound.width/2 - leftBound.width/2, groundBound.y + 5, 10, 10);
		hurtBound.set(groundBound.x + groundBound.width/2 - hurtBound.width/2, groundBound.y + 45, 50, 10);
	}

	/**
	 * Snaps the feet to the scrolled floor, or else to the first crate they overlap.
	 */
	boolean onGround () {
		boolean ground = false;
		if (groundBound.y <= height + groundY) {
			groundBound.y = height + groundY;
			ground = true;

		} else {

			// standing on top of a crate
			for (Box box : boxes) {
				if (Intersector.overlaps(groundBound, box.bounds))  {
					ground = true;
					// Snapping to one pixel below the crate top keeps the 10-high feet box
					// overlapping the crate, so the next call still finds support.
					groundBound.y = box.bounds.y +79;
					break;
				}

			}

		}

		return ground;
	}

	/**
	 * height starts at -200 with target 0, so the scene scrolls up at 250 per second once
	 * instructions close, and only then does started become true.
	 */
	void reset () {

		for (Particle par : particles) 
			par.fx.free();
		particles.clear();
		started = false;
		gameOverT = 0;
		crates = 0;
		groundY = 75;
		gameTime = 0;
		fallSpd = 0.8f;
		coins.clear();
		possibleCrateLoc.clear();
		height = -200;
		heightTarget = 0;
		boxes.clear();
		groundBound.set(240, groundY, 55, 10);
		leftBound.set(groundBound.x - 20 + groundBound.width/2, groundBound.y + 40, 10, 10);
		rightBound.set(groundBound.x + 20 + groundBound.width/2, groundBound.y + 40, 10, 10);
		// two rows' worth of the six crate columns
		if (possibleCrateLoc.size ==0)
			for (int i = 0; i < 12; i++) {
				int tileX = i;
				// Maps 0..11 to columns 0..5, 0..5.
				if (i >= 6) tileX = i-6;
				possibleCrateLoc.add(tileX);
			}
	}

	/**
	 * On a hit the feet are moved so the probe sits next to the crate; for the right side x
	 * becomes box.x - 30 - 27.5 with the 55-wide feet box.
	 */
	boolean sideCollision (boolean rightSide) {
		boolean collision = false;
		for (Box box : boxes) {
			if (rightSide){ 
				if (Intersector.overlaps(rightBound, box.bounds)) {
					collision = true;

					groundBound.x = box.bounds.x - 30 - groundBound.width/2;
					climbing= true;
					break;
				}
			}
			else {
				if (Intersector.overlaps(leftBound, box.bounds)) {
					collision = true;
					groundBound.x =  box.bounds.x + box.bounds.width + 30 - groundBound.width/2;
					climbing= true;
					break;
				}
			}
		}
		return collision;
	}

	/**
	 * Waves are 1 to 2 crates, or 2 to 3 after 60 seconds. Each emptied pool raises the layer:
	 * heightTarget drops by 160, two crate heights, and fallSpd rises by 0.1 up to 1.2.
	 */
	void spawnBoxes () {
		spawnLocations.clear();
		int boxCount = gen.nextInt(2)+1;
		if (gameTime > 60) 
			boxCount = gen.nextInt(2)+2;

		for (int i = 0; i < boxCount; i++) {
			if (possibleCrateLoc.size == 0) {
				heightTarget -= 160;
				if (fallSpd < 1.2f)
					fallSpd += 0.1f;
				for (int j = 0; j < 12; j++) {
					int tileX = j;
					if (j >= 6) tileX = j-6;
					possibleCrateLoc.add(tileX);
				}
			}

			int rollNum = possibleCrateLoc.get(gen.nextInt(possibleCrateLoc.size));

			// A wave can ask for more crates than the pool has distinct columns left; when every
			// entry left is a column already used this wave, stop, or the retry loop below would
			// never end.
			if (spawnLocations.containsAll(possibleCrateLoc, true)) break;
			while (spawnLocations.contains(rollNum, true)) {
				rollNum = possibleCrateLoc.get(gen.nextInt(possibleCrateLoc.size));
			}

			// Removes one entry only, so the column's second entry stays available for a later
			// wave.
			possibleCrateLoc.removeValue(rollNum, true);
			spawnLocations.add(rollNum);
			boxes.add(new Box (this ,rollNum));

			// A coin drops in the same column as the crate 60% of the time.
			if (gen.nextFloat() < 0.6f) 
				coins.add(new Coin (this, rollNum));
		}

	}

	@Override
	void update(float delta) {
		this.delta = delta;
		x = game.main.x;
		y = game.main.y;
		justTouched = game.main.justTouched;
		isTouched = game.main.isTouched;
		shaker.update(delta);
		game.moy.updateEyes(x, y);
		if (!instructions && started) gameTime += delta;
		// reset runs once the countdown falls below zero; while it is above zero spawning and
		// movement stop.
		if (gameOverT >0 ) {
			gameOverT -= delta;
			if (gameOverT <0) {
				reset();

			}
		}

		// Backwards so removal is safe; a coin is collected by touching the feet box, falling or
		// landed.
		for (int i = coins.size -1; i  >= 0; i--) {
			Coin coin= coins.get(i);
			coin.update();
			if (Intersector.overlaps(coin.bounds, groundBound)) {

				coins.removeIndex(i);
				game.addCoins(1, true);
				game.stats.modifyStat(StatusBars.FUN, 0.001f, false);
				game.playSound(a.coinS, 0.7f);
			}
		}




		spawnCD -= delta;
		// The cooldown shortens with play time, for example 1.2 seconds at 40 seconds in.
		if (spawnCD < 0 && !instructions && gameOverT == 0 && started) {
			if (gameTime < 20) {
				spawnCD = 2.2f;
			} else if (gameTime < 35) {
				spawnCD = 1.5f;
			} else if (gameTime < 50) {
				spawnCD = 1.2f;
			} else 
				spawnCD = 0.95f;
			spawnBoxes();
		}

		// Scrolling down is 160 per second, 360 during game over; scrolling up happens only while
		// instructions are hidden, and reaching the target starts the round.
		if (height > heightTarget) {
			height -= (gameOverT <= 0) ? 160*delta : 360*delta;
			if (height < heightTarget) height = heightTarget;
		} else if (height < heightTarget && !instructions){
			height += 250*delta;
			if (height >= heightTarget) {
				height = heightTarget;
				started = true;
			}
		}


		if (gameOverT == 0 && started) {
			moveMoy();
			for (int i = boxes.size -1; i >= 0; i--) {
				boxes.get(i).update();
			}
		}





		if (justTouched) {
			if (exitCirc.contains(x, y)) {
				leave();
			}
		}
		updateInstructions();
	}

	/**
	 * Fades at 2 per second, so a full fade takes half a second, and the buttons answer only near
	 * full opacity.
	 */
	void updateInstructions () {
		if (instructions && instrAlpha < 1) {	
			instrAlpha += delta*2;
			if (instrAlpha > 1) instrAlpha = 1;
		} 
		if (!instructions && instrAlpha > 0) {
			instrAlpha -= delta*2;
			if (instrAlpha < 0) instrAlpha = 0;

		}

		if (justTouched && instrAlpha >= 0.95f) {
			if (playCirc.contains(x, y)) {
				instructions = false;
			} else if (closeCirc.contains(x, y)) {
				leave();
			}
		}
	}

	/**
	 * Bounds are unscrolled; spawning at 805 - height places a new crate just above the 800-high
	 * view whatever the scroll.
	 */
	class Box {
		Rectangle bounds;
		boolean collided;
		float yAcc;
		int tileX;
		int type;
		Box (GameBoxes game, int tileX) {
			bounds = new Rectangle();
			this.tileX = tileX;
			// Picks one of two crate textures.
			type = game.gen.nextInt(2);
			// Columns are 80 wide and crates 78, leaving a one-pixel gap on each side.
			bounds.set(80*tileX + 1 , 805-game.height, 78, 80);
		}

		void draw () {
			b.draw(a.crateR[type], bounds.x-1, bounds.y + height);
		}

		void update () {

			if (!collided) {
				// Speed grows by 540 per second and is scaled by fallSpd; landing on the floor or
				// on a crate counts one crate and triggers smoke, shake and sound.
				this.yAcc += (9*delta)*60;
				bounds.y -= yAcc*delta*fallSpd;

				if (bounds.y <= groundY) {
					collided = true;
					bounds.y = groundY;
					particles.add(new Particle(fxPool.obtain(), bounds.x, bounds.y));
					shaker.rumbleScreen(0.2f, 4);
					game.playSound(a.crateImpactS, 1);
					crates ++;
				}
				Box collisionBox = checkBoxCollision(this);

				if (collisionBox != null) {
					bounds.y = collisionBox.bounds.y + 80;
					collided = true;
					particles.add(new Particle(fxPool.obtain(), bounds.x, bounds.y));
					shaker.rumbleScreen(0.2f, 4);
					game.playSound(a.crateImpactS, 1);
					crates ++;
				}

			} 


		}

	}

	class Coin {
		int tileX, coinFrame;
		float yAcc, coinTime;
		boolean collided;
		Rectangle bounds;

		Coin (GameBoxes game, int tileX) {
			bounds = new Rectangle();
			this.tileX = tileX;

			// Coins start 120 above where a crate would, and stay where they land until the
			// character touches them.
			bounds.set(80*tileX + 25, 925-game.height, 50, 50);
		}

		void draw () {
			b.draw(a.coinR[coinFrame], bounds.x + 15-a.w(a.coinR[coinFrame])/2, bounds.y + height);
		}

		void update () {
			updateCoin();
			if (!collided) {
				this.yAcc += (9*delta)*60;
				bounds.y -= yAcc*delta*fallSpd;

				if (bounds.y <= groundY) {
					collided = true;
					bounds.y = groundY;
				}

				Box collisionBox = checkCoinCollision(this);

				if (collisionBox != null) {
					bounds.y = collisionBox.bounds.y + 80;
					collided = true;
				}
			}



		}

		/**
		 * Advances one of ten frames every 0.08 seconds, wrapping from 9 to 0.
		 */
		void updateCoin () {
			coinTime += delta;
			if (coinTime >= 0.08f) {
				coinTime = 0;
				coinFrame ++;
				if (coinFrame > 9)
					coinFrame = 0;
			}
		}
	}
}
