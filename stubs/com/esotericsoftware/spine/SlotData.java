// Stands in for the Spine 2.x runtime class SlotData for libGDX, written from this game's calls:
// a slot's bone, setup colour and setup attachment name.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.Color;

public class SlotData {
	final String name;
	final BoneData boneData;
	final int index;
	final Color color = new Color(1, 1, 1, 1);
	String attachmentName;

	SlotData (String name, BoneData boneData, int index) {
		this.name = name;
		this.boneData = boneData;
		this.index = index;
	}
}
