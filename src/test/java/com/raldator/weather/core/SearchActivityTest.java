/*
 * Robolectric tests for the city search screen. Typing filters a city list, and an empty field and
 * a name with no match each show their own hint. The search key trims the text before searching.
 * Tapping a result stores the city in preferences and finishes with result code 10, which the
 * city-list screen that opened the search also finishes on. start waits out the keyboard's delay
 * so that focus can be checked and then handed to the shadow activity.
 */
package com.raldator.weather.core;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.raldator.wallpapers.core.R;
import com.raldator.weather.core.bean.CityInfo;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Collects the adapter's city names in order, so a whole result list can be compared as one
     * string.
     */
    static List<String> names(SearchActivity activity) {
        List<String> names = new ArrayList<>();
        for (CityInfo city : activity.adapter.cities) {
            names.add(city.getName());
        }
        return names;
    }

    /** Starts the search; the keyboard (and the focus) comes to the field 200 ms after start. */
    static SearchActivity start(Intent intent) {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // 300 ms covers the 200 ms delay, so the focus request has already run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.searchInput.isFocused());
        // Robolectric's getCurrentFocus only answers what a test sets
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
        return activity;
    }

    /**
     * Checks, in this order, the visibility of the result list, the no-match text and the empty
     * hint.
     */
    static void states(SearchActivity activity, int list, int noMatch, int empty) {
        assertEquals(list, activity.resultList.getVisibility());
        assertEquals(noMatch, activity.noResultText.getVisibility());
        assertEquals(empty, activity.emptyHintText.getVisibility());
    }

    @Test
    public void typedNameIsFoundAndTapReturnsItThroughTheCityList() throws Exception {
        // Opening the search from the list screen yields the exact intent that screen started for
        // a result; it gets the result back at the end of the test.
        SearchListActivity list = SearchListActivityTest.start(0);
        list.findViewById(R.id.tv_search).performClick();
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());

        SearchActivity activity = start(started);
        // A text change alone starts a search, with no search key pressed.
        activity.searchInput.setText("州");
        shadowOf(getMainLooper()).idle();
        states(activity, View.VISIBLE, View.GONE, View.GONE);
        // Every city whose name contains 州, in the adapter's order.
        assertEquals("[福州, 广州, 杭州, 兰州, 苏州, 温州, 徐州, 扬州, 郑州]", names(activity).toString());

        RecyclerView.ViewHolder row = activity.resultList.findViewHolderForAdapterPosition(2);
        SearchActivity.SearchResultAdapter.ResultViewHolder holder = (SearchActivity.SearchResultAdapter.ResultViewHolder) row;
        // Position 2 in that list is 杭州.
        assertEquals("杭州", holder.titleView.getText().toString());
        // Tapping a result saves select_city, sets isSelectBack and finishes with code 10.
        holder.titleView.performClick();
        assertEquals("杭州", PreferenceUtil.getString("select_city", ""));
        assertTrue(PreferenceUtil.getBoolean("isSelectBack", false));
        assertTrue(activity.isFinishing());
        assertEquals(10, shadowOf(activity).getResultCode());

        // Delivering code 10 to the list screen makes it finish too, so the choice closes both
        // screens.
        shadowOf(list).receiveResult(started, 10, null);
        assertTrue(list.isFinishing());
    }

    @Test
    public void emptyAndUnknownNamesShowTheirHints() {
        // Built without start: the empty field shows the empty hint right away.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        states(activity, View.GONE, View.GONE, View.VISIBLE);
        // A name that matches no city shows the no-match text; clearing the field brings the empty
        // hint back.
        activity.searchInput.setText("纽约");
        states(activity, View.GONE, View.VISIBLE, View.GONE);
        activity.searchInput.setText("");
        states(activity, View.GONE, View.GONE, View.VISIBLE);
    }

    @Test
    public void searchKeyTrimsTheFieldAndToastsWhenEmpty() {
        SearchActivity activity = start(null);
        // For spaces only, the search key trims the text to nothing and shows a toast instead of
        // searching.
        activity.searchInput.setText("   ");
        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("您还未输入文字！", ShadowToast.getTextOfLatestToast());

        activity.searchInput.setText(" 西 ");
        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the watcher found nothing for the untrimmed text; the search key finds and shows the list
        states(activity, View.VISIBLE, View.GONE, View.GONE);
        // The trimmed 西 matches exactly these two cities.
        assertEquals("[西安, 西宁]", names(activity).toString());
    }

    @Test
    public void cancelClosesWithoutResult() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Cancel finishes without setting a result, so the code stays RESULT_CANCELED.
        activity.findViewById(R.id.tv_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
