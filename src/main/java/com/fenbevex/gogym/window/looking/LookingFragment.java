/*
 * Shows the frag_looking layout and fills its rv_looking RecyclerView through a LookingAdapter.
 * onCreateView inflates the layout and calls setupRecyclerView. That method builds twelve
 * LookingItem objects with no data, creates the adapter with the fragment as callback, and
 * attaches it. The adapter then gives each of the twelve rows a random tinted background.
 */
package com.fenbevex.gogym.window.looking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.ArrayList;
import java.util.List;

public class LookingFragment extends Fragment implements LookingAdapter.LookingCallback {
    List<LookingItem> items;
    LookingAdapter adapter;
    /**
     * Creates a new list on each call, so every new view gets twelve fresh items.
     */
    private void setupRecyclerView(RecyclerView rv) {
        items = new ArrayList<>();
        items.add(new LookingItem());
        items.add(new LookingItem());
        items.add(new LookingItem());
        items.add(new LookingItem());
        items.add(new LookingItem());
        items.add(new LookingItem());
        items.add(new LookingItem());
        items.add(new LookingItem());
        items.add(new LookingItem());
        items.add(new LookingItem());
        items.add(new LookingItem());
        items.add(new LookingItem());

        // The fragment passes itself because it implements LookingCallback.
        adapter = new LookingAdapter(getActivity(), items, this);
        rv.setAdapter(adapter);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Link current view to layout
        View view = inflater.inflate(R.layout.frag_looking, container, false);
        // Define RecyclerView
        RecyclerView listRV = (RecyclerView) view.findViewById(R.id.rv_looking);
        // Called each time the view is created, rebuilding the list and adapter with it.
        setupRecyclerView(listRV);
        // Return current view
        return view;
    }

}
