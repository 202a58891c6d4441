// Stands in for the Spine 2.x runtime class SkeletonData for libGDX, written from this game's
// calls: the bones, slots, skins, events and animations read from one skeleton.json.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;

public class SkeletonData {
	final Array<BoneData> bones = new Array<BoneData>();
	final Array<SlotData> slots = new Array<SlotData>();
	final Array<Skin> skins = new Array<Skin>();
	Skin defaultSkin;
	final Array<EventData> events = new Array<EventData>();
	final Array<Animation> animations = new Array<Animation>();

	public BoneData findBone (String name) {
		for (int i = 0; i < bones.size; i++)
			if (bones.get(i).name.equals(name)) return bones.get(i);
		return null;
	}

	public SlotData findSlot (String name) {
		for (int i = 0; i < slots.size; i++)
			if (slots.get(i).name.equals(name)) return slots.get(i);
		return null;
	}

	public Skin findSkin (String name) {
		for (int i = 0; i < skins.size; i++)
			if (skins.get(i).name.equals(name)) return skins.get(i);
		return null;
	}

	public EventData findEvent (String name) {
		for (int i = 0; i < events.size; i++)
			if (events.get(i).name.equals(name)) return events.get(i);
		return null;
	}

	public Animation findAnimation (String name) {
		for (int i = 0; i < animations.size; i++)
			if (animations.get(i).name.equals(name)) return animations.get(i);
		return null;
	}
}
