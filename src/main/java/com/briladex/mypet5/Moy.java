/*
 * Drives the pet's Spine skeleton on animation track 0 and a sheep-jumping dream mini-game. Each
 * frame, update(delta) must run before draw or renderDreaming, because it stores delta in a field
 * that drawSleepZ, moveEyes and renderDreaming read. After storing delta, update runs the sleep,
 * eye, special-animation, workout and toilet logic, and draw then advances, applies and renders
 * the skeleton. Skeleton events call back into the game (rack, toy, basket) or play sounds. The
 * choice of idle depends on game.stats: sick first, then unhappy, then glad.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;

import java.util.Random;

public class Moy {
  /**
   * Shared random source for idle variants, timers, eye glances, poke reactions and the wow sound.
   */
  Random gen = new Random();
  /**
   * Countdowns in seconds, so the first cough, yawn or special can come 8 s after creation.
   */
  float coughT = 8, yawnT = 8, specialT = 8;

  /**
   * Number of special_N animations, so nextInt picks special_0 to special_7.
   */
  static final int SPECIAL_ANIMATIONS = 8;
  /**
   * While any of these is current, canPerformAnimation returns false.
   */
  String[] restrictiveAnims = new String[]
  {
    "toilet_0", "toilet_1", "toilet_2", "toilet_3",
    "training", "training_idle", "training_rerack", "training_unrack",
    "teeth_brushing_done", "teeth_clean_idle", "teeth_clean_open", "teeth_dirty_idle", "teeth_dirty_open",
    "toy", "sleeping", "idle_sleeping", "garden_walk"
  };
  /**
   * While one of these is current, updateEyes moves the Pupils bone from code instead of taking
   * its position from the animation.
   */
  String[] moveEyesAnims = new String[]
  {
    "idle_sick_0", "idle_sick_1", "idle_glad_0", "idle_sad_0",
    "eat", "cough", "garden_walk", "laugh",
    "poked_2", "timber_idle",
  };
  /**
   * Used by idleAnimation to gate pokes and specials, and as crossfade targets out of garden_walk.
   */
  String[] idleAnimations = new String[] {
          "idle_sick_0", "idle_sick_1", "idle_glad_0", "idle_glad_1", "idle_glad_2", "idle_sad_0", "idle_sad_1"
  };

  /**
   * Frame time saved by update for methods that take no delta parameter.
   */
  float delta;
  boolean hasTakenDump;
  boolean workingOut;
  /**
   * Toilet stage currently set (0 to 2); onToilet(true) sets it to -1 so the next setPoopAnimation
   * always sets a stage.
   */
  int poopAnim;
  /**
   * Toilet progress from 0 to 1, raised by taps and decaying over time.
   */
  float poopProgress;
  boolean pooping;
  boolean sleeping;
  float dirtAlpha;
  /**
   * eyeCD is the wait before the next random glance, eyeT is the time since the last glance, and
   * eyeTouchedT is the time since the last touch.
   */
  float eyeCD, eyeT, eyeTouchedT;
  /**
   * Sleep Zs rise from y=420 to y=620.
   */
  float sleepStart = 420, sleepEnd = sleepStart + 200;
  /**
   * Three Zs start 66.6 apart, so they are evenly staggered over the 200-unit rise.
   */
  float[] sleepZY = new float[]
  {
          sleepStart, sleepStart+66.6f, sleepStart+133.2f,
  };
  /**
   * Phase of each Z's sideways sway, offset by 120 degrees.
   */
  float[] sleepZDeg = new float[]
  {
          0, 120, 240,
  };

  Vector2 eye = new Vector2(), eye_target = new Vector2(), eye_origin = new Vector2();
  int sheepCount;
  /**
   * sheepDeg is the sheep's angle on its arc, falling from 130 to 50; sheepY is the jump height
   * added on top of the arc.
   */
  float sheepDeg, sheepJumpVel, sheepY;
  boolean sheepCrashed, sheepJumping;
  Game game;
  Assets a;
  SpriteBatch b;
  Preferences prefs;
  Skeleton moySkel;
  AnimationState moyState;
  Skeleton sheepSkel;
  AnimationState sheepState;
  Bone pupilsBone;
  /**
   * Builds the pet skeleton and state from the shared assets and starts a looping idle_glad_0.
   */
  Moy(Game game) {
    this.game = game;
    a = game.a;
    b = game.batch;
    prefs = game.main.prefs;
    moySkel = new Skeleton(a.moyData);
    AnimationStateData animData = new AnimationStateData(a.moyData);
    // Sets a 0.5 s crossfade from garden_walk into each idle, so the walk blends out.
    for (int i = 0; i < idleAnimations.length; i++) {
      animData.setMix("garden_walk", idleAnimations[i], 0.5f);
    }
    moyState = new AnimationState(animData);
    moyState.setAnimation(0, "idle_glad_0", true);
    moyState.addListener(new AnimationState.AnimationStateListener() {
      public void start(int track) {}
      public void end(int track) {}
      public void complete(int track, int loopCount) {}

      // Maps event names to actions and sounds; every sound plays at volume 1.
      public void event(int track, Event event) {
        float vol = 1;
        if (event.getData().getName().equals("reracked")) doneWorkingOut();
        if (event.getData().getName().equals("showRack")) showRack();
        // From doneToy to ouch, one else-if chain fires at most one action per event; every other
        // name is checked on its own.
        if (event.getData().getName().equals("doneToy")) removeToy();
        else if (event.getData().getName().equals("basket")) throwBall();
        else if (event.getData().getName().equals("shake")) playSound(a.shakeS, vol);
        else if (event.getData().getName().equals("slip")) playSound(a.slipS, vol);
        else if (event.getData().getName().equals("ouch")) playSound(a.ouchS, vol);
        if (event.getData().getName().equals("cough")) playSound(a.coughS, vol);
        if (event.getData().getName().equals("jump")) playSound(a.jumpS, vol);
        if (event.getData().getName().equals("eat")) playSound(a.eatS, vol);
        if (event.getData().getName().equals("grunt")) playSound(a.gruntS, vol);
        if (event.getData().getName().equals("fart_0")) playSound(a.fart_0S, vol);
        if (event.getData().getName().equals("fart_1")) playSound(a.fart_1S, vol);
        if (event.getData().getName().equals("fart_2")) playSound(a.fart_2S, vol);
        if (event.getData().getName().equals("laugh")) playSound(a.laughS, vol);
        if (event.getData().getName().equals("weights")) playSound(a.weightsS, vol);
        // Picks one of four wow sounds, so wowS needs at least four entries.
        if (event.getData().getName().equals("wow")) playSound(a.wowS[gen.nextInt(4)], vol);
        if (event.getData().getName().equals("yawn")) playSound(a.yawnS, vol);
        if (event.getData().getName().equals("toilet_done")) playSound(a.toilet_doneS, vol);
      }
    });
    sheepSkel = new Skeleton(a.sheepData);
    sheepState = new AnimationState(new AnimationStateData(a.sheepData));
    sheepState.setAnimation(0, "Running", true);
    sheepState.addListener(new AnimationState.AnimationStateListener() {
      public void start(int track) {}
      public void end(int track) {}
      public void complete(int track, int loopCount) {}

      public void event(int track, Event event) {
        // The reset event puts the sheep back at the start of the arc and lets it move again after
        // a crash.
        if (event.getData().getName().equals("reset")) {
          sheepDeg = 130;
          sheepCrashed = false;
        }
      }
    });
    // Cached so updateEyes need not look up the bone every frame.
    pupilsBone = moySkel.findBone("Pupils");
  }

  /**
   * Queues the animation on track 0 behind the current entry with no extra delay, rather than
   * replacing it.
   */
  void addAnimation(String anim, boolean loop) {
    moyState.addAnimation(0, anim, loop, 0);
  }

  /**
   * Queues an idle by state. Sick gives a looping idle_sick_0 or idle_sick_1; unhappy gives
   * idle_sad_0, or idle_sad_1 once then idle_sad_0. Example when happy: c=2 queues idle_glad_2
   * once, then a looping idle_glad_0.
   */
  void addIdle() {
    int choices = 2;
    if (game.stats.sick) {
      addAnimation("idle_sick_" + gen.nextInt(choices),true);
    } else if (!game.stats.happy) {
      int c = gen.nextInt(choices);
      if (c == 0) {
        addAnimation("idle_sad_0", true);
      } else if (c == 1) {
        addAnimation("idle_sad_1", false);
        addAnimation("idle_sad_0", true);
      }
    } else {
      int c = gen.nextInt(3);
      if (c == 0) {
        addAnimation("idle_glad_0", true);
      } else {
        addAnimation("idle_glad_" + c, false);
        addAnimation("idle_glad_0", true);
      }
    }
  }

  /**
   * True only when track 0 has a current entry whose animation name matches; with no state or no
   * entry the result is false.
   */
  boolean anim(String animation) {
    boolean result = false;
    if (moyState != null && moyState.getCurrent(0) != null && moyState.getCurrent(0).getAnimation().getName() != null) {
      result = moyState.getCurrent(0).getAnimation().getName().equals(animation);
    }
    return result;
  }

  boolean canPerformAnimation() {
    for (int i = 0; i < restrictiveAnims.length; i++) {
      if (anim(restrictiveAnims[i])) return false;
    }
    return true;
  }

  /**
   * Called by the reracked event: ends the workout, replaces the animation with an idle and fades
   * the arrows back in.
   */
  void doneWorkingOut() {
    workingOut = false;
    setIdle();
    game.targetAlpha[Game.A_ARROWS] = 1;
  }

  /**
   * Positions the skeleton, then advances the state by the given delta, applies it, updates world
   * transforms and renders. The world transform must be updated before rendering so bone positions
   * are current.
   */
  void draw(float x, float y, float delta) {
    moySkel.setX(x);
    moySkel.setY(y);
    moyState.update(delta);
    moyState.apply(moySkel);
    moySkel.updateWorldTransform();
    game.sr.draw(b, moySkel);
    if (sleeping) drawSleepZ();
  }

  /**
   * Each Z rises 40 units/s and sways ±60 around x=190 at 90 deg/s. It fades in over its first 20
   * units and out over its last 50: at y=430 alpha is (430-420)/20=0.5, and at y=600 alpha is
   * (620-600)/50=0.4.
   */
  void drawSleepZ() {
    float fadeL = 50;
    float fadeD = 20;
    float darkness = 0.7f;
    for (int i = 0; i < sleepZY.length; i++) {
      float alpha = 1;
      if (sleepZY[i] > sleepEnd-fadeL) alpha = (sleepEnd-sleepZY[i])/fadeL;
      if (sleepZY[i] < sleepStart+fadeD) alpha = (sleepZY[i]-sleepStart)/fadeD;
      b.setColor(darkness, darkness, darkness, alpha);
      sleepZY[i] += delta*40;
      sleepZDeg[i] += delta*90;
      b.draw(a.sleepyR, 190 + MathUtils.sinDeg(sleepZDeg[i])*60, sleepZY[i], a.w(a.sleepyR), a.h(a.sleepyR));
      // The Z wraps after it is drawn, so the next frame starts it again at the bottom with alpha
      // 0.
      if (sleepZY[i] > sleepEnd) sleepZY[i] = sleepStart;
    }
    // Restores the batch tint so later draws are not darkened.
    b.setColor(1, 1, 1, 1);
  }

  void eat() {
    moyState.setAnimation(0, "eat", false);
    addIdle();
  }

  float getRotation() {
    return moySkel.findBone("Root").getRotation();
  }

  boolean idleAnimation() {
    for (int i = 0; i < idleAnimations.length; i++) {
      if (anim(idleAnimations[i])) {
        return true;
      }
    }
    return false;
  }

  void jump() {
    moyState.setAnimation(0, "poked_1", false);
  }

  /**
   * Within 3 s of a touch, the pupils aim at a point 12 units from eye_origin in the direction of
   * the touch. After that, every 1.5 to 4 s they pick a random point inside that radius. Each call
   * moves them 5% of the remaining distance, so the speed depends on the frame rate.
   */
  void moveEyes(float touchX, float touchY) {
    float lerpStep = 0.05f;
    if (Gdx.input.isTouched()) eyeTouchedT = 0;
    eyeTouchedT += delta;
    float radius = 12;
    // Follow the touch point for a while after a touch, otherwise glance around randomly
    if (eyeTouchedT < 3) {
      // Subtracting the touch from the skeleton points from the touch to the pet, and adding PI
      // flips it toward the touch. Example: a touch to the right gives atan2(0, negative)=PI, plus
      // PI is 360°, so the target is +12 on x.
      float angleDeg = MathUtils.radiansToDegrees*(MathUtils.PI + MathUtils.atan2(moySkel.getY() - touchY, moySkel.getX() - touchX));
      eye_target.set((float) (eye_origin.x + Math.cos(Math.toRadians(angleDeg)) * radius), (float) (eye_origin.y + Math.sin(Math.toRadians(angleDeg)) * radius));
      eye.lerp(eye_target, lerpStep);
    } else {
      eyeT += delta;
      if (eyeT > eyeCD) {
        eyeT = 0;
        eyeCD = gen.nextFloat()*2.5f + 1.5f;
        int angle = gen.nextInt(360);
        float distance = gen.nextFloat()*radius;
        eye_target.set((float) (eye_origin.x + Math.cos(Math.toRadians(angle)) * distance), (float) (eye_origin.y + Math.sin(Math.toRadians(angle)) * distance));
      }
      eye.lerp(eye_target, lerpStep);
    }
  }

  void onToilet(boolean active) {
    pooping = active;
    if (active) {
      // -1 forces setPoopAnimation to pick a stage on the next update.
      poopAnim = -1;
      poopProgress = 0;
    }
  }

  void playSound(Sound s, float volume) {
    if (game.soundOn) s.play(volume);
  }

  /**
   * Reacts only during an idle: 15% of pokes play a special, the rest play poked_0 to poked_2, and
   * an idle is queued after either.
   */
  void poke() {
    if (idleAnimation()) {
      if (gen.nextFloat() < 0.15f) moyState.setAnimation(0, "special_" + gen.nextInt(SPECIAL_ANIMATIONS), false);
      else moyState.setAnimation(0, "poked_" + gen.nextInt(3), false);
      addIdle();
    }
  }

  void removeToy() {
    game.rt.removeToy();
  }

  /**
   * Dims the screen and moves the sheep along an arc centred at (230,325) with radius 180, its
   * angle falling 20 deg/s from 130 to 50. A tap while the angle is between 100 and 115 makes it
   * jump; if it reaches 95 to 100 without jumping, it crashes and stops until the reset event. The
   * fence is drawn behind the sheep above 90° and over it at 90° or less.
   */
  void renderDreaming() {
    float icon = 0.7f;
    b.setColor(1, 1, 1, 0.6f);
    b.draw(a.blackR, 0, 0, 480, 800);
    b.setColor(1, 1, 1, 1);
    b.draw(a.dreamR, 20, 400);
    if (sheepDeg > 90) b.draw(a.dreamFenceR, 176, 465);
    if (!sheepCrashed) sheepDeg -= delta*20;
    if (sheepDeg > 100 && sheepDeg < 115 && game.main.justTouched && !sheepJumping) {
      sheepState.setAnimation(0, "Jumping", false);
      sheepState.addAnimation(0, "Running", true, 0);
      // With velocity 140 and gravity 200, the sheep is airborne 1.4 s and peaks at 49 units. Over
      // that time it moves 28°, so a jump started between 100° and 115° lands between 72° and 87°.
      sheepJumpVel = 140;
      sheepJumping = true;
      game.playSound(a.sheep_jumpS, 1);
      sheepCount++;
    }
    // The sheep reached the fence without a jump.
    if (sheepDeg <= 100 && sheepDeg > 95 && !sheepCrashed && !sheepJumping) {
      sheepCrashed = true;
      game.playSound(a.sheep_crashS, 1);
      sheepState.setAnimation(0, "Crash", false);
      sheepState.addAnimation(0, "Running", true, 0);
    }
    // End of a lap. The dream ends and the pet falls asleep only if the count is exactly 3 at that
    // moment.
    if (sheepDeg < 50) {
      sheepDeg = 130;
      if (sheepCount == 3) {
        game.dreaming = false;
        sleeping = true;
        setAnimation("sleeping", false);
        addAnimation("idle_sleeping", true);
      }
    }
    if (sheepJumping) {
      sheepJumpVel -= delta*200;
      sheepY += sheepJumpVel*delta;
      if (sheepY < 0) {
        sheepY = 0;
        sheepJumping = false;
      }
    }
    float sheepAlpha = 1;
    // Fades in from 130° to 120° and out from 60° to 50°: at 125° and at 55° alpha is 0.5. The
    // result is then clamped at 0.
    if (sheepDeg > 120) sheepAlpha = 1-(sheepDeg-120)/10f;
    else if (sheepDeg < 60) sheepAlpha = (sheepDeg-50)/10f;
    sheepAlpha = sheepAlpha < 0 ? 0 : sheepAlpha;
    sheepSkel.setX(230 + MathUtils.cosDeg(sheepDeg)*180);
    sheepSkel.setY(325 + MathUtils.sinDeg(sheepDeg)*180 + sheepY);
    sheepState.update(delta);
    sheepState.apply(sheepSkel);
    sheepSkel.getColor().a = sheepAlpha;
    sheepSkel.updateWorldTransform();
    // Shows the tap hint only during the jump window.
    if (!sheepJumping && sheepDeg > 100 && sheepDeg < 115) {
      b.draw(a.guideHandR, 200, 540, a.w(a.guideHandR)*icon, a.h(a.guideHandR)*icon);
      b.draw(a.guideTapR, 194, 588, a.w(a.guideTapR)*icon, a.h(a.guideTapR)*icon);
    }
    game.sr.draw(b, sheepSkel);
    if (sheepDeg <= 90 || sheepDeg == 130) b.draw(a.dreamFenceR, 176, 465);
  }

  void setAnimation(String animation, boolean looping) {
    moyState.setAnimation(0, animation, looping);
  }

  /**
   * Same choice as addIdle, but it replaces the current entry at once; any follow-up loop is still
   * queued.
   */
  void setIdle() {
    int choices = 2;
    if (game.stats.sick) {
      moyState.setAnimation(0, "idle_sick_" + gen.nextInt(choices),true);
    } else if (!game.stats.happy) {
      int c = gen.nextInt(choices);
      if (c == 0) {
        moyState.setAnimation(0, "idle_sad_0", true);
      } else if (c == 1) {
        moyState.setAnimation(0, "idle_sad_1", false);
        addAnimation("idle_sad_0", true);
      }
    } else {
      int c = gen.nextInt(3);
      if (c == 0) {
        moyState.setAnimation(0, "idle_glad_0", true);
      } else {
        moyState.setAnimation(0, "idle_glad_" + c, false);
        addAnimation("idle_glad_0", true);
      }
    }
  }

  /**
   * Splits progress into thirds, e.g. 0.5 gives toilet_1. Checking poopAnim keeps the same stage
   * from restarting every frame.
   */
  void setPoopAnimation() {
    int lastStage = 2;
    float thresh = 0.33f;
    if (poopProgress < thresh && poopAnim != 0) {
      setAnimation("toilet_0", true);
      poopAnim = 0;
    } else if (poopProgress >= thresh && poopProgress < 0.66 && poopAnim != 1) {
      setAnimation("toilet_1", true);
      poopAnim = 1;
    } else if (poopProgress >= 0.66f && poopAnim != lastStage) {
      setAnimation("toilet_2", true);
      poopAnim = lastStage;
    }
  }

  /**
   * Writes the Root rotation only when it differs.
   */
  void setRotation(float deg) {
    if (getRotation() != deg) moySkel.findBone("Root").setRotation(deg);
  }

  void setSize(float size) {
    moySkel.findBone("Root").setScaleX(size);
    moySkel.findBone("Root").setScaleY(size);
  }

  void showRack() {
    game.furniture.displayRack = true;
  }

  /**
   * Marks tutorial step 5 done, hides the arrows and resets the jump count for a new dream.
   */
  void startDreaming() {
    game.tutorialCompleted[5] = true;
    game.dreaming = true;
    sheepCount = 0;
    game.targetAlpha[Game.A_ARROWS] = 0;
  }

  /**
   * Plays the unrack and then loops training_idle; taps are handled in updateWorkout.
   */
  void startWorkout() {
    game.tutorialCompleted[9] = true;
    game.targetAlpha[Game.A_ARROWS] = 0;
    setAnimation("training_unrack", false);
    addAnimation("training_idle", true);
    workingOut = true;
    game.furniture.displayRack = false;
  }

  void throwBall() {
    game.ra.basket.throwBall();
  }

  /**
   * Stores delta before anything else, since the later steps and the draw methods read the field.
   * Eyes follow the game's touch point.
   */
  void update(float delta) {
    this.delta = delta;
    updateSleeping();
    updateEyes(game.x, game.y);
    updateSpecialAnimations();
    updateWorkout();
    updatePooping();
    // Once body hygiene falls below 0.2, the dirt attachment is shown fully opaque. It is only set while
    // the slot is empty.
    if (moySkel.findSlot("dirt").getAttachment() == null && game.stats.stat[StatusBars.HYG_BODY] < 0.2f) {
      moySkel.findSlot("dirt").setAttachment(moySkel.getAttachment("dirt", "dirt"));
      moySkel.findSlot("dirt").getColor().a = 1;
      dirtAlpha = 1;
    }
  }

  /**
   * Outside code control, eye copies the bone's position, so when code control resumes the pupils
   * start from where the animation left them.
   */
  void updateEyes(float touchX, float touchY) {
    if (useEyesAnim()) {
      moveEyes(touchX, touchY);
      pupilsBone.setX(eye.x);
      pupilsBone.setY(eye.y);
    } else {
      eye.x = pupilsBone.getX();
      eye.y = pupilsBone.getY();
    }
  }

  /**
   * While pooping, progress decays 0.07/s above 0, and a tap adds 1.8*delta, which is 0.03 at 60
   * fps. Reaching 1 clamps it, sets hasTakenDump, queues toilet_3, poked_1 and an idle, and shows
   * the arrows.
   */
  void updatePooping() {
    float mult = 60;
    if (pooping && poopProgress < 1) {
      if (poopProgress > 0) poopProgress -= delta*0.07f;
      if (game.main.justTouched) poopProgress += 0.03f*delta*mult;
      if (poopProgress >= 1) {
        poopProgress = 1;
        hasTakenDump = true;
        setAnimation("toilet_3", false);
        addAnimation("poked_1", false);
        addIdle();
        game.targetAlpha[Game.A_ARROWS] = 1;
      } else if (!anim("poked_1")){
        setPoopAnimation();
      }
    }
    // While toilet_3 plays, BLADDER changes by 1.2*delta.
    if (anim("toilet_3")) game.stats.modifyStat(StatusBars.BLADDER, 0.02f*delta*mult, true);
    // Pooping ends once poked_1 has played past 0.7 s, and the toilet jump is triggered.
    if (poopProgress == 1 && pooping && anim("poked_1") && moyState.getCurrent(0).getTime() > 0.7f) {
      pooping = false;
      game.furniture.toiletJump(false);
    }
  }

  /**
   * A tap wakes the pet into an idle. Energy changes by 0.001 per call, not scaled by delta.
   */
  void updateSleeping() {
    if (sleeping) {
      if (game.main.justTouched) {
        sleeping = false;
        game.targetAlpha[Game.A_ARROWS] = 1;
        setIdle();
      }
      game.stats.modifyStat(StatusBars.ENERGY, 0.001f, true);
    }
  }

  /**
   * While the matching idle plays: a cough every 26 to 46 s when sick, a yawn every 6 to 12 s when
   * tired, and a special every 16 to 32 s. The special waits if a dream, the phone or the shop is
   * showing.
   */
  void updateSpecialAnimations() {
    float delay = 16, delay2 = 6;
    if (game.stats.sick) {
      coughT -= delta;
      if (coughT < 0 && (anim("idle_sick_0") || anim("idle_sick_1"))) {
        coughT = gen.nextFloat()*20 + 26;
        setAnimation("cough", false);
        addIdle();
      }
    }
    if (game.stats.tired) {
      yawnT -= delta;
      if (yawnT < 0 && (anim("idle_sad_0") || anim("idle_sad_1"))) {
        yawnT = gen.nextFloat()*delay2 + delay2;
        setAnimation("yawn", false);
        addIdle();
      }
    }
    specialT -= delta;
    // Specials start only from an idle.
    if (specialT < 0 && idleAnimation() && !game.dreaming && !game.furniture.phoneActive && game.alpha[Game.A_SHOPPING] == 0) {
      specialT = gen.nextFloat()*delay + delay;
      setAnimation("special_" + gen.nextInt(SPECIAL_ANIMATIONS), false);
      addIdle();
    }
  }

  void updateWorkout() {
    int stat = StatusBars.PHYSIQUE;
    if (workingOut) {
      // A rep starts only from training_idle, so taps during a rep are ignored.
      if (game.main.justTouched && anim("training_idle")) {
        setAnimation("training", false);
        addAnimation("training_idle", true);
      }
      // Physique rises 0.18 per second while "training" plays. When it reaches 1, the next idle
      // reracks the weights.
      if (anim("training")) game.stats.modifyStat(stat, 0.003f*delta*60, true);
      // The rerack's reracked event calls doneWorkingOut.
      if (anim("training_idle") && game.stats.stat[stat] == 1) setAnimation("training_rerack", false);
    }
  }

  /**
   * True while any eye-driven animation is current.
   */
  boolean useEyesAnim() {
    for (int i = 0; i < moveEyesAnims.length; i++) {
      if (anim(moveEyesAnims[i])) {
        return true;
      }
    }
    return false;
  }
}
