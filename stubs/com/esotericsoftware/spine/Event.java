// Stands in for the Spine 2.x runtime class Event for libGDX, written from this game's calls:
// one firing of an animation's event key, handed to AnimationStateListener.event.
package com.esotericsoftware.spine;

public class Event {
	final EventData data;

	Event (EventData data) {
		this.data = data;
	}

	public EventData getData () {
		return data;
	}
}
