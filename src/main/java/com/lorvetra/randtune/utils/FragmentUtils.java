package com.lorvetra.randtune.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * Opens a screen in a container of the activity's layout.
 */
public class FragmentUtils {

    /**
     * Replaces whatever the container shows. With addToBackStack, back returns to it. The context
     * must be the FragmentActivity that holds the container.
     */
    public static void openFragment(Fragment fragment, int containerId, String tag, Context context,
                                    boolean addToBackStack) {
        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * The older form: untagged, back returns to the previous screen.
     */
    public static void openFragment(Fragment fragment, int containerId, FragmentActivity activity) {
        openFragment(fragment, containerId, null, activity, true);
    }
}
