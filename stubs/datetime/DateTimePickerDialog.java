// Stand-in for the date-time picker library's dialog (the library is not served):
// the framework DatePickerDialog, then its TimePickerDialog.
package datetime;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Asks a date, then a time, and gives the listener the picked Date.
 * <p>
 * Arguments: "LABEL" (title), "POSITIVE_BUTTON" and "NEGATIVE_BUTTON" (button texts).
 */
public class DateTimePickerDialog extends DialogFragment
        implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    // 1 = 24-hour clock
    public int mode;
    public boolean showDate;
    public final Calendar minDate = Calendar.getInstance();
    public final Calendar maxDate = Calendar.getInstance();
    public final Calendar defaultDate = Calendar.getInstance();
    public DateTimeListener listener;

    // Day label of the time dialog's title
    private SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());
    // The date picked so far
    private final Calendar picked = Calendar.getInstance();

    /**
     * Sets the day-month format; it must have a day ('d') and a month ('M').
     */
    public void setDayMonthFormat(SimpleDateFormat format) throws DateTimeFormatException {
        String pattern = format.toPattern();
        if (pattern.indexOf('d') < 0 || pattern.indexOf('M') < 0) {
            throw new DateTimeFormatException("No day or month in " + pattern);
        }
        dayMonthFormat = format;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        picked.setTime(defaultDate.getTime());
        if (!showDate) {
            return timeDialog();
        }
        DatePickerDialog dialog = new DatePickerDialog(requireActivity(), this,
                picked.get(Calendar.YEAR), picked.get(Calendar.MONTH),
                picked.get(Calendar.DAY_OF_MONTH));
        DatePicker picker = dialog.getDatePicker();
        picker.setMinDate(minDate.getTimeInMillis());
        picker.setMaxDate(maxDate.getTimeInMillis());
        applyTexts(dialog, label("LABEL"));
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        picked.set(year, month, dayOfMonth);
        timeDialog().show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
        picked.set(Calendar.MINUTE, minute);
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
        if (listener != null) {
            listener.onDateTimeSet(picked.getTime());
        }
    }

    /**
     * The time dialog for the picked day, starting at the default time.
     */
    private TimePickerDialog timeDialog() {
        TimePickerDialog dialog = new TimePickerDialog(requireActivity(), this,
                defaultDate.get(Calendar.HOUR_OF_DAY), defaultDate.get(Calendar.MINUTE),
                mode == 1);
        applyTexts(dialog, dayMonthFormat.format(picked.getTime()));
        return dialog;
    }

    /**
     * Sets the title and the button texts given in the arguments.
     */
    private void applyTexts(AlertDialog dialog, CharSequence title) {
        dialog.setTitle(title);
        DialogInterface.OnClickListener buttons = (DialogInterface.OnClickListener) dialog;
        if (label("POSITIVE_BUTTON") != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, label("POSITIVE_BUTTON"), buttons);
        }
        if (label("NEGATIVE_BUTTON") != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, label("NEGATIVE_BUTTON"), buttons);
        }
    }

    private String label(String key) {
        Bundle args = getArguments();
        return args == null ? null : args.getString(key);
    }
}
