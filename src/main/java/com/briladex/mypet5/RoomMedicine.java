/*
 * Runs the medicine mini game: pills drop one at a time into a stack of up to five, the bottom one
 * is moved to a rest spot, and the player drags it onto the bottle that matches its type to raise
 * the MEDICINE stat. update raises or sinks Moy, spawns and stacks pills, drags or glides the held
 * pill and scores drops, while draw renders everything shifted by a horizontal slide offset. load
 * resets pills and Moy, and leave fades the room out once Moy has sunk.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

public class RoomMedicine extends RoomHandler {
	Game game;
	Assets a;
	SpriteBatch b;
	float x;
	float y;
	float moyY;
	float delta;
	float tween;
	float guideDeg;
	boolean active;
	boolean moyEmerged;
	boolean moyDown;
	boolean movingPill;
	/**
	 * Count of pills still dropping into the stack; new pills spawn only while it is zero, so they
	 * arrive one by one.
	 */
	int pillsFalling;
	boolean isTouched;
	Random gen = new Random();
	TextureRegion movingTexture;
	Circle exitCirc = new Circle(431, 660, 40);
	Circle pillCirc = new Circle(240, 356, 60);
	/**
	 * Drop zones for the three bottles; a pill scores when its centre is inside the zone for its
	 * type group.
	 */
	Rectangle bottle0Bound = new Rectangle(58, 153, 94, 100);
	Rectangle bottle1Bound = new Rectangle(196, 153, 94, 100);
	Rectangle bottle2Bound = new Rectangle(333, 153, 94, 100);
	Vector2 pillPos = new Vector2(240, 358);
	Vector2 tmpVect = new Vector2();
	Pill pillHolder;
	Array<Pill> pills = new Array<Pill>();

	RoomMedicine(Game argGame) {
		game = argGame;
		a = game.a;
		b = game.batch;
	}

	public void update(float deltaTime) {
		delta = deltaTime;
		isTouched = Gdx.input.isTouched();

		x = game.main.x;
		y = game.main.y;
		if (!moyEmerged) {
			moyEmerged = true;
			game.moy.setSize(.6f);
		}
		game.moy.updateEyes(x, y);

		if (moyDown) {	
			moyY -= 400 * delta;
			if (moyY < -150)
				leave();
		} else {
			if (moyY < 60)
				moyY += 400 * delta;
		}
		
		// A new pill takes the next stack index, and its first update in this same frame marks it
		// falling, which blocks the next spawn until it lands.
		if(pills.size < 5 && pillsFalling == 0) pills.add(new Pill(this, pills.size));
		// Once five are stacked the bottom pill becomes the held pill and the rest are renumbered,
		// so each drops 76 px and the fifth slot is later refilled.
		if (pills.size == 5 && pillHolder == null) {
			pillHolder = pills.get(0);
			pills.removeIndex(0);
			for(int i=0; i<pills.size; i++)
				pills.get(i).setIndex(i);
		}
		
		for(Pill p: pills)
			p.update();
		
		
		if (pillHolder != null) {
			tmpVect.set(pillHolder.bounds.x, pillHolder.bounds.y);

			// While dragging, the pill follows the finger, capped at y 428, just under where the
			// tube is drawn.
			if (isTouched && movingPill) {
				pillHolder.bounds.x = x;
				pillHolder.bounds.y = y;
				if (pillHolder.bounds.y > 428)
					pillHolder.bounds.y = 428;
			} else if (tmpVect.dst(pillPos) > 1) {
				// Otherwise it glides toward pillPos at 600 px/s, or 50 px/s within 15 px, and
				// stops moving once within 1 px.
				float dirX = pillPos.x - pillHolder.bounds.x;
				float dirY = pillPos.y - pillHolder.bounds.y;
				float len = (float) Math.sqrt(dirX * dirX + dirY * dirY);
				dirX /= len;
				dirY /= len;
				// Slow down when close to the rest position
				if (tmpVect.dst(pillPos) < 15) {
					pillHolder.bounds.x += dirX * delta * 600 / 12;
					pillHolder.bounds.y += dirY * delta * 600 / 12;
				} else {
					pillHolder.bounds.x += dirX * delta * 600;
					pillHolder.bounds.y += dirY * delta * 600;
				}

				// Types 0-2 fit the first bottle, 3-5 the second and 6-8 the third; a pill
				// released over the wrong bottle just keeps gliding back to pillPos.
				if (bottle0Bound.contains(pillHolder.bounds.x, pillHolder.bounds.y) && pillHolder.type < 3) {
					game.stats.modifyStat(StatusBars.MEDICINE, .1f, true);
					pillHolder = null;
					game.playSound(a.medicin_rightS, 1);
				} else if (bottle1Bound.contains(pillHolder.bounds.x, pillHolder.bounds.y) && 
						pillHolder.type < 6 && pillHolder.type >= 3) {
					game.stats.modifyStat(StatusBars.MEDICINE, .1f, true);
					pillHolder = null;
					game.playSound(a.medicin_rightS, 1);
				} else if (bottle2Bound.contains(pillHolder.bounds.x, pillHolder.bounds.y) && pillHolder.type >= 6) {
					game.stats.modifyStat(StatusBars.MEDICINE, .1f, true);
					pillHolder = null;
					game.playSound(a.medicin_rightS, 1);
				}
			}
			// A fresh touch inside pillCirc starts a drag, and releasing ends it, handing the pill
			// back to the glide above.
			if (Gdx.input.justTouched() && !movingPill && pillCirc.contains(x, y)) {
				movingPill = true;
			}
			if (!isTouched && movingPill)
				movingPill = false;
		}

		if (Gdx.input.justTouched()) {
			if (exitCirc.contains(x, y))
				prepareToLeave();
		}
	}

	void dispose() {
		active = false;
		a.loadRoom(-1);
	}

	void draw() {
		// Slide offset is 480 minus 480 times the eased alpha, so an eased value of 1 puts the
		// room at x 0.
		tween = 480 - game.computeQuint(game.alpha[Game.T_MINI]) * 480;
		b.begin();
		b.disableBlending();
		b.draw(a.roomR, tween, 0, 480, 800);
		b.enableBlending();
		for (Pill p: pills) p.draw(tween);
		
		b.draw(a.mediBottleR, 24+tween, 162);
		b.draw(a.mediBottleR, 164+tween, 162);
		b.draw(a.mediBottleR, 300+tween, 162);
		
		for (int i = 0; i < 3; i++)
			b.draw(a.mediCatR[i], i * 141 + 83+tween, 168);
		
		game.stats.draw(-322 + tween, 493, StatusBars.MEDICINE);
		if (pillHolder != null) pillHolder.draw(tween);
		b.draw(a.mediTubeR, 240 - MathUtils.round(a.w(a.mediTubeR) / 2) + tween, 430);

		game.moy.draw(240 +tween, moyY, delta);

		guideDeg += delta * 200;

		// While the stat is full a hand is drawn whose x and y scales pulse by up to 6 percent as
		// guideDeg advances 200 degrees per second.
		if (game.stats.stat[StatusBars.MEDICINE] == 1)
			b.draw(a.guideHandR, 422 + tween, 575, a.w(a.guideHandR) / 2, a.h(a.guideHandR) / 2, 
					a.w(a.guideHandR), a.h(a.guideHandR), 
					1 + MathUtils.cosDeg(guideDeg) * .06f, 1 + MathUtils.sinDeg(guideDeg) * .06f, 0);

		b.end();

	}

	void load() {
		game.miniRoom = this;
		game.tutorialCompleted[10] = true;
		game.targetAlpha[Game.T_MINI] = 1;
		a.loadRoom(3);

		active = true;
		reset();
	}

	private void prepareToLeave() {
		moyDown = true;	
	}

	void reset() {
		pills.clear();
		pillHolder = null;
		pillsFalling = 0;
		moyY = -150;
		// Clearing moyEmerged makes the next update shrink Moy to 0.6 again, and from -150 Moy
		// rises at 400 px/s until it reaches 60.
		moyEmerged = false;
		moyDown = false;
	}

	private void leave() {
		game.targetAlpha[Game.T_MINI] = 0;
		game.moy.setSize(1);
	}
	
	
	class Pill {
		TextureRegion tex; 
		int index;
		int type;
		float gravAcc;
		boolean falling;
		
		Circle bounds = new Circle();
		
		Pill (RoomMedicine argRoom, int argIndex) { 
			index = argIndex;
			type = argRoom.gen.nextInt(9);
			tex = argRoom.a.mediR[type];
			bounds.set(240, 800 + argRoom.a.h(tex)/2, 38);
		}
		
		void draw(float tween) {
			b.draw(tex, bounds.x - a.w(tex)/2 + tween, bounds.y - a.h(tex)/2);
		}
		
		void setIndex(int argIndex) {
			index = argIndex;
		}
		
		void update() {
			// Rest height is index*76+500, e.g. 500 for index 0 and 728 for index 3; above it the
			// pill accelerates down at 2200 px/s² and snaps to the rest height once it passes it.
			if (bounds.y > index * 76 + 40 + 460) {
				gravAcc += delta * 2200;
				bounds.y -= delta * gravAcc;
				if(!falling) {
					falling = true;
					pillsFalling++;
				}
				if (!(bounds.y > index * 76 + 40 + 460)) {
					bounds.y = index * 76 + 40 + 460;
					gravAcc = 0;
					falling = false;
					pillsFalling--;
				}
			}
		}
	}
}
