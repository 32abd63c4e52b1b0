/*
 * Shows plans in one of two layouts, chosen by the mode string given to the constructor. In "plan"
 * mode each row shows the plan's details with edit and delete icons, shown only when the stored
 * plan permission grants them. Edit opens AddPlan with the item, and delete is reported through
 * the listener. In any other mode each row is a radio choice, and a tap saves the plan id and name
 * to the appSession preferences. The view holder constructor reads the permission and the saved
 * plan id, and binding relies on those values.
 */
package com.fenbevex.gogym.plan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.planmaster.activity.AddPlan;
import com.fenbevex.gogym.helper.SessionHelper;

import java.util.List;
import java.util.Objects;

public class PlanListAdapter extends RecyclerView.Adapter<PlanListAdapter.PlanViewHolder> {
    /**
     * Compared with "plan", ignoring case, to choose the layout, the holder views and the binding;
     * any other value gives the radio layout.
     */
    String mode = "";
    String planPermission;
    private List<PlanItem> items;
    /**
     * Position of the checked radio row; it stays NO_POSITION until a row matches the saved plan
     * id or is tapped.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private PlanSelectListener listener;
    private Context context;
    private String permission;
    /**
     * Plan id saved in preferences and read in each holder's constructor; the row with this id
     * starts checked.
     */
    String selectedPlanId;
    /**
     * Becomes "yes" after the first tap; from then on only selectedPosition decides which radio is
     * checked.
     */
    String selectionSaved="";

    public interface PlanSelectListener {
        /**
         * In plan mode this is called from the delete icon with the item's id and name.
         */
        void onPlanSelected(String planId,String planName);
    }

    public PlanListAdapter(Context context, List<PlanItem> items, PlanSelectListener listener, String sMode) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        mode = sMode;
    }

    @Override
    public PlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if(mode.equalsIgnoreCase("plan"))
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_planmgt, parent, false);
        else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_planrb, parent, false);

        return new PlanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlanViewHolder holder, int position) {
        PlanItem item = items.get(position);

        if(mode.equalsIgnoreCase("plan")){
            holder.nameText.setText(item.getName());
            holder.typeText.setText(item.getType());
            holder.amountText.setText(item.getAmount());
            holder.durationText.setText(item.getDuration());
            holder.descriptionText.setText(item.getDescription());

            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, AddPlan.class);
                    // The whole PlanItem is passed as a Serializable extra under "planData".
                    i.putExtra("planData", item);
                    context.startActivity(i);
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The delete icon does not delete anything itself; it hands the id and
                        // name to the listener, which decides what to do.
                        listener.onPlanSelected(item.getId(),item.getName());
                    }
                }
            });
        }
        else {
            holder.typeLabel.setText("("+item.getType()+")");
            // Ids made of digits, with an optional leading minus, are shown as plans in black.
            // Other ids, such as "name", show as "Sort by" plus the name in gray.
            if(item.getId().matches("-?\\d+")) {
                holder.planNameText.setText(item.getName());
                holder.planNameText.setTextColor(context.getResources().getColor(R.color.Black));
            }
            else {
                holder.planNameText.setText("Sort by "+item.getName());
                holder.planNameText.setTextColor(context.getResources().getColor(R.color.Gray));
            }
            // Until the user taps a row, the row whose id equals the saved plan id claims
            // selectedPosition, so it is checked on first display. selectedPlanId is already set
            // here because a holder's constructor always runs before it is bound.
            if(this.selectedPlanId.equals(item.getId()) &&  this.selectionSaved.equals(""))
            {
                this.selectedPosition =  position;
                holder.selectRadio.setChecked(position == this.selectedPosition);
            }
            else {
                // Other rows are checked only if they hold selectedPosition, which unchecks
                // recycled rows that were checked before.
                holder.selectRadio.setChecked(selectedPosition == position);
            }

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes the holder's current position rather than the bound one, so the right
                    // row is picked even if rows have moved since binding. notifyDataSetChanged
                    // then rebinds every row so only the new one shows checked.
                    selectedPosition =  holder.getAdapterPosition();  // Update the selected position
                    notifyDataSetChanged();
                    selectionSaved = "yes";
                    // The choice is written at once with apply(), under plan_id and splan_name, so
                    // the chosen plan stays saved after this list closes.
                    Objects.requireNonNull(context).getSharedPreferences("appSession", Context.MODE_PRIVATE).edit()
                            .putString("plan_id", item.getId())
                            .putString("splan_name", item.getName())
                            .apply();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class PlanViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView typeText;
        TextView amountText;
        TextView durationText;
        TextView descriptionText;
        ImageView editButton;
        ImageView deleteButton;
        RadioButton selectRadio;
        TextView planNameText;
        TextView typeLabel;
        LinearLayout itemLayout;

        public PlanViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each new holder replaces the adapter's context with its view's context and reloads
            // the permission and the saved plan id, so later changes to those preferences reach
            // rows created afterwards.
            context = itemView.getContext();

            SharedPreferences appSession = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
            permission = appSession.getString("permission", "");
            selectedPlanId = appSession.getString("plan_id", "");
            String[] myPresmissionStringSplit = permission.split("~");
            // As in ManageBatch, only a permission string of at least 15 "~" parts sets
            // planPermission, taken from its fifth part.
            if (myPresmissionStringSplit.length >= 15) {
                planPermission = myPresmissionStringSplit[4];
            }


            if(mode.equalsIgnoreCase("plan")){
                nameText = itemView.findViewById(R.id.tv_pName);
                typeText = itemView.findViewById(R.id.tv_pType);
                amountText = itemView.findViewById(R.id.tv_pAmt);
                durationText = itemView.findViewById(R.id.tv_pDuration);
                descriptionText = itemView.findViewById(R.id.tv_pDesc);
                editButton = itemView.findViewById(R.id.iv_edit);
                deleteButton = itemView.findViewById(R.id.iv_delete);
                // Both icons start hidden; edit is shown when SessionHelper.granted returns true
                // for 2, and delete when it returns true for 3.
                deleteButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
                if(SessionHelper.granted(planPermission, 2)) {
                    editButton.setVisibility(View.VISIBLE);
                }
                if(SessionHelper.granted(planPermission, 3)){
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
            else{
                itemLayout= itemView.findViewById(R.id.llmain);
                selectRadio = itemView.findViewById(R.id.rb_select);
                planNameText = itemView.findViewById(R.id.tv_planName);
                typeLabel = itemView.findViewById(R.id.tv_type);
            }
        }
    }


}
