/*
 * Shows the eco list: each time its view is created, the fragment inflates frag_eco, finds the
 * RecyclerView, fills a fresh list of EcoItem entries and attaches a new EcoAdapter to it. The
 * fragment passes itself as the adapter's Callback.
 */
package com.fenbevex.gogym.window.eco;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.ArrayList;
import java.util.List;

public class EcoFragment extends Fragment implements EcoAdapter.Callback {
    List<EcoItem> plans;
    EcoAdapter adapter;

    // Fills the list with placeholder items
    private void setupRecycler(RecyclerView rv) {
        // A new list is built on every call, so recreating the view resets it instead of adding
        // more items.
        plans = new ArrayList<>();
        plans.add(new EcoItem());
        plans.add(new EcoItem());
        plans.add(new EcoItem());

        plans.add(new EcoItem());
        plans.add(new EcoItem());
        plans.add(new EcoItem());

        plans.add(new EcoItem());
        plans.add(new EcoItem());
        plans.add(new EcoItem());

        plans.add(new EcoItem());
        plans.add(new EcoItem());
        plans.add(new EcoItem());

        plans.add(new EcoItem());
        plans.add(new EcoItem());

        // The list ends up with 14 entries (four groups of three plus two), so the adapter reports
        // 14 rows.
        adapter = new EcoAdapter(getActivity(), plans, this);
        rv.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_eco, container, false);
        RecyclerView rv = (RecyclerView) rootView.findViewById(R.id.rv_eco);
        // The adapter is attached before the view is returned, so the list has its data when it
        // first lays out.
        setupRecycler(rv);
        return rootView;

    }

}
