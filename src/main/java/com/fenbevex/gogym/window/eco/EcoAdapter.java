/*
 * Adapter for the eco list, which inflates item_eco rows for a list of EcoItem objects. The list
 * reference passed to the constructor is stored as-is, and getItemCount reads its size. Each
 * PlanHolder looks up the row's text and icon views when it is created, and also sets the
 * adapter's shared context field from the row.
 */
package com.fenbevex.gogym.window.eco;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.List;

public class EcoAdapter extends RecyclerView.Adapter<EcoAdapter.PlanHolder> {
    private Context context;
    private List<EcoItem> items;

    public EcoAdapter(Context context, List<EcoItem> items, final Callback callback) {
        // The list is stored by reference, so the row count follows later changes the caller makes
        // to the same list. The context and callback arguments are not stored here.
        this.items = items;
    }

    @Override
    public void onBindViewHolder(PlanHolder holder, int position) {
        EcoItem item = items.get(position);
    }

    @Override
    public PlanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eco, parent, false);
        return new PlanHolder(view);
    }

    @Override
    public int getItemCount() {
        // One row per entry in the list given to the constructor.
        return items.size();
    }

    /**
     * Declares no methods.
     */
    public interface Callback {


    }

    public class PlanHolder extends RecyclerView.ViewHolder {
        public PlanHolder(View itemView) {
            super(itemView);
            // Every new holder overwrites the adapter-wide context with its own row's context.
            context = itemView.getContext();
            TextView tvName = (TextView) itemView.findViewById(R.id.tv_pName);

            TextView tvType = (TextView) itemView.findViewById(R.id.tv_pType);

            TextView tvAmount = (TextView) itemView.findViewById(R.id.tv_pAmt);

            TextView tvDuration = (TextView) itemView.findViewById(R.id.tv_pDuration);

            TextView tvDescription = (TextView) itemView.findViewById(R.id.tv_pDesc);

            ImageView editButton = (ImageView) itemView.findViewById(R.id.iv_edit);

            ImageView deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }
}
