/*
 * Animates a flock of birds that fly back and forth across a horizontal band and fade in or out.
 * Outdoors, it also plays a random bird call every 10 to 18 seconds. update advances every Bird
 * and stores the frame delta that draw and the inner Bird class read, so update should run before
 * draw in each frame. load resets the fade to invisible, and leave starts the fade-out. The birds
 * share the handler's random generator, batch, assets and alpha.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

public class BirdHandler {
	Game g; SpriteBatch b; Assets a;
	/**
	 * minY and yOffset bound the band each bird's baseline is picked from; delta is the last frame
	 * time passed to update.
	 */
	float alpha, minY, yOffset, delta;
	boolean leaving;
	int environment;
	
	Random gen = new Random();
	/**
	 * Seconds until the next bird call; the first call plays 7 seconds after creation.
	 */
	float birdSoundT = 7;
	
	final static int OUTDOORS = 0;
	final static int CELLAR = 1;
	
	Array<Bird> birds = new Array<Bird>();
	
	BirdHandler(Game g, float minY, float yOffset, int noOfBirds, int environment) {
		this.g = g; b = g.batch; a = g.a;
		this.environment = environment;
		this.minY = minY;
		this.yOffset = yOffset;
		
		for(int i = 0; i < noOfBirds; i++) {
			birds.add(new Bird());
		}
	}
	
	
	void draw(float y) {
		updateAlpha(y);
		for(Bird bird:birds) bird.draw();
	}
	
	void updateAlpha(float y) {
		// Fades in only while y is exactly 0 and the birds are not leaving, adding one frame's
		// delta each frame, so a full fade-in takes about one second. The fade-out runs three
		// times as fast, taking about a third of a second.
		if(!leaving && y == 0 && alpha < 1) {
			alpha += delta;
			if(alpha > 1) alpha = 1;
		}
		
		if(leaving && alpha > 0) {
			alpha -= delta * 3;
			if(alpha < 0) alpha = 0;
		}
	}
	
	void leave() {
		leaving = true;
	}
	
	void load() {
		alpha = 0;
		leaving = false;
	}
	
	void update(float delta) {
		this.delta = delta;
		for(int i = birds.size - 1; i >= 0; i--) {
			birds.get(i).update();
		}
		
		if(environment == OUTDOORS) {
			birdSoundT -= delta;
			
			// Returns while the timer is zero or more. Once it drops below zero, it resets to a
			// random 10 to 18 seconds and one of two calls plays, each with equal odds.
			if(birdSoundT >= 0) return;
			
			birdSoundT = gen.nextFloat() * 8 + 10;
			
			if(gen.nextBoolean()) {
				g.playSound(a.garden_bird_0S, 1);
			}else {
				g.playSound(a.garden_bird_1S, 1);
			}
		}
	}
	
	class Bird {
		int dir, type;
		float posYOrig, posY, posX, flyDeg, blinkT, amplitude, flyAng, angVel;
		
		Bird() {
			dir = gen.nextBoolean() ? 1 : -1;
			// Cellar birds always use sprite set 3; outdoor birds use one of sets 0 to 2.
			type = (environment == CELLAR) ? 3 : gen.nextInt(3);
			// Each bird starts off-screen on the side it flies away from: rightward birds at x
			// -400 to -200, leftward birds at x 550 to 750.
			posX = dir == 1 ? -400 + gen.nextFloat() * 200 : 550 + gen.nextFloat() * 200;
			posYOrig = posY = minY + gen.nextFloat() * yOffset;
			angVel = 0.8f + gen.nextFloat() * 0.4f;
			amplitude = gen.nextFloat() * 0.5f + 0.5f;
		}
		
		void draw() {
			b.setColor(1.0f, 1.0f, 1.0f, alpha);
			
			// Per-type offsets, indexed by type 0 to 3.
			float[] wingOffsetY = new float[] {0, 0, 0, 0};
			float[] wingOffsetXL = new float[] {10, 4, 2, 1};//Left Wing
			float[] wingOffsetXR = new float[] {25, 29, 46, 32};//Right Wing
			
			float[] blinkX = new float[] {0, 0, 7.8f, 0};
			float[] blinkY = new float[] {16.2f, 10, 9.5f, 7};
			
			// Both wings share one texture. The left wing is mirrored with an x scale of -1 and
			// rotates the opposite way, up to 40 degrees, flapping five times as fast as the body
			// bobs.
			b.draw(a.birdWingR[type], posX + wingOffsetXL[type], posY + wingOffsetY[type], 0, a.h(a.birdWingR[type])/2,
					a.w(a.birdWingR[type]), a.h(a.birdWingR[type]), -1f, 1, MathUtils.sinDeg(-flyDeg * 5) * 40);
			b.draw(a.birdWingR[type], posX + wingOffsetXR[type], posY + wingOffsetY[type], 0, a.h(a.birdWingR[type])/2,
					a.w(a.birdWingR[type]), a.h(a.birdWingR[type]), 1f, 1, MathUtils.sinDeg(flyDeg * 5) * 40);
			b.draw(a.birdR[type], posX, posY);
			// The blink overlay shows while blinkT is at most 0.22 seconds, which is the last part
			// of each 2 to 5.5 second cycle.
			if(blinkT <= 0.22f) b.draw(a.birdBlinkR[type], posX + blinkX[type], posY + blinkY[type]);
			
			// Restores opaque white so later batch draws are not faded.
			b.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		}
		
		void update() {
			updateMovement();
			updateTurningAround();
			updateBlinking();
		}
		
		void updateBlinking() {
			blinkT -= delta;
			if(blinkT < 0) {
				blinkT = 2 + gen.nextFloat() * 3.5f;
			}
		}
		
		void updateMovement() {
			// flyDeg advances 120 degrees per second times angVel. Each full turn picks a new
			// angVel between 0.6 and 1.2, which changes both bob height and horizontal speed. With
			// angVel 1, a cycle takes 3 seconds and the bird moves 60 pixels per second.
			flyDeg += delta * 120.0f * angVel;
			if(flyDeg >= 360)  {
				flyDeg -= 360;
				angVel = gen.nextFloat() * 0.6f + 0.6f;
			}
			
			// The bird bobs at most 30 × amplitude × angVel pixels above or below its baseline.
			posY = posYOrig + MathUtils.sinDeg(flyDeg) * 30 * amplitude * angVel;
			posX += delta * 60 * dir * angVel;
		}
		
		void updateTurningAround() {
			// Past x 600 going right, or past x -300 going left, the bird turns and picks a new
			// baseline and amplitude. Outdoors, it also picks a new sprite set.
			if(posX > 600 && dir == 1 || posX < -300 && dir == -1) {
				dir *= -1;
 				posYOrig = minY + gen.nextFloat() * yOffset;
 				amplitude = gen.nextFloat() * 0.5f + 0.5f;
 				
 				if(environment == OUTDOORS) type = gen.nextInt(3);
			}
		}
	}
}
