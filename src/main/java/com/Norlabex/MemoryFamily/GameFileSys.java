package com.Norlabex.MemoryFamily;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class GameFileSys implements  MemoryFamilyGamePref {
	Activity act;                									// containing activity
	String MY_NEW_FULL_GALLERY_DIR	= null;						// name and path to the new Gallery in sdcard
	String MY_OLD_FULL_GALLERY_DIR	= null;						// name and path to the old Gallery in sdcard
	int GalleryFilesCounter;									// total number of files in Gallery
	int CameraFilesCounter;										// total number of files in-sdcard (filtered for jpg, and without My Gallery files)
	
	// Constants image height sizes
    final static int IMAGE_HEIGHT_SIZE_LARGE  = 200;		// Large image height size
    final static int IMAGE_HEIGHT_SIZE_MEDIUM = 150;		// Medium image height size
    final static int IMAGE_HEIGHT_SIZE_SMALL  = 100;		// Small image height size
    
    // Constants images width sizes
    final static int IMAGE_WIDTH_SIZE_LARGE  = 200;		// Large size of image width
    final static int IMAGE_WIDTH_SIZE_MEDIUM = 150;		// Medium size of image width
    final static int IMAGE_WIDTH_SIZE_SMALL  = 100;		// Small size of image width

    // Constants images quality jpeg
    final static int IMAGE_QUALITY_LOW    = 50;			// low quality of image - [0...100]
    final static int IMAGE_QUALITY_NORMAL = 75;			// normal quality of image - [0...100]
    final static int IMAGE_QUALITY_HIGH   = 100;		// high quality of image - [0...100]

    private Cursor cursor;                                 			// media store query cursor
    private int fileCol;                // column index of the image file path
	private String[] MyGalleryFilename;				// array that keeps full file names and paths of the gallery images
	 int mImageQuality;    							    //  jpeg image quality
	 int mImageSizeX;									//  jpeg image size (x - width)
	 int mImageSizeY;	                                //  jpeg image size (y - height)
	 
	public GameFileSys(Activity act, int ImageQuality, int ImageSize) {
		this.act = act;
		MY_NEW_FULL_GALLERY_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/" + GameConstant.NEW_HOME_GALLERY_DIR;
		MY_OLD_FULL_GALLERY_DIR	= Environment.getExternalStorageDirectory().getAbsolutePath()+ "/" + GameConstant.OLD_HOME_GALLERY_DIR;		
		// Only 50, 75 or 100 are accepted; any other quality falls back to 75.
		switch(ImageQuality){
        case IMAGE_QUALITY_LOW: 
        	mImageQuality = IMAGE_QUALITY_LOW;
        	break;
        case IMAGE_QUALITY_NORMAL: 
        	mImageQuality = IMAGE_QUALITY_NORMAL;
        	break;
        case IMAGE_QUALITY_HIGH: 
        	mImageQuality = IMAGE_QUALITY_HIGH;
        	break;
        default:
        	mImageQuality = IMAGE_QUALITY_NORMAL;
        	break;
		}
		// Size codes: 0 is 150x150, 1 is 200x200, 2 is 100x100, and anything else is 150x150.
		switch(ImageSize){
        case IMAGE_SIZE_MEDIUM: 
        	mImageSizeY = IMAGE_HEIGHT_SIZE_MEDIUM;
        	mImageSizeX = IMAGE_WIDTH_SIZE_MEDIUM;
        	break;
        case IMAGE_SIZE_LARGE: 
        	mImageSizeY = IMAGE_HEIGHT_SIZE_LARGE;
        	mImageSizeX = IMAGE_WIDTH_SIZE_LARGE;
        	break;
        case IMAGE_SIZE_SMALL: 
        	mImageSizeY = IMAGE_HEIGHT_SIZE_SMALL;
        	mImageSizeX = IMAGE_WIDTH_SIZE_SMALL;
        	break;
        default:
        	mImageSizeY = IMAGE_HEIGHT_SIZE_MEDIUM;
        	mImageSizeX = IMAGE_WIDTH_SIZE_MEDIUM;
        	break;
		}		
	}

	public int DeleteOldMyGalleryFiles(){
        // open the old gallery directory in the external storage
        String BASE_GALLERY_DIR = MY_OLD_FULL_GALLERY_DIR+"/";     	// base dir       
        int maxDeleteFiles = 0;                                    // number of deleted files               
    	File tmpSdcard = new File(MY_OLD_FULL_GALLERY_DIR);        // Create a tmp directory object
    	if(!tmpSdcard.exists()) {                                                                               	// if base dir doesn't exist..
    		return 0;
    	}                                                                                          						// if exists....    		
    	File[] myListFile= tmpSdcard.listFiles();        										// get handle of files list in base dir
    	// listFiles returns null when the path is not a readable directory.
    	if (myListFile==null) return 0;																				// if the list can't be read -return 0

        for (File f: myListFile)  {	
        	   if (f.exists())  { 
        		   String fn = f.getPath();									// fill the full file name (includes the full path)
           		   MyFilename myFile = new MyFilename(fn,'/','.');			// split the file name to check its format (jpg only)		   

    	   			String folder    = myFile.folder(myFile.filename());		// Get all fits of the file (filename, folder and extension only)
    	   			String extension = myFile.extension();

    	   			boolean bFolder = folder.equalsIgnoreCase(BASE_GALLERY_DIR);
    	   			boolean isImage = (extension.equalsIgnoreCase("JPEG") || extension.equalsIgnoreCase("JPG"));

    	   			// Only JPEG/JPG files directly inside the old gallery folder are removed;
    	   			// other entries stay.
    	   			if (bFolder  && isImage){
	        		   if (f.delete()) maxDeleteFiles++;
        		   }
        	   }
           }
        // A directory deletes only when empty, so the toast appears only after every entry is
        // gone.
        if (tmpSdcard.delete()) Toast.makeText(act, "MY-OLD-GALLERY was deleted (start to work with New Gallery", Toast.LENGTH_LONG).show();
        return maxDeleteFiles;                                            // return the number of deleted files
	}
	/* Reads the new gallery directory
	 * from external storage,
	 * deleting the files that don't have a jpg or jpeg extension
	 * */	

	public String[] ReadMyOwnGallery(){
        // open the new gallery directory in the external storage
    	String dirname = MY_NEW_FULL_GALLERY_DIR+"/";                   // My family directory is created in the external storage 
    	File tmpSdcard = new File(dirname);             // open external storage directory of samples
    	// If the directory is missing, the array left by the previous call is returned, which may
    	// be null.
    	if(tmpSdcard.exists()) {                                                                                           // if base dir exists..
    		File[] myListFile= tmpSdcard.listFiles();        // get handle of files list in base dir
    		if (myListFile==null)   { 
    			MyGalleryFilename = null;                       //array of strings that will keep full file names and paths
                return MyGalleryFilename;
    			} 
    		int maxFiles = myListFile.length;
    		if (maxFiles==0){ 
    			MyGalleryFilename = null;               //array of strings that will keep full file names and paths
    			return MyGalleryFilename;
    			}
    		else {
    			// Sized to every directory entry, then cut to the .jpg files kept.
    			MyGalleryFilename = new String[maxFiles];               //array of strings that will keep full file names and paths
    			int ind = 0;
    			 for (File f: myListFile)
                 {    
                 if (f.isDirectory())                                                    //skip directories
                     continue;                                                
                 else {                                                                  // this is a file copy the full file name
                	 MyGalleryFilename[ind] = new String(MY_NEW_FULL_GALLERY_DIR+"/"+f.getName());        // fill the full file name (includes the full path)
                	// Validate the new gallery image file extension (jpg or jpeg only)
                     MyFilename myFile = new MyFilename(MyGalleryFilename[ind],'/','.');
                	 // Only JPG/JPEG files, in any case, are kept; anything else is deleted from
                	 // disk, and the next file takes their slot.
                	 if (!myFile.extension().equalsIgnoreCase("jpg") && !myFile.extension().equalsIgnoreCase("jpeg"))  {
                		 f.delete();
                		 maxFiles--;
                	 }
                	 else ind++;
                 }
               }
    			 MyGalleryFilename = java.util.Arrays.copyOf(MyGalleryFilename, ind);
    			 GalleryFilesCounter = ind;
    		   }
    		}
        return MyGalleryFilename;                                            // return the gallery file names
		}

	public String[] getMyOwnGalleryFilename() {
        return MyGalleryFilename;                                           
	}	
	
	public int getMyOwnGalleryImagesCounter() {
        return GalleryFilesCounter;                                           
	}

	public void CloseGameFileSys() {
        if (cursor!=null) cursor.close();                                           
	}
	
	/* Reads the device images from the media store,
	 * keeping only JPEG/JPG files that are not in the old or new gallery directories
	 * */	
	
	public String[] getMyOwnCameraDiffImagesFilename(){
		 final String[] projection = new String[] {
	                MediaStore.Images.ImageColumns.DATA,
	                MediaStore.Images.ImageColumns._ID,
	                MediaStore.Images.ImageColumns.TITLE,
	                MediaStore.Images.ImageColumns.DISPLAY_NAME,
	        };

	        // Kept in a field so CloseGameFileSys can close it; a second call replaces the
	        // reference to the earlier cursor.
	        cursor = act.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
	        if(cursor==null) return null;
	        else {
	        	   final int     nMaxCursorPhotos = cursor.getCount();
	               // Throws IllegalArgumentException if the DATA column is absent from the result.
	               fileCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	               cursor.moveToFirst();

	               
	        		String   tmpMyGalleryFilename[];								//array of strings that will keep full file names and paths
	        		tmpMyGalleryFilename = new String[nMaxCursorPhotos];
	        		int ind = 0;
	    			 for (int position = 0; position < nMaxCursorPhotos; position++)
	                 {    
	                     cursor.moveToPosition(position);
	                     String imgFilePath = cursor.getString(fileCol);                           // fill the full file name (includes the full path)
			        	// Validate the image file extension (jpg only)
	                     MyFilename myFile = new MyFilename(imgFilePath,'/','.');
	             				 
	             		String folder    = myFile.folder(myFile.filename());		// Get all fits of the file (filename, folder and extension only)
	             		String extension = myFile.extension();
	             				
	             		// Folder strings carry a trailing "/", so both gallery paths get one
	             		// before comparing. Files in either gallery are excluded.
	             		boolean bFolder = folder.equalsIgnoreCase(MY_OLD_FULL_GALLERY_DIR+"/") || folder.equalsIgnoreCase(MY_NEW_FULL_GALLERY_DIR+"/");
	             		boolean isImage = (extension.equalsIgnoreCase("JPEG") || extension.equalsIgnoreCase("JPG"));
	             		
	             		if (!bFolder && isImage)  {
	                     	tmpMyGalleryFilename[ind] = new String(imgFilePath); 
	                     	ind++;
	             		}
	                 }
	    			 // Shown only when the store had images and none passed the folder and
	    			 // extension filters.
	    			 if (nMaxCursorPhotos>0 && ind==0){
	    				 Toast.makeText(act, "Photo Album contains of "+Integer.toString(nMaxCursorPhotos)+" images, but without JPEG,JPG file extension " , Toast.LENGTH_LONG).show();
	    			 }
	                 CameraFilesCounter	= ind;
	                 // Trimmed to the matched count, so unlike ReadMyOwnGallery this array has no
	                 // null slots. It replaces the same field, so getMyOwnGalleryFilename returns
	                 // whichever list was built last.
	                 MyGalleryFilename	= new String[CameraFilesCounter];
	                 for (int i = 0; i < CameraFilesCounter; i++)	                                               
	     			        MyGalleryFilename[i] = new String(tmpMyGalleryFilename[i]);
	                 return (MyGalleryFilename);
	        }
		}
	
	public Bitmap getBitmap(String imageFilePath) {
		  BitmapFactory.Options bmFactoryOpt = new BitmapFactory.Options();
		  // This first decode returns null and only fills outWidth and outHeight. For an
		  // unreadable file these are -1, so no sampling is set and the second decode returns
		  // null.
		  bmFactoryOpt.inJustDecodeBounds = true;
		  Bitmap bm = BitmapFactory.decodeFile(imageFilePath, bmFactoryOpt);

		  // Math.ceil on an int changes nothing; the float quotient is truncated by the cast.
		  // Example: 1000x800 against 150x150 gives 6 and 5, so inSampleSize is 6.
		  int heightRatio = (int)(Math.ceil(bmFactoryOpt.outHeight) / (float)mImageSizeY);
		  int widthRatio = (int)(Math.ceil(bmFactoryOpt.outWidth) / (float)mImageSizeX);
		  // Sampling applies only when both sides are at least twice the target; otherwise the
		  // image is decoded at full size. The larger ratio wins, and the decoder rounds
		  // inSampleSize down to a power of two.
		  if(heightRatio > 1 && widthRatio > 1){
		    if (heightRatio > widthRatio) {
		        bmFactoryOpt.inSampleSize = heightRatio;
		    } else {
		        bmFactoryOpt.inSampleSize = widthRatio;
		    }
		  }
		  bmFactoryOpt.inJustDecodeBounds = false;
		  bm = BitmapFactory.decodeFile(imageFilePath, bmFactoryOpt);

		  return bm;
	}
	
	public Bitmap getBitmap(String imageFilePath,int ImageSizeX,int ImageSizeY) {
		  BitmapFactory.Options bmFactoryOpt = new BitmapFactory.Options();
		  bmFactoryOpt.inJustDecodeBounds = true;
		  Bitmap bm = BitmapFactory.decodeFile(imageFilePath, bmFactoryOpt);

		  // Same ratio rule as getBitmap(String), using the caller's target size instead of the
		  // configured one.
		  int heightRatio = (int)(Math.ceil(bmFactoryOpt.outHeight) / (float)ImageSizeY);
		  int widthRatio = (int)(Math.ceil(bmFactoryOpt.outWidth) / (float)ImageSizeX);
		  if(heightRatio > 1 && widthRatio > 1){
		    if (heightRatio > widthRatio) {
		        bmFactoryOpt.inSampleSize = heightRatio;
		    } else {
		        bmFactoryOpt.inSampleSize = widthRatio;
		    }
		  }
		  bmFactoryOpt.inJustDecodeBounds = false;
		  bm = BitmapFactory.decodeFile(imageFilePath, bmFactoryOpt);
		  return bm;
	}
	
	public boolean CreateImgFileInMyGallery(String FullPathName, Bitmap bmp){
		boolean success;
		// Truncates any existing file at this path; the stream is closed even when writing fails.
		try (FileOutputStream fos = new FileOutputStream(FullPathName)) {
		  bmp.compress(Bitmap.CompressFormat.JPEG, mImageQuality, fos);
		  fos.flush();
		  success = true;
		} catch (Exception e) {
			Log.e("MemoryFamily-CreateImgFileInMyGallery", e.toString());
			success = false;
		}
		return success;
	}
}
