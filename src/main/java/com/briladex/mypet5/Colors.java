/*
 * RGB triples in the 0 to 1 range for wall and floor tints, grouped into two arrays of eight
 * entries in matching order, so one index picks a wall colour and its floor colour. Each floor
 * entry is darker in every channel than the wall at the same index. The final keyword fixes only
 * the array references; the entries can still be written.
 */
package com.briladex.mypet5;

public class Colors {
	
	/**
	 * Each triple is red, green and blue, with no alpha channel.
	 */
	protected static final float[] WALL_RED = new float[] {0.686275f, 0.392157f, 0.380392f};
	protected static final float[] WALL_ORANGE = new float[] {0.847059f, 0.611765f, 0.482353f};
	protected static final float[] WALL_YELLOW = new float[] {0.894118f, 0.768627f, 0.415686f};
	protected static final float[] WALL_BLUE = new float[] {0.513726f, 0.643137f, 0.847059f};
	protected static final float[] WALL_TEAL = new float[] {0.525490f, 0.760784f, 0.792157f};
	protected static final float[] WALL_DBLUE = new float[] {0.372549f, 0.525490f, 0.756863f};
	protected static final float[] WALL_GREEN = new float[] {0.254902f, 0.635294f, 0.411765f};
	protected static final float[] WALL_PURPLE = new float[] {0.819608f, 0.600000f, 0.890196f};
	
	/**
	 * The order here fixes what each index means, from 0 for red to 7 for purple.
	 */
	protected static final float[][] WALL_COLORS = new float[][] {
			WALL_RED, WALL_ORANGE, WALL_YELLOW, 
			WALL_BLUE, WALL_TEAL, WALL_DBLUE,
			WALL_GREEN, WALL_PURPLE
			};
	
	protected static final float[] FLOOR_RED = new float[] {0.596078f, 0.309804f, 0.298039f};
	protected static final float[] FLOOR_ORANGE = new float[] {0.780392f, 0.439216f, 0.250980f};
	protected static final float[] FLOOR_YELLOW = new float[] {0.807843f, 0.639216f, 0.172549f};
	protected static final float[] FLOOR_BLUE = new float[] {0.337255f, 0.513726f, 0.788235f};
	protected static final float[] FLOOR_TEAL = new float[] {0.286275f, 0.607843f, 0.650980f};
	protected static final float[] FLOOR_DBLUE = new float[] {0.239216f, 0.388235f, 0.611765f};
	protected static final float[] FLOOR_GREEN = new float[] {0.184314f, 0.505882f, 0.317647f};
	protected static final float[] FLOOR_PURPLE = new float[] {0.537255f, 0.372549f, 0.549020f};
	
	/**
	 * Same order as WALL_COLORS; reordering one array without the other pairs walls with the wrong
	 * floors.
	 */
	protected static final float[][] FLOOR_COLORS = new float[][] {
			FLOOR_RED, FLOOR_ORANGE, FLOOR_YELLOW, 
			FLOOR_BLUE, FLOOR_TEAL, FLOOR_DBLUE,
			FLOOR_GREEN, FLOOR_PURPLE
			};
}
