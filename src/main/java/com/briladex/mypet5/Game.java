/*
 * Runs the main pet screen: the room shown, coins, level and experience, settings toggles, and the
 * fades between screens. The constructor reads saved preferences, and postConstruct must then
 * create moy, shop, furniture and the level-up skeleton before update or draw is called. Each
 * frame, update copies the touch point from main, advances timers and the alpha fades, and then
 * sends a tap to the rate prompt, the mini game, or the room screen (shop, settings, stat bars,
 * arrows, room objects). A room switch takes two steps: changeRoom arms a slide, and updateAlpha
 * calls setRoom when the slide finishes. draw reads the same alpha values to place both rooms and
 * the overlays.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.Random;

public class Game {
	
	/**
	 * COIN_CD is the number of seconds each coin animation frame is held in updateCoin.
	 */
	protected static final float COIN_CD = 0.08f,
			AD_CD = 0f, RETURN_SPEED = 0f;
	
	SpriteBatch batch;
	
	Main main;
	Assets a;
	Moy moy;
	Pet pet;
	Shop shop;
	RoomGarden garden;
	Language lang;
	StatusBars stats;
	Communicator com;
	AnimationState dingState;
	SkeletonRenderer sr;
	Preferences prefs;
	Skeleton dingSkel;
	
	GameHandler miniGame;
	RoomHandler miniRoom;
	
	RoomVisit rv;
	RoomCooking rc;
	RoomToys rt;
	RoomMedicine rm;
	RoomBurger rb;
	RoomMine rmine;
	RoomArcade ra;
	
	
	/**
	 * targetExperience is the experience needed for the next level. A new game starts at 500, and
	 * addCoins raises it by 180 on every level-up. A saved game replaces it with the stored value.
	 */
	float adTimer = 40f, delta, targetExperience = 500;
	
	boolean soundOn, showShare, musicOn, notificationsOn, rated;
	
	/**
	 * The twelve flags are persisted under the keys tutorialCompleted0 to tutorialCompleted11.
	 * interractRoom sets index 7 when the sponge is picked up.
	 */
	boolean[] tutorialCompleted = new boolean[12];
	
	String name = "";
	
	Random gen = new Random();
	
	/**
	 * x and y hold this frame's touch point, copied from main in update; every bound test in this
	 * class uses them. displayExperience trails experience so that the bar fill grows gradually.
	 */
	float experience, x, y, displayExperience;
	
	public static boolean debug = true;
	
	
	//anims
	float[] alpha = new float[] {0, 0, 1, 0, 0};
	/**
	 * All three arrays are indexed by T_ROOM, T_MINI, A_ARROWS, A_SHOPPING and A_SETTINGS. Each
	 * alpha moves toward its target at alphaSpeed per second. For example, the room slide at 1.5
	 * per second lasts about 0.67 s. The arrows start fully visible, so taps are accepted from the
	 * first frame.
	 */
	float[] targetAlpha = new float [] {0, 0, 1, 0, 0};
	float[] alphaSpeed = new float[] {1.5f, 1.5f, 2f, 2f, 2f};
	boolean changingRoom, tweenRoomRight;
	
	/**
	 * room is the room in place, while nextRoom is the target of the pending slide. coinF cycles
	 * through coin frames 0 to 9.
	 */
	int level, room, coins, coinF, nextRoom;
	
	static final int T_ROOM = 0, T_MINI = 1, A_ARROWS = 2, // anim
				A_SHOPPING = 3, A_SETTINGS = 4;
				
	// Settings
	Circle shopBound = new Circle(435, 500, 40),
	settingsBound = new Circle(435, 420, 40),
	closeSettingsCirc = new Circle(387, 555, 40),
	promptAccept = new Circle(331, 261, 50),
	promptDeny = new Circle(143, 261, 40),
	soundCirc = new Circle(157, 464, 35),
	musicCirc = new Circle(320, 461, 35),
	notificationsCirc = new Circle(240, 465, 35),
	rateCirc = new Circle(307, 334, 40),
	fbCirc = new Circle(169, 335, 40),
	nameCirc = new Circle(132, 232, 40),
	
	// cooking
	pizzaCirc = new Circle(173, 180, 60);
	Rectangle burgerEatRect = new Rectangle(269, 156, 98, 83);
	
	Circle nextRoomCirc = new Circle(428, 181, 35),
	prevRoomCirc = new Circle(46, 181, 35);
	
	Rectangle moyBound = new Rectangle(168, 241, 140, 173);
	
	Circle petCircle = new Circle(360, 254, 30),
	hatchCirc = new Circle(402, 293, 55),
	spongeCirc = new Circle(52, 257, 45),
	phoneCirc = new Circle(70, 270, 45);
	
	/**
	 * visitRect and gardenDoorRect cover the same area, but they are tested in different rooms (0
	 * and 5), so they never compete.
	 */
	Rectangle visitRect = new Rectangle(41, 350, 130, 162),
	toothbrushRect = new Rectangle(402, 230, 55, 129),
	toiletRect = new Rectangle(34, 279, 115, 170),
	lampRect = new Rectangle(23, 292, 99, 156),
	fridgeRect = new Rectangle(22, 289, 145, 207),
	toyBoxRect = new Rectangle(334, 265, 131, 115),
	alchTableRect = new Rectangle(13, 335, 190, 117),
	weightsRect = new Rectangle(7, 287, 131, 182),
	gardenDoorRect = new Rectangle(41, 350, 130, 162),
	arcadeRect = new Rectangle(11, 275, 147, 206),
	burgerRect = new Rectangle(330, 263, 147, 123),
	
	// stats
	statRect[] = new Rectangle[8];
	
	boolean settings, dreaming, loadingGame, 
			loadingShop;
	
	Furniture furniture;
	
	Bone pupils;

	int futureRoom;
	float coinT;
	Array<Coin> coinArray = new Array<Coin>();
	
	boolean showRatePrompt;
	
	/**
	 * The room helpers are built before load() because load writes rc.pizzaSize, calls
	 * rb.loadBurger and sets ra.tutorial.
	 */
	Game(Main main_) {
		
		main = main_;
		a = main.a;
		batch = main.batch;
		com = main.com;
		prefs = main.prefs;
		lang = main.lang;
		sr = new SkeletonRenderer();
		
		rc = new RoomCooking(this);
		stats = new StatusBars(this);
		rt = new RoomToys(this);
		rm = new RoomMedicine(this);
		rb = new RoomBurger(this);
		rmine = new RoomMine(this);
		ra = new RoomArcade(this);
		
		// Bars 0–3 form the top row and bars 4–7 the bottom row. Each index is also the room
		// number that statBarsTouched passes to changeRoom.
		statRect[0] = new Rectangle(18, 549, 95, 99);
		statRect[1] = new Rectangle(133, 549, 95, 99);
		statRect[2] = new Rectangle(248, 549, 95, 99);
		statRect[3] = new Rectangle(363, 549, 95, 99);
		statRect[4] = new Rectangle(18, 16, 95, 99);
		statRect[5] = new Rectangle(133, 16, 95, 99);
		statRect[6] = new Rectangle(248, 16, 95, 99);
		statRect[7] = new Rectangle(363, 16, 95, 99);
		
		load();
	}
	
	/**
	 * The prompt returns at once, and the listener runs later when the user confirms. The current
	 * name is offered as the default text, and cancelling leaves it unchanged.
	 */
	public void setName(boolean start) {
		Gdx.input.getTextInput(new Input.TextInputListener() {
			@Override
			public void input(String text) {
				// At most 8 characters are kept, as the prompt says.
				name = text.length() > 8 ? text.substring(0, 8) : text;
				// The name is flushed immediately rather than waiting for save(). For example, the
				// text abcdefghij is stored as abcdefgh.
				prefs.putString("name", name);
				prefs.flush();
			}
			@Override
			public void canceled() {}
		}, lang.name_pet, name, "");
	}
	
	/**
	 * When exp is true, experience grows by twice the coins, so addCoins(30, true) adds 60. At
	 * most one level is gained per call, and any surplus is dropped. For example, 490 + 60 = 550
	 * reaches 500, so the level rises, experience becomes 0 and the target becomes 680. dingState
	 * must already exist, so postConstruct has to run first.
	 */
	void addCoins(int crd, boolean exp) {
		coins += crd;
		
		if (exp) {
			experience += crd * 2f;
		}
		
		if (experience >= targetExperience) {
			level ++;
			dingState.setAnimation(0, "animation", false);
			// The pet's level-up animation is skipped while the bouncy or planets arcade game is
			// running, and when moy refuses a new animation.
			if (moy.canPerformAnimation() && miniGame != ra.bouncy && miniGame != ra.planets) {
				moy.setAnimation("lvl_up", false);
				moy.addIdle();
			}
			
			displayExperience = 0;
			experience = 0;
			targetExperience += 180;
		}
	}
	
	/**
	 * A request for the current room does nothing. Otherwise 8 wraps to 0 and -1 wraps to 7, so
	 * the arrows cycle through all eight rooms. Every change raises the rate prompt once the level
	 * is above 4 and rating has not been handled.
	 */
	void changeRoom(int room_) {
		
		int LAST_ROOM = 7;
		
		if (room_ != room) {
			nextRoom = room_;
			if (nextRoom > LAST_ROOM) nextRoom = 0;
			if (nextRoom < 0) nextRoom = LAST_ROOM;
			
			showInterstitial();
			
			if (level > 4 && !rated) {
				showRatePrompt = true;
			}
			// The direction uses the requested value before wrapping. Going from room 7 to 8,
			// which wraps to 0, still slides right.
			tweenRoomRight = room_ > room;
			targetAlpha[T_ROOM] = 1;
			changingRoom = true;
			stats.pulseDeg = 0;
			playSound(a.changeRoomS, 0.20f);
		}
	}

	/**
	 * Bounce-out easing of p over duration d, from 0 at p = 0 to 1 at p = d. At p = d the last
	 * branch gives 7.5625 × 0.04545² + 0.984375 = 1.0.
	 */
	final float computeBounce (float p, float d) {
		float n1 = 7.5625f;
		float rv;
		p /= d;
		if (p < (1 / 2.75f)) 
			rv = n1 * p * p;
		 else if (p < (2 / 2.75f)) {
			p -= (1.5f / 2.75f);
			rv = n1 * p * p + 0.75f;
		} else if (p < (2.5f / 2.75f)) {
			p -= (2.25f / 2.75f);
			rv = n1 * p * p + 0.9375f;
		} else {
			p -= (2.625f / 2.75f);
			rv = n1 * p * p + 0.984375f;
		}
		return rv;
	}
	
	/**
	 * Back-out easing: it returns 0 at p = 0 and 1 at p = d, overshooting past 1 in between.
	 */
	final float computeBack (float p, float d) {
		float s = 1.70158f;
	  	float bckPer =  (p / d) - 1;
	  	return bckPer* bckPer * ((s +1) * bckPer + s) + 1;
	}  
	
	/**
	 * Quintic ease-out on p from 0 to 1. For example, p = 0.5 gives 1 − 0.03125 = 0.96875, so most
	 * of the motion happens early.
	 */
	final float computeQuint(float p) {
	  	return (p - 1) * (p - 1) * (p - 1) * (p - 1) * (p - 1) + 1;
	}
	
	
	/**
	 * The room screen is drawn only when no mini game runs and the mini room has not fully covered
	 * the screen. Otherwise the mini game and mini room draw themselves.
	 */
	void draw() {		
		if (miniGame == null && alpha[T_MINI] != 1) {
			// At alpha 0.5 the ease gives 0.96875, so roomShift is −465. Sliding right, the old
			// room sits at −465 and the new one at 480 − 465 = 15. Sliding left, the old room sits
			// at +465 and the new one at −15.
			float roomShift = -480 * computeQuint(alpha[T_ROOM]);
			
			if (!tweenRoomRight) {
				roomShift *= -1;
			}
			
			float shift = 480 + roomShift;
			
			if (!tweenRoomRight) shift = roomShift - 480;
			
			batch.begin();
			// The solid floor and wall fills are drawn with blending off. Blending is turned back
			// on before any textured sprite is drawn.
			batch.disableBlending();
						
			batch.setColor(Colors.FLOOR_COLORS[room][0], Colors.FLOOR_COLORS[room][1], Colors.FLOOR_COLORS[room][2], 1);  
			batch.draw(a.whiteR, roomShift, 0, 480, 350);

			batch.setColor(Colors.WALL_COLORS[room][0], Colors.WALL_COLORS[room][1], Colors.WALL_COLORS[room][2], 1); 
			batch.draw(a.whiteR, roomShift, 350, 480, 450);
			
			if (changingRoom) {
				batch.setColor(Colors.FLOOR_COLORS[nextRoom][0], Colors.FLOOR_COLORS[nextRoom][1], Colors.FLOOR_COLORS[nextRoom][2], 1);  
				batch.draw(a.whiteR, shift, 0, 480, 350);
				
				batch.setColor(Colors.WALL_COLORS[nextRoom][0], Colors.WALL_COLORS[nextRoom][1], Colors.WALL_COLORS[nextRoom][2], 1);  
				batch.draw(a.whiteR, shift, 350, 480, 450);
			}
			
			batch.setColor(1, 1, 1, 1);
			
			batch.enableBlending(); 
			
			
			batch.draw(a.floorShadowR, 0, 0, 480, a.h(a.floorShadowR));
			
			furniture.draw(roomShift, room);
			if (changingRoom) {
				furniture.draw(shift, nextRoom);
			}
			
			batch.draw(a.expBarR, 0, 657 + 3);
			// The fill width scales with displayExperience / targetExperience; for example, 250 of
			// 500 draws half the width.
			batch.draw(a.expFillR, 0, 657 + 3 + 5, a.w(a.expFillR) * (displayExperience / targetExperience), a.h(a.expFillR));
			batch.draw(a.expStarR, 240 - a.w(a.expStarR) / 2, 668 + 3, a.w(a.expStarR), a.h(a.expStarR));
			a.font.getData().setScale(0.3f);
			a.font.setColor(1, 1, 1, 1);
			a.font.draw(batch, Integer.toString(level), 258, 635 + 59);
						
			// As A_SHOPPING rises, the shop and settings buttons fade out while the close button
			// fades in at the shop button's spot.
			batch.setColor(1, 1, 1, 1 - alpha[A_SHOPPING]);
			batch.draw(a.button_settingsR, 405, 390);
			batch.draw(a.button_shopR, 405, 470);
			batch.setColor(1, 1, 1, alpha[A_SHOPPING]);
			batch.draw(a.button_shop_closeR, 405, 470);
			batch.setColor(1, 1, 1, 1);
			
			drawCoins(0, 0);
			moy.draw(480 / 2, 330, delta);
			furniture.drawInFront(roomShift, room);
			if (changingRoom) {
				furniture.drawInFront(shift, nextRoom);				
			}
			
			stats.draw(0, 0, -1);
			
			if (dreaming) {
				moy.renderDreaming();
			}
			
			if (furniture.phoneActive) {
				furniture.drawPhone(70 + roomShift, 270);
			}
			
			if (moy.sleeping) {
				batch.setColor(1, 1, 1, 0.6f);
				batch.draw(a.blackR, 0, 0, 480, 800);
				batch.setColor(1, 1, 1, 1);
			}
			
			batch.setColor(1, 1, 1, alpha[A_ARROWS]);
			batch.draw(a.arrowRightR, 408, 638 - 493);
			batch.draw(a.arrowLeftR, 22, 638 - 493);
			batch.setColor(1, 1, 1, 1);
			
			if (alpha[A_SETTINGS] > 0) {
				batch.setColor(1, 1, 1, alpha[A_SETTINGS] * 0.4f);
				batch.draw(a.blackR, 0, 0, 480, 800);
				batch.setColor(1, 1, 1, alpha[A_SETTINGS]);
				
				batch.draw(a.settingsR, 240 - a.w(a.settingsR) / 2, 200);
				batch.draw(a.buyDenyR, 355, 494 + 22 + 4);
				
				
				if (soundOn) {
					batch.draw(a.settingIconR[0], 127, 433);
				} else {
					batch.draw(a.settingIconOffR[0], 127, 433);
				}
				
				if (musicOn) {
					batch.draw(a.settingIconR[1], 290, 438);
				} else {
					batch.draw(a.settingIconOffR[1], 290, 438);
				}
				
				if (notificationsOn) {
					batch.draw(a.settingIconR[2], 240 - a.w(a.settingIconR[2]) / 2, 435);
				} else {
					batch.draw(a.settingIconOffR[2], 240 - a.w(a.settingIconR[2]) / 2, 435);
				}
				
				a.font.getData().setScale(0.4f);
				a.font.setColor(1, 1, 1, alpha[A_SETTINGS] * 0.8f);
				a.font.draw(batch, name, 180, 248);
				a.font.setColor(1, 1, 1, 1);
				batch.setColor(1, 1, 1, 1);
			}
			
			shop.draw();
			
			
			if (shop.promptPurchase) {
				shop.drawPromptPurchase();
			}
			
			if (shop.promptShare) {
				batch.draw(a.blackR, 0, 0, 480, 800);
				batch.draw(a.sharePromptR, 245 - a.w(a.sharePromptR) / 2, 485 - 268);
			}
			
			if (showRatePrompt) {
				batch.setColor(1, 1, 1, 0.7f);
				batch.draw(a.blackR, 0, 0, 480, 800);
				batch.setColor(1, 1, 1, 1);
				
				batch.draw(a.ratePromptR, 240 - a.w(a.ratePromptR) / 2, 485 - 265);
			}
			
			// The ding is drawn only while track 0 holds an unfinished entry, which addCoins
			// starts on a level-up.
			if (dingState.getCurrent(0) != null && !dingState.getCurrent(0).isComplete()) {
				drawDingAnim();
			}
			
			// The batch is ended here, so the mini room, the toy and the flying coins draw outside
			// it.
			batch.end();
			if (alpha[T_MINI] > 0 && miniRoom != null) {
				miniRoom.draw();
			}
			
			// The toy is drawn with the current shift in toy room 2, or with the incoming shift
			// while sliding into room 2.
			if (rt.moyToy != null && !shop.active) {
				if (room == 2) { // toyboxroom
					rt.renderMoyToy(roomShift);
				} else if (nextRoom == 2) {
					rt.renderMoyToy(shift);
				}
			}
			renderFlyingCoins();
		} else {
			if (miniGame != null)
				miniGame.draw();
			if (miniRoom != null)
				miniRoom.draw();
			
			renderFlyingCoins();
		}
	}

	/**
	 * The offsets let the coin counter be drawn elsewhere. coinF selects the frame that updateCoin
	 * advances.
	 */
	void drawCoins(float x, float y) {
		batch.draw(a.coinR[coinF],
				 2 + x, 585 - 95 + y, 
				a.w(a.coinR[coinF]), a.h(a.coinR[coinF]));
		a.font.getData().setScale(0.35f);
		a.font.setColor(1,1,1,1);
		a.font.draw(batch, Integer.toString(coins), 58 + x,
				535 + y);
		
	}

	/**
	 * The level-up skeleton advances only when it is drawn, so its timing depends on draw being
	 * called. The steps run in order: update the state, apply it, recompute world transforms, then
	 * render.
	 */
	void drawDingAnim() {
		dingState.update(delta);
		dingState.apply(dingSkel);
		dingSkel.updateWorldTransform();
		sr.draw(batch, dingSkel);
	}
	
	/**
	 * This method is reached only from update, when a tap hit no HUD element. Each case tests just
	 * the objects of the current room.
	 */
	void interractRoom() {
		switch (room) {
		case 0: //livingroom
			if (!furniture.phoneActive) {
				if (phoneCirc.contains(x, y)) {
					furniture.pickUpPhone();
				} else if (visitRect.contains(x, y)) {
					rv.load();
				}
			}
			break;
		case 1: // kitchenroom
			if (fridgeRect.contains(x, y)) {
				rc.load();
			} else if (burgerRect.contains(x, y)) {
				rb.load();
			} else if (pizzaCirc.contains(x, y) && rc.pizzaSize > 0) { // an empty plate has nothing to feed
				rc.movingFood = true;
			} else if (burgerEatRect.contains(x, y) && rb.burgerSize > 0) {
				rb.movingFood = true;
			} 
			break;
		case 2: // toyRoom
			if (arcadeRect.contains(x, y)) {
				ra.load();
			}
			
			// This is a separate if, not an else-if, so the toy box is checked even after the
			// arcade test; the two rectangles do not overlap. A box that is already holding a toy
			// is ignored.
			if (toyBoxRect.contains(x, y) && rt.moyToy == null) {
				rt.load();
			}
			break;
		case 3: //bedroom
			if (lampRect.contains(x, y)) {
				moy.startDreaming();
			} 
			break;
		case 4:
			if (toiletRect.contains(x, y) && !moy.pooping && !furniture.toiletJumping) {
				furniture.toiletJump(true);
			}
			break;
		case 5:
			// While the sponge or the toothbrush is in use, every tap in the bathroom is ignored.
			if (furniture.spongeActive || furniture.brushingTeeth) return;
			if (spongeCirc.contains(x, y)) {
				tutorialCompleted[7] = true;

				furniture.spongeActive = true;

			} else if (toothbrushRect.contains(x, y)) { 
				furniture.startBrushing();
			} else if (gardenDoorRect.contains(x, y)) {
				garden.load();
			}
			break;
		case 6: //gym
			if (weightsRect.contains(x, y)) {
				if (!moy.workingOut) {
					moy.startWorkout();
				}
			} 
			break;
		case 7: //alch room
			if (alchTableRect.contains(x, y)) {
				rm.load();
			} else if (hatchCirc.contains(x, y)) {
				rmine.load();
			}
			break;
		}
	}
	
	
	/**
	 * The soundOn key marks an existing save, because save() always writes it. Keys that are
	 * missing read as false or 0.
	 */
	void load() {
		Preferences prefs = main.prefs;
		
		if (prefs.contains("soundOn")) {
			room = prefs.getInteger("lastRoom");

			name = prefs.getString("name");
			rated = prefs.getBoolean("rated");
			soundOn = prefs.getBoolean("soundOn");
			musicOn = prefs.getBoolean("musicOn");
			notificationsOn = prefs.getBoolean("notificationsOn");
			
			level = prefs.getInteger("level");
			
			coins = prefs.getInteger("coins");
			experience = prefs.getFloat("experience");
			
			displayExperience = experience;
			
			targetExperience = prefs.getFloat("targetExperience");
			
			rc.pizzaSize = prefs.getInteger("pizzaSize");
			
			rb.loadBurger();
			
			if (!prefs.contains("arcadeTutorial")) {
				ra.tutorial = true;
			}
			
			for (int i = 0; i < tutorialCompleted.length; i++) {
				tutorialCompleted[i] = prefs.getBoolean("tutorialCompleted" + i);
			}

			// Saves that still use the older tutorial keys invert those flags once, for example
			// tutorial3 = true becomes tutorialCompleted[3] = false. The next save() writes the
			// newer keys.
			if (prefs.contains("tutorial0") && !prefs.contains("tutorialCompleted0")) {
				for (int i =0; i < tutorialCompleted.length; i++) {
					tutorialCompleted[i] = !prefs.getBoolean("tutorial" + i);
				}
			}
			
		} else { // new game
			soundOn =  musicOn = notificationsOn = true;
			
			coins = 200;
			level = 1;
			
			ra.tutorial = true;
			
			// A new game normally starts with 200 coins at level 1. With debug set, it starts with
			// 200000 coins at level 25 instead.
			if (debug) {
				coins = 200000;
				level = 25;
			}
			
		}
		
		
			
	}
	
	/**
	 * Only soundOn gates effects here; musicOn is not read.
	 */
	void playSound(Sound s, float vol) {
		if (soundOn) {
			s.play(vol);
		}
	}
	
	/**
	 * moy is created before Shop, which receives it. The level-up skeleton is placed at (240,
	 * 675), beside the experience star.
	 */
	void postConstruct() {
		moy = new Moy(this);
		pet = new Pet(this);
		shop = new Shop(this, moy);
		rv = new RoomVisit(this);
		furniture = new Furniture(this);
		garden = new RoomGarden(this);
		garden.loadData();
		rt.reset();
		ra.postConstruct();
		
		dingSkel = new Skeleton(a.moy_lvl_upData);
		dingSkel.setX(240);
		dingSkel.setY(675);
		dingState = new AnimationState(new AnimationStateData(a.moy_lvl_upData));
	}
	
	/**
	 * The loop runs backward so that removeIndex does not skip the next coin. A coin is dropped
	 * once its alpha reaches 0. The method opens its own batch, so it must be called outside an
	 * open batch.
	 */
	void renderFlyingCoins() {
		batch.begin();
		for (int i = coinArray.size - 1; i >= 0; i--) {
			Coin coin = coinArray.get(i);
			coin.update(delta);
			
			if (coin.alpha <= 0) {
				coinArray.removeIndex(i);
			}
		}
		batch.end();
	}
	
	/**
	 * This method writes the keys that load reads, including soundOn, which marks the save as
	 * existing.
	 */
	void save() {
		Preferences prefs = main.prefs;
		prefs.putBoolean("soundOn", soundOn);
		prefs.putFloat("experience", experience);
		prefs.putString("name", name);
		prefs.putBoolean("rated", rated);
		
		prefs.putInteger("level", level);
		
		prefs.putInteger("coins", coins);
		prefs.putFloat("targetExperience", targetExperience);
		prefs.putBoolean("musicOn", musicOn);
		prefs.putBoolean("notificationsOn", notificationsOn);
		prefs.putInteger("lastRoom", room);
		
		prefs.putInteger("pizzaSize", rc.pizzaSize);
		
		for (int i = 0; i < tutorialCompleted.length; i++) {
			prefs.putBoolean("tutorialCompleted" + i, tutorialCompleted[i]);
		}
		
		rb.saveBurger();
	}
	
	/**
	 * Only updateAlpha calls this, when the slide finishes. Resetting alpha to 0 makes quint(0) =
	 * 0, so the new room is drawn unshifted. The toilet is reset when leaving room 4.
	 */
	void setRoom() {
		if (room == 4) {
			furniture.resetToilet(); // close toilet when leaving
		}
		room = nextRoom;
		changingRoom = false;
		alpha[T_ROOM] = 0;
		targetAlpha[T_ROOM] = 0;
	}
	
	/**
	 * The check fires only while adTimer is below AD_CD. Each time it does, the timer is set back
	 * to 140 and an interstitial is requested.
	 */
	void showInterstitial() {
		if (adTimer < AD_CD) {
			adTimer = 140;
			main.com.showInterstitial();
		}
	}
	
	/**
	 * A tap on the bar of the current room still returns true, so the tap is consumed even though
	 * changeRoom ignores it.
	 */
	boolean statBarsTouched() {
		for (int i =0; i < 8; i++) {
			if (statRect[i].contains(x, y)) {
				changeRoom(i);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * These updates run every frame, whichever screen is active. Only one branch below takes
	 * input: the rate prompt blocks everything else. The room screen runs only when the mini fade
	 * is fully out, and the mini room only when it is fully in; in between, neither takes input.
	 */
	void update(float delta_) {
		delta = delta_;
		x = main.x;
		y = main.y;

		garden.updateAlways(delta_);
		updateCoin();
		stats.update(delta_);
		furniture.update(delta_);
		// The food glides back by this frame's delta even while its room is closed.
		rc.delta = rb.delta = delta;
		rc.moveFood(x, y);
		rb.moveFood(x, y);
		
		updateAlpha();
		
		if (showRatePrompt) {
			updateRatePrompt();
		} else if (miniGame != null) {
			miniGame.update(delta_);
		} else if (alpha[T_MINI] <= 0) {
			
			if (shop.active) {
				shop.update(delta_);
			}
			
			// The displayed experience rises at 80 per second, for example from 0 to 160 in 2 s,
			// and is clamped at the real value.
			if (displayExperience < experience) {
				displayExperience += 80 * delta;
				if (displayExperience > experience) {
					displayExperience = experience;
				}
			}
			
			if (Gdx.input.isKeyPressed(Input.Keys.BACK) && main.inputDelay < 0) {
				// Setting inputDelay to 1 stops a held back key from triggering exit again while
				// main's delay is still running.
				main.inputDelay = 1;
				main.com.exitapp();
			}
			
			moy.update(delta_);
			pet.update(delta_);
			
			if (furniture.brushingTeeth && main.justTouched && toothbrushRect.contains(x, y)) {
				furniture.stopBrushing();
			}
			
			if (settings) {
				updateSettings();
			}
			
			// Taps are ignored during a slide and until the arrows are at least 0.95 visible,
			// which means shop and settings have faded out. Tests run in priority order, and the
			// room objects come last.
			if (main.justTouched && !changingRoom && !(alpha[A_ARROWS] < 0.95f)) { 
				if (shopBound.contains(x, y) ) {			
					shop.active = true;
					targetAlpha[A_ARROWS] = 0;
					targetAlpha[A_SHOPPING] = 1;
					shop.setOrig(true);
				} else if (settingsBound.contains(x, y)) {
					settings = true;
					targetAlpha[A_ARROWS] = 0;
					targetAlpha[A_SETTINGS] = 1;
				} else if (statBarsTouched()) {
					// room already changed by the touched stat bar
				} else if (moyBound.contains(x, y)) {
					moy.poke();
				} else if (pet.skin > -1 && petCircle.contains(x, y)) {
					pet.poke();
				} else if (nextRoomCirc.contains(x, y)) {
					changeRoom(room + 1);
				} else if (prevRoomCirc.contains(x, y)) {
					changeRoom(room - 1);				
				} else {
					interractRoom();
				}
			}


		} else if (alpha[T_MINI] == 1) {
			miniRoom.update(delta_);
		}
	}
	
	/**
	 * A value that passes its target is clamped, and on that frame a hook may run. When T_ROOM
	 * rises to its target, setRoom is called. When T_MINI falls to its target, the mini room is
	 * disposed.
	 */
	void updateAlpha() { //alpha updating
		for (int i = 0; i < alpha.length; i++) {
			if (alpha[i] < targetAlpha[i]) {
				alpha[i] += delta * alphaSpeed[i];
				if (alpha[i] > targetAlpha[i]) {
					alpha[i] = targetAlpha[i];
					if (i == T_ROOM) {
						setRoom();
					}
				}
			} else if (alpha[i] > targetAlpha[i]) {
				alpha[i] -= delta * alphaSpeed[i];
				if (alpha[i] < targetAlpha[i]) {
					alpha[i] = targetAlpha[i];
					if (i == T_MINI && miniRoom != null) {
						miniRoom.dispose();
					}
				}
			}
		}
	}

	/**
	 * The leftover time is dropped on each step, so ten frames take at least 0.8 s.
	 */
	void updateCoin() {
		coinT += delta;
		if (coinT >= COIN_CD) {
			coinT = 0;
			coinF ++;
			if (coinF > 9) {
				coinF = 0;
			}
		}
	}

	/**
	 * Both buttons set rated, so changeRoom never raises the prompt again. Taps elsewhere are
	 * ignored while the prompt stays up.
	 */
	void updateRatePrompt() {
		if (main.justTouched) {
			if (promptAccept.contains(x, y)) {
				rated = true;
				showRatePrompt = false;
				com.openURL("market://details?id=com.briladex.mypet5");
			} else if (promptDeny.contains(x, y)) {
				showRatePrompt = false;
				rated = true;
			}
		}
	}

	/**
	 * Taps count only once the panel is more than 80% visible. At a speed of 2 per second, that
	 * takes 0.4 s after opening. The toggles are persisted only by save().
	 */
	void updateSettings() {
		if (main.justTouched && alpha[A_SETTINGS] > 0.80f) {
			if (closeSettingsCirc.contains(x, y)) {
				targetAlpha[A_SETTINGS] = 0;
				targetAlpha[A_ARROWS] = 1;
				settings = false;
			} else if (soundCirc.contains(x, y)) {
				soundOn = soundOn ? false : true;
			} else if (musicCirc.contains(x, y)) {
				musicOn = musicOn ? false : true;
			} else if (notificationsCirc.contains(x, y)) {
				notificationsOn = notificationsOn ? false : true;
			} else if (rateCirc.contains(x, y)) {
				com.openURL("market://details?id=com.briladex.mypet5");
				rated = true;
			} else if (fbCirc.contains(x, y)) {
				com.showMore();
			} else if (nameCirc.contains(x, y)) {
				setName(false);
			}
		}
	}

}
