/*
 * Lists the app's placed widgets. On each resume it collects the widget ids of both widget
 * providers and loads the stored settings for each. Widgets that have a stored row are shown in a
 * vertical RecyclerView; if none do, the help view is shown instead. Item taps go to
 * WidgetItemClickListener, and the up button acts as back.
 */
package com.draletro.countdownwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.WidgetSettings;

import base.BaseActivity;
import base.WidgetItemClickListener;

import adapters.WidgetListAdapter;

import java.util.ArrayList;

public class WidgetListActivity extends BaseActivity {
    public View emptyView;
    public ArrayList widgetSettings;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;


    /**
     * Joins the ids of TextWidget and then SmallTextWidget into one array. The first pass sums the
     * lengths; the second copies the ids in order, with m as the write index. For example, {4,7}
     * and {9} give size 3 and the result {4,7,9}; with no widgets placed, the result is empty.
     */
    public static int[] getWidgetIds(Context c) {
        ComponentName textWidget = new ComponentName(c, TextWidget.class);
        ComponentName smallTextWidget = new ComponentName(c, SmallTextWidget.class);
        int[][] widgetIds = new int[][] {
                AppWidgetManager.getInstance(c).getAppWidgetIds(textWidget)
                ,AppWidgetManager.getInstance(c).getAppWidgetIds(smallTextWidget)
        };
        int size = 0;
        for (int i=0; i<widgetIds.length; i++) {
            size += widgetIds[i].length;

        }   int [] result = new int[size];
        int m = 0;
        for (int k=0; k<widgetIds.length; k++) {
            int len = widgetIds[k].length;
            for (int l=0; l<len; l++) {
                result[m] = widgetIds[k][l];
                m++;
            }
        }
        return result;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        }
        setContentView(R.layout.activity_widget_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        emptyView = findViewById(R.id.viewHelp);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewList);
        // Tells RecyclerView that adapter content changes do not change its own size, so it can
        // skip a full relayout.
        recyclerView.setHasFixedSize(true);
        // Set layout manager
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (recyclerView!=null){
            // The list is rebuilt on every resume, so widgets added or removed while the screen
            // was away are reflected.
            widgetSettings = new ArrayList();
            ArrayList<String> listWidget = new ArrayList<>();
            int[] ids = getWidgetIds(this);
            // With no placed widgets, the help view is shown and the method returns before any
            // load.
            if (ids.length == 0){

                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                return;
            }

            for (int i=0; i<ids.length; i++) {
                WidgetSettings w = WidgetSettings.load(this, ids[i]);
                // Ids without a stored row are skipped, so a non-empty id list can still end in
                // the help view.
                if (w != null) {
                    String eventName = w.textItself;
                    widgetSettings.add(w);
                    listWidget.add(ids[i]+": "+eventName);
                }
            }
            if(widgetSettings != null && widgetSettings.size() > 0){
                WidgetListAdapter adapter = new WidgetListAdapter(
                        widgetSettings.size(), this,
                        new WidgetItemClickListener(this), widgetSettings);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }else{
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
	
	@Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
