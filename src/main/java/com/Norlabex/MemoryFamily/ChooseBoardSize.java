/*
 * Presents a full-screen, portrait-only chooser of ten board layouts and starts a game from the
 * tile the user touches. On creation it reads image preferences, builds a GameFileSys with them
 * and loads the camera photo filenames. The inner SurfaceView runs its own drawing thread, which
 * moves through init, background animation and ready states. A touch maps to a tile index, and
 * newGame uses that index as the board size. Depending on the menu choice, newGame either picks
 * random photos and opens Game, or opens ListCameraPhotos so the user can pick them.
 */
package com.Norlabex.MemoryFamily;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

public class ChooseBoardSize extends AppCompatActivity implements MemoryFamilyGamePref {
	
	static final int  BOARD_2x2x2_SIZE=0;		//2*2=4  2 diff Image
	static final int  BOARD_3x2x2_SIZE=1;		//3*2=6  3 diff Image
	static final int  BOARD_3x3x3_SIZE=2;		//3*3=9  3 diff Image
	static final int  BOARD_4x4x2_SIZE=3;		//4*4=16  8 diff Image
	static final int  BOARD_5x4x2_SIZE=4;		//5*4=20 10 diff Image
	static final int  BOARD_6x6x2_SIZE=5;		//6*6=36 18 diff Image
	static final int  BOARD_7x6x2_SIZE=6;		//7*6=42 21 diff Image
	static final int  BOARD_8x6x2_SIZE=7;		//8*6=48 24 diff Image
	static final int  BOARD_8x8x2_SIZE=8;		//8*8=64 32 diff Image
	static final int  BOARD_6x6x3_SIZE=9;		//6*6=36 12 diff Image
	
	/**
	 * Matches the number of tiles drawn. The per-board arrays are indexed by the same board
	 * number, so all of them must keep ten entries in this order.
	 */
	static final int MAX_BOARD_SIZE_ITEMS = 10;
	static final int[] MAX_DIFF_CARDS =	new int[] {2,3,3,8,10,18,21,24,32,12};		 	//Diferent 
	static final int[] MAX_ROWS =	new int[] {2,3,3,4,5, 6, 7, 8, 8,	6};					//rows
	static final int[] MAX_COLS =	new int[] {2,2,3,4,4, 6, 6, 6, 8,	6};					//cols
	// the max number of card that need to match
	static final int[] MAX_REPEAT =new int[] {2,2,3,2,2, 2, 2, 2, 2,	3};
	static final int[][][] RandSrcGrp = null;
	static final int[][][] RandDestGrp = null;
	
  
	AlertDialog.Builder _AlertDialog;
   	private ChooseBoardSizeSView mChooseBoardSize;
	private int mImageQuality;
	private boolean bChooseImagesBySoftware;
	private int mImageSize;
	String[] cameFilenames;
	/**
	 * The menu item ids are read back in onOptionsItemSelected; they only need to differ from each
	 * other.
	 */
	static final int SELECT_IMAGES_BY_SOFTWARE_OPTION = 1;
	static final int SELECT_IMAGES_BY_USER_OPTION = 2;
    GameFileSys gameFS;

    /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      //Prevent from rotating
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

      // Create a new view and set it as the view of this Activity
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    
      DisplayMetrics dm = new DisplayMetrics();
	  getWindowManager().getDefaultDisplay().getMetrics(dm);
	  int w=dm.widthPixels;
	  int h=dm.heightPixels;
	  mChooseBoardSize = new ChooseBoardSizeSView(this,w, h);
	 
      setContentView(mChooseBoardSize);
      setGamePref();
      // Must follow setGamePref, because it needs the quality and size values that setGamePref
      // reads.
      gameFS = new GameFileSys(ChooseBoardSize.this, mImageQuality,mImageSize);
      gameFS.DeleteOldMyGalleryFiles();
      cameFilenames = gameFS.getMyOwnCameraDiffImagesFilename();
      // The activity stays open after this alert; newGame checks for null again and shows the same
      // alert on every tap.
      if(cameFilenames == null){
			String Title =  "!!!! Abort Game - Error !!!!";
			String Body =  "Camera Photo Album is not exist";
			handleAlertDialog(Title,Body);			
      }

  } 
  
 
  
  @Override
  protected void onResume() {
      super.onResume();
      mChooseBoardSize.resume();

  }
     
  @Override
  protected void onPause() {
      super.onPause();
      mChooseBoardSize.pause();
  }
  
  @Override
  protected void onDestroy() {
      super.onDestroy();
      gameFS.CloseGameFileSys();
  }
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
      menu.add(Menu.NONE, SELECT_IMAGES_BY_SOFTWARE_OPTION, Menu.NONE, "Game selects Pictures");
      menu.add(Menu.NONE, SELECT_IMAGES_BY_USER_OPTION, 1, "User selects Pictures");
      return true;
  }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean gReturn;
    	// Handle item selection
        gReturn = true;
        // The choice only changes the in-memory flag, which is not written back to preferences.
        // The header on the ready screen shows it at the next repaint, within about 100 ms.
        switch (item.getItemId()) {
            case SELECT_IMAGES_BY_SOFTWARE_OPTION:
            	bChooseImagesBySoftware = true;
            	break;
            case SELECT_IMAGES_BY_USER_OPTION:
            	bChooseImagesBySoftware = false;
            	break;
            default:
            	gReturn =  false;
        }
		return gReturn;
    }
    /**
     * Gets stored preferences and applies them to gameplay options
     */
    private void setGamePref() {
       SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
       //grab preferences and set values accordingly
       bChooseImagesBySoftware = sharedPrefs.getBoolean("Choose_by_Software_Game_key", true);
       String strImageQuality = sharedPrefs.getString("Minor_JPEG_Quality_Key", "0");
       mImageQuality = Integer.parseInt(strImageQuality);
       String strPictureSize = sharedPrefs.getString("Major_Size_Picture_Key", "0");
       mImageSize = Integer.parseInt(strPictureSize);
    }
    public void newGame(int BoardSize) {
   	
		// The board needs this many distinct photos; for example, board 3 (4x4) needs 8.
		int nn = MAX_DIFF_CARDS[BoardSize];
		if(cameFilenames == null){
				String Title =  "!!!! Abort Game - Error !!!!";
				String Body =  "Camera Photo Album is not exist";
				handleAlertDialog(Title,Body);			
		} else {
		int nn1 = cameFilenames.length;
		// With board 3 and 5 photos in the album, the message asks for 3 more pictures, since 8 −
		// 5 = 3.
		if(MAX_DIFF_CARDS[BoardSize] > nn1){
				String Title =  "!!!! Abort Game - Error !!!!";
				String Body =  "To play this option of the game you need to at least " + Integer.toString(nn) +
				" pictures\nbut you have  only "  + Integer.toString(nn1) 	+ " pictures in the album of the camera. " +
				"\n\nPlease take " +  Integer.toString(nn - nn1) +  " more pictures with the camera of the phone " +
				"and start playing again with the option of the game.";
				handleAlertDialog(Title,Body);			

		} else if(bChooseImagesBySoftware) {

			String[] selectedImgFilenames =  SelectRandomPhotosFromCamera(BoardSize);
			Intent intent = new Intent(ChooseBoardSize.this, Game.class);
			intent.putExtra(Game.GAME_BOARD_SIZE, BoardSize);
			intent.putExtra("PHOTOS_GALLERY", selectedImgFilenames);
			startActivity(intent);	
		} else if(BoardSize <= MAX_BOARD_SIZE_ITEMS){

			Intent intGame = new Intent(this, ListCameraPhotos.class);
    		intGame.putExtra(Game.GAME_BOARD_SIZE, BoardSize);
    	    startActivity(intGame);			           
		} 
		}
    }

  	/**
  	 * The OK handler is empty; pressing the positive button simply dismisses the dialog.
  	 */
  	private void handleAlertDialog(String strTitle, String StrMessage){
    	String strOK = "OK";
    	_AlertDialog = new AlertDialog.Builder(this);    	
        _AlertDialog.setTitle(strTitle);
        _AlertDialog.setMessage(StrMessage);
        _AlertDialog.setPositiveButton(strOK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) { }
        });
        _AlertDialog.show();
    }

  	private String[]  SelectRandomPhotosFromCamera(int BoardSize){

  			RandomUtil randomUtil = new RandomUtil();
			// The result's length sets how many filenames are passed on. Each entry is used as an
			// index into cameFilenames.
			int[] randBuff = randomUtil.BuildDoubleRandomBuff(MAX_DIFF_CARDS[BoardSize],cameFilenames.length);

			String[] CameraPhotos = new String[randBuff.length] ;
  			for(int i=0;i< randBuff.length;i++){
  				CameraPhotos[i] = new String(cameFilenames[randBuff[i]]);
  			}
            return CameraPhotos;
    }

/* inner class BoardSize */
      class ChooseBoardSizeSView extends SurfaceView implements Runnable {
	  	/**
	  	 * Assigned in the constructor and used by the render thread and by InitBoardSizeSView to
	  	 * lock and post every frame.
	  	 */
	  	SurfaceHolder surfaceHolder;
	  	private static final String TAG = "Memory Family";
	  	private static final boolean D = false;
	  	/**
	  	 * States run in order init → background animation → ready. No transition leads to idle, so
	  	 * while running, the ready state repaints every frame.
	  	 */
	  	private final int CHOOSE_BOARD_SIZE_INIT_STATE = 1;
	  	private final int CHOOSE_BOARD_SIZE_BG_ANIM_STATE = 2;
	  	private final int CHOOSE_BOARD_SIZE_READY_STATE = 3;
	  	private final int CHOOSE_BOARD_SIZE_IDLE_STATE = 4;
	  
	    private int mHeight1;
	 	private int mWidth1;
		/**
		 * Fractions of the surface size. Two tile widths plus two gaps come to about 0.96 of the
		 * width, so the two columns never overlap.
		 */
		private final float xPercentWidthImageTitleSize = 0.4375f;
		private final float xPercentWidthSpaceSize = 0.0416667f;
		private final float yPercentHeightImageTitleSize = 0.140625f;
		private final float yPercentHeightSpaceSize =  0.0260416f;
		private int mWidth;
		private int mHeight;
		private Bitmap mBmBackground;
		float xWidthImageTitleSize;
		float xWidthSpaceSize;
		float yHeightImageTitleSize;
		float yHeightSpaceSize;
		String strBoardSizeTitle = "Choose Your Options";
		String[] strNameBoardSizeLine1 = new String[] {"4 Pictures 2x2","6 Pictures 3x2","9 Pictures 3x3","16 Pictures 4x4","20 Pictures 5x4",
									"36 Pictures 6x6","42 Pictures 7x6","48 Pictures 8x6","64 Pictures 8x8","36 Pictures 6x6"};
		String[] strNameBoardSizeLine2 = new String[] {"Find 2 Pictures","Find 2 Pictures","Find 3 Pictures","Find 2 Pictures","Find 2 Pictures",
									"Find 2 Pictures","Find 2 Pictures","Find 2 Pictures","Find 2 Pictures","Find 3 Pictures"};
		private final Paint mPaint = new Paint();
		private int stateView = CHOOSE_BOARD_SIZE_INIT_STATE;
		private Point[] TileGroupLoc;
		private Bitmap mBmItem;
		Thread threadBoardSize = null;
		/**
		 * Volatile so the render thread sees pause clear the flag and leaves its loop.
		 */
		volatile boolean running = false;	
		// time when the state was started
		long timer;
		/**
		 * Sizes start from the display metrics passed in. InitBoardSizeSView later replaces them
		 * with the real canvas size once the surface exists.
		 */
		public ChooseBoardSizeSView(Context context, int Width, int Height) {
		super(context);
		mWidth =  Width;
   		mHeight = Height;
   		xWidthImageTitleSize = xPercentWidthImageTitleSize *  mWidth;
  		xWidthSpaceSize = xPercentWidthSpaceSize * mWidth;
  		yHeightImageTitleSize = yPercentHeightImageTitleSize * mHeight;
  		yHeightSpaceSize = yPercentHeightSpaceSize * mHeight;
  		
		Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.bgsky);
		mBmBackground = Bitmap.createScaledBitmap(bg, mWidth, mHeight, true);
	
		TileGroupLoc = getTileGroupTypeLocation();
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mobile_board);
		mBmItem=Bitmap.createScaledBitmap(bmp, ((int)xWidthImageTitleSize), ((int)yHeightImageTitleSize), true);
  		setFocusable(true);
  		setFocusableInTouchMode(true);
  		timer = 0;
  		surfaceHolder = getHolder();
 
	  	}

	// Recompute sizes and bitmaps from the actual surface dimensions
	private void InitBoardSizeSView() {
		// Runs on the render thread in the init state, only after the surface is reported valid,
		// so that a canvas can be locked.
		Canvas canvas = surfaceHolder.lockCanvas();
		mWidth = canvas.getWidth();
		mHeight = canvas.getHeight();
   		xWidthImageTitleSize = xPercentWidthImageTitleSize *  mWidth;
  		xWidthSpaceSize = xPercentWidthSpaceSize * mWidth;
  		yHeightImageTitleSize = yPercentHeightImageTitleSize * mHeight;
  		yHeightSpaceSize = yPercentHeightSpaceSize * mHeight;

		Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.bgsky);
		mBmBackground = Bitmap.createScaledBitmap(bg, mWidth, mHeight, true);

		TileGroupLoc = getTileGroupTypeLocation();
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mobile_board);
		mBmItem=Bitmap.createScaledBitmap(bmp, ((int)xWidthImageTitleSize), ((int)yHeightImageTitleSize), true);
  		setFocusable(true);
  		setFocusableInTouchMode(true);
		surfaceHolder.unlockCanvasAndPost(canvas);
	}
			  
	/**
	 * Each resume starts a new daemon thread. This pairs with pause, which joins the previous one.
	 */
	public void resume() {
		running = true;
		// Set before the thread starts, so the thread sees them.
		stateView = CHOOSE_BOARD_SIZE_INIT_STATE;
		timer = 0 ;  
		threadBoardSize = new Thread(this);
	    threadBoardSize.setDaemon(true);
		threadBoardSize.start();
	}
	  /**
	   * Each loop sleeps about 100 ms, then, only if the surface is valid, counts one frame and
	   * acts on the current state.
	   */
	  @Override
	  public void run() {

	  	// While loop
	  	while (running) {
	  	// Wait one frame between draws
	  		try {
	  			Thread.sleep(100); // in ms
	  		} catch (InterruptedException e) {
	  		}
	  		if (surfaceHolder.getSurface().isValid()) {
	  			timer ++;
	  			
	  			switch (stateView){
	  		            case CHOOSE_BOARD_SIZE_INIT_STATE:
	  		            		// The state changes before the initialization and the timer is
	  		            		// reset, so the animation counts its frames from zero.
	  		            		stateView = CHOOSE_BOARD_SIZE_BG_ANIM_STATE;
	  		            		InitBoardSizeSView();
	  		            		timer = 0;
	  			        	  	break;
	  			            case CHOOSE_BOARD_SIZE_BG_ANIM_STATE:	
	  			            	// The animation shows at frames 1–4. On frame 5, about half a
	  			            	// second in, it paints the full background once and hands over to
	  			            	// the ready state.
	  			            	if(timer > 4){
	  			        	    	stateView = CHOOSE_BOARD_SIZE_READY_STATE;		        	    	
	  			        	    	Canvas canvas = surfaceHolder.lockCanvas();
	  			    	     		canvas.drawBitmap(mBmBackground, 0,0, mPaint);
	  			    				surfaceHolder.unlockCanvasAndPost(canvas);
	  			    				
	  			        	        break;
	  			            	}
	  			        	   
	  			    	     	// The background is stretched to a growing height: with mHeight
	  			    	     	// 800, frame 2 gives 480px and frame 4 gives 960px, which is
	  			    	     	// already past the screen.
	  			    	     	int h = (int)(0.3 * mHeight * timer);
	   	        	        	//draw the Background
	  			    	 		Bitmap sbm=Bitmap.createScaledBitmap(mBmBackground, mWidth, h, true);
	  			    	 		Canvas canvas = surfaceHolder.lockCanvas();
	  		                    // Clears the surface with the shared paint before the partial
	  		                    // background, so earlier frames do not show through.
	  		                    canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
	  		    				canvas.drawBitmap(sbm,0, 0, mPaint);
	  		    				surfaceHolder.unlockCanvasAndPost(canvas);
	  			                break;

	  		            case CHOOSE_BOARD_SIZE_READY_STATE:	        	    	
	  		                 //draw the Background
	  		            

	  					canvas = surfaceHolder.lockCanvas();
	  		            	// Each ready frame repaints the background, all ten tiles and their
	  		            	// labels; label index i matches tile index i and so the board number.
	  		            	canvas.drawBitmap(mBmBackground, 0,0, mPaint);
	  			            for(int i=0;i< TileGroupLoc.length;i++){
	  			            	int x = TileGroupLoc[i].x;
	  			            	int y = TileGroupLoc[i].y;
	  			    			canvas.drawBitmap(mBmItem,x,y, mPaint);

	  			    			DrawTitleOnTile(canvas,x,y, strNameBoardSizeLine1[i], strNameBoardSizeLine2[i]);
	  			            }
	  			            surfaceHolder.unlockCanvasAndPost(canvas);
	  			            break;
	  			
	  		            case CHOOSE_BOARD_SIZE_IDLE_STATE:	        	    	
	  		                 break;
	  					
	  	   		        	}
					}
	  	}
	  }

	  /**
	   * Clears the flag and then waits for the render thread to finish. The wait is retried if it
	   * is interrupted, so no drawing continues after pause returns.
	   */
	  public void pause() {
	      boolean retry = true;
	      running = false;
	      while (retry) {
	          try {
	        	  threadBoardSize.join();
	        	  retry = false;
	          } catch (InterruptedException e) {
	          }
	      }
	  }
      /**
       * Compares the touch with each tile's rectangle. The tile index becomes the board size
       * passed to newGame.
       */
      private void SelectBoardGameSize(int x, int y) {
    	  
    	  for(int r=0;r< TileGroupLoc.length;r++){
    		  int x1 = TileGroupLoc[r].x;
    		  int y1 = TileGroupLoc[r].y;
    		  // Strict comparisons, so a touch exactly on a tile edge selects nothing. Because
    		  // tiles do not overlap, at most one game starts per touch.
    		  if(x > x1 && x < x1+xWidthImageTitleSize){
    			 if(y > y1 && y < y1+yHeightImageTitleSize){
    				 newGame(r); 
    			 } 
    		  }

    	  }
             
      }
      /**
       * Only ACTION_DOWN selects a tile; moves and ups go to the default handling.
       */
      @Override
	    public boolean onTouchEvent(MotionEvent event) {
		  boolean bEvent;
		    int action = event.getAction();
		    if (action != MotionEvent.ACTION_DOWN)
		    	bEvent = super.onTouchEvent(event);
		    else {
			    int x = (int) event.getX();
			    int y = (int) event.getY();
			    SelectBoardGameSize(x,y);
			    bEvent = true;
		    }
		    return bEvent;
		}
    /**
     * Called once per tile, so the screen header and the selection line are redrawn on every tile
     * call at the same place.
     */
    private void DrawTitleOnTile(Canvas canvas, int x, int y,  String strLine1, String strLine2){
    	Paint SquarePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	SquarePaint.setColor(Color.BLACK);
    	SquarePaint.setStyle(Paint.Style.FILL);
    	SquarePaint.setTextSize(yHeightImageTitleSize * 0.4f);
    	SquarePaint.setTextAlign(Paint.Align.CENTER);
        
      	float xxTitle = mWidth/2;
      	float yyTitle = yHeightImageTitleSize/2;
		float ySelectImage;
      	canvas.drawText(strBoardSizeTitle, xxTitle, yyTitle, SquarePaint);
		// The selection line sits one header text height below the header baseline. With a tile
		// height of 112.5, the header is 45px and the line is 33.75px.
		ySelectImage = yyTitle + SquarePaint.getTextSize();
		String strSelectImages;
		if(bChooseImagesBySoftware)
			strSelectImages = "Game selects Pictures(MENU)";
		else
			strSelectImages = "User selects Pictures(MENU)";
        SquarePaint.setTextSize(yHeightImageTitleSize * 0.3f);
        canvas.drawText(strSelectImages, xxTitle, ySelectImage, SquarePaint);

    	
    	// shrink the tile text when the second line is too wide
    	SquarePaint.setTextSize(yHeightImageTitleSize * 0.26f);
    	float mesSize = SquarePaint.measureText(strLine2, 0, strLine2.length()); 
    	// If the second line at 0.26 of the tile height would take more than 85% of the tile
    	// width, both tile lines are drawn at 0.2 instead; for a 112.5px tile that is 22.5px
    	// rather than 29.25px.
    	if(mesSize > 0.85*xWidthImageTitleSize)
    		SquarePaint.setTextSize(yHeightImageTitleSize * 0.2f);
    	else 
        	SquarePaint.setTextSize(yHeightImageTitleSize * 0.26f);

        Paint.FontMetrics fm = SquarePaint.getFontMetrics();
    	
    	float xx = xWidthImageTitleSize/2;
    	
    	// Ascent is negative and descent positive, so subtracting their mean centres each line's
    	// glyphs vertically on 15% and 85% of the tile height.
    	float yy1 = yHeightImageTitleSize*0.15f -  ((fm.ascent+fm.descent)/2);
    	float yy2 = yHeightImageTitleSize*0.85f -  ((fm.ascent+fm.descent)/2);
      	canvas.drawText(strLine1, x+xx, y+yy1, SquarePaint);
    	canvas.drawText(strLine2, x+xx, y+yy2, SquarePaint);

		
	}
	  /**
	   * Tiles 0–4 form the right column and tiles 5–9 the left, with rows shifted down one step so
	   * that the header has the first slot.
	   */
	  private Point[] getTileGroupTypeLocation(){
		  Point[] TileLoc =new Point[MAX_BOARD_SIZE_ITEMS];
		  
		  for(int i=0;i< TileLoc.length;i++){
			  TileLoc[i] = new Point();
			  if(i< 5){
				  // For example, with a width of 480 and a height of 800, tile 0 and tile 5 both
				  // sit about 133px down; tile 0 is about 250px across and tile 5 is 20px across.
				  TileLoc[i].x = (int)(mWidth - xWidthImageTitleSize - xWidthSpaceSize);
				  TileLoc[i].y = (int) ((i+1) * (yHeightImageTitleSize + yHeightSpaceSize));
			  } else {
				  TileLoc[i].x = (int) xWidthSpaceSize;
				  TileLoc[i].y = (int) ((i-5+1) * yHeightSpaceSize + (i-5+1) * yHeightImageTitleSize);			  
			  }
		  }
		  
		return TileLoc;
	  }
      }
}
