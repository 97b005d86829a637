/*
 * Configuration screen for a newly placed or existing countdown text widget. It reads the widget
 * id from the launching intent, then loads that widget's stored settings row or inserts a default
 * row through the content provider. The row id is handed to a tabbed pager of setting pages. Color
 * choices are written straight to the row, after which refreshPreview reloads it and redraws the
 * preview; a Timer started in onResume and cancelled in onPause drives periodic redraws. Tapping
 * the add button stores the typed text, updates the widget and returns RESULT_OK; otherwise
 * onDestroy deletes the row it inserted. Billing purchase results set a shared proAllowed flag.
 */
package com.draletro.countdownwidget;

import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.ui.BillingListener;
import app.ui.ClockTickTask;
import app.ui.DialogChoiceListener;
import app.ui.PreviewRunnable;
import app.ui.ShadowSettingsFragment;
import app.ui.TextSettingFragment;
import app.ui.WidgetConfigCallback;
import app.ui.WidgetPagerAdapter;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.material.tabs.TabLayout;
import com.draletro.countdownwidget.data.WidgetContentProvider;

import model.WidgetSettings;

import base.BaseActivity;
import androidx.appcompat.app.AlertDialog;

import compat.StatusBarHelper;
import util.AppHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import billing.BillingClientWrapper;
import billing.PurchaseRequest;

import tabs.TabSelectedListener;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import colorpicker.DialogClickHandler;

import datetime.DateTimeFormatException;
import datetime.DateTimePickerDialog;

public class TextWidgetConfigureActivity extends BaseActivity
	implements WidgetConfigCallback, View.OnClickListener, ColorPickerDialogListener
{
	/**
	 * Countdown string rebuilt from settings.createdOn and the current time in onCreate and again
	 * on every refreshPreview.
	 */
	public String countdownText = "";
	public TextView previewLabel;
	public EditText edit0;
	public ImageView preview;
	public ViewPager pager;
	/**
	 * Scratch ContentValues reused for single-column updates; every writer clears it first so
	 * columns from an earlier update are not written again.
	 */
	public ContentValues values;
	/**
	 * In-memory copy of this widget's row; its id is the provider key for every update, reload and
	 * delete, and refreshPreview replaces the object with a fresh reload.
	 */
	public WidgetSettings settings;
    public TabLayout tabLayout;
    /**
     * True when the row must survive: set at once for a row that already existed and on confirm
     * for a new one; onDestroy deletes the row while this is still false.
     */
    public boolean saved = false;
	public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * A new Timer is made in each onResume and cancelled in onPause.
	 */
	public Timer refreshTimer;

    // Variable to hold a reference to our Billing client.
    public BillingClientWrapper billingClient = null;
    public List<SkuDetails> purchases = null;
	
	@Override
	public final void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		// Set the result to CANCELED. This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);

        // setStatusBarColor exists from API 21 and only takes effect when the window draws system
        // bar backgrounds, so the flag is added before the color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            StatusBarHelper.clearTranslucentStatus(window);
        }

		setContentView(R.layout.text_widget_configure);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        values = new ContentValues(); 
    	 	
    	 	edit0 = (EditText)findViewById(R.id.txtWidgetText);
    	 	edit0.setVisibility(View.VISIBLE);
    	 	previewLabel = findViewById(R.id.txtSelectedDateTime);
    	 	findViewById(R.id.imgDateTimePicker).setOnClickListener(this);
    	 	preview = findViewById(R.id.imgTextWidgetPreview);

            pager = findViewById(R.id.pager);

            tabLayout = findViewById(R.id.tab_layout);
            // Pager swipes move the tab indicator, and tab taps are passed to TabSelectedListener.
            pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.setOnTabSelectedListener(new TabSelectedListener(this, 1));

    	 	findViewById(R.id.add_button).setOnClickListener(this);
		
	    	// Find the widget id from the intent. 
	    	Intent intent = getIntent();
	    	Bundle extras = intent.getExtras();
	    	if (extras != null) {
	    		appWidgetId = extras.getInt( 
	        			AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	    	}
        
        // If this activity was started with an intent without an app widget ID, finish.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Finishing here happens before any row is inserted, so an invalid id leaves nothing
            // in the provider.
            finish();
            return;
        }

        // A null result is treated as no stored row for this widget id and selects the default-row
        // branch below.
        settings = WidgetSettings.load(this, appWidgetId);
        WidgetPagerAdapter adapter;
        if(settings != null){
        	// The last argument is true only when frame1Enabled is 0; the event time and now are
        	// both in milliseconds.
        	countdownText = AppHelper.formatCountdown(settings.createdOn, System.currentTimeMillis(),
                    settings.frame1Enabled == 0);
        	adapter = new WidgetPagerAdapter(getSupportFragmentManager(), settings.id, settings.widgetId);
            // The adapter must be set before setupWithViewPager, which builds the tabs from the
            // adapter's pages.
            pager.setAdapter(adapter);
            pager.setCurrentItem(0, false);
            tabLayout.setupWithViewPager(pager);
        	// A row that already exists belongs to a placed widget, so marking it saved keeps
        	// onDestroy from deleting it if the user backs out.
        	saved = true;
        	// Shows the event time as day, short month name, four-digit year and 24-hour time in
        	// the default locale.
        	previewLabel.setText((new SimpleDateFormat("dd-MMM-yyyy HH:mm")).format(settings.createdOn));
        }
        else
        {
        	// Default settings for a newly placed widget
        	WidgetSettings newSettings = new WidgetSettings();
        	newSettings.imagePath = "";
        	newSettings.widgetId = appWidgetId;
        	newSettings.imageName = "";
        	newSettings.frame1Enabled = 1;
        	newSettings.frame1Color = -16777216;
        	newSettings.frame1Radious = 0;
        	// The default event is 90,000,000 ms after now, which is 25 hours, so a new countdown
        	// starts just over a day away.
        	newSettings.createdOn = System.currentTimeMillis() + 90000000L;
        	newSettings.frame1Width = 0;
        	newSettings.description = "";
        	newSettings.albumName = "";
        	newSettings.flag = "new";
        	newSettings.frame2Enabled = 0;
        	newSettings.frame2Color = -1;
        	newSettings.frame2Radious = 0;
        	newSettings.frame2Width = 10;
        	newSettings.frame3Enabled = 0;
        	newSettings.frame3Color = -12303292;
        	newSettings.frame3Radious = 0;
        	newSettings.frame3Width = 5;
        	newSettings.textSize = 18;
        	newSettings.shadowColor = -7829368;
        	newSettings.textItself = "Event Name";
        	newSettings.isNoAction = 0;
        	newSettings.isBold = 0;
        	newSettings.isBackTransparent = 1;
        	newSettings.gravity = 0;
        	newSettings.fontIndex = 0;
        	newSettings.textColor = -16777216;
        	newSettings.backColor = -1;
        	newSettings.alignment = 0;
        	newSettings.shadowRadious = 1;
        	newSettings.shadowX = 5;
        	newSettings.shadowY = 5;
        	newSettings.isShadowEnable = 0;
        	newSettings.tapAction = "widgetSetting";

        	// Keys here are the provider's column names and differ from some field names:
        	// tapAction is stored as actionOnClick and textSize as textsize. isStrokeEnable and
        	// strokeColor are not assigned above, so they carry whatever a new WidgetSettings
        	// holds.
        	ContentValues newValues = new ContentValues();
        	newValues.put("createdon", newSettings.createdOn);
        	newValues.put("description", newSettings.description);
        	newValues.put("flag", newSettings.flag);
        	newValues.put("albumName", newSettings.albumName);
        	newValues.put("widgetId", newSettings.widgetId);
        	newValues.put("frame1Radious", newSettings.frame1Radious);
        	newValues.put("frame1Color", newSettings.frame1Color);
        	newValues.put("frame1Enabled", newSettings.frame1Enabled);
        	newValues.put("frame2Radious", newSettings.frame2Radious);
        	newValues.put("frame2Color", newSettings.frame2Color);
        	newValues.put("frame2Enabled", newSettings.frame2Enabled);
        	newValues.put("frame3Radious", newSettings.frame3Radious);
        	newValues.put("frame3Color", newSettings.frame3Color);
        	newValues.put("frame3Enabled", newSettings.frame3Enabled);
        	newValues.put("frame1Width", newSettings.frame1Width);
        	newValues.put("frame2Width", newSettings.frame2Width);
        	newValues.put("frame3Width", newSettings.frame3Width);
        	newValues.put("imageName", newSettings.imageName);
        	newValues.put("imagePath", newSettings.imagePath);
        	newValues.put("actionOnClick", newSettings.tapAction);
        	newValues.put("alignment", newSettings.alignment);
        	newValues.put("backColor", newSettings.backColor);
        	newValues.put("textColor", newSettings.textColor);
        	newValues.put("fontIndex", newSettings.fontIndex);
        	newValues.put("gravity", newSettings.gravity);
        	newValues.put("isBackTransparent", newSettings.isBackTransparent);
        	newValues.put("isBold", newSettings.isBold);
        	newValues.put("isNoAction", newSettings.isNoAction);
        	newValues.put("textItself", newSettings.textItself);
        	newValues.put("shadowColor", newSettings.shadowColor);
        	newValues.put("shadowRadious", newSettings.shadowRadious);
        	newValues.put("shadowX", newSettings.shadowX);
        	newValues.put("shadowY", newSettings.shadowY);
        	newValues.put("textsize", newSettings.textSize);
        	newValues.put("isShadowEnable", newSettings.isShadowEnable);
        	newValues.put("isStrokeEnable", newSettings.isStrokeEnable);
        	newValues.put("strokeColor", newSettings.strokeColor);
        	// insert returns the new row's URI; parseId takes its trailing numeric id, narrowed to
        	// int, which becomes the key for all later updates, reloads and the onDestroy delete.
        	newSettings.id = (int)ContentUris.parseId(getContentResolver().insert(WidgetContentProvider.CONTENT_URI, newValues));
        	// saved stays false here, so leaving without confirming removes this freshly inserted
        	// row.
        	settings = newSettings;

        	adapter = new WidgetPagerAdapter(getSupportFragmentManager(), settings.id, settings.widgetId);
        	pager.setAdapter(adapter);
            pager.setCurrentItem(0, false);
            tabLayout.setupWithViewPager(pager);
        	
        	countdownText = AppHelper.formatCountdown(settings.createdOn, System.currentTimeMillis(),
                    settings.frame1Enabled == 0);

        	previewLabel.setText((new SimpleDateFormat("dd-MMM-yyyy HH:mm")).format(settings.createdOn));
        }

        edit0.setText(settings.textItself);
        
        // refreshPreview reloads by settings.id, so it relies on the id being set in either branch
        // above.
        refreshPreview();

        AppHelper.initialize(this);

        if (purchaseListener == null) {
            throw new IllegalArgumentException(
                    "Please provide a valid listener for purchases updates.");
        }
        // Create a new BillingClient.
        if (purchaseListener != null) {
            billingClient = new BillingClientWrapper(this, purchaseListener);
        } else {
            billingClient = new BillingClientWrapper(this);
        }

        // Start the billing connection.
        billingClient.connect(new BillingListener(this));

	}

    /**
     * commit writes the proAllowed flag synchronously through the static mainApp.prefs, so the
     * flag is stored before the dialog appears and stays set however the dialog is closed. Restart
     * is handled by DialogClickHandler with code 2; Ok only closes the dialog.
     */
    public static void showUnlockedDialog(final TextWidgetConfigureActivity mainActivity){
        mainApp.prefs.edit().putBoolean("proAllowed", true).commit();
        AlertDialog.Builder ab = new AlertDialog.Builder(mainActivity);
        ab.setTitle("Thank you for the purchase");
        ab.setMessage("App unlocked successfully, Please restart the app.");
        ab.setIcon(R.mipmap.ic_launcher);
        ab.setPositiveButton("Restart", new DialogClickHandler(2, mainActivity));
        ab.setNegativeButton("Ok", null);
        ab.create().show();
    }

    /**
     * Initialized with the instance, so it already exists when onCreate passes it to
     * BillingClientWrapper.
     */
    public final BillingListener purchaseListener = new BillingListener(this);

    /**
     * Maps a purchase state to the stored proAllowed flag: PURCHASED sets it true, while PENDING
     * and UNSPECIFIED_STATE set it false. An unacknowledged purchase is acknowledged with its
     * token through mainActivity.billingClient, which onCreate must have created first.
     */
    public static void handlePurchase(final TextWidgetConfigureActivity mainActivity, Purchase purchase) {
        switch (purchase.getPurchaseState()) {
            case Purchase.PurchaseState.PURCHASED:
                mainApp.prefs.edit().putBoolean("proAllowed", true).commit();
                // The flag is set before acknowledgement is sent, so access does not wait for the
                // acknowledge response.
                if (!purchase.isAcknowledged()) {
                    String purchaseToken = purchase.getPurchaseToken();
                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    PurchaseRequest request = new PurchaseRequest(1);
                    request.purchaseToken = purchaseToken;
                    BillingListener acknowledgePurchaseResponseListener =
                            new BillingListener(mainActivity);
                    mainActivity.billingClient.acknowledgePurchase(
                            request, acknowledgePurchaseResponseListener);
                }
                break;
            case Purchase.PurchaseState.UNSPECIFIED_STATE:
                mainApp.prefs.edit().putBoolean("proAllowed", false).commit();
                break;
            case Purchase.PurchaseState.PENDING:
                mainApp.prefs.edit().putBoolean("proAllowed", false).commit();
                break;
        }
    }

	/**
	 * Reloads the row by id instead of trusting the in-memory object, because color choices and
	 * other writers update the provider directly. Drawing is posted to the preview view, so it
	 * runs on the UI thread after any pending layout.
	 */
	public final void refreshPreview()
	{
		this.settings = WidgetSettings.reload(this, settings.id);
    	this.countdownText = AppHelper.formatCountdown(settings.createdOn, System.currentTimeMillis(),
                settings.frame1Enabled == 0);
		preview.post(new PreviewRunnable(PreviewRunnable.DRAW, this));
	}
    /**
     * Builds a title-less dialog from buy_dialog; unlock, tip and close each get a
     * DialogChoiceListener with the dialog and choice codes 0, 1 and 2. Unlock and tip are
     * underlined by OR-ing the underline flag into their existing paint flags.
     */
    public final void showBuyDialog(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Window features must be requested before the dialog's content is set, so this comes
        // before setView and show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = mInflater.inflate( R.layout.buy_dialog, null);
        TextView txtClose = (TextView)v.findViewById(R.id.txtClose);
        TextView txtUnlock = (TextView)v.findViewById(R.id.txtUnlock);
        txtUnlock.setPaintFlags(txtUnlock.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        txtUnlock.setOnClickListener(new DialogChoiceListener(this, dialog, 0));
        TextView txtTip = (TextView)v.findViewById(R.id.txtTip);
        txtTip.setPaintFlags(txtTip.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        txtTip.setOnClickListener(new DialogChoiceListener(this, dialog, 1));
        txtClose.setOnClickListener(new DialogChoiceListener(this, dialog, 2));
        dialog.setView(v);
        dialog.show();
    }

    @Override
    public final void onResume() {
    	super.onResume();
    	
    	// A cancelled Timer cannot be rescheduled, so each resume makes a new one; the first tick
    	// runs at once because the delay is 0.
    	refreshTimer = new Timer();
    	refreshTimer.scheduleAtFixedRate(new ClockTickTask(this), 0, 20000);  //refresh at 20 sec
    }
    
    @Override
    public final void onPause() {
    	super.onPause();
    	// Stops the ticks while the screen is not in the foreground.
    	refreshTimer.cancel();
    }
    
    @Override
	public final void onStop(){
		super.onStop();
	}
	
	@Override
	public final void onDestroy(){
		// Remove the row inserted for a widget that was never added
		if(!this.saved && settings != null && !isChangingConfigurations()){
			// The row is deleted by its _id. Configuration changes are excluded because the
			// recreated activity finds the row again by widget id and treats it as saved.
			this.getContentResolver().delete(WidgetContentProvider.CONTENT_URI, "_id=" + settings.id , null);
		}
		super.onDestroy();
	}

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
    	super.onPrepareOptionsMenu(menu);
        return true;
    }

	/**
	 * Returns true for the four handled items and false otherwise, leaving unknown items to
	 * default handling.
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
	        case R.id.action_moreapps:
	            AppHelper.showMoreApps(this);
	            return true;
	        case R.id.action_rateus:
	            AppHelper.rateUs(this, this.getPackageName());
	            return true;
	        case R.id.action_license:
	            AppHelper.showLicense(this);
	            return true;
	        case R.id.action_about:
	            AppHelper.showAbout(this);
	            return true;
	        default:
	            return false;
        }
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		
		// Confirm path: only the typed text is written here, since color choices were already
		// stored by onColorSelected.
		if( id == R.id.add_button){

            final Context context = TextWidgetConfigureActivity.this;

            values.clear();
            values.put("textItself", edit0.getText().toString());
            WidgetSettings.update(values, settings.id, this);

            // Push widget update to surface
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            // Called after the row update, so the new text is already stored when the widget is
            // drawn.
            TextWidget.updateAppWidget(context, appWidgetManager, appWidgetId);

            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // saved must be true before finish so onDestroy keeps the row, and RESULT_OK with the
            // same id tells the host to keep the widget.
            saved = true;
            setResult(RESULT_OK, resultValue);
            finish();
		}
        else if (id == R.id.imgDateTimePicker) {
            FragmentManager fm = getSupportFragmentManager();
            final DateTimePickerDialog dateTimeDialog = new DateTimePickerDialog();
            Bundle arg = new Bundle();
            arg.putString("LABEL","Choose event date time");
            arg.putString("POSITIVE_BUTTON","OK");
            arg.putString("NEGATIVE_BUTTON","Cancel");
            dateTimeDialog.setArguments(arg);
            dateTimeDialog.mode = 1;
            dateTimeDialog.showDate = true;
            // GregorianCalendar months are zero-based, so 0 is the first month and 11 the last;
            // these two days bound the picker's range.
            Calendar c = new GregorianCalendar(1985,0,1);
            dateTimeDialog.minDate.setTime(c.getTime());
            c = new GregorianCalendar(2035,11,31);
            dateTimeDialog.maxDate.setTime(c.getTime());
            // The default selection is two 86,400,000 ms days ahead: the int sum 172,800,000 fits
            // in an int before it is added to the long time.
            Date date = new Date(System.currentTimeMillis() + 86400000 + 86400000);
            dateTimeDialog.defaultDate.setTime(date);
            try {
                dateTimeDialog.setDayMonthFormat(new SimpleDateFormat("dd MMMM", Locale.getDefault()));
            } catch (DateTimeFormatException e) {
                // Keep the dialog's own format
            }
            // The dialog's result is delivered to a BillingListener bound to this activity.
            dateTimeDialog.listener = new BillingListener(this);
            dateTimeDialog.show(fm, "dialog_time");

        }
	}

	@Override
	public final void onColorSelected(int type, int color) {
		FragmentManager fm = getSupportFragmentManager();
		// getFragments lists only fragments currently attached to this manager; pages not attached
		// are not touched here.
		List<Fragment> fragments = fm.getFragments();
		
		switch(type){
		case 1: //Text color
			values.clear();
			values.put("textColor",  color);
			WidgetSettings.update(values, settings.id, this);
			
			for (Fragment f : fragments) {
			       if (f instanceof TextSettingFragment) {
			            TextSettingFragment fragment = (TextSettingFragment) f;
			            AppHelper.setColorPreview(fragment.textColorPreview, color);
			            fragment.textColor = color;
			       }
			}
			

			break;
		case 2: //Back color
			values.clear();
			values.put("backColor",  color);
			WidgetSettings.update(values, settings.id, this);
			
			for (Fragment f : fragments) {
			       if (f instanceof TextSettingFragment) {
			            TextSettingFragment fragment = (TextSettingFragment) f;
			            AppHelper.setColorPreview(fragment.backColorPreview, color);
			            fragment.backColor = color;
			       }
			}
			
			
			break;

		case 3: //Shadow color
			values.clear();
			values.put("shadowColor",  color);
			WidgetSettings.update(values, settings.id, this);
			
			for (Fragment f : fragments) {
			       if (f instanceof ShadowSettingsFragment) {
			            ShadowSettingsFragment fragment = (ShadowSettingsFragment) f;
			            AppHelper.setColorPreview(fragment.shadowColorPreview, color);
			            fragment.shadowColor = color;
			       }
			}
			

			break;

		}
		// Runs for every type so the preview is redrawn from the stored row.
		refreshPreview();
		
	}

	@Override
	public final void onDialogDismissed(int dialogId) {
	}

}
