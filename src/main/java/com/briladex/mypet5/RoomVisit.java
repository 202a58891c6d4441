/*
 * Runs a visit room where game.moy jumps in, a search globe spins for 2 to 4 seconds, and then a
 * randomly dressed visitor skeleton appears and the two take turns talking. update drives every
 * piece each frame: the entrance and exit motion, the visitor's eye tracking, the stay timer, the
 * search countdown and the two talk timers that pass the turn back and forth. Each finished line
 * moves subjectCounter through 0, 1, 2 and back to 0: at 0 the choices are subject icons,
 * otherwise response icons. On game.moy's turn the dialog menu slides up and a tap on one of five
 * circles picks the line. Leaving goes prepareToLeave, then the jump out in updateMoving, then
 * leave, which fades the room.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;

import java.util.Random;

public class RoomVisit extends RoomHandler {
    Random gen;
    Circle exitCirc;
    Game game;
    Assets a;
    SpriteBatch b;

    Skeleton skel;
    AnimationState state;

    boolean active, isTouched, justTouched;
    int flag;
    float x, y, tween, delta;
    float visitorX, dialogY, searchT, searchDeg;
    float eyeCD, eyeT, eyeTouchedT;

    boolean moysTurn, visitorActive;
    String name;

    protected final static String[] names = {
            ""
    };
    /**
     * Seconds each response plays, indexed by response number 0..4, the same numbers
     * populateResponses offers.
     */
    float[] RESPONSE_TIME = {
            3.2f, 2.6f, 4.5f, 1.65f, 3.35f
    };
    float visitorTalkT, moyTalkT, timeToStay;

    int subjectCounter, page, visitorWords, moyWords;

    Vector2 eye, eye_target, eye_origin;
    Bone pupils;
    Array<Integer> dialogChoices;
    Circle[] dialogCirc;

    RoomVisit (Game g) {
        gen = new Random();
        exitCirc = new Circle(433, 632, 35);
        eye = new Vector2(); eye_target = new Vector2(); eye_origin = new Vector2();
        dialogChoices = new Array<Integer>();

        dialogCirc = new Circle[5];
        // Tap targets are centred on the menu slots drawn at 59 + i*90.5.
        for (int i = 0; i < dialogCirc.length; i++) dialogCirc[i] = new Circle(59 + i*90.5f, 40, 42);

        game = g;
        a = g.a;
        b = g.batch;

        skel = new Skeleton (a.moyData);
        skel.setX(999); skel.setY(999); // Initially offscreen
        skel.setSkin ("body0");
        skel.findBone("Root").setScaleX (0.6f); skel.findBone("Root").setScaleY (0.6f);
        skel.setSlotsToSetupPose();
        state = new AnimationState(new AnimationStateData (a.moyData));
        state.setAnimation (0, "idle_glad_0", true);
        pupils = skel.findBone("Pupils");
    }

    /**
     * Clears any visitor, which also starts a new search, and places game.moy off the left edge at
     * (-150, 127) with entering set so updateMoving jumps it in.
     */
    public void load () {
        setVisitorActive(false);
        game.miniRoom = this;
        game.tutorialCompleted[11] = true;
        game.targetAlpha[Game.T_MINI] = 1;
        a.loadRoom (7);

        active = true;
        game.moy.setIdle();
        startedJump = false;
        entering = true;
        moyX = -150;
        moyY = 127;
    }

    void cancelAllSounds () {
        // The counts match the five response indices and the four subject sounds picked with
        // nextInt(4).
        for (int i = 0; i < 5; i++) a.responseS[i].stop();
        for (int i = 0; i < 4; i++) a.subjectS[i].stop();
    }

    void dispose () {
        active = false;
        a.loadRoom (-1);
    }

    void draw () {
        tween = 480 - game.computeQuint (game.alpha[Game.T_MINI])*480;

        b.begin();
        b.disableBlending ();
        b.draw (a.roomR, tween, 0, 480, 800); // Draw room

        b.enableBlending();
        game.moy.draw (moyX, moyY, delta);

        // visitorX is 999 while no visitor is active, which keeps the skeleton off screen.
        skel.setX(visitorX + tween);
        skel.setY(260);
        state.update (delta);
        state.apply (skel);
        skel.updateWorldTransform();
        game.sr.draw (b, skel);

        if (searchT > 0) {
            b.draw (a.visitGlobeR, 352 + tween, 230);
            // The magnifier circles the point (365, 245) at radius 20 while searchDeg grows by 100
            // degrees a second.
            b.draw (a.visitSearchR, 365 + tween + MathUtils.sinDeg(searchDeg)*20, 245 + MathUtils.cosDeg(searchDeg)*20);
        }

        b.draw (a.visitMenuR, tween, dialogY, a.w(a.visitMenuR), a.h(a.visitMenuR));
        for (int i = 0; i < dialogChoices.size; i++) {
            // Slot i is centred at x 59 + i*90.5, matching dialogCirc; at dialogY -100 the whole
            // menu sits below the screen.
            if (subjectCounter == 0) {
                TextureRegion r = a.visitSubjectR[dialogChoices.get(i)];
                b.draw (r, 59 - (a.w(r)/2) + (i*90.5f) + tween, 40 - (a.h(r)/2) + dialogY);
            } else {
                TextureRegion r = a.responseR[dialogChoices.get(i)];
                b.draw (r, 59 - (a.w(r)/2) + (i*90.5f) + tween, 40 - (a.h(r)/2) + dialogY);
            }
        }

        a.font.getData().setScale(0.3f);
        a.font.setColor(0.3f, 0.3f, 0.3f, 1.0f);

        b.draw (a.visitTableR, 240 - (a.w(a.visitTableR)/2) + tween, 138);

        if (moyTalkT > 0) {
            b.draw (a.visitSpeechR, 120 + tween, 250);
            if (subjectCounter == 0) {
                b.draw (a.visitSubjectR[moyWords], 177 - (a.w(a.visitSubjectR[moyWords])/2) + tween, 306 - (a.h(a.visitSubjectR[moyWords])/2));
            } else {
                b.draw (a.responseR[moyWords], 177 - (a.w(a.responseR[moyWords])/2) + tween, 306 - (a.h(a.responseR[moyWords])/2));
            }
        }
        if (visitorTalkT > 0) {
            // The negative width mirrors the bubble, so it is drawn leftwards from x 360 for the
            // visitor's side.
            b.draw (a.visitSpeechR, 360 + tween, 250, -a.w(a.visitSpeechR), a.h(a.visitSpeechR));
            if (subjectCounter == 0) {
                b.draw (a.visitSubjectR[visitorWords], 303 - (a.w(a.visitSubjectR[visitorWords])/2) + tween, 306 - (a.h(a.visitSubjectR[visitorWords])/2));
            } else {
                b.draw (a.responseR[visitorWords], 303 - (a.w(a.responseR[visitorWords])/2) + tween, 306 - (a.h(a.responseR[visitorWords])/2));
            }
        }

        b.draw (a.buyDenyR, 402 + tween, 600);
        b.end();
    }

    void incrementSubjectCounter () {
        // Example: the visitor speaks a subject at 0, then game.moy gets responses at 1 and the
        // visitor answers at 2; the next step wraps to 0 with a fresh set of subjects.
        subjectCounter++;
        if (subjectCounter > 2) subjectCounter = 0;
        if (subjectCounter == 0) populateSubjects();
        else populateResponses();
    }

    /**
     * Starts an upward speed of 400, which updateMoving lowers by 800 per second; the 0.6 size
     * matches the scale given to the visitor's Root bone.
     */
    void jumpIn () {
        startedJump = true;
        game.moy.setSize (0.6f);
        moyAcc = 400;
    }
    void jumpOut () {
        startedJump = true;
        moyAcc = 200;
    }

    void moveEyes () {
        // For 3 seconds after the last touch the pupils aim 12 units toward the touch; after that
        // they drift to a random point within 12 units every 1.5 to 4 seconds.
        if (isTouched) eyeTouchedT = 0;
        eyeTouchedT += delta;
        float dst = 12;

        if (eyeTouchedT < 3) {
            // Converts the touch from screen pixels to the 480x800 space, with y flipped.
            // Adding pi turns the touch-to-skeleton angle into skeleton-to-touch.
            float targetAngle = MathUtils.radiansToDegrees * (3.141593f + MathUtils.atan2(skel.getY() - (((Gdx.graphics.getHeight() - Gdx.input.getY())*800f)/Gdx.graphics.getHeight()), skel.getX() - ((Gdx.input.getX()*480f)/Gdx.graphics.getWidth())));
            eye_target.set ((float)(eye_origin.x + dst * Math.cos(Math.toRadians(targetAngle))), (float)(eye_origin.y + dst * Math.sin(Math.toRadians(targetAngle))));
            // Moving 5% of the remaining gap each frame eases the pupils toward the target rather
            // than snapping.
            eye.lerp(eye_target, 0.05f);
        } else {
            eyeT += delta;
            if (eyeT > eyeCD) {
                eyeT = 0;
                eyeCD = gen.nextFloat()*2.5f + 1.5f;
                int angle = gen.nextInt(360); float dst2 = gen.nextFloat()*dst;
                eye_target.set ((float)(eye_origin.x + dst2 * Math.cos(Math.toRadians(angle))), (float)(eye_origin.y + dst2 * Math.sin(Math.toRadians(angle))));
            }
            eye.lerp(eye_target, 0.05f);
        }
    }

    void moyTalk (int subject) {
        moyWords = subject;
        // A subject plays one of four random subject sounds for 5.55 seconds; a response plays its
        // own sound for RESPONSE_TIME of its index.
        if (subjectCounter == 0) {
            game.playSound(a.subjectS[gen.nextInt(4)], 1);
            moyTalkT = 5.55f;
        } else {
            game.playSound (a.responseS[moyWords], 1);
            moyTalkT = RESPONSE_TIME[moyWords];
        }
        game.moy.setAnimation ("talking", true);
    }

    void populateResponses () {
        dialogChoices.clear();
        for (int i = 0; i < 5; i++) {
            dialogChoices.add(i);
        }
    }
    void populateSubjects () {
        dialogChoices.clear();
        for (int i = 0; i < 5; i++) {
            int subject = gen.nextInt(a.visitSubjectR.length);
            while (dialogChoices.contains(subject, true)) subject = gen.nextInt(a.visitSubjectR.length);
            dialogChoices.add(subject);
        }
    }

    void prepareToLeave () {
        // Only the first call switches to leaving, and clearing startedJump makes updateMoving
        // start jumpOut.
        if (entering) {
            entering = false;
            startedJump = false;
        }
    }

    void setAttachmentColor (String s, int i) {
        // -1 sets the slot to plain white; any other value picks that row of Shop.COLORS.
        if (i == -1) skel.findSlot (s).getColor().set(1, 1, 1, 1);
        else skel.findSlot(s).getColor().set(Shop.COLORS[i][0], Shop.COLORS[i][1], Shop.COLORS[i][2], 1);
    }

    void setVisitorActive (boolean is) {
        visitorActive = is;
        if (!is) {
            cancelAllSounds();
            state.setAnimation(0, "idle_glad_0", true);
            game.moy.setIdle();
            // Hides the visitor off to the right and the menu below the screen, and sets a new
            // search of 2 to 4 seconds so another visitor arrives.
            visitorX = 999; dialogY = -100;
            searchT = gen.nextFloat() * 2 + 2;
            visitorTalkT = 0; subjectCounter = 0; moyTalkT = 0;
        } else visitorX = 391;
    }

    void spawnVisitor () {
        // A hat or clothes is dropped 20% of the time, glasses 50%, and the pupils fall back to 0
        // 30% of the time.
        float noneChance = 0.2f;

        int bodyColor = gen.nextInt (Shop.SKIN_COST.length);
        int clothes = gen.nextInt (Shop.SHIRT_COST.length); if (gen.nextFloat() < noneChance) clothes = -1;
        int hat = gen.nextInt (Shop.HAT_COST.length); if (gen.nextFloat() < noneChance) hat = -1;
        int glasses = gen.nextInt (Shop.GLASSES_COST.length); if (gen.nextFloat() < 0.5f) glasses = -1;
        int pupils = gen.nextInt (Shop.PUPILS_COST.length); if (gen.nextFloat() < 0.3f) pupils = 0;

        skel.setSkin ("body" + bodyColor);
        skel.findSlot("Hat").setAttachment(skel.getAttachment("Hat", "hat_" + hat));
        skel.findSlot("Clothes").setAttachment(skel.getAttachment("Clothes", "clothes_" + clothes));
        skel.findSlot("Glasses").setAttachment(skel.getAttachment("Glasses", "glasses_" + glasses));
        skel.findSlot("Pupils").setAttachment(skel.getAttachment("Pupils", "pupils_" + pupils));

        name = names[gen.nextInt(names.length)];
        flag = gen.nextInt(a.flagR.length);
        moysTurn = gen.nextBoolean();

        setVisitorActive(true);
        // The visitor stays between 40 and 280 seconds.
        timeToStay = 40 + gen.nextFloat()*240;

        if (moysTurn) populateSubjects();
        else populateResponses();

        // Slots that get no random tint are set back to white, so a tint from the previous visitor
        // does not carry over.
        if (game.shop.isIndexOf(Shop.whiteHats, hat)) setAttachmentColor("Hat", gen.nextInt(Shop.COLORS.length));
        else setAttachmentColor ("Hat", -1);
        if (game.shop.isIndexOf(Shop.whiteGlasses, glasses)) setAttachmentColor("Glasses", gen.nextInt(Shop.COLORS.length));
        else setAttachmentColor ("Glasses", -1);
    }

    void update (float dt) {
        delta = dt;
        isTouched = game.main.isTouched;
        justTouched = game.main.justTouched;
        x = game.main.x;
        y = game.main.y;

        updateEyes();
        updateMoving();
        game.moy.updateEyes (x, y);

        if (visitorActive) {
            timeToStay -= dt;
            // When the stay runs out, setVisitorActive(false) ends the talk and starts the next
            // search.
            if (timeToStay < 0) setVisitorActive(false);
        }

        if (searchT > 0) {
            searchT -= delta;
            searchDeg += 100*delta;
            if (searchT <= 0) spawnVisitor();
        }

        if (visitorTalkT > 0) {
            visitorTalkT -= dt;
            // When the visitor finishes, the turn passes to game.moy and the choices are rebuilt
            // for the next stage.
            if (visitorTalkT <= 0) {
                state.setAnimation(0, "idle_glad_0", true);
                visitorTalkT = 0;
                moysTurn = true;
                incrementSubjectCounter();
            }
        }
        if (moyTalkT > 0) {
            moyTalkT -= dt;
            if (moyTalkT <= 0) {
                moyTalkT = 0;
                moysTurn = false;
                incrementSubjectCounter();
                game.moy.setIdle();
            }
        }

        // The visitor speaks again as soon as it is its turn and no line is playing.
        if ((!moysTurn) && (visitorTalkT == 0) && visitorActive) visitorTalk();
        if (moysTurn && (moyTalkT == 0) && visitorActive) {
            // At 150 px/s the menu rises from -100 to 0 in about 0.67 seconds, and taps count only
            // once it is fully up.
            dialogY += dt*150;
            if (dialogY >= 0) {
                dialogY = 0;
                if (justTouched) {
                    for (int i = 0; i < 5; i++) {
                        if (dialogCirc[i].contains(x, y)) {
                            moyTalk(dialogChoices.get(i));
                            break;
                        }
                    }
                }
            }
        }

        // Slides the menu down while game.moy talks or the visitor has the turn, stopping once it
        // passes -100.
        if (((moyTalkT > 0) || (!moysTurn)) && (dialogY > -100)) dialogY -= dt*150;
        if (Gdx.input.isKeyPressed (Input.Keys.BACK)) prepareToLeave();
        if (justTouched) {
            if (exitCirc.contains(x, y)) prepareToLeave();
        }
    }

    void updateEyes () {
        moveEyes();
        pupils.setX(eye.x);
        pupils.setY(eye.y);
    }

    boolean startedJump, entering;
    float moyAcc, moyX, moyY;
    boolean moyJumping;

    void updateMoving () {
        // Motion runs only when the fade is fully in. On entry the first frame clamps y up to 260,
        // and the speed of 400 then lifts game.moy about 100 px before it falls back to 260.
        // Meanwhile it walks right at 250 px/s, from -150 to 90 in 0.96 seconds.
        if (game.alpha[Game.T_MINI] == 1) {
            if (entering) { // Entering
                if (!startedJump) {
                    jumpIn();
                }

                if ((moyY != 260) || (moyX < 90)) {
                    moyAcc -= delta * 800;
                    moyY += moyAcc * delta;

                    if (moyY < 260) moyY = 260;
                }

                if (moyX < 90) {
                    moyX += delta * 250;
                    if (moyX > 90) moyX = 90;
                }

                if ((moyY == 260) && (moyX == 90)) moyJumping = false;
            } else { // Leaving
                if (!startedJump) {
                    jumpOut();
                }

                // Leaving jumps with a speed of 200 and walks left at 250 px/s; from x 90 it
                // reaches -150 in 0.96 seconds, which calls leave.
                if (moyX > -150) {
                    moyAcc -= delta * 800;
                    moyY += moyAcc * delta;
                    moyX -= delta * 250;
                    if (moyX <= -150) leave();
                }
            }
        }
    }

    void visitorTalk () {
        if (subjectCounter == 0) {
            // The visitor picks a random subject or response index and plays its sound and
            // duration the same way moyTalk does.
            visitorWords = gen.nextInt (a.visitSubjectR.length);
            game.playSound(a.subjectS[gen.nextInt(4)], 1);
            visitorTalkT = 5.55f;
        } else {
            visitorWords = gen.nextInt(a.responseR.length);
            game.playSound (a.responseS[visitorWords], 1);
            visitorTalkT = RESPONSE_TIME[visitorWords];
        }
        state.setAnimation(0, "talking", true);
    }

    private void leave () {
        // Fades the room out, restores game.moy to full size and idle, and stops any dialog sound
        // still playing.
        game.targetAlpha[Game.T_MINI] = 0;
        game.moy.setSize(1);
        game.moy.setIdle();
        cancelAllSounds();
    }

}
