/*
 * Inflates the settings tab and gives each of its three rows a click that starts one activity with
 * an explicit intent. The intent is built only when the row is clicked, from requireContext(),
 * which throws unless the fragment is attached at that moment. The rows pass no extras, so each
 * screen opens in the same state every time.
 */
package com.vr9.cv62.tvl.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vr9.cv62.tvl.ContactUsActivity;
import com.vr9.cv62.tvl.PrecautionsActivity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.RenameActivity;

/**
 * Settings tab: contact, precautions and rename screens.
 */
public class TextFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        view.findViewById(R.id.tv_setting_contact).setOnClickListener(v -> startActivity(new Intent(requireContext(), ContactUsActivity.class)));
        view.findViewById(R.id.tv_setting_precautions).setOnClickListener(v -> startActivity(new Intent(requireContext(), PrecautionsActivity.class)));
        view.findViewById(R.id.tv_setting_rename).setOnClickListener(v -> startActivity(new Intent(requireContext(), RenameActivity.class)));
        return view;
    }
}
