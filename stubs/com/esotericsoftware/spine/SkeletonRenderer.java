// Stands in for the Spine 2.x runtime class SkeletonRenderer for libGDX, written from this game's
// calls: draws each slot's region attachment in slot order, placed by its bone's world transform
// and the skeleton's x/y, tinted by skeleton colour x slot colour.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.esotericsoftware.spine.attachments.Attachment;

public class SkeletonRenderer {
	private final float[] vertices = new float[20];

	/** Uses the vertex colours only, so the batch's own colour is left as it was. */
	public void draw (Batch batch, Skeleton skeleton) {
		Color sc = skeleton.color;
		float[] v = vertices;
		for (int i = 0; i < skeleton.slots.size; i++) {
			Slot slot = skeleton.slots.get(i);
			Attachment a = slot.attachment;
			if (a == null) continue;
			Bone bone = slot.bone;
			Color c = slot.color;
			float color = Color.toFloatBits(sc.r * c.r, sc.g * c.g, sc.b * c.b, sc.a * c.a);
			// Half extents of the quad, rotated and scaled in bone space about its centre.
			float cos = MathUtils.cosDeg(a.rotation), sin = MathUtils.sinDeg(a.rotation);
			float hw = a.width * a.scaleX / 2, hh = a.height * a.scaleY / 2;
			float wx = cos * hw, wy = sin * hw, hx = -sin * hh, hy = cos * hh;
			TextureRegion r = a.region;
			// Corners: bottom-left, top-left, top-right, bottom-right (SpriteBatch's order).
			corner(v, 0, bone, skeleton, a.x - wx - hx, a.y - wy - hy, color, r.getU(), r.getV2());
			corner(v, 5, bone, skeleton, a.x - wx + hx, a.y - wy + hy, color, r.getU(), r.getV());
			corner(v, 10, bone, skeleton, a.x + wx + hx, a.y + wy + hy, color, r.getU2(), r.getV());
			corner(v, 15, bone, skeleton, a.x + wx - hx, a.y + wy - hy, color, r.getU2(), r.getV2());
			batch.draw(r.getTexture(), v, 0, 20);
		}
	}

	private static void corner (float[] v, int o, Bone b, Skeleton s, float x, float y, float color, float u, float vv) {
		v[o] = b.m00 * x + b.m01 * y + b.worldX + s.x;
		v[o + 1] = b.m10 * x + b.m11 * y + b.worldY + s.y;
		v[o + 2] = color;
		v[o + 3] = u;
		v[o + 4] = vv;
	}
}
