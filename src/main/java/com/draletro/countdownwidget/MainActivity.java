/*
 * Launcher activity. onCreate stores itself in mainApp.mainActivity, fixes the ad placement id,
 * creates the load listener and runs AppHelper.initialize before wiring the one button. Code that
 * reads mainApp.mainActivity depends on this screen having been created first.
 */
package com.draletro.countdownwidget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.ui.AdLoadListener;

import base.BaseActivity;

import util.AppHelper;

/**
 * Launcher screen: starts the ads SDK and opens the list of placed widgets.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    public String placementId;
    public AdLoadListener adLoadListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The setting screens load ads through this activity
        mainApp.mainActivity = this;
        placementId = "Interstitial_Android";
        adLoadListener = new AdLoadListener(this);
        AppHelper.initialize(this);

        findViewById(R.id.btnWidgetList).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the widget list button is handled; other views ignore the click.
        if (view.getId() == R.id.btnWidgetList) {
            startActivity(new Intent(this, WidgetListActivity.class));
        }
    }
}
