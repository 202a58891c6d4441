// Stands in for the Spine 2.x runtime class Attachment (with the region attachment it usually is)
// for libGDX, written from this game's calls: a textured quad hung on a slot's bone.
package com.esotericsoftware.spine.attachments;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Attachment {
	final String name;
	public final TextureRegion region;
	/** Centre of the region in bone space, its rotation (degrees), scale and drawn size. */
	public final float x, y, rotation, scaleX, scaleY, width, height;

	public Attachment (String name, TextureRegion region, float x, float y, float rotation, float scaleX, float scaleY,
		float width, float height) {
		this.name = name;
		this.region = region;
		this.x = x;
		this.y = y;
		this.rotation = rotation;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.width = width;
		this.height = height;
	}

	public String getName () {
		return name;
	}
}
