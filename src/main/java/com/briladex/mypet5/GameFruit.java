/*
 * A fruit-slicing minigame on a 480x800 camera. Each update reads the pointer from game.main and
 * takes the distance it moved since the last frame as swipe speed. Fruits spawn on a random
 * cooldown, and an active fruit the pointer crosses faster than 15 units per frame is sliced for
 * score, coins and combos. Slicing a stone (type 4) saves the record and restarts with a
 * three-second countdown. load must run before play: it shows the instructions, resets state and
 * makes the SwipeHandler the input processor, and leave undoes this.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

import mdesl.swipe.SwipeHandler;
import mdesl.swipe.mesh.SwipeTriStrip;
import com.badlogic.gdx.utils.Align;

public class GameFruit extends GameHandler {
	Game game;
	SpriteBatch b;
	Assets a;
	OrthographicCamera cam;
	SwipeTriStrip tris;
	SwipeHandler swipe;
	Texture tex;
	float delta, x, y, redOverlayT, comboT, spawnFruitCD, instrAlpha, swipeAlpha, swipeDelta;
	boolean justTouched, isTouched, displayCountDown, instructions;
	int score, record, combo, fruitCount;
	protected static final float GRAVITY = 9f;
	Random gen = new Random();
	boolean recordingCombo;
	/**
	 * Hit circles for the instruction panel's play and close buttons and the exit button, tested
	 * against the pointer position copied from game.main.
	 */
	Circle playCirc = new Circle(328, 247, 50);
	Circle closeCirc = new Circle(140, 247, 50);
	Circle exitCirc = new Circle(443, 632, 34);
	String comboString;
	Array<Fruit> fruits = new Array<Fruit>();
	Array<Splash> splash = new Array<Splash>();
	Vector2 loc = new Vector2(), prevLoc = new Vector2();
	
	GameFruit(Game game) {
		this.game = game;
		b = game.batch;
		a = game.a;
		cam = new OrthographicCamera();
		cam.setToOrtho(false, 480, 800);
		tris = new SwipeTriStrip();
		swipe = new SwipeHandler(10);
		swipe.minDistance = 10;
		swipe.initialDistance = 10;
        tex = new Texture("data/gradient.png");
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// Preferences.getInteger returns 0 when the key is absent, so the first run starts with a
		// record of 0.
		record = game.prefs.getInteger("fruitRecord");
	}
	
	@Override void update (float delta) {
		this.delta = delta;
		x = game.main.x;
		y = game.main.y;
		justTouched = game.main.justTouched;
		isTouched = game.main.isTouched;
		loc.set(x, y);
		// Swipe speed in units per frame. For example, a move from (100,100) to (112,109) gives
		// exactly 15, which is not above the threshold, so nothing is sliced.
		swipeDelta = loc.dst(prevLoc);
		prevLoc.set(x, y);
		game.moy.updateEyes(x, y);
		
		// The cooldown only runs while it is non-negative, fewer than 7 fruits exist and the
		// instructions are closed. With 7 fruits up it pauses until one is removed. spawnFruit
		// sets it back into [0, 0.8).
		if (spawnFruitCD >= 0 && fruitCount < 7 && !instructions) {
			spawnFruitCD -= delta;
			if (spawnFruitCD < 0) {
				displayCountDown = false;
				spawnFruit();
			}
		}
		// A combo window opens on the first fast frame and restarts the count.
		if (swipeDelta > 15f && !recordingCombo) {
			recordingCombo = true;
			combo = 0;
		}
		redOverlayT -= delta;
		if (recordingCombo) {
			// The window closes when the swipe slows. Only combos of 2 or more pay a bonus:
			// slicing 3 fruits in one swipe gives 3 points from slices plus 3 bonus, 6 in all.
			if (swipeDelta < 15f) {
				recordingCombo = false;
				if (combo > 1) {
					score += combo;
					game.addCoins(combo, true);
					comboT = 1.5f;
					comboString = combo + "x Combo!";
				}
			}
		}

		// Walks backwards so that removeIndex does not skip the next fruit.
		for (int i = fruits.size - 1; i >= 0; i--) {
			Fruit fruit = fruits.get(i);
			fruit.update();
			if (fruit.active && fruit.bounds.contains(x, y) && isTouched && swipeDelta > 15f) {
				if (fruit.type == 4) {
					// hit stone
					if (score > record) {
						record = score;
						game.prefs.putInteger("fruitRecord", record);
					}
					// reset clears fruits and splashes, so the stone's splash is spawned
					// afterwards to survive it. The break matters because the fruits array has
					// just been emptied.
					reset(3);
					redOverlayT = .8f;
					game.playSound(a.sliceStoneS, 1);
					spawnSplash(fruit.pos.x, fruit.pos.y, fruit.type);
					break;
				} 
				combo ++;
				score ++;
				game.addCoins(1, true);
				game.stats.modifyStat(StatusBars.FUN, .003f, false);
				spawnSplash(fruit.pos.x, fruit.pos.y, fruit.type);
				spawnHalves(fruit);
				fruit.active = false;
				game.playSound(a.sliceS[gen.nextInt(a.sliceS.length)], 1);
			}
			// Decrementing here keeps fruitCount equal to fruits.size.
			if (!fruit.active) {
				fruits.removeIndex(i);
				fruitCount --;
			}
		}
		
		for (int i = splash.size - 1; i >= 0; i--) {
			Splash s = splash.get(i);
			s.update();
			if (!s.active) splash.removeIndex(i);
		}
		
		// The exit button also works in the middle of a run.
		if (justTouched && exitCirc.contains(x, y)) leave();
		
		updateInstructions();
	}
	
	void spawnHalves(Fruit fruit) {
		// The halves sit 25 units on either side of the centre, along the fruit's rotation. Both
		// keep that rotation, and the last argument picks the top or bottom texture.
		splash.add(new Splash(fruit.pos.x + MathUtils.cosDeg(fruit.rotation) * 25f, fruit.pos.y + MathUtils.sinDeg(fruit.rotation) * 25f, fruit.type, fruit.rotation, true));
		splash.add(new Splash(fruit.pos.x + MathUtils.cosDeg(fruit.rotation + 180f) * 25f, fruit.pos.y + MathUtils.sinDeg(fruit.rotation + 180f) * 25f, fruit.type, fruit.rotation, false));
	}
	
	void spawnSplash(float x, float y, int type) {
		for (int i = 0; i < 10; i ++) {
			splash.add(new Splash(x, y, type, -1, false));
		}
	}
	
	void spawnFruit() {
		spawnFruitCD = .8f * gen.nextFloat();
		fruits.add(new Fruit());
		fruitCount ++;
	}
	
	void updateInstructions() {
		// Fades at 2 per second, so a full fade-in or fade-out takes 0.5 s.
		if (instructions && instrAlpha < 1f) {
			instrAlpha += delta * 2f;
			if (instrAlpha > 1f) instrAlpha = 1f;
		}
		if (!instructions && instrAlpha > 0f) {
			instrAlpha -= delta * 2f;
			if (instrAlpha < 0f) instrAlpha = 0f;
		}

		// Buttons respond only once the panel is almost fully visible.
		if (justTouched && instrAlpha >= .95f) {
			if (playCirc.contains(x, y)) {
				instructions = false;
			} else if (closeCirc.contains(x, y)) {
				leave();
			}
		}
	}
	
	void reset(int countdown) {
		fruitCount = 0;
		fruits.clear();
		splash.clear();
		score = 0;
		comboT = 0f;
		combo = 0;
		loc.set(0, 0);
		prevLoc.set(0, 0);
		spawnFruitCD = countdown;
		// load's reset(1) shows no countdown, while a stone's reset(3) shows 3, 2, 1.
		displayCountDown = countdown > 1;
	}

	@Override void draw() {
		cam.update();
		b.setProjectionMatrix(cam.combined);
		b.begin();
		// Blending is off, so the background's alpha is ignored.
		b.disableBlending();
		b.draw(a.miniGameR, 0, 0, a.w(a.miniGameR), a.h(a.miniGameR));
		b.enableBlending();
		game.moy.draw(355, 125, delta);
		a.font.getData().setScale(.38f);
		a.font.setColor(.3f, .3f, .3f, .8f);
		a.font.draw(b, Integer.toString(record), 14, 558, 100, Align.center, true);
		a.font.draw(b, Integer.toString(score), 14, 616, 100, Align.center, true);
		
		if (displayCountDown) {
			a.font.getData().setScale(.8f);
			// Alpha follows the remaining time, capped at 1. ceil turns 2.4 into "3".
			float alpha = spawnFruitCD;
			if (alpha > 1f) alpha = 1f;
			b.setColor(1, 1, 1, alpha);
			b.draw(a.fruitWrongR, 370, 200);
			b.setColor(1, 1, 1, 1);
			if (alpha > .8f) alpha = .8f;
			a.font.setColor(1, 1, 1, alpha);
			a.font.draw(b, Integer.toString(MathUtils.ceil(spawnFruitCD)), 0, 400, 480, Align.center, true);
		}
		if (comboT > 0) {
			// comboT counts down in draw, not update. Capping alpha at .5 holds the text at half
			// opacity until its last half second.
			comboT -= delta;
			float alpha = comboT;
			if (alpha > .5f) alpha = .5f;
				else if (alpha < 0) alpha = 0;
			a.font.getData().setScale(.8f);
			a.font.setColor(1, 1, 1, alpha);
			a.font.draw(b, comboString, 0, 400, 480, Align.center, true);
		}
		for (Fruit fruit: fruits) fruit.draw();
		for (Splash s: splash) s.draw();
		// The batch ends first because the trail is drawn as its own mesh with direct GL calls.
		b.end();
		
		if (!instructions) renderSwipe();
		
		b.begin();
		// update subtracts delta, so the red flash fades from 0.8 to nothing in 0.8 s.
		if (redOverlayT > 0f) {
			b.setColor(Color.RED.r, Color.RED.g, Color.RED.b, redOverlayT);
			b.draw(a.whiteR, 0, 0, 480, 800);
			b.setColor(1, 1, 1, 1);
		}
		drawDefaultUI();
		drawInstructions();
		b.end();
	}
	void drawDefaultUI() {
		// The default UI fades in as the instructions fade out, capped at 0.7.
		float alpha = 1f - instrAlpha;
		if (alpha > .7f) alpha = .7f;
		b.setColor(1, 1, 1, alpha);
		b.draw(a.buyDenyR, 412, 600);
		b.setColor(1, 1, 1, 1);
		game.drawCoins(-2, 165);
	}

	void drawInstructions() {
		if (instrAlpha == 0f) return;
		b.setColor(1, 1, 1, instrAlpha);
		// Scale equals alpha, so the panel grows around its centre as it fades in.
		b.draw(a.instructionsR, 245 - a.w(a.instructionsR) / 2f, 200, a.w(a.instructionsR) / 2, a.h(a.instructionsR) / 2, a.w(a.instructionsR), a.h(a.instructionsR), instrAlpha, instrAlpha, 0f);
		b.setColor(1, 1, 1, 1);		
	}

	void renderSwipe() {
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        tex.bind();
        tris.thickness = 30;
        tris.update(swipe.path());
        // The trail is fully visible only during a fast touch, and otherwise fades out over one
        // second.
        if (swipeDelta > 15f && Gdx.input.isTouched()) swipeAlpha = 1;
        else if (swipeAlpha > 0f) {
        	swipeAlpha -= delta;
        	if (swipeAlpha < 0f) swipeAlpha = 0f;
        }
        tris.color.a = swipeAlpha;
        tris.draw(cam);
        Gdx.gl.glDisable(GL20.GL_BLEND);
	}

	@Override void load() {
		a.loadMusic(4);
		// Registers this game as game.miniGame; leave clears it again.
		game.miniGame = this;
		a.loadGame(3);
		instrAlpha = 0f;
		// While instructions is true, spawning is held until play is pressed.
		instructions = true;
		reset(1);
		game.moy.setSize(.7f);
        // The SwipeHandler receives input until leave sets the processor to null.
        Gdx.input.setInputProcessor(swipe);
	}

	void leave() {
		// Only a stone ends a run, so leaving also keeps a score above the record.
		if (score > record) {
			record = score;
			game.prefs.putInteger("fruitRecord", record);
		}
		a.loadGame(-1);
		game.miniGame = null;
		game.ra.leaveGame();
		Gdx.input.setInputProcessor(null);
	}
	
	class Fruit {
		boolean active;
		int type;
		float rotation, rotationVel;
		boolean clockwise;
		Circle bounds = new Circle();
		Vector2 pos = new Vector2(), vel = new Vector2();
		TextureRegion texture;
		
		Fruit () {
			// Types 0 to 3 are fruits, and a 10% roll overrides the type to 4, the stone.
			type = gen.nextInt(4);
			if (gen.nextFloat() < .1f) type = 4;
			texture = a.fruitR[type];
			active = true;
			// The fruit starts below the screen with x in 90..390 and launches upward at 580..920,
			// slowed by GRAVITY*60 = 540 per second squared. That gives peak heights of about
			// -130+580²/1080 ≈ 181 up to about 654.
			pos.set(90 + gen.nextFloat() * 300f, -130f);
			bounds.set(pos.x, pos.y, a.w(texture) / 2f);
			vel.x = 20 + gen.nextFloat() * 70f;
			if (gen.nextInt(2) == 0) vel.x *= -1;
			vel.y = 580f + gen.nextFloat() * 340f;
			if (gen.nextInt(2) == 0) clockwise = true;
			rotationVel = 20f  + gen.nextFloat() * 30f;
		}
		
		public void draw() {
			b.draw(texture, pos.x - a.w(texture) / 2f, pos.y - a.h(texture) / 2f, a.w(texture) / 2f, a.h(texture) / 2f, a.w(texture), a.h(texture), 1f, 1f, rotation);
		}

		public void update() {
			vel.y -= GRAVITY * 60f * delta;
			// The position is checked before it moves, and a new fruit starts at -130 heading up,
			// so it deactivates only after falling back below -140.
			if (pos.y < -140f) active = false;
			if (clockwise) rotation += delta * rotationVel;
			else rotation -= delta * rotationVel;
			
			pos.x += vel.x * delta;
			pos.y += vel.y * delta;
			// Keeps the hit circle on the centre, with a radius of half the texture width.
			bounds.set(pos.x, pos.y, a.w(texture) / 2f);
		}
	}

	class Splash {
		boolean active;
		TextureRegion texture;
		float rotation, rotationVel;
		boolean clockwise;
		Vector2 pos = new Vector2(), vel = new Vector2();
		
		Splash(float x, float y, int type, float rotation, boolean top) {
			// a rotation of -1 marks a juice splash instead of a fruit half
			if (rotation == -1f) {
				// Each fruit type has three splash textures, chosen at random.
				texture = a.fruitSplashR[type][gen.nextInt(3)];
			} else {
				texture = top ? a.fruitTopR[type] : a.fruitBottomR[type];
				this.rotation = rotation;
			}
			active = true;
			pos.set(x, y);
			// Pieces scatter 60..230 sideways in either direction and 120..300 upward, then fall
			// under the same gravity as fruits.
			vel.x = 60f + 170f * gen.nextFloat();
			if (gen.nextInt(2) == 0) vel.x *= -1;
			vel.y = 120f + 180f * gen.nextFloat();
			if (gen.nextInt(2) == 0) clockwise = true;
			rotationVel = 20f + 30f * gen.nextFloat();
		}
		
		public void draw() {
			b.draw(texture, pos.x - a.w(texture) / 2f, pos.y - a.h(texture) / 2f, a.w(texture) / 2f, a.h(texture) / 2f, a.w(texture), a.h(texture), 1f, 1f, rotation);
		}

		public void update() {
			vel.y -= GRAVITY * 60f * delta;
			// A splash goes inactive below -140 and is removed by GameFruit.update.
			if (pos.y < -140f) active = false;
			if (clockwise) rotation += delta * rotationVel;
			else rotation -= delta * rotationVel;
			
			pos.x += vel.x * delta;
			pos.y += vel.y * delta;
		}
	}
}
