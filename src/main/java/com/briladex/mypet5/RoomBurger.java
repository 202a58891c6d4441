/*
 * Burger-building mini room. Tapping ingredient buttons stacks up to ten layers over a fixed base
 * layer and adds each ingredient's VALUE to the price, and the complete button buys the burger
 * when coins cover it. The bought stack is copied to purchasedArray with a size from 1 to 3;
 * drawSmallBurger draws it at half scale, and moveFood lets the player drag it onto the pet to
 * feed it. The pet slides up on load and down when leaving, after which leave hands the transition
 * back through the mini-room target alpha. saveBurger and loadBurger keep the bought burger in
 * preferences.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class RoomBurger extends RoomHandler {
	Game g;
	Assets a;
	SpriteBatch b;

	boolean active;
	boolean leaving;
	boolean movingFood;
	boolean completedBurger;

	float delta, x, y, tween;
	float moyY;

	int price;
	int currentLayer;

	/**
	 * Zero means no burger is held; a purchase sets it to 1–3, and eating it clears it.
	 */
	int burgerSize;
	/**
	 * Ingredient index for each layer from the bottom, -1 for empty; reset puts ingredient 8 at
	 * layer 0.
	 */
	int[] ingredientArray = new int[10];
	int[] purchasedArray = new int[10];

	Circle exitCirc = new Circle(437, 641, 30);
	Circle resetCirc = new Circle(36, 84, 35);
	Circle completeCirc = new Circle(439, 84, 35);

	Rectangle[] ingredientRect = new Rectangle[10];

	protected static final float RETURN_SPEED = 0;
	/**
	 * Coin price of each ingredient index; reset adds the base layer's 5.
	 */
	protected static final int[] VALUE = { 10, 10, 4, 3, 4, 3, 5, 7, 5, 5 };

	Vector2 item = new Vector2(321, 161);
	Vector2 item_origin = new Vector2(item.x, item.y);

	boolean isTouched;

	// /////////////
	// Constructors
	// /////////////

	RoomBurger(Game g) {
		this.g = g;
		a = g.a;
		b = g.batch;

		reset();

		ingredientRect[0] = new Rectangle(7, 209, 110, 56);
		ingredientRect[1] = new Rectangle(123, 209, 110, 56);
		ingredientRect[2] = new Rectangle(243, 209, 110, 56);
		ingredientRect[3] = new Rectangle(361, 209, 110, 56);

		ingredientRect[4] = new Rectangle(7, 149, 110, 56);
		ingredientRect[5] = new Rectangle(123, 149, 110, 56);
		ingredientRect[6] = new Rectangle(243, 149, 110, 56);
		ingredientRect[7] = new Rectangle(361, 149, 110, 56);

		ingredientRect[8] = new Rectangle(123, 92, 110, 56);
		ingredientRect[9] = new Rectangle(243, 92, 110, 56);
	}

	@Override
	public void update(float delta) {
		this.delta = delta;
		isTouched = Gdx.input.isTouched();

		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			prepareToLeave();
		}

		x = g.main.x;
		y = g.main.y;

		g.moy.updateEyes(x, y);
		// The pet rises at 60 units per second from 300 toward 420. Once leaving, it sinks at 240
		// per second, and leave fires when it drops below 300, about half a second from the top.
		if (!leaving && moyY < 420)
			moyY += delta * 60;

		if (leaving) {
			moyY -= delta * 240;
			if (moyY < 300)
				leave();
		}

		if (Gdx.input.justTouched()) {
			// Every rectangle is checked; once all ten layers are used, further taps add nothing
			// to the stack or the price.
			for (int z = 0; z < 10; z++) {
				if (ingredientRect[z].contains(x, y) && currentLayer < ingredientArray.length) {
					ingredientArray[currentLayer] = z;
					currentLayer++;
					price += VALUE[z];
				}
			}

			if (exitCirc.contains(x, y)) {
				prepareToLeave();
			} else if (resetCirc.contains(x, y)) {
				reset();
			} else if (completeCirc.contains(x, y) && g.coins >= price) {
				completeBurger();
			}
		}
	}

	void completeBurger() {
		completedBurger = true;
		// Example: the base 5 plus two items at 10 gives 25, which falls in the middle band, so
		// burgerSize is 2.
		if (price < 25) {
			burgerSize = 1;
		} else if (price < 40) {
			burgerSize = 2;
		} else {
			burgerSize = 3;
		}
		// Takes a copy so that reset on the next load does not clear the bought burger.
		purchasedArray = ingredientArray.clone();
		g.coins -= price;
		g.playSound(a.pizza_buyS, 1);
		leave();
	}

	@Override
	void dispose() {
		active = false;
		a.loadRoom(-1);
	}

	@Override
	void draw() {
		tween = 480 - g.computeQuint(g.alpha[Game.T_MINI]) * 480;

		b.begin();

		b.disableBlending();
		b.setColor(Colors.FLOOR_ORANGE[0], Colors.FLOOR_ORANGE[1], Colors.FLOOR_ORANGE[2], 1);
		b.draw(a.whiteR, tween, 0, 480, 350);
		b.setColor(Colors.WALL_ORANGE[0], Colors.WALL_ORANGE[1], Colors.WALL_ORANGE[2], 1);
		b.draw(a.whiteR, tween, 350, 480, 450);
		b.setColor(1, 1, 1, 1);
		b.enableBlending();
		g.moy.draw(115 + tween, moyY, delta);
		b.draw(a.roomR, tween, -31, 480, 512);
		a.font.getData().setScale(0.31f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(b, Integer.toString(price), 298 + tween, 468, 200, Align.center, true);
		b.draw(a.burgerLayersR, 6 + tween, 550);
		a.font.getData().setScale((float) 42 / 120);
		a.font.draw(b, Integer.toString(currentLayer) + "/10", 60 + 0.2f + tween, 640 - 51);
		
		// Each layer sits above the one below it by 30% of that layer's height, so the layers
		// overlap.
		float distY = 0;
		for (int i = 0; i < ingredientArray.length; i++) {
			if (ingredientArray[i] > -1) {
				TextureRegion temp = a.burgerIngredientR[ingredientArray[i]];
				if (i > 0) {
					distY += a.h(a.burgerIngredientR[ingredientArray[i - 1]]) * 0.3f;
				}
				b.draw(temp, 240 - a.w(temp) / 2 + tween, 315 + distY);
			}
		}

		// Complete is drawn at half alpha when coins fall short, the same test update applies
		// before buying.
		if (g.coins < price)
			b.setColor(1, 1, 1, 0.5f);
		b.draw(a.pizzaCompleteR, 404 + tween, 50);
		b.setColor(1, 1, 1, 1);
		b.draw(a.burgerResetR, 6 + tween, 50);

		g.drawCoins(tween, 135);

		b.draw(a.buyDenyR, 412 + tween, 600);

		b.end();
	}

	void drawSmallBurger(float x) {
		if (burgerSize > 0) {
			float distY = 0;
			float w = 0.5f;

			for (int i = 0; i < purchasedArray.length; i++) {
				if (purchasedArray[i] > -1) {
					TextureRegion temp = a.burgerIngredientR[purchasedArray[i]];
					if (i > 0) {
						distY += a.h(a.burgerIngredientR[purchasedArray[i - 1]]) * 0.3f * w;
					}
					b.draw(temp, item.x - a.w(temp) / 2 * w + x, item.y + distY, a.w(temp) * w, a.h(temp) * w);
				}
			}
		}
	}

	void leave() {
		g.targetAlpha[Game.T_MINI] = 0;
	}

	@Override
	void load() {
		g.miniRoom = this;
		g.tutorialCompleted[2] = true;
		g.targetAlpha[Game.T_MINI] = 1;
		a.loadRoom(1);
		active = true;
		leaving = false;
		moyY = 300;
		g.moy.setIdle();

		// The stack is cleared only after a purchase, so an unfinished burger survives leaving and
		// coming back.
		if (completedBurger) {
			completedBurger = false;
			reset();
		}
	}

	void loadBurger() {
		Preferences prefs = g.main.prefs;

		burgerSize = prefs.getInteger("burgerSize");
		if (burgerSize > 0) {
			// Restores a saved burger only when its bottom layer is the base ingredient 8, as
			// every purchase leaves it.
			if (prefs.getInteger("burger" + 0) == 8) {
				for (int i = 0; i < 10; i++) {
					purchasedArray[i] = prefs.getInteger("burger" + i);
				}
				return;
			}
		}
	}

	void moveFood(float x, float y) {
		if (!movingFood) {
			// When not being dragged, the item glides back toward item_origin at 600 units per
			// second along the unit direction. It slows to 50 per second within 15 units and stops
			// within 1 unit.
			if (item.dst(item_origin) <= 1)
				return;
			float distX = item_origin.x - item.x;
			float distY = item_origin.y - item.y;

			float hypotenuse = (float) Math.sqrt(distX * distX + distY * distY);

			distX /= hypotenuse;
			distY /= hypotenuse;

			if (item.dst(item_origin) < 15) {
				item.x += delta * distX * 600 / 12;
				item.y += delta * distY * 600 / 12;
			} else {
				item.x += delta * distX * 600;
				item.y += delta * distY * 600;
			}

		} else {
			// While dragging, the item follows the touch; on release it is either eaten or, if
			// not, slides back through the branch above on later calls.
			if (Gdx.input.isTouched()) {
				item.x = x;
				item.y = y;
			} else {
				// Dropped on the pet while hunger is below 1, it raises that stat by burgerSize /
				// 3 and uses up the burger. Size 3 adds 1.0 and size 1 adds about 0.33.
				if (g.moyBound.contains(x, y) && g.stats.stat[StatusBars.HUNGER] < 1) {
					g.stats.modifyStat(StatusBars.HUNGER, burgerSize / 3f, false);
					burgerSize = 0;
					item.x = item_origin.x;
					item.y = item_origin.y;
					g.moy.eat();
				}
				movingFood = false;
			}
		}
	}

	void prepareToLeave() {
		leaving = true;
	}

	void reset() {
		// Layer 0 is the base ingredient, so a fresh burger counts as 1/10 and costs 5.
		currentLayer = 1;
		price = 5;
		for (int i = 0; i < ingredientArray.length; i++) {
			ingredientArray[i] = -1;
		}
		ingredientArray[0] = 8;
	}

	void saveBurger() {
		Preferences prefs = g.main.prefs;

		prefs.putInteger("burgerSize", burgerSize);

		// Stores each of the ten layers under its own key, "burger0" to "burger9", the keys
		// loadBurger reads.
		for (int i = 0; i < 10; i++) {
			prefs.putInteger("burger" + i, purchasedArray[i]);
		}
	}
}
