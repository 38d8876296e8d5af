package com.Norlabex.MemoryFamily;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
* 
* the activity for the Internal photo gallery menu.
* 
* there is the following menu options.
* show the Game gallery images 
* show the camera gallery images
* Delete images from the Game gallery.  
* Add images to the Game gallery.
* Remove the whole Game gallery. 
*/

public class MyGallery extends AppCompatActivity implements View.OnClickListener {

	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu is fixed to portrait before its layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.my_gallery);

		//add images to Game gallery
        View BtnAddImagesToGallery = findViewById(R.id.btnAddImagesToMyGallery);
        // All five buttons share this activity as listener, so each new button needs its own case
        // in onClick.
        BtnAddImagesToGallery.setOnClickListener(this);

		//delete Game gallery images
        View BtnDeleteImagesFromGallery = findViewById(R.id.btnDeleteImagesFromMyGallery);
        BtnDeleteImagesFromGallery.setOnClickListener(this);

		//remove Game gallery
        View BtnRemoveMyGallery = findViewById(R.id.btnRemoveMyGallery);
        BtnRemoveMyGallery.setOnClickListener(this);

		//list camera photo gallery images
        View BtnShowCameraImages = findViewById(R.id.btnShowCameraImages);
        BtnShowCameraImages.setOnClickListener(this);

		//list Game gallery images
        View BtnShowGalleryImages = findViewById(R.id.btnShowMyGalleryImages);
        BtnShowGalleryImages.setOnClickListener(this);
        
    }
    
	/**
	 * check which menu option was selected and activate the new screen (internal activity)
	 * 
	 */
	@Override
	public void onClick(View v) {
		Intent intentAdd;
		Intent intentDelete;
		Intent intentRemoveMyGallery;
		
		// Every option opens its own activity without finishing this one, so Back returns to this
		// menu. Ids without a case are ignored.
		switch (v.getId()) {
		case R.id.btnShowCameraImages:
			Intent intentShowCamera = new Intent(this, ShowCameraImages.class);
			startActivity(intentShowCamera);
			break;
		case R.id.btnShowMyGalleryImages:
			Intent intentShowMyGallery = new Intent(this, ShowMyGalleryImages.class);
			startActivity(intentShowMyGallery);
			break;		
		case R.id.btnAddImagesToMyGallery:
			intentAdd = new Intent(this, AddImagesToGallery.class);
			startActivity(intentAdd);
			break;
			
		case R.id.btnDeleteImagesFromMyGallery:
	        intentDelete = new Intent(this, DeleteImagesFromGallery.class);
            startActivity(intentDelete);
			break;
			
        // Only opens the removal screen; nothing is deleted until the button there is tapped.
        case R.id.btnRemoveMyGallery:
	        intentRemoveMyGallery = new Intent(this, RemoveMyGallery.class);
            startActivity(intentRemoveMyGallery);
			break;

		}//end of switch (v.getId()) 
		
	}//end of public void onClick(View v) 

}//end of class MyGallery
