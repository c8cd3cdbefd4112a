/*
 * Adapts a letter-grouped city list for a ListView. setData swaps in the list and refreshes the
 * view. getView reuses rows through a holder stored as the view tag. Each row shows "name -
 * province", plus an upper-case letter title when its letter differs from the row above.
 */
package com.raldator.weather.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.raldator.wallpapers.core.R;
import com.raldator.weather.core.bean.CityInfo;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends BaseAdapter {

    public List<CityInfo> cities = new ArrayList<>();
    /**
     * When false, no row shows a letter title, the first row included.
     */
    public boolean showSectionHeaders = true;
    public FragmentActivity activity;

    public CityListAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return cities.size();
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View itemView;
        CityViewHolder holder;
        // Rows are inflated once and then recycled; the holder in the tag saves the findViewById
        // lookups on reuse.
        if (convertView == null) {
            holder = new CityViewHolder();
            itemView = LayoutInflater.from(activity).inflate(R.layout.item_city_list_layout, null);
            holder.titleView = itemView.findViewById(R.id.tv_title);
            holder.subtitleView = itemView.findViewById(R.id.tv_subtitle);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (CityViewHolder) itemView.getTag();
        }

        // Visibility is set on every call because a recycled row keeps the state of the city it
        // showed before. Example: letters b, b, c show a B title on row 0, none on row 1, and a C
        // title on row 2.
        if (i == 0){
            holder.titleView.setVisibility(showSectionHeaders ? View.VISIBLE : View.GONE);
        } else {
            holder.titleView.setVisibility(!showSectionHeaders || cities.get(i).getLetter().equals(cities.get(i - 1).getLetter()) ? View.GONE : View.VISIBLE);
        }

        CityInfo city = cities.get(i);
        holder.titleView.setText(city.getLetter().toUpperCase());
        holder.subtitleView.setText(city.getName() + " - " + city.getProvince());

        return itemView;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list appear
     * after the next refresh.
     */
    void setData(List<CityInfo> data) {
        this.cities = data;
        notifyDataSetChanged();
    }

    public static class CityViewHolder {
        public TextView titleView;
        public TextView subtitleView;
    }

}
