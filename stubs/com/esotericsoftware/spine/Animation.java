// Stands in for the Spine 2.x runtime class Animation for libGDX, written from this game's calls:
// a named set of bone/slot timelines and event keys.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;

public class Animation {
	final String name;
	final Array<Timeline> timelines;
	/** Event keys, sorted by time. */
	final float[] eventTimes;
	final EventData[] events;
	/** The largest key time. */
	final float duration;

	Animation (String name, Array<Timeline> timelines, float[] eventTimes, EventData[] events, float duration) {
		this.name = name;
		this.timelines = timelines;
		this.eventTimes = eventTimes;
		this.events = events;
		this.duration = duration;
	}

	public String getName () {
		return name;
	}

	/** Poses what the animation keys at the given time (already wrapped or clamped into 0..duration). */
	void apply (Skeleton skeleton, float time, float alpha) {
		for (int i = 0; i < timelines.size; i++)
			timelines.get(i).apply(skeleton, time, alpha);
	}
}
