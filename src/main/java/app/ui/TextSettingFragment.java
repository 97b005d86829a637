/*
 * First page of the configure pager: a settings form whose controls each write one column of the
 * widget's settings row through WidgetSettings.update and then ask the host activity to redraw its
 * preview. onCreate loads the row from the _id argument, and onCreateView wires every card,
 * button, seek bar and spinner to this fragment or to helpers holding it, then restores the saved
 * values into them. One ContentValues instance is cleared and refilled before each write, so a
 * write carries only the column just changed. Transparency and tap action are gated by the pro
 * check and open the buy dialog otherwise.
 */
package app.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.countdownwidget.MainActivity;
import com.draletro.countdownwidget.R;
import com.draletro.countdownwidget.TextWidgetConfigureActivity;
import com.draletro.countdownwidget.mainApp;
import com.unity3d.ads.UnityAds;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import common.AppPickListener;
import common.FontArrayAdapter;
import util.AppHelper;
import widget.AppListAdapter;
import model.WidgetSettings;

import java.util.ArrayList;

/**
 * Fragment page for setting clock text properties (font, color, size, action, etc.).
 * Hosted by {@link WidgetPagerAdapter}.
 */
public class TextSettingFragment extends Fragment
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public Spinner styleSpinner;
    public Spinner fontSpinner;
    public TextView singleLineText;
    public TextView transparentText;
    public TextView textSizeText;

    public SeekBar textSizeSeekBar;
    public ImageView textColorPreview;
    public ImageView backColorPreview;
    public ImageView actionIcon;

    /**
     * Row loaded in onCreate and used to restore the controls; its id keys the transparency and
     * single-line writes, while text-size writes use rowId.
     */
    public WidgetSettings settings;

    /**
     * Set in onAttach only when the context implements WidgetConfigCallback; every refresh casts
     * it to TextWidgetConfigureActivity, so the hosting activity must be that class.
     */
    public WidgetConfigCallback host;

    public CardView transparentCard;
    public CardView singleLineCard;
    public CardView backColorCard;
    public CardView showAdCard;

    // Persistent ContentValues object — cleared & reused before each DB write
    public ContentValues values;

    /**
     * Local copies of the current colors, used as each picker's starting color; replaced by the
     * saved colors in onCreateView.
     */
    public int textColor = Color.BLACK;
    public int backColor = Color.WHITE;
    /**
     * -1 until onCreate reads the _id argument.
     */
    public int rowId = -1;
    /**
     * Kept in step with the seek bar and label; 18 applies only until the saved size is restored
     * in onCreateView.
     */
    public int textSize = 18;

    /**
     * Factory method to create a new TextSettingFragment with the given args.
     */
    public static TextSettingFragment newInstance(int pageIndex, int rowId, int widgetId) {
        // Ids travel in the arguments Bundle, which the framework keeps across recreation, so
        // onCreate reads them back instead of relying on constructor fields.
        TextSettingFragment fragment = new TextSettingFragment();
        Bundle args = new Bundle();
        args.putInt("pageindex", pageIndex);
        args.putInt("_id", rowId);
        args.putInt("widgetId", widgetId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onClick(View v) {
        // Dispatches on the clicked view id; cards and their preview images share cases, so either
        // one opens the same action.
        switch (v.getId()) {
            case R.id.viewIsTransparent:
                // The pro check comes first, so a non-pro click changes neither the label nor the
                // row.
                if (!AppHelper.isPro()) {
                    ((TextWidgetConfigureActivity) requireActivity()).showBuyDialog();
                    return;
                }
                values.clear();
                // The label holds the toggle state: YES writes isBackTransparent 0 and flips to
                // NO, anything else writes 1 and flips to YES.
                if (transparentText.getText().toString().equalsIgnoreCase("YES")) {
                    transparentText.setText("NO");
                    values.put("isBackTransparent", 0);
                    WidgetSettings.update(values, settings.id, requireActivity());
                } else {
                    transparentText.setText("YES");
                    values.put("isBackTransparent", 1);
                    WidgetSettings.update(values, settings.id, requireActivity());
                }
                ((TextWidgetConfigureActivity) host).refreshPreview();
                break;

            case R.id.viewIsSingleLine:
                values.clear();
                // Single line is stored inverted: label YES means frame1Enabled 0, so switching to
                // NO writes 1; onCreateView restores with the same mapping.
                if (singleLineText.getText().toString().equalsIgnoreCase("YES")) {
                    singleLineText.setText("NO");
                    values.put("frame1Enabled", 1);
                    WidgetSettings.update(values, settings.id, requireActivity());
                } else {
                    singleLineText.setText("YES");
                    values.put("frame1Enabled", 0);
                    WidgetSettings.update(values, settings.id, requireActivity());
                }
                ((TextWidgetConfigureActivity) host).refreshPreview();
                break;

            case R.id.imgTextSizeIncrease:
                // The upper bound matches the seek bar max of 100: at 99 a click stores 100, and
                // at 100 it does nothing.
                if (textSize < 100) {
                    textSize++;
                    textSizeSeekBar.setProgress(textSize);
                    if (textSize == 0) {
                        textSize = 1;
                        textSizeSeekBar.setProgress(1);
                    }
                    values.clear();
                    values.put("textsize", textSize);
                    WidgetSettings.update(values, rowId, requireActivity());
                    textSizeText.setText("" + textSize);
                    ((TextWidgetConfigureActivity) host).refreshPreview();
                }
                break;

            case R.id.imgTextSizeDecrease:
                // From 1, decrementing gives 0, which is lifted back to 1 and saved, so this
                // button never stores a size below 1.
                if (textSize > 0) {
                    textSize--;
                    textSizeSeekBar.setProgress(textSize);
                    if (textSize == 0) {
                        textSize = 1;
                        textSizeSeekBar.setProgress(1);
                    }
                    values.clear();
                    values.put("textsize", textSize);
                    // Text-size writes are keyed by rowId, the _id argument.
                    WidgetSettings.update(values, rowId, requireActivity());
                    textSizeText.setText("" + textSize);
                    ((TextWidgetConfigureActivity) host).refreshPreview();
                }
                break;

            case R.id.imgTextColorPreview:
            case R.id.viewTextColor: {
                // Open text color picker
                ColorPickerDialog.Builder cpb = ColorPickerDialog.newBuilder();
                // The two pickers differ only in dialog id (1 for text, 2 for background) and
                // starting color; both share one fragment-manager tag.
                cpb.setDialogId(1);
                cpb.setAllowPresets(true);
                cpb.setShowColorShades(true);
                cpb.setColor(textColor);
                cpb.create().show(requireActivity().getSupportFragmentManager(), "color-picker-dialog");
                break;
            }

            case R.id.imgBackColorPreview:
            case R.id.viewBackColor: {
                // Open background color picker
                ColorPickerDialog.Builder cpb = ColorPickerDialog.newBuilder();
                cpb.setDialogId(2);
                cpb.setAllowPresets(true);
                cpb.setShowColorShades(true);
                cpb.setColor(backColor);
                cpb.create().show(requireActivity().getSupportFragmentManager(), "color-picker-dialog");
                break;
            }

            case R.id.viewActionOnTap:
                if (!AppHelper.isPro()) {
                    ((TextWidgetConfigureActivity) requireActivity()).showBuyDialog();
                    return;
                }
                // App selection list dialog
                FragmentActivity activity = requireActivity();
                Dialog appPickerDialog = new Dialog(activity);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the full width
                // and is as tall as its content.
                appPickerDialog.getWindow().setLayout(-1, -2);
                appPickerDialog.setContentView(R.layout.app_selection_layout);
                appPickerDialog.setCanceledOnTouchOutside(true);
                appPickerDialog.setCancelable(true);
                appPickerDialog.show();

                RecyclerView recyclerView = (RecyclerView) appPickerDialog.findViewById(R.id.recycler_view);
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager lm = new LinearLayoutManager(activity);
                recyclerView.setLayoutManager(lm);
                ArrayList<String> appNames = new ArrayList<String>();
                // Lists launcher activities and adds each one's package name, so a package with
                // several launcher entries appears more than once.
                Intent intent = new Intent(Intent.ACTION_MAIN, (Uri) null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                PackageManager pm = activity.getPackageManager();
                for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
                    String pkgName = info.activityInfo.applicationInfo.packageName;
                    appNames.add(pkgName);
                }
                // Two pseudo-entries go to the front, so positions 0 and 1 are always noAction and
                // widgetSetting and real packages start at 2; onCreateView recognises the same two
                // strings when it restores the icon.
                appNames.add(0, "noAction");
                appNames.add(1, "widgetSetting");
                // AppPickListener gets this fragment, the same list the adapter shows, and the
                // dialog, so a tapped position can be matched to its entry.
                RecyclerView.Adapter adapter = new AppListAdapter(
                        appNames.size(), activity,
                        new AppPickListener(this, appNames, activity, appPickerDialog),
                        appNames);
                recyclerView.setAdapter(adapter);
                appPickerDialog.show();
                break;

            case R.id.viewShowAd:
                String url = "com.draletro.paidappssales";
                // Opens the store page for this fixed package id; only non-pro users can reach it,
                // because onCreateView hides the card for pro.
                AppHelper.openStorePage(requireActivity(), url);
                break;

            default:
                break;
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update textSize; setProgress calls from the buttons and the restore code
        // report fromUser false. The value stays in memory until the drag ends.
        if (fromUser && seekBar.getId() == R.id.seekbarTextSize) {
            textSize = progress;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Saving happens once per drag, at release, rather than on every progress step; a drag to
        // 0 is saved as 1.
        if (seekBar.getId() == R.id.seekbarTextSize) {
            if (textSize == 0) {
                textSize = 1;
                textSizeSeekBar.setProgress(1);
            }
            values.clear();
            values.put("textsize", textSize);
            WidgetSettings.update(values, rowId, requireActivity());
            textSizeText.setText("" + textSize);
        }
        ((TextWidgetConfigureActivity) host).refreshPreview();
    }


    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The attaching context becomes the host, through which every preview refresh after an
        // edit is requested.
        if ((context instanceof WidgetConfigCallback)) {
            host = (WidgetConfigCallback) context;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments must exist, which holds when the fragment comes from newInstance; a missing
        // _id gives -1.
        rowId = args.getInt("_id", -1);
        args.getInt("widgetId", -1);
        // Loaded before any view exists, so onCreateView can restore every control from it.
        settings = WidgetSettings.reload(requireActivity(), rowId);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.text_setting_fragment, container, false);
        // Created together with the view and reused by every click and seek-bar write.
        values = new ContentValues();

        actionIcon = (ImageView) root.findViewById(R.id.imgActionOnTap);
        actionIcon.setOnClickListener(this);
        CardView viewActionOnTap = (CardView) root.findViewById(R.id.viewActionOnTap);
        viewActionOnTap.setOnClickListener(this);

        ImageView decreaseTextSize = (ImageView) root.findViewById(R.id.imgTextSizeDecrease);
        decreaseTextSize.setOnClickListener(this);
        ImageView increaseTextSize = (ImageView) root.findViewById(R.id.imgTextSizeIncrease);
        increaseTextSize.setOnClickListener(this);

        showAdCard = (CardView) root.findViewById(R.id.viewShowAd);
        showAdCard.setOnClickListener(this);

        textSizeText = (TextView) root.findViewById(R.id.txtTextSize);

        backColorCard = (CardView) root.findViewById(R.id.viewBackColor);
        backColorPreview = (ImageView) root.findViewById(R.id.imgBackColorPreview);
        backColorCard.setOnClickListener(this);
        backColorPreview.setOnClickListener(this);

        CardView fontCard = (CardView) root.findViewById(R.id.viewFont);
        fontCard.setOnClickListener(this);
        fontSpinner = (Spinner) root.findViewById(R.id.spinnerFont);
        styleSpinner = (Spinner) root.findViewById(R.id.spinnerStyle);

        transparentText = (TextView) root.findViewById(R.id.txtTransparentBackground);
        transparentCard = (CardView) root.findViewById(R.id.viewIsTransparent);
        // Default labels, overwritten by the restore block further down.
        transparentText.setText("YES");

        singleLineText = (TextView) root.findViewById(R.id.txtSingleLine);
        singleLineCard = (CardView) root.findViewById(R.id.viewIsSingleLine);
        singleLineText.setText("YES");
        textSizeSeekBar = (SeekBar) root.findViewById(R.id.seekbarTextSize);

        CardView textColorCard1 = (CardView) root.findViewById(R.id.viewTextColor);
        textColorPreview = (ImageView) root.findViewById(R.id.imgTextColorPreview);
        textColorPreview.setOnClickListener(this);
        transparentCard.setOnClickListener(this);
        singleLineCard.setOnClickListener(this);

        // Max 100 matches the increase button's bound.
        textSizeSeekBar.setMax(100);
        textSizeSeekBar.setProgress(textSize);
        // The listener is attached before the saved size is applied; that later setProgress
        // reports fromUser false, so onProgressChanged ignores it.
        textSizeSeekBar.setOnSeekBarChangeListener(this);
        textSizeText.setText("" + textSize);
        CardView textColorCard2 = (CardView) root.findViewById(R.id.viewTextColor);
        textColorCard2.setOnClickListener(this);

        // ===== Font Spinner =====
        ArrayAdapter<String> fontAdapter;
        {
            // The same string array serves as both the display names and the font file names
            // passed to FontArrayAdapter.
            String[] fontFileNames = getResources().getStringArray(R.array.arrayFonts);
            fontAdapter = new FontArrayAdapter(
                    this,
                    requireActivity(),
                    getResources().getStringArray(R.array.arrayFonts),
                    fontFileNames
            );
            fontAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        fontSpinner.setAdapter(fontAdapter);
        // SettingSelectedListener mode 0 handles the font spinner, and mode 1 handles the style
        // spinner below.
        fontSpinner.setOnItemSelectedListener(new SettingSelectedListener(this, 0));

        // ===== Style Spinner =====
        ArrayAdapter<String> styleAdapter = new StyleSpinnerAdapter(this,
                requireActivity(), getResources().getStringArray(R.array.arrayClockStyle));
        styleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        styleSpinner.setAdapter(styleAdapter);
        styleSpinner.setOnItemSelectedListener(new SettingSelectedListener(this, 1));

        // ===== Restore saved settings =====
        if (settings.isBackTransparent == 1) {
            transparentText.setText("YES");
        } else {
            transparentText.setText("NO");
        }
        // Same inverted mapping as the click handler: frame1Enabled 1 shows NO.
        if (settings.frame1Enabled == 1) {
            singleLineText.setText("NO");
        } else {
            singleLineText.setText("YES");
        }

        // The seek bar, label and local field are restored together, so the size buttons start
        // from the saved value.
        textSizeSeekBar.setProgress(settings.textSize);
        textSize = settings.textSize;
        AppHelper.setColorPreview(textColorPreview, settings.textColor);
        textColor = settings.textColor;
        textSizeText.setText("" + settings.textSize);
        AppHelper.setColorPreview(backColorPreview, settings.backColor);
        backColor = settings.backColor;
        // Spinner positions come straight from the stored fontIndex and, for style, the
        // frame1Width column.
        fontSpinner.setSelection(settings.fontIndex);
        styleSpinner.setSelection(settings.frame1Width);
        if (settings.tapAction != null) {
            // Values of three characters or fewer keep the default icon; the two pseudo-entries
            // get fixed drawables, and anything else is treated as a package name whose icon is
            // looked up.
            if (settings.tapAction.length() > 3) {
                if (settings.tapAction.equalsIgnoreCase("noAction")) {
                    actionIcon.setImageDrawable(getResources().getDrawable(R.drawable.icn_no_action));
                } else if (settings.tapAction.equalsIgnoreCase("widgetSetting")) {
                    actionIcon.setImageDrawable(getResources().getDrawable(R.drawable.icn_widget_setting));
                } else {
                    Drawable icon = AppHelper.getAppIcon(requireActivity(), settings.tapAction);
                    actionIcon.setImageDrawable(icon);
                }
            }
        }

        // ===== Hide ad card for pro users =====
        if (AppHelper.isPro()) {
            // Pro users never see the ad card.
            showAdCard.setVisibility(View.GONE);
        } else {
            // Not pro — load an ad
            MainActivity activity = mainApp.mainActivity;
            // For others an ad is requested only when MainActivity exists and UnityAds has
            // finished initialising, using that activity's placement id and load listener.
            if (activity != null && !AppHelper.isPro() && UnityAds.isInitialized()) {
                AdLoadListener loadListener = activity.adLoadListener;
                UnityAds.load(activity.placementId, loadListener);
            }
        }
        return root;
    }


}
