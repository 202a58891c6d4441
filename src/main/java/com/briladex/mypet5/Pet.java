/*
 * Drives one Spine-animated pet. update counts down timers that start special, sleep and
 * room-change animations, and it moves the pet between rooms; draw advances the animation state
 * and renders the skeleton. Track 0 holds the only animation, and each one-shot animation queues
 * an idle loop behind it so the pet falls back to idle. update has to run before draw each frame,
 * because draw feeds the animation state the delta that update stored.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

import java.util.Random;

public class Pet {
	Game g;

	SpriteBatch b;
	Assets a;

	Skeleton skel;
	AnimationState state;

	float delta;
	float petX = 360, petY = 250;
	/**
	 * Seconds left until each timed event; update restarts them with random spans (special 10–30,
	 * sleep 30–90, room change 80–120).
	 */
	float specialT = 5;
	float sleepT = 35;
	float changeRoomT = 120;
	/**
	 * A value of -1 hides the pet: draw skips it, and setSkin leaves the skeleton's skin as it
	 * was.
	 */
	int skin;

	int targetRoom, room;
	float alpha;

	Random gen = new Random();
	String[] idleAnimations = { "idle_0", "idle_1", "idle_2" };

	Pet(Game g) {
		this.g = g;
		b = g.batch;
		a = g.a;

		skel = new Skeleton(a.petData);
		state = new AnimationState(new AnimationStateData(a.petData));

		state.setAnimation(0, "idle_" + gen.nextInt(3), true);

		targetRoom = room = gen.nextInt(8);
		alpha = 1;
	}

	void addIdle() {
		state.addAnimation(0, "idle_" + gen.nextInt(3), true, 0);
	}

	/**
	 * Returns false when track 0 is empty, so idleAnimation and the timers treat an empty track as
	 * not idle.
	 */
	boolean anim(String s) {
		boolean b = false;
		if (state.getCurrent(0) != null)
			b = state.getCurrent(0).getAnimation().getName().equals(s);
		return b;
	}

	void changeRoom() {
		state.setAnimation(0, "walking_right", true);
		changeRoomT = 80 + gen.nextFloat() * 40;
		// Draws again until a different room of the eight comes up, so the pet always walks
		// somewhere new.
		while (targetRoom == room) {
			targetRoom = gen.nextInt(8);
		}
	}

	void draw(float tween) {
		if (skin != -1) {
			skel.getColor().a = alpha;

			skel.setX(petX + tween);
			skel.setY(petY);

			state.update(delta);
			state.apply(skel);
			skel.updateWorldTransform();

			g.sr.draw(b, skel);
		}
	}

	boolean idleAnimation() {
		boolean b = false;
		for (int i = 0; i < idleAnimations.length; i++) {
			if (anim(idleAnimations[i])) {
				b = true;
				break;
			}
		}

		return b;
	}

	void poke() {
		if (idleAnimation()) {
			state.setAnimation(0, "poked_" + gen.nextInt(2), false);
			addIdle();
		}
	}

	void setSize(float f) {
		skel.findBone("Root").setScaleX(f);
		skel.findBone("Root").setScaleY(f);
	}

	void setSkin(int skinNumber) {
		skin = skinNumber;
		if (skin != -1) {
			skel.setSkin("pet_" + skin);
		}
	}

	void setToCurrentRoom() {
		state.setAnimation(0, "idle_" + gen.nextInt(3), true);

		alpha = 1;
		room = g.room;
		targetRoom = g.room;
		petX = 360;
		petY = 250;
	}

	void update(float delta) {
		this.delta = delta;

		specialT -= delta;
		// Timed events fire only during an idle loop; otherwise the timer stays negative and fires
		// on the first idle frame.
		if (specialT < 0 && idleAnimation()) {
			specialT = 10 + gen.nextFloat() * 20;
			state.setAnimation(0, "special_" + gen.nextInt(2), false);
			addIdle();
		}

		sleepT -= delta;
		if (sleepT < 0 && idleAnimation()) {
			sleepT = 30 + gen.nextFloat() * 60;
			state.setAnimation(0, "sleep", false);
			addIdle();
		}

		changeRoomT -= delta;
		if (changeRoomT < 0 && !g.shop.active)
			changeRoom();

		// Walking out: the pet moves right at 60 units per second and starts fading once past x
		// 412, about 0.87 s after leaving 360. After the one-second fade it switches rooms and
		// reappears at x -100.
		if (targetRoom != room) {
			petX += delta * 60;
			if (petX <= 412)
				return;

			alpha -= delta;
			if (alpha > 0)
				return;

			room = targetRoom;
			petX = -100;
		} else {
			if (alpha < 1) {
				alpha += delta;
				if (alpha > 1)
					alpha = 1;
			}
			// Walking in from -100 to 360 takes about 7.7 s, then the pet settles on a random idle
			// loop.
			if (petX < 360) {
				petX += delta * 60;
				if (petX < 360)
					return;
				state.setAnimation(0, "idle_" + gen.nextInt(3), true);
				petX = 360;
			}
		}
	}
}
