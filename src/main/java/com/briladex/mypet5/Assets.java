/*
 * Loads and holds the game's textures, atlas regions, sounds, music and Spine skeleton data in two
 * phases. The constructor only queues assets on a libGDX AssetManager, and loads the
 * loading-screen texture directly so it can be shown at once. update() is then called each frame:
 * it advances the manager and draws a progress bar, and once the manager reports completion it
 * runs createTextures(), frees the loading screen and sets done. Room, mini-game and share-prompt
 * textures are created outside the manager by their own methods, and the same methods free them
 * when given -1 or false.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

/**
 * Central store of assets; fields are package-private so code in the same package reads them
 * directly. Most fields stay null until createTextures has run.
 */
public class Assets {

	/**
	 * Supplied by the constructor's caller and used here only by drawLoading, which begins and
	 * ends it; this class never disposes it.
	 */
	SpriteBatch batch;
	/**
	 * Every asset queued in the constructor belongs to this manager, so its get calls only succeed
	 * after loading finishes, and dispose() releases them all together.
	 */
	AssetManager manager;
	
	// Loading screen
	Texture loadingScreenT;
	/**
	 * Both regions cut the same loading texture: the full 480x800 screen at the top-left, and a
	 * 380x30 bar strip at y 824, below that screen image.
	 */
	TextureRegion loadingScreenR;
	TextureRegion loadingProgressR;
		
	Texture fontT;
	/**
	 * Built in createTextures by parsing font.fnt against a 1024x512 region of the font.png
	 * texture.
	 */
	BitmapFont font;
	
	/**
	 * whiteR and blackR (below) are 2x2 corner regions of their textures.
	 */
	Texture whiteT;
	TextureRegion whiteR;
	
	Texture blackT;
	TextureRegion blackR;
	
	/**
	 * createTextures cuts an 85x72 region from stat.png for this.
	 */
	Texture statFillT; // stat fill
	TextureRegion statFillR;
	
	/**
	 * Holds the extra texture that loadGame last created for index 4 or 6; other indexes leave it
	 * unchanged.
	 */
	Texture extraT;
	
	Texture statT;
	TextureRegion tmpR;
	
	/**
	 * Atlas loaded from items.pack; every findRegion lookup and loadArray call in this class reads
	 * from it.
	 */
	TextureAtlas items;

	/**
	 * The lengths given in the constructor decide how many numbered regions loadArray fetches into
	 * each of these arrays, for example 8 for stat0..stat7.
	 */
	TextureRegion [] statBarR;
	TextureRegion [] statR;
	TextureRegion [] coinR;
	TextureRegion [] ingredientR;
	TextureRegion [] pizzaR;
	TextureRegion [] toyR;
	TextureRegion [] thoughtBubbleR;
	TextureRegion [] mediR;
	TextureRegion [] mediCatR;
	TextureRegion [] bubbleR;
	TextureRegion [] shopIconR;
	TextureRegion [] gardenJewelR;
	TextureRegion [] carR;
	TextureRegion [] windR;
	TextureRegion [] carWindR;
	TextureRegion [] timberR;
	TextureRegion [] timberControlR;
	TextureRegion [] timberBushR;
	TextureRegion [] birdR;
	TextureRegion [] birdBlinkR;
	TextureRegion [] birdWingR;
	TextureRegion [] burgerIngredientR;
	TextureRegion [] stackR;
	TextureRegion [] fruitR;
	TextureRegion [] fruit0SplashR;
	TextureRegion [] fruit1SplashR;
	TextureRegion [] fruit2SplashR;
	TextureRegion [] fruit3SplashR;
	TextureRegion [] fruit4SplashR;
	/**
	 * After createTextures each row aliases one of the five fruitNSplashR arrays, so
	 * fruitSplashR[f][k] is splash frame k of fruit f.
	 */
	TextureRegion [][] fruitSplashR;
	TextureRegion [] fruitTopR;
	TextureRegion [] fruitBottomR;
	TextureRegion [] gameIconR;
	TextureRegion [] candyR;
	TextureRegion [] candySpecialR;
	TextureRegion [] settingIconR;
	TextureRegion [] settingIconOffR;
	TextureRegion [] flagR;
	TextureRegion [] responseR;
	TextureRegion [] visitSubjectR;
	TextureRegion [] sharkStreamR;
	TextureRegion [] blobR;
	TextureRegion [] blobBlinkR;
	TextureRegion [] planetR;
	TextureRegion [] crateR;
	
	TextureRegion floorShadowR;
	TextureRegion moyShadowR;
	
	TextureRegion button_settingsR;
	TextureRegion button_shopR;
	TextureRegion button_shop_closeR;
	
	TextureRegion arrowLeftR;
	TextureRegion arrowRightR;
	
	TextureRegion expBarR;
	TextureRegion expFillR;
	TextureRegion expStarR;
	TextureRegion mediTubeR;
	TextureRegion mediBottleR;
	TextureRegion gardenDoorR;
	TextureRegion pizzaCompleteR;
	TextureRegion toyBubbleR;
	TextureRegion moyWindshieldR;
	TextureRegion moyCarWheelR;
	TextureRegion moyCarR;
	TextureRegion candyStripesR;
	TextureRegion basketDotR;
	TextureRegion sunR;
	TextureRegion planetScoreR;
	TextureRegion shuttleGlassR;
	TextureRegion spaceShuttleR;
	TextureRegion boxGroundR;
	TextureRegion alchemyTableR;
	TextureRegion weightsR;
	TextureRegion rackR;
	TextureRegion bathtubR;
	TextureRegion toiletR;
	TextureRegion toysR;
	TextureRegion bedR;
	TextureRegion fridgeR;
	TextureRegion phoneR;
	TextureRegion pizzaPlateR;
	
	TextureRegion dreamFenceR;
	TextureRegion dreamR;
	
	TextureRegion guideTapR;
	TextureRegion guideHandR;
	
	TextureRegion shopColorR;
	
	TextureRegion gardenSaleR;
	TextureRegion timberCoinR;
	TextureRegion burgerResetR;
	
	Texture sharePromptT;
	TextureRegion sharePromptR;
	
	TextureRegion burgerLayersR;
	TextureRegion ratePromptR;
	TextureRegion candyBarR;
	TextureRegion candyOverlayR;
	TextureRegion candyBkR;
	TextureRegion jetpackR;
	TextureRegion umbrellaPoleR;
	TextureRegion umbrellaR;
	TextureRegion bouncyScoreR;
	TextureRegion gameRecordR;
	TextureRegion basketHoopR;
	TextureRegion basketNetR;
	TextureRegion basketBoardR;
	TextureRegion basketBallR;
	TextureRegion instructionsR;
	Texture instructionsT;
	TextureRegion visitMenuR;
	TextureRegion visitSearchR;
	TextureRegion visitGlobeR;
	TextureRegion visitNameR;
	TextureRegion coffeDoorR;
	
	TextureRegion toothbrushR;
	TextureRegion toothbrushIdleR;
	TextureRegion visitSpeechR;
	TextureRegion visitTableR;
	
	TextureRegion petSymbolR;
	TextureRegion gameIconTBDR;
	TextureRegion arcadeArrowPressedR;
	TextureRegion arcadeArrowR;
	TextureRegion mineFloorR;
	TextureRegion poopToiletR;
	TextureRegion poopR;
	TextureRegion poopBarR;
	TextureRegion poopBkR;
	TextureRegion burgerTableR;
	TextureRegion fruitWrongR;
	TextureRegion airplaneR;
	TextureRegion beamR;
	TextureRegion shopLockedR;
	TextureRegion shopBuyR;
	TextureRegion shopActiveR;
	TextureRegion shopSelectR;
	TextureRegion shopExpensiveR;
	TextureRegion buyAcceptR;
	TextureRegion buyBkR;
	TextureRegion buyDenyR;
	TextureRegion hatchR;
	TextureRegion timberCloudR;
	TextureRegion shopShareR;
	TextureRegion waterParticleR;
	TextureRegion glassTopR;
	TextureRegion sharkFinR;
	TextureRegion bouncyWaveR;
	TextureRegion bouncyWaterR;
	TextureRegion glassR;
	TextureRegion spongeR;
	TextureRegion bucketR;
	TextureRegion candySkyR;
	
	TextureRegion settingsR;
	TextureRegion settingsOffR;
	TextureRegion settingsOnR;
	
	Texture miniGameT;
	TextureRegion miniGameR;
	
	TextureRegion gardenRandomR;
	
	TextureRegion gardenProgressR;
	TextureRegion gardenBarR;
	TextureRegion gardenSeedR;
	TextureRegion gardenSunR;
	TextureRegion gardenWaterR;
	
	TextureRegion arcadeMachineR;
	TextureRegion rockR;
	
	TextureRegion sleepyR;

	Sound buy_itemS;
	Sound changeRoomS;
	Sound happyS;
	Sound pizza_buyS;
	/**
	 * Sound arrays are filled in createTextures from numbered files, so their lengths must match
	 * the counts used in the constructor's load loops.
	 */
	Sound sliceS[];
	Sound stackS;
	Sound wowS[];
	Sound arcadeButtonS;
	
	Sound weightsS;
	
	Sound miningS;
		
	Sound coinS;
	Sound diamondS;
	Sound pickupDiamondS;
	
	Sound carCrashS;
	Sound engineS;
	Sound candyClearS;
	Sound candyComboS[];
	
	Sound garden_growS;
	Sound garden_spitS;
	Sound garden_doorS;
	Sound garden_bird_1S;
	Sound garden_bird_0S;
	Sound garden_feedS;
	
	Sound telephoneS;
	Sound eatS;
	Sound basketball_netS;

	Sound blinkS;
	Sound brush_teethS;
	Sound coughS;
	Sound fart_0S;
	Sound fart_1S;
	Sound fart_2S;
	Sound gruntS;
	Sound laughS;
	Sound medicin_rightS;
	Sound medicin_wrongS;
	Sound soap_bubblesS;
	Sound toilet_doneS;
	Sound yawnS;
	Sound jumpS;

	Sound ouchS;
	Sound shakeS;
	Sound slipS;
	Sound subjectS[];
	Sound responseS[];
	
	Sound timberFallS;
	Sound timberJumpS;
	Sound timberLandS;
	
	Sound sheep_crashS;
	Sound sheep_jumpS;
	
	/**
	 * Spine skeletons built by getSpineData from an atlas the manager loaded plus a JSON file read
	 * directly from disk.
	 */
	SkeletonData petData;
	SkeletonData moy_lvl_upData;
	SkeletonData garden_machineData;
	SkeletonData flower_adultData;
	SkeletonData flower_babyData;
	SkeletonData flower_teenData;
	SkeletonData garden_lvl_upData;
	SkeletonData garden_waterData;
	SkeletonData garden_sunData;
	SkeletonData moyData;
	SkeletonData sheepData;
	SkeletonData socialData;
	SkeletonData craneData;
	
	Sound splashS;
	Sound rimS;
	Sound basketS[];
	Sound throwS[];
	Sound boingS[];
	
	Sound crateImpactS;
	Sound planetThrowS;
	Sound planetFitS[];
	
	Sound sliceStoneS;
	/**
	 * The track last chosen by loadMusic; it is stopped before another track replaces it.
	 */
	Music activeMusic;
	
	/**
	 * Nine tracks, music0.mp3 to music8.mp3; the array length drives both the load loop and the
	 * get loop.
	 */
	Music music[];
	
	/**
	 * Becomes true only at the end of update, after createTextures and disposeLoading have run.
	 */
	boolean done;
	
	/**
	 * Queues all assets without waiting for them, so the constructor returns quickly and loading
	 * then advances one step per update() call.
	 */
	Assets(SpriteBatch batch) {
		
		// These sizes must agree with the asset counts: loadArray fills every slot by index, and
		// the sound loops below load and fetch exactly these numbers of files.
		statBarR = new TextureRegion[8];
		statR = new TextureRegion[8];
		coinR = new TextureRegion[10];
		ingredientR = new TextureRegion[8];
		pizzaR = new TextureRegion[3];
		toyR = new TextureRegion[44];
		thoughtBubbleR = new TextureRegion[3];
		mediR = new TextureRegion[9];
		mediCatR = new TextureRegion[3];
		bubbleR = new TextureRegion[3];
		shopIconR = new TextureRegion[6];
		gardenJewelR = new TextureRegion[7];
		carR = new TextureRegion[4];
		windR = new TextureRegion[7];
		carWindR = new TextureRegion[3];
		timberR = new TextureRegion[3];
		timberControlR = new TextureRegion[2];
		timberBushR = new TextureRegion[2];
		birdR = new TextureRegion[4];
		birdBlinkR = new TextureRegion[4];
		birdWingR = new TextureRegion[4];
		burgerIngredientR = new TextureRegion[10];
		stackR = new TextureRegion[6];
		fruitR = new TextureRegion[5];
		fruit0SplashR = new TextureRegion[3];
		fruit1SplashR = new TextureRegion[3];
		fruit2SplashR = new TextureRegion[3];
		fruit3SplashR = new TextureRegion[3];
		fruit4SplashR = new TextureRegion[3];
		fruitTopR = new TextureRegion[4];
		fruitBottomR = new TextureRegion[4];
		gameIconR = new TextureRegion[9];
		candyR = new TextureRegion[6];
		candySpecialR = new TextureRegion[5];
		settingIconR = new TextureRegion[3];
		settingIconOffR = new TextureRegion[3];
		flagR = new TextureRegion[23];
		responseR = new TextureRegion[5];
		visitSubjectR = new TextureRegion[15];
		sharkStreamR = new TextureRegion[2];
		blobR = new TextureRegion[3];
		blobBlinkR = new TextureRegion[3];
		planetR = new TextureRegion[6];
		crateR = new TextureRegion[2];
		fruitSplashR = new TextureRegion[5][3];
		wowS = new Sound[4];
		sliceS = new Sound[4];
		candyComboS = new Sound[3];
		subjectS = new Sound[4];
		responseS = new Sound[5];
		basketS = new Sound[3];
		throwS = new Sound[3];
		boingS = new Sound[4];
		planetFitS = new Sound[4];
		music = new Music[9];
		
		this.batch = batch;
		manager = new AssetManager();
		// Loaded synchronously and not through the manager, so drawLoading can show it before any
		// queued asset exists; disposeLoading frees it.
		loadingScreenT = new Texture(Gdx.files.internal("loadingscreen.png"));
		loadingScreenR = new TextureRegion(loadingScreenT, 0, 0, 480, 800);
		loadingProgressR = new TextureRegion(loadingScreenT, 10, 824, 380, 30);
		
		// AssetManager.load only queues a path and type; the files are read during later
		// manager.update() calls.
		manager.load("font.png", Texture.class);
		manager.load("white.png", Texture.class);
		manager.load("black.png", Texture.class);
		manager.load("stat.png", Texture.class);
		manager.load("items.pack", TextureAtlas.class);
		// Each Spine folder's atlas is queued here, and getSpineData later fetches it by the same
		// path; the matching skeleton.json is read directly and is not queued.
		manager.load("moy/skeleton.atlas", TextureAtlas.class);
		manager.load("social/skeleton.atlas", TextureAtlas.class);
		manager.load("sheep/skeleton.atlas", TextureAtlas.class);
		manager.load("pet/skeleton.atlas", TextureAtlas.class);
		manager.load("crane/skeleton.atlas", TextureAtlas.class);
	
		manager.load("moy_lvl_up/skeleton.atlas", TextureAtlas.class);
		manager.load("flower_adult/skeleton.atlas", TextureAtlas.class);
		manager.load("flower_baby/skeleton.atlas", TextureAtlas.class);
		manager.load("flower_teen/skeleton.atlas", TextureAtlas.class);
		manager.load("garden_lvl_up/skeleton.atlas", TextureAtlas.class);
		manager.load("garden_sun/skeleton.atlas", TextureAtlas.class);
		manager.load("garden_water/skeleton.atlas", TextureAtlas.class);
		manager.load("garden_machine/skeleton.atlas", TextureAtlas.class);
		manager.load("sounds5/crateImpact.mp3", Sound.class);
		manager.load("sounds5/planetThrow.mp3", Sound.class);

		// Loop bounds here must equal those in createTextures; this one queues planetFit0.mp3 to
		// planetFit3.mp3.
		for(int i=0;i<4;i++) {
			manager.load("sounds5/planetFit" + i + ".mp3", Sound.class);
		}

		manager.load("sounds4/splash.mp3", Sound.class);
		manager.load("sounds4/rim.mp3", Sound.class);
		manager.load("sounds4/basketball_net.mp3", Sound.class);

		// One loop queues both sets, basket0..2 and throw0..2, matching the single fetch loop in
		// createTextures.
		for(int i=0;i<3;i++) {
			manager.load("sounds4/basket" + i + ".mp3", Sound.class);
			manager.load("sounds4/throw" + i + ".mp3", Sound.class);
		}
		
		for(int i=0;i<4;i++) {
			manager.load("sounds4/boing" + i + ".mp3", Sound.class);
		}	
		
		manager.load("sounds3/ouch.mp3", Sound.class);
		manager.load("sounds3/shake.mp3", Sound.class);
		manager.load("sounds3/slip.mp3", Sound.class);
		
		for(int i=0;i<4;i++) {
			manager.load("sounds3/subject_" + i + ".mp3", Sound.class);
		}
		
		for(int i=0; i<5; i++) {
			manager.load("sounds3/response" + i + ".mp3", Sound.class);
		}
		
		manager.load("sounds2/timberFall.mp3", Sound.class);
		manager.load("sounds2/timberJump.mp3", Sound.class);
		manager.load("sounds2/timberLand.mp3", Sound.class);
		manager.load("sounds2/changeRoom.mp3", Sound.class);
		manager.load("sounds2/stack1.mp3", Sound.class);
		manager.load("sounds2/sliceStone.mp3", Sound.class);
		
		for(int i=0;i<4;i++) {
			manager.load("sounds2/slice" + i + ".mp3", Sound.class);
		}
		
		manager.load("sounds2/arcadeButton.mp3", Sound.class);
		
		manager.load("sounds1/mining.mp3", Sound.class);
		manager.load("sounds1/coin.mp3", Sound.class);
		manager.load("sounds1/diamond.mp3", Sound.class);
		manager.load("sounds1/pickupDiamond.mp3", Sound.class);
		manager.load("sounds1/carCrash.mp3", Sound.class);
		// The engine sound is the only .wav file; the get call uses the same extension, since the
		// path must match exactly.
		manager.load("sounds1/engine.wav", Sound.class);
		manager.load("sounds1/candyClear.mp3", Sound.class);
		for(int i=0;i<3;i++) {
			manager.load("sounds1/candyCombo" + i + ".mp3", Sound.class);
		}
		
		manager.load("sounds/blink.mp3", Sound.class);
		manager.load("sounds/brush_teeth.mp3", Sound.class);
		manager.load("sounds/buy_item.mp3", Sound.class);
		manager.load("sounds/cough.mp3", Sound.class);
		manager.load("sounds/eat.mp3", Sound.class);
		manager.load("sounds/fart_0.mp3", Sound.class);
		manager.load("sounds/fart_1.mp3", Sound.class);
		manager.load("sounds/fart_2.mp3", Sound.class);
		manager.load("sounds/garden_bird_0.mp3", Sound.class);
		manager.load("sounds/garden_bird_1.mp3", Sound.class);
		manager.load("sounds/garden_door.mp3", Sound.class);
		manager.load("sounds/garden_feed.mp3", Sound.class);
		manager.load("sounds/garden_grow.mp3", Sound.class);
		manager.load("sounds/garden_spit.mp3", Sound.class);
		manager.load("sounds/grunt.mp3", Sound.class);
		manager.load("sounds/happy.mp3", Sound.class);
		manager.load("sounds/laugh.mp3", Sound.class);
		manager.load("sounds/medicin_right.mp3", Sound.class);
		manager.load("sounds/medicin_wrong.mp3", Sound.class);
		manager.load("sounds/pizza_buy.mp3", Sound.class);
		manager.load("sounds/sheep_crash.mp3", Sound.class);
		manager.load("sounds/sheep_jump.mp3", Sound.class);
		manager.load("sounds/soap_bubbles.mp3", Sound.class);
		manager.load("sounds/toilet_done.mp3", Sound.class);
		manager.load("sounds/weights.mp3", Sound.class);
		
		for(int i=0;i<4;i++) {
			manager.load("sounds/wow" + i + ".mp3", Sound.class);
		}
		
		manager.load("sounds/yawn.mp3", Sound.class);
		manager.load("sounds/telephone.mp3", Sound.class);
		manager.load("sounds/jump.mp3", Sound.class);
		
		// Bound by music.length, so with 9 slots this queues music0.mp3 through music8.mp3.
		for(int i=0;i<music.length;i++) {
			manager.load("music/music" + i + ".mp3", Music.class);
		}
	}
	
	/**
	 * Requires that the manager has finished loading, because manager.get fails for an asset that
	 * is not loaded; update() calls it once, right after completion.
	 */
	void createTextures() {
		fontT = manager.get("font.png", Texture.class);
		// Linear filtering smooths the glyphs when they are drawn scaled.
		fontT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// The false argument is BitmapFont's flip flag, so glyphs are drawn for a y-up coordinate
		// system.
		font = new BitmapFont(Gdx.files.internal("font.fnt"), new TextureRegion(fontT, 0, 0, 1024, 512), false);
		
		whiteT = manager.get("white.png", Texture.class);
		whiteR = new TextureRegion(whiteT, 0, 0, 2, 2);
		blackT = manager.get("black.png", Texture.class);
		blackR = new TextureRegion(blackT, 0, 0, 2, 2);
		
		statFillT = manager.get("stat.png", Texture.class);
		statFillR = new TextureRegion(statFillT, 0, 0, 85, 72);
		
		// findRegion returns null for a name missing from the atlas, so a misspelt name only shows
		// up later as a null field when it is drawn.
		items = manager.get("items.pack", TextureAtlas.class);
		floorShadowR = items.findRegion("floorShadow");
		moyShadowR = items.findRegion("moyShadow");
		tmpR = items.findRegion("tmp");
		button_settingsR = items.findRegion("button_settings");
		button_shopR = items.findRegion("button_shop");
		button_shop_closeR = items.findRegion("button_shop_close");
		arrowLeftR = items.findRegion("arrowLeft");
		arrowRightR = items.findRegion("arrowRight");
		expBarR = items.findRegion("expBar");
		expFillR = items.findRegion("expFill");
		expStarR = items.findRegion("expStar");
		mediTubeR = items.findRegion("mediTube");
		mediBottleR = items.findRegion("mediBottle");
		gardenDoorR = items.findRegion("gardenDoor");
		pizzaCompleteR = items.findRegion("pizzaComplete");
		toyBubbleR = items.findRegion("toyBubble");
		moyWindshieldR = items.findRegion("moyWindshield");
		moyCarR = items.findRegion("moyCar");
		candyStripesR = items.findRegion("candyStripes");
		basketDotR = items.findRegion("basketDot");
		sunR = items.findRegion("sun");
		planetScoreR = items.findRegion("planetScore");
		shuttleGlassR = items.findRegion("shuttleGlass");
		spaceShuttleR = items.findRegion("spaceShuttle");
		boxGroundR = items.findRegion("boxGround");
		alchemyTableR = items.findRegion("alchemyTable");
		weightsR = items.findRegion("weights");
		rackR = items.findRegion("rack");
		bathtubR = items.findRegion("bathtub");
		toiletR = items.findRegion("toilet");
		toysR = items.findRegion("toys");
		bedR = items.findRegion("bed");
		fridgeR = items.findRegion("fridge");
		phoneR = items.findRegion("phone");
		pizzaPlateR = items.findRegion("pizzaPlate");
		dreamR = items.findRegion("dream");
		dreamFenceR = items.findRegion("dreamFence");
		guideTapR = items.findRegion("guideTap");
		guideHandR = items.findRegion("guideHand");
		shopColorR = items.findRegion("shopColor");
		gardenSaleR = items.findRegion("gardenSale");
		timberCoinR = items.findRegion("timberCoin");
		burgerResetR = items.findRegion("burgerReset");
		burgerLayersR = items.findRegion("burgerLayers");
		ratePromptR = items.findRegion("ratePrompt");
		candyBarR = items.findRegion("candyBar");
		candyOverlayR = items.findRegion("candyOverlay");
		candyBkR = items.findRegion("candyBk");
		jetpackR = items.findRegion("jetpack");
		
		umbrellaPoleR = items.findRegion("umbrellaPole");
		umbrellaR = items.findRegion("umbrella");
		sharkFinR = items.findRegion("sharkFin");
		
		bouncyScoreR = items.findRegion("bouncyScore");
		
		gameRecordR = items.findRegion("gameRecord");
		basketHoopR = items.findRegion("basketHoop");
		basketNetR = items.findRegion("basketNet");
		basketBoardR = items.findRegion("basketBoard");
		basketBallR = items.findRegion("basketBall");
		
		visitMenuR = items.findRegion("visitMenu");
		visitSearchR = items.findRegion("visitSearch");
		visitGlobeR = items.findRegion("visitGlobe");
		visitNameR = items.findRegion("visitName");

		coffeDoorR = items.findRegion("coffeDoor");
		
		toothbrushR = items.findRegion("toothbrush");
		toothbrushIdleR = items.findRegion("toothbrushIdle");
		glassTopR = items.findRegion("glassTop");
		glassR = items.findRegion("glass");
		spongeR = items.findRegion("sponge");
		bucketR = items.findRegion("bucket");
		
		visitSpeechR = items.findRegion("visitSpeech");
		visitTableR = items.findRegion("visitTable");
		
		petSymbolR = items.findRegion("petSymbol");
		gameIconTBDR = items.findRegion("gameIconTBD");
		
		arcadeArrowPressedR = items.findRegion("arcadeArrowPressed");
		arcadeArrowR = items.findRegion("arcadeArrow");
		poopToiletR = items.findRegion("poopToilet");
		poopR = items.findRegion("poop");
		poopBarR = items.findRegion("poopBar");
		poopBkR = items.findRegion("poopBk");
		burgerTableR = items.findRegion("burgerTable");
		
		fruitWrongR = items.findRegion("fruitWrong");
	
		airplaneR = items.findRegion("airplane");
		beamR = items.findRegion("beam");
		
		shopLockedR = items.findRegion("shopLocked");
		shopBuyR = items.findRegion("shopBuy");
		shopActiveR = items.findRegion("shopActive");
		shopSelectR = items.findRegion("shopSelect");
		shopExpensiveR = items.findRegion("shopExpensive");
		buyAcceptR = items.findRegion("buyAccept");
		buyBkR = items.findRegion("buyBk");
		buyDenyR = items.findRegion("buyDeny");
		hatchR = items.findRegion("hatch");
		
		moyCarWheelR = items.findRegion("moyCarWheel");
		timberCloudR = items.findRegion("timberCloud");
		
		shopShareR = items.findRegion("shopShare");
		waterParticleR = items.findRegion("waterParticle");
		bouncyWaveR = items.findRegion("bouncyWave");
		
		settingsR = items.findRegion("settings");
		settingsOffR = items.findRegion("settingsOff");
		settingsOnR = items.findRegion("settingsOn");
		
		gardenRandomR = items.findRegion("gardenRandom");
		
		gardenProgressR = items.findRegion("gardenProgress");
		gardenBarR = items.findRegion("gardenBar");
		gardenSeedR = items.findRegion("gardenSeed");
		gardenSunR = items.findRegion("gardenSun");
		gardenWaterR = items.findRegion("gardenWater");
		
		sleepyR = items.findRegion("sleepy");
		
		arcadeMachineR = items.findRegion("arcadeMachine");
		rockR = items.findRegion("rock");
		mineFloorR = items.findRegion("mineFloor");
		
		// Sounds are pulled out of the manager by the same paths they were queued under; a path
		// that differs in any character fails here.
		blinkS = manager.get("sounds/blink.mp3", Sound.class);
		brush_teethS = manager.get("sounds/brush_teeth.mp3", Sound.class);
		buy_itemS = manager.get("sounds/buy_item.mp3", Sound.class);
		coughS = manager.get("sounds/cough.mp3", Sound.class);
		eatS = manager.get("sounds/eat.mp3", Sound.class);
		fart_0S = manager.get("sounds/fart_0.mp3", Sound.class);
		fart_1S = manager.get("sounds/fart_1.mp3", Sound.class);
		fart_2S = manager.get("sounds/fart_2.mp3", Sound.class);
		garden_bird_0S = manager.get("sounds/garden_bird_0.mp3", Sound.class);
		garden_bird_1S = manager.get("sounds/garden_bird_1.mp3", Sound.class);
		garden_doorS = manager.get("sounds/garden_door.mp3", Sound.class);
		garden_feedS = manager.get("sounds/garden_feed.mp3", Sound.class);
		garden_growS = manager.get("sounds/garden_grow.mp3", Sound.class);
		garden_spitS = manager.get("sounds/garden_spit.mp3", Sound.class);
		gruntS = manager.get("sounds/grunt.mp3", Sound.class);
		happyS = manager.get("sounds/happy.mp3", Sound.class);
		laughS = manager.get("sounds/laugh.mp3", Sound.class);
		medicin_rightS = manager.get("sounds/medicin_right.mp3", Sound.class);
		medicin_wrongS = manager.get("sounds/medicin_wrong.mp3", Sound.class);
		pizza_buyS = manager.get("sounds/pizza_buy.mp3", Sound.class);
		sheep_crashS = manager.get("sounds/sheep_crash.mp3", Sound.class);
		sheep_jumpS = manager.get("sounds/sheep_jump.mp3", Sound.class);
		soap_bubblesS = manager.get("sounds/soap_bubbles.mp3", Sound.class);
		toilet_doneS = manager.get("sounds/toilet_done.mp3", Sound.class);
		weightsS = manager.get("sounds/weights.mp3", Sound.class);
		
		// Fills wowS[0..3] from wow0.mp3 to wow3.mp3, the same four files the constructor queued.
		for(int i=0;i<4;i++) {
			wowS[i] = manager.get("sounds/wow" + i + ".mp3", Sound.class);
		}
		yawnS = manager.get("sounds/yawn.mp3", Sound.class);
		telephoneS = manager.get("sounds/telephone.mp3", Sound.class);
		jumpS = manager.get("sounds/jump.mp3", Sound.class);
		
		candyClearS = manager.get("sounds1/candyClear.mp3", Sound.class);
		
		miningS = manager.get("sounds1/mining.mp3", Sound.class);
		
		coinS = manager.get("sounds1/coin.mp3", Sound.class);
		diamondS = manager.get("sounds1/diamond.mp3", Sound.class);
		pickupDiamondS = manager.get("sounds1/pickupDiamond.mp3", Sound.class);
		carCrashS = manager.get("sounds1/carCrash.mp3", Sound.class);
		
		for(int i=0;i<3;i++) {
			candyComboS[i] = manager.get("sounds1/candyCombo" + i + ".mp3", Sound.class);
		}
		
		engineS = manager.get("sounds1/engine.wav", Sound.class);
	
		arcadeButtonS = manager.get("sounds2/arcadeButton.mp3", Sound.class);
		
		timberFallS = manager.get("sounds2/timberFall.mp3", Sound.class);
		timberJumpS = manager.get("sounds2/timberJump.mp3", Sound.class);
		timberLandS = manager.get("sounds2/timberLand.mp3", Sound.class);
		
		changeRoomS = manager.get("sounds2/changeRoom.mp3", Sound.class);
		stackS = manager.get("sounds2/stack1.mp3", Sound.class);
		sliceStoneS = manager.get("sounds2/sliceStone.mp3", Sound.class);
		
		for(int i=0;i<4;i++) {
			sliceS[i] = manager.get("sounds2/slice" + i + ".mp3", Sound.class);
		}
		
		ouchS = manager.get("sounds3/ouch.mp3", Sound.class);
		
		shakeS = manager.get("sounds3/shake.mp3", Sound.class);
		slipS = manager.get("sounds3/slip.mp3", Sound.class);
		
		for(int i=0;i<4;i++) {
			subjectS[i] = manager.get("sounds3/subject_" + i + ".mp3", Sound.class);
		}
		
		for(int i=0; i<5; i++) {
			responseS[i] = manager.get("sounds3/response" + i + ".mp3", Sound.class);
		}
		
		splashS = manager.get("sounds4/splash.mp3", Sound.class);
		rimS = manager.get("sounds4/rim.mp3", Sound.class);
		basketball_netS = manager.get("sounds4/basketball_net.mp3", Sound.class);
		
		for(int i=0;i<3;i++) {
			basketS[i] = manager.get("sounds4/basket" + i + ".mp3", Sound.class);
			throwS[i] = manager.get("sounds4/throw" + i + ".mp3", Sound.class);
		}
		for(int i=0;i<4;i++) {
			boingS[i] = manager.get("sounds4/boing" + i + ".mp3", Sound.class);
		}
		
		crateImpactS = manager.get("sounds5/crateImpact.mp3", Sound.class);
		planetThrowS = manager.get("sounds5/planetThrow.mp3", Sound.class);
		for(int i=0;i<4;i++) {
			planetFitS[i] = manager.get("sounds5/planetFit" + i + ".mp3", Sound.class);
		}

		// Retrieves the nine queued tracks into the slots they were loaded by index.
		for(int i=0;i<music.length;i++) {
			music[i] = manager.get("music/music" + i + ".mp3", Music.class);
		}
		// Selects track 0 at volume 0 without starting playback.
		loadMusic(0);
		
		// Each loadArray call fills the whole array from numbered atlas regions, for example
		// crate0 and crate1 for the two-slot crateR.
		loadArray(crateR, "crate");
		
		loadArray(planetR, "planet");
		loadArray(blobBlinkR, "blobBlink");
		loadArray(blobR, "blob");
		loadArray(sharkStreamR, "sharkStream");
		
		loadArray(settingIconR, "settingIcon");
		loadArray(settingIconOffR, "settingIconOff");
		loadArray(toyR, "toy");
		loadArray(pizzaR, "pizza");
		loadArray(ingredientR, "ingredient");
		loadArray(coinR, "coin");
		loadArray(statR, "stat");
		loadArray(statBarR, "statBar");
		loadArray(thoughtBubbleR, "thoughtBubble");
		loadArray(mediR, "medi");
		loadArray(mediCatR, "mediCat");
		loadArray(bubbleR, "bubble");
		loadArray(shopIconR, "shopIcon");
		loadArray(gardenJewelR, "gardenJewel");
		loadArray(carR, "car");
		loadArray(windR, "wind");
		loadArray(carWindR, "carWind");
		loadArray(timberR, "timber");
		loadArray(flagR, "flag");
		loadArray(timberControlR, "timberControl");
		loadArray(timberBushR, "timberBush");
		loadArray(birdR, "bird");
		loadArray(birdWingR, "birdWing");
		loadArray(birdBlinkR, "birdBlink");
		loadArray(burgerIngredientR, "burgerIngredient");
		loadArray(stackR, "stack");
		loadArray(fruitR, "fruit");
		// The splash names use an underscore, so slot 2 of fruit1SplashR reads region
		// fruit1_splash2.
		loadArray(fruit0SplashR, "fruit0_splash");
		loadArray(fruit1SplashR, "fruit1_splash");
		loadArray(fruit2SplashR, "fruit2_splash");
		loadArray(fruit3SplashR, "fruit3_splash");
		loadArray(fruit4SplashR, "fruit4_splash");
		loadArray(fruitTopR, "fruitTop");
		loadArray(fruitBottomR, "fruitBottom");
		loadArray(gameIconR, "gameIcon");
		loadArray(candyR, "candy");
		loadArray(responseR, "response");
		loadArray(visitSubjectR, "visitSubject");
		loadArray(candySpecialR, "candySpecial");

		// This runs after the splash arrays are filled, so the rows share those arrays; the inner
		// arrays allocated by new TextureRegion[5][3] are replaced and go unused.
		fruitSplashR[0] = fruit0SplashR;
		fruitSplashR[1] = fruit1SplashR;
		fruitSplashR[2] = fruit2SplashR;
		fruitSplashR[3] = fruit3SplashR;
		fruitSplashR[4] = fruit4SplashR;

		// Each name is both the atlas folder and the JSON folder; a scale of 1 keeps the
		// skeleton's authored size.
		petData  = getSpineData("pet", 1);
		moy_lvl_upData  = getSpineData("moy_lvl_up", 1);
		garden_machineData  = getSpineData("garden_machine", 1);
		flower_adultData  = getSpineData("flower_adult", 1);
		flower_babyData  = getSpineData("flower_baby", 1);
		flower_teenData  = getSpineData("flower_teen", 1);
		garden_lvl_upData  = getSpineData("garden_lvl_up", 1);
		garden_waterData  = getSpineData("garden_water", 1);
		garden_sunData  = getSpineData("garden_sun", 1);
		moyData  = getSpineData("moy", 1);
		// A scale of 0.5 halves every coordinate and attachment size read for the sheep skeleton.
		sheepData  = getSpineData("sheep", 0.5f);
		socialData  = getSpineData("social", 1);
		craneData  = getSpineData("crane", 1);
	}
	
	/**
	 * dispose() unloads only what the manager loaded, and stops its loader thread. Textures created
	 * with new Texture(), such as the loading screen, room, instructions, mini game, extra and share
	 * textures, are freed only by their own methods.
	 */
	void dispose() {
		manager.dispose();
	}
	
	/**
	 * update() calls this after createTextures; drawLoading must not run afterwards, because it
	 * would draw from the freed texture.
	 */
	void disposeLoading() {
		loadingScreenT.dispose();
	}
	
	/**
	 * Draws in a 480x800 coordinate space; the loading image fills the whole area.
	 */
	void drawLoading() {
		// Screen setup
		batch.begin();
		// Blending is switched off for the opaque full-screen background and on again before the
		// bar, which may need transparency.
		batch.disableBlending();
		batch.draw(loadingScreenR, 0, 0, 480, 800);
		// The bar is drawn at x 50, y 214 with height 30; for example, at a progress of 0.5 it is
		// 380 * 0.5 = 190 wide.
		batch.enableBlending();
		// Progress bar width follows the loading progress
		batch.draw(loadingProgressR, 50, 214, 380 * manager.getProgress(), 30);
		batch.end();
	}
	
	/**
	 * Builds skeleton data whose attachments resolve against the atlas the manager already loaded
	 * for the folder, so it can only run after loading is complete.
	 */
	SkeletonData getSpineData(String file, float scale) {
		SkeletonJson json = new SkeletonJson(manager.get(file + "/skeleton.atlas", TextureAtlas.class));
    	// The scale must be set before readSkeletonData, because it is applied while the JSON is
    	// parsed.
    	json.setScale(scale);
    	return json.readSkeletonData(Gdx.files.internal(file + "/skeleton.json"));
	}
	
	/**
	 * Returns the region's integer pixel height as a float, for use in drawing maths; the
	 * companion w() does the same for width.
	 */
	float h(TextureRegion region) {
		return region.getRegionHeight();
	}
	
	/**
	 * Fills each slot i with the region named name + i; for example, "coin" with 10 slots reads
	 * coin0 through coin9. A missing index leaves null in that slot.
	 */
	void loadArray(TextureRegion array[], String name) {
		for(int i=0;i<array.length;i++) {
			array[i] = items.findRegion(name + i);
		}
	}
	
	/**
	 * Index -1 frees the current game's textures; any other index creates them. -1 therefore needs
	 * an earlier load, because instructionsT and miniGameT start null.
	 */
	void loadGame(int index) {
		if(index == -1) {
			instructionsT.dispose();
			miniGameT.dispose();
			if(extraT != null)
				extraT.dispose();
			// Returns early so the -1 path does not go on to build file names such as
			// instructions-1.png.
			return;
		}
		
		// The instructions image is cut as a 330x430 panel from the top-left of the texture.
		instructionsT = new Texture(Gdx.files.internal("instructions/instructions" + index + ".png"));
		instructionsT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		instructionsR = new TextureRegion(instructionsT, 0, 0, 330, 430);
		
		miniGameT = new Texture(Gdx.files.internal("mini_games/miniGame" + index + ".png"));
		// Mini game 0 keeps the default texture filter; every other mini game uses linear
		// filtering.
		if(index != 0) {
			miniGameT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
		// Mini game 2 uses a 480x175 strip; every other index uses a full 480x800 screen.
		if(index == 2) {
			miniGameR = new TextureRegion(miniGameT, 0, 0, 480, 175);
		} else {
			miniGameR = new TextureRegion(miniGameT, 0, 0, 480, 800);
		}
		
		// Only indexes 4 and 6 load an extra texture, candySky at 480x192 and bouncyWater at
		// 302x62; both are stored in extraT so the -1 path can free either one.
		if(index == 4) {
			extraT = new Texture(Gdx.files.internal("candySky.png"));
			candySkyR = new TextureRegion(extraT, 0, 0, 480, 192);
		} else if(index == 6) {
			extraT = new Texture(Gdx.files.internal("bouncyWater.png"));
			bouncyWaterR = new TextureRegion(extraT, 0, 0, 302, 62);
		}
	}
	
	/**
	 * Index must lie in 0..8, the range of music. A null activeMusic on the first call skips the
	 * stop.
	 */
	void loadMusic(int index) {
		if(activeMusic != null)
			activeMusic.stop();
		
		activeMusic = music[index];
		// The new track gets volume 0, and play is not called here.
		activeMusic.setVolume(0);
	}
	
	/**
	 * Index -1 frees the current room texture and needs an earlier load, because roomT starts
	 * null. Other indexes load room/roomN.png with linear filtering.
	 */
	void loadRoom(int index) {
		if(index == -1) {
			roomT.dispose();
		} else {
			roomT = new Texture(Gdx.files.internal("room/room" + index + ".png"));
			roomT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			// Room 1 is 480x512; every other room is a full 480x800 screen.
			if(index == 1)
				roomR = new TextureRegion(roomT, 0, 0, 480, 512);
			else
				roomR = new TextureRegion(roomT, 0, 0, 480, 800);
		}
	}
	/**
	 * Set by loadRoom, which uses index -1 to free roomT.
	 */
	Texture roomT;
	TextureRegion roomR;
	
	/**
	 * true creates the 330x430 share prompt, and false frees it; false needs an earlier true,
	 * because sharePromptT starts null.
	 */
	void loadShare(boolean load) {
		if(load) {
			sharePromptT = new Texture(Gdx.files.internal("shareScreen.png"));
			sharePromptT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			sharePromptR = new TextureRegion(sharePromptT, 0, 0, 330, 430);
		} else {
			sharePromptT.dispose();
		}
	}
	
	/**
	 * Meant to be called every frame until done becomes true. Each call advances loading, redraws
	 * the progress screen, and on completion builds the fields.
	 */
	void update() {
		// This first call advances loading by one step before the frame is drawn, so the bar shows
		// progress made during this frame.
		manager.update();
		drawLoading();
		
		// AssetManager.update() loads another step and returns true only when the queue is empty
		// and everything is loaded; until then this frame ends here.
		if(!manager.update()) {
			return;
		}
		
		// createTextures must come before disposeLoading and before done is set, so the fields are
		// complete when done becomes true.
		createTextures();
		disposeLoading();
		
		done = true;
	}
	
	/**
	 * Returns the region's integer pixel width as a float, matching h().
	 */
	float w(TextureRegion region) {
		return region.getRegionWidth();
	}
}
