/*
 * Robolectric tests for the official-document screen. Once started, the view shows its unverified
 * notice; each test swaps the two layouts by hand to reach the document list and the title pager
 * behind it. The tests check that copying a row puts its text on the clipboard and shows a toast,
 * and that the watermark row shows an image instead of text. They also check that the pager
 * adapter keeps one slot per page, filled only while that page is live.
 */
package com.raldator.educationofficialdoc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EducationOfficialDocActivityTest {
    /**
     * Both fields are set in start before each test; view is the activity's document view.
     */
    private EducationOfficialDocActivity activity;
    private EducationOfficialDocView view;

    @Before
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        // The intent carries a "security" extra; the activity then comes up with the unverified
        // layout, as revealDocuments asserts.
        Intent intent = new Intent(app, EducationOfficialDocActivity.class).putExtra("security", "some-key");
        activity = Robolectric.buildActivity(EducationOfficialDocActivity.class, intent).setup().get();
        view = activity.mibeBexView;
    }

    /** The licence stand-in refuses: the notice shows; then the documents behind it are reached directly. */
    private void revealDocuments() {
        // Pinning the starting state first proves that the swap below really changes something.
        assertEquals(View.VISIBLE, view.unverifiedLayout.getVisibility());
        assertEquals(View.GONE, view.verifiedLayout.getVisibility());
        view.verifiedLayout.setVisibility(View.VISIBLE);
        view.unverifiedLayout.setVisibility(View.GONE);
        // Idling lets the list and the pager lay out now that they are visible, so rows can be
        // found by position.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // must bring the row on screen first.
        return view.docList.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void copyingTwoRowsPutsEachTextOnTheClipboard() {
        revealDocuments();
        // The list starts on the notice texts, with row i showing text i.
        List<String> texts = Arrays.asList(activity.getResources().getStringArray(R.array.doc_texts_notice));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        for (int i = 0; i < 2; i++) {
            assertEquals(texts.get(i), ((TextView) row(i).findViewById(R.id.tv_content)).getText().toString());
            // Resetting before each click makes the toast check belong to that click alone.
            ShadowToast.reset();
            row(i).findViewById(R.id.tv_copy).performClick();
            assertEquals(texts.get(i), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        }
        // The screen image must have a positive layout height.
        assertTrue(activity.findViewById(R.id.iv_screen).getLayoutParams().height > 0);
        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void watermarkRowShowsTheImageInsteadOfText() {
        revealDocuments();
        // Item 3 is the watermark entry; scrolling to it and idling create its holder.
        assertEquals("免责水印", view.docAdapter.items.get(3));
        view.docList.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        // The watermark row hides the text block and shows the image, while an ordinary row such
        // as row 2 does the opposite.
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.iv_water).getVisibility());
        assertEquals(View.GONE, row(3).findViewById(R.id.cl_content).getVisibility());
        assertEquals(View.GONE, row(2).findViewById(R.id.iv_water).getVisibility());
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.cl_content).getVisibility());
    }

    @Test
    public void pagerSlotsFollowLivePagesAndTheListFollowsTheTitle() {
        revealDocuments();
        // One slot per page; the pager has four pages.
        List<View> slots = view.pagerAdapter.pageViews;
        assertEquals(4, slots.size());
        // Page 0 and its neighbour are live; the others hold no view.
        assertEquals("通知", ((TextView) slots.get(0).findViewById(R.id.tv_text)).getText().toString());
        // The slot for page 1 is the very view object that the pager holds as its second child.
        assertSame(slots.get(1), view.titlePager.getChildAt(1).findViewById(R.id.cl_scare));
        assertNull(slots.get(2));
        assertNull(slots.get(3));

        // A jump to page 3 without animation takes pages 0 and 1 out of the live set and clears
        // their slots, while page 3's slot fills.
        view.titlePager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(slots.get(0));
        assertNull(slots.get(1));
        assertEquals("函", ((TextView) slots.get(3).findViewById(R.id.tv_text)).getText().toString());
        // Selecting the last page also reloads the list with the letter texts, so row 0 now shows
        // the first of them.
        String firstLetter = activity.getResources().getStringArray(R.array.doc_texts_letter)[0];
        assertEquals(firstLetter, ((TextView) row(0).findViewById(R.id.tv_content)).getText().toString());
    }
}
