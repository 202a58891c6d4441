/*
 * A pizza-building mini room in which touches drag ingredients from eight slots onto a pizza, and
 * each ingredient adds to a price that coins pay for. update reads the touch point from game.main
 * every frame, advances the held or returning ingredient through moveIngredient, then sends fresh
 * taps to the slots and buttons. draw shifts every element by a tween offset taken from the
 * mini-room alpha. The finished pizza keeps its size and ingredient list until the next load
 * clears them, and moveFood and drawCompletedPizza handle dragging it out.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import com.badlogic.gdx.utils.Align;

public class RoomCooking extends RoomHandler{
	int pizzaSize;
	boolean hasCompletedPizza;
	
	Vector2 ingredientPos = new Vector2();
	Vector2 ingredientOrig = new Vector2();
	TextureRegion movingTexture;
	/**
	 * Index of the ingredient slot being dragged; moveIngredient treats -1 as nothing held.
	 */
	int movingIngredient;
	boolean drawMovingIngredient;
	
	Circle 
		exitCirc = new Circle(437,641,30),
		resetCirc = new Circle(39,294,35),	
		completeCirc = new Circle(434,293,35);
	Circle[] ingredientCirc = new Circle[8];
	
	int price;
	ArrayList<Ingredient> ingredients = new ArrayList<RoomCooking.Ingredient>();
	
	Vector2
		item = new Vector2(174,182),
		item_origin = new Vector2(item.x,item.y);
	boolean active;
	Game game;
	Assets assets;
	SpriteBatch batch;
	float tween;
	
	RoomCooking(Game g){
		game = g;
		assets = game.a;
		batch = game.batch;		
		price = 5;
		ingredientCirc[0] = new Circle(51,182,50);
		ingredientCirc[1] = new Circle(178,182,50);
		ingredientCirc[2] = new Circle(301,182,50);
		ingredientCirc[3] = new Circle(425,182,50);
		ingredientCirc[4] = new Circle(51,63,50);
		ingredientCirc[5] = new Circle(178,63,50);
		ingredientCirc[6] = new Circle(301,63,50);
		ingredientCirc[7] = new Circle(425,63,50);
		
	}
	class Ingredient{
		float posX;
		float posY;
		int type;
		Ingredient(RoomCooking room, float x, float y, int t){
			posX = x;
			posY = y;
			type = t;
		}
		void draw(){
			batch.draw(assets.ingredientR[type], posX + tween - assets.w(assets.ingredientR[type])/2, posY);
		}
	}
	
	
	@Override
	public void load() {
		game.miniRoom = this;
		game.tutorialCompleted[1] = true;
		game.targetAlpha[Game.T_MINI] = 1;
		assets.loadRoom(6);
		active = true;
		if(hasCompletedPizza){
			hasCompletedPizza = false;
			ingredients.clear();
			price = 5;
		}
		
	}
	/**
	 * Price added per slot index: the top row (0 to 3) adds 10 and the bottom row (4 to 7) adds 5.
	 */
	protected final static int[] VALUE = {10,10,10,10,5,5,5,5};
	void completePizza(){
		// Sizes come from the total, including the base price of 5. For example, 5+10+10 = 25
		// gives size 2, and 5+10+10+10+5 = 40 gives size 3.
		if(price < 25) pizzaSize = 1;
		else if(price < 40) pizzaSize = 2;
		else pizzaSize = 3;
		hasCompletedPizza = true;
		game.coins -= price;
		game.playSound(assets.pizza_buyS, 1);
		leave();
	}
	@Override
	void dispose() {
		active = false;
		assets.loadRoom(-1);
		
	}

	@Override
	void draw() {
		// Offset is 480 minus 480 times the eased mini-room alpha, so every element below slides
		// horizontally together with the transition.
		tween = 480 - game.computeQuint(game.alpha[Game.T_MINI])*480;
		batch.begin();
		// The background is drawn opaque; blending is switched back on before the text and
		// sprites.
		batch.disableBlending();
		batch.draw(assets.roomR, tween, 0, 480,800);
		batch.enableBlending();
		assets.font.getData().setScale(0.45f);
		assets.font.setColor(0.4f, 0.4f, 0.4f, 1);
		assets.font.draw(batch, Integer.toString(price), 182+tween, 657, 200, Align.center, true);
		for(Ingredient i:ingredients)i.draw();
		if(drawMovingIngredient)
			batch.draw(movingTexture, ingredientPos.x - assets.w(movingTexture)/2,ingredientPos.y, assets.w(movingTexture), assets.h(movingTexture));
		// The complete button is drawn at half alpha when coins cannot cover the price, and the
		// colour is reset straight after so later draws stay opaque.
		if(game.coins < price) batch.setColor(1,1,1,0.5f);
		batch.draw(assets.pizzaCompleteR, 400 + tween, 258);
		batch.setColor(1,1,1,1);
		game.drawCoins(tween, 135);
		batch.end();
	}
	void drawCompletedPizza(float tween){
		// Every size is centred using the size-1 texture's width and height.
		if(pizzaSize > 0)batch.draw(assets.pizzaR[pizzaSize-1],item.x + tween - assets.w(assets.pizzaR[0])/2,item.y - assets.h(assets.pizzaR[0])/2);
	}
	void moveFood(float x , float y){
		if(movingFood){
			if(Gdx.input.isTouched()){
				item.x = x;
				item.y = y;
			}else{
				if(game.moyBound.contains(x, y) ){
					// Feeding only happens while hunger is below 1. Size 3 adds a full 1.0, size 1
					// adds about 0.33.
					if(game.stats.stat[StatusBars.HUNGER] < 1){
						game.stats.modifyStat(StatusBars.HUNGER, pizzaSize/3f, false);
						pizzaSize = 0;
						item.x = item_origin.x;
						item.y = item_origin.y;
						game.moy.eat();
					}
					
				}
				movingFood = false;
			}
		}else{
			// The pizza returns toward its origin at SPEED, slowing to a twelfth of that within 15
			// px. At delta 1/60 that is 10 px per frame far away and about 0.83 px per frame near,
			// and it stops once within 1 px.
			if( !(item.dst(item_origin) <= 1 ) ){
				float dirX = item_origin.x - item.x;
				float dirY = item_origin.y - item.y;
				float len = (float) Math.sqrt(dirX*dirX + dirY*dirY);
				dirX /= len;
				dirY /= len;
				if(item.dst(item_origin) < 15){
					item.x += dirX * delta * SPEED/12;
					item.y += dirY * delta * SPEED/12;
				}else{
					item.x += dirX * delta * SPEED;
					item.y += dirY * delta * SPEED;
				}
			}
		}
	}
		
	
	void reset(){
		ingredients.clear();
		price = 5;
	}
	float delta;
	float x,y;
	boolean isTouched;
	@Override
	void update(float d) {
		delta = d;
		isTouched = Gdx.input.isTouched();
		// Back only starts the fade-out; it does not stop the tap handling below.
		if(Gdx.input.isKeyPressed(Keys.BACK)) leave();
		x = game.main.x;
		y = game.main.y;
		// This runs before the tap checks, so a drag started this frame first moves on the next
		// update.
		moveIngredient();
		if(Gdx.input.justTouched()){
			for(int j = 0; j < 8; ++j){
				if(ingredientCirc[j].contains(x, y))startMovingIngredient(j);
			}
			if(exitCirc.contains(x, y)) leave();
			else if(resetCirc.contains(x, y)) reset();
			else if(completeCirc.contains(x, y)){
				// A tap on complete with too few coins does nothing.
				if(game.coins >= price) completePizza();
			}
		}
	}
	private void leave() {
		// Only the target alpha changes here; the room stays active until dispose runs.
		game.targetAlpha[Game.T_MINI] = 0;
		
	}
	Circle pizzaCirc = new Circle(240,416, 160);
	private void moveIngredient(){
		if(movingIngredient > -1){
			if(isTouched){
				ingredientPos.x = x;
				ingredientPos.y = y;
			}else{
				// The drop is tested at the last dragged position, but the ingredient is placed at
				// the current touch point. A miss leaves drawMovingIngredient true, so the sprite
				// is shown flying back to its slot.
				if(pizzaCirc.contains(ingredientPos.x, ingredientPos.y)){
					ingredients.add(new Ingredient(this, x, y, movingIngredient));
					drawMovingIngredient = false;
					price += VALUE[movingIngredient];
				}
				movingIngredient = -1;
			}
		}else{
			if( !(ingredientPos.dst(ingredientOrig) <= 1 ) ){
				float dirX = ingredientOrig.x - ingredientPos.x;
				float dirY = ingredientOrig.y - ingredientPos.y;
				float len = (float) Math.sqrt(dirX*dirX + dirY*dirY);
				dirX /= len;
				dirY /= len;
				if(ingredientPos.dst(ingredientOrig) < 15){
					ingredientPos.x += dirX * delta * SPEED/12;
					ingredientPos.y += dirY * delta * SPEED/12;
				}else{
					ingredientPos.x += dirX * delta * SPEED;
					ingredientPos.y += dirY * delta * SPEED;
				}
				// The sprite is hidden once it is back within 1 px of its slot.
				if( ingredientPos.dst(ingredientOrig) <= 1)drawMovingIngredient = false;
			}
		}
	}
	private void startMovingIngredient(int i) {
		ingredientPos.x = x;
		ingredientPos.y = y;
		movingIngredient = i;
		movingTexture = assets.ingredientR[i];
		drawMovingIngredient = true;
		// Sets the return target for the slot. For example, i = 5 gives x = 1*126+54 = 180 and y =
		// 63.
		if(i < 4){
			ingredientOrig.y = 178;
			ingredientOrig.x = i * 126 + 54;
		}else{
			ingredientOrig.y = 63;
			ingredientOrig.x = (i - 4) * 126 + 54;
		}
		
	}
	protected static final float RETURN_SPEED = 0;
	private static final float SPEED = 600;
	boolean movingFood;
	
	

}
