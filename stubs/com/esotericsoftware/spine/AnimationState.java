// Stands in for the Spine 2.x runtime class AnimationState (with its TrackEntry and
// AnimationStateListener) for libGDX, written from this game's calls: plays and queues animations
// on tracks, fires their events and listener calls, and poses a skeleton, blending over a set mix.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;

public class AnimationState {
	final AnimationStateData data;
	TrackEntry[] tracks = new TrackEntry[1];
	final Array<AnimationStateListener> listeners = new Array<AnimationStateListener>();

	public AnimationState (AnimationStateData data) {
		this.data = data;
	}

	/** Advances every track: fires events and listener calls, starts queued entries, clears finished ones. */
	public void update (float delta) {
		for (int i = 0; i < tracks.length; i++) {
			TrackEntry e = tracks[i];
			if (e == null) continue;
			if (e.complete && e.next == null) { // a one-shot that reached its end last update
				clearTrack(i);
				continue;
			}
			float last = e.lastTime;
			e.time += delta;
			e.lastTime = e.time;
			if (e.previous != null) {
				e.previous.time += delta;
				e.mixTime += delta;
				if (e.mixTime >= e.mixDuration) e.previous = null;
			}
			if (!advance(i, e, last, e.time)) continue;
			TrackEntry next = e.next;
			if (next != null && e.time >= next.delay) {
				float over = e.time - next.delay;
				setCurrent(i, next);
				if (tracks[i] == next) {
					next.time = next.lastTime = over;
					advance(i, next, -1, over);
				}
			}
		}
	}

	/** Fires events keyed in (from, to] and the completes reached; false if a listener replaced the entry. */
	private boolean advance (int track, TrackEntry e, float from, float to) {
		Animation anim = e.animation;
		float d = anim.duration;
		if (!e.loop || d <= 0) {
			float end = Math.min(to, d);
			for (int k = 0; k < anim.eventTimes.length; k++) {
				float t = anim.eventTimes[k];
				if (t > from && t <= end) {
					fireEvent(track, new Event(anim.events[k]));
					if (tracks[track] != e) return false;
				}
			}
			if (!e.complete && to >= d && !e.loop) {
				e.complete = true;
				for (int l = 0; l < listeners.size; l++)
					listeners.get(l).complete(track, 1);
				if (tracks[track] != e) return false;
			}
			return true;
		}
		int firstLap = from < 0 ? 0 : (int)(from / d), lastLap = (int)(to / d);
		for (int lap = firstLap; lap <= lastLap; lap++) {
			for (int k = 0; k < anim.eventTimes.length; k++) {
				float t = lap * d + anim.eventTimes[k];
				if (t > from && t <= to) {
					fireEvent(track, new Event(anim.events[k]));
					if (tracks[track] != e) return false;
				}
			}
			if (lap + 1 <= lastLap) { // the end of lap "lap" lies in (from, to]
				for (int l = 0; l < listeners.size; l++)
					listeners.get(l).complete(track, lap + 1);
				if (tracks[track] != e) return false;
			}
		}
		return true;
	}

	private void fireEvent (int track, Event event) {
		for (int l = 0; l < listeners.size; l++)
			listeners.get(l).event(track, event);
	}

	/** Poses the skeleton with each track's current entry (blended from the replaced one during a mix). */
	public void apply (Skeleton skeleton) {
		for (int i = 0; i < tracks.length; i++) {
			TrackEntry e = tracks[i];
			if (e == null) continue;
			if (e.previous == null)
				e.animation.apply(skeleton, e.poseTime(), 1);
			else {
				e.previous.animation.apply(skeleton, e.previous.poseTime(), 1);
				e.animation.apply(skeleton, e.poseTime(), Math.min(1, e.mixTime / e.mixDuration));
			}
		}
	}

	/** Removes the track's entry and its queue; the listener hears end. */
	void clearTrack (int track) {
		if (track >= tracks.length) return;
		TrackEntry e = tracks[track];
		if (e == null) return;
		tracks[track] = null;
		e.next = null;
		for (int l = 0; l < listeners.size; l++)
			listeners.get(l).end(track);
	}

	private TrackEntry newEntry (String animationName, boolean loop) {
		Animation animation = data.skeletonData.findAnimation(animationName);
		if (animation == null) throw new IllegalArgumentException("Animation not found: " + animationName);
		TrackEntry e = new TrackEntry();
		e.animation = animation;
		e.loop = loop;
		return e;
	}

	private void setCurrent (int track, TrackEntry entry) {
		if (track >= tracks.length) {
			TrackEntry[] t = new TrackEntry[track + 1];
			System.arraycopy(tracks, 0, t, 0, tracks.length);
			tracks = t;
		}
		TrackEntry old = tracks[track];
		tracks[track] = entry;
		if (old != null) {
			old.next = null;
			float mix = data.getMix(old.animation, entry.animation);
			if (mix > 0) {
				entry.previous = old;
				old.previous = null;
				entry.mixDuration = mix;
			}
			for (int l = 0; l < listeners.size; l++)
				listeners.get(l).end(track);
		}
		for (int l = 0; l < listeners.size && tracks[track] == entry; l++)
			listeners.get(l).start(track);
	}

	/** Replaces the track's entry and drops its queue. Throws for an unknown name. */
	public TrackEntry setAnimation (int trackIndex, String animationName, boolean loop) {
		TrackEntry e = newEntry(animationName, loop);
		setCurrent(trackIndex, e);
		return e;
	}

	/**
	 * Queues an entry that starts when the last one queued has played its duration plus delay (in that
	 * entry's own time); with nothing current it starts at once. Throws for an unknown name.
	 */
	public TrackEntry addAnimation (int trackIndex, String animationName, boolean loop, float delay) {
		TrackEntry e = newEntry(animationName, loop);
		TrackEntry last = getCurrent(trackIndex);
		if (last == null) {
			setCurrent(trackIndex, e);
			return e;
		}
		while (last.next != null)
			last = last.next;
		e.delay = last.animation.duration + delay;
		last.next = e;
		return e;
	}

	/** Null when the track plays nothing. */
	public TrackEntry getCurrent (int trackIndex) {
		if (trackIndex < 0 || trackIndex >= tracks.length) return null;
		return tracks[trackIndex];
	}

	public void addListener (AnimationStateListener listener) {
		listeners.add(listener);
	}

	public static class TrackEntry {
		Animation animation;
		boolean loop, complete;
		/** Time since the entry became current. */
		float time;
		/** The time up to which events were fired; -1 before the first update, so keys at 0 fire. */
		float lastTime = -1;
		/** For a queued entry: the previous entry's time at which this one starts. */
		float delay;
		TrackEntry next, previous;
		float mixTime, mixDuration;

		float poseTime () {
			float d = animation.duration;
			if (loop && d > 0) return time % d;
			return Math.min(time, d);
		}

		public Animation getAnimation () {
			return animation;
		}

		public float getTime () {
			return time;
		}

		/** True once a non-looping entry has played to its end. */
		public boolean isComplete () {
			return complete;
		}
	}

	/** Listener calls: start when an entry becomes current, end when it stops being current. */
	public interface AnimationStateListener {
		public void event (int trackIndex, Event event);

		/** At each end of the animation; loopCount counts the ends reached. */
		public void complete (int trackIndex, int loopCount);

		public void start (int trackIndex);

		public void end (int trackIndex);
	}
}
