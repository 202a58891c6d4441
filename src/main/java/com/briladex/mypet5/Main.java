/*
 * The libGDX application entry point: create builds the batch, assets, strings and Game. render
 * clamps the frame time, maps the touch into a 480x800 virtual space, fades music in, then either
 * polls asset loading or updates and draws the game. pause saves the game, stats, shop and garden
 * state; resume cancels notifications and reloads stats.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Main extends ApplicationAdapter {
	
	/**
	 * render's switch only handles LOADING and GAME.
	 */
	static final int LOADING = 0, MENU = 1, GAME = 2, SHOP = 3;
	public float MUSIC_VOLUME = 0.3f;
	int screen;

	SpriteBatch batch;
	Texture img;

	Assets a;
	Game game;
	
	Language lang;
	Preferences prefs;
	
	float x,y;
	float inputDelay;
	int diamonds;
	boolean isTouched, justTouched;
	
	Communicator com;
	
	public Main(Communicator com) { 
		this.com = com;
	}
	
	@Override
	public void create () {
		prefs = Gdx.app.getPreferences ("moyAnimated");
		batch = new SpriteBatch();
		batch.getProjectionMatrix().setToOrtho2D(0, 0, 480, 800);
		a = new Assets(batch);
		lang = new Language(com.getLanguage());
		game = new Game(this);
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setCatchMenuKey(true);
	}
	
	@Override
	public void dispose () {
		a.dispose();
	}

	@Override
	public void pause() {
		game.save();
		game.stats.save();
		if (game.shop != null) {
			if (game.shop.active) game.shop.setOrig(false);
			game.shop.save();
		}
		if (game.garden != null) game.garden.saveData();
		if (game.notificationsOn) game.stats.setNotification();
		prefs.flush();
	}
	
	@Override
	public void render () {
		// Capping the step at 0.04 s keeps a long stall from making a frame's movement too large.
		float delta = Math.min(0.04f, Gdx.graphics.getDeltaTime());

		//SCREEN INPUT
		x = Gdx.input.getX() * 480f / Gdx.graphics.getWidth();
		// Screen y counts from the top, so it is flipped to match the bottom-up 480x800
		// projection; e.g. a touch at x 540 on a 1080 px wide screen maps to 240.
		y = (Gdx.graphics.getHeight() - Gdx.input.getY()) * 800f / Gdx.graphics.getHeight();
		justTouched = Gdx.input.justTouched();
		isTouched = Gdx.input.isTouched();

		if (justTouched && Gdx.app.getType() == Application.ApplicationType.Desktop) System.out.println("x: "+x+" y: "+y);
	
		inputDelay -= delta;
		
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);	
		
		if (a.activeMusic != null) {
			if (game.musicOn && a.activeMusic.getVolume() < MUSIC_VOLUME) {
				// Volume rises by a quarter per second, so going from 0 to 0.3 takes 1.2 s.
				a.activeMusic.setVolume(a.activeMusic.getVolume() + (delta / 4));
				if (a.activeMusic.getVolume() > MUSIC_VOLUME) a.activeMusic.setVolume(MUSIC_VOLUME);
			}
			boolean playing = a.activeMusic.isPlaying();
			if (game.musicOn && !playing) a.activeMusic.play();
			if (!game.musicOn && playing) a.activeMusic.pause();
		}
		
		game.adTimer -= delta;
		
		switch(screen) {
		case LOADING:
			a.update();
			if (a.done) {
				com.postConstruct();
				game.postConstruct();
				screen = GAME;
				// Asks for a pet name when none is stored or the stored name is empty.
				if (!prefs.contains("name") || prefs.getString("name").equals("")){
					game.setName(true);
					com.showBanner();
				}
			}
			break;
		case GAME:
			game.update(delta);
			game.draw();
			break;
		}
	}

	@Override
	public void resume() {
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setCatchMenuKey(true);
		com.cancelNotification();
		// Time away drains the needs, as at a cold start.
		game.stats.load();
	}	
	
}
