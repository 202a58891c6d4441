// Stands in for the Spine 2.x runtime class SkeletonJson for libGDX, written from this game's
// calls: reads the skeleton.json subset the game's files use (bones, slots, skins, events,
// animations with linear keys) and finds each region attachment in the TextureAtlas.
package com.esotericsoftware.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.attachments.Attachment;

public class SkeletonJson {
	final TextureAtlas atlas;
	float scale = 1;

	public SkeletonJson (TextureAtlas atlas) {
		this.atlas = atlas;
	}

	/** Multiplies bone positions, attachment positions and sizes, and translate keys. */
	public void setScale (float scale) {
		this.scale = scale;
	}

	public SkeletonData readSkeletonData (FileHandle file) {
		try {
			return read(new JsonReader().parse(file));
		} catch (RuntimeException ex) {
			throw new GdxRuntimeException("Error reading skeleton file: " + file, ex);
		}
	}

	private SkeletonData read (JsonValue root) {
		SkeletonData data = new SkeletonData();
		for (JsonValue b = child(root, "bones"); b != null; b = b.next) {
			String parentName = b.getString("parent", null);
			BoneData parent = null;
			if (parentName != null) {
				parent = data.findBone(parentName);
				if (parent == null) throw new GdxRuntimeException("Parent bone not found: " + parentName);
			}
			BoneData bd = new BoneData(b.getString("name"), parent, data.bones.size);
			bd.x = b.getFloat("x", 0) * scale;
			bd.y = b.getFloat("y", 0) * scale;
			bd.rotation = b.getFloat("rotation", 0);
			bd.scaleX = b.getFloat("scaleX", 1);
			bd.scaleY = b.getFloat("scaleY", 1);
			data.bones.add(bd);
		}
		for (JsonValue s = child(root, "slots"); s != null; s = s.next) {
			String boneName = s.getString("bone");
			BoneData bone = data.findBone(boneName);
			if (bone == null) throw new GdxRuntimeException("Slot bone not found: " + boneName);
			SlotData sd = new SlotData(s.getString("name"), bone, data.slots.size);
			sd.color.set(Color.valueOf(s.getString("color", "ffffffff")));
			sd.attachmentName = s.getString("attachment", null);
			data.slots.add(sd);
		}
		for (JsonValue sk = child(root, "skins"); sk != null; sk = sk.next) {
			Skin skin = new Skin(sk.name);
			for (JsonValue s = sk.child; s != null; s = s.next) {
				int slotIndex = slotIndex(data, s.name);
				// Every entry under a skin is made into a region attachment looked up in the
				// atlas, and its "type" is never read. The Spine runtime instead also builds
				// bounding box and mesh attachments.
				for (JsonValue a = s.child; a != null; a = a.next) {
					String regionName = a.getString("name", a.name);
					TextureRegion region = atlas.findRegion(regionName);
					if (region == null)
						throw new GdxRuntimeException("Region not found in atlas: " + regionName + " (skin " + sk.name + ", slot " + s.name
							+ ", attachment " + a.name + ")");
					skin.add(slotIndex, new Attachment(a.name, region, a.getFloat("x", 0) * scale, a.getFloat("y", 0) * scale,
						a.getFloat("rotation", 0), a.getFloat("scaleX", 1), a.getFloat("scaleY", 1), a.getFloat("width") * scale,
						a.getFloat("height") * scale));
				}
			}
			data.skins.add(skin);
			if (sk.name.equals("default")) data.defaultSkin = skin;
		}
		for (JsonValue e = child(root, "events"); e != null; e = e.next)
			data.events.add(new EventData(e.name));
		for (JsonValue a = child(root, "animations"); a != null; a = a.next)
			data.animations.add(readAnimation(a, data));
		return data;
	}

	private Animation readAnimation (JsonValue map, SkeletonData data) {
		Array<Timeline> timelines = new Array<Timeline>();
		float duration = 0;
		for (JsonValue b = child(map, "bones"); b != null; b = b.next) {
			BoneData bone = data.findBone(b.name);
			if (bone == null) throw new GdxRuntimeException("Bone not found: " + b.name + " (animation " + map.name + ")");
			for (JsonValue tl = b.child; tl != null; tl = tl.next) {
				int type;
				if (tl.name.equals("rotate"))
					type = Timeline.ROTATE;
				else if (tl.name.equals("translate"))
					type = Timeline.TRANSLATE;
				else if (tl.name.equals("scale"))
					type = Timeline.SCALE;
				else
					throw new GdxRuntimeException("Unknown bone timeline: " + tl.name + " (animation " + map.name + ")");
				Timeline t = new Timeline(type, bone.index, keyCount(tl, map));
				int k = 0;
				// Keys are read without their "curve" entries, so each key blends linearly. The
				// Spine runtime also reads stepped and Bezier curves.
				for (JsonValue key = tl.child; key != null; key = key.next, k++) {
					t.times[k] = key.getFloat("time", 0);
					if (type == Timeline.ROTATE)
						t.values[k] = key.getFloat("angle", 0);
					else {
						float s = type == Timeline.TRANSLATE ? scale : 1, d = type == Timeline.SCALE ? 1 : 0;
						t.values[k * 2] = key.getFloat("x", d) * s;
						t.values[k * 2 + 1] = key.getFloat("y", d) * s;
					}
				}
				timelines.add(t);
				duration = Math.max(duration, t.getDuration());
			}
		}
		for (JsonValue s = child(map, "slots"); s != null; s = s.next) {
			int slotIndex = slotIndex(data, s.name);
			for (JsonValue tl = s.child; tl != null; tl = tl.next) {
				int type;
				if (tl.name.equals("attachment"))
					type = Timeline.ATTACHMENT;
				else if (tl.name.equals("color"))
					type = Timeline.COLOR;
				else
					throw new GdxRuntimeException("Unknown slot timeline: " + tl.name + " (animation " + map.name + ")");
				Timeline t = new Timeline(type, slotIndex, keyCount(tl, map));
				int k = 0;
				for (JsonValue key = tl.child; key != null; key = key.next, k++) {
					t.times[k] = key.getFloat("time", 0);
					if (type == Timeline.ATTACHMENT)
						t.names[k] = key.getString("name", null); // null, or a name no skin has, empties the slot
					else {
						Color c = Color.valueOf(key.getString("color", "ffffffff"));
						t.values[k * 4] = c.r;
						t.values[k * 4 + 1] = c.g;
						t.values[k * 4 + 2] = c.b;
						t.values[k * 4 + 3] = c.a;
					}
				}
				timelines.add(t);
				duration = Math.max(duration, t.getDuration());
			}
		}
		JsonValue ev = map.get("events");
		int n = ev == null ? 0 : ev.size;
		float[] times = new float[n];
		EventData[] events = new EventData[n];
		int k = 0;
		for (JsonValue e = ev == null ? null : ev.child; e != null; e = e.next, k++) {
			// Only the name and time of an event key are read, and any int, float or string values
			// it holds are dropped. The Spine runtime reads those values onto each fired Event.
			String name = e.getString("name");
			EventData ed = data.findEvent(name);
			if (ed == null) throw new GdxRuntimeException("Event not declared: " + name + " (animation " + map.name + ")");
			// Insert sorted by time.
			float time = e.getFloat("time", 0);
			int j = k;
			while (j > 0 && times[j - 1] > time) {
				times[j] = times[j - 1];
				events[j] = events[j - 1];
				j--;
			}
			times[j] = time;
			events[j] = ed;
			duration = Math.max(duration, time);
		}
		return new Animation(map.name, timelines, times, events, duration);
	}

	private static JsonValue child (JsonValue map, String name) {
		JsonValue v = map.get(name);
		return v == null ? null : v.child;
	}

	private static int keyCount (JsonValue timeline, JsonValue animation) {
		if (timeline.size == 0) throw new GdxRuntimeException("Timeline without keys: " + timeline.name + " (animation " + animation.name + ")");
		return timeline.size;
	}

	private static int slotIndex (SkeletonData data, String name) {
		SlotData sd = data.findSlot(name);
		if (sd == null) throw new GdxRuntimeException("Slot not found: " + name);
		return sd.index;
	}
}
