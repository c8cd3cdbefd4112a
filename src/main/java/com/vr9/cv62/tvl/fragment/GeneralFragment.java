package com.vr9.cv62.tvl.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.raldator.educationofficialdoc.ui.EducationOfficialDocActivity;
import com.vr9.cv62.tvl.R;

/**
 * General tab: the entry to the official document texts.
 */
public class GeneralFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_general, container, false);
        // No licence key is held, so the screen opens in its unverified state.
        view.findViewById(R.id.tv_general_doc).setOnClickListener(v -> EducationOfficialDocActivity.startActivity(requireContext(), null));
        return view;
    }
}
