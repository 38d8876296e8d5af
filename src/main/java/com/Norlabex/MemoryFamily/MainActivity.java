package com.Norlabex.MemoryFamily;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
* 
* the main menu of the game, opened by the splash screen.
* 
* there is the following menu options.
* start a new game (choose the board size)
* the Game gallery menu
* the preferences (settings)
* about the game
*/

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.main);

        findViewById(R.id.btnNewGame).setOnClickListener(this);
        findViewById(R.id.btnMyGallery).setOnClickListener(this);
        findViewById(R.id.btnSettings).setOnClickListener(this);
        findViewById(R.id.btnAbout).setOnClickListener(this);
    }

	/**
	 * check which menu option was selected and activate the new screen (internal activity);
	 * the menu stays, so Back returns to it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNewGame:
			startActivity(new Intent(this, ChooseBoardSize.class));
			break;
		case R.id.btnMyGallery:
			startActivity(new Intent(this, MyGallery.class));
			break;
		case R.id.btnSettings:
			startActivity(new Intent(this, Settings.class));
			break;
		case R.id.btnAbout:
			startActivity(new Intent(this, About.class));
			break;
		}//end of switch (v.getId()) 
	}

}//end of class MainActivity
