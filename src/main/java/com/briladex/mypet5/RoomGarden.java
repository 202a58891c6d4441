/*
 * Runs the garden mini-room, where a looping machine animation fires "spawnItem" events that add
 * water, sun or seed items. The player drags an item onto one of nine flower slots: a seed plants
 * a flower, while water and sun raise its stats until it grows through three ages. An adult flower
 * is marked for sale, and tapping it sells it for coins. Moy walks in and fades in on entry, then
 * walks back and fades out before leave() starts the slide-out. updateAlways must run each frame
 * before update and draw, because it sets the delta they use.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;

import java.util.Random;

public class RoomGarden extends RoomHandler{
	
	/**
	 * Type codes shared by Nourish.type and Flower.increaseStat; a new item first rolls 0 or 1 and
	 * may then become SEED.
	 */
	static final int WATER = 0;
	static final int SUN = 1;
	static final int SEED = 2;
	
	Game g;
	Assets a;
	SpriteBatch b;
	BirdHandler birds;
	/**
	 * delta is written only by updateAlways; update, draw and the inner classes all read it.
	 */
	float tween, x, y, delta;
	boolean active, justTouched, isTouched, entering;
	ShapeRenderer shapeRenderer;
	Skeleton machineSkel;
	AnimationState machineState;
	Circle exitCirc = new Circle(37, 634, 40);
	boolean moyEmerged;
	float moyY, moyX, moyAlpha;
	Rectangle doorRect = new Rectangle(223, 531, 97, 153);
	Random gen = new Random();
	AnimationState lvlState[] = new AnimationState[3];
	Skeleton lvlSkel[] = new Skeleton[3];
	Array<Flower> flowers = new Array<Flower>();
	Array<Nourish> nourish = new Array<Nourish>();
	Nourish activeNourish;
	
	Circle flowerSlot[] = new Circle[9];

	RoomGarden(final Game g){
		this.g = g;
		a = g.a;
		b = g.batch;
		birds = new BirdHandler(g, 50, 650, 3, BirdHandler.OUTDOORS);
		shapeRenderer = new ShapeRenderer();
		
		// Builds a 3x3 grid with radius-60 slots; for example i=0 gives (91,336), i=3 wraps to
		// (91,218) and i=8 gives (389,100).
		for (int i = 0, x = 0, y = 0; i < 9; i++){
			flowerSlot[i] = new Circle(91 + (x * 149), 336 - (y * 118), 60);
			x++;
			if (x % 3 == 0){
				x = 0;
				y++;
			}
			
		}
		
		machineSkel = new Skeleton(a.garden_machineData);
		machineState = new AnimationState(new AnimationStateData(a.garden_machineData));
		machineState.setAnimation(0, "animation", true);
		// Items appear only on the animation's "spawnItem" event, so the spawn rate follows
		// machineState, which advances only in updateAlways.
		machineState.addListener(new AnimationState.AnimationStateListener() {

			@Override
			public void start(int instance) {
			}

			@Override
			public void complete(int instance, int loopCount) {		
			}

			@Override
			public void event(int instance, Event event) {
				if (event.getData().getName().equals("spawnItem"))
					spawnItem();
			}

			@Override
			public void end(int track) {
			}
		});
		
		
		// A pool of three level-up effects; createLvlAnim takes the first idle one, so at most
		// three can play at once.
		for (int i = 0; i < 3; i++){
			lvlSkel[i] = new Skeleton(a.garden_lvl_upData);
			lvlState[i] = new AnimationState(new AnimationStateData(a.garden_lvl_upData));
		}
	}

	@Override
	public void load() {
		g.miniRoom = this;
		g.moy.setIdle();
		g.targetAlpha[Game.T_MINI] = 1f;
		a.loadRoom(2);
		active = true;
		birds.load();
		g.playSound(a.garden_doorS, 1);
		reset();
		
		
	}

	@Override
	public void update(float dt) {
		isTouched = Gdx.input.isTouched();
		justTouched = g.main.justTouched;
		x = g.main.x;
		y = g.main.y;
		
		if (Gdx.input.isKeyPressed(Keys.BACK))
			prepareToLeave();
		
		// moyEmerged is cleared by reset(), so Moy shrinks to half size once per visit; leave()
		// restores full size.
		if (!moyEmerged){
			moyEmerged = true;
			g.moy.setSize(.5f);
		}
		
		
		g.moy.updateEyes(x, y);
		birds.update(delta);
		
		manageNourish();
		
		updateMoyMoving();
		
		for (Flower f : flowers){
			f.update();
		}
		
		if (Gdx.input.justTouched()){
			if (exitCirc.contains(x, y) || doorRect.contains(x, y)){
				prepareToLeave();
			}
			
			// Each fresh tap also sells any for-sale flower in the slot under the finger.
			removeOldFlowers();
		}
		
	}

	/**
	 * Scans in reverse so that removeIndex does not skip the element that shifts into the freed
	 * index.
	 */
	void manageNourish() {
		// remove completed nourish
		for (int i = nourish.size - 1; i >= 0; i--){
			if (nourish.get(i).completed()){
				nourish.removeIndex(i);
			}
		}
		
		// pick up touched nourish
		if (justTouched){
			// Scans from the end, so the most recently added item under the finger is picked when
			// several overlap.
			for (int i = nourish.size - 1; i >= 0; i--){
				Nourish n = nourish.get(i);
				if (!n.consumed && n.bounds.contains(x, y)){
					activeNourish = n;
					break;
				}
			}
		}
		
		// add nourish to flower
		if (activeNourish != null){
			if (!isTouched){
				for (int i = 0; i < 9; i ++){
					if (flowerSlot[i].contains(activeNourish.pos.x, activeNourish.pos.y)){
						addItemToFlowerSlot(activeNourish.type, i);
						break;
					}
				}
				// An item released outside every slot is cleared here, so updateMovement glides it
				// back to its resting spot.
				activeNourish = null;
			}else{
				activeNourish.pos.x = x;
				activeNourish.pos.y = y;
				
			}
		
		}
		
	}

	
	
	/**
	 * Runs only while the room is fully shown. On entry Moy fades in over about a second, then
	 * walks to (215,518). On leaving, Moy walks back to (270,567) and fades out before leave()
	 * runs. For example, the 55 units from x=270 to the door take about 0.92 s at 60 per second.
	 */
	void updateMoyMoving() {
		int doorX = 215;
		int restX = 270, restY = 567;
		if (g.alpha[Game.T_MINI] == 1){
			if (entering){
				if (moyAlpha < 1){
					moyAlpha += delta;
					if (moyAlpha >= 1){
						g.moy.setAnimation("garden_walk", true);
						moyAlpha = 1;
					}
				}
				if (moyAlpha == 1){
					if (moyY > 518){
						moyY -= delta * 50;
						if (moyY < 518)
							moyY = 518;
					}
					if (moyX > doorX){
						moyX -= delta * 60;
						if (moyX <= doorX){
							moyX = doorX;
							g.moy.setIdle();
						}
					}
				}

			}
			else{	
				if (moyX < restX){
					moyX += delta * 60;
					if (moyX > restX)
						moyX = restX;
				}
				if (moyY < restY){
					moyY += delta * 50;
					if (moyY > restY)
						moyY = restY;
				}
				
				if (moyY == restY){
					if (moyAlpha > 0){
						moyAlpha -= delta;
						// Testing !(moyAlpha > 0) catches both reaching exactly zero and
						// overshooting below it.
						if (! (moyAlpha > 0)){
							moyAlpha = 0;
							leave();
						}
					} else
						// Left before Moy faded in, so there is nothing to fade out.
						leave();
				}
			}

		}
		
	}

	/**
	 * If several flowers share the slot, the last one wins. Water and sun are consumed only when a
	 * flower is there; otherwise the item is released and glides back. A seed is consumed even on
	 * an occupied slot, so it is used up without planting.
	 */
	void addItemToFlowerSlot(int type, int slot){		
		Flower gotFlower = null;
		float sfxVolume = .6f;
		for (Flower f : flowers){
			if (f.slot == slot)
				gotFlower = f;
		}
		
		
		switch (type){
		case WATER:
			if (gotFlower != null){
				gotFlower.increaseStat(WATER);
				g.playSound(a.garden_feedS, sfxVolume);
				activeNourish.consume();
			}
			break;
		case SUN:
			if (gotFlower != null){
				gotFlower.increaseStat(SUN);
				g.playSound(a.garden_feedS, sfxVolume);
				activeNourish.consume();
			}
			break;
		case SEED:
			if (gotFlower == null){
				// A type of -1 makes Flower pick a random skin from 0 to 5, starting at age 0 with
				// no water or sun.
				flowers.add(
						new Flower(-1, 0, 0, 0, slot));
			}
			activeNourish.consume();
			break;
		}
	}
	
	void spawnItem(){
		// Only the sound depends on the room being active and Moy being visible. Items keep
		// accumulating while the room is hidden, because updateAlways keeps advancing the machine.
		if (active && moyAlpha == 1){
			g.playSound(a.garden_spitS, .7f);
		}
		
		nourish.add(new Nourish());
	}
	
	@Override
	void draw() {
		// tween is 480 times one minus the curve value, so a curve value of 0 puts the room 480
		// units to the right, offscreen, and a value of 1 puts it at 0.
		tween = 480 - (g.computeQuint(g.alpha[Game.T_MINI]) * 480);
		
		b.begin();
		b.disableBlending();
		b.draw(a.roomR, tween, 0, 480, 800);
		b.enableBlending();
		if (moyAlpha > 0){
			// Fades Moy through the skeleton colour's alpha; leave() sets it back to 1 for other
			// rooms.
			g.moy.moySkel.getColor().a = moyAlpha;
			g.moy.draw(moyX, moyY, delta);
		}
		
		for (Flower f : flowers){
			f.draw(tween);
		}
		
		machineSkel.setX(405 + tween);
		machineSkel.setY(485);
		
		machineSkel.updateWorldTransform();
		g.sr.draw(b, machineSkel);
		drawLvlUp();
		
		// Items are drawn after the machine and flowers so they appear on top, in the same order
		// that the reverse pickup scan favours.
		for (Nourish n : nourish){
			n.draw();
		}
		
		
		birds.draw(tween);
		b.setColor(1, 1, 1, .7f);
		b.draw(a.buyDenyR, tween + 5, 600);
		b.setColor(1, 1, 1, 1);
		b.end();
	}

	/**
	 * The level-up states are advanced here in draw, and only while a started animation is still
	 * incomplete.
	 */
	void drawLvlUp() {
		for (int i = 0; i < 3; i++){
			if (lvlState[i].getCurrent(0) != null){
				if (!lvlState[i].getCurrent(0).isComplete()){
					lvlState[i].update(delta);
					lvlState[i].apply(lvlSkel[i]);
					lvlSkel[i].updateWorldTransform();
					g.sr.draw(b, lvlSkel[i]);
				}
			}
		}
	}

	@Override
	void dispose() {
		active = false;
		a.loadRoom(-1);
	}
	
	void updateAlways(float d){
		delta = d;
		updateNourish();
		// Pauses the machine, and so spawning, at 10 items. It also pauses while the only item is
		// the seed an empty garden needs. With no flower and no seed it runs, so a seed still comes.
		if (seedCount() == 0 || nourish.size < 10 && !(flowers.size == 0 && nourish.size == 1)){
			machineState.update(delta);
			machineState.apply(machineSkel);
		}
	}

	void updateNourish() {
		for (Nourish n : nourish){
			n.update();
		}
	}
	
	/**
	 * Places Moy at the rest point (270,567) with entering set, so updateMovement first fades Moy
	 * in and walks to the door.
	 */
	void reset() {
		moyEmerged = false;
		moyY = 567;
		moyX = 270;
		entering = true;
	}
	
	/**
	 * Setting the target alpha to 0 starts the slide-out; Moy's size, animation and opacity are
	 * restored for the rooms that follow.
	 */
	private void leave() {
		g.targetAlpha[Game.T_MINI] = 0;
		g.moy.setSize(1);
		g.moy.setIdle();
		g.moy.moySkel.getColor().a = 1;
		g.playSound(a.garden_doorS, 1);
		birds.leave();
	}
	
	
	
	private void prepareToLeave(){
		// The first call flips to leaving and starts the walk. Later calls during the walk do
		// nothing, because entering is false and the walk animation is already playing.
		if (entering || !g.moy.anim("garden_walk")){
			entering = false;
			g.moy.setAnimation("garden_walk", true);		
		}
	}
	

	/**
	 * Holds a skin type from 0 to 5, an age from 0 to 2, water and sun from 0 to 100, and an index
	 * into flowerSlot.
	 */
	class Flower{
		int type, age, water, sun, slot;
		boolean forSale;
		AnimationState state;
		Skeleton skel;
		float displaySun, displayWater, showProgress;
		
		Flower(int t, int a, int w, int s, int slot){
			this.slot = slot;
			type = t;
			age = a;
			water = w;
			sun = s;
			
			if (t == -1){
				type = gen.nextInt(6);
			}
			
			setFlower();
			
			
			// Flowers loaded at adult age are restored as for sale.
			if (age == 2)
				forSale = true;
		}
		
		void setFlower(){
			switch(age){
			case 0:
				skel = new Skeleton(a.flower_babyData);
				skel.setSkin("flower" + type);
				skel.setToSetupPose();
				state = new AnimationState(new AnimationStateData(a.flower_babyData));
				state.setAnimation(0, "animation", true);
				break;
			case 1:
				skel = new Skeleton(a.flower_teenData);
				skel.setSkin("flower" + type);	
				skel.setToSetupPose();
				state = new AnimationState(new AnimationStateData(a.flower_teenData));
				state.setAnimation(0, "animation", true);
				break;
			case 2:
				skel = new Skeleton(a.flower_adultData);
				skel.setSkin("flower" + type);
				skel.setToSetupPose();
				state = new AnimationState(new AnimationStateData(a.flower_adultData));
				state.setAnimation(0, "animation", true);
				break;
			}
		}
		
		/**
		 * Displayed stats climb toward the real ones at 30 per second. showProgress counts down
		 * from the 3 seconds that increaseStat sets.
		 */
		void update(){
			final float speed = 30;
			if (displaySun < sun){
				displaySun += delta * speed;
				if (displaySun > sun)
					displaySun = sun;
			}
			
			if (displayWater < water){
				displayWater += delta * speed;
				if (displayWater > water)
					displayWater = water;
			}

			if (showProgress > 0){
				showProgress -= delta;
			}
		}
		
		void draw(float tween){
			int minus = 40;
			int plus = 20;
			float gapFromT = 10;
			float saleScale = .6f;
			skel.setX(flowerSlot[slot].x + tween);
			skel.setY(flowerSlot[slot].y);
			state.update(delta);
			state.apply(skel);
			skel.updateWorldTransform();
			g.sr.draw(b, skel);
			if (forSale)
				b.draw(a.gardenSaleR, skel.getX() + plus, skel.getY() - 30, 
						a.w(a.gardenSaleR) *saleScale, a.h(a.gardenSaleR) *saleScale);
			else if ((activeNourish != null && activeNourish.type != SEED) || showProgress > 0){
				drawProgressCircle(skel.getX() - minus, skel.getY() - gapFromT, SUN, displaySun, showProgress);
				drawProgressCircle(skel.getX() + minus, skel.getY() - gapFromT, WATER, displayWater, showProgress);
			}
		}
		
		/**
		 * Each feed adds 10, capped at 100. Growth needs both stats at 98 or more: nine feeds
		 * reach 90 and the tenth reaches 100. Both stats then reset to 0.
		 */
		void increaseStat(int w){
			final int growStat = 98;
			final int SIZES = 2;
			final int MAX_STAT = 100;
			
			if (w == WATER){
				this.water += 10;
				if (water > MAX_STAT)
					water = MAX_STAT;
			}
			else{
				this.sun += 10;
				if (sun > MAX_STAT)
					sun = MAX_STAT;
			}
			
			showProgress = 3;
			
			// grow to the next stage once both stats are nearly full
			if (sun >= growStat && water >= growStat && age < SIZES){
				age++;
				this.water = 0;
				this.sun = 0;
				g.playSound(a.garden_growS, .8f);
				displaySun = 0;
				displayWater = 0;
				// Reads the position before setFlower replaces the skeleton.
				createLvlAnim(skel.getX(), skel.getY());
				setFlower();
				if (age == SIZES)
					forSale = true;
			}
			
		}
	}
	
	void createLvlAnim(float x, float y){
		for (int i = 0; i < 3; i++){
			// If all three effects are busy, no level-up animation is shown.
			if (lvlState[i].getCurrent(0) == null || lvlState[i].getCurrent(0).isComplete()){
				lvlSkel[i].setX(x);
				lvlSkel[i].setY(y);
				lvlState[i].setAnimation(0, "animation", false);
				break;
			}
		}
	}
	
	void drawProgressCircle(float x, float y, int stat, float percent, float alpha){
		int radius = 18;
		float diameter = radius * 2;
		int len = 0;
		// showProgress starts at 3, so the meter stays opaque until it drops below 1 and then
		// fades out. Dragging any item forces full opacity.
		if (alpha > 1 || activeNourish != null){
			alpha = 1;
		}
		if (stat == WATER)
			b.setColor(.658824f, .933333f, 1, alpha);
		else
			b.setColor(1, .933333f, .607843f, alpha);
		// fill the circle line by line from the bottom up to the given percentage
		for (int h = 0; (h * 100)/diameter < percent; h++){
			len = (int)Math.sqrt(Math.pow(radius, 2) - Math.pow( radius - h, 2));

			b.draw(a.whiteR, x - len, y - radius + h, len * 2 , 1);
		}

		b.setColor(1, 1, 1, alpha);
		
		if (stat == WATER)
			b.draw(a.gardenWaterR, x - (a.w(a.gardenWaterR)/2f), y - (a.h(a.gardenWaterR)/2f));
		else
			b.draw(a.gardenSunR, x - (a.w(a.gardenSunR)/2f), y - (a.h(a.gardenSunR)/2f));
		
		b.setColor(1, 1, 1, 1);
	}
	
	/**
	 * Keys are indexed by list position. Leftover keys from a larger earlier list are ignored,
	 * because loadData reads only flowerSize entries.
	 */
	void saveData(){
		Preferences prefs = g.main.prefs;
		prefs.putInteger("flowerSize", flowers.size);
		
		for (int i = 0; i < flowers.size; i++){
			prefs.putInteger("flowerAge" + i, flowers.get(i).age);
			prefs.putInteger("flowerType" + i, flowers.get(i).type);
			prefs.putInteger("flowerSlot" + i, flowers.get(i).slot);
			prefs.putInteger("flowerSun" + i, flowers.get(i).sun);
			prefs.putInteger("flowerWater" + i, flowers.get(i).water);
		}
		
	}
	
	void loadData(){
		Preferences prefs = g.main.prefs;
		// libGDX getInteger returns 0 for a missing key, so with no saved data no flowers are
		// created.
		int flowerSize = prefs.getInteger("flowerSize");
		
		for (int i = 0; i < flowerSize; i++){
			flowers.add(new Flower(
					prefs.getInteger("flowerType" + i),
					prefs.getInteger("flowerAge" + i),
					prefs.getInteger("flowerWater" + i),
					prefs.getInteger("flowerSun" + i),
					prefs.getInteger("flowerSlot" + i)
					));
		}
	}
	
	
	/**
	 * Each sold flower pays 100 coins and spawns five coin sprites at its position; non-adult
	 * flowers are left alone.
	 */
	void removeOldFlowers(){
		for (int slot = 0; slot < 9; slot++){
			
			if (flowerSlot[slot].contains(x, y)){
				for (int i2 = flowers.size - 1; i2 >= 0; i2--){
					Flower f = flowers.get(i2);
					if (f.slot == slot && f.forSale){
						g.addCoins(100, true);
						for (int i = 0; i < 5; i++)
							g.coinArray.add(new Coin(g, f.skel.getX(), f.skel.getY()));
						flowers.removeIndex(i2);
					}
				}
				
			}
			
			
		}
	}
	
	
	
	class Nourish{
		int type;
		Skeleton skel;
		AnimationState anim;
		float seedAlpha = 1;
		boolean consumed;
		Vector2 pos_orig = new Vector2();
		Vector2 pos = new Vector2(400, 633);
		boolean movingItem;
		Circle bounds = new Circle();
		
		Nourish(){
			type = gen.nextInt(2);
			
			// Reads as (10% chance && seedCount < 9) || seedCount == 0. This forces a seed when
			// nothing is planted or pending, and otherwise allows seeds while fewer than nine
			// slots are claimed.
			if (gen.nextFloat() < 0.1f && seedCount() < 9|| seedCount() == 0){
				type = SEED;
			}

			// A seed gets no skeleton or animation; draw renders it as a plain texture.
			if (type == SUN){
				skel = new Skeleton(a.garden_sunData);
				anim = new AnimationState(new AnimationStateData(a.garden_sunData));
				anim.setAnimation(0, "animation", true);
			}
			else if (type == WATER){
				skel = new Skeleton(a.garden_waterData);
				anim = new AnimationState(new AnimationStateData(a.garden_waterData));
				anim.setAnimation(0, "animation", true);
			}
			
			// Every item starts at (400,633) and glides to a random resting spot along a row near
			// y=459.
			pos_orig.y = 459 + gen.nextFloat()*5;
			pos_orig.x = 30 + gen.nextFloat() * 420;
			
		}
		
		boolean completed(){
			if (consumed){
				if (seedAlpha == 0)
					return true;

				// seedAlpha also fades for consumed sun and water, so any consumed item is removed
				// within about a second even before "consume" ends.
				if (type != SEED && anim.getCurrent(0).isComplete()
						&& anim.getCurrent(0).getAnimation().getName().equals("consume"))
					return true;

			}
			return false;
		}
		

		void draw(){
			if (type == SEED){
				b.setColor(1, 1, 1, seedAlpha);
				b.draw(a.gardenSeedR, pos.x - (a.w(a.gardenSeedR)/2f) + tween, pos.y - (a.h(a.gardenSeedR)/2f));
				b.setColor(1, 1, 1, 1);
			}
			else{
				skel.setX(pos.x + tween);
				skel.setY(pos.y);
				
				anim.update(delta);
				anim.apply(skel);
				skel.updateWorldTransform();
				g.sr.draw(b, skel);
			}
		}
		
		void update(){
			if (!consumed){
				updateMovement();
			}
			
			// The radius-40 hit circle follows the item so that manageNourish can test touches
			// against it.
			bounds.set(pos.x, pos.y, 40);
			
			if (consumed){
				if (seedAlpha > 0){
					seedAlpha -= delta;
					if (seedAlpha < 0)
						seedAlpha = 0;
				}
			}
		}
		
		void consume(){
			if (type != SEED)
				anim.setAnimation(0, "consume", false);
			consumed = true;
			// Clearing the drag here also ends the drop in manageNourish.
			activeNourish = null;
		}
		
		
		void updateMovement(){
			float speed = 600;
			float distLimit = 15;
			
			// glide back to the resting position unless being dragged
			if (this != activeNourish){
				// Moves at 600 per second, slowing to 50 within 15 units, and stops within 1 unit;
				// an item 300 units away returns in about half a second.
				if (pos.dst(pos_orig) > 1){
					float dx = pos_orig.x - pos.x;
					float dy = pos_orig.y - pos.y;

		
					float len = (float)Math.sqrt((dx * dx) + (dy * dy));

					dx /= len;
					dy /= len;
					
					
					if (pos.dst(pos_orig) < distLimit){
						pos.x += delta * dx * speed / 12;
						pos.y += delta * dy * speed / 12;
					}else{
						pos.x += delta * dx * speed;
						pos.y += delta * dy * speed;
		
					}
				}
			}
		}
		
	}
	
	/**
	 * Counts planted flowers plus pending seeds, which are the slots already taken or about to be
	 * taken.
	 */
	int seedCount(){
		int count = flowers.size;
		for (int i = 0; i < nourish.size; i++){
			if (nourish.get(i).type == SEED)
				count++;
		}
		return count;
	}
	
}
