package com.vr9.cv62.tvl.core;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.TextView;

import com.vr9.cv62.tvl.ContactUsActivity;
import com.vr9.cv62.tvl.PrecautionsActivity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.RenameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.click.ClickUtil;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Test
    public void infoScreensSizeTheirSpacerShowTheirCopyrightAndGoBack() {
        Class<?>[] screens = {ContactUsActivity.class, PrecautionsActivity.class, RenameActivity.class};
        String[] copyrights = {"Copyright © 示例工作室", "Copyright © Example Studio", null};
        // no display cutout here: the spacer gets the 10 dp fallback
        int spacer = (int) (Resources.getSystem().getDisplayMetrics().density * 10 + 0.5f);
        for (int i = 0; i < 3; i++) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) screens[i]).setup().get();
            // Drains tasks posted to the main looper during setup before the size checks.
            shadowOf(getMainLooper()).idle();
            assertEquals(spacer, a.findViewById(R.id.iv_screen).getLayoutParams().height);
            assertEquals(spacer, a.findViewById(R.id.iv_screen).getHeight());
            if (copyrights[i] != null) {
                assertEquals(copyrights[i], ((TextView) a.findViewById(R.id.tv_copyright)).getText().toString());
            }
            ClickUtil.lastClickTime = 0;
            a.findViewById(R.id.iv_back).performClick();
            shadowOf(getMainLooper()).idle();
            assertTrue(screens[i].getSimpleName(), a.isFinishing());
        }
    }
}
