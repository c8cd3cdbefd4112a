/*
 * Inflates the home tab and wires five entries: two store select_type and open
 * AIRestorationActivity, and three open GuideActivity at page 0, 1 or 2. The restoration start
 * call takes no argument, so the chosen job reaches that screen only through the stored
 * preference. refreshPrivacyTag shows or hides the privacy tag from a stored flag. It needs the
 * fragment's view to exist, which is why it first runs in onViewCreated.
 */
package com.vr9.cv62.tvl.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.vr9.cv62.tvl.AIRestorationActivity;
import com.vr9.cv62.tvl.GuideActivity;
import com.vr9.cv62.tvl.R;

/**
 * Home tab: the two photo jobs (restore, colourise) and the three guide tips.
 */
public class HomeFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        view.findViewById(R.id.tv_home_restore).setOnClickListener(v -> startRestoration(0));
        view.findViewById(R.id.tv_home_colorize).setOnClickListener(v -> startRestoration(2));
        view.findViewById(R.id.tv_home_tip_1).setOnClickListener(v -> GuideActivity.startActivity(requireContext(), 0));
        view.findViewById(R.id.tv_home_tip_2).setOnClickListener(v -> GuideActivity.startActivity(requireContext(), 1));
        view.findViewById(R.id.tv_home_tip_3).setOnClickListener(v -> GuideActivity.startActivity(requireContext(), 2));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called here rather than in onCreateView, because refreshPrivacyTag reads getView(),
        // which stays null until onCreateView has returned.
        refreshPrivacyTag();
    }

    /**
     * select_type 0 restores a photo, 2 colourises it.
     */
    public void startRestoration(int selectType) {
        // Written before the screen starts, because the start call carries no type.
        PreferenceUtil.put("select_type", selectType);
        AIRestorationActivity.startActivity(requireContext());
    }

    /**
     * The privacy tag shows while the stored "privacyTag" flag is on (the default).
     */
    public void refreshPrivacyTag() {
        View view = getView();
        // Null before the view is created or after it is destroyed, and then the call does
        // nothing.
        if (view == null) return;
        view.findViewById(R.id.tv_privacy_tag).setVisibility(PreferenceUtil.getBoolean("privacyTag", true) ? View.VISIBLE : View.GONE);
    }
}
