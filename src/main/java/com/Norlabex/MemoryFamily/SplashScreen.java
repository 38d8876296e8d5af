/*
 * Plays a short splash animation on a full-screen portrait surface, then opens MainActivity and
 * closes itself. The activity measures the display and passes its size to SplashScreenView, whose
 * background thread draws every frame; onResume starts that thread and onPause stops and joins it.
 * The thread steps through three states: the scaled rose fades in over yellow while the logo text
 * slides down and left, then one static frame shows the logo with a second word, then a wait runs
 * before startAppl.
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
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

public class SplashScreen extends Activity
{
	private SplashScreenView mSplashScreenView;
    private final String strLogo = "Norlabex";
	private Paint paintLogo = new Paint(Paint.ANTI_ALIAS_FLAG);
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Orientation, the missing title bar and full screen are all set before setContentView,
        // which requestWindowFeature needs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
		// get the data screen 
		DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
	
		// The view gets the whole display size in pixels, so the bitmap and every text position
		// are laid out for the full screen.
		mSplashScreenView = new SplashScreenView(this, dm.widthPixels, dm.heightPixels);
		setContentView(mSplashScreenView);	
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    	mSplashScreenView.resume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    	mSplashScreenView.pause();
    }

    /**
     * Runs on the animation thread from state 2; finish removes the splash so Back from the game
     * does not return to it.
     */
    public void startAppl()
    {
    	// create my game Intent
		Intent intGame = new Intent(this,MainActivity.class);
        // start my game
        startActivity(intGame);   
	    	    
		// close 'splash screen'
		this.finish();
    }
    
    
    class SplashScreenView extends SurfaceView implements Runnable
    {
    	private static final boolean D = false;
    	private static final String TAG= "Memory Family";
    	private Bitmap mBmBackgroundRose;
    	private int mWidth;
    	private int mHeight;
    	private int x0;
    	private int y0;
    	private int xt;
    	private int yt;
    	private int diffX;
    	private int diffY;
    	private int alfa=30;
    	private int diffAlfa=6;
    	private int stateView=0;
 
    	Thread threadSplashScreen = null;
    	volatile boolean running = false;

    	long timer;
    	SurfaceHolder surfaceHolder;
    	
        public SplashScreenView(Context context, int w, int h)
        {
        	super(context);
            
            setFocusable(true);
            setFocusableInTouchMode(true);
    		
            mWidth = w;
            mHeight = h;
            
            // The logo starts 40 px from the right edge at 20% of the height; on a 1080x1920
            // screen x0 is 1040 and y0 is 384, and each frame moves it 27 px left and 48 px down.
            x0 = mWidth-40;
            y0 = (int)(mHeight*0.2f);
            xt = x0;
            yt = y0;
            diffX = (int)((mWidth/2)*0.05);
            diffY = (int)((mHeight/2)*0.05);            

            // set Paint
        	paintLogo.setColor(Color.BLACK);
        	paintLogo.setStyle(Paint.Style.FILL); 
        	paintLogo.setTextSize((float)(mHeight*0.05));
        	// With centre alignment, xt and yt give the centre of the text, not its left edge.
        	paintLogo.setTextAlign(Paint.Align.CENTER);
        	paintLogo.setTextScaleX(2.5f);
        	
            //  Scale the bitmaps to match the screen dimensions
        	Bitmap bg = BitmapFactory.decodeResource(getResources(),R.drawable.bg_rose);
            // Scaled to the exact screen size, so drawing it at (0,0) covers the whole surface.
            mBmBackgroundRose = Bitmap.createScaledBitmap(bg,mWidth,mHeight,true);
            
            timer = 0;

	        // holder used to draw on the surface
	    	surfaceHolder = getHolder();
        }
       
    	/**
    	 * Start the animation thread
    	 */
        public void resume()
    	{
    		// Each resume starts a new thread but keeps stateView, so the animation goes on from
    		// its current state while timer restarts at 0.
    		this.running = true;
    		threadSplashScreen = new Thread(this);
    		threadSplashScreen.setDaemon(true);
    		threadSplashScreen.start();
    		timer = 0;
    	}
        
	    /**
	     * Animation loop 
	     */
	    @Override
	    public void run()
	    {
	        Paint background = new Paint();
	    	
	    	while (running)
	    	{
	            try
	            {
	                // pause between frames
	            	Thread.sleep(30);
	            }
	            catch (InterruptedException e)
	            {}

	            // Until the surface exists no frame is drawn and timer does not advance.
	            if (surfaceHolder.getSurface().isValid() == true)
		        {
		        	timer++;
		    		switch(stateView)
		    		{
		    		case 0: // fade in the rose with a moving 'Norlabex' text
		    			{
							Canvas canvas = surfaceHolder.lockCanvas();
							
							// paint the background image
							background.setColor(Color.YELLOW);
							canvas.drawRect(0, 0, getWidth(), getHeight(), background);

							// alfa starts at 30 and gains 6 per frame, so the 21 frames of this
							// state draw the rose from alpha 30 up to 150 over the yellow fill.
							background.setAlpha(alfa);
							canvas.drawBitmap(mBmBackgroundRose,0,0,background);
							alfa+=diffAlfa;
							
							if(alfa > 255)
								alfa=255;
							
							canvas.drawText(strLogo, xt, yt, paintLogo);
							xt-=diffX;
							yt+=diffY;
							
							surfaceHolder.unlockCanvasAndPost(canvas);
	            
							// move on after 20 frames
		            		if(timer > 20)
		            		{
		            			// timer reaches 21 on the 21st drawn frame, so this state lasts
		            			// about 21 sleeps of 30 ms plus drawing time.
		            			stateView = 1;
		            		}
		            		
							break;
		    			}	    		
		    		case 1: // show a rose with'Norlabex Mobile' text 
		    			{
		    				Canvas canvas = surfaceHolder.lockCanvas();
		    	            
							// paint the background image
							background.setAlpha(255);
							canvas.drawBitmap(mBmBackgroundRose,0,0,background);

							canvas.drawText(strLogo, (int)(mWidth*0.5), (int)(mHeight*0.7), paintLogo);
		    				
							canvas.drawText("Mobile", (int)(mWidth*0.5),(int)(mHeight*0.8), paintLogo);
							
							surfaceHolder.unlockCanvasAndPost(canvas);							
		            		stateView = 2;
		        			// Resetting timer here makes state 2 count its own 41 frames before
		        			// the game starts.
		        			timer = 0;
				    		break;
		    			}	    		
		    		case 2: 
		    			{
		    				// keep 'Norlabex Mobile' for 40 frames, then start the game
		    				if(timer > 40)
		    				{
		    					startAppl();
		                		// Clearing running ends the loop after this pass, so startAppl is
		                		// called only once.
		                		this.running = false;
		    				}
		    				
		    				break;		    				
		    			}	    		
		    		}	    		
		        }
	    	}
	    }
	    
	    /**
	     * Stop the animation thread
	     */
	    public void pause()
	    {
	    	boolean retry = true;
	    	// Clearing running first lets the loop exit after its current frame; join is retried
	    	// until it finishes without interruption, so the thread has stopped drawing when
	    	// onPause returns.
	    	this.running = false;
 
	    	while(retry)
	    	{
	    		try
	    		{
	    			threadSplashScreen.join();
	    			retry = false;
	    		}
	    		catch(InterruptedException e)
	    		{
	    		}
	    	}
	    }
    }
}
