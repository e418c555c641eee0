/*
 * Builds the first slide's view and fills its two text views with the same slide message,
 * requested once with the code "en" and once with "es" through AppUtils.getLocalizedString.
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

public class FirstSliderFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false, so the view is returned for the host to add rather than added to
        // container here.
        View view = inflater.inflate(R.layout.fragment_first, container,false);
        TextViewBoldTwo txt_desc = (TextViewBoldTwo)view.findViewById(R.id.txt_desc);
        TextViewBoldTwo txt_desc1 = (TextViewBoldTwo)view.findViewById(R.id.txt_desc1);
        txt_desc.setText(AppUtils.getLocalizedString(getResources(), (getActivity().getWindowManager()),getActivity().getAssets(), R.string.sliderActivity_firstFreg, "en"));
        txt_desc1.setText(AppUtils.getLocalizedString(getResources(), (getActivity().getWindowManager()),getActivity().getAssets(), R.string.sliderActivity_firstFreg, "es"));
        return  view;
    }
}
