package org.rentator;

/**
 * Holds five int identifiers for a rating dialog's strings, assigned once in a static initializer.
 */
public final class RatingDialogIds {
    public static final class Strings {
        public static final int later;
        public static final int no_thanks;
        public static final int rate;
        public static final int rate_message;
        public static final int dialog_title;

        static {
            // Assigning in a static block means these are not compile-time constants, so callers
            // read them at runtime.
            later = 2131296416;
            no_thanks = 2131296421;
            rate = 2131296427;
            rate_message = 2131296428;
            dialog_title = 2131296402;
        }
    }
}
