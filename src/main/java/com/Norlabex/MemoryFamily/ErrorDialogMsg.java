/*
 * Shows an error title and body, taken from the launching intent's extras, in a portrait window
 * with no title bar. Its OK button closes it.
 */
package com.Norlabex.MemoryFamily;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class ErrorDialogMsg extends Activity implements View.OnClickListener{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    //Prevent from rotating
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      
	    // GET STRING from Intent
	    String strTitle = getIntent().getStringExtra(Game.GAME_DIALOG_ERR_TITLE);
	    String strBody = getIntent().getStringExtra(Game.GAME_DIALOG_ERR_BODY);

	    //Setup window
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // requestWindowFeature on the line above must come before setContentView, which follows,
	    // or Android rejects the request.
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, 
	        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);        
	    setContentView(R.layout.error_dialog_msg);
        
        
        // Button OK
	    final View BtnOK = findViewById(R.id.btnOK);
	    BtnOK.setOnClickListener(this);

 	    TextView txtTitle = findViewById(R.id.txtErrorTitle);
 	    TextView txtBody = findViewById(R.id.txtErrorBody);
         
         // A missing extra gives null, which leaves the text view empty.
         txtTitle.setText(strTitle);
         txtBody.setText(strBody);
  }

	@Override
	public void onClick(View v) {

	  //Create and return the intent
	  Intent intent = new Intent();	 
	  switch (v.getId()) {
	
	      // More buttons go here (if any) ...
	
	      case R.id.btnOK:
	  	    // Returns RESULT_OK with an empty intent to a caller that started this for a result,
	  	    // then closes.
	  	    setResult(RESULT_OK, intent);
	  	    finish();
	         break;
	  }
	}	
}
