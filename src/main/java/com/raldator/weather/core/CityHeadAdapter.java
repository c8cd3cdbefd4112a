/*
 * Fills the fixed grid of popular cities shown above the city list. Each cell inflates
 * item_head_layout and shows the name at its position. The parallel code list is read by the
 * grid's click handler in SearchListActivity. getCount follows the name list, so both lists must
 * keep the same length and order.
 */
package com.raldator.weather.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.raldator.wallpapers.core.R;

import java.util.Arrays;
import java.util.List;

public class CityHeadAdapter extends BaseAdapter {

    /**
     * Arrays.asList gives fixed-size lists, where add or remove throws, so change the literals
     * instead of the lists at run time.
     */
    public List<String> cityNames = Arrays.asList(
            "北京",
            "上海",
            "广州",
            "深圳",
            "杭州",
            "天津",
            "重庆",
            "西安",
            "成都");

    // same order as cityNames
    public List<String> cityCodes = Arrays.asList(
            "101010100",
            "101020100",
            "101280101",
            "101280601",
            "101210101",
            "101030100",
            "101040100",
            "101110101",
            "101270101");

    public FragmentActivity activity;

    public CityHeadAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return cityNames.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The convert view is ignored and a new cell is inflated on every call, so no cell state
        // carries over between positions.
        View itemView = activity.getLayoutInflater().inflate(R.layout.item_head_layout, null);
        TextView textView = itemView.findViewById(R.id.tv_content);
        textView.setText(cityNames.get(i));
        return itemView;
    }


}
