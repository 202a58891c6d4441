/*
 * Runs the outfit shop: taps on item circles cycle a previewed shirt, hat, glasses, pupils, skin
 * or pet on the character skeleton and the pet, and taps on the matching buy circles either commit
 * that preview or open a purchase prompt. Leaving the shop reverts to the committed outfit. Each
 * category keeps a current index (the preview) and an Orig index (what is worn), with colors
 * tracked the same way for shirt, glasses and hat. Ownership lives in wardrobe as type, item,
 * color triples, which save and load write to and read from Preferences. Each frame, update runs
 * updateShopping before updatePromptPurchase, and draw renders the icons and one status badge per
 * buy circle from the same state.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;

import java.util.ArrayList;
import com.badlogic.gdx.utils.Align;

public class Shop {

	protected static float[] COLOR_0 = null; 
	protected static float[] COLOR_1 = null;
	protected static float[] COLOR_2 = null;
	protected static float[] COLOR_3 = null;
	protected static float[] COLOR_4 = null;
	protected static float[] COLOR_5 = null;
	protected static float[] COLOR_6 = null;
	protected static float[] COLOR_7 = null;
	protected static float[] COLOR_8 = null;
	protected static float[] COLOR_9 = null;
	protected static float[][] COLORS = null;
	protected static int[][] COSTS = null;
	protected static int[] HAT_COST = null;
	protected static int[] GLASSES_COST = null;
	protected static int[] PUPILS_COST = null;
	protected static int[] SHIRT_COST = null;
	protected static int[] PET_COST = null;
	protected static int[] SKIN_COST = null;
	protected static int[] HAT_LEVEL = null;
	protected static int[] GLASSES_LEVEL = null;
	protected static int[] PUPILS_LEVEL = null;
	protected static int[] SHIRT_LEVEL = null;
	protected static int[] PET_LEVEL = null;
	protected static int[] SKIN_LEVEL = null;
	protected static float RAD = 0;

	/**
	 * Category codes: they index COSTS and are stored as the type field of wardrobe entries and in
	 * saved preferences, so their values and the order of arrays in COSTS must stay matched.
	 */
	static final int HAT = 3;
	static final int GLASSES = 2;
	static final int PUPILS = 0;
	static final int SHIRT = 1;
	static final int PET = 5;
	static final int SKIN = 4;
	
	
	/**
	 * Price that the open purchase prompt shows and charges, copied from the category's cost array
	 * when a select method opens it.
	 */
	int purchaseCost;
	float delta, x, y;
	/**
	 * The showColor flags say whether the current glasses, hat or shirt can be tinted; they gate
	 * the color-button taps, and for hats and glasses they also gate drawing the button.
	 */
	boolean active, promptPurchase, promptShare, justTouched, showColorGlasses, showColorHats, showColorShirt;
	/**
	 * Plain fields hold the previewed choice and the Orig fields the committed one that
	 * setOrig(false) restores; -1 means no pet, hat, shirt or glasses, while pupils and skin use 0
	 * as their free default and never go below it when cycling.
	 */
	int purchaseType, shareType, shareItem, pet = -1, petOrig, hat = -1, hatOrig, shirt = -1, shirtOrig, glasses = -1, glassesOrig, pupils, pupilsOrig,
		shirtColor, shirtColorOrig, glassesColor, glassesColorOrig, hatColor, hatColorOrig, skin, skinOrig;
	
	
	/**
	 * Item indexes whose attachment can take a tint from COLORS; the change methods test
	 * membership with isIndexOf.
	 */
	protected static int[] whiteHats = null;
	protected static int[] whiteGlasses = null;
	protected static int[] whiteShirts = null;
	/**
	 * Shirt and hat indexes that get a share badge instead of a buy badge while not owned.
	 */
	int[] SHARE_SHIRT = new int[0];
	int[] SHARE_HAT = new int[0];
	
	/**
	 * Tap areas and icon centres in a 480 by 800 layout; each buy circle sits 60 units from its
	 * item circle, with the color circle on the opposite side, e.g. hatCirc at (267,496) puts
	 * hatBuyCirc at (327,496) and hatColorCirc at (207,496).
	 */
	Circle shirtCirc = new Circle(210,188,30), shirtColorCirc = new Circle(shirtCirc.x - 60, shirtCirc.y, 30), 
			shirtBuyCirc = new Circle(shirtCirc.x + 60, shirtCirc.y, 30),
			glassesCirc = new Circle(106,353, 30), glassesColorCirc = new Circle(glassesCirc.x, glassesCirc.y + 60, 30),
			glassesBuyCirc = new Circle(glassesCirc.x, glassesCirc.y-60, 30),
			hatCirc = new Circle(267,496, 30), hatColorCirc = new Circle(hatCirc.x - 60, hatCirc.y, 30),
			hatBuyCirc = new Circle(hatCirc.x + 60, hatCirc.y, 30),
			pupilsCirc = new Circle(375,353, 30), pupilsBuyCirc = new Circle(pupilsCirc.x, pupilsCirc.y - 60, 30), 
			skinCirc = new Circle(380,188, 30), skinBuyCirc = new Circle(skinCirc.x + 60, skinCirc.y, 30),
			petCirc = new Circle(40,188, 30), petBuyCirc = new Circle(petCirc.x + 60, petCirc.y, 30), 
			acceptCirc = new Circle(240 + 70, 310, 35), denyCirc = new Circle(240 - 70, 310, 35);
	
	     /**
	      * Owned items; each color of a tintable item is a separate entry, since itemAvailable
	      * matches all three values.
	      */
	     ArrayList<int[]> wardrobe = new ArrayList<int[]>(); // Type, attachment, color

	Game game;
	SpriteBatch batch;
	Assets assets;
	Moy moy;
	Preferences prefs;
	
	/**
	 * Calls load at once, so game.pet, moy.moySkel and game.prefs must already be set up when a
	 * Shop is built.
	 */
	Shop(Game game, Moy moy) {
		this.game = game;
		batch = game.batch;
		assets = game.a;
		this.moy = moy;
		this.prefs = game.prefs;
		
		load();
	}
	
	/**
	 * Adds without checking for an existing entry, so a repeated triple is stored twice; lookups
	 * still just report it as owned.
	 */
	void addItem(int mainType, int article, int color){
		int[]i = {mainType,article, color};
		wardrobe.add(i);
	}
	
	/**
	 * A value above -2 picks that item directly, as load and setOrig do; -2 steps to the next item
	 * and wraps past the last, e.g. with 9 glasses, 8 steps to 9, which is out of range, so it
	 * goes back to -1.
	 */
	void changeGlasses(int newGlasses) {
		if(newGlasses > -2) glasses = newGlasses;
		else {
			glasses++;
			if(glasses >= GLASSES_COST.length) glasses = -1;
		}
		 moy.moySkel.findSlot("Glasses").setAttachment( moy.moySkel.getAttachment(
					"Glasses",  "glasses_" + glasses));
		 	// Tintable glasses take the stored glassesColor; any other item resets the slot to
		 	// white so an earlier tint doesn't carry over.
		 	if(isIndexOf(whiteGlasses, glasses)) {
				showColorGlasses = true;
				setAttachmentColor("Glasses", glassesColor);
		 	}
		 	else {
				showColorGlasses = false;
				setAttachmentColor("Glasses", -1);				 
		 	}
	}
	
	/**
	 * Same cycling as changeGlasses over HAT_COST.length items (15), going from 14 back to -1.
	 */
	void changeHat(int newHat) {
		if(newHat > -2) hat = newHat;
		else {
			hat++;
			if(hat >= HAT_COST.length) hat = -1;
		}
		moy.moySkel.findSlot("Hat").setAttachment(moy.moySkel.getAttachment("Hat",
				"hat_" + hat));
			if(isIndexOf(whiteHats, hat)) {
				showColorHats = true;
				setAttachmentColor("Hat", hatColor);
			}
			else {
				showColorHats = false;
				setAttachmentColor("Hat", -1);				
			}

	}
	
	/**
	 * Only updates the pet's skin; unlike the other change methods it touches no slot of the
	 * character skeleton.
	 */
	void changePet(int newPet) {
		if(newPet > -2) pet = newPet;
		else {
			pet++;
			if(pet >= PET_COST.length) pet = -1;
		}
		game.pet.setSkin(pet);
	}
	
	/**
	 * Pupils wrap to 0 instead of -1, so a pupils attachment is always named, e.g. 6 steps to 7,
	 * which equals PUPILS_COST.length, so it becomes 0.
	 */
	void changePupils(int newPupils) {
		if(newPupils > -2) pupils = newPupils;
		else {
			pupils++;
			if(pupils >= PUPILS_COST.length) pupils = 0;
		}
		moy.moySkel.findSlot("Pupils").setAttachment(moy.moySkel.getAttachment(
				"Pupils", "pupils_" + pupils));
	}
	
	/**
	 * The shirt lives in the "Clothes" slot; tinting follows whiteShirts the same way
	 * changeGlasses follows whiteGlasses.
	 */
	void changeShirt(int newShirt) {
		if(newShirt > -2) shirt = newShirt;
		else {
			shirt++;
			if(shirt >= SHIRT_COST.length) shirt = -1;
		}
		moy.moySkel.findSlot("Clothes").setAttachment((moy.moySkel.getAttachment("Clothes",
				"clothes_" + shirt)));
		 	if(isIndexOf(whiteShirts, shirt)) {
				showColorShirt = true;
				setAttachmentColor("Clothes", shirtColor);
		 	}
		 	else {
				showColorShirt = false;
				setAttachmentColor("Clothes", -1);				 
		 	}
	}
	
	/**
	 * Skins switch the whole skeleton skin by the name "body" plus index rather than one slot,
	 * wrapping from 3 back to 0.
	 */
	void changeSkin(int newSkin) {
		if(newSkin > -2) skin = newSkin;
		else {	
			skin++;
			if(skin >= SKIN_COST.length) skin = 0;
		}
		moy.moySkel.setSkin("body" + skin);		
	}
	
	/**
	 * Draws only while the shopping layer is visible, fading every icon with that layer's alpha;
	 * each icon is centred using the size of shopIconR[0], and alpha is reset to 1 at the end so
	 * later batch draws aren't faded.
	 */
	void draw() {
		if(game.alpha[Game.A_SHOPPING] != 0) {
			batch.setColor(1,1,1,game.alpha[Game.A_SHOPPING]);
			batch.draw(assets.shopIconR[3],pupilsCirc.x - assets.w(assets.shopIconR[0])/2f, pupilsCirc.y - assets.h(assets.shopIconR[0])/2f);
			// Pupils, skin and pet pass 0 for both colors, matching the 0 color their wardrobe
			// entries use.
			drawShopSelect(pupilsBuyCirc, PUPILS, pupils, pupilsOrig,0, 0,PUPILS_COST, PUPILS_LEVEL);
			batch.draw(assets.shopIconR[2],shirtCirc.x - assets.w(assets.shopIconR[0])/2f, shirtCirc.y - assets.h(assets.shopIconR[0])/2f);
			drawShopSelect(shirtBuyCirc, SHIRT, shirt, shirtOrig,shirtColor, shirtColorOrig,SHIRT_COST, SHIRT_LEVEL);
			batch.draw(assets.shopIconR[1],hatCirc.x - assets.w(assets.shopIconR[0])/2f, hatCirc.y - assets.h(assets.shopIconR[0])/2f);
				// The color button shows only while the current hat is tintable.
				if(showColorHats) batch.draw(assets.shopColorR,hatColorCirc.x - assets.w(assets.shopColorR)/2f, hatColorCirc.y - assets.h(assets.shopColorR)/2f);
			drawShopSelect(hatBuyCirc, HAT, hat, hatOrig,hatColor, hatColorOrig,HAT_COST, HAT_LEVEL);
			batch.draw(assets.shopIconR[0],glassesCirc.x - assets.w(assets.shopIconR[0])/2f, glassesCirc.y - assets.h(assets.shopIconR[0])/2f);
				if(showColorGlasses) batch.draw(assets.shopColorR,glassesColorCirc.x - assets.w(assets.shopColorR)/2f, glassesColorCirc.y - assets.h(assets.shopColorR)/2f);
			drawShopSelect(glassesBuyCirc, GLASSES, glasses, glassesOrig,glassesColor, glassesColorOrig,GLASSES_COST, GLASSES_LEVEL);
			batch.draw(assets.shopIconR[4],skinCirc.x - assets.w(assets.shopIconR[0])/2f, skinCirc.y - assets.h(assets.shopIconR[0])/2f);
			drawShopSelect(skinBuyCirc, SKIN, skin, skinOrig,0, 0,SKIN_COST, SKIN_LEVEL);
			batch.draw(assets.shopIconR[5],petCirc.x - assets.w(assets.shopIconR[0])/2f, petCirc.y - assets.h(assets.shopIconR[0])/2f);
			drawShopSelect(petBuyCirc, PET, pet, petOrig,0, 0,PET_COST, PET_LEVEL);
			batch.setColor(1,1,1,1);
		}
	}
	
	/**
	 * Dims the whole 480 by 800 screen, then draws the dialog; the accept button is drawn at half
	 * alpha when coins fall short, in step with updatePromptPurchase, which ignores accept in that
	 * case.
	 */
	void drawPromptPurchase() {
		batch.draw(assets.blackR, 0, 0,480,800);
		batch.draw(assets.buyBkR, 240 - assets.w(assets.buyBkR)/2f, 360);
		if(game.coins < purchaseCost) batch.setColor(1,1,1,.5f);
		batch.draw(assets.buyAcceptR, acceptCirc.x - assets.w(assets.buyAcceptR)/2f, acceptCirc.y - assets.h(assets.buyAcceptR)/2f);
		batch.setColor(1,1,1,1);
		batch.draw(assets.buyDenyR, denyCirc.x - assets.w(assets.buyDenyR)/2f, denyCirc.y - assets.h(assets.buyDenyR)/2f);
		assets.font.getData().setScale(.45f);
		// Cost text is centred in a 460-wide box starting at x 0 and wraps if too long.
		assets.font.draw(batch, Integer.toString(purchaseCost), 0, 413, 460, Align.center, true);

	}
	
	/**
	 * Picks one badge per buy circle, checking in order: worn, default, locked by level, not
	 * owned, owned. Item -1 is caught by the default case before levelArray is indexed. E.g.
	 * glasses 4 needs level 8, so at level 5 it shows the lock with 8 on it.
	 */
	void drawShopSelect(Circle c, int category, int item, int itemOrig, int color, int colorOrig, int[] costArray, int[] levelArray) {
		// IF SELECTED
		if(item == itemOrig && color == colorOrig) {
			// Worn means item and color both equal the committed ones, so a new color on the worn
			// hat counts as a different choice.
			batch.draw(assets.shopSelectR,c.x - assets.w(assets.shopSelectR)/2f, c.y - assets.h(assets.shopSelectR)/2f);
			batch.draw(assets.shopActiveR,c.x - assets.w(assets.shopActiveR)/2f, c.y - assets.h(assets.shopActiveR)/2f);			
		}
		// IF DEFAULT ITEM
		 else if(item == -1 || (category == PUPILS && item == 0) || (category == SKIN && item == 0)) {
			batch.draw(assets.shopSelectR,c.x - assets.w(assets.shopSelectR)/2f, c.y - assets.h(assets.shopSelectR)/2f);
		}
		// IF LOCKED
		else if(game.level < levelArray[item]) {
			batch.draw(assets.shopLockedR, c.x - assets.w(assets.shopLockedR)/2f, c.y - assets.h(assets.shopLockedR)/2f);
			// The level text uses its own scale and a gold tint, and the tint is set back to white
			// after drawing.
			assets.font.getData().setScale(.27f);
			assets.font.setColor(.615686f, .537255f, .215686f,1);
			assets.font.draw(batch, Integer.toString(levelArray[item]), c.x - 50, c.y + 13, 100, Align.center, true);
			assets.font.setColor(1,1,1,1);
		}
		// IF UNBOUGHT
		else if(!itemAvailable(category, item, color)){
			// Share items show only the share badge, with no price state.
			if((category == SHIRT && isIndexOf(SHARE_SHIRT, item)) || (category == HAT && isIndexOf(SHARE_HAT, item))) {	// IF SHARE ITEM
				batch.draw(assets.shopShareR, c.x - assets.w(assets.shopShareR)/2f, c.y - assets.h(assets.shopShareR)/2f);					
			}		
			else {
				// COSTS is indexed by category, so this reads the same price the select methods
				// charge; the background switches to the expensive look when coins fall short, and
				// the buy overlay is drawn on top either way.
				if(game.coins >= COSTS[category][item])
						batch.draw(assets.shopSelectR,c.x - assets.w(assets.shopSelectR)/2f, c.y - assets.h(assets.shopSelectR)/2f);
				else {
					batch.draw(assets.shopExpensiveR, c.x - assets.w(assets.shopExpensiveR)/2f, c.y - assets.h(assets.shopExpensiveR)/2f);
				}
				batch.draw(assets.shopBuyR, c.x - assets.w(assets.shopBuyR)/2f, c.y - assets.h(assets.shopBuyR)/2f);				
			}
		}
		// IF AVAILABLE
		else {
			batch.draw(assets.shopSelectR,c.x - assets.w(assets.shopSelectR)/2f, c.y - assets.h(assets.shopSelectR)/2f);					
		}
	
	}
	
	/**
	 * Tests whether indx occurs as a value anywhere in array, not whether it is a valid index; an
	 * empty array always gives false.
	 */
	boolean isIndexOf(int[] array, int indx) {
		for(int i = 0; i < array.length; i++) {
			if(array[i] == indx) return true;
		}
		return false;
	}
	
	/**
	 * Linear search over wardrobe; all three fields must match, so callers pass 0 as the color for
	 * categories that aren't tinted.
	 */
	boolean itemAvailable(int mainType, int article, int color){
		for(int[]i: wardrobe) {
			if(i[0] == mainType && i[1] == article && i[2] == color) return true;
		}
		return false;
	}

	/**
	 * Resets both skeletons to their defaults before applying saved values, so nothing from an
	 * earlier outfit remains.
	 */
	void load() {  // GET ITEMS AND COLORS FROM MEMORY
		changeSkin(0);  // RESTORE DEFAULT SKIN
		moy.moySkel.setSlotsToSetupPose();  // RESTORE DEFAULT ATTACHMENTS AND COLOR
		game.pet.setSkin(0);
		game.pet.skel.setSlotsToSetupPose();
		// The "shirt" key stands for the whole saved outfit; when it is absent, the fields keep
		// their declared defaults.
		if(prefs.contains("shirt")) {
			shirt = prefs.getInteger("shirt"); hat = prefs.getInteger("hat"); glasses = prefs.getInteger("glasses");
			pupils = prefs.getInteger("pupils"); shirtColor = prefs.getInteger("shirtColor");
			glassesColor = prefs.getInteger("glassesColor"); hatColor = prefs.getInteger("hatColor");
			skin = prefs.getInteger("skin");
			// These calls pass the loaded values directly (all above -2), which also reapplies
			// tints from the colors read just before.
			changeShirt(shirt); changeGlasses(glasses); changePupils(pupils); changeHat(hat); changeSkin(skin);
			// Pet is checked under its own key; without it pet stays -1 and the skin set below
			// uses -1.
			if (prefs.contains("pet")) pet = prefs.getInteger("pet");
		}
		game.pet.setSkin(pet);
		// wardrobeSize reads as 0 when never saved, so the loop is skipped; each entry must be
		// three comma-separated integers as save writes them, e.g. "3,4,2" becomes {3,4,2}, hat 4
		// in color 2.
		for(int i = 0; i < prefs.getInteger("wardrobeSize"); i++) {
			String []s = prefs.getString("wardrobe" + i).split(",");
			int []j = {Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2])};
			wardrobe.add(j);
		}
	}
	
	/**
	 * Writes the outfit and wardrobe under the keys load reads, with the wardrobe stored as
	 * wardrobeSize plus one "type,item,color" string per index. libGDX writes these to storage on
	 * prefs.flush(), which this method doesn't call.
	 */
	void save() {	// SAVE ITEMS AND COLORS IN MEMORY
		prefs.putInteger("shirt", shirt); prefs.putInteger("hat", hat); prefs.putInteger("glasses", glasses);
		prefs.putInteger("pupils", pupils); prefs.putInteger("shirtColor", shirtColor);
		prefs.putInteger("glassesColor", glassesColor);prefs.putInteger("hatColor", hatColor); prefs.putInteger("pet", pet);
		prefs.putInteger("skin", skin); 
		prefs.putInteger("wardrobeSize", wardrobe.size());
		for(int i = 0; i < wardrobe.size(); i++){
			String s = wardrobe.get(i)[0] + "," + wardrobe.get(i)[1] + "," + wardrobe.get(i)[2];
			prefs.putString("wardrobe" + i, s);
		}
		
	}
	
	/**
	 * An owned or default choice becomes the worn one; otherwise, if the level allows, the
	 * purchase prompt opens with this category and price. A locked item does nothing, e.g. glasses
	 * 4 at level 5, since it needs level 8.
	 */
	void selectGlasses() {
		if(itemAvailable(GLASSES, glasses, glassesColor) || glasses == -1) {	// IF AVAILABLE OR DEFAULT ITEM
			glassesOrig = glasses;
			glassesColorOrig = glassesColor;
		}
		else if(game.level >= GLASSES_LEVEL[glasses]) {	// IF LEVEL UNLOCKED / BUYABLE
			promptPurchase = true;
			purchaseType = GLASSES;
			purchaseCost = GLASSES_COST[glasses];
		}		
	}
	
	/**
	 * Same rule as selectGlasses, using the hat's own color in the ownership check.
	 */
	void selectHat() {
		if(itemAvailable(HAT, hat, hatColor) || hat == -1) {	// IF AVAILABLE OR DEFAULT ITEM
			hatOrig = hat;
			hatColorOrig = hatColor;
		}		
		else if(game.level >= HAT_LEVEL[hat]) {	// IF LEVEL UNLOCKED / BUYABLE
			promptPurchase = true;
			purchaseType = HAT;
			purchaseCost = HAT_COST[hat];
		}
	}
	
	/**
	 * Pets aren't tinted, so ownership is checked with color 0.
	 */
	void selectPet() {
		if(itemAvailable(PET, pet, 0) || pet == -1) {	// IF AVAILABLE OR DEFAULT ITEM
			petOrig = pet;
		}		
		else if(game.level >= PET_LEVEL[pet]) {	// IF LEVEL UNLOCKED / BUYABLE
			promptPurchase = true;
			purchaseType = PET;
			purchaseCost = PET_COST[pet];
		}
	}
	
	/**
	 * Pupils 0 is the free default, so it is committed without an ownership record.
	 */
	void selectPupils() {
		if(itemAvailable(PUPILS, pupils, 0) || pupils == 0) {	// IF AVAILABLE OR DEFAULT ITEM
			pupilsOrig = pupils;
		}			
		else if(game.level >= PUPILS_LEVEL[pupils]) {	// IF LEVEL UNLOCKED / BUYABLE
			promptPurchase = true;
			purchaseType = PUPILS;
			purchaseCost = PUPILS_COST[pupils];
		}

	}
	
	void selectShirt() {
		if(itemAvailable(SHIRT, shirt, shirtColor) || shirt == -1) {	// IF AVAILABLE OR DEFAULT ITEM
			shirtOrig = shirt;
			shirtColorOrig = shirtColor;
		}		
		else if(game.level >= SHIRT_LEVEL[shirt]) {	// IF LEVEL UNLOCKED / BUYABLE
			promptPurchase = true;
			purchaseType = SHIRT;
			purchaseCost = SHIRT_COST[shirt];
		}

	}
	
	/**
	 * Skin 0 is free: an unowned 0 falls to the last branch and is committed. Other unowned skins
	 * open the prompt once the level allows, e.g. skin 3 needs level 6.
	 */
	void selectSkin() {
		if(itemAvailable(SKIN, skin, 0)) {
			skinOrig = skin;
		}		
		else if(skin !=0) {
			if(game.level >= SKIN_LEVEL[skin]) {	// IF LEVEL UNLOCKED / BUYABLE
				promptPurchase = true;
				purchaseType = SKIN;
				purchaseCost = SKIN_COST[skin];
			}
		}
		else skinOrig = skin;
	}
	
	
	/**
	 * -1 restores white, leaving the attachment's own colors; any other value is an index into
	 * COLORS, used with full alpha.
	 */
	void setAttachmentColor(String name, int color) {
		if(color == -1) moy.moySkel.findSlot(name).getColor().set(1,1,1,1);
		else moy.moySkel.findSlot(name).getColor().set(COLORS[color][0],COLORS[color][1],COLORS[color][2],1f);
	}
	
	/**
	 * true snapshots the current look as committed when the shop opens; false reverts the preview
	 * to it when the shop closes.
	 */
	void setOrig(boolean openShop) {
		if(openShop) {
			shirtOrig = shirt; shirtColorOrig = shirtColor; glassesOrig = glasses; hatOrig = hat;
			pupilsOrig = pupils; glassesColorOrig = glassesColor; hatColorOrig = hatColor;
			skinOrig = skin;
			petOrig = pet;
			game.pet.setToCurrentRoom();
		}
		else {
			// Colors are restored first because changeShirt, changeGlasses and changeHat reapply
			// tints from those fields.
			shirtColor = shirtColorOrig; glassesColor = glassesColorOrig; hatColor = hatColorOrig; changeSkin(skinOrig);
			changeShirt(shirtOrig); changeGlasses(glassesOrig);changePupils(pupilsOrig);changeHat(hatOrig); changePet(petOrig);
		}
	}
	
	/**
	 * When the "sharing" key exists, grants the item saved under shareType and shareItem in the
	 * current color, then wears and commits it; only shirts and hats are handled, and other types
	 * do nothing.
	 */
	void unlockShareItem() {
		if(game.prefs.contains("sharing")) {
			int type = game.prefs.getInteger("shareType");
			int item = game.prefs.getInteger("shareItem");
			switch(type) {
			case SHIRT:
				addItem(SHIRT, item, shirtColor);
				shirt = item;
				shirtOrig = item;
				shirtColorOrig = shirtColor;
				changeShirt(shirt);
				break;
			case HAT:
					addItem(HAT, item, hatColor);
					hat = item;
					hatOrig = item;
					hatColorOrig = hatColor;
					changeHat(hat);
					break;
			}
		}
	}
	
	/**
	 * Copies the touch point and flag from game, then runs the shop taps before the prompt taps. A
	 * tap that opens the prompt is tested against accept and deny in the same call; no buy circle
	 * overlaps either of them, so the prompt stays open for a later tap.
	 */
	void update(float delta) {
		x = game.x;
		y = game.y;
		justTouched = game.main.justTouched;
		updateShopping();
		updatePromptPurchase();

	}
	
	void updatePromptPurchase() {
		// While the prompt is open, taps go only here: accept pays and records the item only with
		// enough coins, deny closes the prompt, and any other tap leaves it open.
		if (promptPurchase && game.main.justTouched) {
			if (game.coins >= purchaseCost && acceptCirc.contains(game.x, game.y)) {
				game.coins -= purchaseCost;
				game.playSound(assets.buy_itemS, .6f);
				promptPurchase = false;
				// Each case records the previewed item with its color and commits it, so it stays
				// worn after the shop closes.
				switch (purchaseType) {
				case PUPILS:
					addItem(PUPILS, pupils, 0);
					pupilsOrig = pupils;
					break;
				case SHIRT:
					addItem(SHIRT, shirt, shirtColor);
					shirtOrig = shirt; shirtColorOrig = shirtColor;
					break;
				case GLASSES:
					addItem(GLASSES, glasses, glassesColor);
					glassesOrig = glasses;
					glassesColorOrig = glassesColor;
					break;
				case HAT:
					addItem(HAT, hat, hatColor);
					hatOrig = hat;
					hatColorOrig = hatColor;
					break;
				case SKIN:
					addItem(SKIN, skin, 0);
					skinOrig = skin;
					break;
				case PET:
					addItem(PET, pet, 0);
					petOrig = pet;
					break;
				}
			} else if (denyCirc.contains(game.x, game.y)) {
				promptPurchase = false;
			}

		}
	}
	
	void updatePromptShare() {
		
	}
	
	void updateShopping() {
		// The open purchase prompt takes the taps, so the item it prices can't change under it.
		if(justTouched && !promptPurchase) {
			// Tapping the shop area closes the shop: it fades shopping out and arrows in, and
			// reverts any unbought preview. In the chain below the first matching circle wins, so
			// chain order decides overlaps, e.g. petBuyCirc at (100,188) is 50 units from
			// shirtColorCirc at (150,188), and a tap inside both goes to the pet.
			if(game.shopBound.contains(x, y) && !promptPurchase && !promptShare) {
				active = false;
				game.targetAlpha[Game.A_ARROWS] = 1;
				game.targetAlpha[Game.A_SHOPPING] = 0;
				setOrig(false);
			}
			else if(shirtCirc.contains(x, y)) changeShirt(-2);
			else if(pupilsCirc.contains(x, y)) changePupils(-2);
			else if(hatCirc.contains(x, y)) changeHat(-2);
			else if(glassesCirc.contains(x, y)) changeGlasses(-2);
			else if(petCirc.contains(x, y)) changePet(-2);
			else if(glassesBuyCirc.contains(x, y)) selectGlasses();
			else if(shirtBuyCirc.contains(x, y)) selectShirt();
			else if(hatBuyCirc.contains(x, y)) selectHat();
			else if(petBuyCirc.contains(x, y)) selectPet();
			else if(pupilsBuyCirc.contains(x, y)) selectPupils();
			else if(skinCirc.contains(x, y)) changeSkin(-2);
			else if(skinBuyCirc.contains(x, y)) selectSkin();
			else if (showColorHats && hatColorCirc.contains(x, y)) {
				// Colors cycle through all of COLORS, e.g. 9 steps to 10, which equals
				// COLORS.length, so it wraps to 0. The new color shows at once but counts as owned
				// only with a matching wardrobe entry.
				hatColor++;
				if (hatColor >= COLORS.length)
					hatColor = 0;
				setAttachmentColor("Hat", hatColor);
			}
			else if (showColorGlasses && glassesColorCirc.contains(x, y)) {
				glassesColor++;
				if (glassesColor >= COLORS.length)
					glassesColor = 0;
				setAttachmentColor("Glasses", glassesColor);
			}
			else if (showColorShirt && shirtColorCirc.contains(x, y)) {
				shirtColor++;
				if (shirtColor >= COLORS.length)
					shirtColor = 0;
				setAttachmentColor("Clothes", shirtColor);
			}
			
		}
	}
	
	static {
		// Prices per item index; each level array below must have the same length as its cost
		// array, since both are indexed by the same item.
		GLASSES_COST = new int[] {450, 600, 550, 1250, 1750, 1100, 2000, 2500, 3000};
		HAT_COST = new int[] {450, 700, 900, 1150, 850, 1400, 1600, 1500, 1900, 1750, 2250, 3000,3000,3000,3000};
		// Index 0 stays 0, as pupils 0 is the free default.
		PUPILS_COST = new int[7]; PUPILS_COST[1] = 500; PUPILS_COST[2] = 550;
						PUPILS_COST[3] = 600; PUPILS_COST[4] = 700; PUPILS_COST[5] = 650; PUPILS_COST[6] = 1000;
		PET_COST = new int[] {400, 1000, 3000};
		SHIRT_COST = new int[] {200, 350, 700, 1400, 1650, 1900, 2000, 1750, 1650, 1800, 1850, 2400, 1500, 1500, 1500, 1500, 2250,
				3000, 3500, 3500, 3600, 3800, 4000, 3000, 3000, 3000, 4000};
		// Index 0 stays 0, as skin 0 is the free default.
		SKIN_COST = new int[4]; SKIN_COST[1] = 1000; SKIN_COST[2] = 1000;
			SKIN_COST[3] = 1000;
		// Order must match the category codes: PUPILS 0, SHIRT 1, GLASSES 2, HAT 3, SKIN 4, PET 5.
		COSTS = new int[][] {PUPILS_COST, SHIRT_COST, GLASSES_COST, HAT_COST, SKIN_COST, PET_COST};
		
		// Minimum game.level needed to buy each item; drawShopSelect shows this number on locked
		// items.
		HAT_LEVEL = new int[] {2,4,5,6,8,10,12,12,13,14,15,17,18,18,19};
		GLASSES_LEVEL = new int[] {2,3,4,5,8,10,12,14,16};
		PUPILS_LEVEL = new int[] {0,1,2,3,5,8,10};
		SHIRT_LEVEL = new int[] {1,2,3,4,5,6,7,8,9,8,10,10,11,12,13,13,15,16,17,17,18,18,18,19,20,21,22};
		PET_LEVEL = new int[] {0,4,8};
		SKIN_LEVEL = new int[4]; SKIN_LEVEL[1] = 2;
					SKIN_LEVEL[2] = 4; SKIN_LEVEL[3] = 6;
		
		// RGB tints from 0 to 1; setAttachmentColor adds an alpha of 1.
		COLOR_0 = new float[] {.407843f, .309804f, .168627f};	// BROWN
		COLOR_1 = new float[] {.301961f, .301961f, .301961f};	// GRAY
		COLOR_2 = new float[] {.509804f, .701961f, .584314f};	// GREEN
		COLOR_3 = new float[] {.941176f, .886275f, .556863f};	// YELLOW
		COLOR_4 = new float[] {.839216f, .67451f, .890196f};	// PURPLE
		COLOR_5 = new float[] {.458824f, .211765f, .486275f};	// FUSCHIA
		COLOR_6 = new float[] {.733333f, .886275f, .866667f};	// TEAL
		COLOR_7 = new float[] {.658824f, .286275f, .254902f};	// RED
		COLOR_8 = new float[] {.290196f, .458824f, .709804f};	// BLUE
		COLOR_9 = new float[] {.988235f, .631373f, .427451f};	// ORANGE
		
		// The index into this list is the color stored in shirtColor, glassesColor, hatColor and
		// wardrobe entries.
		COLORS = new float[][] {COLOR_0, COLOR_1, COLOR_2, COLOR_3, COLOR_4, COLOR_5, COLOR_6, COLOR_7, COLOR_8, COLOR_9};
		
		// Tintable items per category; an empty list means no item of that category shows the
		// color button.
		whiteHats = new int[] {3,4,5,6};
		whiteGlasses = new int[] {2,5};
		whiteShirts = new int[] {};
	}

}
