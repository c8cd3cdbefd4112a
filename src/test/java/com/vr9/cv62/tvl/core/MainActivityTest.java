/*
 * Drives MainActivity through tab switching and press-twice-to-exit back handling. It also covers
 * the one-time notification dialog, the full-screen ad request and update mark, a repeating
 * notification started and stopped by event-bus events or by the app going to the background, and
 * the entries that open other screens. Every launch goes through launch(), which records the
 * controller for destroy() and idles the main looper one second. The static App.launchMode and
 * BillingState paid flag are shared by all tests and are reset around each one.
 */
package com.vr9.cv62.tvl.core;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.bfy.adlibrary.BFYAdMethod;
import com.raldator.educationofficialdoc.ui.EducationOfficialDocActivity;
import com.raldator.weather.ui.WeatherActivity;
import com.raldator.weather.ui.WeatherMainActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.vr9.cv62.tvl.AIRestorationActivity;
import com.vr9.cv62.tvl.ContactUsActivity;
import com.vr9.cv62.tvl.GuideActivity;
import com.vr9.cv62.tvl.MainActivity;
import com.vr9.cv62.tvl.PrecautionsActivity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.RenameActivity;
import com.vr9.cv62.tvl.UrlActivity;
import com.vr9.cv62.tvl.application.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.BillingState;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Controllers of every MainActivity started by launch(), in start order;
     * reminderComesWhileTheAppIsInTheBackground reuses the first one to drive its lifecycle.
     */
    final List<ActivityController<MainActivity>> launched = new ArrayList<>();

    @Before
    public void reset() {
        // Static state survives between tests in one run, so the launch mode and paid flag are put
        // back to their defaults first.
        App.launchMode = 0;
        BillingState.setPaidForTest(false);
    }

    /** Destroyed so that no screen of this test stays subscribed to the event bus. */
    @After
    public void destroy() {
        // Each controller must be resumed at this point; the test that stops a screen resumes it
        // again before it ends.
        for (ActivityController<MainActivity> c : launched) c.pause().stop().destroy();
        BillingState.setPaidForTest(false);
    }

    MainActivity launch(Intent intent) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        launched.add(c);
        // Advances the main looper's clock one second, so work posted for up to a second after
        // setup has run before the test inspects the screen.
        idle(Duration.ofSeconds(1));
        return c.get();
    }

    static void idle(Duration d) {
        shadowOf(getMainLooper()).idleFor(d);
    }

    /**
     * Unlike a bare performClick, this also runs what the click posts to the main looper, so
     * fragment changes are applied before visibility is checked.
     */
    static void tap(MainActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static Class<?> started(MainActivity a) {
        return classOf(shadowOf(a).getNextStartedActivity());
    }

    /**
     * Maps a started intent to its class; a null intent or component makes this throw.
     */
    static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void opensOnHomeSwitchesTabsAndExitsOnSecondBack() {
        MainActivity a = launch(null);
        Fragment[] fragments = {a.homeFragment, a.generalFragment, a.textFragment, a.weatherFragment};
        RadioButton[] buttons = {a.rbt_main_home, a.rbt_main_general, a.rbt_main_setting, a.rbt_main_weather};
        int[] tabs = {R.id.rl_main_home, R.id.rl_main_general, R.id.rl_main_setting, R.id.rl_main_weather};
        // Visits home, each other tab, then home again. The first home step does not tap because
        // the screen opens on home, so both the start state and a return to home are checked.
        for (int tab : new int[]{0, 1, 2, 3, 0}) {
            if (tab != 0 || a.currentIndex != 0) tap(a, tabs[tab]);
            for (int i = 0; i < 4; i++) {
                assertEquals("tab " + tab + " fragment " + i, i == tab, fragments[i].isVisible());
                assertEquals("tab " + tab + " button " + i, i == tab, buttons[i].isChecked());
            }
        }

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.dispatchKeyEvent(back);
        assertEquals(a.getString(R.string.press_exit_again), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // a second back more than 2 s later only warns again (the app reads the wall clock)
        a.lastBackPressTime -= 2100;
        ShadowToast.reset();
        a.dispatchKeyEvent(back);
        assertEquals(a.getString(R.string.press_exit_again), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // This third back comes within 2 s of the second, so the activity finishes.
        a.dispatchKeyEvent(back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void notificationDialogShowsOnceWhenNotificationsAreOff() {
        // With notifications off, the first launch shows one dialog and stores allowNotify as
        // false; on the second launch the dialog count stays at 1.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        launch(null);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(PreferenceUtil.getBoolean("allowNotify", true));
        launch(null);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void adIsAskedUnlessVipAndUpdateMarkFollowsTheUpdateVersion() {
        // fullScreenRequests is a running count across the whole run, so the test compares against
        // its value before launch.
        int asked = BFYAdMethod.fullScreenRequests;
        MainActivity a = launch(null);
        assertEquals(asked + 1, BFYAdMethod.fullScreenRequests);
        assertEquals(View.GONE, a.iv_new_update.getVisibility());
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // For a paid user with a stored update version, the second launch adds no request and
        // shows the update mark.
        BillingState.setPaidForTest(true);
        PreferenceUtil.put("bfy_update_version", "2");
        a = launch(null);
        assertEquals(asked + 1, BFYAdMethod.fullScreenRequests);
        assertEquals(View.VISIBLE, a.iv_new_update.getVisibility());
    }

    @Test
    public void notificationLoopFollowsEventsAndItsTapOpensTheSavedUrl() {
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        ShadowNotificationManager shadowNm = shadowOf(nm);
        MainActivity a = launch(null);
        idle(Duration.ofSeconds(60));
        assertEquals("no loop before event 3", 0, shadowNm.size());

        // Event 3 starts the loop: one notification appears within 5 s, and after cancelAll
        // another appears within 40 s.
        a.postEventBus(3, null);
        idle(Duration.ofSeconds(5));
        assertEquals(1, shadowNm.size());
        Notification notification = shadowNm.getAllNotifications().get(0);
        nm.cancelAll();
        idle(Duration.ofSeconds(40));
        assertEquals("posted again 40 s later", 1, shadowNm.size());

        // Event 2 stops the loop: after cancelling, 90 s pass with nothing posted.
        a.postEventBus(2, null);
        nm.cancelAll();
        idle(Duration.ofSeconds(90));
        assertEquals("event 2 stops the loop", 0, shadowNm.size());

        String url = "http://127.0.0.1:1/notice.html";
        PreferenceUtil.put("notifyUrl", url);
        int asked = BFYAdMethod.fullScreenRequests;
        // Relaunches MainActivity with the intent saved in the notification's PendingIntent. That
        // launch asks for no ad, leaves App.launchMode at 0 and opens UrlActivity on the URL
        // stored under notifyUrl.
        MainActivity fromTap = launch(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(asked, BFYAdMethod.fullScreenRequests);
        assertEquals(0, App.launchMode);
        Intent next = shadowOf(fromTap).getNextStartedActivity();
        assertEquals(UrlActivity.class, classOf(next));
        UrlActivity page = Robolectric.buildActivity(UrlActivity.class, next).setup().get();
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
    }

    /** App posts event 3 when the last screen stops and event 2 when one starts again. */
    @Test
    public void reminderComesWhileTheAppIsInTheBackground() {
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        ShadowNotificationManager shadowNm = shadowOf(nm);
        launch(null);
        ActivityController<MainActivity> c = launched.get(0);
        // Stopping the only screen posts event 3, so a notification appears within 5 s; restarting
        // posts event 2, and nothing follows for a minute.
        c.pause().stop();
        idle(Duration.ofSeconds(5));
        assertEquals(1, shadowNm.size());
        nm.cancelAll();
        c.restart().resume();
        idle(Duration.ofSeconds(60));
        assertEquals(0, shadowNm.size());

        // Once the user is paid, going to the background again posts nothing for 60 s.
        BillingState.setPaidForTest(true);
        c.pause().stop();
        idle(Duration.ofSeconds(60));
        assertEquals("none for VIP", 0, shadowNm.size());
        // Resumes the screen so destroy() can run pause, stop and destroy in a valid order.
        c.restart().resume();
    }

    @Test
    public void tabEntriesOpenEveryScreen() {
        MainActivity a = launch(null);
        // Both home entries open AIRestorationActivity and differ only in the select_type they
        // store: 0 for restore, 2 for colorize.
        a.findViewById(R.id.tv_home_restore).performClick();
        assertEquals(AIRestorationActivity.class, started(a));
        assertEquals(0, PreferenceUtil.getInt("select_type", -1));
        a.findViewById(R.id.tv_home_colorize).performClick();
        assertEquals(AIRestorationActivity.class, started(a));
        assertEquals(2, PreferenceUtil.getInt("select_type", -1));
        int[] tips = {R.id.tv_home_tip_1, R.id.tv_home_tip_2, R.id.tv_home_tip_3};
        for (int i = 0; i < 3; i++) {
            // Each home tip opens GuideActivity with its index as the position extra, the same
            // extra GuideTipsTest starts GuideActivity with.
            a.findViewById(tips[i]).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(GuideActivity.class, classOf(next));
            assertEquals(i, next.getIntExtra("position", -1));
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_privacy_tag).getVisibility());
        // The privacy tag is read again on resume: after storing privacyTag as false, a pause and
        // resume hides it.
        PreferenceUtil.put("privacyTag", false);
        launched.get(0).pause().resume();
        assertEquals(View.GONE, a.findViewById(R.id.tv_privacy_tag).getVisibility());

        tap(a, R.id.rl_main_general);
        a.findViewById(R.id.tv_general_doc).performClick();
        assertEquals(EducationOfficialDocActivity.class, started(a));
        tap(a, R.id.rl_main_setting);
        a.findViewById(R.id.tv_setting_contact).performClick();
        assertEquals(ContactUsActivity.class, started(a));
        a.findViewById(R.id.tv_setting_precautions).performClick();
        assertEquals(PrecautionsActivity.class, started(a));
        a.findViewById(R.id.tv_setting_rename).performClick();
        assertEquals(RenameActivity.class, started(a));
        tap(a, R.id.rl_main_weather);
        a.findViewById(R.id.tv_weather_main).performClick();
        assertEquals(WeatherMainActivity.class, started(a));
        a.findViewById(R.id.tv_weather_city).performClick();
        assertEquals(WeatherActivity.class, started(a));
    }
}
