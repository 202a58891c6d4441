// Stands in for the Spine 2.x runtime class Skin for libGDX, written from this game's calls:
// attachments by slot and attachment name.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.attachments.Attachment;

public class Skin {
	final String name;
	final Array<ObjectMap<String, Attachment>> slots = new Array<ObjectMap<String, Attachment>>();

	Skin (String name) {
		this.name = name;
	}

	void add (int slotIndex, Attachment attachment) {
		while (slots.size <= slotIndex)
			slots.add(null);
		if (slots.get(slotIndex) == null) slots.set(slotIndex, new ObjectMap<String, Attachment>());
		slots.get(slotIndex).put(attachment.getName(), attachment);
	}

	/** Returns null if this skin has no such attachment for the slot. */
	Attachment get (int slotIndex, String name) {
		if (slotIndex >= slots.size || slots.get(slotIndex) == null) return null;
		return slots.get(slotIndex).get(name);
	}
}
