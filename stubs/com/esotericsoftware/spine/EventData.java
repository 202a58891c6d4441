// Stands in for the Spine 2.x runtime class EventData for libGDX, written from this game's calls:
// an event declared in skeleton.json's top-level "events".
package com.esotericsoftware.spine;

public class EventData {
	final String name;

	EventData (String name) {
		this.name = name;
	}

	public String getName () {
		return name;
	}
}
