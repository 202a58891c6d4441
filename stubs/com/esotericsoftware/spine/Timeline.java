// Stands in for the Spine 2.x runtime's timeline classes (rotate, translate, scale, attachment and
// colour timelines) for libGDX, written from this game's calls: the keys of one bone or slot
// property, linearly interpolated.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.Color;

class Timeline {
	static final int ROTATE = 0, TRANSLATE = 1, SCALE = 2, ATTACHMENT = 3, COLOR = 4;
	static final int[] STRIDE = {1, 2, 2, 0, 4};

	final int type;
	/** Bone index for ROTATE/TRANSLATE/SCALE, slot index for ATTACHMENT/COLOR. */
	final int index;
	final float[] times;
	final float[] values;
	final String[] names;

	Timeline (int type, int index, int keys) {
		this.type = type;
		this.index = index;
		times = new float[keys];
		values = new float[keys * STRIDE[type]];
		names = type == ATTACHMENT ? new String[keys] : null;
	}

	float getDuration () {
		return times[times.length - 1];
	}

	/** Poses what this timeline keys at the given animation time; alpha < 1 blends from the current pose. */
	void apply (Skeleton skeleton, float time, float alpha) {
		if (time < times[0]) return;
		int i = 0;
		while (i + 1 < times.length && times[i + 1] <= time)
			i++;
		if (type == ATTACHMENT) {
			String name = names[i];
			skeleton.slots.get(index).attachment = name == null ? null : skeleton.getAttachment(index, name);
			return;
		}
		int stride = STRIDE[type];
		float frac = 0;
		if (i + 1 < times.length) frac = (time - times[i]) / (times[i + 1] - times[i]);
		float v0 = value(i, 0, frac), v1 = stride > 1 ? value(i, 1, frac) : 0;
		if (type == COLOR) {
			Color c = skeleton.slots.get(index).color;
			float v2 = value(i, 2, frac), v3 = value(i, 3, frac);
			if (alpha >= 1)
				c.set(v0, v1, v2, v3);
			else
				c.add((v0 - c.r) * alpha, (v1 - c.g) * alpha, (v2 - c.b) * alpha, (v3 - c.a) * alpha);
			return;
		}
		Bone bone = skeleton.bones.get(index);
		BoneData setup = bone.data;
		switch (type) {
		case ROTATE:
			bone.rotation += (setup.rotation + v0 - bone.rotation) * alpha;
			break;
		case TRANSLATE:
			bone.x += (setup.x + v0 - bone.x) * alpha;
			bone.y += (setup.y + v1 - bone.y) * alpha;
			break;
		case SCALE:
			bone.scaleX += (setup.scaleX * v0 - bone.scaleX) * alpha;
			bone.scaleY += (setup.scaleY * v1 - bone.scaleY) * alpha;
			break;
		}
	}

	private float value (int key, int component, float frac) {
		int stride = STRIDE[type];
		float a = values[key * stride + component];
		if (frac == 0) return a;
		return a + (values[(key + 1) * stride + component] - a) * frac;
	}
}
