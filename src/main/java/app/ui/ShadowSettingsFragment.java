/*
 * Edits a text widget's shadow: an on/off toggle, X and Y offsets from 0 to 100, and a colour.
 * `onCreate` loads the `WidgetSettings` row named by the "_id" argument. `onCreateView` copies its
 * values into the fields and the views. Each change writes one column through
 * `WidgetSettings.update` and then calls `refreshPreview` on the host. The attached activity must
 * therefore be a `TextWidgetConfigureActivity`, or those casts fail. The offset arrows save on
 * every step. The seek bars only track the value while dragging and save it when the finger lifts.
 */
package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.draletro.countdownwidget.R;
import com.draletro.countdownwidget.TextWidgetConfigureActivity;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import model.WidgetSettings;
import util.AppHelper;

public class ShadowSettingsFragment extends Fragment  implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{

	/**
	 * Row id of the settings being edited; it stays -1 until `onCreate` reads the arguments.
	 */
	public int itemId = -1;
	/**
	 * The defaults below are overwritten from the stored settings in `onCreateView`.
	 */
	public int shadowColor = Color.WHITE;
	public int shadowY = 10;
	public int shadowX = 10;
	
	public ImageView shadowColorPreview;
	
	public CardView shadowColorCard;
	public CardView shadowEnableCard;

	public SeekBar shadowXSeekBar;
    public SeekBar shadowYSeekBar;

    public TextView shadowEnableText;
    
    public TextView shadowXText;
	public TextView shadowYText;


	public CardView adCard;
	
	public WidgetConfigCallback host;
	public WidgetSettings settings;

	@Override
	public final void onAttach(Context activity) {
		super.onAttach(activity);
		// `host` stays null if the activity does not implement `WidgetConfigCallback`.
		if (activity instanceof WidgetConfigCallback) host = (WidgetConfigCallback) activity;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// `getArguments()` must be set before `onCreate`, or this line throws.
		itemId = getArguments().getInt("_id", -1);
		int widgetId = getArguments().getInt("widgetId", -1);
		settings = WidgetSettings.reload(requireActivity(), itemId);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v2 = inflater.inflate(R.layout.shadow_setting_fragment, container, false);
		
		((ImageView) v2.findViewById(R.id.imgShadowYDecrease)).setOnClickListener(this);
		((ImageView) v2.findViewById(R.id.imgShadowYIncrease)).setOnClickListener(this);
		((ImageView) v2.findViewById(R.id.imgShadowXDecrease)).setOnClickListener(this);
		((ImageView) v2.findViewById(R.id.imgShadowXIncrease)).setOnClickListener(this);
		
		adCard=v2.findViewById(R.id.viewShowAd);
		adCard.setOnClickListener(this);

		shadowEnableText = v2.findViewById(R.id.txtEnableShadow);
		shadowEnableCard = v2.findViewById(R.id.viewIsShadowEnable);
		
		shadowXSeekBar = v2.findViewById(R.id.seekbarShadowX);
		shadowYSeekBar = v2.findViewById(R.id.seekbarShadowY);
		
		shadowEnableText.setText("NO");
		
		shadowColorCard = v2.findViewById(R.id.viewShadowColor);
		shadowColorPreview = v2.findViewById(R.id.imgShadowColorPreview);
		
		shadowColorPreview.setOnClickListener(this);
        shadowEnableCard.setOnClickListener(this);

        // A maximum of 100 matches the upper bound used by the increase arrows.
        shadowXSeekBar.setMax(100);
		// Replaced at once by the stored offset further down.
		shadowXSeekBar.setProgress(5);
		shadowXSeekBar.setOnSeekBarChangeListener(this);

        shadowYSeekBar.setMax(100);
		shadowYSeekBar.setProgress(5);
		shadowYSeekBar.setOnSeekBarChangeListener(this);

		shadowColorCard.setOnClickListener(this);
		
		shadowXText = v2.findViewById(R.id.txtShadowX);
	    shadowYText = v2.findViewById(R.id.txtShadowY);
		
	    WidgetSettings s = settings;
		// Only a stored 1 counts as on; any other value shows "NO".
		if (s.isShadowEnable == 1) {
            shadowEnableText.setText("YES");
        } else {
            shadowEnableText.setText("NO");
        }
		
		// A programmatic `setProgress` reaches `onProgressChanged` with `fromUser` false, so it
		// does not save anything.
		shadowXSeekBar.setProgress(s.shadowX);
        shadowX = s.shadowX;
        shadowXText.setText("" + s.shadowX);
		
		shadowYSeekBar.setProgress(s.shadowY);
        shadowY = s.shadowY;
        shadowYText.setText("" + s.shadowY);
		
		AppHelper.setColorPreview(shadowColorPreview, s.shadowColor);
        shadowColor = Integer.valueOf(s.shadowColor);
	
		
		// Premium users never see the ad card.
		if(AppHelper.isPro()){
			adCard.setVisibility(View.GONE);
		}
		
		return v2;
	}

	@Override
	public final void onClick(View v)
	{

		ContentValues values = new ContentValues();
		switch(v.getId())
		{
			case R.id.viewShowAd:
				AppHelper.openStorePage(requireActivity(),"com.draletro.simplephotowidget");
				break;
			case R.id.viewIsShadowEnable:
				values.clear();
			// The label text holds the toggle state, so it must stay exactly "YES" or "NO" for
			// this check to flip correctly.
			if(shadowEnableText.getText().toString().equalsIgnoreCase("YES"))
			{
				shadowEnableText.setText("NO");
				values.put("isShadowEnable", 0);
				 
					 WidgetSettings.update(values, settings.id, requireActivity());
				 
			}
				 else
			{
				shadowEnableText.setText("YES");
				values.put("isShadowEnable", 1);
				 
					 WidgetSettings.update(values, settings.id, requireActivity());
				 
			}
			 
			((TextWidgetConfigureActivity)host).refreshPreview();
				break;

            case R.id.viewShadowColor:
			case R.id.imgShadowColorPreview:
			{

				// This fragment only opens the picker with dialog id 3, starting at the current
				// `shadowColor`; it does not receive the chosen colour.
				ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
				builder.setDialogId(3);
				builder.setShowAlphaSlider(true);
				builder.setAllowCustom(true);
				builder.setColor(shadowColor);
				FragmentActivity activity = requireActivity();
				builder.create().show(activity.getSupportFragmentManager(), "color-picker-dialog");
			}

			break;

            // Each arrow step keeps the offset within 0–100. It then updates the field, the seek
            // bar, the stored column, the label and the preview, in that order. For example,
            // pressing decrease at 0 does nothing.
            case R.id.imgShadowYDecrease:if(shadowY > 0)
			{
				shadowY--;
				shadowYSeekBar.setProgress(shadowY);
					 
					 values.clear();
					 values.put("shadowY", shadowY);
					 WidgetSettings.update(values,  itemId, requireActivity());
					 shadowYText.setText("" + shadowY);
					 ((TextWidgetConfigureActivity)host).refreshPreview();
				 
			}
			break;
            case R.id.imgShadowYIncrease:if(shadowY < 100)
			{
				shadowY++;
				  
				shadowYSeekBar.setProgress(shadowY);
					 
					 values.clear();
					 values.put("shadowY", shadowY);
					 WidgetSettings.update(values, itemId, requireActivity());
					 shadowYText.setText("" + shadowY);
					 ((TextWidgetConfigureActivity)host).refreshPreview();
				 
			}
			break;
            case R.id.imgShadowXDecrease:
			if(shadowX > 0)
			{
				shadowX--;
				shadowXSeekBar.setProgress(shadowX);
				 values.clear();
				 values.put("shadowX", shadowX);
				 WidgetSettings.update(values, itemId, requireActivity());
				 shadowXText.setText("" + shadowX);
				 ((TextWidgetConfigureActivity)host).refreshPreview();
				 
			}
			break;
            case R.id.imgShadowXIncrease:
			if(shadowX < 100)
			{
				shadowX++;
				shadowXSeekBar.setProgress(shadowX);
				 values.clear();
				 values.put("shadowX", shadowX);
				 WidgetSettings.update(values,itemId, requireActivity());
				 shadowXText.setText("" + shadowX);
				 ((TextWidgetConfigureActivity)host).refreshPreview();
				 
			}
			break;
		}
	}

	@Override
	public final void onProgressChanged(SeekBar p1, int progress, boolean p3)
	{
		// `p3` is `fromUser`: only drags update the fields, and the label and store wait for
		// `onStopTrackingTouch`.
		if(p3)
		{
			switch(p1.getId())
			{
				case R.id.seekbarShadowX:shadowX = progress;
					break;
				case R.id.seekbarShadowY:shadowY = progress;
					break;
					
			}

		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar p1)
	{
	}

	@Override
	public final void onStopTrackingTouch(SeekBar p1)
	{
		// Saves the value reached by the drag and shows it. The preview refresh after the switch
		// runs for every seek bar.
		ContentValues values = new ContentValues();

		switch(p1.getId())
		{
			case R.id.seekbarShadowX:
				values.clear();
				values.put("shadowX", shadowX);
				 WidgetSettings.update(values,itemId, requireActivity());
				 shadowXText.setText("" + shadowX);
				break;
			case R.id.seekbarShadowY:
				values.clear();
				values.put("shadowY", shadowY);
				 WidgetSettings.update(values,itemId, requireActivity());
				 shadowYText.setText("" + shadowY);
				break;
		}
		((TextWidgetConfigureActivity)host).refreshPreview();
	}

}
