package com.cyderel.youyouai.ui.home;

/**
 * [Screen]
 * Represents a screen route in the application.
 */
public abstract class Screen {
    /**
     * Holds one page's route string and the drawable and string resource ids for its icon and
     * title.
     */
    public final String route;
    public final int iconRes;
    public final int titleRes;

    public Screen(String route, int iconRes, int titleRes) {
        this.route = route;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }
}
