/*
 * Shows the end-of-game summary screen and returns the player's choice to the activity that
 * started it. onCreate reads the time, try count, board size and sound flag from the launching
 * intent, fills the header and result strings, and installs a full-screen SurfaceView whose own
 * thread draws the screen. That thread walks three states: a first frame plus the optional sound,
 * a short animation in which coloured stars jump to new random points each frame, then a steady
 * redraw. A touch on one of the two bottom buttons stops the thread and finishes, and the back key
 * finishes; both store a result code under EXTRA_GAME_OVER. updateStarsValues and playMedia, both
 * called from the render thread, synchronize on the activity instance.
 */
package com.Norlabex.MemoryFamily;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class GameOver extends Activity implements MemoryFamilyGamePref{

    /**
     * Created and replaced by playMedia on the render thread and released in onDestroy.
     */
    private MediaPlayer mp;
    RandomUtil randomUtil;
	
    private int mWidth;
    private int mHeight;

    /**
     * Intent extra key under which the result code (RESTART_RET_CODE, BACK_RET_CODE, or 0 when
     * cancelled) goes back to the caller.
     */
    static final String EXTRA_GAME_OVER = "EXTRA_GAME_OVER";
    
	private NewGameOverSView gameOVR;
	static final int BACK_RET_CODE = 20;
    static final int EXIT_RET_CODE = 30;
    static final int RESTART_RET_CODE = 10;

    final int MAX_STARS = 15;
    final int MAX_COLORS = 12;
    
    private final int MAX_HEADERS = 2;
    private final int MAX_FIELDS = 2;
    private final int MAX_BTN = 2;
    /**
     * Sentinel returned by SearchGameOverBtn when a touch misses both buttons; it lies outside the
     * 0..MAX_BTN-1 button index range.
     */
    private final int NO_BTN_WAS_PRESSED   = 255;
    private final int GOVR_HEADER_1_IND     = 0;
    private final int GOVR_HEADER_2_IND     = 1;
    private final int GOVR_RESTART_BTN      = 0;
    private final int GOVR_BACK_BTN         = 1;
    private final int GOVR_TIMES_IND        = 0;
    private final int GOVR_TRIES_IND        = 1;
    private int starAnimCounter = 0;
    /**
     * The animation state runs until starAnimCounter reaches this value; with the preincrement
     * that gives 19 star frames, about 19 × 50 ms ≈ 0.95 s plus drawing time.
     */
    private final int MAX_ANIM_STAR = 20;
     /**
      * Delay of the render loop; run sets it to 50 ms during the star animation and 100 ms
      * otherwise.
      */
     private long sleepTime = 100;
    private boolean bGameOverSoundOn = true;
    
	private int[] ColorsBuff = new int[MAX_COLORS];
	private List<Star> mStarList = new ArrayList<Star>();

    /**
     * Header text sizes as fractions of the view height, recomputed on every frame by DoDrawView.
     */
    float[] msgHeaderSize = new float[MAX_HEADERS];
    /**
     * Only the first entry keeps this text; onCreate replaces the second with the real card count
     * and match size.
     */
    String[] strHeader = {"Congratulation!","( Food , 20 cards , 2  cards matched)"};
    String[] strResults = {"Time:     ","Tries     "};
    String[] strBtnName = {"Restart", "Back", "End"};

	private void setGameColors()
	{
			ColorsBuff[0] = getResources().getColor(R.color.LightPink1);
			ColorsBuff[1] = getResources().getColor(R.color.GreenYellow);
			ColorsBuff[2] = getResources().getColor(R.color.LawnGreen);
			ColorsBuff[3] = getResources().getColor(R.color.OliveDrab1);
			ColorsBuff[4] = getResources().getColor(R.color.SeaGreen1);
			ColorsBuff[5] = getResources().getColor(R.color.DeepPink);
			ColorsBuff[6] = getResources().getColor(R.color.HotPink2);
			ColorsBuff[7] = getResources().getColor(R.color.IndianRed1);
			ColorsBuff[8] = getResources().getColor(R.color.LightPink1);
			ColorsBuff[9] = getResources().getColor(R.color.OrangeRed);
			ColorsBuff[10] = getResources().getColor(R.color.PaleVioletRed1);
			ColorsBuff[11] = getResources().getColor(R.color.VioletRed2);
	}
	
	/**
	 * Needs mWidth and mHeight, so onCreate calls it after reading the display metrics. Star i
	 * takes its colour from ColorsBuff through c[i % MAX_COLORS], so a thirteenth star (i = 12)
	 * uses the same colour index as star 0.
	 */
	private void setInitStarInGameOver()
	{
		randomUtil = new RandomUtil();
		setGameColors();
		float scaleDensity = getApplicationContext().getResources().getDisplayMetrics().density;
		int[] xLoc = randomUtil.BuildDoubleRandomBuff(MAX_STARS,mWidth);
		int[] yLoc = randomUtil.BuildDoubleRandomBuff(MAX_STARS,mHeight);
		int[] c = randomUtil.BuildDoubleRandomBuff(MAX_COLORS,MAX_COLORS);
		
		for(int i=0 ; i < xLoc.length ;i++) {
			int c1 =ColorsBuff[c[i%MAX_COLORS]];
			mStarList.add(new Star(xLoc[i], yLoc[i],c1,scaleDensity));
		}
	}
	
		/**
		 * Returns the live list, not a copy, so callers see the moves made by updateStarsValues.
		 */
		public List<Star> getStarPositions() {
		      return mStarList;
		  }
	
		/**
		 * Called by the render thread once per animation frame, under the same monitor as
		 * playMedia. Each star is moved in place to a fresh random point; set on the same index
		 * puts the element back and is not a structural change, so the for-each iterator does not
		 * throw. The new buffers need at least as many entries as mStarList.
		 */
		public void updateStarsValues() {
			synchronized (this) {
				int iter = 0;
				int[] x = randomUtil.BuildDoubleRandomBuff(MAX_STARS,mWidth);
				int[] y = randomUtil.BuildDoubleRandomBuff(MAX_STARS,mHeight);
				
				for (Star star : mStarList) {
					star.MoveStar(x[iter], y[iter]);
	                mStarList.set(iter, star);
	                iter++;
	            }
			}
		}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
    	// Defaults apply when the caller omits an extra: sound on and zero for the counts, which
    	// would make the header read "0  Cards ,   Find 0 Cards".
    	bGameOverSoundOn = getIntent().getBooleanExtra(Game.GAME_GAME_OVER_SOUND, true);
    	String strTime =  (String) getIntent().getCharSequenceExtra(Game.GAME_TIMER);
    	int maxTry = getIntent().getIntExtra(Game.GAME_TRY_CARD, 0);
    	int maxRow = getIntent().getIntExtra(Game.GAME_BOARD_ROW, 0);
    	int maxCol = getIntent().getIntExtra(Game.GAME_BOARD_COL, 0);
    	int maxRepeat = getIntent().getIntExtra(Game.GAME_BOARD_REPEAT, 0);

    	// requestWindowFeature has to run before setContentView, or Android throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);  
    	DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	// The full display size is read before the view and the stars are built, because both size
    	// themselves from it.
    	mWidth = dm.widthPixels;
    	mHeight = dm.heightPixels;

    	strResults[GOVR_TIMES_IND] = "Time: " + strTime;
    	strResults[GOVR_TRIES_IND] = "Tries: "+ String.valueOf(maxTry);

    	// Example: a 4 × 5 board with maxRepeat 2 gives "20  Cards ,   Find 2 Cards".
    	int maxCards = maxRow*maxCol;
    	strHeader[GOVR_HEADER_2_IND] = maxCards + "  Cards ,   Find " +maxRepeat +" Cards";
    	
    	// The view builds its layout and button bitmaps here; its thread starts only in onResume.
    	gameOVR = new GameOver.NewGameOverSView(this,mWidth,mHeight);
    	setInitStarInGameOver();
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	if(mp!=null ) mp.release();
    	setContentView(gameOVR);
    }  
    
    @Override
    protected void onResume() {
            super.onResume();
            gameOVR.resume();
    }
    @Override
    protected void onPause() {
            super.onPause();
            // Blocks until the render thread exits, so it no longer draws on the surface once the
            // activity is paused.
            gameOVR.pause();
    }
    
    /**
     * Release failures are printed and ignored so onDestroy can finish.
     */
    private void killMediaPlayer() {
        if(mp!=null) {
            try {
                mp.release();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        killMediaPlayer();
    }
    
    
    /**
     * Only the first back event of a press is handled; held-key repeats fall through to the
     * default handling. Back reports BACK_RET_CODE with RESULT_OK, the same as the Back button,
     * and returns true to consume the key.
     */
    public boolean onKeyDown (int keyCode, KeyEvent event)
    {
      boolean bMove = false;

      // handle key down
      if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
      {
          Intent intent = new Intent();
          intent.putExtra(EXTRA_GAME_OVER, BACK_RET_CODE);
          setResult(Activity.RESULT_OK, intent);
          finish();
          bMove = true;
       }
      else {
        bMove = super.onKeyDown (keyCode, event);
      }
      return bMove;
    }
    
    /**
     * Runs on the render thread after the first frame. Any earlier player is released before a new
     * one is made, and create can return null when the sound cannot be loaded, so start is
     * guarded.
     */
    public synchronized void playMedia(){
    	if(bGameOverSoundOn)
    	{
    		if(mp!=null) mp.release();
    		mp = MediaPlayer.create(this, R.raw.mario_bros_game_over_3);
    		if(mp != null) mp.start();

    	}
    }
    
    /**
     * Maps a button index to a result code: 0 gives RESTART_RET_CODE and 1 gives BACK_RET_CODE,
     * both with RESULT_OK; any other index leaves 0 and finishes with RESULT_CANCELED.
     */
    public void EndGameGame(int BtnInd) { 
    	Intent intent = new Intent();
    	int retCode = 0;
    	
    	switch(BtnInd) {
    	case GOVR_RESTART_BTN:
    		retCode = RESTART_RET_CODE;
    		break;
    	case GOVR_BACK_BTN:
    		retCode = BACK_RET_CODE;
    		break;
    	}
    	// Stops and joins the render thread before finishing; this runs on the UI thread from the
    	// touch handler.
    	gameOVR.pause();
    	if(retCode > 0) {
    		intent.putExtra(EXTRA_GAME_OVER, retCode);
    		setResult(Activity.RESULT_OK, intent);
    		finish();
    	}
    	else
    	{
    		intent.putExtra(EXTRA_GAME_OVER, retCode);
    		setResult(Activity.RESULT_CANCELED, intent);
    		finish();
    	}
    }
    
    /**
     * Full-screen surface drawn by a background thread; every position and size is a screen
     * fraction multiplied by the width and height passed in.
     */
    class NewGameOverSView extends SurfaceView implements Runnable  {
    
    	/**
    	 * States of the render loop, visited in the order INIT, ANIM, READY; READY repeats until
    	 * the thread stops.
    	 */
    	private final int GAME_OVER_INIT_STATE      = 0x0001;
    	private final int GAME_OVER_ANIM_STATE     = 0x0002;
    	private final int GAME_OVER_READY_STATE     = 0x0003;
    	private final float xPercentHeader_1_Loc = 0.0f;
    	private final float yPercentHeader_1_Loc = 0.05f;
    	private final float xPercentHeader_2_Loc = 0.0f;
    	private final float yPercentHeader_2_Loc = 0.15f;
    	private final float xTime_Loc = 0.1f;
    	private final float yTime_Loc = 0.35f;
    	private final float xTries_Loc = 0.1f;
    	private final float yTries_Loc = 0.45f;
    	   
    	private Point []GameResultLoc;
        private Point []HeaderLoc;
    	
    	private Point []BtnLoc;
    	private int[] xBtnSize;
    	private int[] yBtnSize;
    	/**
    	 * On a 1080 × 1920 screen the Restart button spans x 0..518 and the Back button x
    	 * 545..1063, both from y 1708 with height 192, leaving a gap between them.
    	 */
    	private final float xPercentRestartLoc = 0.0f;
    	private final float yPercentRestartLoc = 0.89f;
    	private final float xPercentRestartSize  = 0.48f;
    	private final float yPercentRestartSize = 0.1f;
    	
    	private final float xPercentBackLoc = 0.505f;
    	private final float yPercentBackLoc = 0.89f;
    	private final float xPercentBackSize  = 0.48f;
    	private final float yPercentBackSize = 0.1f;
    	
    	private final Paint mPaint = new Paint();
    	private int stateView = GAME_OVER_INIT_STATE;
    	private Bitmap mBmBackground;
    	private Bitmap[] mBmBtnItem;
    	private int mWidth,mHeight;
    	Thread threadGameOver = null;
    	long timeDelay;
    	/**
    	 * Volatile so the loop on the render thread sees pause clearing it.
    	 */
    	volatile boolean running = false;
    	
    	private static final boolean D = false;
    	
    	private static final String TAG = "Memory Family";
        SurfaceHolder surfaceHolder;
    public NewGameOverSView(Context context,int Width,int Height) {
            super(context);
            mWidth = Width;
            mHeight = Height;
    		// The background must exist, and setBtnLocation must have set the button sizes, before
    		// CreateSelectItemImage cuts the button bitmaps from both.
    		Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.bgsky);
    		mBmBackground = Bitmap.createScaledBitmap(bg,mWidth,mHeight,true);
    		setBtnLocation();
    		setHeadersLocation();
    		setSummaryItemsLocation();
    		mBmBtnItem = new Bitmap[MAX_BTN];
    		mBmBtnItem[GOVR_RESTART_BTN] = CreateSelectItemImage(xBtnSize[GOVR_RESTART_BTN],yBtnSize[GOVR_RESTART_BTN]);
    		mBmBtnItem[GOVR_BACK_BTN] = CreateSelectItemImage(xBtnSize[GOVR_BACK_BTN],yBtnSize[GOVR_BACK_BTN]);

    		setFocusable(true);
    		setFocusableInTouchMode(true);
    		surfaceHolder = getHolder();
    }
    /**
     * Called from onResume; each call makes a new thread, and pause ends the previous one first.
     */
    public void resume() {
        running = true;
        threadGameOver = new Thread(this);
        threadGameOver.setDaemon(true);
        threadGameOver.start();
    }
    /**
     * Sleeps first, then draws only while the surface is valid; otherwise the frame is skipped and
     * the state does not advance, so the sound and animation wait for a usable surface.
     */
    public void run() {
        while (running) {
        	sleepTime = (stateView == GAME_OVER_ANIM_STATE)?50:100;
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {}

            if (surfaceHolder.getSurface().isValid()) {
            	Canvas canvas;
            	
                switch(stateView){
                case GAME_OVER_INIT_STATE:
                	// The state moves on before drawing, so this branch and the sound run once per
                	// view; a later resume continues from the saved state.
                	stateView = GAME_OVER_ANIM_STATE;
                	starAnimCounter = 0;
                	canvas = surfaceHolder.lockCanvas();
                	DoDrawView(canvas);
                    surfaceHolder.unlockCanvasAndPost(canvas);

                    playMedia();
                	break;
                case GAME_OVER_ANIM_STATE:
                	// Counter values 1 to 19 draw stars; at 20 a last frame is drawn without stars
                	// and the loop settles in READY.
                	if(++starAnimCounter < MAX_ANIM_STAR) {
                		updateStarsValues();
                    	canvas = surfaceHolder.lockCanvas();
                    	DoDrawView(canvas);                              
                    	DoDrawStars(canvas);
                    	surfaceHolder.unlockCanvasAndPost(canvas);
                	}
                	else {
                		canvas = surfaceHolder.lockCanvas();
                		DoDrawView(canvas);
                        surfaceHolder.unlockCanvasAndPost(canvas);
                		stateView = GAME_OVER_READY_STATE;
                	}
                	break;

                case GAME_OVER_READY_STATE:
                	canvas = surfaceHolder.lockCanvas();
                	DoDrawView(canvas);
                    surfaceHolder.unlockCanvasAndPost(canvas);
                	break;
                }
            }
        }
    }
    /**
     * threadGameOver is set by resume, which onResume runs before any pause. Interrupts during
     * join are ignored and the join retried, so the method returns only once the thread has ended.
     */
    public void pause() {
        running = false;
        while (true) {
            try {
                threadGameOver.join();
                break;
            } catch (InterruptedException e) {
            }
        }
    }
    
    /**
     * Hit test with strict bounds, so a touch exactly on a button's edge misses. The first button
     * containing the point triggers EndGameGame at once; the method returns its index or
     * NO_BTN_WAS_PRESSED.
     */
    private int SearchGameOverBtn(int x,int y){
    	int SelectedBtn = NO_BTN_WAS_PRESSED;

    	for(int i=0;i < MAX_BTN ; i++) {
    		int x1 = BtnLoc[i].x;
    		int y1 = BtnLoc[i].y;
    		if(x > x1 && x < x1 + xBtnSize[i]) {
    			if( y > y1 && y < y1 + yBtnSize[i]) {
    				SelectedBtn = i;
    				EndGameGame(SelectedBtn);
    				break;
    			}
    		}
    	}
    	return SelectedBtn;
    }
    
    /**
     * Only ACTION_DOWN is acted on, and returning true keeps the rest of that gesture coming to
     * this view; other actions go to the default handler.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
            boolean bEvent = true;
            int Action = event.getAction();
            if(Action != MotionEvent.ACTION_DOWN)  {
                    bEvent = super.onTouchEvent(event);
            }
            else {
                    if(bEvent) {
                            int x = (int)event.getX();
                            int y = (int)event.getY();
                            SearchGameOverBtn(x,y);
                    }
            }
            return bEvent;
    }
    
    /**
     * Reads mStarList without the activity lock; it runs on the render thread right after
     * updateStarsValues.
     */
    private void DoDrawStars(Canvas canvas) {
    	  for (Star star : mStarList) {
              star.draw(canvas);
          }
      }
    
    private void DoDrawView(Canvas canvas) {

    	canvas.drawBitmap(mBmBackground, 0, 0, mPaint);
    	
    	// The header band height is the gap between the two header rows, 0.10 of the screen
    	// height.
    	int ySize = (int) ((yPercentHeader_2_Loc - yPercentHeader_1_Loc) * mHeight);
    	// Starting sizes are 10% and 6% of the view height before shrinking to fit.
    	msgHeaderSize[GOVR_HEADER_1_IND] = FindTextSizeForMsgLength(10, strHeader[GOVR_HEADER_1_IND]);
    	msgHeaderSize[GOVR_HEADER_2_IND] = FindTextSizeForMsgLength(6.0f, strHeader[GOVR_HEADER_2_IND]);
	      
     	for (int i=0;i < MAX_HEADERS; i++) {
	    		int x = HeaderLoc[i].x;
	    		int y = HeaderLoc[i].y;
	    		DrawTitleHeader(canvas,x,y, mWidth,ySize,msgHeaderSize[i],strHeader[i]);
	      }
	      // Result rows use the gap between the time and tries rows, 0.10 of the height, as their
	      // band.
	      ySize = (int) ((yTries_Loc - yTime_Loc) * mHeight);
	      for (int i=0;i < MAX_FIELDS; i++) {
	    		int x = GameResultLoc[i].x;
	    		int y = GameResultLoc[i].y;

	    		DrawTitleOnView(canvas,x,y,0,ySize, strResults[i]);
	      }
	      
	      for (int i=0; i < MAX_BTN;i++) {
	    	    int x = BtnLoc[i].x;
	    	    int y = BtnLoc[i].y;
	    	  	// Only the first MAX_BTN button names are drawn, because both the loop and the
	    	  	// button arrays hold MAX_BTN entries.
	    	  	canvas.drawBitmap(mBmBtnItem[i], x, y, mPaint);
	    		DrawTitleButton(canvas,x,y,xBtnSize[i],yBtnSize[i], strBtnName[i]);
	      }
    }
    // Shrinks the text size until the message fits within 90% of the width
    private float FindTextSizeForMsgLength(float sz,String msg){
		// sz is a percentage of the view height and the result a fraction of it. From 10, perSize
		// is 0.1; on a view 1920 high that is 192 px, and while the text is at least 90% of mWidth
		// wide the fraction drops by 0.001, about 1.9 px per step. An empty message fits at once.
		float perSize = sz / 100;
		boolean bDone = false;
		Paint msgPaint = new Paint (Paint.ANTI_ALIAS_FLAG);
		msgPaint.setStyle(Paint.Style.FILL);
		msgPaint.setTextSize(getHeight() * perSize);
		
		while(!bDone){
		    if(msgPaint.measureText(msg,0,msg.length()) >= (int)(mWidth * 0.9f)) {
		    	perSize -= 0.001f;
		    	msgPaint.setTextSize(getHeight() * perSize);
		    }
		    else {
		    	bDone = true;
		    }
		}
		return perSize;
	    
	}
	  
    /**
     * Centres the text horizontally in x..x+xSize and vertically in a band of height ySize; ascent
     * is negative, so subtracting the mean of ascent and descent puts the glyph middle on the band
     * middle.
     */
    private void DrawTitleHeader(Canvas canvas,int x,int y,float xSize,int ySize,float fontMsg,String strTitle){
		Paint SquarePaint = new Paint (Paint.ANTI_ALIAS_FLAG);
		
		SquarePaint.setColor(Color.BLACK);        
		SquarePaint.setStyle(Paint.Style.FILL);
		SquarePaint.setTextSize(getHeight()*fontMsg);
		SquarePaint.setTextAlign(Paint.Align.CENTER);

		Paint.FontMetrics fm = SquarePaint.getFontMetrics();
		float xx = xSize/2;
		float yy = (ySize/2) - ((fm.ascent + fm.descent)/2);

	
		canvas.drawText(strTitle,x+xx,y+yy,SquarePaint);
    }
    
    /**
     * Same centring as DrawTitleHeader, with the text size at 75% of the button height; xSize/2
     * and ySize/2 are integer divisions.
     */
    private void DrawTitleButton(Canvas canvas,int x,int y,int xSize,int ySize,String strTitle){
		Paint SquarePaint = new Paint (Paint.ANTI_ALIAS_FLAG);
		
		SquarePaint.setColor(Color.BLACK);        
		SquarePaint.setStyle(Paint.Style.FILL);
		SquarePaint.setTextSize(ySize * 0.75f);
		SquarePaint.setTextAlign(Paint.Align.CENTER);

		Paint.FontMetrics fm = SquarePaint.getFontMetrics();
		float xx = xSize/2;
		float yy = (ySize/2) - ((fm.ascent + fm.descent)/2);

		canvas.drawText(strTitle,x+xx,y+yy,SquarePaint);
    }
    
    /**
     * Left-aligned text at x; DoDrawView passes xSize 0, so no horizontal offset is added.
     */
    private void DrawTitleOnView(Canvas canvas,int x,int y,int xSize,int ySize,String strTitle){
		Paint SquarePaint = new Paint (Paint.ANTI_ALIAS_FLAG);
		
		SquarePaint.setColor(Color.BLACK);        
		SquarePaint.setStyle(Paint.Style.FILL);
		SquarePaint.setTextSize(ySize * 0.75f);
		SquarePaint.setTextAlign(Paint.Align.LEFT);

		Paint.FontMetrics fm = SquarePaint.getFontMetrics();
		float xx = xSize/2;
		float yy = (ySize/2) - ((fm.ascent + fm.descent)/2);

		canvas.drawText(strTitle,x+xx,y+yy,SquarePaint);
    }

    /**
     * Scales the whole background into a bitmap of the button size, so each button shows a shrunk
     * copy of the sky; the final createBitmap with a unit scale returns a bitmap of that same
     * size.
     */
    private Bitmap CreateSelectItemImage(int WidthImageSize,int HeightImageSize)  {
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
  
        Bitmap bitmapOrg = mBmBackground;
        int targetWidth = WidthImageSize;
        int targetHeight = HeightImageSize;
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);     

        RectF rectf = new RectF(0,0,WidthImageSize,HeightImageSize); 
  
       Canvas canvas = new Canvas(targetBitmap); 
       Path path = new Path(); 
       path.addRect(rectf, Path.Direction.CW);
       canvas.clipPath(path); 

       canvas.drawBitmap(bitmapOrg,
               new Rect(0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight()),
               new Rect(0, 0, targetWidth, targetHeight), paint);

       Matrix matrix = new Matrix();
       matrix.postScale(1.0f, 1.0f);
        
       Bitmap resizedBitmap = Bitmap.createBitmap(targetBitmap, 0, 0,
               WidthImageSize, HeightImageSize, matrix, true);

       return     resizedBitmap; 
   }
    
    /**
     * DoDrawView, SearchGameOverBtn and the constructor's button bitmaps all read the arrays
     * filled here.
     */
    private void setBtnLocation(){
    	BtnLoc = new Point[MAX_BTN];
    	xBtnSize = new int[MAX_BTN];
    	yBtnSize = new int[MAX_BTN];
    	int x = (int)(mWidth * xPercentRestartLoc);
    	int y = (int)(mHeight * yPercentRestartLoc);
    	
    	BtnLoc[GOVR_RESTART_BTN] = new Point(x,y);
    	xBtnSize[GOVR_RESTART_BTN] = (int)(mWidth * xPercentRestartSize);
    	yBtnSize[GOVR_RESTART_BTN] = (int)(mHeight * yPercentRestartSize);

    	x = (int)(mWidth * xPercentBackLoc);
    	y = (int)(mHeight * yPercentBackLoc);
    	BtnLoc[GOVR_BACK_BTN] = new Point(x,y);
    	xBtnSize[GOVR_BACK_BTN] = (int)(mWidth * xPercentBackSize);
    	yBtnSize[GOVR_BACK_BTN] = (int)(mHeight * yPercentBackSize);
  	}
    
    /**
     * Both headers start at x 0 and span the full width, at 5% and 15% of the height.
     */
    private void setHeadersLocation(){
    	HeaderLoc= new Point[MAX_HEADERS];
    	
    	int x = (int)(mWidth * xPercentHeader_1_Loc);
    	int y = (int)(mHeight * yPercentHeader_1_Loc);
    	HeaderLoc[GOVR_HEADER_1_IND] = new Point(x,y);

    	x = (int)(mWidth * xPercentHeader_2_Loc);
    	y = (int)(mHeight * yPercentHeader_2_Loc);
    	HeaderLoc[GOVR_HEADER_2_IND] = new Point(x,y);
    }
    /**
     * The time and tries rows start at 10% of the width, at 35% and 45% of the height.
     */
    private void setSummaryItemsLocation(){
    	GameResultLoc = new Point[MAX_FIELDS];
    	
    	int x = (int)(mWidth * xTime_Loc);
    	int y = (int)(mHeight * yTime_Loc);
    	GameResultLoc[GOVR_TIMES_IND] = new Point(x,y);

    	x = (int)(mWidth * xTries_Loc);
    	y = (int)(mHeight * yTries_Loc);
    	GameResultLoc[GOVR_TRIES_IND] = new Point(x,y);
    }
  }
}
