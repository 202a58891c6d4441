/*
 * A mini-game frame with no gameplay, running the same cycle as the other mini-games. load
 * registers it and shows the instruction panel; update copies touch input and handles the exit
 * button and the panel's play and close buttons; draw renders the exit button, the coin display
 * and the instructions. reset has no body.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;

import java.util.Random;

public class GameTEMPLATE extends GameHandler{

	    Game game;
	    SpriteBatch batch;
	    Assets assets;
	    OrthographicCamera cam;

	    Random gen = new Random();
	    /**
	     * The first two circles are the panel's play and close buttons; exitCirc is checked on
	     * every tap.
	     */
	    Circle playCirc = new Circle(240+88,247,50), closeCirc = new Circle(240-100, 247, 50);
	    Circle exitCirc = new Circle(443, 632, 34);
	    float x, y;
	    float delta;
	    boolean justTouched;
	    boolean isTouched;
	    float instrAlpha;
	    boolean instructions;

	    GameTEMPLATE(Game game){
	        this.game = game;
	        this.batch = game.batch;
	        this.assets = game.a;
	        this.cam = new OrthographicCamera();
	        cam.setToOrtho(false, 480, 800);
	    }

	    void leave(){
	        assets.loadGame(-1);
	        game.miniGame = null;
	        game.ra.leaveGame();
	    }

	    /**
	     * Loads music 1 and game asset set 0, then starts with the instructions fading in from
	     * fully transparent.
	     */
	    void load(){
	        assets.loadMusic(1);
	        game.miniGame = this;
	        assets.loadGame(0);
	        instrAlpha = 0;
	        instructions = true;

	        reset();
	    }

	    /**
	     * Touch state is copied from game.main once per frame before anything reads it.
	     */
	    void update(float delta){

	        this.delta = delta;
	        x = game.main.x;
	        y = game.main.y;
	        justTouched = game.main.justTouched;
	        isTouched = game.main.isTouched;

	        if (justTouched){

	            if (exitCirc.contains(x, y))
	                leave();
	        }

	        updateInstructions();
	    }

	    void reset(){

	    }

	    void draw(){

	        batch.setProjectionMatrix(cam.combined);
	        batch.begin();

	        batch.disableBlending();

	        batch.enableBlending();

	        drawDefaultUI();

	        drawInstructions();

	        batch.end();

	    }

	    void drawDefaultUI(){
	        // The exit button fades in as the panel fades out, reaching at most 0.7 opacity.
	        float opa = 1-instrAlpha;
	        if (opa > 0.7f) opa = 0.7f;
	        batch.setColor(1, 1, 1, opa);
	        batch.draw(assets.buyDenyR, 412, 600);
	        batch.setColor(1,1,1,1);
	        game.drawCoins(-2, 165);
	    }

	    void drawInstructions(){
	        if (instrAlpha != 0){
	            batch.setColor(1, 1, 1, instrAlpha);
	            float wAlpha = 1;
	            batch.draw(assets.instructionsR, 245-assets.w(assets.instructionsR)/2f, 200, assets.w(assets.instructionsR)/2f, assets.h(assets.instructionsR)/2f, assets.w(assets.instructionsR), assets.h(assets.instructionsR),instrAlpha*wAlpha,instrAlpha*wAlpha, 0);
	            batch.setColor(1,1,1,1);
	        }
	    }

	    /**
	     * The fade moves at 2 per second, and the buttons respond only when instrAlpha is at least
	     * 0.95.
	     */
	    void updateInstructions(){
	        if (instructions && instrAlpha < 1){
	            instrAlpha += delta*2;
	            if (instrAlpha > 1)
	                instrAlpha = 1;
	        }
	        if (!instructions && instrAlpha > 0){
	            instrAlpha -= delta*2;
	            if (instrAlpha < 0)
	                instrAlpha = 0;
	        }

	        if (justTouched && instrAlpha >= 0.95f){
	            if (playCirc.contains(x, y))
	                instructions = false;
	            else
	            if (closeCirc.contains(x, y)){
	                leave();
	            }
	        }
	    }

	}
