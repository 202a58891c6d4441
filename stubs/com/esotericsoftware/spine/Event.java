// Stands in for the Spine 2.x runtime class Event for libGDX, written from this game's calls:
// one firing of an animation's event key, handed to AnimationStateListener.event.
package com.esotericsoftware.spine;

public class Event {
	final EventData data;
	final float time;

	Event (EventData data, float time) {
		this.data = data;
		this.time = time;
	}

	public EventData getData () {
		return data;
	}

	/** The key's time within the animation. */
	public float getTime () {
		return time;
	}

	public String toString () {
		return data.name;
	}
}
