package hyperion.informixutil;

/**
 * Calendar arithmetic for native date formats that count days.
 */
public final class UtilDateAndTimeFunctions {

    /**
     * JulianDays[month] is the number of days before the first day of month (1 to 12) in a
     * year that is not a leap year; JulianDays[13] is the length of such a year.
     */
    public static final int[] JulianDays = {
        0, 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365
    };

    private UtilDateAndTimeFunctions() {
    }

    /**
     * Gregorian leap year test.
     */
    public static boolean isLeapYear(int year) {
        // 1900 is not a leap year (divisible by 100); 2000 is (divisible by 400).
        return (year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0));
    }

    /**
     * The number of leap days in the first n years counted from a year that is a multiple of
     * 400 plus one (n / 4 - n / 100 + n / 400); 0 for negative n.
     */
    public static int leapCount(int n) {
        if (n < 0) {
            return 0;
        }
        // E.g. n = 400 gives 100 - 4 + 1 = 97; n = 3 gives 0.
        return n / 4 - n / 100 + n / 400;
    }
}
