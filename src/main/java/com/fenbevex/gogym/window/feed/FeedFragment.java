/*
 * Shows the frag_feed layout and fills its rv_feed RecyclerView through a FeedAdapter.
 * onCreateView inflates the layout, finds the list, and hands it to setupRecyclerView. That method
 * builds a list of ten FeedItem objects with no data and attaches the adapter, passing the
 * fragment as its callback.
 */
package com.fenbevex.gogym.window.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.ArrayList;
import java.util.List;

public class FeedFragment extends Fragment implements FeedAdapter.FeedCallback {
    List<FeedItem> items;
    FeedAdapter adapter;
    /**
     * Builds a new list on each call, so every new view starts with its own ten items.
     */
    private void setupRecyclerView(RecyclerView rv) {
        items = new ArrayList<>();
        items.add(new FeedItem());items.add(new FeedItem());items.add(new FeedItem());items.add(new FeedItem());items.add(new FeedItem());
        items.add(new FeedItem());items.add(new FeedItem());items.add(new FeedItem());items.add(new FeedItem());items.add(new FeedItem());

        // The fragment passes itself because it implements FeedCallback.
        adapter = new FeedAdapter(getActivity(), items, this);
        rv.setAdapter(adapter);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Link current view to layout
        View view = inflater.inflate(R.layout.frag_feed, container, false);
        // Define RecyclerView
        RecyclerView listRV = (RecyclerView) view.findViewById(R.id.rv_feed);
        // Runs each time the view is recreated, so the list and adapter are rebuilt along with it.
        setupRecyclerView(listRV);
        // Return current view
        return view;
    }

}
