/*
 * Shakes an orthographic camera around the fixed point (240, 400) for a set time, with the shake
 * shrinking linearly to nothing as the time runs out. When it ends, the camera snaps back once.
 * rumbleScreen starts a shake and update must run every frame to move the camera.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.Random;

public class ScreenShaker
{
	private float totalRumbleT, rumbleT, rumblePower;
	private boolean resetScreen;
	
	private Random random = new Random();
	
	private OrthographicCamera cam;
	
	ScreenShaker(OrthographicCamera cam) 
	{ 
		this.cam = cam;
	}
	
	public void rumbleScreen(float time, float pwr)
	{
		// A new request replaces the current shake only if it lasts at least as long as what is
		// left, so with 0.3 s left, rumbleScreen(0.2f, 10) is ignored.
		if (time >= rumbleT)
		{
			rumblePower = pwr;
			totalRumbleT = time;
			rumbleT = time;
		}
	}
	
	public void update(float delta)
	{
		float centerY = 800 / 2.0f;
		float centerX = 480 / 2.0f;
		if (rumbleT > 0)
		{
			// With power 10, a total of 1 s and 0.25 s left, this gives 2.5, so each axis moves
			// within [-2.5, 2.5).
			float currentPower = rumblePower * (rumbleT / totalRumbleT);
			cam.position.x = centerX + (random.nextFloat() - 0.5f) * 2.0f * currentPower;
			cam.position.y = centerY + (random.nextFloat() - 0.5f) * 2.0f * currentPower;
			cam.update();
			rumbleT -= delta;
			if (!(rumbleT > 0.0f)) 
			{ 
				resetScreen = true; 
			}
		}
		else if (resetScreen)
		{
			resetScreen = false;
			cam.position.x = centerX;
			cam.position.y = centerY;
			cam.update();
		}
	}

}
