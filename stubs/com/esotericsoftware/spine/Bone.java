// Stands in for the Spine 2.x runtime class Bone for libGDX, written from this game's calls:
// a bone's local pose and its world transform relative to the skeleton's origin.
package com.esotericsoftware.spine;

import com.badlogic.gdx.math.MathUtils;

public class Bone {
	final BoneData data;
	final Bone parent;
	float x, y, rotation, scaleX, scaleY;
	/** World transform (skeleton x/y not included): position and the 2x2 matrix of rotation and scale. */
	float worldX, worldY, m00 = 1, m01, m10, m11 = 1;

	Bone (BoneData data, Bone parent) {
		this.data = data;
		this.parent = parent;
		setToSetupPose();
	}

	public void setToSetupPose () {
		x = data.x;
		y = data.y;
		rotation = data.rotation;
		scaleX = data.scaleX;
		scaleY = data.scaleY;
	}

	/** Composes the local pose with the parent's world transform; the parent must be updated first. */
	void updateWorldTransform () {
		float cos = MathUtils.cosDeg(rotation), sin = MathUtils.sinDeg(rotation);
		float a = cos * scaleX, b = -sin * scaleY, c = sin * scaleX, d = cos * scaleY;
		if (parent == null) {
			worldX = x;
			worldY = y;
			m00 = a;
			m01 = b;
			m10 = c;
			m11 = d;
		} else {
			worldX = parent.m00 * x + parent.m01 * y + parent.worldX;
			worldY = parent.m10 * x + parent.m11 * y + parent.worldY;
			m00 = parent.m00 * a + parent.m01 * c;
			m01 = parent.m00 * b + parent.m01 * d;
			m10 = parent.m10 * a + parent.m11 * c;
			m11 = parent.m10 * b + parent.m11 * d;
		}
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

	public float getRotation () {
		return rotation;
	}

	public void setRotation (float rotation) {
		this.rotation = rotation;
	}

	public void setScaleX (float scaleX) {
		this.scaleX = scaleX;
	}

	public void setScaleY (float scaleY) {
		this.scaleY = scaleY;
	}

	public float getWorldY () {
		return worldY;
	}
}
