/*
 * Reaches a TabLayout's tab views by treating its first child as the strip holding one view per
 * tab. Both public methods go through getTabViewGroup and do nothing, or return null, when the
 * layout is null, has no children, or its first child is not a ViewGroup.
 */
package com.gallarix.resparking.member.perpanjangan;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

public class TabLayoutUtils {

    public static void enableTabs(TabLayout tabLayout, Boolean enable) {
        ViewGroup tabStrip = getTabViewGroup(tabLayout);

        if (tabStrip != null) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);
                if (tabView != null) {
                    tabView.setEnabled(enable);
                }
            }
        }
    }

    public static View getTabView(TabLayout tabLayout, int position) {
        View tabView = null;

        ViewGroup tabStrip = getTabViewGroup(tabLayout);
        // A position past the last tab gives null; with 3 tabs, position 3 returns null.
        if (tabStrip != null && tabStrip.getChildCount() > position) {
            tabView = tabStrip.getChildAt(position);
        }

        return tabView;
    }

    private static ViewGroup getTabViewGroup(TabLayout tabLayout) {
        ViewGroup tabStrip = null;

        if (tabLayout != null && tabLayout.getChildCount() > 0) {
            View view = tabLayout.getChildAt(0);
            if (view != null && view instanceof ViewGroup) {
                tabStrip = (ViewGroup) view;
            }
        }

        return tabStrip;
    }
}
