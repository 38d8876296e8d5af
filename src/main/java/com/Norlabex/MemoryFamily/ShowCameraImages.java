/*
 * Shows the pictures returned by GameFileSys in a list, one page at a time, with a number label
 * next to each picture. onCreate reads the page size and image settings from preferences, fetches
 * the file names and starts a worker thread for page 0. The Next and Previous menu items work out
 * the new page and start another worker. Each worker decodes its page's files into the shared bmp
 * slots and posts progress messages, then a completion message, to mHandler. Only on completion
 * does the UI thread build an adapter whose rows read those slots, and mBaseImageInPage, the first
 * file index of the current page, lets workers and completions for a page already left drop out.
 */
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

import java.util.ArrayList;

public class ShowCameraImages extends ListActivity implements MemoryFamilyGamePref{
	
	static final int MENU_OPTION_IMAGES_LIST=Menu.FIRST;
	static final String MENU_OPTION_TILE_SOUND_ON="MENU_OPTION_TILE_SOUND_ON";
	private ShowCameraAdapter showCameraAdapter;
	private Menu mMenu;
	String MY_FULL_GALLERY_DIR=null;
	/**
	 * Message codes sent by the loader threads to mHandler.
	 */
	final int LOADING_IMAGES_IN_PROGRESS=1020;
	final int LOADING_IMAGES_COMPLETED=2020;
	// Default value if the new one doesn't exist.
	private int nMaxImagesInPage=IMAGES_10_IN_PAGE_SCREEN;
	// Read by the loader threads: a load whose page is no longer this one stops.
	private volatile int mBaseImageInPage;
	/**
	 * Number of pictures on the current page: nMaxImagesInPage, except on the last page, where it
	 * is whatever is left over.
	 */
	private int mMaxImagesInPage;
	private int mImageSize;
	/**
	 * Zero-based index of the current page; the page starts at file mPageNo*nMaxImagesInPage.
	 */
	private int mPageNo=0;	
	private int mImageQuality;
	private String[] PhotoNames=null;
	private String[] CameFilenames=null; 
	private TextView LoadingPhotoNoTextView;
	private TextView maxPhotosTextView;
	/**
	 * Total number of picture files; it stays 0 when the album is missing, which keeps the paging
	 * menu from being built.
	 */
	private int nMaxPhotos;
	/**
	 * One slot per row of a page, sized from the page size and reused for every page; slot i of
	 * the current page holds file mBaseImageInPage+i.
	 */
	private Bitmap[] bmp;
	final int GROUP_NEXT_IMAGES=1;
	final int GROUP_PREV_IMAGES=2;
	final int NEXT_IMAGES=Menu.FIRST;
	final int PREV_IMAGES=Menu.FIRST+1;
	private GameFileSys gameFS;
	// Need handler for callbacks to the UI thread
	private final Handler mHandler = new Handler() {
		// Runs on the UI thread, so the text views and the list adapter are touched here and not
		// by the loader threads.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADING_IMAGES_IN_PROGRESS:
				LoadingPhotoNoTextView.setText("Loading Picture: " + Integer.toString(msg.arg1)+ "   ");					
				maxPhotosTextView.setText("Max Pictures: " + Integer.toString(msg.arg2));			
				break;
            case LOADING_IMAGES_COMPLETED:
            	// arg1 is the page's first file index and arg2 the number of pictures in the page;
            	// a page left since then is not shown.
            	if (msg.arg1 == mBaseImageInPage)
            		Thread_EndLoadingImagesToListView(msg.arg1,msg.arg2);
				break;
			}
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	  public void onCreate(Bundle icicle) {
	   super.onCreate(icicle);   
	   setContentView(R.layout.list_show_photos);
	   MY_FULL_GALLERY_DIR=Environment.getExternalStorageDirectory().getAbsolutePath()+"/" + GameConstant.NEW_HOME_GALLERY_DIR;
	   // Get application preferences
	   setGamePref();
	   // GameFileSys needs the quality and size read by setGamePref, so that call must come first.
	   gameFS = new GameFileSys(this,mImageQuality,mImageSize);
	   // A null file list means the album was not found; the progress bar is hidden because no
	   // loader will start.
	   if (InitLoadingCameraImagesToListView() == false){
		   Toast.makeText(this, "Camera Photo Album is not exist",Toast.LENGTH_LONG).show();
		   ProgressBar pb = findViewById(R.id.listPhotosProgressBar);
		   pb.setVisibility(View.GONE);
	   }
	   else{
	    new Thread(new Runnable() {	            
		    public void run() {        
		    	// The thread works from copies taken at start; a later page change stops it at its
		    	// next picture.
		    	int FirstImageInPage = mBaseImageInPage;
		    	int MaxImages = mMaxImagesInPage;
		    	boolean bFinished = false;
		    	// For 25 files and pages of 10, the first page gives MaxImages 10: positions 0 to
		    	// 9 fill slots 0 to 9, then the pass with position 10 sends the completion.
		    	for (int position=0; !bFinished ; position++){
		    		if (position < MaxImages){	            	                	
		    			if (!Thread_LoadingMyGalleryImagesToListView(FirstImageInPage,position)) return;                    
		    			mHandler.obtainMessage(LOADING_IMAGES_IN_PROGRESS, position,nMaxPhotos).sendToTarget();
		    		}
		    		else{
		    			bFinished=true;
		    			mHandler.obtainMessage(LOADING_IMAGES_COMPLETED, FirstImageInPage,MaxImages).sendToTarget();
		    		}
		    	}
		    }
	    }).start();
	   }
	}

	@Override
   protected void onDestroy() {
        super.onDestroy();
        // Release the loaded bitmaps.
        if(bmp != null){
            // Bitmaps of the last page shown are still held in bmp, so each non-null slot is
            // recycled to free its pixel memory.
            for(int i=0;i<bmp.length;i++){
                if(bmp[i] != null)
                	bmp[i].recycle();
            }
        }
    }

	/**
	 * Preferences are stored as strings and parsed with Integer.parseInt, so a value that is not a
	 * whole number throws NumberFormatException; missing keys give quality 0, size 0 and 10
	 * pictures per page.
	 */
	private void setGamePref() {
		String defaultVal = "0";		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		String strImageQuality = sharedPrefs.getString("Minor_JPEG_Quality_Key", defaultVal);				
		mImageQuality = Integer.parseInt(strImageQuality);
		String strPictureSize = sharedPrefs.getString("Major_Size_Picture_Key", defaultVal);				
		mImageSize = Integer.parseInt(strPictureSize);
		defaultVal = "10";
		String strMaxImagesInPage = sharedPrefs.getString("NumOfPictureInPage_key", defaultVal);
		nMaxImagesInPage = Integer.parseInt(strMaxImagesInPage);
	}

	private boolean IsPreviousPageValid(){
		return (mPageNo == 0 ? false : true);
	}

	/**
	 * Tells whether any file lies past the current page. With 25 files and pages of 10, page 1
	 * leaves 25-20=5, so true; page 2 leaves 25-30=-5, so false.
	 */
	private boolean IsNextPageValid(){
		int tmpPageNo = mPageNo;
		tmpPageNo++;   
		int left = CameFilenames.length - (nMaxImagesInPage*tmpPageNo);
		return (left > 0 ? true : false);
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		mMenu=menu;
		// Without pictures no paging items are added; this also keeps IsNextPageValid from reading
		// the file list when it is null.
		if (nMaxPhotos != 0){
			mMenu.add(GROUP_NEXT_IMAGES,NEXT_IMAGES, 0,"Next Pictures");
			mMenu.add(GROUP_PREV_IMAGES,PREV_IMAGES, 1,"Previous Pictures");
			if (IsNextPageValid()==false)
				mMenu.setGroupEnabled(GROUP_NEXT_IMAGES,false);
			if (IsPreviousPageValid()==false)
				mMenu.setGroupEnabled(GROUP_PREV_IMAGES,false);
		}
        return true;
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
		boolean bReturnValue=false;
		switch (item.getItemId()) {
		case NEXT_IMAGES:
			int tmpPageNo = mPageNo;
			tmpPageNo++;   
			// left counts the files from the start of the next page. From page 0 with 25 files and
			// pages of 10, left is 15, so page 1 holds 10 and starts at file 10; from page 1, left
			// is 5, so page 2 holds 5 and starts at file 20.
			int left = CameFilenames.length - nMaxImagesInPage*tmpPageNo;
			if (left >= 0){
				if(left > nMaxImagesInPage){
					mMaxImagesInPage = nMaxImagesInPage;
				}
				else{
					mMaxImagesInPage = left;
				}
				mPageNo=tmpPageNo;
				// Changing mBaseImageInPage before the new thread starts makes a worker still busy
				// with the old page fail its next load and lose its completion.
				mBaseImageInPage = mPageNo*nMaxImagesInPage;
		    	final int FirstImageInPage = mBaseImageInPage;
		    	final int MaxImages = mMaxImagesInPage;
		  		   bReturnValue=true;
			       ProgressBar pb = findViewById(R.id.listPhotosProgressBar);
                   pb.setVisibility(View.VISIBLE);
                   // The list is emptied while the slots are refilled, so rows never show bitmaps
                   // of the old page mixed with the new one.
                   Load_EmptyListImagesToListView();
			       new Thread(new Runnable() {
				    public void run() {        
				    	for (int position=0; position < MaxImages ; position++){
				    		if (!Thread_LoadingMyGalleryImagesToListView(FirstImageInPage,position)) return;     
				    		mHandler.obtainMessage(LOADING_IMAGES_IN_PROGRESS, position, nMaxPhotos).sendToTarget();
				    	}   
				    	mHandler.obtainMessage(LOADING_IMAGES_COMPLETED, FirstImageInPage,MaxImages).sendToTarget();
				    }
				   }).start();
				// Any page after page 0 has a previous page, so Previous is enabled.
				mMenu.setGroupEnabled(GROUP_PREV_IMAGES,true);
				if (IsNextPageValid()==false)
				mMenu.setGroupEnabled(GROUP_NEXT_IMAGES,false);
			}
			break;
		case PREV_IMAGES:
			if (mPageNo != 0){
				mPageNo--;
				// Going back from page 2 with 25 files and pages of 10 gives page 1, with 25-10=15
				// left, so 10 pictures starting at file 10.
				int leftMyGallery = CameFilenames.length - (mPageNo*nMaxImagesInPage);
				if (leftMyGallery >= nMaxImagesInPage )
						mMaxImagesInPage = nMaxImagesInPage;
					else
						mMaxImagesInPage = leftMyGallery;
				mBaseImageInPage = mPageNo*nMaxImagesInPage;
		    	final int FirstImageInPage = mBaseImageInPage;
		    	final int MaxImages = mMaxImagesInPage;
				   ProgressBar pb = findViewById(R.id.listPhotosProgressBar);
                   pb.setVisibility(View.VISIBLE);
                   Load_EmptyListImagesToListView();
			       new Thread(new Runnable() {
				    public void run() {        
				    	for (int position=0; position < MaxImages ; position++){
				    		if (!Thread_LoadingMyGalleryImagesToListView(FirstImageInPage,position)) return;     
				    		mHandler.obtainMessage(LOADING_IMAGES_IN_PROGRESS, position, nMaxPhotos).sendToTarget();
				    	}    
				    	mHandler.obtainMessage(LOADING_IMAGES_COMPLETED, FirstImageInPage,MaxImages).sendToTarget();
				    }
				   }).start(); 				   
				// Both items are set again because the move back may reach page 0 or restore a
				// Next that was disabled on the last page.
				if (IsPreviousPageValid()== false)
				mMenu.setGroupEnabled(GROUP_PREV_IMAGES,false);
				if (IsNextPageValid()== true)
				mMenu.setGroupEnabled(GROUP_NEXT_IMAGES,true);
				else{
					mMenu.setGroupEnabled(GROUP_NEXT_IMAGES,false);
				}
			}
		default:
			break;
		}  
		return bReturnValue;
	}

	 /**
	  * Reads the label from whichever adapter is installed now, so it matches the page built by
	  * the last completion.
	  */
	 private String getModel(int position) {
	  return(((ShowCameraAdapter)getListAdapter()).getItem(position));
	 }
	
	/**
	 * ViewWrapper class holds two views: an imageview and a label to
	 * be used for the components in each row.
	 */
	class ViewWrapper {
	  View base;
    
	  TextView label=null;
	  ImageView icon=null;
	    
	  /**
	   * The label and icon views are looked up on first use and kept, so a recycled row skips
	   * findViewById for them.
	   */
	  ViewWrapper(View base) {
	   this.base=base;
	  }
	    
	  TextView getLabel() {
	   if (label == null) {
	    label = base.findViewById(R.id.label);
	   }
	   return(label);
	  }
	    
	  ImageView getIcon() {
	   if (icon == null) {
		    icon = base.findViewById(R.id.icon);
	   }
	   return(icon);
	  }
	    
	}
	
	/**
	 * This class contains the callback to provide numbering of rows next to the image.
	 */
	class ShowCameraAdapter extends ArrayAdapter<String> {
	 Activity context;
	 LayoutInflater inflater;
	    
     ShowCameraAdapter(Activity context, ArrayList<String> list) {
      super(ShowCameraImages.this,R.layout.show_row_images, list);
      this.context=context;
      this.inflater= LayoutInflater.from(context);
     }
                   
     /**
      * Each row shows its label and the bitmap of the slot with the same index; rows exist only
      * after a completion, when the slots hold the current page.
      */
     public View getView(int position, View convertView,ViewGroup parent) {
      View rowView=convertView;
      ViewWrapper wrapper=null;
      // Only rows that are not being recycled are inflated; a recycled row gets its wrapper back
      // from the tag.
      if (rowView == null){
        // In order to get all images in correct sizes, we link different layout to 
    	// each correct size of the image.
    	final LayoutInflater inflater = getLayoutInflater();
    	
    	switch (mImageSize) {
		case IMAGE_SIZE_MEDIUM:
			rowView = inflater.inflate(R.layout.show_row_images_150dp,parent,false);
			break;
		case IMAGE_SIZE_LARGE:
			rowView = inflater.inflate(R.layout.show_row_images_200dp,parent,false);
			break;
		case IMAGE_SIZE_SMALL:
			rowView = inflater.inflate(R.layout.show_row_images,parent,false);
			break;
		default:
			rowView = inflater.inflate(R.layout.show_row_images,parent,false);
			break;
		}       
    	  
        wrapper=new ViewWrapper(rowView);
        rowView.setTag(wrapper);         
       
      }
      else {
       wrapper=(ViewWrapper)rowView.getTag();
      }
      
     wrapper.getLabel().setText(getModel(position));
     
	 ImageView iv=rowView.findViewById(R.id.bmImg);
	 // The picture view is looked up on every call, unlike the label and icon held by the wrapper.
	 iv.setImageBitmap(bmp[position]);

      return(rowView);
     }
	}

    /**
     * Fetches the file names and sets up page 0, returning false only when the list is null. An
     * empty list returns true, gives a page of 0 pictures and a completion with no rows.
     */
    private boolean InitLoadingCameraImagesToListView(){
    	boolean bReturnValue=false;
    	
  	   CameFilenames = gameFS.getMyOwnCameraDiffImagesFilename();
  	   if (CameFilenames != null){
  		   bReturnValue=true;
  		   nMaxPhotos = CameFilenames.length;
  		   mPageNo=0;
	       PhotoNames = new String[nMaxPhotos];
	       // On page 0, left is the file count: 25 files with pages of 10 give 10 pictures, and 7
	       // files give 7.
	       int left = CameFilenames.length - mPageNo*nMaxImagesInPage;
			if (left > nMaxImagesInPage)
				mMaxImagesInPage = nMaxImagesInPage;
			else
				mMaxImagesInPage = left;
	       // bmp is sized to the full page size even when the first page is shorter, since later
	       // pages reuse it.
	       bmp = new Bitmap[nMaxImagesInPage];
	       PhotoNames = new String[nMaxPhotos];
	       // Set photo name
	       for (int i=0; i< nMaxPhotos;i++){
	    	   PhotoNames[i] = new String("  No.  " + Integer.toString(i+1));
	       }
	       LoadingPhotoNoTextView = findViewById(R.id.txtleftPhotos);
	       maxPhotosTextView = findViewById(R.id.txtMaxPhotos);
  	   }
  	   else{
  		   bReturnValue=false;
  	   }
  	   return bReturnValue;
    } 

    /**
     * Installs an adapter over an empty list so no row reads bmp while a worker fills it.
     */
    private void Load_EmptyListImagesToListView(){
		   //create the list
   	   ArrayList<String> list = new ArrayList<String>();
    	showCameraAdapter=new ShowCameraAdapter(this,list);
		setListAdapter(showCameraAdapter);
    }

    /**
     * Synchronized on the activity, so an old and a new worker never write slots at the same time.
     */
    private synchronized boolean Thread_LoadingMyGalleryImagesToListView(int BasePosition, int position){
    	// BasePosition selects the file and position selects the slot. For example, base 10 and
    	// position 3 load file 13 into slot 3.
    	// A load whose page is no longer the current one stops here.
    	if (BasePosition != mBaseImageInPage) return false;
    	// The decoding is done by GameFileSys with the quality and size it was built with.
    	bmp[position] = gameFS.getBitmap(CameFilenames[BasePosition+position]);
    	return true;
    }
   
    /**
     * Builds the labels for the finished page and shows it. For base 20 and 5 pictures the labels
     * run from No. 21 to No. 25, numbered from 1 across the whole album.
     */
    private void Thread_EndLoadingImagesToListView(int BasePosition, int MaxImtem){
    	    //create the list
      PhotoNames = new String[MaxImtem];
  	  ArrayList<String> list = new ArrayList<String>();		
      for (int i=0; i< MaxImtem;i++){
    	  PhotoNames[i] = new String("  No.  " + Integer.toString(BasePosition+i+1));	          	    	
    	  list.add(new String(PhotoNames[i]));
      }   	   
      showCameraAdapter=new ShowCameraAdapter(this,list);
	  setListAdapter(showCameraAdapter);
	  LoadingPhotoNoTextView = findViewById(R.id.txtleftPhotos);
	  maxPhotosTextView = findViewById(R.id.txtMaxPhotos);
	  maxPhotosTextView.setText(Integer.toString(nMaxPhotos));			   
      LoadingPhotoNoTextView.setText("Loaded " + Integer.toString(MaxImtem) + " Pictures    ");
	  maxPhotosTextView.setText("Max Pictures: " + Integer.toString(nMaxPhotos));	
	  // Hides the progress bar that a page change made visible.
	  ProgressBar pb = findViewById(R.id.listPhotosProgressBar);
	  pb.setVisibility(View.GONE);   	    		    	
    }  
    
}
