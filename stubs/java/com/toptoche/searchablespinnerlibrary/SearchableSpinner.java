// Stands in for the SearchableSpinner library's com.toptoche.searchablespinnerlibrary.SearchableSpinner (not served
// here): a Spinner that, when touched, opens a dialog listing its adapter's items with a search box; picking one
// selects it.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SpinnerAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class SearchableSpinner extends Spinner implements View.OnTouchListener {

    private String title = "Select Item";
    private String positiveButton = "CLOSE";
    private AlertDialog dialog;

    public SearchableSpinner(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPositiveButton(String text) {
        this.positiveButton = text;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getAdapter() != null) {
            showSearchDialog();
        }
        return true;
    }

    /** The search dialog now open, or null. */
    public AlertDialog getSearchDialog() {
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Search is a plain AlertDialog holding an EditText and a ListView, which keeps the items
     * whose toString contains the typed text, ignoring case. The library instead shows its own
     * dialog fragment with a SearchView.
     */
    private void showSearchDialog() {
        final Context context = getContext();
        final SpinnerAdapter adapter = getAdapter();
        final List<String> all = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            all.add(item == null ? "" : item.toString());
        }
        final List<String> shown = new ArrayList<>(all);
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, shown);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText search = new EditText(context);
        search.setHint("Search");
        search.setSingleLine(true);
        ListView list = new ListView(context);
        list.setAdapter(listAdapter);
        layout.addView(search);
        layout.addView(list);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString().toLowerCase();
                shown.clear();
                for (String item : all) {
                    if (item.toLowerCase().contains(query)) {
                        shown.add(item);
                    }
                }
                listAdapter.notifyDataSetChanged();
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            int original = all.indexOf(shown.get(position));
            if (original >= 0) {
                setSelection(original);
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton(positiveButton, (d, which) -> d.dismiss())
                .create();
        dialog.show();
    }
}
