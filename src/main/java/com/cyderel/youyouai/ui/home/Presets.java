package com.cyderel.youyouai.ui.home;

import com.cyderel.youyouai.R;

/**
 * [Screen]
 * Screen representing the 'Presets' page.
 */
public final class Presets extends Screen {
    // Presets
    /// An instance of type Presets, which implements Kotlin's data-object syntax.
    public static final Presets INSTANCE = new Presets(
            "presets",
            R.drawable.ic_baseline_list_24,
            R.string.navigation_presets
    );

    public Presets(String route, int iconRes, int titleRes) {
        super(route, iconRes, titleRes);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Any Presets equals any other, whatever its route or resource ids. This is why hashCode
        // returns one fixed constant.
        return obj instanceof Presets;
    }

    @Override
    public int hashCode() {
        return -1497503927;
    }

    @Override
    public String toString() {
        return "Presets";
    }
}
