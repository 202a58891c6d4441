/*
 * A basketball mini-game: the player touches the ball and drags to aim, a dotted arc previews the
 * shot, and releasing the touch starts the throw animation and fixes the aim velocity. update
 * reads touch state from game.main each frame, integrates the ball once it is in flight, resolves
 * rim, wall and floor bounces, and pays coins once per throw when the falling ball overlaps the
 * goal box. After the ball lands, a timer fades it out and reset puts it back. draw renders this
 * state through a fixed 480x800 camera, and load must run first because it caches the eye bone
 * that draw reads.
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
import com.esotericsoftware.spine.Bone;

import java.util.Random;

public class GameBasket extends GameHandler {
	
	/**
	 * bouncedLeft and bouncedRight stop one rim from bouncing the ball again on consecutive
	 * frames; hitting the other rim, a wall or the floor clears them.
	 */
	boolean scored, ballRdy, bouncedRight, bouncedLeft, grabbedBall,ballInAir, isTouched, justTouched, instructions;
	
	float delta, x, y, ballRot, ballVelX, ballVelY, ballRotSpd, hoopDeg, hoopY, alpha, fadeOutTimer, targetAlpha, instrAlpha;
	
	Random gen;
	
	Circle playCirc, closeCirc, exitCirc, goalLeft, goalRight, activeBall, ballCirc;
	Rectangle goalBottom;
	
	Game game;
	Assets a;
	OrthographicCamera cam;
	SpriteBatch b;
	ObjectShaker hoopShaker;
	Bone eyeBone;
	ParticleEffect ballTrail;
	
	protected static final float MAX_DOTS = 0, GRAVITY = 0, BALL_VELOCITY = 0;
	
	/**
	 * Base hoop position; update moves the rim circles and goal box to goalY + hoopY every frame.
	 */
	float goalX = 377, goalY = 342;
	
	GameBasket(Game g) {
		gen = new Random();
		playCirc = new Circle(112 + 216, 247, 50);
		closeCirc = new Circle(140, 247, 50);
		exitCirc = new Circle(443, 632, 34);
		goalLeft = new Circle(goalX, 0, 5);
		goalRight = new Circle(goalX + 63, 0, 5);
		// Starts 8 units right of the left rim's centre and is 47 wide, so it sits between the
		// rims, which are 63 apart.
		goalBottom = new Rectangle(goalLeft.x+8, 0, 47, 10);
		activeBall = new Circle(150, 350, 15);
		// The grab area has radius 70, much larger than the ball's 15, so touches near the ball
		// also count.
		ballCirc = new Circle(activeBall.x, activeBall.y, 7* 10);
		game = g;
		b = game.batch;
		a = game.a;
		cam = new OrthographicCamera();
		cam.setToOrtho(false, 480, 800);
		hoopShaker = new ObjectShaker();
		ballTrail = new ParticleEffect();
		ballTrail.load(Gdx.files.internal("particles/ballTrail"), Gdx.files.internal("particles"));
	}
	@Override
	void draw() {
		b.setProjectionMatrix(cam.combined);
		b.begin();
		b.disableBlending();
		b.draw(a.miniGameR, 0, 0);
	
		b.enableBlending();
		game.moy.draw(150, 150, delta);
		
		//draw hoop board
		b.draw(a.basketBoardR, goalX - 34, goalY - 7  + hoopY, a.w(a.basketBoardR), a.h(a.basketBoardR));
		b.setColor(1, 1, 1, alpha);
		float eyeY = 0;
		// While the basket animation plays, the ball is offset by the eye bone's height so it
		// appears to move with the pet.
		if(game.moy.anim("basket")) {
			eyeY = eyeBone.getWorldY();
		}
		ballTrail.setPosition(activeBall.x, activeBall.y + eyeY);
		ballTrail.draw(b, delta);
		b.draw(a.basketBallR, activeBall.x - a.w(a.basketBallR)/2, activeBall.y - a.h(a.basketBallR)/2 + eyeY, a.w(a.basketBallR) / 2,
					   a.h(a.basketBallR)/2, a.w(a.basketBallR), a.h(a.basketBallR), 1, 1, ballRot);

		b.setColor(1, 1, 1, 1);
		b.draw(a.basketNetR, goalX + 1 + hoopShaker.getX(), goalY - 35 + hoopY + hoopShaker.getY(), a.w(a.basketNetR), a.h(a.basketNetR));
		b.draw(a.basketHoopR, goalX - 3 + hoopShaker.getX(), goalY - 4 + hoopY + hoopShaker.getY(), a.w(a.basketHoopR), a.h(a.basketHoopR));
	
		if(grabbedBall) projectTrajectory();
	
		drawDefaultUI();
		drawInstructions();
		b.end();
	}
	
	void drawDebug() {}
	
	void drawDefaultUI() {
		// The exit button fades as the instructions fade in and is never drawn more opaque than
		// 0.7.
		float alpha = 1.0f - instrAlpha;
		if(alpha > 0.7f) alpha = 0.7f;
		b.setColor(1, 1, 1, alpha);
		b.draw(a.buyDenyR, 412, 600);
		b.setColor(1, 1, 1, 1);
		game.drawCoins(-2, 165);
	}
	
	void drawInstructions() {
		if(instrAlpha != 0) {
			b.setColor(1, 1, 1, instrAlpha);
			b.draw(a.instructionsR, 245 - a.w(a.instructionsR) / 2, 200, a.w(a.instructionsR) / 2, a.h(a.instructionsR) / 2,
				   a.w(a.instructionsR), a.h(a.instructionsR), instrAlpha, instrAlpha, 0);
			b.setColor(1,1,1,1);
		}
	}

	void leave() {
		a.loadGame(-1);
		game.miniGame = null;
		game.ra.leaveGame();
	}

	@Override
	void load() {
		game.moy.setSize(0.5f);
		a.loadMusic(6);
		game.miniGame = this;
		a.loadGame(5);
		instrAlpha = 0;
		instructions = true;
		reset();
		if(eyeBone == null) {
			eyeBone = game.moy.moySkel.findBone("Eyes");
		}
	}

	/**
	 * Steps the same physics as update (gravity 980) for 50 frames of 1/60 s from the ball's rest
	 * position, drawing a dot on every 5th step. Alpha falls as (50 - i) / 51, so the dot at i = 5
	 * has about 0.88 and the one at i = 50 has 0.
	 */
	void projectTrajectory() {
		float dots = 50;
		float x = ballCirc.x;
		float y = ballCirc.y;
		float velY = ballVelY;
		float time = 60;
		for (float i = 0; i <= dots; i += 1) {
			x += ballVelX * 1 / time;
			y += velY * 1 / time;
			velY -= 980 * 1 / time;
			if (i % 5 == 0 && i != 0) {
				b.setColor(1, 1, 1, (dots - i) / (dots + 1));
				b.draw(a.basketDotR, x - a.w(a.basketDotR) / 2, y - a.h(a.basketDotR) / 2, a.w(a.basketDotR), a.h(a.basketDotR));
				b.setColor(1, 1, 1, 1);
			}
		}
	}
	
	void reset() {
		scored = false;
		ballRdy = true;
		bouncedRight = false;
		bouncedLeft = false;
		grabbedBall = false;
		ballInAir = false;
		ballRot = 0;
		ballRotSpd = 0;
		activeBall.x = 177;
		activeBall.y = 131;
		alpha = 1;
		targetAlpha = 1;
		ballCirc.set(activeBall.x, activeBall.y, 7 * 10);
	}
	
	/**
	 * Only acts while this mini-game is the active one; spin speed is random in [0, 10).
	 */
	void throwBall() {
		if(game.miniGame == this) {
			ballInAir = true;
			ballRotSpd = gen.nextFloat() * 10;
			game.playSound(a.throwS[gen.nextInt(3)], 1);
		}
	}
	
	@Override
	void update(float dt) {
		delta = dt;
		x = game.main.x;
		y = game.main.y;
		justTouched = game.main.justTouched;
		isTouched = game.main.isTouched;
		hoopShaker.update(dt);
		if(ballInAir) {
			game.moy.updateEyes(activeBall.x, activeBall.y);
		} else game.moy.updateEyes(x, y);
		
		// ballRdy stays false until reset, so each cycle allows exactly one grab.
		if(ballCirc.contains(x,y) && justTouched && !grabbedBall && ballRdy) {
			ballRdy = false;
			grabbedBall = true;
		}
		
		if(grabbedBall) {
			// The aim point is 100 units above the ball, scaled by 4.5. A touch at the ball's
			// centre gives (0, 450), straight up; dragging 100 units to the left gives a velocity
			// X of 450 to the right.
			ballVelX = (ballCirc.x - x) * 4.5f;
			ballVelY = ((ballCirc.y + 100) - y) * 4.5f;
		}
		
		// Scores only while the ball is falling, and scored limits the payout to once per throw.
		if(Intersector.overlaps(activeBall, goalBottom) && ballVelY < 0 && !scored) {
			game.playSound(a.coinS, 0.5f);
			game.playSound(a.basketball_netS, 1);
			game.addCoins(4, true);
			game.stats.modifyStat(StatusBars.FUN, 0.02f, false);
			for (int i = 0; i < 4; i++) {
				game.coinArray.add(new Coin(game, 408, goalY + hoopY));
			}
			scored = true;
		}
		ballRot += ballRotSpd * dt * 10;
		
		// Alpha drops at 2 per second, so the fade takes 0.5 s and then calls reset.
		if(targetAlpha == 0 && alpha > 0) {
			alpha -= 2f * delta;
			if(alpha <= 0) {
				alpha = 0;
				reset();
				
			}
		}
		
		if(Intersector.overlaps(activeBall, goalLeft) && !bouncedLeft) {
			bouncedLeft = true;
			bouncedRight = false;
			hoopShaker.shake(3, 1);
			game.playSound(a.rimS, 1);
			// The horizontal direction flips if the ball is left of the rim's right edge or is
			// moving left. Vertical speed is damped and reversed only before a score, so a scored
			// ball keeps falling through.
			if(activeBall.x < goalLeft.x + goalLeft.radius || ballVelX < 0) {
				ballVelX *= -1;
			}
			if(!scored) ballVelY *= -0.3f;
		}
		if(Intersector.overlaps(activeBall, goalRight) && !bouncedRight) {
			bouncedRight = true;
			bouncedLeft = false;
			hoopShaker.shake(3, 1);
			game.playSound(a.rimS, 1);
			if(activeBall.x > goalRight.x - goalRight.radius || ballVelX > 0) {
				ballVelX *= -1;
			}
			if(!scored) ballVelY *= -0.3f;
		
			
		}
		
		if(activeBall.x > 480 - activeBall.radius) {
			ballVelX *= -0.8f;
			ballRotSpd *= -0.5f;
			activeBall.x = 480 - activeBall.radius;
			bouncedRight = false;
			bouncedLeft = false;
			
			game.playSound(a.basketS[gen.nextInt(3)], 1);
		}
		
		if(activeBall.x < activeBall.radius) {
			ballVelX *= -0.8f;
			ballRotSpd *= -0.5f;
			activeBall.x = activeBall.radius;
			bouncedRight = false;
			bouncedLeft = false;
			game.playSound(a.basketS[gen.nextInt(3)], 1);
		}
		
		// The floor is at y = 107. The first landing starts a 1.5 s timer, but only if no timer is
		// running and no fade has begun.
		if(activeBall.y < 107) {
			game.playSound(a.basketS[gen.nextInt(3)], 1);
			bouncedRight = false;
			bouncedLeft = false;

			ballVelY *= -0.7f;
			ballVelX *= 0.9f;
			activeBall.y = 107;
			ballRotSpd = -ballVelX * 0.2f;
			if(fadeOutTimer == 0 && alpha == 1) fadeOutTimer = 1.5f;
		}
		
		if(fadeOutTimer > 0) {
			fadeOutTimer -= dt;
			if(fadeOutTimer <= 0) {
				fadeOutTimer = 0;
				targetAlpha = 0;
			}
		}
		
		if(!instructions) {
			// The hoop bobs by ±80 with a 6 s period, only after the instructions are dismissed.
			hoopDeg += 60 * dt;
			hoopY = MathUtils.sinDeg(hoopDeg) * 80;
		}
		goalLeft.setY(goalY + hoopY);
		goalRight.setY(goalY + hoopY);
		goalBottom.setY(goalY - 15 + hoopY);
		
		// On release the grab ends and the last computed aim velocity is kept for the throw.
		if(!isTouched && grabbedBall) {
			game.moy.setAnimation("basket", false);
			game.moy.addAnimation("idle_glad_0", true);
			grabbedBall = false;
		}
		if(ballInAir) {
			// Position moves before gravity is applied, a simple Euler step.
			activeBall.x += ballVelX * dt;
			activeBall.y += ballVelY * dt;
			ballVelY -= 980 * dt;
		}
		
		if(justTouched && exitCirc.contains(x, y)) leave();
		updateInstructions();
	}
	
	void updateInstructions() {
		float speed = 2;
		// The instructions fade in or out over 0.5 s.
		if(instructions && instrAlpha < 1) {
			instrAlpha += delta * speed;
			if(instrAlpha > 1) instrAlpha = 1;
		}
		if(!instructions && instrAlpha > 0) {
			instrAlpha -= delta * speed;
			if(instrAlpha < 0) instrAlpha = 0;
		}
		// Taps act only when the panel is almost fully shown. Play dismisses it; close leaves the
		// game.
		if(justTouched && instrAlpha >= 0.95f) {
			if(playCirc.contains(x, y)) instructions = false;
			else if (closeCirc.contains(x, y)) leave();
		}
	}
}
