/*
 * A one-screen catch game: blobs enter from the left, drop toward an umbrella the player slides
 * sideways, and score once they have bounced off it three times and landed on the right ledge.
 * update copies input and frame time from game.main, then moves the character and shark fin,
 * spawns waves and blobs, advances blobs, and runs the game-over countdown and the instruction
 * overlay. Blob and Wave read the shared delta, batch and positions of the enclosing game, so
 * update must run before draw each frame. A blob dropping below y 66 starts a one-second game over
 * that ends in reset, and the best score is saved to preferences both then and on leaving.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.Random;
import com.badlogic.gdx.utils.Align;

public class GameBouncy extends GameHandler {

	Game game;
	SpriteBatch batch;
	Assets a;
	OrthographicCamera cam;
	ParticleEffect thrust, thrust2;
	ObjectShaker umbrellaShaker;
	Blob moyFixation;
	
	Random gen = new Random();
	/**
	 * Touch targets in the 480x800 camera space; the play and close circles only respond while the
	 * instruction panel is nearly opaque.
	 */
	Circle playCirc = new Circle(328, 247, 50);
	Circle closeCirc = new Circle(140, 247, 50);
	Circle exitCirc = new Circle(443, 632, 34);
	
	/**
	 * Copied from game.main on every update; delta is also read by draw and by the inner classes.
	 */
	float x, y, delta;
	float sharkX, moyY = 180, fixationT;
	boolean isTouched, justTouched, instructions;
	
	float gameTimer, gameOverT, instrAlpha;
	
	int score, record, sharkDir = 1;
	
	/**
	 * spawnT paces blobs within a burst, spawnIntermission is set once per burst, and waveT paces
	 * background waves.
	 */
	float spawnCD, spawnT, spawnIntermission, waveT;
	int spawnCount;
	
	Array<Wave> waves = new Array<GameBouncy.Wave>();
	Array<Blob> blobs = new Array<GameBouncy.Blob>();
	Array<FlyingObject> splash = new Array<FlyingObject>();
	
	Vector2 moyPos = new Vector2(240, moyY);
	Vector2 targetPos = new Vector2();

	GameBouncy(Game game) {
		this.game = game;
		batch = game.batch;
		a = game.a;

		cam = new OrthographicCamera();
		cam.setToOrtho(false, 480, 800);

		thrust = new ParticleEffect();
		thrust2 = new ParticleEffect();
		thrust.load(Gdx.files.internal("particles/thruster"), Gdx.files.internal("particles"));
		thrust2.load(Gdx.files.internal("particles/thruster"), Gdx.files.internal("particles"));

		umbrellaShaker = new ObjectShaker();
		// Preferences returns 0 when the key has never been written, so the first session starts
		// with a record of 0.
		record = game.prefs.getInteger("bouncyRecord");
	}

	@Override
	void draw() {
		batch.setProjectionMatrix(cam.combined);
		batch.begin();
		batch.disableBlending();
		batch.draw(a.miniGameR, 0, 0, 480, 800);
		batch.enableBlending();
		// sharkDir is passed as the x scale around the fin's centre, so -1 mirrors it to face the
		// way it swims.
		batch.draw(a.sharkFinR, sharkX - a.w(a.sharkFinR) / 2, 191, a.w(a.sharkFinR) / 2, a.h(a.sharkFinR), a.w(a.sharkFinR), a.h(a.sharkFinR), sharkDir, 1, 0);
		
		// Blobs at or below y 131 are drawn before the water so the water overlaps them; higher
		// ones are drawn after the character.
		for (Blob blob: blobs)
			if (blob.pos.y <= 131)
				blob.draw();
			
		for (FlyingObject fo: splash)
			fo.draw();
		
		batch.draw(a.bouncyWaterR, 100, 45.5f);
		
		// Walking backwards lets removeIndex drop a faded wave without skipping the next one.
		for (int waveI = waves.size - 1; waveI >= 0; waveI--) {
			Wave wave = waves.get(waveI);
			wave.render();
			if (wave.alpha <= 0)
				waves.removeIndex(waveI);
		}
		
		//moy
		thrust.setPosition(moyPos.x - 18, moyY - 38);
		thrust2.setPosition(moyPos.x + 18, moyY - 38);
		thrust.draw(batch, delta);
		thrust2.draw(batch, delta);
		
		batch.draw(a.jetpackR, moyPos.x - a.w(a.jetpackR) / 2, moyPos.y - 44);
		batch.draw(a.umbrellaPoleR, moyPos.x - a.w(a.umbrellaPoleR) / 2, moyPos.y + 22);
		game.moy.draw(moyPos.x, moyPos.y, delta);
		batch.draw(a.umbrellaR, moyPos.x - a.w(a.umbrellaR)/2 + umbrellaShaker.getX(), moyPos.y + 44 + umbrellaShaker.getY());
		
		for (Blob blob: blobs)
			if (blob.pos.y > 131)
				blob.draw();
		
		batch.setColor(1, 1, 1, 0.5f);
		// The shadow stays at y 90 and uses the same 0.32 scale that load gives the character.
		batch.draw(a.moyShadowR, moyPos.x - a.w(a.moyShadowR)/2*0.32f, 90, a.w(a.moyShadowR) * 0.32f, a.h(a.moyShadowR) * 0.32f);
		batch.setColor(1, 1, 1, 1);
		
		batch.draw(a.bouncyScoreR, 5, 7);
		batch.draw(a.gameRecordR, 440, 7);
		
		a.font.getData().setScale(0.45f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(batch, Integer.toString(score), -20, 48, 200, Align.center, true);
		a.font.draw(batch, Integer.toString(record), 225, 48, 200, Align.right, true);
		
		drawDefaultUI();
		drawInstructions();
		
		batch.end();
	}

	void drawDebug() {
		
	}
	
	void drawDefaultUI() {
		// The exit button fades in as the instructions fade out, capped at 0.7: instrAlpha 0 gives
		// 0.7, instrAlpha 0.5 gives 0.5.
		float alpha = 1 - instrAlpha;
		
		if (alpha > 0.7f)
			alpha = 0.7f;

		batch.setColor(1, 1, 1, alpha);
		batch.draw(a.buyDenyR, 412, 600);
		batch.setColor(1, 1, 1, 1);

		game.drawCoins(-2, 165);
	}
	
	void drawInstructions() {
		if (instrAlpha != 0) {
			batch.setColor(1, 1, 1, instrAlpha);
			// instrAlpha is also the scale, so the panel grows from its centre as it fades in.
			batch.draw(a.instructionsR, 245 - a.w(a.instructionsR)/2, 200, a.w(a.instructionsR)/2, a.h(a.instructionsR)/2, a.w(a.instructionsR), a.h(a.instructionsR), instrAlpha, instrAlpha, 0);
			batch.setColor(1, 1, 1, 1);
		}
	}
	
	void leave() {
		// Leaving mid-round also keeps a score above the record.
		if (score > record) {
			record = score;
			game.prefs.putInteger("bouncyRecord", record);
		}
		a.loadGame(-1);
		game.miniGame = null;
		game.ra.leaveGame();
	}

	@Override
	void load() {
		game.moy.setAnimation("timber_idle", true);
		a.loadMusic(7);
		game.miniGame = this;
		a.loadGame(6);
		game.moy.setSize(0.32f);
		
		// Each entry shows the instructions again, fading in from zero.
		instrAlpha = 0;
		instructions = true;
		reset();
	}

	void moveMoy() {
		// Each touched frame closes 30% of the gap to the finger: from x 240 toward 340 gives 270.
		// The result is clamped to 116..375.
		if (isTouched && !instructions) {
			targetPos.set(x, moyPos.y);
			moyPos.lerp(targetPos, 0.3f);
			
			if (moyPos.x > 375)
				moyPos.x = 375;
			else if (moyPos.x < 116)
				moyPos.x = 116;
		}
	}
	
	void moveShark() {
		// The fin moves 30 units per second and turns around when it passes either end of
		// 118..316.
		sharkX += delta * 30 * sharkDir;
		if (sharkX > 316) {
			sharkDir *= -1;
			sharkX = 316;
		}
		else if (sharkX < 118) {
			sharkDir *= -1;
			sharkX = 118;
		}
	}
	
	void reset(){
		splash.clear();
		blobs.clear();
		score = 0;
		gameTimer = 0;
		
		spawnCD = 2;
		spawnCount = 0;
	}
	
	void setNewFixation() {
		// blobs must not be empty; update only calls this when blobs.size > 0.
		moyFixation = blobs.get(gen.nextInt(blobs.size));
	}
	
	void spawnBlobs() {
		 if (!instructions) {
			 if (gameOverT <= 0) {
				 spawnT -= delta;
				 spawnIntermission -= delta;
				 
				 // A blob spawns once both countdowns are below zero. The intermission is set when
				 // a burst starts, so it only holds back that burst's second blob, and only when
				 // it outlasts spawnCD.
				 if (!(spawnT >= 0) && !(spawnIntermission >= 0)) {
					 
					 // A burst has 3 to 5 blobs. Their spacing shrinks with play time: at
					 // gameTimer 30 with nextFloat 0.4 it is 0.4 + 1.5 = 1.9 s, and after 120 s it
					 // is 0.1 to 0.6 s.
					 if (spawnCount == 0) {
						 spawnCount = gen.nextInt(3) + 3;
						 spawnCD = gen.nextFloat() * 1;
						 
						 if (gameTimer < 25)
							 spawnCD += 2;
						 else if (gameTimer < 45)
							 spawnCD += 1.5f;
						 else if (gameTimer < 70)
							 spawnCD += 1;
						 else if (gameTimer < 120)
							 spawnCD += 0.5f;
						 else
							 spawnCD = gen.nextFloat() * 0.5f + 0.1f;
						 
						 spawnIntermission = gen.nextFloat() * 2 + 1;
					 }
					 
					 // only reports blobs whose jump phase would clash with a new spawn
					 for (Blob blob: blobs) {
						 // Blobs alive 9.2 s or more are ignored. The window narrows from 0.2 to
						 // 0.115 s as gameTimer grows.
						 if (!(blob.timeAlive >= 9.2f)) {
							 float withinBounds = .115f;

							 if (gameTimer < 25)
								 withinBounds = .2f;
							 else if (gameTimer < 45)
								 withinBounds = .18f;
							 else if (gameTimer < 70)
								 withinBounds = .15f;
							 else if (gameTimer < 120)
								 withinBounds = .13f;

							 float duration = 2.53f;

							 // With a 2.53 s cycle, timeAlive 5.1 gives 5.1 % 2.53 = 0.04, below
							 // 0.2, so the message prints. The check only prints, and the spawn
							 // below goes ahead either way.
							 if (!(blob.timeAlive % duration >= withinBounds && blob.timeAlive % duration <= 2.53 - withinBounds)) {
								 System.out.println("prevented impossible pattern");
							 }
						 }	
					 }
					 
					 spawnT = spawnCD;
					 blobs.add(new Blob(this));
					 spawnCount--;
				 }
			 }
		 }
	}
	
	void spawnSplash(float x, float y) {
		for (int i = 0; i < 10; i++) {
			// Ten droplets start 30 units above the blob, each with a random value in 0.8..1.0.
			splash.add(new FlyingObject(game, a.waterParticleR, x, y + 30, gen.nextFloat() * 0.2f + 0.8f, 1));		
		}
	}
	
	void spawnWaves() {
		waveT -= delta;
		
		if (waveT < 0) {
			// A new wave starts every 3 to 4 seconds.
			waveT = 3 + gen.nextFloat() * 1;
			waves.add(new Wave(this));
		}
	}
	
	@Override
	void update(float delta) {
		// Stored first, because everything called below reads the field rather than the parameter.
		this.delta = delta;
		x = game.main.x;
		y = game.main.y;
		justTouched = game.main.justTouched;
		isTouched = game.main.isTouched;

		gameTimer += delta;
		
		umbrellaShaker.update(delta);
		
		if (moyFixation != null)
			game.moy.updateEyes(moyFixation.pos.x, moyFixation.pos.y);
		else
			game.moy.updateEyes(x, y);
		
		moveMoy();
		moveShark();
		spawnWaves();
		spawnBlobs();
		// If updateBlobs sets gameOverT to 1, the block below already subtracts this frame's
		// delta.
		updateBlobs();
		
		if (gameOverT > 0) {
			gameOverT -= delta;
			// After about one second reset clears the blobs, and gameOverT back at 0 lets the next
			// drop end a round again.
			if (gameOverT <= 0) {
				gameOverT = 0;
				reset();
			}
		}
		
		// Once blobs exist, the eyes switch to a random blob every 3 seconds.
		fixationT -= delta;
		if (fixationT < 0 && blobs.size > 0) {
			fixationT = 3;
			setNewFixation();
		}
		
		for (int splashI = splash.size-1; splashI>= 0; splashI--) {
			FlyingObject fo = splash.get(splashI);
			fo.update(delta);
			if (!fo.active)
				splash.removeIndex(splashI);
		}
		
		// The exit circle is checked before the instructions, so it works whether or not they are
		// showing.
		if (justTouched && exitCirc.contains(x, y)) {
			leave();
		}
		updateInstructions();
	}
	
	void updateBlobs() {
		for (int i = blobs.size - 1; i >= 0; i--) {
			Blob blob = blobs.get(i);
			blob.update();
			
			if (blob.pos.x > 500) {
				blobs.removeIndex(i);
			}
			
			// Only the first blob to sink starts a game over. The break leaves the remaining blobs
			// in the array un-updated for this frame.
			if (blob.pos.y < 66 && gameOverT == 0) {
				gameOverT = 1;
				if (score > record) {
					record = score;
					game.prefs.putInteger("bouncyRecord", record);
				}
				game.playSound(a.splashS, 1);
				spawnSplash(blob.pos.x, blob.pos.y);
				break;
			}
		}
	}
	
	void updateInstructions() {
		if (instructions && instrAlpha < 1) {
			// At 2 per second, a full fade in or out takes half a second.
			instrAlpha += delta * 2;
			if (instrAlpha > 1)
				instrAlpha = 1;
		}
		if (!instructions && instrAlpha > 0) {
			instrAlpha -= delta * 2;
			if (instrAlpha < 0)
				instrAlpha = 0;
		}
		
		if (justTouched && instrAlpha >= 0.95f) {
			if (playCirc.contains(x, y))
				instructions = false;
			else if (closeCirc.contains(x, y))
				leave();
		}
	}
	
	class Blob {
		Vector2 pos = new Vector2();
		int type;
		boolean saved;
		int umbrellaJumps;
		float timeAlive;
		float rotation, degToRotate;
		float yVel, blinkT;
		
		Blob(GameBouncy game) {
			// type 0..2 picks the matching entries of blobR and blobBlinkR.
			type = game.gen.nextInt(3);
			pos.set(-50, 412);
		}

		void draw() {
			float alpha = 1;
			// During game over, the shrinking gameOverT is used as the scale, so blobs shrink
			// away.
			if (gameOverT > 0)
				alpha = gameOverT;
			
			// The blink frame shows during the last 0.22 s of each 2 to 5.5 s cycle.
			if (blinkT <= 0.22f)
				batch.draw(a.blobBlinkR[type], pos.x - a.w(a.blobR[type])/2, pos.y, a.w(a.blobR[type])/2, a.h(a.blobR[type])/2, a.w(a.blobR[type]), a.h(a.blobR[type]), alpha, alpha, rotation);
			else
				batch.draw(a.blobR[type], pos.x - a.w(a.blobR[type])/2, pos.y, a.w(a.blobR[type])/2, a.h(a.blobR[type])/2, a.w(a.blobR[type]), a.h(a.blobR[type]), alpha, alpha, rotation);
		
		}

		void jump(float yVel, boolean rotation) {
			this.yVel = yVel;
			if (rotation)
				degToRotate = 360;
		}
		
		void update() {
			// Gravity adds 480 units per second squared of downward speed, limited to a fall speed
			// of 450.
			if (yVel > -450) {
				yVel -= delta * 60 * 8;
				if (yVel < -450)
					yVel = -450;
			}
			
			// While a game over runs, blobs stop moving and aging, but gravity and spin still
			// update.
			if (gameOverT == 0) {
				timeAlive += delta;
				pos.y += yVel * delta;
				pos.x += delta * 44;
			}
			
			// The left ledge at y 380 catches blobs until x 60. Below x 33 they hop by 200; from
			// 33 on they leap by 400 with a spin toward the umbrella. Moving at 44 units per
			// second, a blob starting at x -50 reaches 33 after about 1.9 s.
			if (pos.y < 380 && pos.x < 60) {
				pos.y = 380;
				if (pos.x < 33) {
					jump(200, false);
				}
				else
					jump(400, true);
			}
				
			if (degToRotate > 0) {
				float rotVel = 220 * delta;
				degToRotate -= rotVel;
				rotation -= rotVel;
				// Once the angle passes -360, the spin stops and the rotation resets to upright.
				if (rotation < -360) {
					rotation = 0;
					degToRotate = 0;
				}
			}
			
			updateBlinking();
			
			// Only a blob with exactly three umbrella bounces lands on the right ledge. saved
			// makes the score, coin and sound happen once.
			if (pos.y < 380 && umbrellaJumps == 3 && pos.x > 420) {	
				pos.y = 380;
				jump(200, false);
				if (!saved) {
					score ++;
					saved = true;
					game.addCoins(1, true);
					game.playSound(a.coinS, 0.5f);
					game.stats.modifyStat(StatusBars.FUN, 0.01f, false);
					game.coinArray.add(new Coin(game, pos.x, pos.y + 20));
				}
			}
			
			// The umbrella hits only falling blobs inside a 27-unit band within 62 units of the
			// character's x. The first two bounces use 600 and later ones 520.
			if (pos.y > 218 && pos.y <= 245 && pos.x > (moyPos.x - 62) && pos.x < (moyPos.x + 62) && yVel < 0) {
				if (umbrellaJumps < 2)
					jump(600, true);
				else
					jump(520, true);
				
				umbrellaJumps ++;
				
				umbrellaShaker.shake(0.3f, 3);
				game.playSound(a.boingS[gen.nextInt(4)], 0.3f);
			}
		}
		
		void updateBlinking() {
			blinkT -= delta;
			if (blinkT < 0) 
				blinkT = 2 + gen.nextFloat() * 3.5f;
		}
	}
	
	class Wave {		
		float scale = 0.1f, posY = 183, alpha = 0.5f;
		
		Wave(GameBouncy game) {
			
		}
		
		void render() {
			// A wave grows by 0.12 per second and sinks 18 units per second from y 183. Below y
			// 98, reached after about 4.7 s, it fades by 0.15 per second, and draw removes it
			// about 3.3 s later.
			scale += delta * 0.4f * 0.3f;
			if (posY < 98)
				alpha -= delta * 0.3f * 0.5f;
			posY -= delta * 60 * 0.3f;
			batch.setColor(1, 1, 1, alpha);
			batch.draw(a.bouncyWaveR, 240 - a.w(a.bouncyWaveR) / 2, posY, a.w(a.bouncyWaveR) / 2, a.h(a.bouncyWaveR) / 2, a.w(a.bouncyWaveR), a.h(a.bouncyWaveR), scale, scale, 0);
			batch.setColor(1, 1, 1, 1);
		}
	}
}
