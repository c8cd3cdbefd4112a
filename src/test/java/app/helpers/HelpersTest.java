/*
 * Unit tests, run under Robolectric, for small helpers across the app: date and weather-icon
 * lookups, the camera config's reset and aspect ratio, two separate click throttles, an activity
 * that finishes on a tagged EventBus value, a progress bar that maps progress onto the perimeter
 * of its rectangle, a scroll view that can be locked, file-path helpers and a single-selection
 * folder adapter. Most tests build their own objects. The throttle and event-bus tests touch
 * static state and the default bus, so they zero the timers first or destroy the activity at the
 * end.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.weather.ui.R;
import com.vr9.cv62.tvl.AIRestorationActivity;
import com.vr9.cv62.tvl.utils.MyScrollView;
import com.vr9.cv62.tvl.utils.SquareProgressBar;
import com.vr9.cv62.tvl.utils.photoutil.MediaSelectorFile;
import com.vr9.cv62.tvl.utils.photoutil.MediaSelectorFolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.camera.control.CameraConfig;
import app.media.camera.option.AspectRatio;
import app.media.camera.option.CaptureMode;
import app.media.picker.FileUtils;
import app.media.picker.FolderAdapter;
import app.util.click.ClickUtil;
import app.weather.util.DateUtil;
import app.weather.util.WeatherIconUtil;
import app.weather.util.WeatherLocator;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * TemporaryFolder gives pickerParentFolderRules a fresh directory for each test and removes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Robolectric's application context, used to build views and to resolve drawables.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dateUtilWeekdayAndMonthDay() {
        // 2024-01-01 was a Monday and 2023-12-31 the Sunday before it; 2024-02-29 checks a leap
        // day. formatMonthDay drops leading zeros, so "2024-03-05" becomes "3.5".
        assertEquals("一", DateUtil.getWeekDay("2024-01-01"));
        assertEquals("日", DateUtil.getWeekDay("2023-12-31"));
        assertEquals("四", DateUtil.getWeekDay("2024-02-29"));
        assertEquals("3.5", DateUtil.formatMonthDay("2024-03-05"));
    }

    @Test
    public void weatherIconsNightVariantsAndTextColours() {
        // Icons are looked up by a weather code string and a night flag. Code "0" has separate day
        // and night icons, code "2" gives the same icon at night, and unknown "99" maps to its own
        // fallback. A null code returns the same icon as "0" by day.
        assertEquals(R.mipmap.ic_2_qing_bai, WeatherIconUtil.getWeatherIcon("0", false));
        assertEquals(R.mipmap.ic_2_qing_wanshang, WeatherIconUtil.getWeatherIcon("0", true));
        assertEquals(R.mipmap.ic_2_yin_bai, WeatherIconUtil.getWeatherIcon("2", true));
        assertEquals(R.mipmap.ic_2_yujiaxue, WeatherIconUtil.getWeatherIcon("19", false));
        assertEquals(R.mipmap.ic_2_mai, WeatherIconUtil.getWeatherIcon("99", false));
        assertEquals(R.mipmap.ic_2_qing_bai, WeatherIconUtil.getWeatherIcon(null, true));
        assertEquals(R.mipmap.ic_4_zhenxue_wanshang, WeatherIconUtil.getSmallWeatherIcon("13", true));
        assertEquals(R.mipmap.ic_4_longjuanfeng, WeatherIconUtil.getSmallWeatherIcon("31", false));
        // getTextColorRes picks a different colour resource depending on its first flag.
        assertEquals(R.color.color_666666_100, WeatherIconUtil.getTextColorRes(true, true));
        assertEquals(R.color.color_666666_50, WeatherIconUtil.getTextColorRes(false, true));
        // Resolving the drawable proves that the returned id is a real resource, not only a
        // matching constant.
        assertTrue(context.getDrawable(WeatherIconUtil.getSmallWeatherIcon("13", true)) != null);
    }

    @Test
    public void cameraConfigResetAndAspectRatio() {
        // A fresh CameraConfig keeps this test off the shared getInstance() object that
        // PreviewMeasureListener reads.
        CameraConfig config = new CameraConfig();
        Object effects = config.effectItem;
        config.cameraCount = 2;
        config.cameraId = 1;
        config.isFrontCamera = true;
        // The ratio is stored as preview width over height, so 4:3 gives 3/4 = 0.75.
        // PreviewMeasureListener divides by it: a width of 300 gives a height of 400.
        config.setAspectRatio(AspectRatio.Ratio_4_3);
        assertEquals(0.75f, config.selectedAspectRatio, 0f);
        // reset restores the defaults checked below: a 9/16 ratio, cameraId -1, the back camera,
        // picture mode and a new effects object. cameraCount keeps the value it had.
        config.reset();
        assertEquals(9f / 16f, config.selectedAspectRatio, 0f);
        assertEquals(-1, config.cameraId);
        assertFalse(config.isFrontCamera);
        assertEquals(CaptureMode.PICTURE, config.captureMode);
        assertEquals(2, config.cameraCount);
        assertNotSame(effects, config.effectItem);
        // When 4:3 is followed by 16:9, the last call wins and nothing from the first remains.
        config.setAspectRatio(AspectRatio.Ratio_4_3);
        config.setAspectRatio(AspectRatio.Ratio_16_9);
        assertEquals(9f / 16f, config.selectedAspectRatio, 0f);
    }

    @Test
    public void clickThrottlesAreSeparate() {
        // Both throttles keep their last click time in a static field, so zeroing them makes the
        // first call below independent of earlier tests.
        ClickUtil.lastClickTime = 0;
        WeatherLocator.lastClickTime = 0;
        // A call after a long gap is accepted and records the time, so a call made at once
        // afterwards falls inside the window.
        assertFalse(ClickUtil.isFastClick());
        assertTrue(ClickUtil.isFastClick());
        // WeatherLocator keeps its own timer.
        assertFalse(WeatherLocator.isFastClick());
        assertTrue(WeatherLocator.isFastClick());
        // A rejected click does not restart the 500 ms window.
        ClickUtil.lastClickTime = System.currentTimeMillis() - 600;
        // 600 ms ago lies outside the 500 ms window, so this call is accepted; it records a new
        // time, which makes the very next call fast again.
        assertFalse(ClickUtil.isFastClick());
        assertTrue(ClickUtil.isFastClick());
    }

    @Test
    public void taggedValueOnTheEventBus() {
        // setup() drives the activity through create, start and resume, where it registers on the
        // default EventBus.
        ActivityController<AIRestorationActivity> controller = Robolectric.buildActivity(AIRestorationActivity.class).setup();
        AIRestorationActivity activity = controller.get();
        // Tag 3 leaves the activity running, while tag 4 finishes it even with a null value.
        activity.postEventBus(3, "ignored");
        // Idling the main looper lets any posted delivery run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.postEventBus(4, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Destroying the activity must unregister it, or the process-wide bus would keep a
        // reference to it.
        controller.destroy();
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(activity));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void squareProgressBarEdgePosition() {
        // Measured at 100 × 50, the bar has a perimeter of 300. locate takes that length and
        // returns the edge on which the current progress ends and the offset along that edge.
        SquareProgressBar bar = new SquareProgressBar(context, null);
        bar.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        // Perimeter 300, clockwise from the top-left corner.
        int[] progress = {0, 10, 40, 60, 90};
        SquareProgressBar.Location[] edges = {SquareProgressBar.Location.TOP, SquareProgressBar.Location.TOP,
                SquareProgressBar.Location.RIGHT, SquareProgressBar.Location.BOTTOM, SquareProgressBar.Location.LEFT};
        // Offsets are coordinates on the edge, not distances travelled. 60 % is 180, which passes
        // the top (100) and the right edge (50) and runs 30 leftwards along the bottom, so x = 100
        // − 30 = 70. 90 % is 270, which is 20 up the left edge, so y = 50 − 20 = 30.
        float[] offsets = {0, 30, 20, 70, 30};
        for (int i = 0; i < progress.length; i++) {
            bar.setProgress(progress[i]);
            SquareProgressBar.EdgePosition position = bar.locate(300);
            assertEquals(edges[i], position.location);
            assertEquals(offsets[i], position.offset, 1e-4f);
        }
        // Drawn at 90 % and then at 10 %, the bar shows a part of the top edge only.
        Bitmap drawn = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        bar.setProgress(10);
        // Clearing the bitmap after the 90 % drawing means only the 10 % drawing decides the
        // pixels checked next.
        drawn.eraseColor(0);
        bar.draw(new Canvas(drawn));
        // (15, 2) lies on the top edge within the first 30 px of the path, so it is painted
        // opaque. (98, 25) lies on the right edge, beyond 10 %, so it stays transparent.
        assertEquals(0xff83e23e, drawn.getPixel(15, 2));
        assertEquals(0, drawn.getPixel(98, 25));
    }

    /**
     * Sends a down, five evenly spaced moves 10 ms apart and an up at x 50, so the view sees a
     * real drag gesture from fromY to toY.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void myScrollViewLock() {
        // Content 2000 px tall in a 400 px viewport leaves room to scroll.
        MyScrollView scrollView = new MyScrollView(context);
        View content = new View(context);
        content.setMinimumHeight(2000);
        scrollView.addView(content, new FrameLayout.LayoutParams(200, 2000));
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        scrollView.layout(0, 0, 200, 400);
        // With scrolling off, a 200 px upward drag leaves scrollY at 0. The same drag after
        // setScroll(true) scrolls the content.
        scrollView.setScroll(false);
        drag(scrollView, 300, 100);
        assertEquals(0, scrollView.getScrollY());
        scrollView.setScroll(true);
        drag(scrollView, 300, 100);
        assertTrue(scrollView.getScrollY() > 0);
    }

    @Test
    public void pickerParentFolderRules() throws Exception {
        File dir = tmp.newFolder("DCIM");
        File photo = new File(dir, "a.jpg");
        assertTrue(photo.createNewFile());
        // isExistingFile is true only for a file that exists: a directory and a missing path both
        // give false.
        assertTrue(FileUtils.isExistingFile(photo.getPath()));
        assertFalse(FileUtils.isExistingFile(dir.getPath()));
        assertFalse(FileUtils.isExistingFile(new File(dir, "missing.jpg").getPath()));
        // getParentName gives the directory's bare name, while getParentPath gives its absolute
        // path.
        assertEquals("DCIM", FileUtils.getParentName(photo.getPath()));
        assertEquals(dir.getAbsolutePath(), FileUtils.getParentPath(photo.getPath()));
        // getParentDir throws NullPointerException with this message for the same two inputs that
        // isExistingFile rejects.
        for (String bad : new String[]{dir.getPath(), new File(dir, "missing.jpg").getPath()}) {
            try {
                FileUtils.getParentDir(bad);
                fail(bad);
            } catch (NullPointerException expected) {
                assertEquals("file must exists or isFile", expected.getMessage());
            }
        }
    }

    @Test
    public void folderAdapterSingleSelection() {
        List<MediaSelectorFolder> folders = new ArrayList<>();
        // Three folders with one file each; only the first starts out selected.
        for (String name : Arrays.asList("全部", "Camera", "Screenshots")) {
            MediaSelectorFolder folder = new MediaSelectorFolder();
            folder.name = name;
            folder.path = "/sdcard/" + name;
            folder.files.add(new MediaSelectorFile());
            folders.add(folder);
        }
        folders.get(0).isSelected = true;
        FolderAdapter adapter = new FolderAdapter(folders);
        final int[] tapped = {-1};
        adapter.setItemClickListener((v, pos) -> tapped[0] = pos);
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));
        // The public adapter entry points build and bind the holder directly, with no layout pass.
        FolderAdapter.FolderViewHolder holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, 2);
        assertEquals("Screenshots", holder.titleView.getText().toString());
        // The count text is the number of files followed by a unit character.
        assertEquals("1张", holder.countView.getText().toString());
        // Row 2 is unselected when bound, so its check mark is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, holder.checkView.getVisibility());
        // A click reports the position to the listener and also moves the selection to that row,
        // clearing the other rows.
        holder.itemView.performClick();
        assertEquals(2, tapped[0]);
        assertEquals(Arrays.asList(false, false, true), Arrays.asList(folders.get(0).isSelected, folders.get(1).isSelected, folders.get(2).isSelected));
        adapter.selectFolder(folders, 1);
        assertEquals(Arrays.asList(false, true, false), Arrays.asList(folders.get(0).isSelected, folders.get(1).isSelected, folders.get(2).isSelected));
        // Index 5 is past the end of the list. The call throws nothing, and the bind of row 1
        // shows that the earlier selection is kept.
        adapter.selectFolder(folders, 5);
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.checkView.getVisibility());
    }
}
