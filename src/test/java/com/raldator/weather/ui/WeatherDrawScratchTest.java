package com.raldator.weather.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import com.raldator.weather.ui.view.WeatherView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherDrawScratchTest extends WeatherScreenTest {
    @Test
    public void draws() {
        WeatherView v = shownDefaultCity();
        v.chart.chart.layout(0, 0, 960, 200);
        v.halfMonthView.lineChart.layout(0, 0, 848, 300);
        Canvas c = new Canvas(Bitmap.createBitmap(1000, 400, Bitmap.Config.ARGB_8888));
        v.chart.chart.draw(c);
        v.halfMonthView.lineChart.draw(c);
        System.out.println("DRAWN " + v.fifteenDaysText.getText() + " " + v.fifteenDaysText.getLetterSpacing());
    }
}
