/*
 * Lets the player pick photos from the camera album for a memory game board, one page of list rows
 * at a time, and passes the chosen names to the Game activity. onCreate reads preferences and the
 * album list; onResume and the Next/Previous menu items start a background thread that decodes one
 * page of bitmaps, and the main-thread handler rebuilds the list adapter when that page is done.
 * mBaseImageInPage identifies the page in view, and both the loader and the handler compare
 * against it to drop work for a page already left. Selections live in bSelectedImg across pages,
 * while mLeftPhotos counts how many more photos the board needs; Done is enabled only when that
 * count is zero.
 */
package com.Norlabex.MemoryFamily;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class ListCameraPhotos 
extends ListActivity
implements MemoryFamilyGamePref{

	static final int MENU_OPTION_IMAGES_LIST = 101;
	static final String MENU_OPTION_TILE_SOUND_ON = "MENU_OPTION_TILE_SOUND_ON";
	static final int REQUEST_GAME_OVER = 2;
	
    private CameraGalleryAdapter cameraGalleryAdapter=null; 
    private TextView leftPhotos, maxPhotos;
    /**
     * Every photo path in the album; indexes into it are absolute, that is, the page base plus the
     * row position.
     */
    private String[] CameFilenames;
    /**
     * Name handed to Game for each absolute index, filled only for photos whose page has been
     * loaded.
     */
    private String[] UploadFilenames;
    /**
     * Sized to one page and indexed by row position within the page, so each page load overwrites
     * it.
     */
    private Bitmap[] bmp; // The photos
    /**
     * Selection per absolute index, kept across page changes so that returning to a page restores
     * its checks.
     */
    private boolean[] bSelectedImg;
    private String[] PhotoNames;
	private GameFileSys gameFS;
	private int boardSize;

	// Preferences
	private int mImageQuality;
	private int mImageSize;
	
	private boolean bFinishIntent = false;
	String MY_FULL_GALLERY_DIR=null;

	/**
	 * The progress codes carry the row just loaded and the album size in arg1 and arg2; the
	 * completed codes carry the page base and the row count.
	 */
	final int LOADING_IMAGES_IN_PROGRESS = 1000;
	final int LOADING_IMAGES_COMPLETED = 2000;
	final int LOADING_NEXT_IMAGES_IN_PROGRESS = 1001;
	final int LOADING_NEXT_IMAGES_COMPLETED = 2001;
	
	private int nMaxPhotos;
	/**
	 * Rows per page; setPref overwrites this default with the stored preference.
	 */
	private int nMaxImagesInPage = IMAGES_10_IN_PAGE_SCREEN;
	/**
	 * Row count of the page in view: nMaxImagesInPage, or fewer on the last page.
	 */
	private int mMaxImagesInPage;
	// Read by the loader threads: a load whose page is no longer this one stops.
	private volatile int mBaseImageInPage;
	/**
	 * Photos the board still needs; it starts at MAX_DIFF_CARDS for the board size and moves by
	 * one on each check change.
	 */
	private int mLeftPhotos;
	private int mPageNo = 0;
	private boolean bMyPrivateGameGallery = false;
	ProgressBar pb;
	
	/**
	 * Each menu item sits in its own group, so setGroupEnabled turns just that one item on or off.
	 */
	final int GROUP_SELECT_ALL_IMAGES_OPTION = 1;
	final int GROUP_DESELECT_ALL_IMAGES_OPTION = 2;
	final int GROUP_NEXT_IMAGES = 3;
	final int GROUP_PREV_IMAGES = 4;
	
	final int SELECT_ALL_IMAGES_OPTION = 1;
	final int DESELECT_ALL_IMAGES_OPTION = 2;
	final int NEXT_IMAGES = 3;
	final int PREV_IMAGES = 4;

	// Options menu
    private Menu mMenu;

	/**
	 * Reads the album list and sets up the paging and selection state for page 0; returns false
	 * only when the album list is null, after showing a toast.
	 */
	private boolean InitLoadingImagesToListView_Cache()
	{
		boolean loaded = false;
		CameFilenames = gameFS.getMyOwnCameraDiffImagesFilename();

		if ( CameFilenames == null ){
		    Toast.makeText(ListCameraPhotos.this, 
		            "Camera Photo Album is not exist", 
		            Toast.LENGTH_LONG).show();
		}
		else
		{
			if ( bMyPrivateGameGallery )
			{
				String dirname = MY_FULL_GALLERY_DIR+"/";
				
				File sddir = new File(dirname);
				
				// mkdirs also returns false when the folder already exists, so the toast appears
				// only if the folder is still missing afterwards.
				if(!sddir.mkdirs()) { //Create path to save the cards
					if(!sddir.exists()) // If there was error creating dir
					{
					    Toast.makeText(ListCameraPhotos.this, 
					            "Folder error", 
					            Toast.LENGTH_SHORT).show();
					}
				}
			}

			mPageNo = 0;
			nMaxPhotos = CameFilenames.length;
			UploadFilenames = new String[nMaxPhotos];
			bSelectedImg = new boolean[nMaxPhotos];
			mLeftPhotos = ChooseBoardSize.MAX_DIFF_CARDS[boardSize];

			// Example: 25 photos at 10 per page give left 25 here, so the first page shows 10
			// rows.
			int left = CameFilenames.length - mPageNo*nMaxImagesInPage;
			if ( left > nMaxImagesInPage )
				mMaxImagesInPage = nMaxImagesInPage;
			else
				mMaxImagesInPage = left;
				
			mBaseImageInPage = mPageNo*nMaxImagesInPage;

			for ( int i = 0; i < nMaxPhotos; i++ )
				bSelectedImg[i] = false;

			bmp = new Bitmap[nMaxImagesInPage];
			leftPhotos = findViewById(R.id.txtleftPhotos);
			maxPhotos = findViewById(R.id.txtMaxPhotos);
			loaded = true;
		}
		return loaded;
	}

	/**
	 * Decodes one photo of a page into bmp[position] and records its upload name. Being
	 * synchronized, two loader threads never write bmp at the same time, and a loader whose page
	 * is no longer current gets false and stops.
	 */
	private synchronized boolean Thread_LoadingImagesToListView(int BasePosition, int position,
			String MyGalleryDir)
	{
		// A load whose page is no longer the current one stops here.
		if ( BasePosition != mBaseImageInPage )
			return false;
		String imgFilePath = CameFilenames[BasePosition+position];

		// In the private gallery a photo is looked up by its bare name and extension inside
		// MyGalleryDir; a missing copy is decoded from the camera path and then written there.
		MyFilename myFile = new MyFilename(imgFilePath,'/','.');
		String fn = myFile.filename()+"."+myFile.extension();
		String fullPathname = MyGalleryDir+fn;

		File tmpFile = new File(fullPathname);
		
		if ( !bMyPrivateGameGallery )
		{
			bmp[position] = gameFS.getBitmap(imgFilePath);
			UploadFilenames[BasePosition+position] = new String(imgFilePath);
		}
		else
		{
			if ( tmpFile.exists() )
			{
				bmp[position] = gameFS.getBitmap(fullPathname);
				UploadFilenames[BasePosition+position] = new String(fullPathname);
			}
			else
			{
				bmp[position] = gameFS.getBitmap(imgFilePath);
				// In this branch the upload name is the bare file name, whereas the branch above
				// stores the full gallery path.
				UploadFilenames[BasePosition+position] = new String(fn);
				gameFS.CreateImgFileInMyGallery(fullPathname, bmp[position]);
			}
		}
		return true;
	}

	private void StopListView()
	{
        ArrayList<RowModel> list = new ArrayList<RowModel>();
		cameraGalleryAdapter = new CameraGalleryAdapter(this, list);	
        setListAdapter(cameraGalleryAdapter);
	}
	
	/**
	 * Empties the list before a page load starts, because getView reads bmp, which the new load
	 * overwrites position by position.
	 */
	private void Load_EmptyListImagesToListView()
	{
        ArrayList<RowModel> list = new ArrayList<RowModel>();
		cameraGalleryAdapter = new CameraGalleryAdapter(this, list);	
        setListAdapter(cameraGalleryAdapter);
	}
	
	/**
	 * Runs on the main thread once a page is loaded. Labels are 1-based, so base 20 with 3 rows
	 * gives No. 21, No. 22 and No. 23. Each row takes its check from bSelectedImg, so earlier
	 * picks reappear.
	 */
	private void Thread_EndLoadingImagesToListView(int BasePosition, int MaxImtem)
	{
		PhotoNames = new String[MaxImtem];
		for (int i=0; i<MaxImtem; i++) {
			PhotoNames[i] = new String("  No.  "+Integer.toString(BasePosition+i+1));
		}
		
        ArrayList<RowModel> list = new ArrayList<RowModel>();
		for (int i=0; i<MaxImtem; i++) {
			list.add(new RowModel(PhotoNames[i],bSelectedImg[BasePosition+i]));
		}
		
		cameraGalleryAdapter = new CameraGalleryAdapter(this, list);	
        setListAdapter(cameraGalleryAdapter);
        
        leftPhotos = findViewById(R.id.txtleftPhotos);
        maxPhotos = findViewById(R.id.txtMaxPhotos);
        
        leftPhotos.setText("Left Pictures: "+Integer.toString(mLeftPhotos));
        maxPhotos.setText("Max Pictures: "+Integer.toString(nMaxPhotos));
	    
        findViewById(R.id.listPhotosProgressBar).setVisibility(View.GONE);
        
    	// Done is enabled only when exactly the number of photos the board needs is selected.
    	if ( mLeftPhotos == 0 )
    		findViewById(R.id.btnDone).setEnabled(true);
    	else
    		findViewById(R.id.btnDone).setEnabled(false);
	}
	

    /** Read the preferences **/
    private void setPref(){
    	// Called in onCreate before GameFileSys is built, because the quality and size read here
    	// are passed to it; the numeric preferences are stored as strings and parsed.
    	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    	bMyPrivateGameGallery = sharedPrefs.getBoolean("MyPrivateGameGallery_Key", false);
    	String strImageQuality = sharedPrefs.getString("Minor_JPEG_Quality_Key","0");
    	mImageQuality = Integer.parseInt(strImageQuality);
    	String strPictureSize = sharedPrefs.getString("Major_Size_Picture_Key","0");
    	mImageSize = Integer.parseInt(strPictureSize);
    	String strMaxImagesInPage = sharedPrefs.getString("NumOfPictureInPage_key","10");
    	nMaxImagesInPage = Integer.parseInt(strMaxImagesInPage);
    }
    


    
    
    /**
     * Built with the no-argument constructor while the activity is being constructed, so its
     * messages run on the main thread, where views may be changed.
     */
    private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
			case LOADING_IMAGES_IN_PROGRESS:
		        leftPhotos.setText("Loading Pictures: "+Integer.toString(msg.arg1));
		        maxPhotos.setText("Max Pictures: "+Integer.toString(msg.arg2));
				break;
			case LOADING_IMAGES_COMPLETED:
				Thread_EndLoadingImagesToListView( msg.arg1, msg.arg2 );
				break;
			case LOADING_NEXT_IMAGES_IN_PROGRESS:
		        leftPhotos.setText("Loading Pictures: "+Integer.toString(msg.arg1));
		        maxPhotos.setText("Max Pictures: "+Integer.toString(msg.arg2));
				break;
			case LOADING_NEXT_IMAGES_COMPLETED:
				// A page left since its load started is not shown.
				if ( msg.arg1 == mBaseImageInPage )
					Thread_EndLoadingImagesToListView( msg.arg1, msg.arg2 );
				break;
			}
		}
	};
    
	private void Thread_ProcessLoadingImages(final int FirstImageInPage, final int MaxImages)
	{
	    findViewById(R.id.listPhotosProgressBar).setVisibility(View.VISIBLE);
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int position = 0; position < MaxImages; position++ )
				{
				    // The gallery path gets a trailing slash because the loader appends the bare
				    // file name to it.
				    if ( !Thread_LoadingImagesToListView( FirstImageInPage, position, 
				            MY_FULL_GALLERY_DIR+"/" ) )
				        return;

				    // arg1 is the 0-based row just loaded, so the text shows one less than the
				    // number of rows done.
				    mHandler.obtainMessage(LOADING_NEXT_IMAGES_IN_PROGRESS, position, nMaxPhotos).sendToTarget();
				}
				// Only the handler decides whether this page is still current, since the base may
				// change after the loop ends.
				mHandler.obtainMessage(LOADING_NEXT_IMAGES_COMPLETED, FirstImageInPage, MaxImages).sendToTarget();
			}

		}).start();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_photos);
        
        // Board size 4 is used when the launching intent has no size extra.
        boardSize = getIntent().getIntExtra(Game.GAME_BOARD_SIZE, 4);
        
	    ProgressBar pb = findViewById(R.id.listPhotosProgressBar);
	    pb.setVisibility(View.VISIBLE);
        
        // Cancel Button
        Button Cancel = findViewById(R.id.btnCancel);
        Cancel.setOnClickListener(onCancel);

        // Done Button
        Button Done = findViewById(R.id.btnDone);
        Done.setOnClickListener(onDone);
        Done.setEnabled(false);

        // Preferences must be read before GameFileSys is created and before the first page size is
        // computed from nMaxImagesInPage.
        setPref();
        mPageNo = 0;

	    // Set before the album is initialised, which creates this folder when the private gallery
	    // is on.
	    MY_FULL_GALLERY_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+"/" + GameConstant.NEW_HOME_GALLERY_DIR;

	    gameFS = new GameFileSys(ListCameraPhotos.this, 
        		mImageQuality,mImageSize);
	    
	    // Without a photo album there is nothing to list: the toast says so and the screen closes.
	    if ( !InitLoadingImagesToListView_Cache() )
	    	finish();
    }
    

    @Override
    protected void onResume()
    {
    	super.onResume();
    	
 	    // Reloads the page in view on every resume, both right after onCreate and on returning
 	    // from Game, after onDone has recycled the bitmaps.
 	    int FirstImageInPage = mBaseImageInPage;
	    int MaxImages = mMaxImagesInPage;

	    Thread_ProcessLoadingImages(FirstImageInPage, MaxImages);
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	// Bitmaps are recycled after the activity is destroyed, when no row can draw them any
    	// more.
    	gameFS.CloseGameFileSys();
    	RecyclesAllPhotosBmp();
    }
    
    @Override
    protected void onStart()
    {
    	super.onStart();    	
    }

	private void RecyclesAllPhotosBmp()
	{
        if (bmp != null) {
            for (int i = 0; i < bmp.length; i++) {
            	if ( bmp[i] != null )
            		bmp[i].recycle();
            }
        }
	}

	private boolean IsPreviousPageValid()
	{
		if ( mPageNo != 0 )
			return true;

		return false;
	}

	/**
	 * Example: with 25 photos at 10 per page, page 1 checks 25 - 20 = 5 > 0 and gives true; page 2
	 * checks 25 - 30 and gives false.
	 */
	private boolean IsNextPageValid()
	{
		int tmpPageNo = mPageNo;
		tmpPageNo++;
		
		int left = CameFilenames.length - nMaxImagesInPage*tmpPageNo;
		
		if ( left > 0 )
			return true;

		return false;
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
    	mMenu = menu;
    	
    	mMenu.add(GROUP_SELECT_ALL_IMAGES_OPTION,SELECT_ALL_IMAGES_OPTION,0, 
    			"Select all Pictures");
    	
    	mMenu.add(GROUP_DESELECT_ALL_IMAGES_OPTION,DESELECT_ALL_IMAGES_OPTION,1, 
		"Deselect all Pictures");
    	
    	mMenu.add(GROUP_NEXT_IMAGES,NEXT_IMAGES,2, 
		"Next Pictures");
    	
    	mMenu.add(GROUP_PREV_IMAGES,PREV_IMAGES,3, 
		"Previous Pictures");

    	// The items start disabled when there is no page in that direction; the NEXT and PREV
    	// handlers keep them up to date later.
    	if ( !IsNextPageValid() )
    		mMenu.setGroupEnabled(GROUP_NEXT_IMAGES, false);

    	if ( !IsPreviousPageValid() )
    		mMenu.setGroupEnabled(GROUP_PREV_IMAGES, false);
    	
        return true;	  
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        RowModel rm;
        
        switch (item.getItemId()) {
        
  	
            // Selects rows on this page in order until no photo is left to pick. Example: with 3
            // left and 10 unselected rows, rows 0 to 2 are checked and the rest stay unchecked.
            // Rows already selected cost nothing.
            case SELECT_ALL_IMAGES_OPTION:
                for ( int i = 0; i < cameraGalleryAdapter.getCount(); i++ )
                {
                	rm = cameraGalleryAdapter.getItem(i);
                	
                	if ( mLeftPhotos > 0 )
                	{
	                	// If from unselect to select
	                	if ( 
	                		!bSelectedImg[mBaseImageInPage+i] )
	                	{
	                		mLeftPhotos--;
	                	}

	                	bSelectedImg[mBaseImageInPage+i] = true;
                		rm.isChecked = true;
                	}
                }
		        // Rebuilds the adapter from bSelectedImg so the changed rows are redrawn with
		        // their new checks.
		        Thread_EndLoadingImagesToListView( mBaseImageInPage, mMaxImagesInPage );
		        leftPhotos = findViewById(R.id.txtleftPhotos);
		        leftPhotos.setText("Left Pictures: "+Integer.toString(mLeftPhotos));
                handled = true;
                break;
                
            case DESELECT_ALL_IMAGES_OPTION:
                for ( int i = 0; i < cameraGalleryAdapter.getCount(); i++ )
                {
                	rm = cameraGalleryAdapter.getItem(i);
                	
                	// If from select to unselect
                	if  ( mLeftPhotos < ChooseBoardSize.MAX_DIFF_CARDS[boardSize] &&
                		bSelectedImg[mBaseImageInPage+i] )
                	{
                		mLeftPhotos++;
                	}

                	bSelectedImg[mBaseImageInPage+i] = false;
                	rm.isChecked = false;
                }
		        Thread_EndLoadingImagesToListView( mBaseImageInPage, mMaxImagesInPage );
		        leftPhotos = findViewById(R.id.txtleftPhotos);
		        leftPhotos.setText("Left Pictures: "+Integer.toString(mLeftPhotos));
                handled = true;
                break;
                
            case NEXT_IMAGES:
            {
        	    int tmpPageNo = mPageNo;
        	    tmpPageNo++;
			    
        	    // Photos from the next page's first index on. Example: 25 photos at 10 per page,
        	    // moving from page 1 to page 2, gives 5, so the page shows 5 rows from base 20.
        	    int left = CameFilenames.length - nMaxImagesInPage*tmpPageNo;
			    
			    if ( left >= 0 )
			    {
				    if ( left > nMaxImagesInPage )
				    {
				    	mMaxImagesInPage = nMaxImagesInPage;
				    }
				    else
				    {
				    	mMaxImagesInPage = left;
				    }
				    
			    	mPageNo = tmpPageNo;
			    	// With the new base, a loader still working on the old page stops at its next
			    	// photo, and its completion message is dropped.
			    	mBaseImageInPage = mPageNo*nMaxImagesInPage;

		 	        int FirstImageInPage = mBaseImageInPage;
				    int MaxImages = mMaxImagesInPage;

				    Load_EmptyListImagesToListView();
				    Thread_ProcessLoadingImages( FirstImageInPage, MaxImages );
				    
				    // A page reached this way always has a page before it.
				    mMenu.setGroupEnabled(GROUP_PREV_IMAGES, true);
		        	if ( !IsNextPageValid() )
		        		mMenu.setGroupEnabled(GROUP_NEXT_IMAGES, false);
				    
			        handled = true;
			    }
			   
			   break;
            }
            
            case PREV_IMAGES:
            {
            	if ( mPageNo != 0 )
            	{
				    mPageNo--;

				    // Any earlier page is followed by the page just left, so left is at least a
				    // full page here. Example: 25 photos, back to page 1 gives 15, so 10 rows.
				    int left = CameFilenames.length - mPageNo*nMaxImagesInPage;
				    if ( left >= nMaxImagesInPage )
				    	mMaxImagesInPage = nMaxImagesInPage;
				    else
				    	mMaxImagesInPage = left;
    					
				    mBaseImageInPage = mPageNo*nMaxImagesInPage;

		 	        int FirstImageInPage = mBaseImageInPage;
				    int MaxImages = mMaxImagesInPage;
				    
				    Load_EmptyListImagesToListView();
				    Thread_ProcessLoadingImages( FirstImageInPage, MaxImages );
				
		        	if ( !IsPreviousPageValid() )
		        		mMenu.setGroupEnabled(GROUP_PREV_IMAGES, false);

		        	if ( IsNextPageValid() )
		        		mMenu.setGroupEnabled(GROUP_NEXT_IMAGES, true);
		        	else
		        		mMenu.setGroupEnabled(GROUP_NEXT_IMAGES, false);
		        		
			        handled = true;           
				}
            	break;
            }
            	
        }
        return handled;
    }
	
	/**
	 * Builds each row from its RowModel and the page bitmap at the same position. The row layout,
	 * and so the picture size, follows the size preference.
	 */
	class CameraGalleryAdapter extends ArrayAdapter<RowModel> {
        Activity context;
        LayoutInflater inflater;

        CameraGalleryAdapter(Activity context, ArrayList<RowModel> list) {
            super(context, R.layout.row_photos, list);
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewWrapper wrapper = null;
            CheckBox cb;

            if (row == null) {
            	
            	switch (mImageSize)
            	{
            		case IMAGE_SIZE_MEDIUM:
    					row = inflater.inflate(R.layout.row_photos_150dp, null);
    					break;
            		
            		case IMAGE_SIZE_LARGE:
    					row = inflater.inflate(R.layout.row_photos_200dp, null);
    					break;
            			
            		case IMAGE_SIZE_SMALL:
    					row = inflater.inflate(R.layout.row_photos, null);
    					break;
    					
    				default:
    					row = inflater.inflate(R.layout.row_photos, null);
    					break;
            	}
                wrapper = new ViewWrapper(row);
                row.setTag(wrapper);
                cb = wrapper.getCheckBox();
                
                // Attached only when a row is inflated; a recycled row keeps it and finds its
                // current position through the check box tag.
                CompoundButton.OnCheckedChangeListener listener = 
    					new CompoundButton.OnCheckedChangeListener() {
                    		
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, 
                                boolean isChecked) {
                            Integer ind = (Integer) buttonView.getTag();
                            RowModel rm = getModel(ind);

                            rm.isChecked = isChecked;
                            buttonView.setText(rm.toString());
                            
                            // Only real transitions move the count, so a check box set to the
                            // state it already has changes nothing.
                            if ( (isChecked) &&
                            	( !bSelectedImg[mBaseImageInPage+ind] ) )
                            {
                            	mLeftPhotos--;
                            }
                            else if ( (!isChecked) && 
                            	(bSelectedImg[mBaseImageInPage+ind]) )
                            {
                            	mLeftPhotos++;
                            }
                            
                            bSelectedImg[mBaseImageInPage+ind] = isChecked;

                            leftPhotos.setText("Left Pictures: "+Integer.toString(mLeftPhotos));

                        	Button Done = findViewById(R.id.btnDone);
                        	
                        	if ( mLeftPhotos == 0 )
                        		Done.setEnabled(true);
                        	else
                        		
                        		Done.setEnabled(false);
                        }
                    };
                    cb.setOnCheckedChangeListener(listener);
                    
            }
            
            else {
                wrapper = (ViewWrapper) row.getTag();
                cb = wrapper.getCheckBox();
            }

            RowModel rm = getModel(position);
            // The tag must be set before setChecked, because setChecked fires the listener, which
            // reads the tag to find the row. Since rm.isChecked matches bSelectedImg for the row,
            // that call leaves the count unchanged.
            cb.setTag(new Integer(position));

            cb.setText(rm.toString());
            cb.setChecked(rm.isChecked);
            
            ImageView iv = row.findViewById(R.id.bmImg);
            // bmp holds only the current page, so the row position within the page indexes it
            // directly.
            iv.setImageBitmap(bmp[position]);

            return (row);
        }
    }

    private RowModel getModel(int position) {
        RowModel rm = cameraGalleryAdapter.getItem(position);
        return rm;
    }

    /**
     * One list row: its label and whether it is checked; checked rows show their label in upper
     * case.
     */
    class RowModel {
        String label;
        boolean isChecked = false;

        RowModel(String label) {
            this.label = label;
        }

        RowModel(String label, boolean bisChecked) {
            this.label = label;
            this.isChecked = bisChecked;
        }

        public String toString() {
            if (isChecked) {
                return (label.toUpperCase());
            }

            return (label);
        }
    }

    /**
     * Held as the row's tag so a recycled row gets its check box back without a new view lookup.
     */
    class ViewWrapper {
        TextView lable = null;
        CheckBox cb = null;
        View base = null;

        ViewWrapper(View base) {
            this.base = base;
        }

        /**
         * Looks up the check box once and caches it for later calls.
         */
        CheckBox getCheckBox() {
            if (cb == null) {
                cb = base.findViewById(R.id.check);
            }
            return (cb);
        }
    }

    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {
    	// A tap on the row toggles its check box, whose listener counts the selection.
    	((CheckBox) view.findViewById(R.id.check)).toggle();
    }
   
    private View.OnClickListener onCancel = 
    	new View.OnClickListener() {
            public void onClick(View v) {
            	finish(); 
            }
        };
        
        private View.OnClickListener onDone = 
        	new View.OnClickListener() {
        	
                // Gathers the upload names of all selected photos, in album order, and starts Game
                // with them and the board size.
                public void onClick(View v) {
                	
                	int maxImgs = 0, i;
                	
                	for ( i = 0; i < bSelectedImg.length; i++ )
                		if ( bSelectedImg[i] == true )
                			maxImgs++;
                	
                	int ind = 0;
                	String [] selectedImgFilenames = new String[maxImgs];
                	// A second pass fills the array sized by the count from the first pass.
                	for ( i = 0; i < bSelectedImg.length; i++ )
                		if ( bSelectedImg[i] == true )
                		{
                			selectedImgFilenames[ind] = new String(UploadFilenames[i]);
                			ind++;
                		}
                	
                    Intent intent = new Intent(ListCameraPhotos.this, 
                    		Game.class);
                    intent.putExtra(Game.GAME_BOARD_SIZE, boardSize);
                    intent.putExtra("PHOTOS_GALLERY", selectedImgFilenames);
                    startActivity(intent);
                    
                    // Otherwise the list is emptied and the bitmaps are recycled; onResume reloads
                    // the page when this activity comes back.
                    if ( bFinishIntent == true )
                    {
		            	finish(); 
                    }
                    else
                    {
                    	StopListView();
                    	RecyclesAllPhotosBmp();
                    }
                }
        };
}
