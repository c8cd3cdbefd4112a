/*
 * Runs the weather screen under Robolectric against a local WeatherServer that serves the per-city
 * JSON built by weather(), with the clock pinned to 12:00 through WeatherLocator.hourMinuteFormat.
 * setUp writes the files for two city codes, starts the server and sets the tvl.weatherUrl and
 * tvl.locationCity system properties, and tearDown undoes each change so that no test sees
 * another's state. Each test builds an activity, then calls await(), which sleeps and advances the
 * main looper until the fetched model or an expected text arrives. It then reads views directly,
 * or binds adapter rows off-screen through day() and hourLabel(). model() parses the same JSON, so
 * tests can push a model straight into getWeatherSucceed and check the sunrise/sunset rule, the
 * wind merging and the AQI bands.
 */
package com.raldator.weather.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.raldator.weather.core.bean.WeatherModel;
import com.raldator.weather.ui.view.HalfAMonthWeather;
import com.raldator.weather.ui.view.WeatherView;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import app.weather.util.WeatherLocator;
import standin.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherScreenTest {
    // 16 days from yesterday (2024-04-30); AQI values on every band edge
    static final String[] AQI = {"30", "49", "50", "99", "100", "149", "150", "199", "200", "249", "250", "400", "", "75", "120", "180"};
    /**
     * Hourly wind speeds for 24 hours: two hours at 3, three at 4, then nineteen at 2, which the
     * chart is expected to merge into three cells weighted 2, 3 and 19.
     */
    static final String[] WIND_SH = {"3", "3", "4", "4", "4", "2", "2", "2", "2", "2", "2", "2", "2", "2", "2", "2", "2", "2", "2", "2", "2", "2", "2", "2"};

    /**
     * A fresh folder for each test, removed afterwards, so the city files written in setUp never
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server over its own
     * folder.
     */
    WeatherServer server;
    /**
     * Holds the static formatter that setUp replaces; tearDown puts it back so the pinned 12:00
     * clock does not leak into later tests in the same JVM.
     */
    SimpleDateFormat savedFormat;

    @Before
    public void setUp() throws IOException {
        File dir = tmp.newFolder();
        // 上海: day at 12:00; 北京: sunrise 13:00, so night at 12:00
        Files.write(new File(dir, "101020100.json").toPath(), weather("1", "7", "05:10", "18:50", WIND_SH).getBytes(StandardCharsets.UTF_8));
        // 北京 gets weather code 0, temperature -3 and a 13:00 sunrise, so at the pinned 12:00 it is
        // before sunrise and the screen must treat it as night.
        Files.write(new File(dir, "101010100.json").toPath(), weather("0", "-3", "13:00", "18:00", WIND_SH).getBytes(StandardCharsets.UTF_8));
        server = WeatherServer.start(dir);
        // The screen's fetch goes to this local server rather than the network, and the two file
        // names above are the city codes it asks for.
        System.setProperty("tvl.weatherUrl", server.getBaseUrl());
        // The located city is reported with the 市 suffix, while the tests expect the place text to
        // read 上海.
        System.setProperty("tvl.locationCity", "上海市");
        savedFormat = WeatherLocator.hourMinuteFormat;
        // Every time the screen formats becomes "12-00", which fixes the day/night decision for
        // all tests.
        WeatherLocator.hourMinuteFormat = clock("12-00");
    }

    @After
    public void tearDown() {
        // Undone in the reverse order of setUp; the properties are cleared so a later test that
        // expects the default city does not inherit them.
        server.stop();
        WeatherLocator.hourMinuteFormat = savedFormat;
        System.clearProperty("tvl.weatherUrl");
        System.clearProperty("tvl.locationCity");
    }

    @Test
    public void locatedCityIsShownWithItsWeather() {
        // Permission granted and GPS on, so the screen locates instead of using a saved or default
        // city.
        grantLocation();
        gps(true);
        WeatherView v = Robolectric.buildActivity(WeatherMainActivity.class).setup().get().weatherView;
        // Also waits for the loading layer to close, so the assertions below run only after the
        // fetch has fully finished.
        await(() -> v.weatherModel != null && !WeatherLocator.loadingLayer.isShow());
        assertEquals("上海", v.placeText.getText().toString());
        // A positive temperature is expected with a leading space, while 北京's "-3" in the other
        // tests carries its sign in that place.
        assertEquals(" 7", v.temperatureText.getText().toString());
        assertEquals("多云", v.weatherText.getText().toString());
        assertEquals("多云", v.weatherTextTwo.getText().toString());
        // Code 1 at 12:00, which falls between 05:10 and 18:50, selects the daytime cloudy icon.
        assertEquals(R.mipmap.ic_4_duoyun_bai, resId(v.weatherIcon.getDrawable()));
        assertEquals(R.mipmap.ic_2_duoyun_bai, resId(v.weatherTextTwo.getCompoundDrawablesRelative()[0]));
        // Built from today's row, index 1 because index 0 is yesterday: low 11+1 = 12, high 20+1 =
        // 21.
        assertEquals("12°/21°", v.temperatureRangeText.getText().toString());
        assertEquals("05:10", v.sunriseText.getText().toString());
        assertEquals("18:50", v.sunsetText.getText().toString());
        // Today's AQI is AQI[1], "49".
        assertEquals("空气质量 49", v.airQualityText.getText().toString());
        // 24-hour chart: hour labels and wind rows 3级 x2, 4级 x3, 2级 x19
        assertFalse(v.chart.selectBg);
        assertEquals(24, v.chart.chart.tempDay.length);
        // weather() sets each hour's temperature to the hour itself, so slot 5 holds 5.
        assertEquals(5, v.chart.chart.tempDay[5]);
        assertEquals("0时", hourLabel(v, 0));
        assertEquals("现在", hourLabel(v, 1));
        assertEquals("23时", hourLabel(v, 23));
        // Merged from WIND_SH as traced at its declaration.
        assertWind(v, "3级", 2, "4级", 3, "2级", 19);
        // 15-day list
        String[] labels = {"昨", "今", "明", "五", "六", "日"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], day(v, i).dateLabel.getText().toString());
        }
        HalfAMonthWeather.DayAdapter.DayViewHolder today = day(v, 1);
        // Today's date is shown as month.day without padding.
        assertEquals("5.1", today.dateText.getText().toString());
        // highText carries the day condition and lowText the night condition, not temperatures.
        assertEquals("多云", today.highText.getText().toString());
        assertEquals("晴", today.lowText.getText().toString());
        assertEquals(R.mipmap.ic_2_duoyun_bai, resId(today.dayIcon.getDrawable()));
        assertEquals(R.mipmap.ic_2_qing_wanshang, resId(today.nightIcon.getDrawable()));
        assertEquals(16, v.halfMonthView.lineChart.tempDay.length);
        // Row 1 of the 16-day chart: day high 20+1 = 21, night low 11+1 = 12.
        assertEquals(21, v.halfMonthView.lineChart.tempDay[1]);
        assertEquals(12, v.halfMonthView.lineChart.tempNight[1]);
        // licence check refuses: unverified layout over the filled views
        assertEquals(View.VISIBLE, v.errorLayout.getVisibility());
        assertEquals(View.GONE, v.scrollView.getVisibility());
        assertEquals(View.VISIBLE, v.backButton.getVisibility());
    }

    @Test
    public void savedCityFirstEntryPromptAndSelectBack() {
        // No location permission is granted here, so the saved city decides what is fetched.
        PreferenceUtil.put("select_city", "上海");
        ActivityController<WeatherMainActivity> c = Robolectric.buildActivity(WeatherMainActivity.class).setup();
        WeatherView v = c.get().weatherView;
        await(() -> v.weatherModel != null);
        assertEquals("上海", v.placeText.getText().toString());
        assertEquals(" 7", v.temperatureText.getText().toString());
        // With is_first_into still unset, the first-entry permission prompt is shown over the
        // data.
        assertEquals(View.VISIBLE, v.permissionLayout.getVisibility());
        v.refuseButton.performClick();
        assertEquals(View.GONE, v.permissionLayout.getVisibility());
        // Refusing hides the prompt and stores is_first_into as false, so it is not shown again.
        assertFalse(PreferenceUtil.getBoolean("is_first_into", true));
        // back from the city list with 北京 chosen: refetched; before its sunrise, so night
        PreferenceUtil.put("select_city", "北京");
        PreferenceUtil.put("isSelectBack", true);
        // Pausing and resuming with isSelectBack set triggers the refetch for the newly chosen
        // city.
        c.pause().resume();
        // Waits on the text, not on weatherModel, because the model is already non-null from the
        // first fetch.
        await(() -> v.temperatureText.getText().toString().equals("-3"));
        assertEquals("北京", v.placeText.getText().toString());
        // 12:00 is before 北京's 13:00 sunrise, so the night icon and the night chart background are
        // used.
        assertEquals(R.mipmap.ic_4_qing_wanshang, resId(v.weatherIcon.getDrawable()));
        assertTrue(v.chart.selectBg);
        // The screen clears isSelectBack after handling it, so a later resume does not refetch
        // again.
        assertFalse(PreferenceUtil.getBoolean("isSelectBack", true));
    }

    @Test
    public void weatherActivityShowsDefaultCityBehindUnverifiedLayout() {
        // Neither a saved city nor location is available here, so the screen falls back to 北京.
        WeatherView v = Robolectric.buildActivity(WeatherActivity.class).setup().get().weatherView;
        await(() -> v.weatherModel != null);
        assertEquals("北京", v.placeText.getText().toString());
        assertEquals("-3", v.temperatureText.getText().toString());
        assertEquals("18:00", v.sunsetText.getText().toString());
        assertEquals(View.VISIBLE, v.errorLayout.getVisibility());
        assertEquals(View.GONE, v.scrollView.getVisibility());
    }

    @Test
    public void knowRequestsLocationAndGrantLocates() {
        gps(true);
        // GPS is on but no permission is granted, so the first fetch is for the default 北京.
        WeatherMainActivity a = Robolectric.buildActivity(WeatherMainActivity.class).setup().get();
        WeatherView v = a.weatherView;
        await(() -> v.weatherModel != null);
        assertEquals("北京", v.placeText.getText().toString());
        v.knowButton.performClick();
        // The know button asks for location permission with request code 1015.
        assertEquals(1015, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(View.GONE, v.permissionLayout.getVisibility());
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // refused: a toast, and the tips flag is kept
        a.onRequestPermissionsResult(1015, perms, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("未授予权限不能进行定位！", toast.getText().toString());
        assertTrue(PreferenceUtil.getBoolean("needPermissionTips" + Manifest.permission.ACCESS_FINE_LOCATION, false));
        grantLocation();
        // Once granted, the same callback starts location, which resolves to 上海 and refetches.
        a.onRequestPermissionsResult(1015, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        await(() -> v.temperatureText.getText().toString().equals(" 7"));
        assertEquals("上海", v.placeText.getText().toString());
    }

    @Test
    public void failedFetchOnlyClosesLoading() {
        // 广州 is in the city list but the service has no weather for it (404)
        PreferenceUtil.put("select_city", "广州");
        PreferenceUtil.put("is_first_into", false);
        gps(true);
        // Cleared so that the await below only passes once this fetch has created a new loading
        // layer and closed it.
        WeatherLocator.loadingLayer = null;
        WeatherView v = Robolectric.buildActivity(WeatherMainActivity.class).setup().get().weatherView;
        // the loading dialog was opened for the fetch, and is closed again
        await(() -> WeatherLocator.loadingLayer != null && !WeatherLocator.loadingLayer.isShow());
        // After the failed fetch the model stays null, the place text still shows the chosen city
        // and the temperature stays empty.
        assertNull(v.weatherModel);
        assertEquals("广州", v.placeText.getText().toString());
        assertEquals("", v.temperatureText.getText().toString());
    }

    @Test
    public void otherLocationErrorClosesLoading() {
        WeatherView v = shownDefaultCity();
        // past the fetch's own delayed dismiss
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        WeatherLocator.showLoading(v.context);
        // Reopens the loading layer and starts location, which installs
        // WeatherLocator.locationListener.
        WeatherLocator.initLocation((Activity) v.context, v);
        // the SDK's "no fix" code, before the stand-in's own report
        WeatherLocator.locationListener.onLocationChanged(null, 4, "no fix");
        await(() -> !WeatherLocator.loadingLayer.isShow());
    }

    @Test
    public void windSegmentsMergeRunsOfEqualSpeed() {
        WeatherView v = shownDefaultCity();
        String[] winds = new String[24];
        for (int i = 0; i < 24; i++) {
            // Twenty-three hours at 5 and the last at 6 give two cells, weighted 23 and 1.
            winds[i] = i == 23 ? "6" : "5";
        }
        v.getWeatherSucceed(model("05:10", "18:50", winds));
        assertWind(v, "5级", 23, "6级", 1);
        for (int i = 0; i < 24; i++) {
            // Alternating speeds never form a run, so nothing merges: 24 cells, and the last is 2级
            // because hour 23 is odd.
            winds[i] = i % 2 == 0 ? "1" : "2";
        }
        v.getWeatherSucceed(model("05:10", "18:50", winds));
        assertEquals(24, v.chart.addTextLayout.getChildCount());
        assertEquals("2级", windText(v, 23));
    }

    @Test
    public void dayOnlyStrictlyBetweenSunriseAndSunset() {
        WeatherView v = shownDefaultCity();
        // Each case is sunrise, sunset, expected state: only 12:00 strictly inside the interval
        // counts as day, and 12:00 equal to either edge is night.
        String[][] cases = {{"11:59", "12:01", "day"}, {"12:00", "18:00", "night"}, {"06:00", "12:00", "night"}, {"13:00", "18:00", "night"}};
        for (String[] c : cases) {
            v.getWeatherSucceed(model(c[0], c[1], WIND_SH));
            boolean night = c[2].equals("night");
            // The sunrise string is the assertion message, so a failure names its case.
            assertEquals(c[0], night ? R.mipmap.ic_4_duoyun_wanshang : R.mipmap.ic_4_duoyun_bai, resId(v.weatherIcon.getDrawable()));
            assertEquals(night, v.chart.selectBg);
            assertEquals(night, v.halfMonthView.lineChart.selectBg);
            // the screen stays light, so the temperature labels stay dark at night too
            assertEquals(c[0], 0xFF666666, labelColour(v.chart.chart));
            assertEquals(c[0], 0xFF666666, labelColour(v.halfMonthView.lineChart));
        }
    }

    /** The colour a chart draws its temperature labels in. */
    static int labelColour(View chart) {
        int[] colour = {0};
        chart.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                colour[0] = paint.getColor();
            }
        });
        return colour[0];
    }

    @Test
    public void aqiBandsTextColourAndBackground() {
        WeatherView v = shownDefaultCity();
        // One expected band name and text colour per AQI entry; the empty AQI is expected to read
        // as 优.
        String[] text = {"优", "优", "良", "良", "轻度", "轻度", "中度", "中度", "重度", "重度", "严重", "严重", "优", "良", "轻度", "中度"};
        int[] colour = {0xFF8EDC6E, 0xFF8EDC6E, 0xFFFFDC49, 0xFFFFDC49, 0xFFFFAC49, 0xFFFFAC49, 0xFFFA3B38, 0xFFFA3B38,
                0xFF911864, 0xFF911864, 0xFFAD120F, 0xFFAD120F, 0xFF8EDC6E, 0xFFFFDC49, 0xFFFFAC49, 0xFFFA3B38};
        int[] bg = {R.drawable.shape_quality_1, R.drawable.shape_quality_2, R.drawable.shape_quality_3,
                R.drawable.shape_quality_4, R.drawable.shape_quality_5, R.drawable.shape_quality_6};
        for (int i = 0; i < AQI.length; i++) {
            HalfAMonthWeather.DayAdapter.DayViewHolder h = day(v, i);
            assertEquals("aqi " + AQI[i], text[i], h.airText.getText().toString());
            assertEquals("aqi " + AQI[i], colour[i], h.airText.getCurrentTextColor());
            // The first twelve entries come in pairs at each band's edges, so i/2 gives bands 0 to
            // 5; entries 12 to 15 map to bands 0 to 3, e.g. i = 14 (AQI 120) gives band 2.
            int band = i < 12 ? i / 2 : i - 12;
            assertEquals("aqi " + AQI[i], bg[band], resId(h.qualityBg.getBackground()));
        }
    }

    /**
     * Builds WeatherActivity, which shows the default city, and waits for its model so a test can
     * then push its own models.
     */
    WeatherView shownDefaultCity() {
        WeatherView v = Robolectric.buildActivity(WeatherActivity.class).setup().get().weatherView;
        await(() -> v.weatherModel != null);
        return v;
    }

    /**
     * Takes pairs of wind text and hour count; each cell must be unitWidth*2 wide per hour, so for
     * WIND_SH the 4级 cell is 3 times 2*unitWidth.
     */
    static void assertWind(WeatherView v, Object... textAndWeight) {
        // The number of cells must equal the number of pairs, so an extra or missing merge fails
        // here.
        assertEquals(textAndWeight.length / 2, v.chart.addTextLayout.getChildCount());
        int unit = v.chart.unitWidth * 2;
        for (int i = 0; i < textAndWeight.length / 2; i++) {
            assertEquals(textAndWeight[2 * i], windText(v, i));
            View cell = v.chart.addTextLayout.getChildAt(i).findViewById(R.id.ll_add_layout);
            assertEquals(unit * (Integer) textAndWeight[2 * i + 1], cell.getLayoutParams().width);
        }
    }

    static String windText(WeatherView v, int i) {
        return ((TextView) v.chart.addTextLayout.getChildAt(i).findViewById(R.id.fengli)).getText().toString();
    }

    /**
     * Creates and binds a fresh holder with view type 0, so the label does not depend on which
     * rows the RecyclerView has laid out.
     */
    static String hourLabel(WeatherView v, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = v.chart.adapter;
        RecyclerView.ViewHolder h = adapter.createViewHolder(v.chart.recyclerView, 0);
        adapter.bindViewHolder(h, position);
        return ((CustomLineChart.HourAdapter.HourViewHolder) h).dateView.getText().toString();
    }

    static HalfAMonthWeather.DayAdapter.DayViewHolder day(WeatherView v, int position) {
        HalfAMonthWeather.DayAdapter adapter = v.halfMonthView.adapter;
        RecyclerView.ViewHolder h = adapter.createViewHolder(v.halfMonthView.recyclerView, 0);
        adapter.bindViewHolder(h, position);
        return (HalfAMonthWeather.DayAdapter.DayViewHolder) h;
    }

    /**
     * Robolectric records the resource id a drawable was created from, which lets icons be
     * compared by resource.
     */
    static int resId(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Only the GPS provider's enabled flag on the shadow LocationManager is changed.
     */
    static void gps(boolean on) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /**
     * Up to 200 rounds: the real sleep gives the server thread time to answer, and idling the
     * looper for 50 ms runs the callbacks it posted; after about 10 s the final assert fails if
     * the condition never held.
     */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A clock for WeatherLocator.hourMinuteFormat that always reads hhmm ("HH-mm"). */
    static SimpleDateFormat clock(final String hhmm) {
        // Overrides the three-argument format that DateFormat.format(Date) delegates to, so any
        // date formats as the fixed text.
        return new SimpleDateFormat("HH-mm") {
            @Override
            public StringBuffer format(Date date, StringBuffer buffer, FieldPosition position) {
                return buffer.append(hhmm);
            }
        };
    }

    static WeatherModel model(String sunrise, String sunset, String[] winds) {
        // Same JSON as the server files, with code 1 and temperature 7; only sunrise, sunset and
        // winds vary.
        return new Gson().fromJson(weather("1", "7", sunrise, sunset, winds), WeatherModel.class);
    }

    /** Service JSON: today's weather code 1 (多云) by day, 0 (晴) by night, highs 20+i, lows 11+i. */
    static String weather(String img, String temp, String sunrise, String sunset, String[] winds) {
        StringBuilder s = new StringBuilder("{\"realtime\":{\"weather\":{\"img\":\"" + img + "\",\"temperature\":\"" + temp
                + "\",\"info\":\"多云\"}},\"weather\":[");
        // One row per AQI entry, 16 in all: row 0 is yesterday and row i the i-th day after it;
        // sunrise goes in the last slot of the day array and sunset in that of the night array.
        for (int i = 0; i < AQI.length; i++) {
            s.append(i == 0 ? "" : ",").append("{\"date\":\"").append(i == 0 ? "2024-04-30" : String.format("2024-05-%02d", i))
                    .append("\",\"aqi\":\"").append(AQI[i]).append("\",\"info\":{\"day\":[\"1\",\"多云\",\"").append(20 + i)
                    .append("\",\"东风\",\"3级\",\"").append(sunrise).append("\"],\"night\":[\"0\",\"晴\",\"").append(11 + i)
                    .append("\",\"北风\",\"2级\",\"").append(sunset).append("\"]}}");
        }
        s.append("],\"hourly_forecast\":[");
        // Twenty-four hourly entries whose temperature equals the hour, so winds needs at least 24
        // entries.
        for (int h = 0; h < 24; h++) {
            s.append(h == 0 ? "" : ",").append("{\"hour\":\"").append(h).append("\",\"temperature\":\"").append(h)
                    .append("\",\"wind_speed\":\"").append(winds[h]).append("\"}");
        }
        return s.append("]}").toString();
    }
}
