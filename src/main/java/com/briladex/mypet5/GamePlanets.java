/*
 * Runs a planet-launching minigame. A queue of waiting planets sits below a sun, each tap launches
 * the front planet upward into a ring that orbits the sun, and any two overlapping planets end the
 * round. update reads touch state from game.main, launches planets, steps every Planet (its scale
 * animation, then its movement), tests pairwise overlaps, and handles the exit and instruction
 * buttons, while draw renders everything with the shared batch. Planet reads the outer delta,
 * orbitSpd, score and planets list directly. load must run first: it registers this as
 * game.miniGame, loads assets and calls reset.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.Random;
import com.badlogic.gdx.utils.Align;

public class GamePlanets extends GameHandler{
	//gameplay variables
		float sunRot;
		
		boolean gameOver;
		int planetsInOrbit;
		int planetsToFire;
		int initOrbitPlanets;
		int orbitDir;
		float orbitSpd;
		int level;
		int score;
		int record;
		//non-gameplay world stuff
		Random gen = new Random();
		OrthographicCamera cam;
		SpriteBatch batch;
		Game game;
		Assets assets;
		
		
		GamePlanets(Game game){
			this.game = game;
			batch = game.batch;
			assets = game.a;
			cam = new OrthographicCamera();
			cam.setToOrtho(false, 480, 800);
			record = game.prefs.getInteger("planetRecord");
		}
		/**
		 * Persists score as the new record only when it beats the old one, then zeroes both score
		 * and level. It runs on load and when a game-over shrink finishes.
		 */
		void clearLevel(){
			level = 0;
			if(score > record){
				record = score;
				game.prefs.putInteger("planetRecord", record);
			}
			score = 0;
		}
		@Override
		void draw() {
			batch.setProjectionMatrix(cam.combined);
			batch.begin();
			batch.disableBlending();
			batch.draw(assets.miniGameR, 0, 0);
			batch.enableBlending();
			batch.draw(assets.spaceShuttleR, 280, 0);
			game.moy.draw(378, 62, delta);
			batch.draw(assets.shuttleGlassR, 325, 11);
			// The sun scales with the first planet, so it shrinks and regrows with each round
			// transition. The size check guards the empty list.
			if(planets.size > 0){
				batch.draw(assets.sunR, 240 - assets.w(assets.sunR)/2, 473 - assets.h(assets.sunR)/2, 
						assets.w(assets.sunR)/2, assets.h(assets.sunR)/2, 
						assets.w(assets.sunR), assets.h(assets.sunR), planets.get(0).scale, planets.get(0).scale, sunRot);
			}
			
			
			for(Planet planet : planets){
				planet.draw();
			}
			
			//ui stuff
			batch.draw(assets.gameRecordR, 14, 15);
			float scale = 0.8f;
			batch.draw(assets.planetScoreR, 5, 72, assets.w(assets.planetScoreR)*scale, assets.h(assets.planetScoreR)*scale);
			float fColor = 0.90f;
			assets.font.getData().setScale(0.35f);
			assets.font.setColor(fColor, fColor, fColor, 1);
			assets.font.draw(batch, Integer.toString(score), 60, 108, 200, Align.left, true);
			assets.font.draw(batch, Integer.toString(record), 60, 49, 200, Align.left, true);
			drawDefaultUI();
			drawInstructions();
			batch.end();
		}
		void drawDefaultUI(){
			// The default UI fades out as the instructions fade in, and its opacity is capped at
			// 0.7.
			float alpha = 1 - instrAlpha;
			if(alpha > 0.7f){
				alpha = 0.7f;
			}
			batch.setColor(1, 1, 1, alpha);
			batch.draw(assets.buyDenyR, 412, 600);
			batch.setColor(1, 1, 1, 1);
			game.drawCoins(-2, 165);
		}
		void drawInstructions(){
			if(instrAlpha != 0){
				batch.setColor(1, 1, 1, instrAlpha);
				// The instructions panel scales by instrAlpha, so it grows in size as it fades in.
				batch.draw(assets.instructionsR, 245 - assets.w(assets.instructionsR)/2, 
						200, assets.w(assets.instructionsR)/2, assets.h(assets.instructionsR)/2, 
						assets.w(assets.instructionsR), assets.h(assets.instructionsR), 
						instrAlpha, instrAlpha, 0);
				batch.setColor(1, 1, 1, 1);
			}
			
		}
		void leave(){
			assets.loadGame(-1);
			game.miniGame = null;
			game.ra.leaveGame();	
		}
		@Override
		void load() {
			game.moy.setSize(0.3f);
			assets.loadMusic(8);
			game.miniGame = this;
			assets.loadGame(7);
			instrAlpha = 0;
			instructions = true;
			clearLevel();
			reset();
		}
		void planetScale(float tar){
			for(Planet planet : planets){
				planet.targetScale = tar;
			}
		}
		/**
		 * Builds a round from level. At level 0 there are 5 planets to fire, orbit speed is
		 * ±60°/s, and 3 orbiting planets sit at 120, 240 and 360 degrees. At level 2 there are 7
		 * to fire at ±70°/s, with 5 orbiting planets 72° apart.
		 */
		void reset() {
			gameOver = false;
			planetsInOrbit = 0;
			planets.clear();
			planetsToFire = 5 + level;
			orbitDir = gen.nextBoolean() ? 1 : -1;
			orbitSpd = (60 + 5*level) * orbitDir;
			initOrbitPlanets = 3 + level;
			for(int i = 0; i < planetsToFire; i++){
				planets.add(new Planet(this, -1, i));
			}
			for(int i = 0; i < initOrbitPlanets; i++){
				// Integer division. At level 4, 360/7 gives 51° spacing.
				planets.add(new Planet(this, (360/initOrbitPlanets)*i + 360/initOrbitPlanets, 0));
			}
			// New planets start at scale 0 and grow toward 1.
			planetScale(1);
		}
		float x;
		float y;
		boolean justTouched;
		boolean isTouched;
		float delta;
		@Override
		void update(float delta) {
			this.delta = delta;
			x = game.main.x;
			y = game.main.y;
			justTouched = game.main.justTouched;
			isTouched = game.main.isTouched;
			game.moy.updateEyes(x, y);
			if(justTouched && !instructions && !gameOver){
				//get the front waiting planet (highest y) and then launch it
				Planet best = null;
				// Picks the waiting planet (not launched, not orbiting) with the highest y. It
				// launches only if that planet has risen above y=0 onto the screen.
				float highestY = -100;
				for(Planet planet : planets){
					if(planet.pos.y <= highestY || planet.inOrbit || planet.launched){
						
					}
					else{
						highestY = planet.pos.y;
						best = planet;
					}
				}
				if(best != null && best.pos.y > 0){
					best.launch();
				}
			}
			//planets
			for(int i = planets.size-1; i >= 0; i--){
				Planet planet = planets.get(i);
				planet.update(delta);
				if(planet.resetGame){
					planet.resetGame = false;
					reset();
					break;
				}
				// Each pair is tested twice. Any overlap sets gameOver and shrinks every planet,
				// which later triggers clearLevel.
				for(int j = planets.size-1; j >= 0; j--){
					if(i == j)continue;
					if(Intersector.overlaps(planet.bounds, planets.get(j).bounds)){
						gameOver = true;
						planetScale(0);
					}
				}
			}
			// The sun spins at 20°/s, opposite to the orbit direction.
			sunRot += 20 * delta * -orbitDir;
			
			if(justTouched && exitCirc.contains(x, y)){
				leave();
			}
			updateInstructions();
		}
		Circle playCirc = new Circle(328, 247, 50);
		Circle closeCirc = new Circle(140, 247, 50);
		Circle exitCirc = new Circle(443, 632, 34);
		class Planet{
			static final float dstToSun = 0;
			Vector2 pos = new Vector2();
			Circle bounds = new Circle();
			float targetScale;
			float scale;
			int type;
			boolean resetGame;
			float deg;
			boolean inOrbit;
			int index;
			float rotation;
			boolean launched;
			/**
			 * A deg of -1 marks a waiting planet, queued below the screen at y = -80 - 45*index,
			 * so index 2 starts at -170. Any other deg places the planet directly in orbit and
			 * counts it.
			 */
			Planet(GamePlanets game, float deg, int index){
				type = game.gen.nextInt(6);
				if(deg == -1){
					this.index = index;
					this.deg = -90;
					pos.x = 240;
					pos.y = -80 - 45*index;
				}
				else{
					inOrbit = true;
					this.deg = deg;
					game.planetsInOrbit++;
				}
				
				
			}
			static final float planetRad = 0;
			static final float planetDst = 0;
			void draw(){
				batch.draw(assets.planetR[type], pos.x - assets.w(assets.planetR[type])/2, pos.y - assets.h(assets.planetR[type])/2,
						assets.w(assets.planetR[type])/2, assets.h(assets.planetR[type])/2, 
						assets.w(assets.planetR[type]), assets.h(assets.planetR[type]), scale, scale, rotation);
			}
			void launch(){
				launched = true;
				game.playSound(assets.planetThrowS, 0.3f);
				// Moves each still-waiting planet forward one queue slot.
				for(int i = planets.size-1; i >= 0; i--){
					Planet planet = planets.get(i);
					if(planet.launched || planet.inOrbit)continue;
					planet.index--;
				}
			}
			void move(){
				final float orbitCenterY = 471; 
				final float rowSpacing = 45;
				final float restY = 114;
				final float orbitRadius = 195;
				final float fitY = 275;
				// The orbit centre is (240,471) with radius 195. A launched planet keeps deg -90
				// from its constructor, so it joins the orbit at the bottom point (240,276), just
				// past fitY.
				if(inOrbit){
					deg += delta*orbitSpd;
					pos.x = 240 + MathUtils.cosDeg(deg)*orbitRadius;
					pos.y = orbitCenterY + MathUtils.sinDeg(deg)*orbitRadius;
					
				}
				else{
					if(launched){
						pos.y += 640*delta;
						if(pos.y >= fitY){
							game.playSound(assets.planetFitS[gen.nextInt(4)], 0.5f);
							pos.y = fitY;
							inOrbit = true;
							planetsInOrbit++;
							score++;
							game.addCoins(1, true);
							game.stats.modifyStat(StatusBars.FUN, 0.004f, false);
							// Once every planet is in orbit, the shrink begins. Because gameOver
							// is false, this ends in level++.
							if(planetsInOrbit == initOrbitPlanets + planetsToFire){
								planetScale(0);
							}
							//done, add planets into orbit
						}
					}
					else{
						// Queue slot y is 114 - 45*index, so index 0 rests at 114 and index 1 at
						// 69. Planets rise at 360 px/s and are clamped to their slot.
						if(pos.y < restY - index*rowSpacing){
							pos.y += 360*delta;
							if(pos.y >= restY - index*rowSpacing){
								pos.y = restY - index*rowSpacing;
							}
						}
							
					}
				}
				
			}
			/**
			 * Shrinks at 1 per second and grows at 2 per second, capped at 1. Reaching zero ends
			 * the round, advancing the level or clearing progress depending on gameOver.
			 */
			void scale(){
				final float speed = 1;
				if(scale > targetScale){
					scale -= delta*speed;
					if(scale <= 0){
						if(!gameOver){
							level++;
						}
						else{
							clearLevel();
						}
						resetGame = true;
						//reset accordingly
					}
				}
				
				if(scale < targetScale){
					scale += delta*speed * 2;
					if(scale >= 1){
						scale = 1;
					}
				}
				
			}
			void update(float delta){
				scale();
				if(!gameOver){
					move();
				}
				// A collision radius of 13 is well below the 45 px queue spacing, so resting
				// queued planets never overlap.
				bounds.set(pos.x, pos.y, 13);
				rotation += 50 * delta * orbitDir;
			}
		}
		Array<Planet> planets = new Array<Planet>();
		boolean instructions;
		float instrAlpha;
		/**
		 * Fades at 2 per second. The play and close buttons respond only once the panel is at
		 * least 95% opaque.
		 */
		void updateInstructions(){
			float spd = 2f;
			if(instructions && instrAlpha < 1){
				instrAlpha+=delta*spd;
				if(instrAlpha > 1){
					instrAlpha = 1;
				}
			}
			if(!instructions && instrAlpha > 0){
				instrAlpha-=delta*spd;
				if(instrAlpha < 0){
					instrAlpha = 0;
				}
			}
			if(justTouched && instrAlpha >= 0.95f){
				if(playCirc.contains(x, y)){
					instructions = false;
				}
				else if(closeCirc.contains(x, y)){
					leave();
				}
			}
		}
	}
