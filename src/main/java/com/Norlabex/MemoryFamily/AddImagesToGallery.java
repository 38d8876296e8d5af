/*
 * Lets the user pick JPEG pictures from the device's external media store that have no same-named
 * file in the game's private gallery folder, shows them a page at a time in a checkable list, and
 * copies the checked ones into that folder. onCreate reads page size and image settings from
 * shared preferences, BuildAddImagesList queries the store and fills MyGalleryFilename and the
 * parallel bSelectedImg, then a worker thread decodes one page of bitmaps into bmp. Worker threads
 * reach the UI only through mHandler, which updates the counters and, on completion, rebuilds the
 * list adapter. mBaseImageInPage marks the current page, so a load begun for another page stops or
 * is ignored. After copying, the checked entries are dropped from the list and page 0 is reloaded.
 */
package com.Norlabex.MemoryFamily;

import android.app.Activity;
import android.app.ListActivity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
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

public class AddImagesToGallery extends ListActivity implements MemoryFamilyGamePref
{
	
	private static final String TAG = "Memory Family";  
	private static final boolean D = false;
    private Cursor cursor;
       
    /**
     * Index of the media store DATA (file path) column, looked up once in BuildAddImagesList.
     */
    private int    fileCol;
    /**
     * Full source paths of every candidate picture across all pages; its length is the candidate
     * total, and bSelectedImg has the same length and index.
     */
    private String[] MyGalleryFilename;    
    private String[] PhotoNames;
    private boolean[] bSelectedImg;
    private Button AddBtn;
    /**
     * Count of checked entries across all pages, kept by the row check boxes and by select or
     * deselect all; it enables the Add button while above zero and is reset to 0 after a copy
     * finishes.
     */
    private int nAddPhotos;
    /**
     * Holds the raw media store count during the scan in BuildAddImagesList, then the number of
     * candidates left after filtering or after a copy.
     */
    private int nMaxPhotos;
    private TextView addPhotosTextView;
    private TextView maxPhotosTextView;
    private Menu mMenu;
    /**
     * Bitmaps of the current page only, indexed by the row position within the page and sized to
     * the full page size, so a short last page leaves unused slots.
     */
    private Bitmap[] bmp;   
    private AddCameraGalleryAdapter addCameraGalleryAdapter;   
    private GameFileSys gameFS;
    
    static final int REQUEST_GAME_OVER = 2;
	
    static final int MENU_OPTION_IMAGES_LIST = Menu.FIRST + 100;
	static final String MENU_OPTION_TILE_SOUND_ON = "MENU_OPTION_TILE_SOUND_ON";

    // Panel Page
	private int mImageQuality;
	private int mImageSize;
	/**
	 * Page size read from the NumOfPictureInPage_key preference in setGamePref, which overrides
	 * this initial value.
	 */
	private int nMaxImagesInPage = IMAGES_10_IN_PAGE_SCREEN;
    private int mPageNo = 0;  // Page No index of images. Always start from no 0 
    // Read by the loader threads: a load whose page is no longer this one stops.
    private volatile int mBaseImageInPage;
    /**
     * Rows on the current page, at most nMaxImagesInPage; with 23 candidates and pages of 10,
     * pages 0 and 1 hold 10 and page 2 holds 3.
     */
    private int mMaxImagesInPage; 
    
    ProgressBar pb;
    
    String MY_FULL_GALLERY_DIR	= null;
    
	/**
	 * Message codes for mHandler; for the progress codes arg1 is a zero-based counter and arg2 a
	 * total, and the loading completion carries the page's first index and row count.
	 */
	final int LOADING_IMAGES_IN_PROGRESS = 1060;
	final int LOADING_IMAGES_COMPLETED = 2060;
	final int ADDING_NEW_IMAGES_TO_MY_GALLERY_IN_PROGRESS = 3060;
	final int ADDING_NEW_IMAGES_TO_MY_GALLERY_COMPLETE = 4060;
	
	/**
	 * Each menu item sits in its own group, so setGroupEnabled on a group enables or disables
	 * exactly one item.
	 */
	final int GROUP_SELECT_ALL_IMAGES_OPTION = 1;
    final int GROUP_DESELECT_ALL_IMAGES_OPTION = 2;
    final int GROUP_NEXT_IMAGES = 3;
    final int GROUP_PREV_IMAGES = 4;
    
    final int SELECT_ALL_IMAGES_OPTION = 1;
    final int DESELECT_ALL_IMAGES_OPTION = 2;
    final int NEXT_IMAGES = 3;
    final int PREV_IMAGES = 4;   
    
    	/*
	* The Handler that gets progress messages back from the worker threads
	*/
	private final Handler mHandler = new Handler() {	                  	                  		
		// The Handler is built with the no-argument constructor while the activity is constructed,
		// so it is bound to that thread's looper and every case below runs on the UI thread, where
		// views may be touched.
		@Override
        public void handleMessage(Message msg)
		{		      		
      		switch (msg.what)
        	{
	        	case LOADING_IMAGES_IN_PROGRESS:
	        		// arg1 is the zero-based position within the page just decoded and arg2 is
	        		// nMaxPhotos.
	        		addPhotosTextView.setText("Loading Picture: " + Integer.toString(msg.arg1));
	        		maxPhotosTextView.setText("Max Pictures: " + Integer.toString(msg.arg2));        		 	        		
	        		break;
	        		
	        	case LOADING_IMAGES_COMPLETED:	        		
	        		// A page left since its load started is not shown.
	        		if (msg.arg1 == mBaseImageInPage)
	        			Thread_EndLoadingImagesToListView(msg.arg1,msg.arg2);
	        		break;
	        		
	        	case ADDING_NEW_IMAGES_TO_MY_GALLERY_IN_PROGRESS:
	        		addPhotosTextView.setText("Adding New Picture: " + Integer.toString(msg.arg1));
	        		maxPhotosTextView.setText("Max Pictures: " + Integer.toString(msg.arg2));
	        		break;
	        	
	        	case ADDING_NEW_IMAGES_TO_MY_GALLERY_COMPLETE:
	        		// arg1 counts only files actually written; pictures skipped because their
	        		// target already exists are not included.
	        		if (msg.arg1 > 1)
	        		{
	        			Toast.makeText(AddImagesToGallery.this, Integer.toString(msg.arg1) + " pictures were added to your Gallery ", Toast.LENGTH_SHORT).show();
	        		}
	        		else
	        		{
	        			Toast.makeText(AddImagesToGallery.this, Integer.toString(msg.arg1) + " pictures was added to your Gallery ", Toast.LENGTH_SHORT).show();
	        		}	        		
	        		
	        		// Drops the checked entries from the list and reloads page 0, so the copied
	        		// pictures are no longer offered.
	        		InitializeAfterAddingNewFiles();	        		
	        		nAddPhotos = 0;
	        		break;
	        		        		   
		 		default:
                    break;
                            
            }		
        }
	};
    
    
    /**
     * Advances one page when any images remain from the next page's start; tmpLeft is the count
     * from that start, so with 23 candidates, pages of 10 and mPageNo 1 it gives 23 - 20 = 3, a
     * page of 3 rows beginning at index 20. Returns true only when the page changed.
     */
    private boolean MoveToNextImages()
    {
    	boolean rc = false;
    	int tmpLeft;
    	    	
    	int tmpPageNo = mPageNo;
    	
    	if (MyGalleryFilename == null)
    		return rc;
    	
    	tmpPageNo++;
    	
    	tmpLeft = MyGalleryFilename.length - nMaxImagesInPage*tmpPageNo;
    	
    	if (tmpLeft >= 0)
    	{
    		if (tmpLeft > nMaxImagesInPage)
    			mMaxImagesInPage = nMaxImagesInPage;
    		else
    			mMaxImagesInPage = tmpLeft;
    		
    		mPageNo = tmpPageNo;
    		
    		mBaseImageInPage = mPageNo*nMaxImagesInPage;
    		
    		int FirstImageInPage = mBaseImageInPage;
    		int MaxImages = mMaxImagesInPage; 
    		
    		// The list is emptied before the new load starts, because the adapter reads bmp by row
    		// position and the loader overwrites those slots for the new page.
    		Load_EmptyListImagesToListView();
    		Thread_ProcessLoadingImages(FirstImageInPage,MaxImages);
    		mMenu.setGroupEnabled(GROUP_PREV_IMAGES, true);       		
    		
			// Next is disabled once no image lies beyond this page; Previous is always enabled
			// here since the page is now above 0.
			if (false == IsNextPageValid())
			{
				mMenu.setGroupEnabled(GROUP_NEXT_IMAGES, false);
			}   		

    		rc = true;
    	}
    	
    	return rc;
    }

    private boolean MoveToPreviousImages()
    {
    	boolean rc = false;
    	int tmpLeft;
    	    	
    	if ( (mPageNo == 0) || (MyGalleryFilename == null) )
   			return rc;
    	
    	// tmpLeft counts images from the previous page's start; because the current page exists,
    	// it is at least a full page, so with 23 candidates and pages of 10 moving from page 2
    	// gives 23 - 10 = 13 and a full page of 10 from index 10.
    	tmpLeft = MyGalleryFilename.length - (mPageNo - 1)*nMaxImagesInPage;
    	
    	if (tmpLeft >= 0)
    	{
    		mPageNo--;
    		if (tmpLeft >= nMaxImagesInPage)
    			mMaxImagesInPage = nMaxImagesInPage;
    		else
    			mMaxImagesInPage = tmpLeft;
    		
    		mBaseImageInPage = mPageNo*nMaxImagesInPage;
    		
    		int FirstImageInPage = mBaseImageInPage;
    		int MaxImages = mMaxImagesInPage; 
    		
    		Load_EmptyListImagesToListView();
    		Thread_ProcessLoadingImages(FirstImageInPage,MaxImages);
    		
    		// The menu states and the true result are only set when a menu has been created.
    		if (mMenu != null)
    		{
    			if (false == IsPreviousPageValid())
      			{
    				mMenu.setGroupEnabled(GROUP_PREV_IMAGES, false);
    			}
    			if (IsNextPageValid())
    			{
    				mMenu.setGroupEnabled(GROUP_NEXT_IMAGES, true);
    			}
    			else
    			{
    				mMenu.setGroupEnabled(GROUP_NEXT_IMAGES, false);
    			}    			
    			rc = true;
    		}    		
    	}    	
    	return rc;
    }
    
    /**
     * Runs on a worker thread over the whole bSelectedImg, so checked entries on every page are
     * copied, not just the visible one. The target path is the gallery folder plus the source's
     * file name and extension; MaxImages is only passed on as the progress total.
     */
    private void Thread_ProcessAddingMarkImagesToMyGallery(final int MaxImages)
    {	        
    	new Thread(new Runnable()
    	{
       		public void run()
       		{        	   
       			int i;
       			int maxAddFiles = 0;
       			       			
       			for (i = 0; i < bSelectedImg.length; i++)
       			{
       				if (bSelectedImg[i])
       				{
       					MyFilename myFile = new MyFilename(MyGalleryFilename[i],'/','.');       		        
       					String fullPathname = MY_FULL_GALLERY_DIR + "/" + myFile.filename() +"." + myFile.extension();
       					
       					File f = new File(fullPathname);
       					
       					if (f.exists())	// file exist 
       					{
       						// A target that already exists is skipped and not counted, so a
       						// repeated name is never written twice.
       						continue;
       					}
       					else
       					{
       						Bitmap tmpBMP;   
       						// The source is obtained as a Bitmap through gameFS and handed back to
       						// gameFS to be written at the target path.
       						tmpBMP = gameFS.getBitmap(MyGalleryFilename[i]);
       						gameFS.CreateImgFileInMyGallery(fullPathname, tmpBMP);	           						       													   
       						// Send Message to update the progress
       						mHandler.obtainMessage(ADDING_NEW_IMAGES_TO_MY_GALLERY_IN_PROGRESS,maxAddFiles,MaxImages).sendToTarget();
       						// The progress message above carries the count before this increment,
       						// so the first written file reports 0.
       						maxAddFiles++;  // Calculate how many files added to Gallery 
       					}       					       					
       				}
       			}
       			
       			// The completion message is sent even when nothing was written, so the handler
       			// always refreshes the list and resets the counter.
       			mHandler.obtainMessage(ADDING_NEW_IMAGES_TO_MY_GALLERY_COMPLETE,maxAddFiles,MaxImages).sendToTarget();
       		}
    	}).start();
    }
    
   /**
    * Shows the progress bar before starting, so it must be called on the UI thread; the worker
    * fills bmp for positions 0 to MaxImages - 1 of the page beginning at FirstImageInPage.
    */
   private void Thread_ProcessLoadingImages(final int FirstImageInPage,final int MaxImages)
    {	  
	    ProgressBar pb = findViewById(R.id.listPhotosProgressBar);
	    pb.setVisibility(View.VISIBLE);
	    	           
    	new Thread(new Runnable()
    	{
       		public void run()
       		{        	   
       			int position;
       				
       			for (position = 0; position < MaxImages; position++)
       			{  
       				// When the page changed since this load began, the thread ends without a
       				// completion message, leaving the newer load to hide the progress bar and fill
       				// the list.
       				if (!Thread_LoadingMyGalleryImagesToListView(FirstImageInPage,position)) return;
      				mHandler.obtainMessage(LOADING_IMAGES_IN_PROGRESS,position,nMaxPhotos).sendToTarget();
      											
      			}
       			// FirstImageInPage travels as arg1 so the handler can ignore a completion that
       			// belongs to a page no longer shown.
       			mHandler.obtainMessage(LOADING_IMAGES_COMPLETED,FirstImageInPage,MaxImages).sendToTarget();
       		}
    	}).start();         
    }
    
    /**
     * Copying only starts when the gallery folder exists and can be listed; nAddPhotos is passed
     * as the total shown in the progress text.
     */
    private void AddMarkedFilesInGallery()
    {
    	 File tmpSdcard = new File(MY_FULL_GALLERY_DIR);
    	                
         if (tmpSdcard.exists()) 
         {
        	 File[] MyGalleryFiles = tmpSdcard.listFiles();
        	 
        	 if (MyGalleryFiles != null)
        	 {
        		 ProgressBar pb = findViewById(R.id.listPhotosProgressBar);
        		 pb.setVisibility(View.VISIBLE);	   	        		 	
        		 Thread_ProcessAddingMarkImagesToMyGallery(nAddPhotos); 
        	 }
         }
    }
	  
    /**
     * Returns -1 when the media store query gives no cursor, 0 when the gallery folder is missing,
     * and otherwise the number of candidates. A candidate has a JPEG or JPG extension in any case,
     * lies outside the gallery folder and has no same-named file inside it.
     */
    private int BuildAddImagesList() 
    {
    	int rc;
		String strTmpAddedFilename[] = null;
 		
 		String[] projection = new String[] 
 		{	
 			MediaStore.Images.Media.DATA, 
 			MediaStore.Images.Media._ID,	
 			MediaStore.Images.Media.TITLE,
 			MediaStore.Images.Media.DISPLAY_NAME
 		};             
          
 		// Query the wanted image columns of the external image store
 		cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
         
        if (cursor == null) 
        {        	
        	Toast.makeText(this, "Camera Photo Album is not exist", Toast.LENGTH_LONG).show();
            rc = -1;
        } 
        else 
        {                 
        	// Buiild full path name of my private game gallery dir
        	File sdcard = Environment.getExternalStorageDirectory();
    		MY_FULL_GALLERY_DIR = sdcard.getAbsolutePath() + "/" + GameConstant.NEW_HOME_GALLERY_DIR;     		
    		
    		String dirname = MY_FULL_GALLERY_DIR + "/";
    		// Create the gallery dir
            File sddir = new File(dirname);
        	
            // mkdirs returns false when the folder already exists as well as on failure, so the
            // exists check tells the two apart and only a real failure shows the toast.
            if (!sddir.mkdirs()) {
              if (sddir.exists()) {
                // directory is already there
              }
              else
              {
            	  // Can not create directory
            	  Toast.makeText(this, "Fail to create My Private Game Gallery Folder error", Toast.LENGTH_SHORT).show();
              }
            }
        	
            // Check if there MemoryFamily dir exist 
            File tmpSdcard = new File(MY_FULL_GALLERY_DIR);
            
            if (tmpSdcard.exists()) 
            {
         	
		         // Get the index of the file path column
		         fileCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		         
		         
		         
		         nMaxPhotos = cursor.getCount();
		         
		         // Sized to the raw store count as an upper bound; Ind counts the entries actually
		         // kept, so the tail may stay null.
		         strTmpAddedFilename = new String[nMaxPhotos];
		         int Ind=0;
		         int JpegCounter=0;
		         
		         // build new array list of all existing files that not exist in my gallery 
			     cursor.moveToFirst();
			     
		         for (int position = 0; position < nMaxPhotos; position++)
		         {		        	 
		        	 cursor.moveToPosition(position);    	 
		        	 String imgFilePath = cursor.getString(fileCol);		        	 
		        	 MyFilename myFile = new MyFilename(imgFilePath,'/','.');		        	 
		        	 String fn  = myFile.filename();
		        	 String fullPathname = MY_FULL_GALLERY_DIR + "/" + fn +"." + myFile.extension();	
		        	 
		        	 String folder = myFile.folder(fn);		        	
		        	 String extension = myFile.extension();
		        	  		        	 
		        	 // Pictures whose folder equals the gallery folder are skipped, as are those
		        	 // not ending in JPEG or JPG; JpegCounter counts every JPEG outside the
		        	 // gallery, including ones already copied.
		        	 if ( (false == folder.equalsIgnoreCase(MY_FULL_GALLERY_DIR+"/")) && (extension.equalsIgnoreCase("JPEG") || extension.equalsIgnoreCase("JPG") ))
		        	 {
		        		 JpegCounter++;
		        		 if (false == (new File(fullPathname)).exists())
		        		 {		        			 
		        			 strTmpAddedFilename[Ind++] = new String(imgFilePath);  // Build new array list 
		        		 }		        		 
		        	 }	      		         
		         }
		         
		         
		         // Warns when the store holds pictures but none with a JPEG or JPG extension.
		         if ((nMaxPhotos > 0) && (JpegCounter == 0))
		         {
		        	 Toast.makeText(this,"Photo Album contains of " +  Integer.toString(nMaxPhotos) + " images, but without JPEG,JPG file extension ", Toast.LENGTH_LONG).show();
		         }		         
		         		         
			     // New Modify array of all files
			     nMaxPhotos = Ind;
			     
			     MyGalleryFilename = new String[nMaxPhotos];
			     int i;
				    	
			     for (i = 0; i < nMaxPhotos; i++)
			     {		            	 			     
			    	 MyGalleryFilename[i] = new String(strTmpAddedFilename[i]);
			     }
				     
			     mPageNo = 0;
			     
			     bSelectedImg = new boolean[nMaxPhotos];
			     
			     // Sizes page 0; with 7 candidates and pages of 10, left is 7 and the first page
			     // shows 7 rows.
			     int left = MyGalleryFilename.length - mPageNo*nMaxImagesInPage;
		    		
			     if (left > nMaxImagesInPage)
		    		mMaxImagesInPage = nMaxImagesInPage;
		    	 else
		    		mMaxImagesInPage = left;
		    		
		    	 mBaseImageInPage = mPageNo*nMaxImagesInPage;		    		
			     			     
			     for (i = 0; i < nMaxPhotos; i++)
			     {
					bSelectedImg[i] = false;
				 }	
			     
                 // bmp is sized to a full page even when page 0 is shorter, so every later page
                 // fits into it.
                 bmp = new Bitmap[nMaxImagesInPage];
		         addPhotosTextView = findViewById(R.id.txtleftPhotos);
		         maxPhotosTextView = findViewById(R.id.txtMaxPhotos);
		        
                 rc = nMaxPhotos;
            }
            else
            {
            	rc = 0;
            }
        }
        
        return rc;
    }
	  
    private synchronized boolean Thread_LoadingMyGalleryImagesToListView(int BasePosition, int position)
    {    	   			  		
    	// BasePosition + position is the index in MyGalleryFilename, while bmp is indexed only by
    	// the position within the page.
    	// A load whose page is no longer the current one stops here.
    	if (BasePosition != mBaseImageInPage) return false;
    	// Replaces the slot for this row with the newly decoded bitmap of the current page.
    	bmp[position] = gameFS.getBitmap(MyGalleryFilename[BasePosition+position]);	
    	return true;
    }
    
    /**
     * Compacts the list after a copy, keeping only unchecked entries in their old order; with 5
     * entries where indexes 1 and 3 were checked, indexes 0, 2 and 4 become the new 0, 1 and 2.
     * Then it returns to page 0, reloads it and resets the menu states.
     */
    private void InitializeAfterAddingNewFiles()
    {
	    boolean bTmpActiveImg[];	    
	    String TmpFileName[];
    	
	    bTmpActiveImg = new boolean[nMaxPhotos];	    
	    TmpFileName   = new String[nMaxPhotos]; 
	     
	    int i;
	    int Ind=0;
	    
	    for (i = 0; i < nMaxPhotos; i++)
	    {
	    	 if (false == bSelectedImg[i])
	    	 {	    		 	  
	    		 // Only unchecked entries reach this point, so the copied flag is always false.
	    		 bTmpActiveImg[Ind] = bSelectedImg[i];	    	 	    		 
	    		 TmpFileName[Ind++] = new String(MyGalleryFilename[i]);
	    	 }	    	
	    }
	     	     		 
	    nMaxPhotos = Ind;
	                  
	    bSelectedImg = new boolean[nMaxPhotos];	  
	    MyGalleryFilename = new String[nMaxPhotos];
	     
	    // No entry stays checked after compaction, so Add is disabled until the user checks one
	    // again.
	    AddBtn.setEnabled(false);
        
    	for (i = 0; i < nMaxPhotos; i++)
	    {			     
			bSelectedImg[i] = false;	    		    		   
	    	MyGalleryFilename[i] = new String(TmpFileName[i]);		            		    	
	    }
	      
    	// Set Default page no = 0 for Paging of images
	    mPageNo = 0;  
	    
	    int left = MyGalleryFilename.length - mPageNo*nMaxImagesInPage;
    	
        if (left > nMaxImagesInPage)
    		mMaxImagesInPage = nMaxImagesInPage;
    	else
    		mMaxImagesInPage = left;
    		
    	mBaseImageInPage = mPageNo*nMaxImagesInPage;
    	
    	// With no candidates left this still runs a zero-length load, whose completion shows an
    	// empty list with the counts and hides the progress bar.
    	Thread_ProcessLoadingImages(mBaseImageInPage, mMaxImagesInPage);
   	    
    	if (mMenu != null)
       	{
       		// Clearing the menu leaves no paging or selection options, matching
       		// onCreateOptionsMenu, which adds none when nMaxPhotos is 0.
       		if (nMaxPhotos == 0)
       		{
       			mMenu.clear();
       			
       		}
       		else
       		{
       			if (IsPreviousPageValid())
           		{
       				mMenu.setGroupEnabled(GROUP_PREV_IMAGES, true);
           		}
   				else
   				{
   					mMenu.setGroupEnabled(GROUP_PREV_IMAGES, false);
   				}
       			if (IsNextPageValid())
           		{
       				mMenu.setGroupEnabled(GROUP_NEXT_IMAGES, true);
           		}
   				else
   				{
   					mMenu.setGroupEnabled(GROUP_NEXT_IMAGES, false);
   				}
	       	}
       	}
    	
    }
    
    /**
     * Shows an empty list while a page loads or files are copied, so no row reads bmp slots that
     * are being replaced.
     */
    private void Load_EmptyListImagesToListView()
    {
    	
    	ArrayList<RowModel> list = new ArrayList<RowModel>();        
	    
    	addCameraGalleryAdapter = new AddCameraGalleryAdapter(this, list);	         
    	setListAdapter(addCameraGalleryAdapter);
    }
      
    /**
     * Runs on the UI thread and rebuilds the adapter for one page. Labels number images across the
     * whole list from 1, so with BasePosition 20 the first row reads No. 21, and check states come
     * from bSelectedImg so selections survive paging.
     */
    private void Thread_EndLoadingImagesToListView(int BasePosition, int MaxImtem)
    {
    	// Initialize a new ArrayList	 		 
    	PhotoNames = new String[MaxImtem];
 		    	    	  		    		    
 		int i;
 		
    	for (i = 0; i < MaxImtem; i++)
    	{
    		PhotoNames[i] = new String("  No.  " + Integer.toString(BasePosition + i+ 1));
    	}
    	
    	ArrayList<RowModel> list = new ArrayList<RowModel>();        
    		        
	    for (i = 0; i < MaxImtem; i++)
	    {    
	    	list.add(new RowModel(PhotoNames[i],bSelectedImg[BasePosition+i]));
	    }    
	    
	    // Initialize a new ArrayAdapter 
		addCameraGalleryAdapter = new AddCameraGalleryAdapter(this, list);	         
    	setListAdapter(addCameraGalleryAdapter);
    	
    	addPhotosTextView = findViewById(R.id.txtleftPhotos);	     
 	    maxPhotosTextView = findViewById(R.id.txtMaxPhotos);
	 	       	    	       	
        addPhotosTextView.setText("Add Pictures: " + Integer.toString(nAddPhotos));
        maxPhotosTextView.setText("Max Pictures: " + Integer.toString(nMaxPhotos));

        ProgressBar pb = findViewById(R.id.listPhotosProgressBar);
		pb.setVisibility(View.GONE);  				
    }   
      
    /**
     * Preference values are stored as strings and parsed with Integer.parseInt, which throws
     * NumberFormatException on a non-numeric value; quality and size default to 0 and the page
     * size to 10.
     */
    private void setGamePref()
    {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);	   	
			
		// Loading Screen Quality of Jpeg format.
		String strImageQuality = sharedPrefs.getString("Minor_JPEG_Quality_Key","0");
		mImageQuality = Integer.parseInt(strImageQuality);
		
		// Loading picture size
		String strPictureSize = sharedPrefs.getString("Major_Size_Picture_Key","0");		
	    mImageSize = Integer.parseInt(strPictureSize);
	        
	    // get number of images in Page
	    String strMaxImagesInPage = sharedPrefs.getString("NumOfPictureInPage_key","10");		
	    nMaxImagesInPage = Integer.parseInt(strMaxImagesInPage);
    }
       
    //Called when the activity is first created
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
        // Order matters here: preferences must be read before GameFileSys is built with the
        // quality and size, and before BuildAddImagesList uses the page size.
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.list_photos);
        
        
		ProgressBar pb = findViewById(R.id.listPhotosProgressBar);
		pb.setVisibility(View.VISIBLE);  			                                
  		
  		Button Cancel = findViewById(R.id.btnCancel); 
	    Cancel.setOnClickListener(onCancel); 
	        
	    AddBtn = findViewById(R.id.btnDone); 
	    AddBtn.setText("Add");
	    AddBtn.setOnClickListener(onAddingFile);
	    AddBtn.setEnabled(false);
     
        setGamePref();
  		     
        // Loading Images from the Gallery to ImageView
  		gameFS = new GameFileSys(this,mImageQuality,mImageSize);
  		final int maxLocalImages = BuildAddImagesList();
  		 
  		// With no media store cursor nothing is loaded, so the progress bar is hidden at once.
  		if (maxLocalImages == -1)
  		{
	        pb.setVisibility(View.GONE);
	 	      
	    }
  		else
  		{
  			// With no candidates the loader still runs and sends an immediate completion, which
  			// shows an empty list and hides the progress bar.
  			if (maxLocalImages == 0)
  			{
  				Toast.makeText(this, "Your Gallery is up to date", Toast.LENGTH_SHORT).show();
  			}
  			// Load the first page of images in the background
  			new Thread(new Runnable()
           	{
              	public void run()
              	{			             		 
              	    nMaxPhotos = maxLocalImages;
              	    boolean bFinished = false;
              	    int position = 0;
              	    // The page bounds are copied once at start, so the completion message names
              	    // the page this load was begun for.
              	    int FirstImageInPage = mBaseImageInPage;
              	    int MaxImages = mMaxImagesInPage;
              	    
              	    while (!bFinished)
              		{
              	    	if (position < MaxImages)
              			{
              	    		// A false result means the user already moved to another page, so this
              	    		// load ends without reporting completion.
              	    		if (!Thread_LoadingMyGalleryImagesToListView(FirstImageInPage,position)) return;
              	    		mHandler.obtainMessage(LOADING_IMAGES_IN_PROGRESS,position,nMaxPhotos).sendToTarget();
              	    		position++;
              				
              	    	}
            	    	else
            	    	{
                	    	bFinished = true;
                	    	mHandler.obtainMessage(LOADING_IMAGES_COMPLETED,FirstImageInPage,MaxImages).sendToTarget();             	    		
                		}
              	    }
              	}
           }).start();
  		}      
        
    }
       
    @Override    	        	    
    protected void onDestroy() 
    {
        // Closes the store cursor and recycles the bitmaps of the page currently held in bmp.
        super.onDestroy();
        
        if (cursor != null)
        	cursor.close();
                
		if (bmp != null)
		{
			int i;
			for (i = 0; i < bmp.length; i++)
			{
				if (bmp[i] != null)
					bmp[i].recycle();
			}
		}
    }

    @Override
    protected void onStart() 
    {
        super.onStart();
    }         
    
	
    private boolean IsPreviousPageValid()
    {	
        return (mPageNo != 0);
    }
    
    /**
     * True only when at least one image lies beyond the current page; with 20 candidates and pages
     * of 10 it is true on page 0 and false on page 1, where 20 - 20 = 0.
     */
    private boolean IsNextPageValid()
    {
    	int tmpLeft;
    	
    	int tmpPageNo = mPageNo;
    	
    	tmpPageNo++;
    	
    	// Images left after the next page start
    	tmpLeft = MyGalleryFilename.length - nMaxImagesInPage*tmpPageNo;
    	
    	return (tmpLeft > 0);
    }
    
    /**
     * Adds the options only when candidates exist; Next and Previous start disabled when the first
     * page is also the last, or is page 0.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {     
        mMenu = menu;
        if (nMaxPhotos != 0)
        {
        	// Add the selection and paging options
        	mMenu.add(GROUP_SELECT_ALL_IMAGES_OPTION, SELECT_ALL_IMAGES_OPTION, 0,	"Select all Pictures"); 
                	       	 
        	mMenu.add(GROUP_DESELECT_ALL_IMAGES_OPTION, DESELECT_ALL_IMAGES_OPTION, 1,	"Deselect all Pictures");
        	mMenu.add(GROUP_NEXT_IMAGES, NEXT_IMAGES, 2, "Next Pictures"); 
        	mMenu.add(GROUP_PREV_IMAGES, PREV_IMAGES, 3, "Previous Pictures");
       	    	    
        	// Disable Next Option because in last page
        	if (false == IsNextPageValid())
        	{
        		mMenu.setGroupEnabled(GROUP_NEXT_IMAGES,false);
        	}
        	
        	// Set previous option as disable because In at the first page
        	if (false == IsPreviousPageValid())
        	{
        		mMenu.setGroupEnabled(GROUP_PREV_IMAGES, false);
        	}
        }
        return true;
    }

    @Override    
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	boolean rc = false;
        switch (item.getItemId()) 
        {
            // Selects every row of the current page, adding to nAddPhotos only for rows that were
            // unchecked, so repeated use does not count twice. It then rebuilds the page's adapter
            // so the check boxes show the new state.
            case SELECT_ALL_IMAGES_OPTION:
            {	
            	int i;
            	
                for (i = 0; i < addCameraGalleryAdapter.getCount(); i++) 
                {
                	RowModel rm = addCameraGalleryAdapter.getItem(i);
                    if (false == bSelectedImg[mBaseImageInPage+i])
                    {
                    	nAddPhotos++; 
                    }
                    	
                    bSelectedImg[mBaseImageInPage+i] = true;
					rm.isChecked = true;
                }
                                
                if (nAddPhotos > 0)
                {
                	AddBtn.setEnabled(true);
                }
                else
                {
                	AddBtn.setEnabled(false);
                }
                 
                
                Thread_EndLoadingImagesToListView(mBaseImageInPage,mMaxImagesInPage);                
                
                addPhotosTextView = findViewById(R.id.txtleftPhotos);	     
   	      
                addPhotosTextView.setText("Add Pictures: " + Integer.toString(nAddPhotos));
                
                rc = true;
            }
            break;
            // Mirrors select all: clears the rows of the current page only, lowering nAddPhotos
            // for each row that was checked.
            case DESELECT_ALL_IMAGES_OPTION:
            {
                int i;
            
                for (i = 0; i < addCameraGalleryAdapter.getCount(); i++) 
                {
                	RowModel rm = addCameraGalleryAdapter.getItem(i);
                    if (true == bSelectedImg[mBaseImageInPage+i])
                    {
                    	nAddPhotos--; 
                    }
                    	
                    bSelectedImg[mBaseImageInPage+i] = false;
					rm.isChecked = false;
                }
                                
                if (nAddPhotos > 0)
                {
                	AddBtn.setEnabled(true);
                }
                else
                {
                	AddBtn.setEnabled(false);
                }
                 
                
                Thread_EndLoadingImagesToListView(mBaseImageInPage,mMaxImagesInPage);                
                
                addPhotosTextView = findViewById(R.id.txtleftPhotos);	     
   	      
                addPhotosTextView.setText("Add Pictures: " + Integer.toString(nAddPhotos));
                
                rc = true;             
            }
            break;
            
            case NEXT_IMAGES:
            {
            	rc = MoveToNextImages();
            }            	
            break;            
            
            case PREV_IMAGES:
            {
            	rc = MoveToPreviousImages();
            }            	
            break;            
        }        
        return rc;
    }
    
    /**
     * Returns the row model at this position of the current adapter, which holds only the visible
     * page.
     */
    private RowModel getModel(int position) 
    {    	
    	RowModel rm = addCameraGalleryAdapter.getItem(position);
        return rm;
    }    
    
    @Override
    public void onListItemClick(ListView parent, View c, int position, long id) 
    {
    	// A tap on the row toggles its check box, whose listener counts the selection.
    	((CheckBox) c.findViewById(R.id.check)).toggle();
    }
    
    /**
     * One list row: the label and whether it is checked; toString gives the label in upper case
     * when checked, so "  No.  3" becomes "  NO.  3".
     */
    class RowModel 
    {    	
    	String label;    	
    	boolean isChecked = false;
    	
    	RowModel(String label) 
    	{    	    	   
        	this.label = label;
        }
    	
    	RowModel(String label, boolean isChecked)
    	{
    		this.label = label;
    	    this.isChecked = isChecked;
    	}
    	
        public String toString() 
        {
        	return isChecked ? label.toUpperCase() : label;
        }
    }
    
    /**
     * Kept as the tag of an inflated row so a recycled row can reach its check box without
     * searching the view tree again.
     */
    class ViewWrapper 
    {    	
    	View base = null;
    	TextView lable = null;
        CheckBox cb = null;
    	
    	ViewWrapper(View base) 
    	{
    		this.base = base;
    	}
    	
    	CheckBox getCheckBox() 
    	{
    		// Look up the check box once and cache it
    		if (cb == null) 
    		{
    			cb = base.findViewById(R.id.check); 
    		}
    		return (cb);
    	}
    }
    
    /**
     * Binds each page row to its check box and its bitmap in bmp; positions are within the page,
     * so selection state is stored at mBaseImageInPage plus the position.
     */
    class AddCameraGalleryAdapter extends ArrayAdapter<RowModel> 
    {	
    	LayoutInflater inflater;
    	Activity context;
	
    	AddCameraGalleryAdapter(Activity context, ArrayList<RowModel> list) 
    	{    		
    		super(context, R.layout.row_photos, list);
    		
    		this.context = context;
    		
    		inflater = LayoutInflater.from(context);
    	}

    	public View getView(int position, View convertView, ViewGroup parent) 
    	{ 
    		View row = convertView;
    		
    		CheckBox cb;
    		                    		
    		// Inflate a new row only when no view is recycled
    		if (row == null) 
    		{    
    			// The row layout follows the image size preference; any value other than medium or
    			// large uses the default row_photos layout.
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
    			
		        
    			// Wrap the newly inflated row in a ViewWrapper
    			ViewWrapper wrapper = new ViewWrapper(row);    			
    		
    			row.setTag(wrapper);    			
    			cb = wrapper.getCheckBox();	
    			    			
         		// One listener is attached per inflated row and reads the row position from the
         		// check box tag, so after recycling it acts on whichever row the view now shows.
         		CompoundButton.OnCheckedChangeListener l = new CompoundButton.OnCheckedChangeListener()
         		{
         			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
         			{
         				Integer ind = (Integer) buttonView.getTag();
    						
         				RowModel rm = getModel(ind);
         				  
         				rm.isChecked = isChecked;         	    			   
         				buttonView.setText(rm.toString());  
    				
         				// nAddPhotos changes only when the new state differs from bSelectedImg, so
         				// the listener firing from setChecked while a row is rebound does not
         				// change the count.
         				if ((isChecked == true) && (false == bSelectedImg[mBaseImageInPage + ind]))
         				{
         					nAddPhotos++;
         				}
         				else if ((isChecked == false) && (true == bSelectedImg[mBaseImageInPage+ind]))
         				{
         					nAddPhotos--;
         				}

         				if (nAddPhotos > 0)
         				{
         					AddBtn.setEnabled(true);
         				}
         				else
         				{
         					AddBtn.setEnabled(false);
         				}

         				bSelectedImg[mBaseImageInPage+ind] = isChecked;	    			
         					
         				addPhotosTextView.setText("Add Pictures: " + Integer.toString(nAddPhotos));	    			
         			}
         		};
         			
         		cb.setOnCheckedChangeListener(l);    			    			    	
    		} 
    		else 
    		{
    			// Reuse the check box cached in the wrapper
    			ViewWrapper wrapper = (ViewWrapper) row.getTag();
    			cb = wrapper.getCheckBox(); 
    		}    	    	
	    	
	    	RowModel rm = getModel(position);
	    	
	    	// The tag must be set before setChecked below, because setChecked can fire the
	    	// listener, which reads the position from this tag.
	    	cb.setTag(new Integer(position));	    	
	    	cb.setText(rm.toString());	 
	    	cb.setChecked(rm.isChecked);	    	
	    	 	    	    	
	  		ImageView iv = row.findViewById(R.id.bmImg);
	    	// Slots of a page can still be null or hold the previous page's bitmap until its load
	    	// completes.
	    	iv.setImageBitmap(bmp[position]);
	    	return (row);
    	}
    	
    	
    }
    
    /**
     * Closes the screen without copying anything.
     */
    private View.OnClickListener onCancel = new View.OnClickListener()
    {
		public void onClick(View v)
		{
			finish();
		}
    };
    
    /**
     * Add is disabled at once so a second tap cannot start another copy; the list is emptied while
     * the worker copies, and the completion message rebuilds it.
     */
    private View.OnClickListener onAddingFile = new View.OnClickListener()
    {
		public void onClick(View v)
		{		
			AddBtn.setEnabled(false);	    	
			Load_EmptyListImagesToListView();
			AddMarkedFilesInGallery();				 
		}
    };
}
