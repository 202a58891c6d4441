// Stands in for the Spine 2.x runtime class Skeleton for libGDX, written from this game's calls:
// one posable instance of a SkeletonData, placed at x/y and tinted by its colour.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.esotericsoftware.spine.attachments.Attachment;

public class Skeleton {
	final SkeletonData data;
	final Array<Bone> bones = new Array<Bone>();
	final Array<Slot> slots = new Array<Slot>();
	final Color color = new Color(1, 1, 1, 1);
	Skin skin;
	float x, y;

	public Skeleton (SkeletonData data) {
		this.data = data;
		for (int i = 0; i < data.bones.size; i++) {
			BoneData bd = data.bones.get(i);
			bones.add(new Bone(bd, bd.parent == null ? null : bones.get(bd.parent.index)));
		}
		for (int i = 0; i < data.slots.size; i++) {
			SlotData sd = data.slots.get(i);
			slots.add(new Slot(sd, bones.get(sd.boneData.index)));
		}
		setSlotsToSetupPose();
		updateWorldTransform();
	}

	/** Composes every bone with its parent (bones are stored parents first). */
	public void updateWorldTransform () {
		for (int i = 0; i < bones.size; i++)
			bones.get(i).updateWorldTransform();
	}

	public void setToSetupPose () {
		setBonesToSetupPose();
		setSlotsToSetupPose();
	}

	public void setBonesToSetupPose () {
		for (int i = 0; i < bones.size; i++)
			bones.get(i).setToSetupPose();
	}

	/** Setup colour and setup attachment (looked up in the current skin, then "default") for each slot. */
	public void setSlotsToSetupPose () {
		for (int i = 0; i < slots.size; i++) {
			Slot slot = slots.get(i);
			slot.color.set(slot.data.color);
			slot.attachment = slot.data.attachmentName == null ? null : getAttachment(i, slot.data.attachmentName);
		}
	}

	/** Returns null for an unknown name. */
	public Bone findBone (String boneName) {
		for (int i = 0; i < bones.size; i++)
			if (bones.get(i).data.name.equals(boneName)) return bones.get(i);
		return null;
	}

	/** Returns null for an unknown name. */
	public Slot findSlot (String slotName) {
		for (int i = 0; i < slots.size; i++)
			if (slots.get(i).data.name.equals(slotName)) return slots.get(i);
		return null;
	}

	/** Switches to the named skin: slots showing an attachment take the new skin's one of the same name. */
	public void setSkin (String skinName) {
		Skin newSkin = data.findSkin(skinName);
		if (newSkin == null) throw new IllegalArgumentException("Skin not found: " + skinName);
		for (int i = 0; i < slots.size; i++) {
			Slot slot = slots.get(i);
			Attachment a = null;
			if (slot.attachment != null)
				a = newSkin.get(i, slot.attachment.getName());
			else if (skin == null && slot.data.attachmentName != null) // first skin: show its setup attachments
				a = newSkin.get(i, slot.data.attachmentName);
			if (a != null) slot.attachment = a;
		}
		skin = newSkin;
	}

	/** Looks in the current skin, then in "default"; null if neither has it. */
	public Attachment getAttachment (String slotName, String attachmentName) {
		SlotData slotData = data.findSlot(slotName);
		if (slotData == null) throw new GdxRuntimeException("Slot not found: " + slotName);
		return getAttachment(slotData.index, attachmentName);
	}

	Attachment getAttachment (int slotIndex, String attachmentName) {
		if (skin != null) {
			Attachment a = skin.get(slotIndex, attachmentName);
			if (a != null) return a;
		}
		return data.defaultSkin == null ? null : data.defaultSkin.get(slotIndex, attachmentName);
	}

	public Color getColor () {
		return color;
	}

	public float getX () {
		return x;
	}

	public void setX (float x) {
		this.x = x;
	}

	public float getY () {
		return y;
	}

	public void setY (float y) {
		this.y = y;
	}
}
