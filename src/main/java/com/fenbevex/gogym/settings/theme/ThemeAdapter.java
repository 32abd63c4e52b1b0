/*
 * Shows Theme rows as preview images with names, and frames the row whose position is saved as
 * "sTheme" in the "selectedGym" preferences. Tapping a preview reports its code and name to the
 * listener, saves that position as the new "sTheme" and rebinds every row so the frame moves. The
 * saved value is a list position, not a theme code, so the order of the theme list must stay the
 * same between runs.
 */
package com.fenbevex.gogym.settings.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeHolder> {
    private Context context;
    private List<Theme> themes;
    private ThemeSelectListener listener;
    /**
     * Reloaded from preferences on every bind, so the stored value, not this field, decides which
     * frame shows.
     */
    int selectedTheme=0;
    private RecyclerView recyclerView;
    /**
     * Makes the scroll to the saved position happen once, on the first bind, and not again on each
     * rebind.
     */
    private boolean scrolledToSaved = false;

    public ThemeAdapter(Context c, List<Theme> l, ThemeSelectListener listener, RecyclerView r)
    {
        this.context = c;
        this.themes=l;
        this.listener=listener;
        this.recyclerView=r;
    }

    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_themeselect, parent, false);

        return new ThemeHolder(view);

    }

    @Override
    public void onBindViewHolder(final ThemeHolder holder, final int position) {

        SharedPreferences sharedPref = context.getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        String tpos = sharedPref.getString("sTheme", "0");

        // A stored value that is not a whole number makes parseInt throw here.
        selectedTheme = Integer.parseInt(tpos);
        if(!scrolledToSaved){
            scrolledToSaved = true;
            recyclerView.scrollToPosition(selectedTheme);
        }


        final Theme b = themes.get(position);
        holder.imageView.setImageResource(b.getImageRes());
        holder.selectFrame.setVisibility(View.GONE);

        holder.nameView.setText(b.getName());


        // Only saved positions 0 to 4 show a frame; for example, a saved "5" leaves every row
        // unframed.
        if(selectedTheme==0 && position==0){
            holder.selectFrame.setVisibility(View.VISIBLE);
        }
        if(selectedTheme==1 && position==1){
            holder.selectFrame.setVisibility(View.VISIBLE);
        }
        if(selectedTheme==2 && position==2){
            holder.selectFrame.setVisibility(View.VISIBLE);
        }
        if(selectedTheme==3 && position==3){
            holder.selectFrame.setVisibility(View.VISIBLE);
        }
        if(selectedTheme==4 && position==4){
            holder.selectFrame.setVisibility(View.VISIBLE);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(listener!=null){
                    listener.onThemeSelected(b.getThemeCode(),b.getName());
                }

                holder.selectFrame.setVisibility(View.VISIBLE);
                selectedTheme = position;
                // Rebinding happens on a later layout pass, after the write below, so each row
                // reads the new position. For example, tapping the third row stores "2", and only
                // row 2 is framed.
                notifyItemRangeChanged(0, themes.size());
                SharedPreferences sharedPref = context.getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sharedPref.edit();
                ed.putString("sTheme", String.valueOf(selectedTheme));
                ed.apply();
                ed.commit();
            }
        });

    }


    @Override
    public int getItemCount() {
        return themes.size();
    }

    public class ThemeHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        RelativeLayout selectFrame;
        ImageView imageView;


        public ThemeHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_themeName);
            imageView = (ImageView) view.findViewById(R.id.iv_theme);
            selectFrame = (RelativeLayout) view.findViewById(R.id.rl_select);
        }
    }

    public interface ThemeSelectListener {
        void onThemeSelected(String themeCode, String name);
    }
}
