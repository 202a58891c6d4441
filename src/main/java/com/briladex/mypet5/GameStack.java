/*
 * A tower-stacking mini-game in which blocks slide sideways under a crane, and a tap cuts the
 * moving block against the one below it, letting the overhang fall. Each frame, update copies
 * touch state from game.main, handles the exit button and slicing, and scrolls the view through
 * displayHeight. It then spawns a Block when none is moving and steps every Block and the
 * instruction fade. draw renders the same state shifted down by displayHeight. The inner Block
 * class reads and writes the outer fields currentBlock, prevBlock, blockWidth, blockSpeed and
 * gameOverT, so slicing, spawning and game over are coordinated through them. load shows the
 * instructions and calls reset before play starts.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

import java.util.Random;

public class GameStack extends GameHandler{

	    Game game;
	    SpriteBatch batch;
	    Assets assets;
	    OrthographicCamera cam;

	    Random gen = new Random();
	    /**
	     * playCirc and closeCirc are the instruction panel's play and close buttons; exitCirc is
	     * tested on every tap in update, so the player can leave at any time.
	     */
	    Circle playCirc = new Circle(240+88,247,50), closeCirc = new Circle(240-100, 247, 50);
	    Circle exitCirc = new Circle(443, 632, 34);
	    
	    Array<Block> blocks = new Array<Block>();
	    
	    static final int CLOUDS = 7;
	    float[] cloudX = new float[CLOUDS];
	    float[] cloudY = new float[CLOUDS];
	    float[] cloudSize = new float[CLOUDS];
	    float[] cloudSpeed= new float[CLOUDS];
	    /**
	     * Touch position and flags are copied from game.main at the start of each update so that
	     * every method in the frame sees the same input.
	     */
	    float x, y;
	    float delta;
	    boolean justTouched;
	    boolean isTouched;
	    /**
	     * instrAlpha runs from 0 to 1 as the instruction panel fades; while instructions is true,
	     * no block is spawned.
	     */
	    float instrAlpha;
	    boolean instructions;
	    float airplaneX, airplaneY;
	    /**
	     * Width for the next spawned block; it starts at 300 and loses whatever each slice trims
	     * off.
	     */
	    int blockWidth;
	    /**
	     * World y of the next block; every spawn adds 80, which is the height of a block texture.
	     */
	    float height;
	    float heightDelta;
	    float prevHeight;
	    /**
	     * Scroll offset subtracted from every world y when drawing; it trails height by 400.
	     */
	    float displayHeight;
	    Block currentBlock;
	    Block prevBlock;
	    /**
	     * Zero during play; a miss sets it to 1, and it counts down in seconds until reset runs.
	     */
	    float gameOverT;
	    /**
	     * Sliding speed in pixels per second, raised by each trimming slice.
	     */
	    int blockSpeed;
	    
	    Skeleton skeleton;
	    AnimationState state;

	    GameStack(Game game){
	        this.game = game;
	        this.batch = game.batch;
	        this.assets = game.a;
	        this.cam = new OrthographicCamera();
	        cam.setToOrtho(false, 480, 800);

	        // The crane skeleton loops the "animation" clip on track 0; it is posed and drawn in
	        // draw.
	        skeleton = new Skeleton(assets.craneData);
	        state = new AnimationState(new AnimationStateData(assets.craneData));
	        state.setAnimation(0, "animation", true);

	        resetClouds();
	    }

	    /**
	     * Called from both the exit button and the instruction panel's close button.
	     */
	    void leave(){
	        assets.loadGame(-1);
	        game.miniGame = null;
	        game.ra.leaveGame();
	    }

	    /**
	     * Loads music 3 and game asset set 2, registers this object as the active mini-game and
	     * restarts the board with the instructions fading in from fully transparent.
	     */
	    void load(){
	        assets.loadMusic(3);
	        game.miniGame = this;
	        assets.loadGame(2);
	        instrAlpha = 0;
	        instructions = true;

	        reset();
	        game.moy.setSize(0.5f);
	    }

	    void update(float delta){

	        this.delta = delta;
	        x = game.main.x;
	        y = game.main.y;
	        justTouched = game.main.justTouched;
	        isTouched = game.main.isTouched;

	        game.moy.updateEyes(x, y);

	        if (justTouched){

	            if (exitCirc.contains(x, y))
	                leave();
	            else if (currentBlock != null){
	                // The first block has nothing beneath it, so it is cut against 90..390, a span
	                // of 300 centred in the 480-wide view that matches the starting blockWidth.
	                if (prevBlock == null)
	                    currentBlock.slice(90, 390);
	                else
	                    currentBlock.slice(prevBlock.posX, prevBlock.posX + prevBlock.width);
	            }
	        }

	        // The airplane flies only once the tower has scrolled past 1000. It moves right at 90
	        // px/s and down by a fifth of the scroll step. Past x 485 it respawns off the left
	        // edge at x -500..-200 and y 500..910.
	        if (displayHeight > 1000){
	            airplaneX += 90 * delta;
	            airplaneY -= heightDelta * 0.2f;
	            if (airplaneX > 485){
	                airplaneX = -200 - gen.nextFloat() * 300;
	                airplaneY = 500 + gen.nextFloat() * 410;
	            }
	        }

	        // The view climbs at 240 px/s (4 px per frame at 60 fps) toward height - 400 and is
	        // clamped there. After reset, height is 167, so no scrolling happens until the third
	        // spawn, when height reaches 407 and the target becomes 7.
	        if (displayHeight < height - 400) {
	            displayHeight += 4 * delta * 60;
	            if (displayHeight > height - 400)
	                displayHeight = height - 400;
	        }

	        updateClouds();

	        // A new block appears only when none is moving, the instructions have been dismissed
	        // and no game over is pending. It sits at the current height, and height is then
	        // raised for the next block.
	        if (currentBlock == null && !instructions && gameOverT == 0){
	            currentBlock = new Block(this, blockWidth, height);
	            blocks.add(currentBlock);
	            height += 80;
	        }

	        for (Block b : blocks)
	            b.update();

	        updateInstructions();
	        // About one second after a miss, reset clears the tower and play restarts without the
	        // instructions, because reset leaves instructions untouched.
	        if (gameOverT > 0){
	            gameOverT -= delta;
	            if (gameOverT <= 0){
	                reset();
	            }
	        }
	    }

	    /**
	     * Each cloud gets x in -200..580, y in 200..700, scale 0.4..1.0 and speed factor 0.6..1.2.
	     */
	    void resetClouds(){
	        for (int i = 0; i < CLOUDS ; i++){
	            cloudX[i] = -200 + gen.nextFloat() * 780;
	            cloudY[i] = 200 + gen.nextFloat() * 500;
	            cloudSize[i] = 0.4f + gen.nextFloat() * 0.6f;
	            cloudSpeed[i] = 0.6f + gen.nextFloat() * 0.6f;
	        }
	    }

	    void updateClouds(){
	        // heightDelta is the scroll step for this frame. The airplane code in update runs
	        // before this line, so it uses the previous frame's step.
	        heightDelta = displayHeight - prevHeight;
	        prevHeight = displayHeight;

	        for (int i = 0; i < CLOUDS ; i++){
	            cloudX[i] += cloudSpeed[i] * delta * 40;
	            // Clouds sink by half the scroll step times their scale, so larger clouds move
	            // faster and give parallax. A cloud that leaves past x 485 or below y -100
	            // respawns at x -555..-205.
	            cloudY[i] -= heightDelta*0.5f*cloudSize[i];
	            if (cloudX[i] > 485 || cloudY[i] < -100){
	                cloudX[i] = -205 - gen.nextFloat() * 350;
	                cloudY[i] = 200 + gen.nextFloat() * 700;
	                cloudSize[i] = 0.4f + gen.nextFloat() * 0.6f;
	                cloudSpeed[i] = 0.6f + gen.nextFloat() * 0.6f;
	            }
	        }
	    }

	    /**
	     * Restores the starting tower state. It does not change instructions or instrAlpha.
	     */
	    void reset(){

	        airplaneX = -200;
	        airplaneY = 400 + gen.nextFloat() * 300;

	        blocks.clear();
	        blockWidth = 300;
	        height = 167;
	        resetClouds();
	        prevHeight = 0;
	        displayHeight = 0;
	        blockSpeed = 170;
	        currentBlock = null;
	        prevBlock = null;
	        gameOverT = 0;
	    }

	    void draw(){

	        batch.setProjectionMatrix(cam.combined);
	        Gdx.gl.glClearColor(0.713725490196f, 0.878431372549f, 0.921568627451f, 1);
	        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	        batch.begin();

	        // The background image scrolls down as the tower grows, because displayHeight is
	        // subtracted from its y.
	        batch.draw(assets.miniGameR, 0, -7 -displayHeight);

	        batch.draw(assets.airplaneR, airplaneX, airplaneY);

	        drawClouds();

	        for (Block b : blocks)
	            b.draw();
	        
	        // The beam, the pet and the crane are drawn after the blocks, so they cover them.
	        batch.draw(assets.beamR, 0, 527);

	        game.moy.draw(240, 630, delta);

	        // The crane animation is advanced here, using the delta stored by the last update.
	        state.update(delta);
	        state.apply(skeleton);
	        skeleton.setX(240);
	        skeleton.setY(575);
	        skeleton.updateWorldTransform();
	        game.sr.draw(batch, skeleton);

	        drawDefaultUI();

	        drawInstructions();

	        batch.end();

	    }

	    void drawClouds(){
	        for (int i = 0; i < CLOUDS ; i++)
	            batch.draw(assets.timberCloudR, cloudX[i], cloudY[i], assets.w(assets.timberCloudR) * cloudSize[i], assets.h(assets.timberCloudR) * cloudSize[i]);
	    }

	    void drawDefaultUI(){
	        // The exit button's opacity is 1 - instrAlpha, capped at 0.7. For example, it is
	        // invisible when instrAlpha is 1 and 0.7 when instrAlpha is 0.
	        float opa = 1-instrAlpha;
	        if (opa > 0.7f) opa = 0.7f;
	        batch.setColor(1, 1, 1, opa);
	        batch.draw(assets.buyDenyR, 412, 600);
	        batch.setColor(1,1,1,1);
	        game.drawCoins(-2, 165);
	    }

	    void drawInstructions(){
	        if (instrAlpha != 0){
	            batch.setColor(1, 1, 1, instrAlpha);
	            float wAlpha = 1;
	            // The panel is centred on x 245 at y 200 and scaled by instrAlpha around its own
	            // centre, so it grows as it fades in.
	            batch.draw(assets.instructionsR, 245-assets.w(assets.instructionsR)/2f, 200, assets.w(assets.instructionsR)/2f, assets.h(assets.instructionsR)/2f, assets.w(assets.instructionsR), assets.h(assets.instructionsR),instrAlpha*wAlpha,instrAlpha*wAlpha, 0);
	            batch.setColor(1,1,1,1);
	        }
	    }

	    /**
	     * The panel fades at 2 per second, taking about half a second either way. Its buttons
	     * respond only once instrAlpha reaches 0.95.
	     */
	    void updateInstructions(){
	        if (instructions && instrAlpha < 1){
	            instrAlpha += delta*2;
	            if (instrAlpha > 1)
	                instrAlpha = 1;
	        }
	        if (!instructions && instrAlpha > 0){
	            instrAlpha -= delta*2;
	            if (instrAlpha < 0)
	                instrAlpha = 0;
	        }

	        if (justTouched && instrAlpha >= 0.95f){
	            if (playCirc.contains(x, y))
	                instructions = false;
	            else
	            if (closeCirc.contains(x, y)){
	                leave();
	            }
	        }
	    }

	    /**
	     * A single stacked block, plus the piece that falls away from it after a slice.
	     */
	    class Block{
	        int posX;
	        float posY;
	        int width;
	        TextureRegion text;
	        /**
	         * type picks one of six textures from assets.stackR; dir is +1 while sliding right and
	         * -1 while sliding left.
	         */
	        int type;
	        int dir;
	        float alpha = 0;
	        /**
	         * fallY is an offset from posY, while fallX is an absolute x; fallDir is -1 for a left
	         * offcut, 1 for a right offcut and 0 when the whole block falls.
	         */
	        float fallY, fallX;
	        float fallAcc;
	        int fallDir;
	        TextureRegion fallingTexture;
	        float fallAlpha = 1;
	        int slideWidth;
	        float fallRot;

	        /**
	         * The block starts against a randomly chosen edge and heads toward the other one.
	         */
	        Block(GameStack game, int width, float y){
	            this.width = width;
	            this.posY = y;
	            type = game.gen.nextInt(6);

	            if (game.gen.nextBoolean()){
	                posX = (480 - width);
	                dir = -1;
	                System.out.println("??");
	            }
	            else{
	                posX = 0;
	                dir = 1;
	            }
	            // Narrowed blocks use the left blockWidth pixels of the full texture.
	            text = (game.blockWidth == 300 ? game.assets.stackR[type]
	                            : new TextureRegion(game.assets.stackR[type], 0, 0, game.blockWidth, 80));
	        }

	        /**
	         * Cuts this block against the previous one's span prevX..prevX2. Example: the span is
	         * 90..390 and this block has posX 120 and width 300, so its right edge is 420 and the
	         * right-overhang case applies. removed is 30, a 30-wide piece falls from x 390, and
	         * both width and blockWidth become 270.
	         */
	        void slice(int prevX, int prevX2){

	            int removed=0;
	            // Exact alignment trims nothing and pays 3 coins.
	            if (posX == prevX){
	                //no slice
	                rewardCoins(3);
	            }
	            else
	            if (posX < prevX && posX + width > prevX ){
	                //onsegment
	                removed = prevX - posX;
	                fallDir = -1;
	                fallingTexture = new TextureRegion(assets.stackR[type], 0, 0, removed, 80);
	                fallX = posX;
	                posX += removed;
	                text = new TextureRegion(assets.stackR[type], removed, 0, width-removed, 80);
	            }
	            else{
	                //offsegment
	                if (posX + width > prevX2){
	                    // The block lies wholly to the right of the span, so it all falls and
	                    // gameOverT starts the restart countdown.
	                    if (posX >= prevX2){
	                        //miss. flip over
	                        fallX = posX;
	                        fallingTexture = new TextureRegion(text);
	                        text = null;
	                        gameOverT = 1;
	                        fallDir=0;
	                    }
	                    else{
	                        //right
	                        removed = posX+width - prevX2;
	                        fallDir = 1;
	                        text = new TextureRegion(assets.stackR[type], 0, 0, width-removed, 80);
	                        fallingTexture = new TextureRegion(assets.stackR[type], width-removed, 0, removed, 80);
	                        fallX = posX + width - removed;
	                    }
	                }
	                else{
	                    // Reached when the right edge is at or left of prevX. For example, posX 0
	                    // with width 80 against a span of 100..180 drops the whole block.
	                    fallX = posX;
	                    fallingTexture = new TextureRegion(text);
	                    text = null;
	                    gameOverT = 1;
	                    fallDir=0;
	                }
	            }

	            // On a miss, removed stays 0, so widths are unchanged.
	            width -= removed;
	            blockWidth -= removed;


	            // A trim of under 5 px pays 2 coins and adds 5 to speed; a larger trim pays 1 coin
	            // and adds 10. Exact hits and misses add no speed.
	            if (removed > 0){
	                if (removed < 5){
	                    rewardCoins(2);
	                    blockSpeed += 5;
	                }
	                else
	                {
	                    blockSpeed += 10;
	                    rewardCoins(1);
	                }
	            }

	            // Clearing currentBlock lets update spawn the next block, unless gameOverT is
	            // pending.
	            prevBlock = this;
	            currentBlock = null;
	        }

	        /**
	         * Adds the coins, raises FUN by coins/30 and spawns one Coin per coin at the block's
	         * centre in screen space, which is why displayHeight is subtracted.
	         */
	        void rewardCoins(int coins){
	            game.addCoins(coins, true);
	            game.stats.modifyStat(StatusBars.FUN, coins / 30f, false);
	            for (int i = 0 ; i < coins ; i++)
	                game.coinArray.add(new Coin(game, posX + width/2, posY + 40 - displayHeight));
	            game.playSound(assets.coinS, 0.3f);
	            game.playSound(assets.stackS, 0.7f);
	        }

	        /**
	         * The placed part fades in using alpha. A right offcut rotates about its left edge and
	         * a left offcut about its right edge, the edge where each was cut; a whole fallen
	         * block is drawn unrotated.
	         */
	        void draw(){
	            if (text != null){
	                batch.setColor(1, 1, 1, alpha);
	                batch.draw(text, posX, posY - displayHeight);
	            }
	            if (fallingTexture != null){
	                batch.setColor(1, 1, 1, fallAlpha);
	                if (fallDir==1){
	                    batch.draw(fallingTexture, fallX, posY + fallY - displayHeight,0,0,assets.w(fallingTexture),assets.h(fallingTexture),1,1,fallRot);
	                }
	                else
	                if (fallDir==-1){
	                    batch.draw(fallingTexture, fallX, posY + fallY - displayHeight,assets.w(fallingTexture),0,assets.w(fallingTexture),assets.h(fallingTexture),1,1,fallRot);
	                }
	                else{
	                    batch.draw(fallingTexture, fallX, posY + fallY - displayHeight);
	                }
	            }

	            batch.setColor(1,1,1,1);
	        }

	        void update(){
	            updateMovingBlock();
	            updateFallingTexture();
	            updateAlpha();
	        }

	        void updateAlpha(){
	            if (alpha < 1){
	                alpha += delta*2;
	                if (alpha > 1)
	                    alpha = 1;
	                
	            }
	        }

	        /**
	         * Falling pieces accelerate downward at 450 px/s², drift 40 px/s in fallDir while
	         * turning, and fade out over one second before being dropped.
	         */
	        void updateFallingTexture(){
	            if (fallingTexture != null){
	                fallAcc += delta*9*50;
	                fallY -= fallAcc*delta;
	                fallX += 40*delta*fallDir;
	                fallRot -= 40*delta*fallDir;
	                fallAlpha -= 1*delta;
	                if (fallAlpha<0){
	                    fallAlpha = 0;
	                    fallingTexture = null;
	                }
	            }
	        }

	        /**
	         * Only the current block moves, and it stops once a game over begins. posX is an int,
	         * so each step truncates. At speed 170 and delta 1/60, a step of 2.83 moves the block
	         * 2 px rightward but 3 px leftward.
	         */
	        void updateMovingBlock(){
	            if (this == currentBlock && gameOverT == 0){
	                posX += dir * blockSpeed * delta;
	                if (posX > 480 - width){
	                    posX = 480 - width;
	                    dir = -1;
	                }
	                else
	                if (posX < 0){
	                    posX = 0;
	                    dir = 1;
	                }
	            }
	        }
	    }
	}
