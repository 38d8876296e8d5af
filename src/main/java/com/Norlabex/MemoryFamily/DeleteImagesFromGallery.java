/*
 * Lists the jpg/jpeg photos of the game's private gallery folder on external storage one page at a
 * time, lets the user tick photos and deletes the ticked files. On create the folder is scanned
 * (any other file in it is deleted), the per-photo arrays are sized, and a background thread
 * decodes the current page's bitmaps through GameFileSys, posting progress and a completion
 * message to mHandler, which builds the list adapter on the main thread. Selection lives in
 * bSelectedImg, indexed by global photo number, and nDeletePhotos tracks how many flags are true;
 * the bitmap buffer and the adapter rows are indexed by row within the page, offset by
 * mBaseImageInPage. The options menu pages forward and back or ticks and clears the current page,
 * and each page change starts a new loader, while a loader whose page is no longer current stops.
 * Delete removes the flagged files, compacts the arrays to the kept photos and reloads the first
 * page.
 */
package com.Norlabex.MemoryFamily;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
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

public class DeleteImagesFromGallery extends ListActivity implements MemoryFamilyGamePref {
   
    private DeleteCameraGalleryAdapter deleteCameraGalleryAdapter;	
    /**
     * Row labels of the form "  No.  n"; Thread_EndLoadingImagesToListView rebuilds them for the
     * shown page only, numbering from the page's first global index plus one.
     */
    private String[] PhotoNames;
    /**
     * One flag per photo in the whole gallery, not per page, so ticks survive paging; row r of the
     * shown page maps to index mBaseImageInPage + r.
     */
    private boolean[] bSelectedImg;
    /**
     * Full paths of the gallery's jpg/jpeg files, in directory listing order; the global photo
     * index used everywhere else indexes this array.
     */
    private String[] MyGalleryFilename;
    /**
     * nMaxPhotos is the gallery's photo count, mMaxImagesInPage the row count of the page on
     * screen, and nDeletePhotos the number of ticked photos across all pages.
     */
    private int nMaxPhotos, mMaxImagesInPage, mImageSize, mImageQuality, nDeletePhotos;
    // Read by the loader threads: a load whose page is no longer this one stops.
    private volatile int mBaseImageInPage;
    
    private GameFileSys gameFS;
    /**
     * Decoded bitmaps of the current page only, sized to the page length, so slot r holds the
     * photo at mBaseImageInPage + r.
     */
    private Bitmap[] bmp;
    private TextView deletePhotosTextView,maxPhotosTextView;
    private Button DeleteBtn;
    /**
     * Kept from onCreateOptionsMenu so paging and deletion can enable or disable the Next and
     * Previous groups later.
     */
    private Menu mMenu;
    ProgressBar pb;
    
    String MY_NEW_FULL_GALLERY_DIR = null;
    String MY_OLD_FULL_GALLERY_DIR = null;
    static final String MENU_OPTION_TILE_SOUND_ON = "MENU_OPTION_TILE_SOUND_ON";
	AlertDialog.Builder _AlertDialog;
	static final int REQUEST_GAME_OVER = 2; 
	/**
	 * Message codes for mHandler: progress carries the row position and the photo count,
	 * completion carries the page's first index and row count.
	 */
	final int LOADING_IMAGES_IN_PROGRESS = 1030;
	final int LOADING_IMAGES_COMPLETED = 2030;		
	/**
	 * Page size; setGamePref replaces it from the preferences before any array is sized from it.
	 */
	private int nMaxImagesInPage = IMAGES_10_IN_PAGE_SCREEN; 
	private int mPageNo = 0;
	 
	/**
	 * Each item sits in its own group so setGroupEnabled can switch Next and Previous
	 * independently.
	 */
	final int GROUP_SELECT_ALL_IMAGES_OPTION = 1;
	final int GROUP_DESELECT_ALL_IMAGES_OPTION = 2;
	final int GROUP_NEXT_IMAGES = 3;
	final int GROUP_PREV_IMAGES = 4;
		
	final int SELECT_ALL_IMAGES_OPTION = Menu.FIRST;
	final int DESELECT_ALL_IMAGES_OPTION = Menu.FIRST + 1; 
	final int NEXT_IMAGES = Menu.FIRST + 2; 
	final int PREV_IMAGES = Menu.FIRST + 3; 
	static final int MENU_OPTION_IMAGES_LIST = 101;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
           
         setContentView(R.layout.list_photos);
        final ProgressBar pb=findViewById(R.id.listPhotosProgressBar);
        pb.setVisibility(View.VISIBLE);
        
		Button Cancel = findViewById(R.id.btnCancel);
		Cancel.setOnClickListener(onCancel);
		DeleteBtn = findViewById(R.id.btnDone);
		DeleteBtn.setText("Delete");
		DeleteBtn.setOnClickListener(onDelete);
		DeleteBtn.setEnabled(false);
				
	    MY_NEW_FULL_GALLERY_DIR = 	Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + GameConstant.NEW_HOME_GALLERY_DIR; 
	    MY_OLD_FULL_GALLERY_DIR = 	Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + GameConstant.OLD_HOME_GALLERY_DIR; 

        
      	final String dirname = MY_NEW_FULL_GALLERY_DIR + "/";
            
    	File sddir = new File (dirname);
    	boolean bExit = false;

    	// A missing folder only sets bExit; preferences and GameFileSys are still set up, and the
    	// progress bar is then hidden with no list shown.
    	if (!sddir.exists()) {
    		Toast.makeText (DeleteImagesFromGallery.this, "My Private Gallery Folder has not been created yet",Toast.LENGTH_LONG).show ();
    		bExit = true;
        }
    	
        // Must run before GameFileSys is built and before InitLoadingMyGalleryImagesToListView,
        // since image quality, size and page size all come from here.
        setGamePref(); 
	    
	    gameFS = new GameFileSys(this, mImageQuality, mImageSize);
	    
	    if (bExit) {
	    	pb.setVisibility(View.GONE);
	    }
	    else {
           	// Besides counting, this call deletes every non-jpg file in the folder and fills
           	// MyGalleryFilename.
           	final int  maxLocalImages = ReadMyOwnGallery(); 
           	
           	if (maxLocalImages == 0) {
           		Toast.makeText (DeleteImagesFromGallery.this, "There is no Picture to Delete",Toast.LENGTH_SHORT).show();
           		pb.setVisibility(View.GONE);
           	}
           	else {
           		// Set before the loader starts, so the options menu and paging see the photos.
           		nMaxPhotos = maxLocalImages;
           		InitLoadingMyGalleryImagesToListView();
          		// This loader does the same work as Thread_ProcessLoadingImages for page 0,
          		// posting progress after each decoded bitmap and a completion message once the
          		// page is done.
          		Thread mThread = new Thread(new Runnable() {
       				@Override
       				public void run() {
       					boolean bFinished = false;
       					int FirstImageInPage;
       					int MaxImages;
       					int position = 0;
       					
		    			// Page start and length are copied once, so the completion message reports
		    			// the page this thread was started for even if the user pages away.
		    			FirstImageInPage = mBaseImageInPage;
	       				MaxImages = mMaxImagesInPage;
  		                  						
       					while (!bFinished) {
       						if (position< MaxImages) {
       							// A false return means the shown page changed while decoding; the
       							// thread then ends without posting completion.
       							if (!Thread_LoadingMyGalleryImagesToListView (FirstImageInPage, position)) return;
       		    			    mHandler.obtainMessage(LOADING_IMAGES_IN_PROGRESS,position,nMaxPhotos).sendToTarget();		
       		    			    position++;
       		    			   }
       		    			   else {
       		    				bFinished = true;
			        			mHandler.obtainMessage(LOADING_IMAGES_COMPLETED,FirstImageInPage,MaxImages).sendToTarget();
       		    			   }
       					}
		                   
 	            	}
       			});     
          		
          		mThread.start();
           	}
        }
		
       }
    
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Only bitmaps still in the current page buffer are recycled here.
		if (bmp != null) {
			int i;
			for (i=0; i < bmp.length; i++) {
				if (bmp[i] != null) {
					bmp[i].recycle();
				}
			}
		}
		   
	}

	@Override
	protected void onStart() {
		super.onStart();
	    
	}

	/**
	 * Positions are rows of the shown page, since the adapter only holds that page's RowModels.
	 */
	private RowModel getModel(int position) {
        RowModel rm = deleteCameraGalleryAdapter.getItem(position);
        return rm;
    }
	
	
	/**
	 * Row state for the adapter: the label text and the tick, which is copied from bSelectedImg
	 * when the page's list is built.
	 */
	class RowModel {
		boolean isChecked = false;
		
		String label;
		
		RowModel (String label){
			this.label = label;
		}
		
		RowModel (String label, boolean isChecked){
			this.label = label;
			this.isChecked =isChecked;
		}
		
		/**
		 * A ticked row shows its label in upper case, e.g. "  NO.  3" instead of "  No.  3".
		 */
		public String toString() {
	          return (isChecked ? label.toUpperCase() : label);
	     }
	}

	/**
	 * Stored as the row view's tag so a recycled row reaches its check box without searching
	 * again.
	 */
	class ViewWrapper {
		View base = null;
		TextView lable = null;
		CheckBox cb = null;

		ViewWrapper(View base) {
			this.base = base;
		}

		/**
		 * The lookup runs once per wrapper; later calls return the cached box.
		 */
		CheckBox getCheckBox() {
			if (cb == null) {
				cb = base.findViewById(R.id.check);
			}

			return (cb);
		}
	}

	

	
	/**
	 * Builds each row from a layout chosen by the picture size preference, binding the row's tick,
	 * label and the page bitmap of the same position.
	 */
	class DeleteCameraGalleryAdapter extends ArrayAdapter<RowModel> {
		Activity context;
		LayoutInflater inflater;
		
        DeleteCameraGalleryAdapter(Activity context, ArrayList<RowModel> list) {
			super(context, R.layout.row_photos, list);
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
       	public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ViewWrapper wrapper = null;
			CheckBox cb = null;
				
			// A new row is inflated only when no view is recycled; its check-box listener is
			// attached once here and finds the row through the box's tag, which is reset on every
			// bind.
			if (row == null) {
				switch (mImageSize){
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
				}
				
				wrapper = new ViewWrapper(row);
				row.setTag(wrapper);
				cb = wrapper.getCheckBox();
				
				// Keeps bSelectedImg, nDeletePhotos, the Delete button and the counter text in
				// step with the box.
				CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
						
						Integer ind = (Integer)buttonView.getTag();

						RowModel rm = getModel(ind);
						rm.isChecked = isChecked;
						buttonView.setText((isChecked ? rm.toString() : rm.toString()));
						
		        		// The count changes only when the global flag actually flips, e.g. ticking
		        		// an already flagged photo after a rebind leaves nDeletePhotos at its
		        		// value.
		        		if (isChecked && !bSelectedImg[mBaseImageInPage+ind]) {
		        			nDeletePhotos++;
		        		}
		        		else if (!isChecked && bSelectedImg[mBaseImageInPage+ind]) {
		        			nDeletePhotos--;			        			
		        		}
		        		if (nDeletePhotos>0) {
		        			DeleteBtn.setEnabled(true);
		        		}
		        		else {
		        			DeleteBtn.setEnabled(false);			        			
		        		}
		        	
		        		// Written after the comparison above, which needs the old flag.
		        		bSelectedImg[mBaseImageInPage+ind] = isChecked;
		        		deletePhotosTextView.setText("Delete Pictures: "+ Integer.toString(nDeletePhotos));
					}
				};
				
				cb.setOnCheckedChangeListener(listener);
			} 
			else {
				wrapper = (ViewWrapper) row.getTag();
				cb = wrapper.getCheckBox();
			}
			
			RowModel rm = getModel(position);
			// The tag is set before setChecked, so the listener fired by setChecked sees this
			// row's position; as rm.isChecked mirrors bSelectedImg, that call leaves the count
			// unchanged.
			cb.setTag(new Integer(position));
			cb.setText(rm.toString());
			cb.setChecked(rm.isChecked);
           
            ImageView iv = row.findViewById(R.id.bmImg);
            // Slots still being decoded are null, but the adapter is only built on completion of
            // the page's load.
            iv.setImageBitmap (bmp[position]);

			return row;
		}
		
	}

	
	/**
	 * Deletes every file whose flag is set, by its stored path, and returns how many deletions
	 * succeeded; files already gone are skipped and not counted.
	 */
	private int DeleteMarkFilesInGallery () {
    	final String dirname = MY_NEW_FULL_GALLERY_DIR + "/";
    	File[] myListFile;
    	int maxDeleteFiles = 0;

		if (bSelectedImg.length != 0) {
			File tmpSdcard = new File(dirname);
			if (tmpSdcard.exists()) {
				myListFile = tmpSdcard.listFiles();
				// An unlistable folder stops the whole deletion with a result of 0.
				if (myListFile == null) {
		        	return (0);       		
		        }
		        for (int index = 0; index<bSelectedImg.length; index++) {
		        	if (bSelectedImg[index] == true) {
		        		File f  = new File (MyGalleryFilename[index]);
		        		if (f.exists()) {
		        			if (f.delete () == true) {
		        				maxDeleteFiles++;
		        			}
		        		}
		         	}
				}      	        		
			}	        		
		} 

        return (maxDeleteFiles);
	}	
	

	/**
	 * Deletes the direct entries of the MemoryFamily folder and counts the successful deletions;
	 * it returns -1 when the folder is missing and 0 when it cannot be listed, and File.delete
	 * fails on directories that still hold entries.
	 */
	public int DeleteAllFileAndFolder () {
		final String dirname = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MemoryFamily/";
    	File[] myListFile;
		int maxFiles = 0;
    	
		File tmpSdcard = new File(dirname);
		if (!tmpSdcard.exists()) {
			return (-1);        		
		}

		myListFile = tmpSdcard.listFiles();
		if (myListFile == null) {       			
			return (0);       		
		}	
		
        for (File f : myListFile) {
            if (f.delete()) maxFiles++;
        }
        
	        return (maxFiles);
	}          	          
	
          

	/**
	 * Returns the number of jpg/jpeg files in the gallery folder; the other files are deleted
	 * from the folder here. Returns 0 when the folder is missing or cannot be listed.
	 */
	private int ReadMyOwnGallery () {
    	final String dirname = MY_NEW_FULL_GALLERY_DIR + "/";
    	File[] myListFile;
		MyFilename myFile;
		int maxFiles = 0;

    	File sddir = new File (dirname);
    	if (sddir.exists()) {     

    		myListFile = sddir.listFiles();
    		
    		if (myListFile == null) {       			
    			return (maxFiles);       		
    		}	

    		int ind = 0;
    		// The count starts at the listing length and drops by one for each directory and each
    		// deleted non-jpg file, so it ends equal to ind, e.g. 5 entries with one folder and
    		// one png give 3.
    		maxFiles =  myListFile .length;
    		MyGalleryFilename = new String [maxFiles];
    		
	        for (File f : myListFile) {
                if (!f.isDirectory()) {
                   	// The path is stored at slot ind before the extension test; a rejected file's
                   	// path is overwritten by the next match or cut off by the trim below.
                   	MyGalleryFilename [ind] = new String (MY_NEW_FULL_GALLERY_DIR + "/" + f.getName());
	                myFile = new MyFilename (MyGalleryFilename [ind], '/', '.');
	        		if (myFile.extension().equalsIgnoreCase("jpg") || myFile.extension().equalsIgnoreCase("jpeg")) {
	        			ind++; 
	                	continue;    // jpeg file that is located in My Gallery directory
					}
	                f.delete();
	                maxFiles--;
				}
                else maxFiles--;	// a directory is no photo
            }
	        // Trimming to ind leaves exactly the accepted photos, in listing order.
	        MyGalleryFilename = java.util.Arrays.copyOf(MyGalleryFilename, ind);

        }
        
        return (maxFiles);
	}          	          

    
	/**
	 * Sizes the page buffer and the per-photo arrays from nMaxPhotos and sets up page 0, so
	 * nMaxPhotos must already hold the photo count.
	 */
	private void InitLoadingMyGalleryImagesToListView() {
		
        bmp = new Bitmap[nMaxImagesInPage];
        PhotoNames = new String[nMaxPhotos];
       
        int i;
        for (i=0; i<nMaxPhotos; i++) {
        	PhotoNames[i] = "  No.  " + Integer.toString(i+1);	
       }
		mPageNo = 0;        
	       
        bSelectedImg = new boolean [nMaxPhotos];
       
		// Row count of page 0 is the smaller of the photo count and the page size, e.g. 25 photos
		// with 10 per page give 10 rows, 7 photos give 7.
		int left = MyGalleryFilename.length-mPageNo*nMaxImagesInPage;
		if (left > nMaxImagesInPage) {
			mMaxImagesInPage = nMaxImagesInPage;
		}
		else {
			mMaxImagesInPage = left;
		}

		mBaseImageInPage = mPageNo*nMaxImagesInPage;
				        
 		deletePhotosTextView = findViewById(R.id.txtleftPhotos);
		maxPhotosTextView = findViewById(R.id.txtMaxPhotos);
	}

	
	/**
	 * Rebuilds the gallery arrays from the photos whose flag is clear and reloads page 0 with
	 * every flag cleared.
	 */
	private void InitializeAfterDelete(int MaxDeleted) {
		
		boolean bTmpActiveImg[];
		String TmpFileName[];
				
		bTmpActiveImg = new boolean [nMaxPhotos];
		TmpFileName = new String [nMaxPhotos];
		
		int i;int Ind = 0;
		// The kept photos move to the front in order, e.g. 5 photos with indices 1 and 3 flagged
		// leave 0, 2 and 4 as the new 0, 1 and 2.
		for (i=0; i< nMaxPhotos; i++) {
			if (bSelectedImg[i] == false) {
				bTmpActiveImg[Ind] = bSelectedImg[i];
				TmpFileName[Ind] = new String(MyGalleryFilename[i]);
				Ind++;
			}
		}		
		
		nMaxPhotos = Ind;
		
		bSelectedImg = new boolean [nMaxPhotos];
		MyGalleryFilename = new String [nMaxPhotos];
		
		for (i=0; i< nMaxPhotos; i++) {
			bSelectedImg[i] = false;
			MyGalleryFilename[i] = new String(TmpFileName[i]); 
		}

		mPageNo = 0;
		
		int left = MyGalleryFilename.length-mPageNo*nMaxImagesInPage;
		if (left > nMaxImagesInPage) {
			mMaxImagesInPage = nMaxImagesInPage;
		}
		else {
			mMaxImagesInPage = left;
		}

		// Setting the page start before the loader starts makes any older loader stop at its next
		// bitmap.
		mBaseImageInPage = mPageNo*nMaxImagesInPage;
				
       	Thread_ProcessLoadingImages (mBaseImageInPage, mMaxImagesInPage);
		
		DeleteBtn.setEnabled(false);  
		// With no photos left the menu is emptied; otherwise the paging groups are refreshed for
		// page 0.
		if (mMenu != null) {
			if (nMaxPhotos == 0) {		
	      		mMenu.clear();
			}
			else {
		      	if (IsPreviousPageValid()) {
		      		mMenu.setGroupEnabled(GROUP_PREV_IMAGES,true);
		      	}
		      	else {
		      		mMenu.setGroupEnabled(GROUP_PREV_IMAGES,false);
		      	}

		      	if (IsNextPageValid()) {
		      		mMenu.setGroupEnabled(GROUP_NEXT_IMAGES,true);
		      	}
		      	else {
		      		mMenu.setGroupEnabled(GROUP_NEXT_IMAGES,false);
		      	}
			}		
		}
		

	}

	
	/**
	 * Called from the loader threads; synchronized so that two loaders never write the page buffer
	 * at once.
	 */
	private synchronized boolean Thread_LoadingMyGalleryImagesToListView (int BasePosition, int position) {
		
		// bmp holds one page only, so it is indexed by the row within the page while the file name
		// uses the global index.
		// A load whose page is no longer the current one stops here.
		if (BasePosition != mBaseImageInPage) return false;
		bmp[position] = gameFS.getBitmap (MyGalleryFilename [BasePosition + position]); 
		return true;
	}

	/**
	 * Shows an empty list while a page loads, so no row refers to page buffer slots that are being
	 * replaced.
	 */
	private void Load_EmptyListImagesToListView () {
		
		ArrayList<RowModel> list = new ArrayList<RowModel>();
		
		deleteCameraGalleryAdapter = new DeleteCameraGalleryAdapter(this, list);
		
		setListAdapter(deleteCameraGalleryAdapter);
				
	}
	
	
	
	/**
	 * Builds the RowModels for one page from bSelectedImg and sets a new adapter, then updates the
	 * counters and hides the progress bar; it runs on the main thread from the handler or a menu
	 * action.
	 */
	private void Thread_EndLoadingImagesToListView (int BasePosition, int MaxItem) {

		ArrayList<RowModel> list = new ArrayList<RowModel>();
		
		// The row count is clipped to the photos that exist, e.g. start 20 with 10 rows over 25
		// photos gives 5 rows, and never exceeds mMaxImagesInPage.
		if ((BasePosition + MaxItem) >= bSelectedImg.length) {
			MaxItem = bSelectedImg.length - BasePosition;
			if (MaxItem > mMaxImagesInPage) {
				MaxItem = mMaxImagesInPage;
			}
		}		
		
		PhotoNames = new String [MaxItem];
		
		int i;
		try {
			for (i=0; i< MaxItem; i++) {
				PhotoNames[i] = new String("  No.  " + Integer.toString (BasePosition + i + 1));
			}
			
			for (i=0; i<MaxItem; i++) {
				list.add(new RowModel (PhotoNames[i], bSelectedImg[BasePosition+i]));
			}
		}		
		catch (ArrayIndexOutOfBoundsException e) {
			// On an index error the rows built so far are still shown, and an alert reports the
			// page values.
			String Title = "!!!! Abort Delete Pictures - Error !!!!";
			String Body = "Internal Error in deleting pictures from the private game photos gallery" +
			              "\n\r BasePosition - " + BasePosition + "\n\r MaxItem - " + MaxItem + 
			              "\n\r bSelectedImg Buff Size " + bSelectedImg.length + "\n\r mMaxImagesInPage "+ mMaxImagesInPage + 
			              "\n\rPlease exit the game and try again";
			handleAlertDialog (Title, Body);
		}
		
		
		// A fresh adapter per call makes the list redraw every row from the current flags.
		deleteCameraGalleryAdapter = new DeleteCameraGalleryAdapter(this, list);
		setListAdapter(deleteCameraGalleryAdapter);
					
		deletePhotosTextView = findViewById(R.id.txtleftPhotos);
		maxPhotosTextView = findViewById(R.id.txtMaxPhotos);
	    deletePhotosTextView.setText("Delete Pictures: " + Integer.toString (nDeletePhotos));
	    maxPhotosTextView.setText("Max Pictures: " + Integer.toString (nMaxPhotos));

	    ProgressBar pb=findViewById(R.id.listPhotosProgressBar);
	    pb.setVisibility(View.GONE);

	}
	
	
    
    /**
     * Reads JPEG quality, picture size and images per page from the default shared preferences,
     * stored as strings with defaults "0", "0" and "10".
     */
    private void setGamePref (){        
     //Read Game preferences
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String strImageQuality = sharedPrefs.getString("Minor_JPEG_Quality_Key", "0");
        // Integer.parseInt throws NumberFormatException if a stored value is not a whole number.
        mImageQuality = Integer.parseInt(strImageQuality);

        String strPictureSize = sharedPrefs.getString("Major_Size_Picture_Key", "0");
        mImageSize = Integer.parseInt(strPictureSize);

        String strMaxImagesInPage = sharedPrefs.getString("NumOfPictureInPage_key", "10");
        nMaxImagesInPage = Integer.parseInt(strMaxImagesInPage);
		
    }

    private boolean IsPreviousPageValid() {
		if (mPageNo == 0) {
			return (false);
		}
		else {
			return (true);
		}
	}

 	/**
 	 * A next page exists when photos remain past it, e.g. 25 photos at 10 per page: page 1 leaves
 	 * 25 - 20 = 5, true; page 2 leaves 25 - 30, false.
 	 */
 	private boolean IsNextPageValid() {
 		boolean result = false;
		
 		int tmpPageNo = mPageNo;
		tmpPageNo++;
		
		if (MyGalleryFilename != null) {
			int left = MyGalleryFilename.length-nMaxImagesInPage*tmpPageNo;
			
	        if (left > 0) {
	        	result = true;
	        }
		}
		return (result);
	}

 	/**
 	 * Advances one page when photos remain beyond the current one, sets the new page's start and
 	 * length, clears the list and starts its loader, then updates the paging groups.
 	 */
 	private boolean MoveToNextImages () {
		
		boolean result = false;
		
		int tmpPageNo = mPageNo;
		int FirstImageInPage;
		int MaxImages;
		
		if (MyGalleryFilename != null) {
			tmpPageNo++;
			int left = MyGalleryFilename.length-nMaxImagesInPage*tmpPageNo;
			
			// Here left counts photos from the new page start on, e.g. 25 photos moving to page 2
			// gives 5, so the page has 5 rows starting at index 20.
			if (left >= 0) {
				if (left > nMaxImagesInPage) {
					mMaxImagesInPage = nMaxImagesInPage;
				}
				else {
					mMaxImagesInPage = left;
				}
				
				mPageNo = tmpPageNo;
				
				mBaseImageInPage = mPageNo*nMaxImagesInPage;
				FirstImageInPage = mBaseImageInPage;
				MaxImages = mMaxImagesInPage;

				Load_EmptyListImagesToListView();
				Thread_ProcessLoadingImages (FirstImageInPage, MaxImages);

				mMenu.setGroupEnabled(GROUP_PREV_IMAGES,true);
				
				if (IsNextPageValid() == false) {
					mMenu.setGroupEnabled(GROUP_NEXT_IMAGES,false);
				}
	        	result = true;
			}
		}
		return(result);
	}
	
 	/**
 	 * Steps back one page, recomputing its length and start, clearing the list and starting its
 	 * loader; it returns true only when the menu is known.
 	 */
 	private boolean MoveToPreviousImages () {
		
		int FirstImageInPage;
		int MaxImages;
		
		if (mPageNo != 0 && MyGalleryFilename != null) {
			// Photos from the previous page's start on, e.g. 25 photos on page 2 give 25 - 10 =
			// 15, so page 1 gets the full 10 rows.
			int tmpLeft = MyGalleryFilename.length-(mPageNo-1)*nMaxImagesInPage;
			
			if (tmpLeft < 0) {
				return (false);
			}
		
			mPageNo--;			
			int left = tmpLeft;
			
			if (left >= nMaxImagesInPage) {
				mMaxImagesInPage = nMaxImagesInPage;
			}
			else {
				mMaxImagesInPage = left;
			}
			
			mBaseImageInPage = mPageNo*nMaxImagesInPage;
			
			FirstImageInPage = mBaseImageInPage;
			MaxImages = mMaxImagesInPage;

			Load_EmptyListImagesToListView();
			Thread_ProcessLoadingImages (FirstImageInPage, MaxImages);
				
				if (mMenu != null) {
					if (IsPreviousPageValid() == false) {
						mMenu.setGroupEnabled(GROUP_PREV_IMAGES,false);
					}

					if (IsNextPageValid()) {
						mMenu.setGroupEnabled(GROUP_NEXT_IMAGES,true);
					}
					else {
			      		mMenu.setGroupEnabled(GROUP_NEXT_IMAGES,false);
			      	}

			        return(true);	
				}
			}
		return (false);
	}
	   
	/**
	 * Shows the progress bar and decodes one page on a new thread, posting progress per bitmap and
	 * a completion message carrying the page start and row count.
	 */
	private void Thread_ProcessLoadingImages (final int FirstImageInPage, final int MaxImages) {

		ProgressBar pb=findViewById(R.id.listPhotosProgressBar);
	    pb.setVisibility(View.VISIBLE);
	    
	    Thread mThread = new Thread(new Runnable() {
 			@Override
			public void run() {
 				
 				for ( int position = 0; position < MaxImages; position++) {
 			     	// Stops quietly when the user has moved to another page, so only the current
 			     	// page's loader posts completion.
 			     	if (!Thread_LoadingMyGalleryImagesToListView (FirstImageInPage, position)) return;
 			     	mHandler.obtainMessage(LOADING_IMAGES_IN_PROGRESS,position,nMaxPhotos).sendToTarget();		
 				}
 				
 				mHandler.obtainMessage(LOADING_IMAGES_COMPLETED,FirstImageInPage,MaxImages).sendToTarget();
			}
 		});     
 			
        mThread.start();
  	}

	/**
	 * Created with the no-argument constructor, so messages run on the looper of the thread
	 * building the activity, which is where the views are touched.
	 */
	private final Handler mHandler = new Handler() {
		/*
		 * Handles messages for the processes
		 */
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case LOADING_IMAGES_IN_PROGRESS:
			  // arg1 is the zero-based row just decoded and arg2 the total photo count.
			  deletePhotosTextView.setText("Loading Picture: " + Integer.toString(msg.arg1));
			  maxPhotosTextView.setText("Max Pictures: " + Integer.toString(msg.arg2));
			  
			break;
			
			case LOADING_IMAGES_COMPLETED:
			  // arg1 is the first global index of the page and arg2 its row count, as posted by
			  // the loader thread; a page left since then is not shown.
			  if (msg.arg1 == mBaseImageInPage)
				  Thread_EndLoadingImagesToListView (msg.arg1, msg.arg2);
			  
			break;
			
			}
		}

	};

    private View.OnClickListener onCancel = new View.OnClickListener() {
		public void onClick(View v) {
			finish ();
		}
	};

    /**
     * Deletes the ticked photos, then rebuilds the arrays and reloads page 0; the list is emptied
     * first so no row is drawn from data being replaced.
     */
    private View.OnClickListener onDelete = new View.OnClickListener() {
		public void onClick(View v) {

			int maxDel;
			
			DeleteBtn.setEnabled(false);
			
			Load_EmptyListImagesToListView();
			
			maxDel = DeleteMarkFilesInGallery ();
			
			InitializeAfterDelete (maxDel);

			// Reset after InitializeAfterDelete, which clears every flag, so count and flags agree
			// again.
			nDeletePhotos = 0; 
			
			// A result of 0 or 1 takes the singular wording.
			if (maxDel > 1) {
  				Toast.makeText (DeleteImagesFromGallery.this, Integer.toString(maxDel) + " pictures were deleted from your Gallery ",Toast.LENGTH_SHORT).show();
			}
			else {
  				Toast.makeText (DeleteImagesFromGallery.this, Integer.toString(maxDel) + " pictures was deleted from your Gallery ",Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * With no photos no items are added; otherwise Next and Previous start enabled only when such
	 * a page exists.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {

		mMenu = menu;
		if (nMaxPhotos != 0) {
			mMenu.add(GROUP_SELECT_ALL_IMAGES_OPTION,SELECT_ALL_IMAGES_OPTION, Menu.NONE, "Select all Pictures");
			mMenu.add(GROUP_DESELECT_ALL_IMAGES_OPTION,DESELECT_ALL_IMAGES_OPTION, 1, "Deselect all Pictures");
			mMenu.add(GROUP_NEXT_IMAGES,NEXT_IMAGES, 2, "Next Pictures");
			mMenu.add(GROUP_PREV_IMAGES,PREV_IMAGES, 3, "Previous Pictures");
			
			if (IsNextPageValid() == false) {
	      		mMenu.setGroupEnabled(GROUP_NEXT_IMAGES,false);
	      	}
			
			if (IsPreviousPageValid() == false) {
	      		mMenu.setGroupEnabled(GROUP_PREV_IMAGES,false);
	      	}

		}
		return true;
	}

	/**
	 * Select and deselect act on the rows of the shown page only, update the global flags and the
	 * count, then rebuild the page's adapter so the boxes redraw; paging results come from the
	 * move methods.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean result = false;
		
    	switch (item.getItemId()) {          
		case SELECT_ALL_IMAGES_OPTION:
			if (deleteCameraGalleryAdapter == null) {
				result = true;
			}
			else {
				RowModel rm;
				int i;
				
				for ( i = 0; i< deleteCameraGalleryAdapter.getCount(); i++) {
					rm = deleteCameraGalleryAdapter.getItem(i);
	        		// Only flags that flip to true raise the count, so selecting a page twice
	        		// counts each photo once.
	        		if (bSelectedImg[mBaseImageInPage+i] == false) {
	        			nDeletePhotos++;			        			
	        		}
	        		
	        		bSelectedImg[mBaseImageInPage+i] = true;
					rm.isChecked = true;

				}
				
        		if (nDeletePhotos>0) {
        			DeleteBtn.setEnabled(true);
        		}
        		else {
        			DeleteBtn.setEnabled(false);			        			
        		}
        	
				// Rebuilt from bSelectedImg, which was just updated, so the new rows carry the
				// ticks.
				Thread_EndLoadingImagesToListView (mBaseImageInPage, mMaxImagesInPage);

				deletePhotosTextView = findViewById(R.id.txtleftPhotos);
			    deletePhotosTextView.setText("Delete Pictures: " + Integer.toString (nDeletePhotos));

				result = true;
			}
			break;
			
		case DESELECT_ALL_IMAGES_OPTION:
			if (deleteCameraGalleryAdapter == null) {
				result = true;
			}
			else {
				RowModel rm;
				int i;
				for ( i = 0; i< deleteCameraGalleryAdapter.getCount(); i++) {
					rm = deleteCameraGalleryAdapter.getItem(i);
	        		if (bSelectedImg[mBaseImageInPage+i] == true) {
	        			nDeletePhotos--;			        			
	        		}
	        		
	        		bSelectedImg[mBaseImageInPage+i] = false;
					rm.isChecked = false;
				}
				
        		if (nDeletePhotos>0) {
        			DeleteBtn.setEnabled(true);
        		}
        		else {
        			DeleteBtn.setEnabled(false);			        			
        		}
        	
				Thread_EndLoadingImagesToListView (mBaseImageInPage, mMaxImagesInPage);

				deletePhotosTextView = findViewById(R.id.txtleftPhotos);
			    deletePhotosTextView.setText("Delete Pictures: " + Integer.toString (nDeletePhotos));

				result = true;

			}
			break;
		case NEXT_IMAGES:
			result = MoveToNextImages ();
			break;
		case PREV_IMAGES:
			result = MoveToPreviousImages ();
			 break;
		
		default:
			
			break;
		}
    	
    	return(result);
    	
	}
	
	
 	/**
 	 * Shows a dialog with the given title and text and an OK button that only closes it.
 	 */
 	@SuppressWarnings("deprecation")
	private void handleAlertDialog (String strTitle, String StrMessage){
		final String strOK = "OK"; 
    	_AlertDialog  = new AlertDialog.Builder(DeleteImagesFromGallery.this);
    	_AlertDialog.setTitle(strTitle);
    	_AlertDialog.setMessage(StrMessage);
    	_AlertDialog.setPositiveButton(strOK, 
    		new DialogInterface.OnClickListener() {      	        		
    				public void onClick(DialogInterface dialog, int which) {
    				}
    		});
    	
    	_AlertDialog.show();	
	}
		

    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {
        // A tap on the row toggles its check box, whose listener counts the selection.
        ((CheckBox) view.findViewById(R.id.check)).toggle();
    }
    
    

}
