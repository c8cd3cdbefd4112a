/*
 * Builds one level label for the chart's text row: it inflates text_layout into itself, sets the
 * inner layout's width to the level's weight in unit widths, and styles the label by position. The
 * label text is the item's text followed by a fixed suffix.
 */
package com.raldator.weather.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldator.weather.ui.CustomLineChart;
import com.raldator.weather.ui.R;

public class CustomTextView extends LinearLayout {
    public View contentView;


    public CustomTextView(Context context, CustomLineChart.LevelItem levelItem, int unitWidth,int position) {
        super(context);
        bindLevel(context,levelItem, unitWidth,position);
        // setSelect(false) acts on contentView, which is this view because inflate attaches to it;
        // the label's own selected state is set in bindLevel.
        setSelect(false);

    }

    public final void bindLevel(Context context, CustomLineChart.LevelItem levelItem, int unitWidth,int position) {
        contentView = LayoutInflater.from(context).inflate(R.layout.text_layout, this);
        TextView words=contentView.findViewById(R.id.fengli);
        LinearLayout layout = contentView.findViewById(R.id.ll_add_layout);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        // The width in pixels is unitWidth times weight, e.g. 67 * 3 = 201 px.
        layoutParams.width = unitWidth * levelItem.weight;
        layout.setLayoutParams(layoutParams);
        // Only position 0 gets the selected drawable, the white text and the selected state; all
        // other positions get the orange-text style.
        if (position==0){
            words.setTextColor(context.getResources().getColor(R.color.color_ffffff_100));
            words.setSelected(true);
            words.setBackgroundResource(R.drawable.select_fengli_bg);
        }else{
            words.setSelected(false);
            words.setTextColor(context.getResources().getColor(R.color.color_ff9023_100));
            words.setBackgroundResource(R.drawable.shape_ffe9d3);
        }
        words.setText(levelItem.text+"级");
    }

    public void setSelect(boolean select) {
        contentView.setSelected(select);
    }
}
