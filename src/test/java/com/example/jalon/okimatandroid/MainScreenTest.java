/*
 * Checks MainActivity as TestApp.start opens it after a driver button tap. Tab buttons and the
 * view pager must select the same page whichever side changes it. The day/night switch must swap
 * every day-named background to its night name and back. The logo must start a view intent, and
 * start-up must ask for location only when needed. Theme checks identify each view by the resource
 * entry name its background drawable was created from, gathered by a recursive walk of mLayout.
 * Location state is set on the shadow LocationManager before start, and the requests it causes are
 * read afterwards.
 */
package com.example.jalon.okimatandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

/** Tabs and pages, the day/night switch, the logo link and the start-up requests. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void tabsAndPagesStayInStep() {
        MainActivity main = TestApp.start(R.id.driver2);
        // The array order is the page order: tabs[i] must open page i, which every index below
        // relies on.
        ImageButton[] tabs = {main.mRemoteBtn, main.mPositionBtn, main.mAlarmBtn, main.mMassageBtn, main.mLightBtn, main.mBlueBtn};
        tabs[2].performClick();
        assertEquals(2, main.mViewPager.getCurrentItem());
        assertSelectedOnly(tabs, 2);
        // A swipe moves the pager itself.
        main.mViewPager.setCurrentItem(5);
        // No tab was clicked here, so the selection must follow the pager's own page change, not
        // only button clicks.
        assertSelectedOnly(tabs, 5);
        tabs[0].performClick();
        assertEquals(0, main.mViewPager.getCurrentItem());
        assertSelectedOnly(tabs, 0);
    }

    private static void assertSelectedOnly(ImageButton[] tabs, int index) {
        for (int i = 0; i < tabs.length; i++) {
            // Exactly the tab at index may be selected; the message names the failing tab, e.g.
            // "tab 2" if it stays selected after page 5 is shown.
            assertEquals("tab " + i, i == index, tabs[i].isSelected());
        }
    }

    @Test
    public void switchRepaintsEveryThemedViewAndBack() {
        MainActivity main = TestApp.start(R.id.driver3);
        // Snapshot taken before any switch, so it holds the day names that both the night state
        // and the return are compared against.
        Map<View, String> day = themed(main.mLayout, new HashMap<View, String>());
        // Main screen, remote, position, alarm, massage and light pages.
        assertEquals(56, day.size());
        main.mSwitchBtn.performClick();
        assertTrue(main.mSwitchBtn.isSelected());
        for (Map.Entry<View, String> entry : day.entrySet()) {
            // Each view found in the day theme must now carry the night drawable of the same name,
            // e.g. an entry name ending _day must now end _night; views that were never themed are
            // not checked.
            assertEquals(entry.getValue().replace("_day", "_night"), resourceName(entry.getKey()));
        }
        main.mSwitchBtn.performClick();
        // Map equality after the second click means the same views carry the same day names again,
        // with none lost or added.
        assertEquals(day, themed(main.mLayout, new HashMap<View, String>()));
    }

    /** Every view under root whose background is one of the day theme's drawables. */
    private static Map<View, String> themed(View view, Map<View, String> found) {
        String name = resourceName(view);
        // Only names ending in _day count; a view with no background, or one not made from a
        // resource, gives null and is skipped.
        if (name != null && name.endsWith("_day")) {
            found.put(view, name);
        }
        // Recurses depth first into every child, so nested pages are included, all collected into
        // the one shared map.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                themed(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static String resourceName(View view) {
        Drawable background = view.getBackground();
        // The shadow records which resource the drawable was created from; a missing background
        // becomes 0, so both cases fall to null below.
        int id = background == null ? 0 : shadowOf(background).getCreatedFromResId();
        return id <= 0 ? null : view.getResources().getResourceEntryName(id);
    }

    @Test
    public void logoOpensMakersPage() {
        MainActivity main = TestApp.start(R.id.driver2);
        main.mLogoImg.performClick();
        // Pops the next activity started since setup, which must be the browser view intent from
        // the logo tap.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.bedmaker.example", intent.getDataString());
    }

    @Test
    public void startUpAsksForLocationServiceAndPermission() {
        // Set before start, because start-up reads the providers; here GPS and network both end up
        // off.
        location(false);
        MainActivity main = TestApp.start(R.id.driver2);
        // The location settings screen must have been opened for a result, with request code 213.
        assertEquals(Integer.valueOf(213), startedForResult(main).get(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
    }

    @Test
    public void startUpAsksNothingWhenLocationIsOnAndAllowed() {
        location(true);
        // Only the coarse permission is granted, and the test expects that alone to prevent any
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = TestApp.start(R.id.driver2);
        assertFalse(startedForResult(main).containsKey(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        assertNull(shadowOf(main).getLastRequestedPermission());
    }

    /** Action to request code of each activity started for a result. */
    private static Map<String, Integer> startedForResult(MainActivity main) {
        Map<String, Integer> started = new HashMap<>();
        ShadowActivity.IntentForResult next;
        // Drains the shadow's queue, so a second call finds nothing; if one action was started
        // twice, the later request code wins.
        while ((next = shadowOf(main).getNextStartedActivityForResult()) != null) {
            started.put(next.intent.getAction(), next.requestCode);
        }
        return started;
    }

    private static void location(boolean gps) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        // Network is always off, so the gps flag alone decides whether any provider is enabled.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }
}
