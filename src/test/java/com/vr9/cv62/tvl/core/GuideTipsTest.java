/*
 * For each of the three guide positions, checks that GuideActivity shows only the matching tip
 * panel, that the tip's link starts MessageActivity with that tip's image sized to the image's
 * ratio, and that the back and close buttons finish both screens. Each pass builds fresh
 * activities from an intent carrying the position extra.
 */
package com.vr9.cv62.tvl.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vr9.cv62.tvl.GuideActivity;
import com.vr9.cv62.tvl.MessageActivity;
import com.vr9.cv62.tvl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.click.ClickUtil;

@RunWith(RobolectricTestRunner.class)
public class GuideTipsTest {

    @Test
    public void eachTipOpensItsMessageImageWithItsRatio() {
        int[] toSee = {R.id.tv_to_see_1, R.id.tv_to_see_2, R.id.tv_to_see_3};
        int[] images = {R.mipmap.bg_message_1, R.mipmap.bg_message_2, R.mipmap.bg_message_3};
        // These are the three images' heights for a width of 375; the size check below expects
        // height = width * heights[p] / 375, so a 750-pixel-wide view at position 0 must be 4788
        // tall, within one pixel.
        int[] heights = {2394, 3866, 1065};
        for (int p = 0; p < 3; p++) {
            Intent start = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class).putExtra("position", p);
            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, start).setup().get();
            ConstraintLayout[] tips = {guide.csl_tips_1, guide.csl_tips_2, guide.csl_tips_3};
            for (int i = 0; i < 3; i++) {
                // Exactly the tip at index p is visible: for p = 1, tips 0 and 2 must be hidden.
                assertEquals("position " + p + " tip " + i, i == p, tips[i].getVisibility() == View.VISIBLE);
            }

            // ClickUtil.lastClickTime is static and carries over from the previous pass and
            // earlier tests, so it is zeroed before each tap.
            ClickUtil.lastClickTime = 0;
            guide.findViewById(toSee[p]).performClick();
            Intent next = shadowOf(guide).getNextStartedActivity();
            assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
            MessageActivity message = Robolectric.buildActivity(MessageActivity.class, next).setup().get();
            BitmapDrawable image = (BitmapDrawable) message.iv_message.getBackground();
            assertEquals(images[p], shadowOf(image).getCreatedFromResId());
            int width = message.iv_message.getWidth();
            assertTrue(width > 0);
            assertEquals(width * heights[p] / 375f, message.iv_message.getHeight(), 1f);

            message.iv_back.performClick();
            assertTrue(message.isFinishing());
            ClickUtil.lastClickTime = 0;
            guide.findViewById(R.id.iv_close).performClick();
            assertTrue(guide.isFinishing());
        }
    }
}
