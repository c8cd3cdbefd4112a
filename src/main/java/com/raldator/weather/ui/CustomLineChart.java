/*
 * Builds a horizontally scrolling hourly strip from a line chart, a text row and a RecyclerView of
 * hour labels, all sized from one unit width equal to a sixteenth of the screen width. init
 * inflates the layout, makes the chart and the text row 48 units wide, and gives the chart a fixed
 * 24-entry selectData array. HourAdapter shows 24 labels of 2 units each, so the labels line up
 * with the 48-unit chart. setSelectBg stores its flag and also passes it to the chart. LevelItem
 * pairs a text with a width in units, which CustomTextView turns into pixels.
 */
package com.raldator.weather.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.weather.core.bean.WeatherModel;
import com.raldator.weather.ui.view.LineChartViewHour;

import app.weather.util.WeatherLocator;

import java.util.ArrayList;
import java.util.List;

public class CustomLineChart extends LinearLayout {
    public Context context;
    public LineChartViewHour chart;
    public HourAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayout addTextLayout;
    //单位宽度
    public int unitWidth;
    /**
     * Read by HourAdapter when it binds a label and forwarded to the chart; it stays false until
     * setSelectBg is called.
     */
    public boolean selectBg;
    public CustomLineChart(Context context) {
        super(context);
        init(context);
    }


    public boolean getSelectBg() {
        return selectBg;
    }

    public void setSelectBg(boolean selectBg) {
        this.selectBg = selectBg;
        // The chart exists once the constructor's init has run, so calling this after construction
        // is the way to change the chart's flag.
        chart.setSelectBg(selectBg);
    }

    public final void init(Context context) {
        this.context = context;
        // The cast requires an Activity context; inflating this view with any other Context throws
        // ClassCastException.
        Activity activity = (Activity) context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_custom_chart, this);
        chart = view.findViewById(R.id.lv_chart);
        recyclerView = view.findViewById(R.id.rv_list);
        addTextLayout=view.findViewById(R.id.ll_add_text);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width =  wm.getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams layoutParams = (LayoutParams) chart.getLayoutParams();
        layoutParams.height = WeatherLocator.dp2px(110);
        // Integer division, e.g. a 1080 px wide screen gives 1080 / 16 = 67 px per unit.
        unitWidth = width / 16;
        // 48 units is three screen widths, e.g. 67 * 48 = 3216 px on a 1080 px screen, so the
        // chart scrolls.
        layoutParams.width = unitWidth * 48;
        chart.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams textLayoutParams= (LayoutParams) addTextLayout.getLayoutParams();
        // The text row gets the same 48-unit width so that its children line up with the chart's
        // columns.
        textLayoutParams.width=unitWidth*48;
        addTextLayout.setLayoutParams(textLayoutParams);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.HORIZONTAL);


        recyclerView.setLayoutManager(manager);
        adapter = new HourAdapter();
        recyclerView.setAdapter(adapter);
        // Runs inside the constructor, so selectBg is still false here; setSelectBg passes a later
        // value on to the chart.
        chart.setSelectBg(selectBg);
        // 24 entries, one for each of the 24 hour columns the adapter shows.
        chart.selectData = new int[]{1, 2, 1, 2, 3, 1, 1, 2, 1, 2, 3, 1, 1, 2, 1, 2, 3, 1, 1, 2, 1, 2, 3, 1};
        chart.invalidate();
    }


    public CustomLineChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public class HourAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<WeatherModel.HourlyForecastBean> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            // Gives 24 rows whenever the list is non-empty, and onBindViewHolder reads items 0 to
            // 23, so a non-empty list must hold at least 24 entries.
            return items.size() == 0 ? 0 : 24;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            HourViewHolder itemHolder = (HourViewHolder) holder;
            WeatherModel.HourlyForecastBean item = items.get(position);
            itemHolder.dateView.setText(item.getHour() + "时");
            // Row 1 shows a fixed label in place of its hour text and uses the _100 color; every
            // other row uses the _50 color.
            if (position==1){
                itemHolder.dateView.setTextColor(getResources().getColor(selectBg ?R.color.color_666666_100:R.color.color_666666_100));
                itemHolder.dateView.setText("现在");
            }else{
                itemHolder.dateView.setTextColor(getResources().getColor(selectBg ?R.color.color_666666_50:R.color.color_666666_50));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item's root gets its layout params only when the
            // RecyclerView attaches it.
            View view = LayoutInflater.from(context).inflate(R.layout.item_custom_layout, null);
            return new HourViewHolder(view);
        }

        public class HourViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout layout;
            public TextView dateView;

            public HourViewHolder(@NonNull View itemView) {
                super(itemView);
                layout = itemView.findViewById(R.id.ll_layout);
                dateView = itemView.findViewById(R.id.tv_date);
                // The cast requires ll_layout to sit inside a LinearLayout; a width of 2 units
                // times 24 rows gives the chart's 48 units.
                LayoutParams layoutParams = (LayoutParams) layout.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = unitWidth * 2;
                layout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * CustomTextView multiplies weight by the unit width, so weights are counted in chart units.
     */
    public class LevelItem {
        public String text;
        public int weight;

        public LevelItem(String text, int weight) {
            this.text = text;
            this.weight = weight;
        }
    }

}
