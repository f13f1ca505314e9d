/*
 * Forwards searched or shared text to MainActivity, passing "dict" as initTab and the text under
 * "text", then finishes so this activity leaves no screen of its own.
 */
package com.raltevio.checkkorean.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BridgeDictActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String sAction = "";
		String sText = "";		
		
		Intent i = getIntent();

		// SEARCH text comes from the "body" extra and SEND text from EXTRA_TEXT; any other action
		// forwards an empty string.
		sAction = i.getAction();
		if (Intent.ACTION_SEARCH.equals(sAction)) {
			sText = i.getStringExtra("body");			
		} else if (Intent.ACTION_SEND.equals(sAction)) {
			sText = i.getStringExtra(Intent.EXTRA_TEXT);			
		}
		
		Intent checkIntent = new Intent();
		checkIntent.setClass(getApplicationContext(), MainActivity.class);
		checkIntent.putExtra("initTab", "dict");
		checkIntent.putExtra("text", sText);
		startActivity(checkIntent);
		finish();
	}
}
