package com.Norlabex.MemoryFamily;

import android.app.Activity;
import android.app.ListActivity;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the private gallery pictures one page at a time. Bitmaps are decoded on a worker thread,
 * and mHandler rebuilds the list on the UI thread when a page is done.
 */
public class ShowMyGalleryImages extends ListActivity implements MemoryFamilyGamePref
{
	// path of the private gallery folder
	String MY_FULL_GALLERY_DIR=null;	  
	private GameFileSys gameFS;
  
    static final String MENU_OPTION_TILE_SOUND_ON = "MENU_OPTION_TILE_SOUND_ON";
    static final int MENU_OPTION_IMAGES_LIST = Menu.FIRST + 100;
    private ShowMyGalleryAdapter showMyGalleryAdapter;
    /**
     * Holds the bitmaps of the current page only, indexed by position within the page. getView
     * reads bmp[position], so adapter rows and this array share one indexing.
     */
    private Bitmap bmp[];
    final int LOADING_IMAGES_IN_PROGRESS = 1020;
    final int LOADING_IMAGES_COMPLETED = 2020;
    private TextView LoadingPhotoNoTextView;
    private int mMaxImagesInPage;
    /**
     * Page size from preferences. mMaxImagesInPage is the count on the current page, which is
     * smaller on the last page. Example: 23 pictures at 10 per page give pages of 10, 10 and 3.
     */
    private int nMaxImagesInPage=IMAGES_10_IN_PAGE_SCREEN;
    // Read by the loader threads: a load whose page is no longer this one stops.
    private volatile int mBaseImageInPage;
    private int mPageNo=0;
    private String[] PhotoNames = null; //get my Own Gallery file images names
    private String[] MyGalleryFilename = null; //get my Own Gallery file names
    private Menu mMenu;
    final int GROUP_NEXT_IMAGES=1;
    final int GROUP_PREV_IMAGES=2;
    final int NEXT_IMAGES=GROUP_NEXT_IMAGES; 
    final int PREV_IMAGES=GROUP_PREV_IMAGES;
    private int nMaxPhotos;
    private TextView maxPhotosTextView;
    
    
    // preference setting
    private int mImageQuality;
    private int mImageSize;
    
    private void setPref()
    {
          // get preference setting
          SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
          // Preferences store these as strings. A value that is not an integer makes parseInt
          // throw NumberFormatException.
          String strImageQuality = sharedPrefs.getString("Minor_JPEG_Quality_Key", "0");
          mImageQuality = Integer.parseInt(strImageQuality);

          String strPictureSize = sharedPrefs.getString("Major_Size_Picture_Key", "0");
          mImageSize = Integer.parseInt(strPictureSize);

          String strMaxImagesInPage = sharedPrefs.getString("NumOfPictureInPage_key", "10");
          nMaxImagesInPage = Integer.parseInt(strMaxImagesInPage);
    }
 
    
	@Override
	public void onCreate(Bundle icicle) 
	{
    	super.onCreate(icicle);

        setContentView(R.layout.list_show_photos);

        MY_FULL_GALLERY_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + GameConstant.NEW_HOME_GALLERY_DIR;
        // get the real path
        String dirname = MY_FULL_GALLERY_DIR +"/";
        File sddir = new File(dirname);

        
        // get preference setting
        setPref();
        
        // init GameFileSys
   	    gameFS = new GameFileSys(this, mImageQuality, mImageSize);
   	    // read my own gallery form file
   	    MyGalleryFilename = gameFS.ReadMyOwnGallery();
        
        // This only shows a toast. Loading still starts below, with nMaxPhotos set to 0 when there
        // is no file list.
        if (!sddir.exists() || (MyGalleryFilename == null))
        	Toast.makeText(this, "My Private Gallery has not been created yet", Toast.LENGTH_SHORT).show();
        
        // get max photos in the gallery
        nMaxPhotos = (MyGalleryFilename != null) ? MyGalleryFilename.length : 0;
        		
        // get the base array pointer & max images in page, before paging can start
        InitLoadingMyGalleryImagesToListView();

        // Decoding runs off the UI thread; the views are updated only through mHandler messages.
        new Thread(new Runnable()
        {
        	public void run()
        	{
        		// get the base index of image
            	final int FirstImageInPage = mBaseImageInPage;        		
        		final int MaxImages = mMaxImagesInPage;

    			boolean bFinished = false;
    			int position = 0;
    			
    			// Each pass decodes one picture and reports its position. After MaxImages passes,
    			// the completed message builds the list.
    			while(!bFinished)
    			{
            		if(position < MaxImages)
            		{
            			// load the next img
            			if (!Thread_LoadingMyGalleryImagesToListView(FirstImageInPage, position)) return;
            			// update the counter of the image loading
            			mHandler.obtainMessage(LOADING_IMAGES_IN_PROGRESS, position, nMaxPhotos).sendToTarget();
            			
        				position++;	
            		}
            		else
            		{
            			bFinished = true;
            			// build the view adapter of the Gallery list
            			mHandler.obtainMessage(LOADING_IMAGES_COMPLETED, FirstImageInPage, MaxImages).sendToTarget();        				
            		}
        			
    			}            	
        	}        	
        }).start();
	}
	
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	
        // Frees the bitmaps of the current page.
        if (bmp != null)
        {
        	for (int i=0; i<bmp.length; i++)
        	{
        		if (bmp[i] != null)
        			bmp[i].recycle();
        	}
        }    	
    }
    
    private boolean IsPreviousPageValid()
    {
    	// Page 0 is the first page, so it has no previous page.
    	return (mPageNo == 0) ? false : true;
    }
    
    private boolean IsNextPageValid()
    {
    	int tmpPageNo = mPageNo + 1;
    	// A next page exists while pictures remain past the end of the current one. Example: 23
    	// pictures at 10 per page on page 1 give 23 - 20 = 3, so page 2 exists; on page 2, 23 - 30
    	// is negative.
    	int left = MyGalleryFilename.length - (nMaxImagesInPage*tmpPageNo);
    	return (0 < left) ? true : false;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	// Kept so onOptionsItemSelected can enable and disable the paging groups after a page
    	// change.
    	mMenu = menu;
    	
    	// The paging items, and so the IsNextPageValid call, are only reached with at least one
    	// picture.
    	if(nMaxPhotos != 0)
    	{
    		mMenu.add(GROUP_NEXT_IMAGES, NEXT_IMAGES, 0, "Next Pictures");
    		mMenu.add(GROUP_PREV_IMAGES, PREV_IMAGES, 1, "Previous Pictures");

    		if(!IsNextPageValid())
    			mMenu.setGroupEnabled(GROUP_NEXT_IMAGES, false);

    		if(!IsPreviousPageValid())
    			mMenu.setGroupEnabled(GROUP_PREV_IMAGES, false);
    	}	

    	return true;
    }  

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	boolean result = false; 
    	
    	switch(item.getItemId())
    	{
    	case NEXT_IMAGES:
    	{
    		// calculate the next page
        	int tmpPageNo = mPageNo + 1;
        	// Counts the pictures from the start of the next page to the end. Example: 23 pictures
        	// at 10 per page, moving to page 2, give 23 - 20 = 3 pictures on that page.
        	int left = MyGalleryFilename.length - (nMaxImagesInPage*tmpPageNo);

        	if(left >= 0)
        	{
        		// get the next images page
        		if(left > nMaxImagesInPage)
        			mMaxImagesInPage = nMaxImagesInPage;
        		else	
        			mMaxImagesInPage = left;

    			mPageNo = tmpPageNo;
        		// Index in MyGalleryFilename of the new page's first picture; page 2 at 10 per
        		// page starts at 20.
        		mBaseImageInPage = mPageNo * nMaxImagesInPage;

            	// Copied into finals so the loader thread works with values fixed at the moment of
            	// the page change.
            	final int FirstImageInPage = mBaseImageInPage;
    			final int MaxImages = mMaxImagesInPage;

    			// show the progress bar
    			ProgressBar pb = findViewById(R.id.listPhotosProgressBar);
    			// The list is emptied before the thread rewrites bmp, so no row draws from the
    			// array while it is being refilled.
    			pb.setVisibility(View.VISIBLE);
    			
    			// load the empty list
    			Load_EmptyListImagesToListView();
            	
            	// create the thread for each next image load
    			new Thread(new Runnable()
    	        {
    	        	public void run()
    	        	{
		    			for(int position = 0; position < MaxImages; position++)
		        		{
	            			// load the next img
	            			if (!Thread_LoadingMyGalleryImagesToListView(FirstImageInPage, position)) return;
	            			// update the counter of the image loading
	            			mHandler.obtainMessage(LOADING_IMAGES_IN_PROGRESS, position, nMaxPhotos).sendToTarget();        			
		        		}
		    			
		    			// build the view adapter of the Gallery list
	        			mHandler.obtainMessage(LOADING_IMAGES_COMPLETED, FirstImageInPage, MaxImages).sendToTarget();        				
	        			
    	        	}        	
    	        }).start();        	
    			
    			// set the previous enable option
    			mMenu.setGroupEnabled(GROUP_PREV_IMAGES, true);
    			// check for the next enable option
    			if(!IsNextPageValid())
    				mMenu.setGroupEnabled(GROUP_NEXT_IMAGES, false);
    			
    			result = true;
        	}
        	break;
    	}
    	case PREV_IMAGES:
    	{
    		if(mPageNo != 0)
    		{
    			// get the previous page
    			mPageNo--;
    			int left = MyGalleryFilename.length - (mPageNo * nMaxImagesInPage);
    			if(left >= nMaxImagesInPage)
    				mMaxImagesInPage = nMaxImagesInPage;
    			else	
    				mMaxImagesInPage = left;
    				
        		// Example: going back to page 1 at 10 per page starts at index 10.
        		mBaseImageInPage = mPageNo * nMaxImagesInPage;

        		final int FirstImageInPage = mBaseImageInPage;
    			final int MaxImages = mMaxImagesInPage;

    			// show the progress bar
    			ProgressBar pb = findViewById(R.id.listPhotosProgressBar);
    			pb.setVisibility(View.VISIBLE);
    			
    			// load the empty list
    			Load_EmptyListImagesToListView();
    			
            	// create the thread for each next image load
    			new Thread(new Runnable()
    	        {
    	        	public void run()
    	        	{
		    			for(int position = 0; position < MaxImages; position++)
		        		{
		        			// load the next img
	            			if (!Thread_LoadingMyGalleryImagesToListView(FirstImageInPage, position)) return;

		        			// update the counter of the image loading
		        			mHandler.obtainMessage(LOADING_IMAGES_IN_PROGRESS, position, nMaxPhotos).sendToTarget();        			
		        		}
		    			
		    			// build the view adapter of the Gallery list
	        			mHandler.obtainMessage(LOADING_IMAGES_COMPLETED, FirstImageInPage, MaxImages).sendToTarget();        				
    	        	}        	
    	        }).start();        	

            	// Previous stays enabled unless page 0 was reached. Next is checked again because
            	// stepping back from the last page makes it valid.
            	if(!IsPreviousPageValid())		
    				mMenu.setGroupEnabled(GROUP_PREV_IMAGES, false);

    			if(IsNextPageValid())
    				mMenu.setGroupEnabled(GROUP_NEXT_IMAGES, true);
    			else
    				mMenu.setGroupEnabled(GROUP_NEXT_IMAGES, false);
    		}

    		break;
    	}
    	default:
    		break;
    	}

    	return result;
    }
    
    private String getModel(int position)
    {     
    	// The row label is the adapter's own item, the "No. n" string built when the page finished
    	// loading.
    	return(((ShowMyGalleryAdapter)getListAdapter()).getItem(position));
    }
    
    /**
     * Caches the row's label and icon lookups in the row tag, so recycled rows skip findViewById.
     */
    class ViewWrapper
    {
        View base;
        TextView label = null;
        ImageView icon = null;

        ViewWrapper(View base)
        {
            this.base = base;
        }

        TextView getLabel()
        {
            if (label == null)
            {
                label = base.findViewById(R.id.label);
            }
            return label;
        }

        ImageView getIcon()
        {
            if (icon == null)
            {
                icon = base.findViewById(R.id.icon);
            }
            return icon;
        }
    }
    
    /**
     * Runs before the loader thread starts. It resets to page 0 and sizes bmp to a full page, so
     * any shorter page also fits.
     */
    private void InitLoadingMyGalleryImagesToListView()
    {
		// create the bitmap array with a length 'images number in page'  
		bmp = new Bitmap[nMaxImagesInPage];
		// set the base page to be 0
        mPageNo=0;
        // create the index names array
        PhotoNames = new String[nMaxPhotos];

        LoadingPhotoNoTextView = findViewById(R.id.txtleftPhotos);
        maxPhotosTextView =findViewById(R.id.txtMaxPhotos);

        //set the max images in page
        if(nMaxPhotos > 0)
        {
            // Example: 23 pictures at 10 per page give 10 on page 0; 7 pictures give 7.
            int left = MyGalleryFilename.length - (mPageNo * nMaxImagesInPage);  

            if(left > nMaxImagesInPage)
            	mMaxImagesInPage = nMaxImagesInPage;
            else	
            	mMaxImagesInPage = left;
        }
    	else
    		mMaxImagesInPage = 0;    	
    }
    
    private void Load_EmptyListImagesToListView()
    {
        // build the array list
    	ArrayList<String> arrLst = new ArrayList<String>();
    	// build the view adapter
        showMyGalleryAdapter = new ShowMyGalleryAdapter(this, arrLst);
    	setListAdapter(showMyGalleryAdapter);  
    }
    
    private synchronized boolean Thread_LoadingMyGalleryImagesToListView(int BasePosition, int position)
    {
		// Maps a position within the page to a gallery index; base 20 and position 2 decode file
		// 22.
		// A load whose page is no longer the current one stops here.
		if (BasePosition != mBaseImageInPage) return false;
		bmp[position] = gameFS.getBitmap(MyGalleryFilename[BasePosition + position]);
		return true;
    }
    
	/**
	 * Runs on the UI thread from the completed message. It installs one "No. n" row per loaded
	 * picture and hides the progress bar.
	 */
	private void Thread_EndLoadingImagesToListView(int BasePosition, int MaxImtem)
	{
        PhotoNames = new String[MaxImtem];
		
		// build the array list
    	ArrayList<String> arrLst = new ArrayList<String>();
	    for(int i = 0; i < MaxImtem; i++)
	    {
	    	// Numbers are 1-based across the whole gallery, so base 20 shows "No. 21" first.
	    	PhotoNames[i] =  new String("  No.  " + Integer.toString(BasePosition + i + 1));
		    arrLst.add(new String(PhotoNames[i]));
	    }

	    // build the view adapter
        showMyGalleryAdapter = new ShowMyGalleryAdapter(this, arrLst);
    	setListAdapter(showMyGalleryAdapter);

    	LoadingPhotoNoTextView = findViewById(R.id.txtleftPhotos);
    	maxPhotosTextView =findViewById(R.id.txtMaxPhotos);
    	maxPhotosTextView.setText(Integer.toString(nMaxPhotos));

    	LoadingPhotoNoTextView.setText("Loaded " + Integer.toString(MaxImtem) + " Pictures    ");
    	maxPhotosTextView.setText("Max Pictures: " + Integer.toString(nMaxPhotos));
		
		// remove the progress bar
		ProgressBar pb = findViewById(R.id.listPhotosProgressBar);
		pb.setVisibility(View.GONE);    	
	}

	class ShowMyGalleryAdapter extends ArrayAdapter<String>
    {
        Activity context;
        LayoutInflater inflater;

        ShowMyGalleryAdapter(Activity context, ArrayList<String> data)
        {
            super(ShowMyGalleryImages.this,	R.layout.show_row_images, data);
            this.context = context;
            
            inflater = (LayoutInflater.from(context));
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewWrapper wrapper = null;
            View row = convertView;
 
            // A new row is inflated and given a wrapper; a recycled row already carries its
            // wrapper in the tag.
            if (row == null)
            {
            	LayoutInflater inflater = getLayoutInflater();
            	// 0 and 1 pick the 150dp and 200dp rows; any other size value uses the default row
            	// layout.
            	switch(mImageSize)
            	{
            		// size 150DP
            		case IMAGE_SIZE_MEDIUM:
            		{
            			row = inflater.inflate(R.layout.show_row_images_150dp, parent, false);
                		break;            			
            		}
            		// size 200DP
            		case IMAGE_SIZE_LARGE:
            		{
            			row = inflater.inflate(R.layout.show_row_images_200dp, parent, false);
                		break;            			
            		}
            		case IMAGE_SIZE_SMALL:
            		{
            			row = inflater.inflate(R.layout.show_row_images, parent, false);
                		break;
            		}
            		default:
            		{
            			row = inflater.inflate(R.layout.show_row_images, parent, false);
                		break;
            		}			
            	}

            	wrapper = new ViewWrapper(row);
                row.setTag(wrapper);
            }
            else
            {
                wrapper = (ViewWrapper) row.getTag();
            }

            wrapper.getLabel().setText(getModel(position));
            
            ImageView iv = row.findViewById(R.id.bmImg);
            // position is within the current page, matching how bmp is indexed.
            iv.setImageBitmap(bmp[position]);
            
            return (row);
        }
    }
	
	
    /**
     * Handler that shows the image loading progress on the UI thread
     */
    private final Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Runs on the thread that created the handler, so the loader threads reach the views
            // only through these messages.
            switch (msg.what)
            {
            case LOADING_IMAGES_IN_PROGRESS:
            {
            	if(msg.arg2 > 0)
            		LoadingPhotoNoTextView.setText("Loading Picture: " + Integer.toString(msg.arg1) + "   ");	
            	else
            		LoadingPhotoNoTextView.setText("No Pictures");	
              
            	maxPhotosTextView.setText("Max Pictures: " + Integer.toString(msg.arg2));
                break;
            }
            case LOADING_IMAGES_COMPLETED:
            {
            	// A page left since its load started is not shown.
            	if (msg.arg1 == mBaseImageInPage)
            		Thread_EndLoadingImagesToListView(msg.arg1, msg.arg2);
            	break;
            }
            default:
                break;
            }
        }
    };    
}
