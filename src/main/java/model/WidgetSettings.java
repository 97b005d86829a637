/*
 * Maps rows of the widgets table to plain objects through the ContentResolver. load selects by app
 * widget id and reload by _id. Both go through find, which binds the value as a string argument
 * and reads only the first matching row. update writes just the given columns to one _id. Objects
 * are detached copies, so changing a field writes nothing until update is called with
 * ContentValues.
 */
package model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.draletro.countdownwidget.data.WidgetContentProvider;

/**
 * One stored widget: a row of the provider's "widgets" table.
 * Fields carry the column names, except createdOn ("createdon"), textSize ("textsize"),
 * tapAction ("actionOnClick") and id ("_id").
 */
public class WidgetSettings {
    /**
     * id is the table's _id, used by reload and update; widgetId is the system's app widget id,
     * used by load.
     */
    public int id;
    public int widgetId;
    /** The event time the widget counts down to, in milliseconds. */
    public long createdOn;
    public String imagePath;
    public String imageName;
    /** 1 shows the countdown on several lines, 0 on one line. */
    public int frame1Enabled;
    public int frame1Color;
    public int frame1Radious;
    /** Text style: 0 normal, 1 bold, 2 italic, 3 bold italic. */
    public int frame1Width;
    public String description;
    public String albumName;
    public String flag;
    public int frame2Enabled;
    public int frame2Color;
    public int frame2Radious;
    public int frame2Width;
    public int frame3Enabled;
    public int frame3Color;
    public int frame3Radious;
    public int frame3Width;
    /**
     * In sp; buildBitmap converts it to pixels.
     */
    public int textSize;
    public int shadowColor;
    public String textItself;
    public int isNoAction;
    public int isBold;
    /**
     * 1 leaves the background unfilled; any other value fills it with backColor.
     */
    public int isBackTransparent;
    public int gravity;
    /**
     * Index into the arrayFonts resource; out-of-range values draw in the first font.
     */
    public int fontIndex;
    /**
     * ARGB colour int as passed to Paint.setColor, like shadowColor and backColor.
     */
    public int textColor;
    public int backColor;
    public int alignment;
    public int shadowRadious;
    public int shadowX;
    public int shadowY;
    /**
     * Only 1 turns the shadow on; shadowRadious, shadowX and shadowY are then used in pixels for
     * both the shadow and the padding.
     */
    public int isShadowEnable;
    /** "noAction", "widgetSetting" or the package name of the app to open. */
    public String tapAction;
    public int isStrokeEnable;
    public int strokeColor;

    /** The settings of a placed widget, by its app widget id; null when none are stored. */
    public static WidgetSettings load(Context context, int widgetId) {
        // If several rows share a widget id, only the first one the query returns is used.
        return find(context, "widgetId=?", widgetId);
    }

    /** The settings row with this _id; null when there is none. */
    public static WidgetSettings reload(Context context, int id) {
        return find(context, "_id=?", id);
    }

    /** Writes the given columns to the row with this _id. */
    public static void update(ContentValues values, int id, Context context) {
        // Example: values {actionOnClick=noAction} and id 5 update the row whose _id is 5; a
        // missing row changes nothing and reports no error.
        context.getContentResolver().update(WidgetContentProvider.CONTENT_URI, values,
                "_id=?", new String[] {String.valueOf(id)});
    }

    private static WidgetSettings find(Context context, String selection, int value) {
        Cursor c = context.getContentResolver().query(WidgetContentProvider.CONTENT_URI, null,
                selection, new String[] {String.valueOf(value)}, null);
        // ContentResolver.query can return null, for example when the provider cannot be reached.
        if (c == null) {
            return null;
        }
        try {
            // An empty result gives null; finally closes the cursor even if read throws.
            return c.moveToFirst() ? read(c) : null;
        } finally {
            c.close();
        }
    }

    private static WidgetSettings read(Cursor c) {
        WidgetSettings s = new WidgetSettings();
        // getColumnIndexOrThrow throws for a column missing from the result, so every column read
        // here must exist in the table.
        s.id = c.getInt(c.getColumnIndexOrThrow("_id"));
        s.widgetId = c.getInt(c.getColumnIndexOrThrow("widgetId"));
        // Read as a long, since millisecond times exceed the int range.
        s.createdOn = c.getLong(c.getColumnIndexOrThrow("createdon"));
        s.imagePath = c.getString(c.getColumnIndexOrThrow("imagePath"));
        s.imageName = c.getString(c.getColumnIndexOrThrow("imageName"));
        s.frame1Enabled = c.getInt(c.getColumnIndexOrThrow("frame1Enabled"));
        s.frame1Color = c.getInt(c.getColumnIndexOrThrow("frame1Color"));
        s.frame1Radious = c.getInt(c.getColumnIndexOrThrow("frame1Radious"));
        s.frame1Width = c.getInt(c.getColumnIndexOrThrow("frame1Width"));
        s.description = c.getString(c.getColumnIndexOrThrow("description"));
        s.albumName = c.getString(c.getColumnIndexOrThrow("albumName"));
        s.flag = c.getString(c.getColumnIndexOrThrow("flag"));
        s.frame2Enabled = c.getInt(c.getColumnIndexOrThrow("frame2Enabled"));
        s.frame2Color = c.getInt(c.getColumnIndexOrThrow("frame2Color"));
        s.frame2Radious = c.getInt(c.getColumnIndexOrThrow("frame2Radious"));
        s.frame2Width = c.getInt(c.getColumnIndexOrThrow("frame2Width"));
        s.frame3Enabled = c.getInt(c.getColumnIndexOrThrow("frame3Enabled"));
        s.frame3Color = c.getInt(c.getColumnIndexOrThrow("frame3Color"));
        s.frame3Radious = c.getInt(c.getColumnIndexOrThrow("frame3Radious"));
        s.frame3Width = c.getInt(c.getColumnIndexOrThrow("frame3Width"));
        s.textSize = c.getInt(c.getColumnIndexOrThrow("textsize"));
        s.shadowColor = c.getInt(c.getColumnIndexOrThrow("shadowColor"));
        s.textItself = c.getString(c.getColumnIndexOrThrow("textItself"));
        s.isNoAction = c.getInt(c.getColumnIndexOrThrow("isNoAction"));
        s.isBold = c.getInt(c.getColumnIndexOrThrow("isBold"));
        s.isBackTransparent = c.getInt(c.getColumnIndexOrThrow("isBackTransparent"));
        s.gravity = c.getInt(c.getColumnIndexOrThrow("gravity"));
        s.fontIndex = c.getInt(c.getColumnIndexOrThrow("fontIndex"));
        s.textColor = c.getInt(c.getColumnIndexOrThrow("textColor"));
        s.backColor = c.getInt(c.getColumnIndexOrThrow("backColor"));
        s.alignment = c.getInt(c.getColumnIndexOrThrow("alignment"));
        s.shadowRadious = c.getInt(c.getColumnIndexOrThrow("shadowRadious"));
        s.shadowX = c.getInt(c.getColumnIndexOrThrow("shadowX"));
        s.shadowY = c.getInt(c.getColumnIndexOrThrow("shadowY"));
        s.isShadowEnable = c.getInt(c.getColumnIndexOrThrow("isShadowEnable"));
        // Null when the column was never set; TextWidget then sets no tap.
        s.tapAction = c.getString(c.getColumnIndexOrThrow("actionOnClick"));
        s.isStrokeEnable = c.getInt(c.getColumnIndexOrThrow("isStrokeEnable"));
        s.strokeColor = c.getInt(c.getColumnIndexOrThrow("strokeColor"));
        return s;
    }
}
