/*
 * Shows a screen that deletes the files in the game's photo folder on external storage and then
 * removes the folder when the user taps the remove button, and closes when the user taps cancel.
 * The remove button and result text view are kept in fields because the delete step writes its
 * outcome message to the text view and disables the button afterwards.
 */
package com.Norlabex.MemoryFamily;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

/**
 * private activity to remove the Game photo gallery.
 */
public class RemoveMyGallery extends Activity implements View.OnClickListener {
	Button BtnRemoveMyGallery;
	TextView txtResultRemoveDesc;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.remove_my_gallery);
        
        BtnRemoveMyGallery = findViewById(R.id.btnRemoveMyGallery);
        BtnRemoveMyGallery.setOnClickListener(this);
        
        View BtnBackMyGallery = findViewById(R.id.btnCancelMyGallery);
        BtnBackMyGallery.setOnClickListener(this);    

        txtResultRemoveDesc = findViewById(R.id.txtRemoveDescrition);
        txtResultRemoveDesc.setText("");
        
        // The progress bar is hidden from the start, and nothing on this screen shows it again.
        ProgressBar progressBar = findViewById(R.id.listPhotosProgressBar);
        progressBar.setVisibility(View.GONE);

	}


    
	/**
	 * check which menu option was selected and do the proper menu action.
	 * 
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			
	        case R.id.btnRemoveMyGallery:
	        	DeleteMarkFilesInGallery();
	        	break;

	        case R.id.btnCancelMyGallery:
	        	finish();
	        	break;
			
		}//end of switch (v.getId()) 
	}

	/**
	 * delete all pictures in the Game photos gallery.
	 * 
	 * @return number of pictures that was deleted
	 */
    private int DeleteMarkFilesInGallery()
   	{
		// i stays 0 unless the folder listing succeeds, so the return value is the count of files
		// actually deleted. It is 0 when the folder is missing or cannot be listed.
		int i = 0,maxDeleteFiles = 0;
		//load the folder where are the mark files
		String MY_NEW_FULL_GALLERY_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + GameConstant.NEW_HOME_GALLERY_DIR;
		String outText = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + GameConstant.OLD_HOME_GALLERY_DIR;
		
		File tmpSdcard = new File(MY_NEW_FULL_GALLERY_DIR); 
		// In each of the three outcomes the remove button ends up disabled, so a second tap cannot
		// run the deletion again.
		if(!tmpSdcard.exists()) {
			BtnRemoveMyGallery.setEnabled(false);
			outText = "photo gallery does not exist\n\r\n\rTap Cancle to return";
		}
		else {
			File[] myListFile = tmpSdcard.listFiles();
			// listFiles gives null when the path is not a readable directory. An empty folder
			// instead gives an empty array, reaches the loop and reports 0 files deleted.
			if(myListFile == null) {
				outText = "No file exists in the private Game photo gallery";
				BtnRemoveMyGallery.setEnabled(false);
			}
			else
			{
				for(File f : myListFile)
				{
		      		if(f.exists())
		      		{
		      			// Files whose delete fails are skipped without a message and left out of
		      			// the count.
		      			if(f.delete())
		      	   		{
		      				maxDeleteFiles++;
		      	   		}
		      		}
		      	}
		   		outText = maxDeleteFiles + " files were deleted from the private Game photo gallery\n\r\n\r";

		      	String outtext2 = "";
		   		if(tmpSdcard.exists() )
		   		{
		   			// File.delete removes a directory only when it is empty, so if any entry
		   			// survived the loop the folder stays and the extra line is left blank.
		   			if(tmpSdcard.delete())
			   		{
			   			outtext2 = "The private Game folder was removed";
			   		}
		   		}
		   		
				outText += outtext2 + "\n\r\n\rTap Cancel to return";
				BtnRemoveMyGallery.setEnabled(false);
				i = maxDeleteFiles;
			}
		}
		txtResultRemoveDesc.setText(outText);
		return i;
		}
}
