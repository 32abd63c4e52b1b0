/*
 * Shows a selectable list of Language rows. Each row gets its name and flag, a marker when its
 * code matches the "lang" value saved in the "selectedGym" preferences, and a check mark when it
 * is the row tapped last. Tapping a name that is not the saved language moves the check to that
 * row and reports its key, name and code to the listener. The adapter only reads the saved
 * language and never writes it.
 */
package com.fenbevex.gogym.settings.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageHolder> {
    private Context context;
    private List<Language> languages;
    private LanguageSelectListener listener;
    /**
     * Row tapped last; -1 until the first tap, so no check mark shows at first.
     */
    private int selectedPosition = -1;

    public LanguageAdapter(Context c, List<Language> l, LanguageSelectListener listener)
    {
        this.context = c;
        this.languages=l;
        this.listener=listener;

    }

    @Override
    public LanguageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_langselect, parent, false);
        return new LanguageHolder(view);
    }

    @Override
    public void onBindViewHolder(LanguageHolder holder, final int position) {

        // Read on each bind, so rows pick up a saved change when they are rebound; with nothing
        // saved, the empty default is compared instead.
        SharedPreferences sharedPref = context.getSharedPreferences("selectedGym", context.MODE_PRIVATE);
        String currentLang = sharedPref.getString("lang", "");

        final Language l = languages.get(position);
        holder.nameView.setText(l.getName());
        holder.flagView.setImageDrawable(context.getResources().getDrawable((l.getFlagRes())));

        if (currentLang.equals(l.getCode())) {
             holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.GONE);
        }

        if (position == selectedPosition) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentLang is the value read when this row was bound, so tapping the saved
                // language does nothing. Rebinding all rows moves the check mark off the row
                // tapped before.
                if(!currentLang.equals(l.getCode())) {
                    selectedPosition = position;
                    notifyItemRangeChanged(0, languages.size());
                    if (listener != null) {
                        listener.onLanguageSelected(l.getKey(), l.getName(), l.getCode());
                    }
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public class LanguageHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView checkView,flagView,selectedView;


        public LanguageHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_langName);
            checkView = (ImageView) view.findViewById(R.id.iv_select);
            selectedView = (ImageView) view.findViewById(R.id.iv_selected);
            flagView = (ImageView) view.findViewById(R.id.iv_flag);

            // Both markers start hidden; onBindViewHolder sets them again on every bind.
            checkView.setVisibility(View.GONE);
            selectedView.setVisibility(View.GONE);
        }
    }

    public interface LanguageSelectListener {
        void onLanguageSelected(String key,String name, String code);
    }
}
