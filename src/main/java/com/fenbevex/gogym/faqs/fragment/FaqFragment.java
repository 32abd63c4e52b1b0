/*
 * Shows a fixed list of question-and-answer pairs in a vertical RecyclerView. onCreateView
 * inflates the layout, configures the list, then calls loadFaqs. loadFaqs reads each pair from
 * string resources into FaqItem objects and hands the whole list to a FaqAdapter. The fragment
 * keeps the view, layout manager, list and adapter in fields.
 */
package com.fenbevex.gogym.faqs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.faqs.list.FaqAdapter;
import com.fenbevex.gogym.faqs.list.FaqItem;

import java.util.ArrayList;
import java.util.List;

public class FaqFragment extends Fragment{
    /**
     * Assigned in onCreateView. loadFaqs reads it, so it must be set before loadFaqs runs.
     */
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    List<FaqItem> faqItems;
    FaqAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned root view to its
        // container itself.
        View view=inflater.inflate(R.layout.frag_faq, container, false);;

        recyclerView=(RecyclerView)view.findViewById(R.id.rv_faq);
        // Nested scrolling is off, so the list does not pass its scroll deltas to a
        // nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        // Vertical and not reversed, so the first FaqItem added appears at the top.
        layoutManager=new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        loadFaqs();


        return view;
    }

    private void loadFaqs() {
        // A fresh list on each call, so a recreated view does not append a second copy of the
        // pairs.
        faqItems = new ArrayList<>();
        // Add order is display order, and each pair pulls its question and answer from matching
        // string resources.
        faqItems.add(new FaqItem(getResources().getString(R.string.q_one), getResources().getString(R.string.a_one)));
        faqItems.add(new FaqItem(getResources().getString(R.string.q_two), getResources().getString(R.string.a_two)));
        faqItems.add(new FaqItem(getResources().getString(R.string.q_three), getResources().getString(R.string.a_three)));
        faqItems.add(new FaqItem(getResources().getString(R.string.q_four), getResources().getString(R.string.a_four)));
        faqItems.add(new FaqItem(getResources().getString(R.string.q_five), getResources().getString(R.string.a_five)));


        faqItems.add(new FaqItem(getResources().getString(R.string.q_seven), getResources().getString(R.string.a_seven)));
        faqItems.add(new FaqItem(getResources().getString(R.string.q_eight), getResources().getString(R.string.a_eight)));
        faqItems.add(new FaqItem(getResources().getString(R.string.q_nine), getResources().getString(R.string.a_nine)));
        faqItems.add(new FaqItem(getResources().getString(R.string.q_ten), getResources().getString(R.string.a_ten)));
        faqItems.add(new FaqItem(getResources().getString(R.string.q_eleven), getResources().getString(R.string.a_eleven)));
        faqItems.add(new FaqItem(getResources().getString(R.string.q_twelve), getResources().getString(R.string.a_twelve)));
        faqItems.add(new FaqItem(getResources().getString(R.string.q_thirteen), getResources().getString(R.string.a_thirteen)));
        faqItems.add(new FaqItem(getResources().getString(R.string.q_fourteen), getResources().getString(R.string.a_fourteen)));
        faqItems.add(new FaqItem(getResources().getString(R.string.q_fifteen), getResources().getString(R.string.a_fifteen)));
        faqItems.add(new FaqItem(getResources().getString(R.string.q_sixteen), getResources().getString(R.string.a_sixteen)));
        faqItems.add(new FaqItem(getResources().getString(R.string.q_seventeen), getResources().getString(R.string.a_seventeen)));
        faqItems.add(new FaqItem(getResources().getString(R.string.q_eighteen), getResources().getString(R.string.a_eighteen)));
        // The adapter is built only after the list is full, and it receives that same list.
        adapter=new FaqAdapter(getActivity(),faqItems);
        recyclerView.setAdapter(adapter);
    }
}
