/*
 * Holds global, changeable settings for the tile view: frame rate, screen size, tile size, map
 * columns and rows, margins, and map sizes worked out from these.
 */
package Gix.android.flash.qview;

public class QVDefine {
	
    public static int VIEWINDEX_TILE = 1;
    public static int VIEWINDEX_TILEBORDER = 0;
    public static int VIEWINDEX_BUILD = 2;
    public static int VIEWINDEX_CHARACTER = 3;
    public static int FRAMERATE = 24;
    public static int TERM_X = 40;
    public static int TERM_Y = 20;
    public static int TERM_X_HALF = 20;
    public static int TERM_Y_HALF = 10;
    public static int MAX_COLS = 54;
    public static int MAX_ROWS = 54;
    public static int MARGIN = 60;
    public static int MARGIN_WIDTH = 60;
    public static int MARGIN_HEIGHT = 60;
    
    public static int SCREEN_WIDTH = 760;
    public static int SCREEN_HEIGHT = 600;
    
    /**
     * With the defaults, the width is 20*(54+54) = 2160 and the height is 10*108 = 1080, so the
     * map becomes 2160+120 = 2280 by 1200.
     */
    public static int TILEMAP_WIDTH = TERM_X_HALF * (MAX_COLS + MAX_ROWS);
    public static int TILEMAP_HEIGHT = TERM_Y_HALF * (MAX_COLS + MAX_ROWS);
    
    public static int MAP_WIDTH = TILEMAP_WIDTH + MARGIN_WIDTH * 2;
    public static int MAP_HEIGHT = TILEMAP_HEIGHT + MARGIN_HEIGHT * 2;
    
    public static int CHECKCOUNT_FOR_CONVERT_TILELAYER = 300;
    
    /**
     * Resets every setting and then works out the derived sizes again. The half sizes use integer
     * division, so a tile width of 41 gives a half of 20.
     */
    public static void InitClass(int iFrameRate, int iScreenW, int iScreenH, int iTermX, int iTermY, int iMaxCols, int iMaxRows, int iMargin){
    	FRAMERATE = iFrameRate;
    	SCREEN_WIDTH = iScreenW;
    	SCREEN_HEIGHT = iScreenH;
    	TERM_X = iTermX;
    	TERM_Y = iTermY;
    	TERM_X_HALF = TERM_X / 2;
    	TERM_Y_HALF = TERM_Y / 2;
    	MAX_COLS = iMaxCols;
    	MAX_ROWS = iMaxRows;
    	MARGIN = iMargin;
    	MARGIN_WIDTH = MARGIN;
	    MARGIN_HEIGHT = MARGIN;
	    
	    // Each column and each row adds half a tile to the width and height, so a 54 by 54 grid
	    // spans 108 half tiles on each axis.
	    TILEMAP_WIDTH =  TERM_X_HALF * MAX_COLS + TERM_X_HALF * MAX_ROWS;
	    TILEMAP_HEIGHT = TERM_Y_HALF * MAX_COLS + TERM_Y_HALF * MAX_ROWS;
	    
	    MAP_WIDTH = TILEMAP_WIDTH + MARGIN_WIDTH * 2;
	    MAP_HEIGHT = TILEMAP_HEIGHT + MARGIN_HEIGHT * 2;
	    
	    // With the default rate of 24 this gives 240, replacing the starting value of 300.
	    CHECKCOUNT_FOR_CONVERT_TILELAYER = FRAMERATE * 10;
    	
    }
    
    /**
     * Only the margins and the map sizes are changed. InitClass overwrites both margins with its
     * single margin, so this must be called after it.
     */
    public static void SetMargin(int iWidth, int iHeight){
    	MARGIN_WIDTH = iWidth;
	    MARGIN_HEIGHT = iHeight;
	    MAP_WIDTH = TILEMAP_WIDTH + MARGIN_WIDTH * 2;
	    MAP_HEIGHT = TILEMAP_HEIGHT + MARGIN_HEIGHT * 2;
    }

}
