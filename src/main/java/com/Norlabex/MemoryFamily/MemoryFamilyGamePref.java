/*
 * Gathers the game's settings vocabulary as constants: string keys that name each setting and, for
 * most settings, an int code paired with a string holding the same digits, so the two forms stay
 * in step by value. Settings implements this interface, so its code can use these names
 * unqualified.
 */
package com.Norlabex.MemoryFamily;

/**
* The application game preferences values. 
* All values supported by the application are specified here.
*/
public interface MemoryFamilyGamePref 
{
	/**
	 * Codes for what happens to a found card pair: 0 dims it and 1 makes it disappear. The key on
	 * the next line names this setting.
	 */
	public final static int ACTION_ON_FOUND_CARD_MASK_DIMMED 	= 0;
	public final static int ACTION_ON_FOUND_CARD_MASK_DISAPPEAR = 1;
	public final static String ACTION_ON_FOUND_IMAGES = "ACTION_ON_FOUND_IMAGES";

	public final static String GAME_PREFS_NAME 		= "GAME_PREFS_NAME";
	public final static String TIME_SHOW_IMAGE 		= "TIME_SHOW_IMAGE";
	
	public final static int NORMAL_PERIOD_TIME 		= 0;
	public final static int SHORT_PERIOD_TIME 		= 1;
	public final static int LONG_PERIOD_TIME 		= 2;
	/**
	 * The TIME_MASK values repeat the period codes above one for one, so 1 means short under
	 * either name.
	 */
	public final static int TIME_MASK_NORMAL		= 0;
	public final static int TIME_MASK_SHORT			= 1;
	public final static int TIME_MASK_LONG			= 2;
	
	public final static String STR_NORMAL_PERIOD_TIME = "0";
	public final static String STR_SHORT_PERIOD_TIME = "1";
	public final static String STR_LONG_PERIOD_TIME = "2";

	public final static String CHOOSE_IMAGES_BY 	= "CHOOSE_IMAGES_BY";

	public final static String IMAGE_QUALITY		= "IMAGE_QUALITY";
	/**
	 * Quality codes are not ordered by level: normal is 0, high is 1 and low is 2. The string
	 * forms below use the same digits.
	 */
	public final static int	IMAGE_QUALITY_HIGH		= 1;
	public final static int	IMAGE_QUALITY_LOW		= 2;
	public final static int	IMAGE_QUALITY_NORMAL	= 0;
	public final static String	STR_IMAGE_QUALITY_HIGH		= "1";
	public final static String	STR_IMAGE_QUALITY_LOW		= "2";
	public final static String	STR_IMAGE_QUALITY_NORMAL	= "0";
	
	public final static String IMAGE_SIZE			= "IMAGE_SIZE";
	/**
	 * Size codes follow the same pattern: medium is 0, large is 1 and small is 2.
	 */
	public final static int IMAGE_SIZE_LARGE			= 1;
	public final static int IMAGE_SIZE_SMALL			= 2;
	public final static int IMAGE_SIZE_MEDIUM			= 0;
	public final static String STR_IMAGE_SIZE_SMALL			= "2";
	public final static String STR_IMAGE_SIZE_LARGE			= "1";
	public final static String STR_IMAGE_SIZE_MEDIUM		= "0";

	public final static String SOUND_TILE_ON 		= "SOUND_TILE_ON";
	public final static String SOUND_GAME_OVER_ON 	= "SOUND_GAME_OVER_ON";
	public final static String SET_IMAGES_IN_PAGE_SCREEN 	= "SET_IMAGES_IN_PAGE_SCREEN";
	
	/**
	 * Each of these codes equals the number of images it names, so 20 means twenty per page and
	 * its string form is "20".
	 */
	public final static int IMAGES_10_IN_PAGE_SCREEN 	= 10;
	public final static int IMAGES_20_IN_PAGE_SCREEN 	= 20;
	public final static int IMAGES_32_IN_PAGE_SCREEN 	= 32;
	public final static String STR_IMAGES_10_IN_PAGE_SCREEN = "10";
	public final static String STR_IMAGES_20_IN_PAGE_SCREEN = "20";
	public final static String STR_IMAGES_32_IN_PAGE_SCREEN 	= "32";

	public final static String FILENAME_EXIST	=  "FILENAME_EXIST";
}
