/*
 * Minimal mini room: load sets the mini room's target alpha to 1 and loads asset set 0, update
 * copies touch state from game.main and checks the back key and exit button, and draw renders the
 * background and exit button.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;

/**
 * Skeleton room: it slides in from the right, shows the exit button and reads touch state from
 * game.main.
 */
public class RoomTEMPLATE extends RoomHandler {
	Game game;
	Assets a;
	SpriteBatch b;
	float x;
	float y;
	float delta;
	float tween;
	int page;
	boolean active;
	boolean isTouched;
	boolean justTouched;
	
	Circle exitCirc = new Circle(433, 632, 35);
	
	RoomTEMPLATE(Game argGame) {
		game = argGame;
		a = game.a;
		b = game.batch;
	}

	public void load() {
		game.miniRoom = this;
		// Marks tutorial entry 3 done on every load.
		game.tutorialCompleted[3] = true;
		game.targetAlpha[Game.T_MINI] = 1;
		a.loadRoom(0);
		game.moy.setIdle();
		active = true;
	}
	
	void dispose() {
		active = false;
		a.loadRoom(-1);
	}

	void draw() {
		// Offset is 480 minus 480 times the eased alpha, e.g. 0 when the eased value is 1.
		tween = 480 - game.computeQuint(game.alpha[Game.T_MINI])*480;
		b.begin();
		b.disableBlending();
		b.draw(a.roomR, tween, 0, 480, 800);
		b.enableBlending();
		b.draw(a.buyDenyR, 402 + tween, 600);
		b.end();
	}

	void prepareToLeave() {
	}

	public void update(float deltaTime) {
		delta = deltaTime;
		isTouched = game.main.isTouched;
		justTouched = game.main.justTouched;
		x = game.main.x;
		y = game.main.y;
	
		if (Gdx.input.isKeyPressed(Keys.BACK))
			prepareToLeave();
		
		if (justTouched) {
			 if (exitCirc.contains(x, y))
				prepareToLeave();
		}
	}

	private void leave() {
		game.targetAlpha[Game.T_MINI] = 0;
	}
}
