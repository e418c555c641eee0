/*
 * Builds the second slide's view and shows the sliderActivity_secondFrag message twice, in
 * txt_desc with the code "en" and in txt_desc1 with "es".
 */
package com.dalsano.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appbeat.aletrevino.R;
import com.dalsano.util.AppUtils;
import com.dalsano.widgets.TextViewBoldTwo;

public class SecondSliderFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false, so the view is handed back for the host to attach instead of
        // being added to container here.
        View view = inflater.inflate(R.layout.fragment_second, container,false);
        TextViewBoldTwo txt_desc = (TextViewBoldTwo)view.findViewById(R.id.txt_desc);
        TextViewBoldTwo txt_desc1 = (TextViewBoldTwo)view.findViewById(R.id.txt_desc1);
        txt_desc.setText(AppUtils.getLocalizedString(getResources(), (getActivity().getWindowManager()),getActivity().getAssets(), R.string.sliderActivity_secondFrag, "en"));
        txt_desc1.setText(AppUtils.getLocalizedString(getResources(), (getActivity().getWindowManager()),getActivity().getAssets(), R.string.sliderActivity_secondFrag, "es"));

        return view;
    }
}
