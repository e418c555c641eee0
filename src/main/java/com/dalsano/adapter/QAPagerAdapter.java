/*
 * Each page gets its question as a Parcelable argument rather than a field, so
 * FragmentStatePagerAdapter can destroy the page and rebuild it from saved state.
 */
package com.dalsano.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsano.model.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Pages through the question history, one question with the artist's answer per page, drawn as a chat row.
 */
public class QAPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference: getCount reads its size each time, so a change to the list shows only
     * after the pager is told its data changed.
     */
    private final ArrayList<ChatMessage> items;

    public QAPagerAdapter(FragmentManager fragmentManager, ArrayList<ChatMessage> items, String artistId) {
        super(fragmentManager);
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putParcelable("message", items.get(position));
        Fragment page = new QuestionPage();
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Public and static with the default constructor, as the fragment manager needs when it
     * recreates a page. Each page shows a one-row RecyclerView over a singleton list.
     */
    public static class QuestionPage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ChatMessage message = getArguments().getParcelable("message");
            RecyclerView list = new RecyclerView(getContext());
            list.setLayoutManager(new LinearLayoutManager(getContext()));
            list.setAdapter(new ChatAdapter(getContext(), Collections.singletonList(message), "qa"));
            return list;
        }
    }
}
