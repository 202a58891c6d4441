/*
 * Keeps ten pet needs as values from 0 to 1, saves them in Preferences and draws the first eight
 * as bars in two rows of four. Each stat also has a minute counter. load adds the minutes passed
 * since the last save to every counter. secCounter adds one minute for each 60 seconds of frame
 * time. statUpdate then takes 0.05 off a stat for each full TICKS_STAT period in its counter.
 * Hygiene is always the average of teeth and body. modifyStat clamps changes and pays coins for
 * gains. update is the per-frame entry that also sets the mood flags and the bar pulse.
 */
package com.briladex.mypet5;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

import java.util.Random;

public class StatusBars
{
	protected static final int SOCIAL = 0;
	protected static final int HUNGER = 1;
	protected static final int FUN = 2;
	protected static final int ENERGY = 3;
	protected static final int BLADDER = 4;
	protected static final int HYGIENE = 5;
	protected static final int PHYSIQUE = 6;
	protected static final int MEDICINE = 7;
	protected static final int HYG_TEETH = 8;
	protected static final int HYG_BODY = 9;
	
	
	protected static final int TICKS_SOCIAL = 23;
	protected static final int TICKS_HUNGER = 28;
	protected static final int TICKS_FUN = 25;
	protected static final int TICKS_ENERGY = 38;
	protected static final int TICKS_BLADDER = 26;
	protected static final int TICKS_PHYSIQUE = 60;
	protected static final int TICKS_MEDICINE = 125;
	protected static final int TICKS_TEETH = 30;
	protected static final int TICKS_BODY = 40;
	protected static final int TICKS_HYGIENE = 40;
	
	// minutes it takes each stat to drop by 0.05
	protected static int[] TICKS_STAT = null;
	
	/**
	 * Indexed by the constants above; modifyStat keeps each value in 0 to 1.
	 */
	float stat[] = new float[10];
	/**
	 * One scale per drawn bar, so only the first eight stats have one.
	 */
	float pulse[] = new float[]{1,1,1,1,1,1,1,1};
	/**
	 * Minutes counted toward each stat's next 0.05 drop; statUpdate keeps only the remainder below
	 * one period.
	 */
	int mins[] = new int[10];
	float pulseDeg;
	static float COL_STAT[][] = null;
	static float COL_STAT0[] = null;
	static float COL_STAT1[] = null;
	static float COL_STAT2[] = null;
	static float COL_STAT3[] = null;
	static float COL_STAT4[] = null;
	static float COL_STAT5[] = null;
	static float COL_STAT6[] = null;
	static float COL_STAT7[] = null;
	int time_elapsed;
	float delta, secondAccum, coinAccum;
	boolean sick, happy, tired, animation_active;
	
	Random random = new Random();
	
	protected static float Sx = 0, Sy = 0;
	
	Game game;
	SpriteBatch batch;
	Assets assets;
	
	
	static
	{
		COL_STAT0 = new float[]{197 / 255F, 80 / 255F, 72 / 255F};
		COL_STAT1 = new float[]{252 / 255F, 161 / 255F, 109 / 255F};
		COL_STAT2 = new float[]{255 / 255F, 221 / 255F, 85 / 255F};
		COL_STAT3 = new float[]{128 / 255F, 179 / 255F, 255 / 255F};
		COL_STAT4 = new float[]{124 / 255F, 199 / 255F, 210 / 255F};
		COL_STAT5 = new float[]{87 / 255F, 136 / 255F, 209 / 255F};
		COL_STAT6 = new float[]{57 / 255F, 201 / 255F, 115 / 255F};
		COL_STAT7 = new float[]{227 / 255F, 188 / 255F, 236 / 255F};
		
		COL_STAT = new float[][]{COL_STAT0, COL_STAT1, COL_STAT2, COL_STAT3, COL_STAT4, COL_STAT5, COL_STAT6, COL_STAT7};
		
		TICKS_STAT = new int[]{TICKS_SOCIAL, TICKS_HUNGER, TICKS_FUN, TICKS_ENERGY, TICKS_BLADDER, TICKS_BODY, TICKS_PHYSIQUE, TICKS_MEDICINE, TICKS_TEETH, TICKS_BODY};
	
		// Scale factors of the real screen against the 480x800 layout; Gdx.graphics must be ready
		// when this class is first loaded.
		Sx = (float)Gdx.graphics.getWidth() / 480;
		Sy = (float)Gdx.graphics.getHeight() / 800;
	}
	
	
	StatusBars(Game _game)
	{
		game = _game;
		batch = game.batch;
		assets = game.a;
		// prefs must be set before load, which reads from it.
		prefs = game.main.prefs;
		
		load();
	}
	
	
	private Preferences prefs;
	
	
	
	/**
	 * A hilight of -1 draws every bar, and any other value draws only that bar. Row 0 sits at y
	 * 550 and row 1 at y 20.
	 */
	public void draw(float sx, float sy, int hilight)
	{
		int count = 0;
		for (int j = 0; j < 2; j++)
			for (int i = 0; i < 4; i++)
			{
				if (hilight == -1 || hilight == count)
				{
					batch.draw(assets.statBarR[count], 18 + i * 115 + sx, 550 + j * -530 + sy);
					batch.setColor(COL_STAT[count][0], COL_STAT[count][1], COL_STAT[count][2], 1.0f);
					// The +1 keeps a one-pixel fill showing even when the stat is 0.
					batch.draw(assets.statFillR, 23 + i * 115 + sx, 569 + j * -530 + sy, assets.w(assets.statFillR), MathUtils.round(assets.h(assets.statFillR) * stat[count]) + 1);
					batch.setColor(1, 1, 1, 1);
					batch.draw(assets.statR[count], 65 + i * 115 - assets.w(assets.statR[count]) / 2f + sx, 600 + j * -530 - assets.h(assets.statR[count]) / 2f + sy, assets.w(assets.statR[count]) / 2f, assets.h(assets.statR[count]) / 2f, assets.w(assets.statR[count]), assets.h(assets.statR[count]), pulse[count], pulse[count], 0);
				
					// The pet symbol ignores the sx and sy offsets.
					if (count == game.pet.room && game.pet.skin > -1) batch.draw(assets.petSymbolR, i * 115 + 89, j * -530 + 624);
				}
				count++;
			}
	}
	
	public void load()
	{
		if (!prefs.contains("initiate_time"))
		{
			// First run stores the current minute and a random value in [0.4, 0.6) for each stat.
			prefs.putLong("initiate_time", System.currentTimeMillis() / 60000);
			for (int i = 0; i < 10; i++)
				prefs.putFloat("stat" + i, random.nextFloat() * 0.2f + 0.4f);
				
			prefs.flush();
		}
		// Whole minutes since the last save. A clock set backwards gives a negative value, which
		// is clamped to 0.
		time_elapsed = (int)(System.currentTimeMillis() / 60000 - prefs.getLong("initiate_time"));
		if (time_elapsed < 0) time_elapsed = 0;
		for (int i = 0; i < 10; i++)
		{
			// Adding the offline time lets statUpdate apply decay. For example, 60 minutes on a
			// hunger counter of 0 gives 60 / 28 = 2 drops of 0.05 and leaves 4.
			mins[i] = prefs.getInteger("mins" + i) + time_elapsed;
			stat[i] = prefs.getFloat("stat" + i);
		}
		statUpdate();
	}
	
	public void save()
		{
			// Resets the baseline so the next load counts only the time since this save.
			prefs.putLong("initiate_time", System.currentTimeMillis() / 60000);
			for (int i = 0; i < 10; i++)
			{
				prefs.putInteger("mins" + i, mins[i]);
				prefs.putFloat("stat" + i, stat[i]);
			}
		}
	
		
		public void secCounter(float delta)
		{
			secondAccum += delta;
			if (secondAccum >= 60)
			{
				// Subtracting 60 instead of zeroing keeps the leftover fraction of a second.
				secondAccum -= 60;
				for (int i = 0; i < 10; i++) 
					mins[i]++;
				statUpdate();
			}
		}
		
		
		public void setNotification()
		{
			float minMinsToLow = 999999;
			int lowestInd = -1;
			for (int i = 0; i < 8; i++)
			{
				// Minutes until this stat reaches zero. For example, hunger at 0.5 is 10 steps of
				// 28 minutes, which is 280.
				float t = (stat[i] / 0.05f) * TICKS_STAT[i];
				if (t < minMinsToLow) { minMinsToLow = t; lowestInd = i; }
			}
			int minutes = MathUtils.ceil(minMinsToLow);
			// The notification is never set for less than 20 minutes ahead.
			if (minutes <= 20) minutes = 20;
			game.com.setNotification("我的宠物5", game.main.lang.notif[lowestInd] , minutes, lowestInd);
		}
		
		public void update(float delta)
		{
			this.delta = delta;
			
			secCounter(delta);
			
			setMood();
			
			updateStatPulse();
			
			
		}
		
		void addStatCoin(int stat, int amount)
		{
			game.addCoins(amount, true);
			// Teeth and body coins fly from the hygiene bar, found by walking the same 2x4 layout
			// as draw.
			if (stat == HYG_TEETH || stat == HYG_BODY) stat = HYGIENE;
			int count = 0;
			for (int j = 0; j < 2; j++)
			for (int i = 0; i < 4; i++)
			{
				if (stat == count)
				{
					for (int n = 0; n < amount; n++)
					{
						// Medicine coins start from the bar's centre shifted by (-322, +493).
						if (stat == MEDICINE) game.coinArray.add(new Coin(game, 18 + i * 115 + assets.w(assets.statBarR[count]) / 2f - 322, 550 + j * -530 + assets.h(assets.statBarR[count]) / 2f + 493));
						else game.coinArray.add(new Coin(game, 18 + i * 115 + assets.w(assets.statBarR[count]) / 2f, 550 + j * -530 + assets.h(assets.statBarR[count]) / 2f));
					}
					return;
				}
				count++;
			}
			
		}
		
		void modifyHygiene(int id, float val)
		{
			modifyStat(id, val, true);
			// For example, teeth at 0.8 and body at 0.4 make hygiene 0.6.
			stat[HYGIENE] = (stat[HYG_TEETH] + stat[HYG_BODY]) / 2f;
		}
		
		
		void modifyStat(int id, float val, boolean coins)
		{
			stat[id] += val;
			
			// One coinAccum is shared by all stats. It counts only gains while the stat is still
			// below 1 and coins is true.
			if (val > 0 && stat[id] < 1 && coins) coinAccum += val;
			if (coinAccum >= 0.05f)
			{
				// Every 0.05 gathered becomes a coin, rounded. A gain of 0.12 gives round(2.4) = 2
				// coins and keeps 0.02.
				addStatCoin(id, MathUtils.round(coinAccum / 0.05f));
				coinAccum %= 0.05f;
			}
			
			// Clamping comes after the coin check, so a gain that crosses 1 does not count.
			if (stat[id] < 0) stat[id] = 0;
			else if (stat[id] > 1) stat[id] = 1;
		}
		
		
		void setMood()
		{
			boolean allHappy = true;
			float sadThreshold = 0.3f;
		
			for (int i = 0; i < 8; i++)
			{
				// Happy needs every bar stat at 0.3 or above, and one low stat is enough to stop
				// the check.
				if (stat[i] < sadThreshold) 
				{
					allHappy = false;
					break;
				}
			}
			happy = allHappy;
			
			sick = stat[MEDICINE] < sadThreshold;
			tired = stat[ENERGY] < sadThreshold;
			
			// This runs every frame, so game.rt.reset is called again each frame while these
			// conditions hold.
			if (game.rt != null && stat[FUN] < 0.8f && game.rt.target == -1 && game.rt.moyToy == null)
			{ game.rt.reset(); }
		}
		
		void statUpdate()
		{
			float f = -0.05F;
			for (int i = 0; i < 10; i++)
			{
				// HYGIENE is skipped because it is only ever derived from teeth and body.
				if (mins[i] >= TICKS_STAT[i] && i != HYGIENE)
				{
					int d = mins[i] / TICKS_STAT[i];
					mins[i] = mins[i] % TICKS_STAT[i];
					// coins is false here, and modifyHygiene's negative value adds nothing to
					// coinAccum, so decay never pays coins.
					if (i < 8) modifyStat(i, d * f, false);
					else modifyHygiene(i, d * f);
				}
			}
		}
		
		
		void updateStatPulse()
		{
			float PULSE_SPEED = 0.07F;
			float PULSE_MAX = 1.0F;
			
	
			if (!game.changingRoom)
			{
				// The current room's bar swings between 0.95 and 1.05 at 160 degrees per second.
				pulseDeg += delta * 160;
				pulse[game.room] = MathUtils.sinDeg(pulseDeg) * 0.05F + 1;
			}
			for (int i = 0; i < 8; i++)
			{
				if (i != game.room || game.changingRoom)
				{
				if (pulse[i] > PULSE_MAX)
				{
					// The other bars ease back to 1 at 0.07 per second and are clamped so they
					// never overshoot.
					pulse[i] -= delta * PULSE_SPEED;
					if (pulse[i] < PULSE_MAX) pulse[i] = PULSE_MAX;
				}
				else if (pulse[i] < PULSE_MAX)
				{
					pulse[i] += delta * PULSE_SPEED;
					if (pulse[i] > PULSE_MAX) pulse[i] = PULSE_MAX;
					
				}
				}
			}
					
		}
		
	
	
	
}
