// Stands in for the Spine 2.x runtime class Slot for libGDX, written from this game's calls:
// one drawn layer on a bone, with its colour and the attachment it shows (or null).
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.attachments.Attachment;

public class Slot {
	final SlotData data;
	final Bone bone;
	final Color color = new Color(1, 1, 1, 1);
	Attachment attachment;

	Slot (SlotData data, Bone bone) {
		this.data = data;
		this.bone = bone;
	}

	public Color getColor () {
		return color;
	}

	/** Null when the slot shows nothing. */
	public Attachment getAttachment () {
		return attachment;
	}

	public void setAttachment (Attachment attachment) {
		this.attachment = attachment;
	}
}
