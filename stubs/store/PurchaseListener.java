// Stand-in for the date-time picker library's listener (the library is not served).
package store;

import java.util.Date;

/**
 * Told the date and time picked in the date-time dialog.
 */
public interface PurchaseListener {

    void onDateTimeSet(Date date);
}
