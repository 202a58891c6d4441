// Stands in for the Spine 2.x runtime class AnimationStateData for libGDX, written from this game's
// calls: the skeleton data an AnimationState plays, and the mix durations between animation pairs.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.ObjectMap;

public class AnimationStateData {
	final SkeletonData skeletonData;
	final ObjectMap<String, Float> mixes = new ObjectMap<String, Float>();

	public AnimationStateData (SkeletonData skeletonData) {
		this.skeletonData = skeletonData;
	}

	/** Throws for an unknown animation name. */
	public void setMix (String fromName, String toName, float duration) {
		Animation from = skeletonData.findAnimation(fromName), to = skeletonData.findAnimation(toName);
		if (from == null) throw new IllegalArgumentException("Animation not found: " + fromName);
		if (to == null) throw new IllegalArgumentException("Animation not found: " + toName);
		mixes.put(from.name + '\n' + to.name, duration);
	}

	/** 0 when no mix is set for the pair. */
	public float getMix (Animation from, Animation to) {
		if (mixes.size == 0) return 0;
		Float d = mixes.get(from.name + '\n' + to.name);
		return d == null ? 0 : d;
	}
}
