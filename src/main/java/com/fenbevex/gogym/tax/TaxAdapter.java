/*
 * Lists Tax records in one of two modes. With mode "addmember", compared case-insensitively, each
 * row is a checkbox pre-ticked from selectedIds, and ticking or unticking reports the tax's
 * percentage and id to a MemberSelectListener. In any other mode, as with the three-argument
 * constructor, each row shows the name and percentage with edit and delete buttons. The view
 * holder shows these buttons only when the permissions saved in the "appSession" preferences allow
 * them. onCreateViewHolder and the view holder both check mode, so it decides the layout and which
 * views exist.
 */
package com.fenbevex.gogym.tax;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.taxmgt.activity.AddTax;
import com.fenbevex.gogym.helper.SessionHelper;

import java.util.List;

public class TaxAdapter extends RecyclerView.Adapter<TaxAdapter.TaxViewHolder> {
    /**
     * Raw '~'-separated permission string read from preferences by each new view holder;
     * taxPermissions holds its sixth section.
     */
    private String permissions;
    String taxPermissions;
    private Context context;
    private List<Tax> taxes;
    private TaxDeleteListener deleteListener;
    /**
     * Starts empty so the delete-listener constructor falls into management mode. The
     * five-argument constructor must not pass null, because mode is dereferenced on every bind and
     * create.
     */
    private String mode = "";
    private MemberSelectListener memberListener;
    /**
     * Ids of taxes to show pre-ticked; they are compared case-insensitively and only read by this
     * adapter.
     */
    private List<String> selectedIds;

    /**
     * This constructor leaves deleteListener null; in "addmember" mode the delete button is never
     * bound.
     */
    public TaxAdapter(Context context, List<Tax> taxes, String mode, MemberSelectListener memberListener, List<String> selectedIds) {

        this.context = context;
        this.taxes = taxes;
        this.mode = mode;
        this.memberListener = memberListener;
        this.selectedIds = selectedIds;

    }

    /**
     * Leaves memberListener and selectedIds null, which holds only because they are read only in
     * "addmember" mode.
     */
    public TaxAdapter(Context context, List<Tax> taxes, TaxDeleteListener deleteListener) {
        this.context = context;
        this.taxes = taxes;
        this.deleteListener = deleteListener;

    }

    @Override
    public void onBindViewHolder(final TaxViewHolder holder, int position) {
        final Tax tax = taxes.get(position);

        if (mode.equalsIgnoreCase("addmember")) {
            holder.memberCheckBox.setText(tax.getName());
            // Reset to unchecked first because holders are reused, and only a matching id ticks it
            // again. For example, with selectedIds ["3","7"], the tax with id "7" shows ticked.
            holder.memberCheckBox.setChecked(false);
            if (selectedIds.size() != 0 || !selectedIds.isEmpty()) {
                for (int i = 0; i < selectedIds.size(); i++) {
                    if (tax.getId().equalsIgnoreCase(selectedIds.get(i))) {
                        holder.memberCheckBox.setChecked(true);
                    }
                }
            }


            // isChecked already reflects the toggle when the click fires, so a tick calls
            // addMember and an untick calls removeMember. selectedIds is not changed here, so a
            // rebound row shows whatever that list holds at that time.
            holder.memberCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.memberCheckBox.isChecked()) {
                        memberListener.addMember(tax.getPercentage(), tax.getId());
                    } else {
                        memberListener.removeMember(tax.getPercentage(), tax.getId());
                    }

                }
            });
        } else {
            holder.nameView.setText(tax.getName());
            holder.percentageView.setText(tax.getPercentage());

            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens AddTax with this tax and finishes the current screen. The cast needs
                    // the holder-assigned context to be an Activity.
                    Intent intent = new Intent(context, AddTax.class);
                    intent.putExtra("tData", tax);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guarded because the five-argument constructor leaves deleteListener null.
                    if (deleteListener != null) {
                        deleteListener.onDelete(tax.getId(), tax.getName());

                    }
                }
            });

        }
    }


    @Override
    public TaxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Must match the mode check in TaxViewHolder, which decides which view ids are looked up
        // in the inflated layout.
        if (mode.equalsIgnoreCase("addmember")) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_membertax, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_taxmgt, parent, false);

        }
        return new TaxViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return taxes.size();
    }

    public interface TaxDeleteListener {
        public void onDelete(String taxId, String taxName);
    }

    public interface MemberSelectListener {
        public void addMember(String taxPercentage, String taxId);

        public void removeMember(String taxPercentage, String taxId);

    }

    public class TaxViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView percentageView;
        ImageView editButton;
        ImageView deleteButton;
        CheckBox memberCheckBox;

        public TaxViewHolder(View itemView) {
            super(itemView);
            // Replaces the adapter's context field with the item view's context, which the edit
            // click later casts to Activity.
            context = itemView.getContext();

            /************ TAX PERMISSIONS section starts ***************/
            SharedPreferences appSession = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
            permissions = appSession.getString("permission", "");

            // The string must split into at least 15 '~' sections for the tax section, index 5, to
            // be used. For example "a~b~c~d~e~T~..." with fifteen parts yields "T". With fewer
            // parts, taxPermissions keeps its earlier value, which is null if never set.
            String[] permissionSections = permissions.split("~");

            if (permissionSections.length >= 15) {

                taxPermissions = permissionSections[5];


            }


            /************ TAX PERMISSIONS section ends ***************/

            if (mode.equalsIgnoreCase("addmember")) {
                memberCheckBox = (CheckBox) itemView.findViewById(R.id.chk_tax);
            } else {
                nameView = (TextView) itemView.findViewById(R.id.tv_taxname);
                percentageView = (TextView) itemView.findViewById(R.id.tv_taxpercentage);
                editButton = (ImageView) itemView.findViewById(R.id.iv_edit);
                deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);


                /************ OPERATION section starts ***************/
                editButton.setVisibility(View.GONE);
                // Both buttons start hidden, and permissions are checked once per created holder
                // rather than per bind, so a permission change shows only in newly created rows.
                deleteButton.setVisibility(View.GONE);

                // SessionHelper.granted decides from the tax section and action index 2 whether
                // editing is allowed.
                if (SessionHelper.granted(taxPermissions, 2)) {
                    // update
                    editButton.setVisibility(View.VISIBLE);

                }

                // Same check with action index 3 for deleting.
                if (SessionHelper.granted(taxPermissions, 3)) {
                    // delete
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }

        }

    }
}
