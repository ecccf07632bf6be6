/*
 * Drives the settings screen under Robolectric and checks the intents its link preferences start.
 * Each test opens a fresh SettingsActivity, builds rows through the list's adapter, clicks, and
 * reads the data of the next activity the shadow application recorded. By default every intent
 * counts as started; onlyOpenable registers a browser for one link and turns on activity checking,
 * so an intent no installed app handles then fails to start, which exercises each preference's
 * fallback.
 */
package com.calleza.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calleza.wallpaper.winter.mountains.R;
import com.calleza.wallpaper.winter.mountains.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LinkPreferencesTest {

    private static final String PACKAGE = "com.calleza.wallpaper.winter.mountains";

    private final Application app = RuntimeEnvironment.getApplication();
    private SettingsActivity activity;
    private ListView list;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        list = activity.getListView();
    }

    /**
     * Positions count the screen's preferences in order, so 6 must stay the rate-and-share row and
     * 7 the social row.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private String nextStartedLink() {
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    /**
     * Only links that an installed app can open start: the given web link can be, no store or
     * social app is there.
     */
    private void onlyOpenable(String link) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        // From here on an intent nothing resolves throws instead of being recorded.
        shadowOf(app).checkActivities(true);
    }

    @Test
    public void offerShowsAnotherAppAndOpensItsStorePageOrElseItsWebPage() {
        // Twenty fresh offers, none of which may show this app's own title.
        for (int i = 0; i < 20; i++) {
            OfferPreference offer = new OfferPreference(activity, null);
            View view = offer.getView(null, list);
            assertNotEquals("Mountain Snowfall", ((TextView) view.findViewById(R.id.title)).getText().toString());
        }
        OfferPreference offer = new OfferPreference(activity, null);
        String title = ((TextView) offer.getView(null, list).findViewById(R.id.title)).getText().toString();
        offer.onPreferenceClick(offer);
        String appId = Uri.parse(nextStartedLink()).getQueryParameter("id");
        // The id in the started link must belong to the offered title, one of the two other apps.
        assertEquals(title.equals("Autumn Leaves") ? "com.calleza.wallpaper.autumn.leaves"
                : "com.calleza.wallpaper.spring.rain", appId);

        // With only the web form of the store page resolvable, the second click has to fall back
        // to it.
        onlyOpenable("http://play.google.com/store/apps/details?id=" + appId);
        offer.onPreferenceClick(offer);
        assertEquals("http://play.google.com/store/apps/details?id=" + appId, nextStartedLink());
    }

    @Test
    public void rateOpensThisAppsStorePageAndShareSendsItsTitleAndLink() {
        View view = row(6);
        view.findViewById(R.id.iv_rate).performClick();
        assertEquals("market://details?id=" + PACKAGE, nextStartedLink());

        view.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The share intent travels inside the chooser intent as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Mountain Snowfall", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("\n\nMountain Snowfall: http://play.google.com/store/apps/details?id=" + PACKAGE + "\n",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void socialIconsTryTheAppFirstAndFallBackToTheWebPage() {
        View view = row(7);
        view.findViewById(R.id.iv_facebook).performClick();
        // Without activity checking, the app link is recorded as started even though nothing
        // handles it.
        assertEquals("fb://profile/100000000000001", nextStartedLink());

        onlyOpenable("http://www.facebook.com/examplestudio");
        view.findViewById(R.id.iv_facebook).performClick();
        // Once only the web page resolves, the same icon opens it instead.
        assertEquals("http://www.facebook.com/examplestudio", nextStartedLink());
    }
}
