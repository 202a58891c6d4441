// Stands in for the Spine 2.x runtime class BoneData for libGDX, written from this game's calls:
// a bone's setup pose as read from skeleton.json.
package com.esotericsoftware.spine;

public class BoneData {
	final String name;
	final BoneData parent;
	final int index;
	float x, y, rotation, scaleX = 1, scaleY = 1;

	BoneData (String name, BoneData parent, int index) {
		this.name = name;
		this.parent = parent;
		this.index = index;
	}
}
