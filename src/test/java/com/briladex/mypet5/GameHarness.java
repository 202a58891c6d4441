package com.briladex.mypet5;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.withSettings;
import static org.mockito.ArgumentMatchers.any;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.File;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

/**
 * Test harness: the headless backend with a GL20 double, a scripted Input, fixed frame steps and
 * preferences in a folder of their own. Main is created as the desktop start creates it.
 */
public class GameHarness {
	static final float DELTA = 1 / 60f;

	/** Scripted touch, keys and text-input answers. */
	public static class ScriptedInput extends MockInput {
		int x, y;
		boolean touched, justTouched;
		Set<Integer> keys = new HashSet<Integer>();
		/** The next text prompt gets this answer; null cancels it. */
		String answer;
		String promptTitle, promptText;
		int prompts;

		@Override public int getX() {return x;}
		@Override public int getY() {return y;}
		@Override public int getX(int p) {return x;}
		@Override public int getY(int p) {return y;}
		@Override public boolean isTouched() {return touched;}
		@Override public boolean isTouched(int p) {return p == 0 && touched;}
		@Override public boolean justTouched() {return justTouched;}
		@Override public boolean isKeyPressed(int key) {return keys.contains(key);}
		@Override public boolean isKeyJustPressed(int key) {return keys.contains(key);}
		@Override public void getTextInput(Input.TextInputListener listener, String title, String text, String hint) {
			prompts++;
			promptTitle = title;
			promptText = text;
			if (answer != null) listener.input(answer); else listener.canceled();
		}
		@Override public void getTextInput(Input.TextInputListener listener, String title, String text, String hint,
				Input.OnscreenKeyboardType type) {
			getTextInput(listener, title, text, hint);
		}
	}

	static class FixedGraphics extends MockGraphics {
		@Override public float getDeltaTime() {return DELTA;}
		@Override public int getWidth() {return 480;}
		@Override public int getHeight() {return 800;}
	}

	static HeadlessApplication app;
	static File prefsDir;
	static final ObjectMap<String, Preferences> prefs = new ObjectMap<String, Preferences>();
	static final List<String> log = new ArrayList<String>();
	static ScriptedInput input;

	/** Starts the backend once, and gives each test fresh preferences and an empty log. */
	@Before
	public void startBackend() throws Exception {
		prefsDir = Files.createTempDirectory("prefs").toFile();
		prefs.clear();
		log.clear();
		if (app == null) {
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			config.updatesPerSecond = -1;
			app = new HeadlessApplication(new ApplicationAdapter() {}, config) {
				@Override public Preferences getPreferences(String name) {
					if (!prefs.containsKey(name))
						prefs.put(name, new HeadlessPreferences(new HeadlessFileHandle(new File(prefsDir, name), FileType.Absolute)));
					return prefs.get(name);
				}
			};
			app.setApplicationLogger(new ApplicationLogger() {
				public void log(String tag, String message) {log.add(message);}
				public void log(String tag, String message, Throwable e) {log.add(message);}
				public void error(String tag, String message) {log.add(message);}
				public void error(String tag, String message, Throwable e) {log.add(message);}
				public void debug(String tag, String message) {}
				public void debug(String tag, String message, Throwable e) {}
			});
			GL20 gl = mockGl();
			Gdx.gl = gl;
			Gdx.gl20 = gl;
		}
		Gdx.app = app;
		Gdx.graphics = new FixedGraphics();
		input = new ScriptedInput();
		Gdx.input = input;
	}

	static GL20 mockGl() {
		final AtomicInteger handles = new AtomicInteger(1);
		Answer<Integer> fresh = new Answer<Integer>() {
			public Integer answer(InvocationOnMock i) {return handles.getAndIncrement();}
		};
		GL20 gl = mock(GL20.class, withSettings().stubOnly());
		doAnswer(fresh).when(gl).glCreateShader(anyInt());
		doAnswer(fresh).when(gl).glCreateProgram();
		doAnswer(fresh).when(gl).glGenTexture();
		doAnswer(fresh).when(gl).glGenBuffer();
		Answer<Void> status = new Answer<Void>() {
			public Void answer(InvocationOnMock i) {
				int name = i.getArgument(1);
				((IntBuffer) i.getArgument(2)).put(0, name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS ? 1 : 0);
				return null;
			}
		};
		doAnswer(status).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
		doAnswer(status).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
		return gl;
	}

	Main main;

	/** A new Main, as the desktop start creates it, on the current preferences. */
	Main start() {
		main = new Main(new DesktopLauncher());
		main.create();
		return main;
	}

	/** A new Main that has loaded and shows the game screen. */
	Main startLoaded() {
		start();
		return load();
	}

	/** Renders frames until the assets are loaded and the game screen shows. */
	Main load() {
		for (int i = 0; i < 100000 && main.screen != Main.GAME; i++) frame();
		if (main.screen != Main.GAME) throw new AssertionError("still loading");
		return main;
	}

	/** A loaded game, rated so that room changes raise no prompt, in room r reached by its stat bar. */
	Game enterRoom(int r) {
		Game g = startLoaded().game;
		g.rated = true;
		Rectangle s = g.statRect[r];
		tap(s.x + s.width / 2, s.y + s.height / 2);
		assertTrue(until(2, () -> g.room == r && !g.changingRoom));
		return g;
	}

	/** Room 2, then the arcade machine. */
	Game arcade() {
		Game g = enterRoom(2);
		tap(84, 378);
		assertTrue(until(2, () -> g.alpha[Game.T_MINI] == 1));
		return g;
	}

	/** The page arrow and game n's icon with its music track, then the instructions' play button. */
	GameHandler play(Game g, int n, int track) {
		if (n > 3) tap(n < 8 ? 415 : 72, 126);
		tap(n % 2 == 0 ? 140 : 347, n % 4 < 2 ? 521 : 349);
		assertNotNull(g.miniGame);
		assertNull(g.miniRoom);
		assertSame(g.a.music[track], g.a.activeMusic);
		frames(0.6f);
		tap(328, 247);
		return g.miniGame;
	}

	/** The exit button leads back to the arcade with track 0. */
	void exit(Game g) {
		tap(443, 632);
		assertNull(g.miniGame);
		assertSame(g.ra, g.miniRoom);
		assertSame(g.a.music[0], g.a.activeMusic);
		frames(0.2f);
		assertTrue(g.ra.active);
	}

	/** One frame: runnables posted to the render thread, then render, as the backends do. */
	void frame() {
		app.executeRunnables();
		main.render();
		input.justTouched = false;
	}

	void frames(float seconds) {
		for (int i = 0, n = Math.round(seconds / DELTA); i < n; i++) frame();
	}

	void at(float x, float y) {
		input.x = Math.round(x);
		input.y = Math.round(800 - y);
	}

	/** A tap at game coordinates: one frame down, one frame up. */
	void tap(float x, float y) {
		at(x, y);
		input.touched = true;
		input.justTouched = true;
		frame();
		input.touched = false;
		frame();
	}

	/** Press at (x1,y1), move to (x2,y2) over some frames, release there. */
	void drag(float x1, float y1, float x2, float y2) {
		at(x1, y1);
		input.touched = true;
		input.justTouched = true;
		frame();
		for (int i = 1; i <= 20; i++) {
			at(x1 + (x2 - x1) * i / 20, y1 + (y2 - y1) * i / 20);
			frame();
		}
		input.touched = false;
		frame();
	}

	/** Frames until the condition holds, at most the given seconds. */
	boolean until(float seconds, Condition c) {
		for (int i = 0, n = Math.round(seconds / DELTA); i < n; i++) {
			if (c.holds()) return true;
			frame();
		}
		return c.holds();
	}

	interface Condition {boolean holds();}

	boolean logged(String line) {
		return log.contains(line);
	}
}
