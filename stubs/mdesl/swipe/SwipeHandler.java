// Stands in for SwipeHandler of the outside "swipe" library (package mdesl.swipe), which no package
// registry serves. Own code, written from GameFruit's calls: only the members GameFruit uses.
package mdesl.swipe;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Records the path of pointer 0 as an ordered list of points, oldest first, in the game's
 * 480x800 y-up space. At most maxPoints recent points are kept; older ones drop off the tail.
 */
public class SwipeHandler extends InputAdapter {

	static final float WORLD_WIDTH = 480, WORLD_HEIGHT = 800;

	/** Least spacing between two recorded points. */
	public int minDistance = 20;
	/** How far the finger must move from touch-down before recording starts. */
	public int initialDistance = 10;

	final int maxPoints;
	final Array<Vector2> path = new Array<Vector2>();
	final Vector2 start = new Vector2(), tmp = new Vector2();
	boolean touching, recording;

	public SwipeHandler(int maxPoints) {
		this.maxPoints = maxPoints;
	}

	/** The recorded points, oldest first; never null, empty before the first swipe. */
	public Array<Vector2> path() {
		return path;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (pointer != 0) return false;
		path.clear();
		toWorld(screenX, screenY, start);
		touching = true;
		recording = false;
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (pointer != 0 || !touching) return false;
		toWorld(screenX, screenY, tmp);
		if (!recording) {
			if (tmp.dst(start) < initialDistance) return true;
			recording = true;
			addPoint(start.x, start.y);
		}
		Vector2 last = path.peek();
		if (tmp.dst(last) >= minDistance) addPoint(tmp.x, tmp.y);
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (pointer != 0) return false;
		// The path stays as it is, so the game can fade the last trail out.
		touching = false;
		recording = false;
		return true;
	}

	void addPoint(float x, float y) {
		Vector2 p;
		if (path.size >= maxPoints) p = path.removeIndex(0);
		else p = new Vector2();
		path.add(p.set(x, y));
	}

	static void toWorld(int screenX, int screenY, Vector2 out) {
		float w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
		out.set(screenX * WORLD_WIDTH / w, (h - screenY) * WORLD_HEIGHT / h);
	}
}
