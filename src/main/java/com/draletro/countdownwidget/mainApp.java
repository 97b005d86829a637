/*
 * Opens the default SharedPreferences into the static prefs field read by the purchase code, then
 * runs AppInitializer. Application.onCreate runs before any activity is created.
 */
package com.draletro.countdownwidget;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.ui.AppInitializer;

public class mainApp extends Application {
  	  
    	public static MainActivity mainActivity;
    	
		public static SharedPreferences prefs;
	    	
	    	public mainApp(){
	    		
	    	}
	    	
	    	@Override
	    	public final void onCreate(){
	    		super.onCreate();
	    		
	    		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    		AppInitializer.initialize(this.getApplicationContext());
	    		
	    	}
	    	
}
