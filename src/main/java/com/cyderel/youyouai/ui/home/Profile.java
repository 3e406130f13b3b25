package com.cyderel.youyouai.ui.home;

import com.cyderel.youyouai.R;

/**
 * [Screen]
 * 表示“个人资料”屏幕。
 * Screen representing the 'Profile' page.
 */
public final class Profile extends Screen {
    // Profile
    /// 类型为 Profile 的单例实例，该类实现了 kt 的 data-object 语法
    /// An instance of type Profile, which implements Kotlin's data-object syntax.
    public static final Profile INSTANCE = new Profile(
            "profile",
            R.drawable.ic_baseline_person_24,
            R.string.navigation_profile
    );

    public Profile(String route, int iconRes, int titleRes) {
        super(route, iconRes, titleRes);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Any Profile equals any other, whatever its route or resource ids. This is why hashCode
        // returns one fixed constant for all instances.
        return obj instanceof Profile;
    }

    @Override
    public int hashCode() {
        return -1488652418;
    }

    @Override
    public String toString() {
        return "Profile";
    }
}
