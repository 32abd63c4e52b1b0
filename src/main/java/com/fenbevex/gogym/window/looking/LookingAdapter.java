/*
 * Fills a list of LookingItem rows inflated from item_looking. On each bind, the row's view1 gets
 * a random translucent background colour. Because the colour is picked again whenever a holder is
 * rebound, a row can change colour after scrolling away and back. The row count follows the size
 * of the list passed in.
 */
package com.fenbevex.gogym.window.looking;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.List;
import java.util.Random;

public class LookingAdapter extends RecyclerView.Adapter<LookingAdapter.LookingViewHolder> {
    private Context context;
    private List<LookingItem> items;
    public LookingAdapter(Context mContext, List<LookingItem> items, LookingCallback mListener) {
        // Reference current data
        this.items = items;
    }

    @Override
    public void onBindViewHolder(LookingViewHolder holder, int position) {
        // Reference specific data by item position
        final LookingItem item = items.get(position);

        // Give each item a random translucent background color
        Random rnd = new Random();
        // Alpha 100 out of 255 gives partial transparency; each of the three colour channels is
        // drawn from 0 to 255 inclusive.
        int color = Color.argb(100, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        holder.colorView.setBackgroundColor(color);
    }

    @Override
    public LookingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Define current data view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_looking, parent, false);
        LookingViewHolder holder = new LookingViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Has no methods; LookingFragment implements it to pass itself to the constructor.
     */
    public interface LookingCallback {

    }

    public class LookingViewHolder extends RecyclerView.ViewHolder {
        /**
         * The view whose background is recoloured on every bind.
         */
        View colorView;
        public LookingViewHolder(View view) {
            super(view);

            // Define elements
            // Identify element type by finding element id
            context = view.getContext();
            // Looked up once per holder so that binding only sets the colour.
            colorView = (View) view.findViewById(R.id.view1);
        }

    }

}
