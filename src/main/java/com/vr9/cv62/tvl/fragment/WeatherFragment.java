/*
 * Inflates the weather tab and binds two rows. One opens WeatherMainActivity through
 * startWithSecurity, and the other opens WeatherActivity through startActivity. Both take
 * requireContext(), read when the row is clicked, and null as the second argument.
 */
package com.vr9.cv62.tvl.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.raldator.weather.ui.WeatherActivity;
import com.raldator.weather.ui.WeatherMainActivity;
import com.vr9.cv62.tvl.R;

/**
 * Weather tab: the weather screens.
 */
public class WeatherFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather, container, false);
        // No licence key is held, so the screens open in their unverified state.
        view.findViewById(R.id.tv_weather_main).setOnClickListener(v -> WeatherMainActivity.startWithSecurity(requireContext(), null));
        // Passes the same null second argument as the row above.
        view.findViewById(R.id.tv_weather_city).setOnClickListener(v -> WeatherActivity.startActivity(requireContext(), null));
        return view;
    }
}
