// Stand-in for the date-time picker library's listener (the library is not served).
package datetime;

import java.util.Date;

/**
 * Told the date and time picked in the date-time dialog.
 */
public interface DateTimeListener {

    void onDateTimeSet(Date date);
}
