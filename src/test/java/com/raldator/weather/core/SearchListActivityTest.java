/*
 * Robolectric tests for the city-list screen. Its header holds a hot-city grid and a location
 * entry, below which comes a list of cities under first-letter headings, with a letter index
 * beside it that scrolls the list. Picking a city from the grid or the list stores it under
 * select_city with isSelectBack true and finishes the screen, while leaving by back or close
 * writes isSelectBack false. The location entry first shows a permission prompt, requests fine
 * location with code 68 and, once granted, opens a city picker; a denial, or GPS being off, is
 * reported in a toast instead.
 */
package com.raldator.weather.core;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.raldator.wallpapers.core.R;
import com.raldator.weather.core.view.LetterListView;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.weather.util.WeatherLocator;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import android.widget.Toast;

@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest {

    @Before
    public void gpsOn() {
        // The location entry uses the static WeatherLocator throttle; zeroing it keeps a click
        // from an earlier test from rejecting the first click here.
        WeatherLocator.lastClickTime = 0;
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS starts enabled, so only the test that turns it off sees the GPS toast.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    static SearchListActivity start(int mode) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class).putExtra("key", mode);
        SearchListActivity activity = Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
        // The city list fills asynchronously. The loop polls up to 100 times, 50 ms apart (about 5
        // s), idling the main looper so that posted results can reach the adapter.
        for (int i = 0; i < 100 && activity.cityAdapter.getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return activity;
    }

    /** The text and duration of the latest toast (Blankj's ToastUtils shows its own toast view). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // The toast carries its own view, so the text is read from its android.R.id.message child;
        // the duration suffix tells long toasts from short ones.
        return text(toast.getView(), android.R.id.message) + (toast.getDuration() == Toast.LENGTH_LONG ? " (long)" : " (short)");
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void cityListShowsHotCitiesAndLetteredListAndSavesTappedCity() throws Exception {
        SearchListActivity activity = start(0);
        GridView grid = activity.headView.findViewById(R.id.gv_view);
        // Nine hot cities, of which 成都 is the last.
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals("成都", text(grid.getAdapter().getView(8, null, grid), R.id.tv_content));

        ListView list = activity.cityListView;
        CityListAdapter adapter = activity.cityAdapter;
        // 53 cities in the lettered list.
        assertEquals(53, adapter.getCount());
        // headings on the first row and where the letter changes: 澳门 (A), 北京 (B), 长春 (C), not 长沙
        View row = adapter.getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_title).getVisibility());
        assertEquals("A", text(row, R.id.tv_title));
        row = adapter.getView(2, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_title).getVisibility());
        assertEquals("C", text(row, R.id.tv_title));
        row = adapter.getView(3, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.tv_title).getVisibility());
        // The subtitle joins the city and its province with " - ".
        assertEquals("长沙 - 湖南", text(row, R.id.tv_subtitle));

        // list position 4 is row 3 (the header is position 0)
        list.performItemClick(null, 4, 0);
        // The tapped row saves the bare city name, not the subtitle.
        assertEquals("长沙", PreferenceUtil.getString("select_city", ""));
        assertTrue(PreferenceUtil.getBoolean("isSelectBack", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hotCityTapSavesItAndHeaderTapIsNoSelection() throws Exception {
        SearchListActivity activity = start(0);
        // a tap on the header's own background (not the grid or the location entry) picks nothing:
        // the header holds the focusable grid, so the list makes no item click of it
        long now = SystemClock.uptimeMillis();
        // A down followed by an up at (3, 3), on the header's background.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, 3, 3, 0);
            activity.cityListView.dispatchTouchEvent(event);
            event.recycle();
        }
        // Idling a full second lets any delayed tap handling run, so a stray item click would show
        // up.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // nor does a click on the header row itself, as the d-pad's centre key makes
        activity.cityListView.performItemClick(activity.headView, 0, 0);
        assertFalse(activity.isFinishing());
        GridView grid = activity.headView.findViewById(R.id.gv_view);
        // Grid position 5 is 天津.
        grid.performItemClick(null, 5, 0);
        assertEquals("天津", PreferenceUtil.getString("select_city", ""));
        assertTrue(PreferenceUtil.getBoolean("isSelectBack", false));
        assertTrue(activity.isFinishing());
    }

    static void touch(LetterListView view, int action, String letter) {
        // For height H and n letters, slot k gets y = (k + 0.5) · H / n, the middle of its band.
        int slot = java.util.Arrays.asList(LetterListView.LETTERS).indexOf(letter);
        float y = (slot + 0.5f) * view.getHeight() / LetterListView.LETTERS.length;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Idling lets any scroll that the index posts complete before the checks.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void letterIndexJumpsToSectionsAndLocationToTop() throws Exception {
        // a finger on the index puts the window in touch mode, where the header can be scrolled to
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        SearchListActivity activity = start(0);
        LetterListView index = activity.letterView;
        // A positive height shows that the index has been laid out, so touch positions map onto
        // letters.
        assertTrue(index.getHeight() > 0);
        ListView list = activity.cityListView;

        touch(index, MotionEvent.ACTION_DOWN, "D");
        // The touched letter appears in the overlay text.
        assertEquals(View.VISIBLE, activity.showText.getVisibility());
        assertEquals("D", activity.showText.getText().toString());
        // D starts at row 6 (澳门, 北京, 4 × C), list position 7
        assertEquals(7, list.getFirstVisiblePosition());
        touch(index, MotionEvent.ACTION_MOVE, "S");
        assertEquals("S", activity.showText.getText().toString());
        // S jumps to the first S city, 上海, which becomes the top child.
        assertEquals("上海", text(list.getChildAt(0), R.id.tv_subtitle).split(" ")[0]);
        // no city starts with I: the list stays where it is
        touch(index, MotionEvent.ACTION_MOVE, "I");
        assertEquals("上海", text(list.getChildAt(0), R.id.tv_subtitle).split(" ")[0]);
        // 定位 is the index entry for the header, so it scrolls back to position 0.
        touch(index, MotionEvent.ACTION_MOVE, "定位");
        assertEquals(0, list.getFirstVisiblePosition());
        touch(index, MotionEvent.ACTION_UP, "定位");
        // Lifting the finger hides the overlay.
        assertEquals(View.GONE, activity.showText.getVisibility());
    }

    @Test
    public void locationEntryAsksPermissionThenOffersCityPicker() throws Exception {
        SearchListActivity activity = start(0);
        // Without the permission, the entry shows the request text.
        assertEquals("请打开定位权限", activity.locationText.getText().toString());
        activity.locationText.performClick();
        assertEquals(View.VISIBLE, activity.permissionLayout.getVisibility());
        // back is held while the prompt shows
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // The know button hides the prompt and requests fine location with code 68.
        activity.knowButton.performClick();
        assertEquals(View.GONE, activity.permissionLayout.getVisibility());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(68, request.requestCode);
        // The grant is recorded in the shadow application, and the result is then replayed to the
        // activity as the system would deliver it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(68, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        CityPickerDialog picker = (CityPickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Finding 杭州 by name keeps the test independent of the picker's order.
        int hangzhou = picker.cityNames.indexOf("杭州");
        picker.cityListView.performItemClick(null, hangzhou, 0);
        assertFalse(picker.isShowing());
        // The picked city replaces the entry text, and the picker closes.
        assertEquals("杭州", activity.locationText.getText().toString());
        // a tap on the picked city opens the picker again
        activity.locationText.performClick();
        assertTrue(picker.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void answeredPromptIsNotShownAgainAndGpsOffIsReported() throws Exception {
        SearchListActivity activity = start(0);
        activity.locationText.performClick();
        // Refusing hides the prompt, and a denied result keeps the request text.
        activity.refuseButton.performClick();
        assertEquals(View.GONE, activity.permissionLayout.getVisibility());
        activity.onRequestPermissionsResult(68, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请打开定位权限", activity.locationText.getText().toString());

        // Once the prompt has been answered, the next click skips it and shows a long toast
        // instead.
        activity.locationText.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, activity.permissionLayout.getVisibility());
        assertEquals("已拒绝定位权限，请手动开启定位权限！ (long)", toast());

        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, a click reports it in a short toast.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        activity.locationText.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("系统检测到未开启GPS定位服务 (short)", toast());
    }

    @Test
    public void backAndCloseLeaveWithoutSelectionAndModeOneHidesBack() throws Exception {
        // isSelectBack is set true first, so the checks below show that leaving clears it.
        PreferenceUtil.put("isSelectBack", true);
        SearchListActivity activity = start(0);
        assertEquals(View.VISIBLE, activity.backButton.getVisibility());
        // The system back key and the back button both finish the screen and write isSelectBack
        // false.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(PreferenceUtil.getBoolean("isSelectBack", true));

        PreferenceUtil.put("isSelectBack", true);
        activity = start(0);
        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
        assertFalse(PreferenceUtil.getBoolean("isSelectBack", true));

        // Mode 1, passed as the "key" extra, hides the back button.
        assertEquals(View.GONE, start(1).backButton.getVisibility());
    }
}
