/*
 * Robolectric tests of the About screen reached from MainActivity's menu. They check that each
 * section button toggles its own section, and that share starts a chooser around a plain-text send
 * intent. They also check that buy opens the pro app's store page, or its web page when only a
 * browser can take the link. Every started intent is read in order from the application shadow's
 * queue.
 */
package com.lorvetra.randtune;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;

import com.lorvetra.randtune.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutTest extends AppTestBase {

    /**
     * The shadow of this application records every activity the screen starts, and the tests read
     * them back from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity activity;

    /** The About screen's view (the Playlists tab has a buy button with the same id). */
    private View openAbout() {
        // setup() takes the activity through create, start and resume, so its menu and first
        // fragments exist before the click.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsTest.clickMenu(activity, R.id.action_about);
        // drop what the start asked for (permissions) so only the screen's own intents remain
        shadowOf(app).clearNextStartedActivities();
        // The About fragment is looked up by its ABOUT tag; if the menu click did not add it,
        // getView throws NullPointerException here.
        return activity.getSupportFragmentManager().findFragmentByTag("ABOUT").getView();
    }

    private static int shown(View about, int id) {
        return about.findViewById(id).getVisibility();
    }

    @Test
    public void sectionsToggleShareAndBuyOpenTheirPages() {
        View about = openAbout();
        assertEquals("About", activity.getTitle().toString());
        assertEquals(View.GONE, shown(about, R.id.about_expandable));
        assertEquals(View.GONE, shown(about, R.id.pro_expandable));

        // Trace: about opens its section. Pro then opens its own, and a second about tap closes
        // about again, leaving only pro shown.
        about.findViewById(R.id.about_button).performClick();
        assertEquals(View.VISIBLE, shown(about, R.id.about_expandable));
        assertEquals(View.GONE, shown(about, R.id.pro_expandable));
        about.findViewById(R.id.pro_button).performClick();
        about.findViewById(R.id.about_button).performClick();
        assertEquals(View.GONE, shown(about, R.id.about_expandable));
        assertEquals(View.VISIBLE, shown(about, R.id.pro_expandable));

        // The send intent goes out wrapped in a chooser, so the chooser is the next started
        // activity and the real intent rides in its EXTRA_INTENT.
        about.findViewById(R.id.share_txt).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.share_randtune_text)));
        // The trailing space checks that the package id ends there; the pro id, which starts with
        // the same text, would not match.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.lorvetra.randtune "));

        // With activity checking off, the shadow starts any intent unresolved, so the market: link
        // is the one recorded.
        about.findViewById(R.id.buy_randtune).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.lorvetra.randtunepro"), store.getData());
    }

    @Test
    public void buyOpensTheWebStorePageWithoutAStoreApp() {
        View about = openAbout();
        // only a browser is installed: the market link finds no activity
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("web.browser", "web.browser.Browser"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("web.browser", "web.browser.Browser"), web);
        // With checking on, startActivity throws ActivityNotFoundException for any intent no
        // registered filter matches. The market: link therefore fails, and the https retry matches
        // the browser filter.
        shadowOf(app).checkActivities(true);

        about.findViewById(R.id.buy_randtune).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.lorvetra.randtunepro"), store.getData());
    }
}
