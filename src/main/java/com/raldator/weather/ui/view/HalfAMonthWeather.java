/*
 * Shows a horizontal list of daily forecasts above a double line chart. DayAdapter binds each
 * WeatherBeanX: fixed day labels for positions 0 to 2 and a weekday name after that, day and night
 * values and icons, a date, and an air-quality text, color and badge picked by AQI band. selectBg
 * and selectWidth are read at bind time. A click on an item is passed to the OnDayClickListener,
 * if one is set.
 */
package com.raldator.weather.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.raldator.weather.core.bean.WeatherModel;
import com.raldator.weather.ui.R;

import app.weather.util.DateUtil;
import app.weather.util.WeatherIconUtil;

import java.util.ArrayList;
import java.util.List;

public class HalfAMonthWeather extends LinearLayout {

    public Context context;
    public LineChartViewDouble lineChart;
    /**
     * Callers fill adapter.items and set selectWidth; nothing here notifies the adapter of those
     * changes.
     */
    public DayAdapter adapter;
    public RecyclerView recyclerView;
    public boolean selectBg;
    /**
     * May be null; clicks are then ignored.
     */
    public OnDayClickListener listener;

    public OnDayClickListener getListener() {
        return listener;
    }

    public void setListener(OnDayClickListener listener) {
        this.listener = listener;
    }

    public HalfAMonthWeather(Context context) {
        super(context);
        init(context);
    }

    public HalfAMonthWeather(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HalfAMonthWeather(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only stores the flag; rows already on screen change only when they are bound again.
     */
    public void setSelectBg(boolean selectBg){
        this.selectBg=selectBg;
    }

    public final void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.half_a_month_layout, this);
        lineChart = view.findViewById(R.id.lcd_chart);
        recyclerView = view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter = new DayAdapter();
        recyclerView.setAdapter(adapter);
    }

    public class DayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<WeatherModel.WeatherBeanX> items = new ArrayList<>();
        /**
         * The pixel width given to every item at bind time; the default of 1 px leaves items
         * almost invisible until a caller sets it.
         */
        public int selectWidth =1;

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DayViewHolder dayViewHolder = (DayViewHolder) holder;
            // Null entries are not bound, so a recycled holder keeps whatever it showed before.
            if (items.get(position)==null){
                return;
            }
            dayViewHolder.bind(items.get(position), position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_weather, parent, false);
            return new DayViewHolder(view);
        }

        public class DayViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout layout;
            public TextView dateText;
            public TextView dateLabel;
            public TextView highText;
            public TextView lowText;
            public TextView airText;
            public ImageView dayIcon;
            public ImageView nightIcon;
            public TextView qualityBg;

            public DayViewHolder(View view) {
                super(view);
                layout = view.findViewById(R.id.item_ll_layout);
                highText = view.findViewById(R.id.tv_state_0);
                dayIcon = view.findViewById(R.id.baitian);
                nightIcon = view.findViewById(R.id.wanshang);
                lowText = view.findViewById(R.id.item_tv_state_naght);
                dateLabel = view.findViewById(R.id.thisDay);
                dateText = view.findViewById(R.id.date);
                airText = view.findViewById(R.id.kongqizhiliang);
                qualityBg = view.findViewById(R.id.img_zhiliang);
                ButterKnife.bind(this, view);
            }

            @SuppressLint("UseCompatLoadingForDrawables")
            public void bind(WeatherModel.WeatherBeanX item, int position) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
                layoutParams.width = selectWidth;
                layout.setLayoutParams(layoutParams);
                // The click lambda captures the item and position of this bind; rebinding replaces
                // it.
                layout.setOnClickListener(v -> onItemClick(item, position, v));
                // The first item is the previous day and is shown dimmed
                boolean isSelect = true;
                dayIcon.setAlpha(1.0f);
                nightIcon.setAlpha(1.0f);
                // Positions 0, 1 and 2 get fixed labels; from position 3 on, the label is the
                // weekday derived from the item's date.
                if (position == 0) {
                    isSelect = false;
                    setTextSafely(dateLabel, "\u6628");
                    dayIcon.setAlpha(0.4f);
                    nightIcon.setAlpha(0.4f);
                } else if (position == 1) {
                    setTextSafely(dateLabel, "\u4eca");
                } else if (position == 2) {
                    setTextSafely(dateLabel, "\u660e");
                } else {
                    setTextSafely(dateLabel, DateUtil.getWeekDay(item.getDate()));
                }
                // Item 0 is bound with isSelect false, so WeatherIconUtil gives it its unselected
                // color variant.
                highText.setTextColor(getResources().getColor(WeatherIconUtil.getTextColorRes(isSelect, selectBg)));
                lowText.setTextColor(getResources().getColor(WeatherIconUtil.getTextColorRes(isSelect, selectBg)));
                dateLabel.setTextColor(getResources().getColor(WeatherIconUtil.getTextColorRes(isSelect, selectBg)));
                dateText.setTextColor(getResources().getColor(WeatherIconUtil.getTextColorRes(isSelect, selectBg)));
                airText.setTextColor(getResources().getColor(WeatherIconUtil.getTextColorRes(isSelect, selectBg)));
                // Every row sets or clears the badge background, because recycled holders would
                // otherwise keep position 1's highlight.
                if (position==1){
                    if (selectBg){
                        dateLabel.setTextColor(getResources().getColor(R.color.color_ffffff_100));
                        dateLabel.setBackground(getResources().getDrawable(R.drawable.shape_ff9023));
                    }else{
                        dateLabel.setTextColor(getResources().getColor(R.color.color_ffffff_100));
                        dateLabel.setBackground(getResources().getDrawable(R.drawable.shape_ff9023));
                    }
                }else{
                    dateLabel.setTextColor(getResources().getColor(R.color.color_666666_50));
                    dateLabel.setBackground(null);
                }
                // Any exception in this block, such as a short day or night list or an AQI that is
                // not a number, stops the rest of the binding without a message.
                try {
                    // Without info, the values, icons, date and air-quality views keep their
                    // previous contents.
                    if (item.getInfo() == null) return;
                    // Element 1 of the day and night lists is shown as text, and element 0 is used
                    // as the icon code.
                    highText.setText("" + item.getInfo().getDay().get(1));
                    lowText.setText("" + item.getInfo().getNight().get(1));

                    dayIcon.setImageResource(WeatherIconUtil.getWeatherIcon(item.getInfo().getDay().get(0), false));
                    nightIcon.setImageResource(WeatherIconUtil.getWeatherIcon(item.getInfo().getNight().get(0), true));
                    dateText.setText(DateUtil.formatMonthDay(item.getDate()));
                    // An empty AQI counts as 0, the first band. Bands are below 50, 100, 150, 200
                    // and 250, and anything above; e.g. "120" falls in the third band.
                    int airValue = 0;
                    String aqiStr = item.getAqi();
                    if (!TextUtils.isEmpty(aqiStr))
                        airValue = Integer.parseInt(aqiStr);
                    String str = airValue < 50 ? "优"
                            : airValue < 100 ? "良"
                            : airValue < 150 ? "轻度" : airValue < 200 ? "中度" : airValue < 250 ? "重度" : "严重";

                    airText.setText(str);
                    // Parses the same string against the same bands, e.g. "120" gives 0xFFFFAC49.
                    airText.setTextColor(
                            Integer.parseInt(TextUtils.isEmpty(aqiStr) ? "0" : aqiStr) < 50 ? 0xFF8EDC6E :
                                    Integer.parseInt(TextUtils.isEmpty(aqiStr) ? "0" : aqiStr) < 100 ? 0xFFFFDC49 :
                                            Integer.parseInt(TextUtils.isEmpty(aqiStr) ? "0" : aqiStr) < 150 ? 0xFFFFAC49 :
                                                    Integer.parseInt(TextUtils.isEmpty(aqiStr) ? "0" : aqiStr) < 200 ? 0xFFFA3B38 :
                                                            Integer.parseInt(TextUtils.isEmpty(aqiStr) ? "0" : aqiStr) < 250 ? 0xFF911864 : 0xFFAD120F
                    );
                    // Same bands again, read from getAqi(); "120" gives shape_quality_3.
                    qualityBg.setBackground(getResources().getDrawable(
                            Integer.parseInt(!TextUtils.isEmpty(item.getAqi()) ? item.getAqi() : "0") < 50 ? R.drawable.shape_quality_1 :
                                    Integer.parseInt(!TextUtils.isEmpty(item.getAqi()) ? item.getAqi() : "0") < 100 ? R.drawable.shape_quality_2 :
                                            Integer.parseInt(!TextUtils.isEmpty(item.getAqi()) ? item.getAqi() : "0") < 150 ? R.drawable.shape_quality_3 :
                                                    Integer.parseInt(!TextUtils.isEmpty(item.getAqi()) ? item.getAqi() : "0") < 200 ? R.drawable.shape_quality_4 :
                                                            Integer.parseInt(!TextUtils.isEmpty(item.getAqi()) ? item.getAqi() : "0") < 250 ? R.drawable.shape_quality_5 : R.drawable.shape_quality_6
                    ));

                } catch (Exception ignored) {

                }

            }

            /**
             * The click is forwarded only when both the listener and the item are non-null.
             */
            private void onItemClick(WeatherModel.WeatherBeanX item, int position, View v) {
                if (listener != null) {
                    if (item != null){
                        listener.onDayClick(item, position);
                    }
                }
            }
        }
    }

    public interface OnDayClickListener {
        void onDayClick(WeatherModel.WeatherBeanX item, int position);
    }

    /**
     * A null view is skipped; String.valueOf turns a null value into the text "null".
     */
    public void setTextSafely(TextView textView, Object value) {
        if (textView != null) {
            textView.setText(String.valueOf(value));
        }
    }
}
