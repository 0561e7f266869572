/*
 * Exists only to show the help on the application's first start: its single static method keeps no
 * state and hands the work to the activity's showHelp.
 */
package cz.velnelin.novotnj3.kaleidoo.infrastructure;

import cz.velnelin.novotnj3.kaleidoo.MainActivity2;

/**
 * Steps run once, on the first start of the application.
 */
public class FirstRunHandler {

    public static void handle(MainActivity2 activity) {
        // A new user gets the same help that the Help menu item shows.
        activity.showHelp();
    }
}
