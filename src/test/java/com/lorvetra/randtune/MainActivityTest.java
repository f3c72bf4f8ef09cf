/*
 * Drives MainActivity's tab bar and pager. It checks that there are three titled tabs backed by
 * the main, playlists and alarms fragments, and that tab bar and pager follow each other both
 * ways. It also checks that after the activity is recreated, a playlist added on the Playlists tab
 * still appears in the Main tab's calls spinner.
 */
package com.lorvetra.randtune;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.Spinner;

import com.lorvetra.randtune.activities.MainActivity;
import com.lorvetra.randtune.fragments.tabs_fragments.AlarmsTab;
import com.lorvetra.randtune.fragments.tabs_fragments.MainFragment;
import com.lorvetra.randtune.fragments.tabs_fragments.PlaylistsTabFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsWithThreeTabsAndSwitchesPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);

        assertEquals(3, tabs.getTabCount());
        assertEquals("Main", tabs.getTabAt(0).getText().toString());
        assertEquals("Playlists", tabs.getTabAt(1).getText().toString());
        assertEquals("Alarms", tabs.getTabAt(2).getText().toString());
        // instantiateItem returns the fragment for a position, whether it was just made or is
        // already attached, so this checks the adapter's mapping.
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof MainFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof PlaylistsTabFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 2) instanceof AlarmsTab);

        // Selecting a tab moves the pager, and goToTab moving the pager moves the tab selection
        // back.
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        activity.goToTab(1);
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void afterARotationTheShownTabsStillReload() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Destroys and rebuilds the activity as a rotation does. The fragments are then the ones
        // the fragment manager restored, which must still reload their lists.
        controller.recreate();
        MainActivity activity = controller.get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);

        tabs.getTabAt(1).select();
        activity.findViewById(R.id.add_playlist_fab).performClick();
        PlaylistsTabTest.answerNameDialog("Pop");
        tabs.getTabAt(0).select();
        // The spinner reloads on a worker thread, so this waits for it and for its posted result.
        settle();

        // "None" comes first, followed by the stored playlists.
        assertEquals(Arrays.asList("None", "Pop"), MainTabTest.items((Spinner) activity.findViewById(R.id.callsSpinner)));
    }
}
