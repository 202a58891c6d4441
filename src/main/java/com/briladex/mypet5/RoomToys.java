/*
 * Runs a toy room where the toys lie scattered at random and one toy type is the target. load
 * makes this the game's mini room, fades it in and, on the first visit only, fills the room
 * through reset. update reads the pointer from game.main each frame: a touch on an ordinary toy
 * lifts it into toyHolder to be dragged, while a touch on the target toy takes it out as moyToy
 * and fades the room out. renderMoyToy then moves that one toy each frame, by drag, on the
 * skeleton of game.moy, or gliding back to rest. draw slides the room and toys sideways with the
 * mini-room fade.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

public class RoomToys extends RoomHandler {
    Random gen;
    boolean active, isTouched, moyHoldingToy, movingRoomToy;
    Game game;
    Assets a;
    SpriteBatch b;
    Circle exitCirc, roomToyCirc;
    int target, movingToy;

    float x, y, tween, delta;

    TextureRegion movingTexture;
    Vector2 toyRoomPos, tmpVect;

    Array<Toy> toys;
    Toy toyHolder, moyToy;

    RoomToys (Game g) {
        gen = new Random();
        exitCirc = new Circle(448, 654, 33);
        // Centred near the target toy's resting point (240, 178), so touching there starts
        // dragging it in renderMoyToy.
        roomToyCirc = new Circle(240, 180, 60);
        toyRoomPos = new Vector2(); tmpVect = new Vector2();
        toys = new Array<Toy>();
        game = g;
        a = g.a;
        b = g.batch;
    }

    public void load () {
        game.miniRoom = this;
        game.tutorialCompleted[4] = true;
        game.targetAlpha[Game.T_MINI] = 1;
        a.loadRoom (5);

        active = true;
        // The list is refilled only when empty, so toys keep their places across visits; taking
        // the target leaves the rest in the list.
        if (toys.size == 0) reset();
    }

    public void update (float dt) {
        delta = dt;
        isTouched = Gdx.input.isTouched();
        x = game.main.x;
        y = game.main.y;

        if (Gdx.input.isKeyPressed (Input.Keys.BACK)) leave();

        if (toyHolder != null) {
            if (isTouched) {
                // The held toy is centred on the pointer and clamped to x 48..428-width and y
                // 61..617-height; a 60-wide toy touched at x 20 gets x -10, clamped to 48.
                toyHolder.bounds.x = x - (toyHolder.width/2);
                toyHolder.bounds.y = y - (toyHolder.height/2);
                if (toyHolder.bounds.x < 48) toyHolder.bounds.x = 48;
                else if (toyHolder.bounds.x > 428-toyHolder.width) toyHolder.bounds.x = 428-toyHolder.width;
                if (toyHolder.bounds.y < 61) toyHolder.bounds.y = 61;
                else if (toyHolder.bounds.y > 617-toyHolder.height) toyHolder.bounds.y = 617-toyHolder.height;
            } else {
                // On release the toy goes to the end of the list, so it draws on top and is the
                // first checked by the reverse loop below.
                toys.add(toyHolder); toyHolder = null;
            }
        }

        if (Gdx.input.justTouched()) {
            if (exitCirc.contains(x, y)) leave();
            // Searching from the end hits the topmost drawn toy first, and the returns let one
            // touch pick at most one toy.
            for (int i = toys.size-1; i >= 0; i--) {
                if (toys.get(i).bounds.contains(x, y)) {
                    if (toys.get(i).type == target) {
                        moyToy = toys.get(i);
                        toys.removeIndex(i);
                        toyRoomPos.set (240-(moyToy.width/2), 178-(moyToy.height/2));
                        leave();
                        return;
                    } else {
                        movingToy = i;
                        toyHolder = toys.get(i);
                        toys.removeIndex(i);
                        return;
                    }
                }
            }
        }
    }

    void dispose () {
        active = false;
        a.loadRoom (-1);
    }

    void draw () {
        // When computeQuint returns 1 the offset is 0; when it returns 0 the room sits 480 px, one
        // screen width, to the right.
        tween = 480 - game.computeQuint (game.alpha[Game.T_MINI])*480;

        b.begin();
        b.disableBlending();
        b.draw (a.roomR, tween, 0, 480, 800);
        b.enableBlending();

        for (Toy t : toys) t.draw(tween);
        if (toyHolder != null) toyHolder.draw(tween);
        b.end();
    }

    void giveToy () {
        moyHoldingToy = true;
        game.targetAlpha[Game.A_ARROWS] = 0;
        game.moy.setAnimation ("toy", false);
        game.moy.addIdle();
        // Toy types are list indices from 0, so -1 matches no remaining toy and a touch can only
        // drag toys from now on.
        target = -1;
    }
    void removeToy () {
        moyHoldingToy = false; game.targetAlpha[Game.A_ARROWS] = 1;
        moyToy = null;
    }

    void renderMoyToy (float offset) {
        // Saves the position before this frame's move, for the distance checks further down;
        // moyToy must be non-null.
        tmpVect.set(moyToy.bounds.x, moyToy.bounds.y);
        if (game.main.justTouched) {
            if (roomToyCirc.contains(game.main.x, game.main.y)) {
                movingRoomToy = true;
            }
        }
        if (movingRoomToy && (!Gdx.input.isTouched())) {
            movingRoomToy = false;
            if (game.moyBound.contains(game.main.x, game.main.y) && (!game.changingRoom)) {
                giveToy();
            }
        }

        if (moyHoldingToy) {
            // While held, fun rises by 0.24 per second.
            game.stats.modifyStat(StatusBars.FUN, 0.24f*delta, true);
            // While held, the toy is centred on the world position of the "Body" bone: skeleton
            // position plus bone position.
            moyToy.bounds.x = game.moy.moySkel.getX() + game.moy.moySkel.findBone("Body").getX() - moyToy.width/2;
            moyToy.bounds.y = game.moy.moySkel.getY() + game.moy.moySkel.findBone("Body").getY() - moyToy.height/2;
        }
        if ((Gdx.input.isTouched()) && (!game.changingRoom) && movingRoomToy) {
            moyToy.bounds.x = game.main.x - moyToy.width/2;
            moyToy.bounds.y = game.main.y - moyToy.height/2;
        } else if (!moyHoldingToy && tmpVect.dst(toyRoomPos) > 1) {
            float dx = toyRoomPos.x - moyToy.bounds.x;
            float dy = toyRoomPos.y - moyToy.bounds.y;
            float dist = (float)Math.sqrt(dx*dx + dy*dy);
            dx /= dist; dy /= dist;

            if (tmpVect.dst(toyRoomPos) < 15) {
                moyToy.bounds.x += delta*dx*600/12;
                moyToy.bounds.y += delta*dy*600/12;
            } else {
                moyToy.bounds.x += delta*dx*600;
                moyToy.bounds.y += delta*dy*600;
            }
        }
        b.begin();
        moyToy.draw(offset);
        b.end();
    }

    void reset () {
        toys.clear();
        for (int i = 0; i < a.toyR.length; i++) {
            toys.add(new Toy (this, i));
        }
        toys.shuffle();
        // Makes one toy per toyR texture; after the shuffle the target type comes from one of the
        // first five toys.
        target = toys.get(gen.nextInt(5)).type;
    }

    private void leave () {
        game.targetAlpha[Game.T_MINI] = 0;
    }

    class Toy {
        Rectangle bounds;
        int type;
        float width, height;

        Toy (RoomToys room, int type) {
            bounds = new Rectangle();

            this.type = type;
            TextureRegion r = room.a.toyR[type];
            width = room.a.w(r);
            height = room.a.h(r);
            // Spawns inside the same box the drag clamps to: 380-width+48 gives 428-width, and
            // 556-height+61 gives 617-height.
            bounds.set(room.gen.nextFloat()*(380-width) + 48, room.gen.nextFloat()*(556-height) + 61, width, height);
        }

        void draw (float offset) {
            b.draw (a.toyR[type], bounds.x + offset, bounds.y);
        }
    }

}
