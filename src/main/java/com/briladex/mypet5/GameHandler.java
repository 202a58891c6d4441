/*
 * Base type for minigames such as GameFruit, driven by load, update and draw.
 */
package com.briladex.mypet5;

public abstract class GameHandler {

	abstract void draw();

	abstract void load();

	abstract void update(float delta);
	
}
