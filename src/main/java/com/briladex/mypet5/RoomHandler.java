/*
 * Abstract room lifecycle: load, per-frame update and draw, then dispose.
 */
package com.briladex.mypet5;

public abstract class RoomHandler {
	abstract void load();
	abstract void update(float dt);
	abstract void draw();
	abstract void dispose();
}
