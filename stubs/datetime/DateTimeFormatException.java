// Stand-in for the date-time picker library's format exception (the library is not served).
package datetime;

/**
 * Thrown when a day-month format lacks the day or the month.
 */
public class DateTimeFormatException extends Exception {

    public DateTimeFormatException(String message) {
        super(message);
    }
}
