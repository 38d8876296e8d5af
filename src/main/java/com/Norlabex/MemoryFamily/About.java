/*
 * Shows the about screen from its layout and scales the text of its content view by a factor that
 * the options menu can change. onCreate picks the starting factor from the screen size class and
 * display density, then draws once. Each menu choice adjusts the factor by 0.05 and rebuilds the
 * whole view.
 */
package com.Norlabex.MemoryFamily;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

public class About extends AppCompatActivity {
	
	private static final boolean D = false;
	private static final String TAG = "Memory Family";

    private Menu mMenu;
    final int HELP_TEXT_SMALL_SCREEN = 0;
    final int HELP_TEXT_NORMAL_SCREEN = 1;
    final int HELP_TEXT_LARGE_SCREEN = 2;
    final int HELP_TEXT_EXTRA_LARGE_SCREEN = 3;
    int mWidth;
    int mHeight;
    // Menu id
	static final int GROUP_SIZE_TEXT = 1;
	static final int INCREASE_TEXT_SIZE = 1;
	static final int DECREASE_TEXT_SIZE = 2;

    private float fDeltaSize=1.0f;
	//	Create the option-menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mMenu = menu;
		mMenu.add(GROUP_SIZE_TEXT, INCREASE_TEXT_SIZE, 0, "(Inc Size) [+]");
		mMenu.add(GROUP_SIZE_TEXT, DECREASE_TEXT_SIZE, 0, "(Dec Size) [-]");
		
		return true;
	}
	/**
	 * Reloads the layout on every call, so the text size is read fresh from the layout and
	 * multiplied once; factors do not compound. For example, a 20px layout size with factor 0.7
	 * gives 14px, and two later increases give about 16px.
	 */
	private void DisplayAboutText(){
		setContentView(R.layout.about);		
		
	    final TextView aboutContent = findViewById(R.id.about_content);
	    float tS = aboutContent.getTextSize();
	    tS *= fDeltaSize;
	    // The size is already in pixels from getTextSize, so it must be set back as
	    // COMPLEX_UNIT_PX; the default unit would scale it by density again.
	    aboutContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, tS);			

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    DisplayMetrics dm = new DisplayMetrics();
	 	getWindowManager().getDefaultDisplay().getMetrics(dm);
	 	int scrType=0;
		float scale =  getApplicationContext().getResources().getDisplayMetrics().density;

		// Only the size bits of screenLayout are compared. An extra-large screen leaves scrType at
		// 0, and so does any size not listed.
		switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
	       case Configuration.SCREENLAYOUT_SIZE_SMALL:
	    	   scrType = HELP_TEXT_LARGE_SCREEN;	    	      
	    	   break;
	       case Configuration.SCREENLAYOUT_SIZE_NORMAL:
	    	   	scrType = HELP_TEXT_EXTRA_LARGE_SCREEN;
	    	   	break;
	       case Configuration.SCREENLAYOUT_SIZE_LARGE:
	    	   	scrType = HELP_TEXT_NORMAL_SCREEN;	    	      
	    	   	break;
	       case Configuration.SCREENLAYOUT_SIZE_XLARGE:
	    	   	break;
	   }
		// Only a normal-size screen at density 1.5 or 2.0 starts at 0.7; every other case keeps
		// the 1.0 factor. The floats are compared exactly.
		if((scrType == HELP_TEXT_EXTRA_LARGE_SCREEN)&&
		((scale == 1.5f)||(scale == 2.0f))){
			fDeltaSize = 0.7F;
	   	}
	 	
	 	mWidth=dm.widthPixels;
	 	mHeight=dm.heightPixels;
	 	
		DisplayAboutText();

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case INCREASE_TEXT_SIZE:
			fDeltaSize = fDeltaSize + 0.05f;
			DisplayAboutText();
	        break;
		case DECREASE_TEXT_SIZE:
			// Clamped so repeated decreases stop at 0.1 and the text never shrinks to zero.
			fDeltaSize = Math.max(0.1f, fDeltaSize - 0.05f);
			DisplayAboutText();
	        break;
		
		}
		return true;
	}
}
