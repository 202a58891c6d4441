/*
 * Runs the interactive props of each room in a pet game. It draws furniture behind the pet, then
 * foreground items, the pet and tutorial hand guides on top. It also handles a draggable sponge
 * and toothbrush that raise hygiene and spawn soap bubbles, and a toilet that hops between its
 * spot and the pet. A phone's Spine animation events start a voice recording that is played back
 * sped up. update stores the frame delta that the drawing methods later use for their timers, so
 * each frame calls update before the draw methods. While the recording countdown runs, update
 * pauses the toilet, hygiene and social updates.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioDevice;
import com.badlogic.gdx.audio.AudioRecorder;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;

import java.util.Random;
import com.badlogic.gdx.utils.Align;

public class Furniture {

	Game 		  game;
	SpriteBatch   batch;
	Assets		  assets;
	
	Skeleton 	  socialSkel;
	AnimationState	socialState;

	/**
	 * Ids returned by loop() for the scrub and brush sounds; updateHygiene treats -1 as no loop
	 * playing and stores -1 after stopping one.
	 */
	long         brushSound, spongeSound;
	
	Random 		 gen = new Random();
	
	protected static final float RETURN_SPEED = 0f;
	
	//---------------------------------------------------------------------------------------
	// BUBBLE PARTICLES FOR WASHING
	// ------------------------------------
	float        bubbleT;
	/**
	 * Pool of bubble slots kept as parallel arrays indexed by slot; a slot is free when its alpha
	 * is 0 or less.
	 */
	protected static final int   	MAX_BUBBLES = 30;
	/**
	 * bubbleType picks one of three bubble frames, bubbleD is a sway phase in degrees, bubbleS a
	 * scale and bubbleA the alpha that fades each bubble out.
	 */
	int[]				bubbleType 	 	= new int[MAX_BUBBLES];
	float[]             bubbleX 	 	= new float[MAX_BUBBLES],
					 	bubbleY 	 	= new float[MAX_BUBBLES],
					 	bubbleD 	 	= new float[MAX_BUBBLES],
					 	bubbleS 	 	= new float[MAX_BUBBLES],
					 	bubbleA 	 	= new float[MAX_BUBBLES];
	
	//---------------------------------------------------------------------------------------
	// TOOTHBRUSHING ELEMENTS
	// ------------------------------------
	boolean 	 brushingTeeth;
	/**
	 * True while the toothbrush is held; set when a touch lands in toothbrushCirc and cleared when
	 * the touch lifts.
	 */
	boolean 	 toothbrushActive;

	Vector2      sponge;
	/**
	 * Rest position the sponge glides back to after release; draw and drawInFront compare against
	 * it to choose which layer shows the sponge.
	 */
	Vector2      sponge_origin;
	Vector2      toothbrush;
	Vector2      toothbrush_origin;
	
	/**
	 * toothbrushCirc is the grab area; mouthCirc is the scrub target, tested against the touch
	 * point shifted 75 units left to match the brush head.
	 */
	Circle       toothbrushCirc;
	Circle       mouthCirc;
	
	/**
	 * toiletAcc is the vertical speed in units per second; updateToilet subtracts gravity from it
	 * each frame.
	 */
	float		 toiletX, toiletY, toiletAcc;
	boolean      toiletToMoy, toiletJumping, toiletMoyJump;
	/**
	 * Countdown in seconds before recording starts; while it is positive, update does nothing
	 * else.
	 */
	float        recordAudioT;
	/**
	 * Blink timer for the tap hint: it cycles from 0.3 down to 0, and the hint shows while it is
	 * below 0.15.
	 */
	float        poopTapCD;
	/**
	 * Phase angle in degrees for the pulsing hand guides, advanced 200 degrees per second in
	 * drawTutorial.
	 */
	float     	 guideDeg;
	
	float delta;
	
	boolean      displayRack;
	boolean 	 spongeActive;
	boolean 	 phoneActive;
	
	Furniture(Game game){
		toiletX = 30;
		toiletY = 270;
		
		displayRack = true;

		sponge = new Vector2(57,249);
		sponge_origin = new Vector2(sponge.x,sponge.y);
		
		toothbrush = new Vector2(180,190);
		toothbrush_origin = new Vector2(toothbrush.x,toothbrush.y);
		toothbrushCirc = new Circle(290,199,40);
		mouthCirc = new Circle(240,286,30);
		
		this.game = game;
		batch = game.batch;
		assets = game.a;
		
		socialSkel  = new Skeleton(assets.socialData);
		socialState = new AnimationState(new AnimationStateData(assets.socialData));
		socialState.setAnimation(0, "Phone_Idle", true);
		
    	// Ties the phone animation to the call flow: a "call" event arms the recorder and a "done"
    	// event ends the call. Events fire only when socialState.update runs inside drawPhone.
    	socialState.addListener(new AnimationState.AnimationStateListener(){
			@Override
			public void complete(int trackIndex, int loopCount) {
				
			}
			@Override
			public void end(int trackIndex) {
				
			}
			@Override
			public void event(int trackIndex, Event event) {
				if(event.getData().getName().equals("call"))
					startVoiceRecorder();
				if(event.getData().getName().equals("done"))
					endPhoneCall();
			}
			@Override
			public void start(int trackIndex) {
				
			}
    	});
	}
	
	/**
	 * Ends a call whose audio devices could not be opened, running the same hang-up sequence as
	 * the end of recordAudio.
	 */
	void cancelCall(){

		game.playSound(assets.telephoneS, 1);
		socialState.setAnimation(0,"Talking_Active",false);
		// nextInt(5) gives 0 to 4, so the chosen attachments are friend_1 to friend_5 and pupils_1
		// to pupils_5.
		socialSkel.findSlot("Friend").setAttachment(socialSkel.getAttachment("Friend", "friend_" + (1 + gen.nextInt(5))));
		socialSkel.findSlot("Pupil").setAttachment(socialSkel.getAttachment("Pupil", "pupils_" + (1 + gen.nextInt(5))));
		// The queued animations play in order after Talking_Active, finishing in a looping
		// Phone_Idle.
		socialState.addAnimation(0,"Hang_Up",false,0);
		socialState.addAnimation(0, "Phone_Idle", true, 0);
	}
	
	/**
	 * Draws the props that sit behind the pet in the given room (0 to 7); tween is a horizontal
	 * offset added to every x so props slide with room transitions.
	 */
	void draw(float tween, int room){
		
		switch(room){
		case 0:
			batch.draw(assets.coffeDoorR, 35+tween,331);
			drawName(tween);
			break;
		case 1:
			batch.draw(assets.fridgeR,        20+tween, 255);
			batch.draw(assets.burgerTableR, 300+tween, 250);
			break;
		case 2:
			batch.draw(assets.arcadeMachineR,tween-6,265);
			batch.draw(assets.toysR, 310+tween, 245);
			// drawToy uses the target as an index into toyR, so this draws only for a non-negative
			// target.
			if(game.rt.target>-1){
				batch.draw(assets.toyBubbleR,270+tween,400);
				drawToy(tween);
			}
			break;
		case 3:
			batch.draw(assets.bedR,1+tween,190);
			break;
		case 4:
			batch.draw(assets.toiletR,toiletX+tween,toiletY);
			drawName(tween);
			break;
		case 5:
			batch.draw(assets.gardenDoorR,35+tween,331);
			batch.draw(assets.bucketR,10+tween,255);
			// At rest the sponge is drawn here behind the pet at a rounded position; once moved,
			// drawInFront draws it instead, so it appears once per frame.
			if(sponge.dst(sponge_origin)<0.5f)
				batch.draw(assets.spongeR, MathUtils.round(sponge.x-assets.w(assets.spongeR)/2+tween), MathUtils.round(sponge.y-assets.h(assets.spongeR)/2));
			drawName(tween);
			break;
		case 6:
			if(displayRack){
				batch.draw(assets.rackR,25+tween,287);
				batch.draw(assets.weightsR, 4+tween, 394);
				batch.draw(assets.weightsR, 3+tween, 327);
			}
			drawName(tween);
			break;
		case 7:
			batch.draw(assets.alchemyTableR, 10+tween, 290);
			batch.draw(assets.hatchR, 332+tween,270);
			drawName(tween);
			break;
		}
	}
	
	/**
	 * Draws the hand only while tutorial tut is unfinished. Its x and y scales wobble by up to
	 * 0.06 around s, using cos and sin of the same angle so they pulse out of step.
	 */
	void drawHandGuide(int tut, float x, float y, float s){
		if(!game.tutorialCompleted[tut])
			batch.draw(assets.guideHandR,x,y,assets.w(assets.guideHandR)/2,assets.h(assets.guideHandR)/2,
						  assets.w(assets.guideHandR), assets.h(assets.guideHandR), s+MathUtils.cosDeg(guideDeg)*0.06f,s+MathUtils.sinDeg(guideDeg)*0.06f,0);
	}
	
	/**
	 * Draws the foreground: room items, then the pet if it is in this room, then the tutorial
	 * guides, so the guides stay on top of everything.
	 */
	void drawInFront(float tween, int room){
		
		switch(room){
		case 0:
			// socialState advances only when drawPhone runs, so while a call is active the phone
			// animation and its events depend on some other caller of drawPhone.
			if(!phoneActive)
				drawPhone(70+tween,270);
			break;
		case 1:
			batch.draw(assets.pizzaPlateR,100+tween,148);
			batch.draw(assets.pizzaPlateR,264+tween,148,assets.w(assets.pizzaPlateR)*0.8f,assets.h(assets.pizzaPlateR)*0.8f);
			game.rc.drawCompletedPizza(tween);
			game.rb.drawSmallBurger(tween);
			break;
		case 4:
			if(game.moy.pooping){
				batch.draw(assets.poopBkR,  157, 470);
				// The bar width scales with poopProgress, so a progress of 0.5 draws half the bar.
				batch.draw(assets.poopBarR, 157, 475,  assets.w(assets.poopBarR) * game.moy.poopProgress, assets.h(assets.poopBarR));
				batch.draw(assets.poopToiletR,   127, 461);
				batch.draw(assets.poopR,    313,467);
				// The tap hint is shown only near the start; it blinks because the timer is reset
				// to 0.3 once it drops below 0 and is drawn only in its lower half.
				if(game.moy.poopProgress < 0.15f){
					batch.draw(assets.guideHandR, 124, 397,  assets.w(assets.guideHandR)*0.6f,  assets.h(assets.guideHandR)*0.6f);
					if(poopTapCD<0.15f)
						batch.draw(assets.guideTapR, 119, 438,  assets.w(assets.guideTapR)*0.6f,  assets.h(assets.guideTapR)*0.6f);
					poopTapCD-=delta;
					if(poopTapCD<0)
						poopTapCD = 0.3f;
				}
			}
			break;
		case 5:
			batch.draw(assets.glassTopR,400+tween,306);
			// The brush in the glass is hidden while brushing because renderBrushing draws the
			// held brush.
			if(!brushingTeeth)
				batch.draw(assets.toothbrushIdleR,414+tween,230);
			batch.draw(assets.glassR,400+tween,225);
			renderBubbles(tween);
			if(sponge.dst(sponge_origin)>=0.5f)
				batch.draw(assets.spongeR, sponge.x-assets.w(assets.spongeR)/2+tween, sponge.y-assets.h(assets.spongeR)/2);
			if(brushingTeeth)
				renderBrushing();
			break;
		}
		
		
		if(game.pet.room==room)
			game.pet.draw(tween);
		
		drawTutorial(tween,room);
	}
	
	/**
	 * The scale and colour set here stay on the shared font after the call. The name is centred in
	 * a 300-wide box starting at x 90 and wraps if longer.
	 */
	void drawName(float tween){
		// The name sits on the wall above Moy, clear of the shop and settings buttons.
		assets.font.getData().setScale(0.35f);
		assets.font.setColor(1, 1, 1, 1);
		assets.font.draw(batch, game.name, 90 + tween, 535, 300, Align.center, true);
	}
	
	/**
	 * Advances the phone animation by the stored delta, which can fire listener events, then poses
	 * and draws the skeleton. Calling it twice in a frame would advance the animation twice.
	 */
	void drawPhone(float x, float y){
		
		socialSkel.setX(x);
		socialSkel.setY(y);
		socialState.update(delta);
		socialState.apply(socialSkel);
		socialSkel.updateWorldTransform();
		game.sr.draw(batch, socialSkel);
	}
	
	/**
	 * Fits the toy into a 60 by 60 box without enlarging it, using the smaller of the width and
	 * height factors. For example, a 120 by 80 toy gives 0.5 and 0.75, takes 0.5 and draws 60 by
	 * 40 centred on (325+tween, 482).
	 */
	void drawToy(float tween){
		float w = 60, h = 60;
		int i = game.rt.target;
		float s = 1;
		if(assets.w(assets.toyR[i])>w)
			s*=(w/assets.w(assets.toyR[i]));
		float s2 = 1;
		if(assets.h(assets.toyR[i])>h)
			s2*=(h/assets.h(assets.toyR[i]));
		if(s2<s)
			s=s2;
		batch.draw(assets.toyR[i],325+tween-assets.w(assets.toyR[i])/2*s,482-assets.h(assets.toyR[i])/2*s,
				   assets.w(assets.toyR[i])*s, assets.h(assets.toyR[i])*s);
	}
	
	void drawTutorial(float tween, int room){
				
		// This is the only place guideDeg advances, so the hand guides pulse only while
		// drawTutorial runs.
		guideDeg += delta*200;
		switch(room){
		case 0:
			drawHandGuide(0,60+tween,200,0.9f);
			drawHandGuide(11,70+tween,370,0.9f);
			break;
		case 1:
			drawHandGuide(1,70+tween,300,0.9f);
			drawHandGuide(2,380+tween,260,0.9f);
			break;
		case 2:
			drawHandGuide(3,70+tween,300,0.9f);
			drawHandGuide(4,380+tween,230,0.9f);
			break;
		case 3:
			drawHandGuide(5,55+tween,320,0.9f);
			break;
		case 4:
			drawHandGuide(6,80+tween,300,0.9f);
			break;
		case 5:
			if(!game.tutorialCompleted[7]){
				// The sponge hint sweeps x between 0 and 80 while rising 0.3 units per unit of x;
				// at a phase of 90 degrees x is 80, putting the hand at 150+tween, 208.
				float x = 40+MathUtils.sinDeg(guideDeg*0.7f)*40;
				batch.draw(assets.guideHandR,70+tween+x,184+x*0.3f,
						  assets.w(assets.guideHandR)/2,assets.h(assets.guideHandR)/2,
						  assets.w(assets.guideHandR), assets.h(assets.guideHandR),
						  (0.9f+MathUtils.cosDeg(guideDeg*0.7f)*0.06f),(0.9f+MathUtils.sinDeg(guideDeg*0.7f)*0.06f),0);
			}
			drawHandGuide(8,415+tween,210,0.9f);
			break;
		case 6:
			drawHandGuide(9,60+tween,300,0.9f);
			break;
		case 7:
			drawHandGuide(10,80+tween,340,0.9f);
			break;
		}
	}
	
	void endPhoneCall(){
		// Restores the music volume that startVoiceRecorder set to 0 and shows the arrows again.
		game.main.MUSIC_VOLUME = 0.3f;
		phoneActive = false;
		game.targetAlpha[Game.A_ARROWS] = 1;
	}
	
	/**
	 * Hides the arrows and idles the pet, then plays Ringing once followed by a looping Mic.
	 * Events from these animations reach the constructor's listener.
	 */
	void pickUpPhone(){
		
		game.tutorialCompleted[0] = true;
		game.targetAlpha[Game.A_ARROWS] = 0;
		phoneActive = true;
		game.moy.setIdle();
		socialState.setAnimation(0,"Ringing",false);
		socialState.addAnimation(0,"Mic",true,0);
	}
	
	/**
	 * The brush follows the touch at an offset of (-100, -10) while held. Once released it glides
	 * home at 600 units per second, slowing to 60 within 15 units, and stops within 0.5. At 1/60 s
	 * per frame that is 10 units per frame far away and 1 unit near.
	 */
	void renderBrushing(){
		
		if(!toothbrushActive && toothbrushCirc.contains(game.x,game.y))
			toothbrushActive = true;
		if(toothbrushActive && !Gdx.input.isTouched())
			toothbrushActive = false;
		if(toothbrushActive){
			toothbrush.x = game.x - 100;
			toothbrush.y = game.y - 10;
		}
		else {
			if(toothbrush.dst(toothbrush_origin)>0.5f){
				float dx = toothbrush_origin.x-toothbrush.x;
				float dy = toothbrush_origin.y-toothbrush.y;
				// v is above 0.5 here, so the division cannot be by zero.
				float v = (float)Math.sqrt(dx*dx+dy*dy);
				dx/=v;
				dy/=v;
				if(toothbrush.dst(toothbrush_origin)<15){
					toothbrush.x += delta*dx*600/10;
					toothbrush.y += delta*dy*600/10;
				} else {
					toothbrush.x += delta*dx*600;
					toothbrush.y += delta*dy*600;
				}
			}
		}
		batch.draw(assets.toothbrushR, toothbrush.x,toothbrush.y);
	}

	/**
	 * Updates and draws the bubbles in one pass. A live bubble rises 70 times its scale per
	 * second, fades 0.7 per second (about 1.4 s of life) and sways by up to 10 times its scale. A
	 * free slot spawns only when the timer is negative and the sponge is over the pet or the brush
	 * is at the mouth. The timer then resets to 0.05 to 0.1 s, so no more than one bubble spawns
	 * per frame.
	 */
	void renderBubbles(float tween){
		bubbleT-=delta;
		for(int i = 0; i < MAX_BUBBLES; i++){
			if(bubbleA[i]>0){
				batch.setColor(1, 1, 1, bubbleA[i]);
				batch.draw(assets.bubbleR[bubbleType[i]], 
						   bubbleX[i]-assets.w(assets.bubbleR[bubbleType[i]])/2*bubbleS[i]+tween+MathUtils.sinDeg(bubbleD[i])*10*bubbleS[i], 
						   bubbleY[i]-assets.h(assets.bubbleR[bubbleType[i]])/2*bubbleS[i],
						   assets.w(assets.bubbleR[bubbleType[i]])*bubbleS[i], assets.h(assets.bubbleR[bubbleType[i]])*bubbleS[i]);
				// Resets the batch tint so later draws are not faded.
				batch.setColor(1, 1, 1, 1);
				bubbleD[i]+=delta*60;
				bubbleY[i]+=delta*70*bubbleS[i];
				bubbleA[i]-=delta*0.7f;
			} else {
				if(bubbleT<0){
					if((spongeActive && game.moyBound.contains(game.x, game.y)) || (toothbrushActive && mouthCirc.contains(game.x-75,game.y))){
						bubbleT = gen.nextFloat()*0.05f+0.05f;
						if(spongeActive){
							bubbleX[i] = game.x-30+gen.nextFloat()*60;
							bubbleY[i] = game.y;
							// Sponge bubbles spawn within 30 units of the touch at scale 0.5 to 1;
							// brush bubbles spawn 55 to 95 units left of the touch at scale 0.2 to
							// 0.4.
							bubbleS[i] = gen.nextFloat()/2+0.5f;
						} else {
							bubbleX[i] = game.x-95+gen.nextFloat()*40;
							bubbleY[i] = game.y;
							bubbleS[i] = gen.nextFloat()*0.2f+0.2f;
						}
						bubbleA[i] = 1;
						bubbleType[i] = gen.nextInt(3);
					}	
				}
			}
		}
	}
	
	void resetToilet(){
		toiletJumping = false;
		game.moy.onToilet(false);
		toiletX = 30;
		toiletY = 270;
	}
	
	void startBrushing(){
			
		// Marks the toothbrush tutorial done and hides the arrows; the pet opens its dirty mouth
		// once, then idles.
		game.tutorialCompleted[8] = true;
		game.targetAlpha[Game.A_ARROWS] = 0;
		brushingTeeth = true;
		game.moy.setAnimation("teeth_dirty_open", false);
		game.moy.addAnimation("teeth_dirty_idle", true);
	}
	
	void startVoiceRecorder(){
		
		// Arms the 0.1 s countdown; update calls recordAudio once it runs out and mutes the music
		// meanwhile.
		recordAudioT = 0.1f;
		assets.activeMusic.setVolume(0);
		game.main.MUSIC_VOLUME = 0;
	}
	
	void stopBrushing(){
		game.targetAlpha[Game.A_ARROWS] = 1;
		game.moy.setIdle();
		brushingTeeth = false;
		toothbrushActive = false;
	}
	
	//---------------------------------------------------------------------------------------
	// TOILET JUMP
	// ------------------------------------
	void toiletJump(boolean toMoy){
		// Sets an upward speed: 300 for the hop onto the pet, 550 for the hop back. updateToilet
		// then moves the toilet until it lands.
		game.tutorialCompleted[6] = true;
		toiletToMoy = toMoy;
		if(toMoy){
			game.targetAlpha[Game.A_ARROWS] = 0;
			toiletAcc =  300;
			game.moy.jump();
		}
		else 
			toiletAcc = 550;
		toiletJumping = true;
	}
	
	//---------------------------------------------------------------------------------------
	// UPDATE
	// ------------------------------------
	void update(float delta){
		// The drawing methods read this stored delta, so they use the value from the latest
		// update.
		this.delta = delta;
		if(recordAudioT>0){
			recordAudioT-=delta;
			// recordAudio runs only in the frame the countdown crosses zero, since the timer then
			// stays at zero or below.
			if(recordAudioT<=0){
				recordAudio();
			}
		} else {
			updateToilet();
			updateHygiene();
			updateSocial();
		}
	}
	
	void updateHygiene(){
		
		int STAT = StatusBars.HYG_TEETH;
		float r = 0.004f;
		float v = 600;
		
		// The sponge follows the touch without offset and returns home like the toothbrush, at 600
		// units per second slowing to 60 within 15 units.
		if(spongeActive && !Gdx.input.isTouched())
			spongeActive = false;
		if(spongeActive){
			sponge.x = game.x;
			sponge.y = game.y;
		}else if(sponge.dst(sponge_origin)>0.5f){
			float dx = sponge_origin.x-sponge.x;
			float dy = sponge_origin.y-sponge.y;
			float length = (float)Math.sqrt(dx*dx+dy*dy);
			dx/=length;
			dy/=length;
			if(sponge.dst(sponge_origin)<15){
				sponge.x += delta*dx*v/10;
				sponge.y += delta*dy*v/10;
			} else {
				sponge.x += delta*dx*v;
				sponge.y += delta*dy*v;
			}
		}
		
		// Hygiene gains r per frame, not per second. Dirt alpha also drops 0.004 per frame, so
		// full dirt clears in 250 frames, or at once when body hygiene passes 0.9.
		if(spongeActive && game.moyBound.contains(game.x, game.y)){
			game.stats.modifyHygiene(StatusBars.HYG_BODY, r);
			if(game.moy.dirtAlpha>0)
				game.moy.dirtAlpha-=r;
			if(game.stats.stat[StatusBars.HYG_BODY]>0.9f)
				game.moy.dirtAlpha = 0;
			// Copies the dirt alpha onto the skeleton's dirt slot so the change shows this frame.
			game.moy.moySkel.findSlot("dirt").getColor().a = game.moy.dirtAlpha; 
			if(game.soundOn && spongeSound==-1)
				spongeSound = assets.soap_bubblesS.loop();
		} else {
			if(spongeSound!=-1){
				assets.soap_bubblesS.stop(spongeSound);
				spongeSound = -1;
			}
		}
		
		if(toothbrushActive && mouthCirc.contains(game.x-75, game.y)){
			game.stats.modifyHygiene(STAT, r);
			if(game.stats.stat[STAT]>0.7f){
				// The anim check keeps the clean idle from restarting every frame once teeth
				// hygiene passes 0.7.
				if(!game.moy.anim("teeth_clean_idle"))
					game.moy.setAnimation("teeth_clean_idle", true);
			}
			// Brushing ends only when teeth hygiene reaches exactly 1.
			if(game.stats.stat[STAT]==1){
				brushingTeeth = false;
				toothbrushActive = false;
				game.targetAlpha[Game.A_ARROWS] = 1;
				game.moy.setAnimation("teeth_brushing_done", false);
				game.moy.addIdle();
				
			}
			if(game.soundOn && brushSound==-1)
				brushSound = assets.brush_teethS.loop();
		} else {
			if(brushSound!=-1){
				assets.brush_teethS.stop(brushSound);
				brushSound = -1;
			}
		}
	}
	
	void updateSocial(){
		// Social rises 0.005 per frame only while Talking_Active is the current animation.
		if(phoneActive && socialState.getCurrent(0).getAnimation().getName().equals("Talking_Active"))
			game.stats.modifyStat(StatusBars.SOCIAL, 0.005f, true);
	}
	
	void updateToilet(){
		
		// Hop onto the pet: y starts at 270 with speed 300 and gravity 800 and reaches 145 after
		// about 1.05 s, while x covers 30 to 178 at 150 per second in about 0.99 s, so both finish
		// near the same time.
		float toV = 150, 
              gravity = 800, 
              toiletOrigY = 270, 
              moY = 145,
              moX = 178,
              toiletOrigX = 30;
		
		if(toiletJumping) {
			if(toiletToMoy){
				if(toiletY>moY){
					toiletAcc -= delta*gravity;
					toiletY+=toiletAcc*delta;
					if(toiletY<moY)
						toiletY=moY;
				}
				
				if(toiletX<moX){
					toiletX+=delta*toV;
					if(toiletX>moX)
						toiletX=moX;
				}
				if(toiletY == moY && toiletX == moX){
					toiletJumping = false;
					game.moy.onToilet(true);
				}
			} else {
				// Hop back: starting at 145 with speed 550, y rises above 270 and falls back to it
				// after about 1.09 s. x reaches home at about 0.99 s, so the snap to 270 applies
				// on the way down.
				if(toiletY != toiletOrigY || toiletX > toiletOrigX){
					toiletAcc -= delta*gravity;
					toiletY+=toiletAcc*delta;
					// The snap waits until x is home, so the toilet can pass through 270 while
					// still moving sideways.
					if(toiletY<toiletOrigY)
						if(toiletX==toiletOrigX)
							toiletY=toiletOrigY;
				}
				
				if(toiletX > toiletOrigX){
					toiletX-=delta*toV;
					if(toiletX<toiletOrigX)
						toiletX=toiletOrigX;
				}
				if(toiletY == toiletOrigY && toiletX == toiletOrigX){
					toiletJumping = false;
				}
			}
		} 
	}  
	
	private void recordAudio(){
		// 44100 times 4 samples is 4 seconds of mono sound at 44100 Hz. halfData keeps every
		// second sample, so the 88200 samples play back in 2 seconds at double speed and higher
		// pitch.
		short data[] = new short[44100*4];
		short halfData[] = new short[data.length/2];
		AudioRecorder recorder = null;
		AudioDevice player = null;
		
		try {
			recorder = Gdx.audio.newAudioRecorder(44100,true);
			player = Gdx.audio.newAudioDevice(44100, true);
		}
		catch (IllegalArgumentException e){
			// If either device fails to open, a recorder already created is released and the call
			// is hung up.
			if(recorder != null) recorder.dispose();
			cancelCall();
			return;
		} catch(IllegalStateException e){
			if(recorder != null) recorder.dispose();
			cancelCall();
			return;
		} catch(GdxRuntimeException e){
			if(recorder != null) recorder.dispose();
			cancelCall();
			return;
		}
		
		// Final copies let the anonymous thread class use the devices.
		final AudioRecorder recorder2 = recorder;
		final AudioDevice player2 = player;
		
		// read blocks until the whole buffer is filled, so recording and playback run on their own
		// thread to keep the render loop going. The skeleton and animation changes are posted to
		// the render thread, which updates and draws them.
		new Thread(new Runnable(){
			@Override
			public void run() {
				recorder2.read(data, 0, data.length);
				recorder2.dispose();
				int c = 0;
				for(int i = 0; i < data.length; i++)
					if(i%2==0){
						halfData[c] = data[i]; 
						c++;
					}
				// The new caller and talking animations are posted before playback starts, so they
				// show while the recording plays.
				Gdx.app.postRunnable(new Runnable(){
					@Override
					public void run() {
						socialSkel.findSlot("Friend").setAttachment(socialSkel.getAttachment("Friend", "friend_" + (1 + gen.nextInt(5))));
						socialSkel.findSlot("Pupil").setAttachment(socialSkel.getAttachment("Pupil", "pupils_" + (1 + gen.nextInt(5))));
						socialState.setAnimation(0, "Talking_Idle", true);
						game.moy.setAnimation("talking", true);	
					}
				});
				player2.writeSamples(halfData, 0, halfData.length);
				player2.dispose();
				// This runs after writeSamples returns, once playback is finished.
				Gdx.app.postRunnable(new Runnable(){
					@Override
					public void run() {
						game.moy.setIdle();
						socialState.setAnimation(0,"Talking_Active",false);
						game.playSound(assets.telephoneS, 1);
						// As in cancelCall, the phone returns to a looping idle after hanging up.
						socialState.addAnimation(0,"Hang_Up",false,0);
						socialState.addAnimation(0, "Phone_Idle", true, 0);
					}
				});
			}
		}).start();
	}
}
