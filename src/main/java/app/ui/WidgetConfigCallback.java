package app.ui;

/**
 * Marks the activity that hosts the setting fragments; they keep it as their host.
 */
public interface WidgetConfigCallback {
}
