/*
 * Runs one memory-matching game screen. It reads the board size code and match type from the
 * starting intent, turns the size code into rows, columns and a repeat count, and loads the user's
 * preferences. If enough photos were passed in, it builds a GameBoard, makes a ThreadMemoryView
 * the content view, and creates an animation thread. A background thread then loads each photo
 * into a tile and reports progress and completion through GameHandler. The same handler takes
 * game-over and sound requests, opens the GameOver screen and acts on its result to restart or
 * close.
 */
package com.Norlabex.MemoryFamily;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import java.io.File;

public class Game extends AppCompatActivity implements MemoryFamilyGamePref
{
	private static final String TAG = "Memory Family";
	private static final boolean D = GameDebug.bDebugGame;
	static String[]  ListAllLocalFilenames=null;
	//---------------------------------------------------------------------------------------------------------------
	// static Constants
	static final int GAME_LAST_MEM_TYPE = 6;
	static final int IMAGE_HEIGHT = 200;
	static final int IMAGE_WIDTH  = 0;
	/**
	 * Both game-over codes have the value 221, so a message sent with either one reaches the same
	 * case in GameHandler.
	 */
	static final int MSG_GAME_OVER           = 221;
	static final int MSG_ANIM_2_GAME_GAME_OVER = 221;
	static final int MSG_ANIM_2_GAME_PLAY_SOUND = 222;
	static final int INDEX_MEM_MEDIA_UNCOVERE_TILE  = 1;
	static final int INDEX_MEM_MEDIASUCCESS_MATCH_TILES  = 2;
	/**
	 * Sound ids are also SoundManager keys. Ids 1 and 2 are registered in onCreate, while id 3
	 * matches no case in either play method and plays nothing.
	 */
	static final int MEM_MEDIA_UNCOVERE_TILE  = 1;
	static final int MEM_MEDIA_SUCCESS_MATCH_TILES  = 2;
	static final int MEM_MEDIA_FAIL_MATCH_TILES  = 3;
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell the GameOver
	 * screen and the error screen apart.
	 */
	static final int REQUEST_GAME_OVER      = 2;
	static final int DIALOG_ERROR_MSG = 3;
	
	/**
	 * Intent extra keys. The size and type keys are read from the starting intent, and the others
	 * are written for the GameOver and error screens.
	 */
	static final String  GAME_GAME_OVER_SOUND = "GAME_GAME_OVER_SOUND";
	static final String  GAME_TIMER           = "GAME_TIMER";
	static final String  GAME_TRY_CARD        = "GAME_TRY_CARD";
    static final String  GAME_MEM_TYPE        = "GAME_MEM_TYPE";
	static final String  GAME_BOARD_SIZE      = "GAME_BOARD_SIZE";
	static final String  GAME_BOARD_ROW       = "GAME_BOARD_ROW";
	static final String  GAME_BOARD_COL       = "GAME_BOARD_COL";
	static final String  GAME_BOARD_REPEAT    = "GAME_BOARD_REPEAT";
	static final String GAME_DIALOG_ERR_TITLE = "GAME_DIALOG_ERR_TITLE";
    static final String GAME_DIALOG_ERR_BODY  = "GAME_DIALOG_ERR_BODY";
    //---------------------------------------------------------------------------------------------------------------
    private final int LOADING_IMAGES_IN_PROGRESS = 230;
    private final int LOADING_IMAGES_COMPLETED = 231;
	/**
	 * Filled by setBoardGamelayout from the size code, then copied into GameBoard and into the
	 * GameOver intent.
	 */
	private int mBoardSize;
	private int mMaxRow;
	private int mMaxCol;
	private int mMaxRepeat;
    /**
     * Set to this activity in onCreate so the loader thread can pass it to GameFileSys.
     */
    Activity context;

	/**
	 * Number of photo paths received in the intent, or 0 when none were passed.
	 */
	private int   maxGalleryFilesImsg;
	
	/**
	 * Pixel limits for scaled tile images, computed in setBoardGamelayout; both divide by the
	 * column count, so they are equal.
	 */
	private int mMaxImagePixelX;
	private int mMaxImagePixelY;
	/**
	 * Holds the rebuilt name.extension of each photo, indexed like the photo list; the loader
	 * thread fills it.
	 */
	private String[] RemarkNote;
	/**
	 * Set only by the loader thread when a photo can't be decoded, and read on the main thread
	 * after the completion message.
	 */
	private boolean bCameraPictureFileError=false;
	private boolean bMyGalleryPictureFileError=false;
	private boolean bMyGalleryExist = false;
	
	private Menu mMenu;
	/**
	 * These preference-backed values are overwritten by setPref in onCreate before the view or
	 * threads that read them exist.
	 */
	private boolean bGameOverSoundOn=false;
	private boolean bTileSoundOn=false;
	private boolean bTileFilenameExist=true;
	private boolean bMyPrivateGameGallery=false;
	private boolean bChooseImagesBySoftware=true;
	private int mImageQuality=0;
	private int mImageSize=0;
	private int mChooseGameAlgorithm=1;
	private int mAnimTimeDelay=0;
	private boolean bActionFoundDimmed=false;
	/**
	 * Group ids and item ids share values but belong to separate id spaces; each group holds one
	 * item, so hiding a group hides that item.
	 */
	private final int GROUP_MENU_SOUND_ON  = 1;
	private final int GROUP_MENU_SOUND_OFF = 2;
	private final int ITEM_SOUND_ON  = 1;
	private final int ITEM_SOUND_OFF = 2;

	
	/**
	 * The board, view, animation thread and sound manager are created only when enough photos
	 * exist. They stay null on either error path in onCreate, which is why the lifecycle methods
	 * check for null.
	 */
	private GameBoard gb;	// const class games 
	private ThreadMemoryView mThreadView;
	private SoundManager mSoundManager;
	private ThreadAnimTileMemory mAnimTileThread;
	/**
	 * Match type from the intent, 0 when absent; it is passed to GameBoard and sent on to
	 * GameOver.
	 */
	private int mMemType;
	
	public Game()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		context=this;
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		// Get the intent that started this activity:
		Intent newIntent= getIntent();
		// A missing size extra falls back to code 4. setBoardGamelayout maps any code it doesn't
		// list to 5 rows, 4 columns and a repeat of 2.
		int boardSize = newIntent.getIntExtra(GAME_BOARD_SIZE, 4);
		mBoardSize=boardSize;
		mMemType = newIntent.getIntExtra(GAME_MEM_TYPE, 0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		setBoardGamelayout(boardSize, dm.widthPixels,dm.heightPixels);
		
		// Must run before IsMyGalleryExist, which reads bMyPrivateGameGallery set here, and before
		// the loader thread, which reads image quality and size.
		InitGame();
		
		bMyGalleryExist=IsMyGalleryExist();
		// A missing directory is fatal only when the private gallery was meant to create it.
		// Without a private gallery, the result is false but photos still load from their own
		// paths.
		if(!bMyGalleryExist && bMyPrivateGameGallery)
		{
			// Nothing else is built on this path, so the view and threads stay null, and pressing
			// OK closes the activity.
			handleAlertDialog("!!!! Fatal Error !!!!", "Can not create the special directory \n  for private gallery of images  ");
		}
		else
		{

			String[] strLocalFilename = getIntent().getStringArrayExtra("PHOTOS_GALLERY");
			final int imageCount=(strLocalFilename==null ? 0 : strLocalFilename.length);	
			maxGalleryFilesImsg=imageCount;
			// getRequiredDiffCardsForGame needs the row, column and repeat values set by
			// setBoardGamelayout above. The smallest board still needs 2 images, so a null or
			// empty photo list always ends here; the loader below only runs with a non-null array.
			if(maxGalleryFilesImsg < getRequiredDiffCardsForGame())
			{
				// The error screen's RESULT_OK comes back under DIALOG_ERROR_MSG, and
				// onActivityResult then finishes this activity.
				Intent errorDialogIntent = new Intent(Game.this, ErrorDialogMsg.class);
				errorDialogIntent.putExtra(GAME_DIALOG_ERR_TITLE,"Error - Missing Images for Game");
				errorDialogIntent.putExtra(GAME_DIALOG_ERR_BODY,	" Exit from the Game \n" + 
						                                        "Make some photos with yours Phon/Tablet Camera");
			    startActivityForResult(errorDialogIntent,DIALOG_ERROR_MSG);
				
			}
			else
			{									
				this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// Columns are passed before rows, which is the order GameBoard's constructor
				// expects.
				gb=new GameBoard(mBoardSize,mMaxCol,mMaxRow,mMaxRepeat,mMemType,dm.widthPixels,dm.heightPixels);
				mThreadView = new ThreadMemoryView(Game.this, gb);
				mAnimTileThread = new ThreadAnimTileMemory(Game.this,mThreadView, gb);
				setContentView(mThreadView);
				
				// Done before onResume starts the animation thread, so the thread never runs
				// without this link.
				mThreadView.setAnimMemMatchTread(mAnimTileThread);
				
		// 		We move the call of setTilePicture to another thread  to release the main thread
				bCameraPictureFileError=false;
				bMyGalleryPictureFileError=false;
				
				new Thread(new Runnable() 
				{
					// Built once, when the Runnable is created on the main thread; it is the same
					// directory that IsMyGalleryExist checks.
					String MY_FULL_GALLERY_DIR = Environment.getExternalStorageDirectory() .getAbsolutePath() + "/" + GameConstant.NEW_HOME_GALLERY_DIR +"/";			
					@Override
					public void run() 
					{
						// Decoding and file copies run off the main thread. Tile images go to the
						// view through setTilePicture, and progress goes to the main thread
						// through GameHandler.
						GameFileSys gameFS = new GameFileSys(context,mImageQuality,mImageSize);
						RemarkNote=new String[imageCount];
						// Called once, before the first setTilePicture call.
						mThreadView.setBufferTilesFamilyGallery();
						for (int i = 0; i < strLocalFilename.length; i++) 
						{
							String FileNameParm=strLocalFilename[i];
							MyFilename myFile=new MyFilename(FileNameParm,'/','.');
							// tmpFM is rebuilt from the name and extension that MyFilename
							// returns, and fullPathname places it in the private gallery. Photos
							// with equal tmpFM therefore share one copy.
							String tmpFM=myFile.filename()+"."+myFile.extension();
							String fullPathname=MY_FULL_GALLERY_DIR+tmpFM;
							File tmpFile=new File(fullPathname);
							RemarkNote[i]=tmpFM;
							Bitmap bmp=null;
							// Without a private gallery, each photo is decoded from its own path
							// using the tile pixel limits.
							if(!bMyPrivateGameGallery)
							{
								bmp = gameFS.getBitmap(strLocalFilename[i],mMaxImagePixelX,mMaxImagePixelY);
                                mThreadView.setTilePicture(i, bmp,tmpFM);
							}
							else
							{
								// With a private gallery, a photo is copied into it the first time
								// and the copy is read on later runs; both branches use the
								// getBitmap overload without pixel limits.
								if(!tmpFile.exists())
								{
									bmp=gameFS.getBitmap(strLocalFilename[i]);
									if(bmp==null)
									{
										// A photo that can't be decoded gets no tile from this
										// loop, and the error is reported after loading ends.
										bCameraPictureFileError=true;
									}
									else
									{
										// The copy is written before the tile is set, so a later
										// game finds the file and takes the else branch.
										gameFS.CreateImgFileInMyGallery(fullPathname,bmp);
                                        mThreadView.setTilePicture(i, bmp,tmpFM);
									}
								}
								else
								{
									bmp=gameFS.getBitmap(fullPathname);
									if(bmp==null)
									{
										bMyGalleryPictureFileError=true;
									}
									else
									{
                                        mThreadView.setTilePicture(i, bmp,tmpFM);
									}
								}
							}
                            // continu to load image to tiles images
                            GameHandler.obtainMessage(LOADING_IMAGES_IN_PROGRESS,i,strLocalFilename.length).sendToTarget();
						}// end for(....)
						// all job are completed ...let us send  the  indication to the mainUI thread
						GameHandler.obtainMessage(LOADING_IMAGES_COMPLETED, 2,-1).sendToTarget();
					}				
				}).start();
				
				// Sound setup runs on the main thread while photos load. Keys 1 and 2 registered
				// here are the ones both play methods use.
				mSoundManager = new SoundManager();
				mSoundManager.initSounds(getBaseContext());
				mSoundManager.addSound(MEM_MEDIA_UNCOVERE_TILE,R.raw.click_86_2_ogg);
				mSoundManager.addSound(MEM_MEDIA_SUCCESS_MATCH_TILES,R.raw.success_match_ogg);
					
			}
		}
	}
	/**
	 * Returns the board size code taken from the intent, not a tile count.
	 */
	public int getBoardGameLayout()
	{
		return(mBoardSize);
	}

	
	//	calculate the  game size
	private void setBoardGamelayout(int BoardSize, int WidthPixels, int HeightPixels) 
	{
		// Example: a 1080x1920 screen gives maxPixels 1080, so a 4x4x2 board gets 270-pixel tiles.
		// Rows don't affect the tile size, so 8x6x2 uses the same 180 pixels as 6x6x2.
		int maxPixels=WidthPixels;
		mBoardSize=BoardSize;
		if(HeightPixels < WidthPixels )
			maxPixels=HeightPixels;
		switch(BoardSize)
		{
		// Each case sets columns, rows, and how many equal cards form one match.
		case	BoardLayout.BOARD_2x2x2_SIZE:
			mMaxCol=2;		
			mMaxRow=2;	
			mMaxRepeat=2;
			
			break;
		case	BoardLayout.BOARD_3x2x2_SIZE:
			mMaxCol=2;		
			mMaxRow=3;	
			mMaxRepeat=2;
			
			break;
		case 	BoardLayout.BOARD_3x3x3_SIZE:
			mMaxCol=3;		
			mMaxRow=3;
			mMaxRepeat=3;
			
			break;
		case 	BoardLayout.BOARD_4x4x2_SIZE:
			mMaxCol=4;		
			mMaxRow=4;		
			mMaxRepeat=2;
			
			break;
		case 	BoardLayout.BOARD_5x4x2_SIZE:
			mMaxCol=4;		
			mMaxRow=5;		
			mMaxRepeat=2;
			
			break;
			
		case 	BoardLayout.BOARD_6x6x2_SIZE:
			mMaxCol=6;		
			mMaxRow=6;		
			mMaxRepeat=2;
			
			break;			
		case 	BoardLayout.BOARD_7x6x2_SIZE:
			mMaxCol=6;		
			mMaxRow=7;		
			mMaxRepeat=2;
			
			break;	
		case 	BoardLayout.BOARD_8x6x2_SIZE:
			mMaxCol=6;		
			mMaxRow=8;	
			mMaxRepeat=2;			
			
			break;				
		case 	BoardLayout.BOARD_8x8x2_SIZE:
			mMaxCol=8;		
			mMaxRow=8;	
			mMaxRepeat=2;			

			break;	
		case	BoardLayout.BOARD_6x6x3_SIZE:
			mMaxCol=6;		
			mMaxRow=6;		
			mMaxRepeat=3;
			
			break;
			
		default:
			mMaxCol=4;		
			mMaxRow=5;	
			mMaxRepeat=2;
			break;
		}
		mMaxImagePixelX= maxPixels /mMaxCol;
		// Y also divides by the column count, so tile limits are square.
		mMaxImagePixelY= maxPixels /mMaxCol;
	}	
	/**********************************************************************
	 *  get the number of difference cards for the game
 	 **********************************************************************/
	private int getRequiredDiffCardsForGame()
	{
		// Uses integer division: 4x4x2 needs 8 distinct images, 3x3x3 and 3x2x2 need 3, and 7x6x2
		// needs 21.
		return (mMaxRow * mMaxCol)/mMaxRepeat;
	}
    /**********************************************************************
     *  Verify myGallery Exists,
     **********************************************************************/
    private boolean IsMyGalleryExist()
	{
		// Returns true when the directory already exists. Otherwise the directory is created only
		// when the private gallery is on, and false means it was either not wanted or mkdirs
		// failed.
		boolean bRET=false;
		String MY_FULL_GALLERY_DIR = Environment.getExternalStorageDirectory() .getAbsolutePath() + "/" + GameConstant.NEW_HOME_GALLERY_DIR +"/";
		File sddir= new File(MY_FULL_GALLERY_DIR);
		if (sddir.exists() )
		{
			bRET=true;
		}
		else
		{
			if (bMyPrivateGameGallery)
			{
				bRET=sddir.mkdirs();
			}
		}
		return(bRET);
	}


	/**
	 * Runs on the main thread when the completion message arrives. The camera error is checked
	 * first, so at most one dialog appears, and the view is told that loading ended even when a
	 * dialog is shown.
	 */
	void EndLoadingImagesFromCursor() 
	{
		if (bCameraPictureFileError)
		{
			handleAlertDialog("!!!! Fatal Error Game !!!!", "Error with Camera Picture File\nPlease Restart New Game");
		}
		else
		{
			if(bMyGalleryPictureFileError)
			{
				handleAlertDialog("!!!! Fatal Error Game !!!!", "Error with Camera Picture File\nPlease Restart New Game");
			}
		}		
		mThreadView.setEndLoadingTilePictures();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();	
		// Null when onCreate stopped on an error path, so these lifecycle calls then do nothing.
		if (mAnimTileThread != null)
		{
			mAnimTileThread.resume();
		}
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		if (mAnimTileThread != null)
		{
			mAnimTileThread.pause();
		}
	}
	

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The sound pool is released first; view cleanup follows only if the view was created.
		killMediaPlayer();
		if (mThreadView !=null)
		{
			mThreadView.Cleanup();
		}
		System.gc();
		Runtime.getRuntime().gc();
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		mMenu=menu;
    	
		// Choose sound On
		mMenu.add(GROUP_MENU_SOUND_ON, ITEM_SOUND_ON,0,"Sound ON");
		mMenu.add(GROUP_MENU_SOUND_OFF, ITEM_SOUND_OFF,0,"Sound OFF");
	
			
		if (bTileSoundOn)
		{		
			// Only the opposite action is shown: with sound on, just "Sound OFF" is visible.
			mMenu.setGroupVisible(GROUP_MENU_SOUND_ON, false);
			mMenu.setGroupVisible(GROUP_MENU_SOUND_OFF,true);
		}
		else
		{
			mMenu.setGroupVisible(GROUP_MENU_SOUND_ON, true);
			mMenu.setGroupVisible(GROUP_MENU_SOUND_OFF,false);
		}
		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
			case ITEM_SOUND_ON:
				// The toggle sets both the tile flag and the game-over flag together, and it is
				// not saved back to preferences.
				bTileSoundOn     = true;
				bGameOverSoundOn = true;
				mMenu.setGroupVisible(GROUP_MENU_SOUND_ON, false);
				mMenu.setGroupVisible(GROUP_MENU_SOUND_OFF,true);
				break;			
			case ITEM_SOUND_OFF:
				bTileSoundOn     = false;
				bGameOverSoundOn = false;
				mMenu.setGroupVisible(GROUP_MENU_SOUND_ON, true);
				mMenu.setGroupVisible(GROUP_MENU_SOUND_OFF,false);
				break;
						
			default:
      			break;  			
		}
		return true;
	}    

	private void killMediaPlayer() 
	{
		// An exception from the release is printed and swallowed, so onDestroy still goes on to
		// the view cleanup.
		if(mSoundManager!=null)
		{
			try 
			{
				mSoundManager.ReleaseSoundPool();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Starts a new thread for each sound; the lock is held only while that thread is started, not
	 * while it plays.
	 */
	private synchronized void PlayThreadAnimSound(final int SoundID)
	{
		if (bTileSoundOn)
		{
			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					try 
					{
						switch(SoundID)
						{
							case MEM_MEDIA_UNCOVERE_TILE:
                                mSoundManager.playSound(MEM_MEDIA_UNCOVERE_TILE);
								break;
							case MEM_MEDIA_SUCCESS_MATCH_TILES:
								mSoundManager.playSound(MEM_MEDIA_SUCCESS_MATCH_TILES);
								break;
						}						
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	
	/**
	 * Plays on the calling thread, which for GameHandler is the main thread. It shares the
	 * instance lock with PlayThreadAnimSound.
	 */
	private synchronized void PlayNoThreadAnimSound(final int SoundID)
	{
		if (bTileSoundOn)
		{
            try
            {
                switch(SoundID)
                {
                    case MEM_MEDIA_UNCOVERE_TILE:
                            mSoundManager.playSound(MEM_MEDIA_UNCOVERE_TILE);
                            break;
                    case MEM_MEDIA_SUCCESS_MATCH_TILES:
                            mSoundManager.playSound(MEM_MEDIA_SUCCESS_MATCH_TILES);
                            break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
		}
	}
	/**
	 * Accessors for the values setPref loaded; IsSoundON also reflects the menu toggle.
	 */
	public boolean IsImageFilenameExist()
	{
		return (bTileFilenameExist);		
	}
	public boolean IsImagesChoosedBySoftware()
	{
		return (bChooseImagesBySoftware);		
	}
	public int getAnimTimeDelay()
	{	
		return (mAnimTimeDelay);
	}
	
	public int getChooseGameAlgorithm()
	{
		return(mChooseGameAlgorithm);
	}
	
	public int getImageQuality()
	{
		return(mImageQuality);
	}
	
	public int getImageSize()
	{
		return(mImageSize);
	}
	
	public boolean IsShowFoundCardsDimmed()
	{     	
		return(bActionFoundDimmed);
	}
	
	public boolean IsSoundON()
	{
		return(bTileSoundOn);
	}
	
	private void setPref() 
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults when keys are absent: both sounds on, no private gallery, no filenames, images
		// chosen by software, and not dimmed.
		bGameOverSoundOn =sharedPrefs.getBoolean("GameOverSound_key",true);
		bTileSoundOn = sharedPrefs.getBoolean("TileSound_key",true);
		bMyPrivateGameGallery=sharedPrefs.getBoolean("MyPrivateGameGallery_Key", false);
		bTileFilenameExist = sharedPrefs.getBoolean("PictureFilename_Key", false);
		bChooseImagesBySoftware = sharedPrefs.getBoolean("Choose_by_Software_Game_key", true);
				
		// List preferences are stored as strings; a stored value that isn't an integer makes
		// parseInt throw NumberFormatException out of onCreate.
		String strPictureSize = sharedPrefs.getString("Major_Size_Picture_Key", "0");
		mImageSize=Integer.parseInt(strPictureSize);
		
		String strImageQuality=sharedPrefs.getString("Minor_JPEG_Quality_Key", "0");
		mImageQuality=Integer.parseInt(strImageQuality);
		
		// Numeric defaults: size 0, quality 0, delay 1, algorithm 1.
		String strAnimTimeDelay=sharedPrefs.getString("Period_of_time_to_show_picture_Key", "1");
		mAnimTimeDelay=Integer.parseInt(strAnimTimeDelay);
		
		bActionFoundDimmed = sharedPrefs.getBoolean("Dimmed_key", false);
		
		String strChoosePicturesAlgorithm=sharedPrefs.getString("Choose_Pictures_Algorithm_key", "1");
		mChooseGameAlgorithm=Integer.parseInt(strChoosePicturesAlgorithm);
	}
	
	private void InitGame()
	{
		setPref();
	}
	
	
	private void RestartGame() 
	{
		// ask the view thread to restart the game
		Message msg=Message.obtain();
		msg.what=ThreadMemoryView.MSG_RESTART_GAME;
		// Posted to the view's own handler, so the restart runs on the thread that owns that
		// handler.
		mThreadView.getHandler().sendMessageDelayed(msg,0);
			
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK results are acted on; any other result leaves this activity as it is.
		if(resultCode == RESULT_OK){
			switch(requestCode){
				
				case REQUEST_GAME_OVER:
					Bundle bundle = data.getExtras();
					// A result without extras does nothing.
					if (bundle != null)
					{
						// Restart plays on the same board, Back closes the game; any other value does
						// nothing.
						switch(bundle.getInt(GameOver.EXTRA_GAME_OVER,0))
						{
							case GameOver.RESTART_RET_CODE:
								RestartGame();
								break;
							case GameOver.BACK_RET_CODE:
								finish();
								break;
						}						
					}
					break;
					
				case	DIALOG_ERROR_MSG:
                    // An OK result from the error screen closes the game.
                    finish();
					break;
			}
		}
	}
	/**
	 * Created as a field initializer, so it binds to the looper of the thread that constructs the
	 * activity, which is the main thread; the loader's messages are therefore handled there.
	 */
	private Handler GameHandler = new Handler()
			
	{			
		@Override
		public void handleMessage(Message msg)
		{
		    switch(msg.what)
		    {
                case MSG_ANIM_2_GAME_GAME_OVER:
                {
                    // Tries and time arrive in the message bundle. Board shape, match type and the
                    // game-over sound flag are added from this activity's fields.
                    int tries = msg.getData().getInt("TRY_CARD");
                    String strTime = (String) msg.getData().getCharSequence("TOTAL_TIME");
                    Intent gameOverIdent = new Intent(Game.this, GameOver.class);
                    gameOverIdent.putExtra(GAME_GAME_OVER_SOUND, bGameOverSoundOn);
                    gameOverIdent.putExtra(GAME_TIMER, strTime);
                    gameOverIdent.putExtra(GAME_TRY_CARD, tries);
                    gameOverIdent.putExtra(GAME_MEM_TYPE, mMemType);
                    gameOverIdent.putExtra(GAME_BOARD_ROW, mMaxRow);
                    gameOverIdent.putExtra(GAME_BOARD_COL, mMaxCol);
                    gameOverIdent.putExtra(GAME_BOARD_REPEAT, mMaxRepeat);
                    // The result returns through onActivityResult under REQUEST_GAME_OVER.
                    startActivityForResult(gameOverIdent, REQUEST_GAME_OVER);
                    break;
                }
                case MSG_ANIM_2_GAME_PLAY_SOUND:
                {
                    int soundID = msg.getData().getInt("PLAY_ANIM_SOUND");
                    PlayNoThreadAnimSound(soundID);
                    break;
                }
                case LOADING_IMAGES_IN_PROGRESS:
                    // The view receives only the index in arg1.
                    mThreadView.setUploadImages(msg.arg1);
                    break;
                case LOADING_IMAGES_COMPLETED:
                    if(msg.arg1==2)
                    {
                        EndLoadingImagesFromCursor();
                    }
                    break;
		    }
		}
	};
	public Handler getGameHandler()
	{
		return (GameHandler);
	}
	public void setGameHandler(Handler handler)	
	{ 
	     // The loader thread reads this field at each send rather than keeping a copy, so its
	     // later messages go to the new handler.
	     GameHandler=handler; 
	}
	AlertDialog.Builder _AlertDialog;
	private void handleAlertDialog( String strTitle, String StrMessage )
	{
	    String strOK="OK";
	    // The builder is kept in a field. OK finishes the whole activity, so each dialog shown
	    // through this method ends the game.
	    _AlertDialog = new AlertDialog.Builder( this );
	    _AlertDialog.setTitle( strTitle );
	    _AlertDialog.setMessage( StrMessage );
	    _AlertDialog.setPositiveButton( strOK, new DialogInterface.OnClickListener()
	    {
	       @Override
	       public void onClick( DialogInterface dialog, int arg1 )
	       {
	          finish();
	       }
	    }
	    );
	    _AlertDialog.show();
	}

}
