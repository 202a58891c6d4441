/*
 * Arcade menu room that shows the mini-games four per page in a two-by-two grid, with arrows to
 * page through them and an exit circle. update reads touches at g.main's coordinates. A touch
 * either leaves by setting the mini-room target alpha to 0, opens a game through loadGame, or
 * turns the page. draw slides the whole screen in from the right while that alpha changes. Opening
 * a game disposes this room's assets, and leaveGame restores them, the music and the pet's size on
 * return.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

public class RoomArcade extends RoomHandler {
	Game g;
	Assets a;
	SpriteBatch b;

	boolean active;
	boolean tutorial;

	GameBoxes boxes;
	GameCars cars;
	GameTimber timber;
	GameStack stack;
	GameFruit fruit;
	GameCandy candy;
	GameBasket basket;
	GameBouncy bouncy;
	GamePlanets planets;

	float delta, tween;
	float x, y;
	float guideDeg;
	/**
	 * Seconds left to show the pressed arrow sprite; changePage sets 0.1 and update counts them
	 * down.
	 */
	float leftPressedT, rightPressedT;

	/**
	 * Zero-based page; page p shows games 4p to 4p+3.
	 */
	int page;

	static final int GAMES = 9;

	Circle exitCirc = new Circle(433, 632, 35);
	Rectangle game0Rect = new Rectangle(57, 455, 166, 132);
	Rectangle game1Rect = new Rectangle(264, 455, 166, 132);
	Rectangle game2Rect = new Rectangle(57, 283, 166, 132);
	Rectangle game3Rect = new Rectangle(264, 283, 166, 132);

	Circle leftArrowCirc = new Circle(72, 126, 50);
	Circle rightArrowCirc = new Circle(415, 126, 50);

	boolean isTouched;

	// /////////////
	// Constructors
	// /////////////

	RoomArcade(Game g) {
		this.g = g;
		a = g.a;
		b = g.batch;

		boxes = new GameBoxes(g);
		cars = new GameCars(g);
		timber = new GameTimber(g);
		fruit = new GameFruit(g);
		candy = new GameCandy(g);
		basket = new GameBasket(g);
		bouncy = new GameBouncy(g);
		planets = new GamePlanets(g);
	}

	@Override
	public void load() {
		g.miniRoom = this;
		g.tutorialCompleted[3] = true;
		g.targetAlpha[Game.T_MINI] = 1;
		a.loadRoom(0);
		g.moy.setIdle();
		active = true;
	}

	void changePage(int amount) {
		if (tutorial) {
			tutorial = false;
			g.prefs.putBoolean("arcadeTutorial", true);
		}

		g.playSound(g.a.arcadeButtonS, 0.5f);
		if (amount == -1) {
			leftPressedT = 0.1f;
		} else {
			rightPressedT = 0.1f;
		}

		page += amount;
		if (page < 0) {
			// With 9 games the last page is floor(9/4) = 2, so paging left from 0 wraps to 2 and
			// paging right from 2 wraps to 0.
			page = MathUtils.floor((float) GAMES / 4);
		} else if (page > MathUtils.floor((float) GAMES / 4)) {
			page = 0;
		}
	}

	@Override
	void dispose() {
		active = false;
		a.loadRoom(-1);
	}

	@Override
	void draw() {
		// Offset added to every x so the room slides horizontally with g.alpha[Game.T_MINI]. A computeQuint
		// result of 1 gives 0, and 0 gives 480.
		tween = 480 - g.computeQuint(g.alpha[Game.T_MINI]) * 480;

		b.begin();

		b.disableBlending();
		b.draw(a.roomR, tween, 0, 480, 800);
		b.enableBlending();

		if (leftPressedT > 0) {
			// The left arrow reuses the right-arrow sprite drawn with a negative width, which
			// mirrors it.
			b.draw(a.arcadeArrowPressedR, 122 + tween, 86, -a.w(a.arcadeArrowPressedR), a.h(a.arcadeArrowPressedR));
		} else {
			b.draw(a.arcadeArrowR, 109 + tween, 93, -a.w(a.arcadeArrowR), a.h(a.arcadeArrowR));
		}
		if (rightPressedT > 0) {
			b.draw(a.arcadeArrowPressedR, 366 + tween, 86);
		} else {
			b.draw(a.arcadeArrowR, 379 + tween, 93);
		}

		// guideDeg drives a small circular wobble, up to 6%, in the tutorial hand's x and y scale.
		guideDeg += delta * 200;
		if (tutorial) {
			b.draw(a.guideHandR, 405 + tween, 55, a.w(a.guideHandR) / 2, a.h(a.guideHandR) / 2, a.w(a.guideHandR), a.h(a.guideHandR), 1 + MathUtils.cosDeg(guideDeg) * 0.06f, 1
					+ MathUtils.sinDeg(guideDeg) * 0.06f, 0);
		}

		int i = page * 4;
		for (int y = 0; y < 2; y++) {
			for (int x = 0; x < 2; x++) {
				// Slots past the last game show a placeholder icon; on page 2 only the first slot
				// (game 8) is real.
				if (i < GAMES) {
					b.draw(a.gameIconR[i], 48 + x * 205 + tween, 450 - y * 171);
				} else {
					b.draw(a.gameIconTBDR, 48 + x * 205 + tween, 450 - y * 171);
				}
				i++;
			}
		}

		b.draw(a.buyDenyR, 402 + tween, 600);

		b.end();
	}

	void leaveGame() {
		g.miniRoom = this;
		a.loadRoom(0);
		active = true;
		a.loadMusic(0);
		g.moy.setSize(1);
		g.moy.setIdle();
	}

	void loadGame() {
		g.miniRoom = null;
		dispose();
	}

	void loadGame(int gameNumber) {
		// Empty slots on the last page map to indices 9 and up, which this check ignores, so
		// tapping a placeholder does nothing.
		if (gameNumber < GAMES) {
			loadGame();
			switch (gameNumber) {
			case 0:
				cars.load();
				break;
			case 1:
				timber.load();
				break;
			case 2:
				// stack is created only in postConstruct, which must run before game 2 is chosen.
				stack.load();
				break;
			case 3:
				fruit.load();
				break;
			case 4:
				candy.load();
				break;
			case 5:
				basket.load();
				break;
			case 6:
				bouncy.load();
				break;
			case 7:
				planets.load();
				break;
			case 8:
				boxes.load();
				break;
			}
		}
	}

	void postConstruct() {
		stack = new GameStack(g);
	}

	@Override
	void update(float delta) {
		this.delta = delta;
		isTouched = Gdx.input.isTouched();

		x = g.main.x;
		y = g.main.y;

		leftPressedT -= delta;
		rightPressedT -= delta;

		// Back is checked as held, not just pressed, so leave repeats every frame while it is
		// down; leave only sets the target alpha.
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			leave();
		}

		if (Gdx.input.justTouched()) {
			if (exitCirc.contains(x, y)) {
				leave();
			} else if (game0Rect.contains(x, y)) {
				loadGame(page * 4);
			} else if (game1Rect.contains(x, y)) {
				loadGame(page * 4 + 1);
			} else if (game2Rect.contains(x, y)) {
				loadGame(page * 4 + 2);
			} else if (game3Rect.contains(x, y)) {
				loadGame(page * 4 + 3);
			} else if (leftArrowCirc.contains(x, y)) {
				changePage(-1);
			} else if (rightArrowCirc.contains(x, y)) {
				changePage(1);
			}
		}
	}

	private void leave() {
		g.targetAlpha[Game.T_MINI] = 0;
	}
}
