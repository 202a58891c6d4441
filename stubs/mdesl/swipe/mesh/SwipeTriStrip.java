// Stands in for SwipeTriStrip of the outside "swipe" library (package mdesl.swipe.mesh), which no
// package registry serves. Own code, written from GameFruit's calls: only the members GameFruit uses.
package mdesl.swipe.mesh;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;

/**
 * A triangle strip along a swipe path: two vertices per point, one on each side, thickness wide at
 * the newest point and narrowing to nothing at the oldest. Both texture coordinates run from 0 on
 * one edge to 1 on the other, so a gradient that is clear at both ends (along u or along v) gives
 * soft edges. The caller binds that texture and sets up blending before draw().
 */
public class SwipeTriStrip {

	public float thickness = 30;
	public Color color = new Color(Color.WHITE);

	/** x, y and the across-width texture coordinate of each vertex, in strip order. */
	final FloatArray verts = new FloatArray();
	final Vector2 normal = new Vector2(), dir = new Vector2();
	ImmediateModeRenderer20 renderer;

	/** Rebuilds the strip from the points, oldest first; fewer than two points give nothing. */
	public void update(Array<Vector2> path) {
		verts.clear();
		if (path == null || path.size < 2) return;
		int n = path.size;
		normal.set(0, 1);
		for (int i = 0; i < n; i++) {
			Vector2 p = path.get(i);
			Vector2 prev = path.get(i > 0 ? i - 1 : i);
			Vector2 next = path.get(i < n - 1 ? i + 1 : i);
			dir.set(next).sub(prev);
			// Points on top of each other keep the last direction.
			if (!dir.isZero(0.0001f)) normal.set(-dir.y, dir.x).nor();
			float half = thickness * 0.5f * i / (n - 1);
			verts.add(p.x + normal.x * half, p.y + normal.y * half, 0f);
			verts.add(p.x - normal.x * half, p.y - normal.y * half, 1f);
		}
	}

	/** Draws the strip with cam.combined and color on every vertex. */
	public void draw(Camera cam) {
		int count = verts.size / 3;
		if (count < 4) return;
		if (renderer == null || renderer.getMaxVertices() < count) {
			if (renderer != null) renderer.dispose();
			renderer = new ImmediateModeRenderer20(Math.max(64, count), false, true, 1);
		}
		float[] v = verts.items;
		renderer.begin(cam.combined, GL20.GL_TRIANGLE_STRIP);
		for (int i = 0; i < count; i++) {
			renderer.color(color.r, color.g, color.b, color.a);
			renderer.texCoord(v[i * 3 + 2], v[i * 3 + 2]);
			renderer.vertex(v[i * 3], v[i * 3 + 1], 0f);
		}
		renderer.end();
	}
}
