/*
 * Edits the line items of a purchase in a RecyclerView, one row per Purchase object, each with a
 * product spinner, a description field and a quantity field. The mode string decides the
 * behaviour. "view" disables the three inputs, hides delete and shows only the stored product
 * name. "add" and "edit" fill the spinner from productList and write choices back into the row's
 * Purchase. productList entries are "~"-separated, with the id first and the name second. Typed
 * text and spinner choices go straight into the shared items list, so the caller reads its own
 * list to collect the result.
 */
package com.fenbevex.gogym.purchase.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.ArrayList;
import java.util.List;

public class DynamicProductAdapter extends RecyclerView.Adapter<DynamicProductAdapter.ItemViewHolder> {
    /**
     * Raw product entries. Spinner position i matches entry i, because productNames is built from
     * this list in the same order.
     */
    ArrayList<String> productList;
    ArrayList<String> productNames;
    ArrayAdapter<String> spinnerAdapter;
    View itemView;
    private List<Purchase> items;
    private Context context;
    /**
     * Highest position animated so far. -1 means none yet, so position 0 animates on its first
     * bind.
     */
    private int lastAnimatedPosition = -1;
    private String mode = "";
    /**
     * Added to the zero-based position to give the number shown on the row.
     */
    int serialOffset = 1;


    public DynamicProductAdapter(Context context, List<Purchase> items, String mode, ArrayList<String> productList) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        this.productList = productList;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dynamic_prd, parent, false);
        return new ItemViewHolder(itemView);
    }


    /**
     * Example: after positions 0 to 4 are bound, lastAnimatedPosition is 4. Scrolling back to 2
     * runs no animation, but binding 5 does.
     */
    private void animateItem(View view, int position) {
        if (position > lastAnimatedPosition) { // animate each position only the first time it is bound
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
            view.startAnimation(anim);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        animateItem(holder.itemView, position);
        Purchase item = items.get(position);

        holder.descriptionField.setText(item.getDescription());
        holder.quantityField.setText(item.getAmount());


        // Example: position 2 shows "#3", and the delete prompt uses the same number.
        final int serialNumber = position + serialOffset;
        holder.countView.setText("#" + serialNumber);
        // Outside view mode the first row never gets a delete icon, so these rows cannot be
        // deleted below one. View mode hides the icon on every row.
        if (mode.equalsIgnoreCase("view"))
            holder.deleteIcon.setVisibility(View.GONE);
        else if (position == 0) {
            holder.deleteIcon.setVisibility(View.GONE);
        } else {
            holder.deleteIcon.setVisibility(View.VISIBLE);
        }


        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                builder.setTitle("Confirm?");
                builder.setMessage("Do you want to Delete Item " + serialNumber + " ?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // position is the value captured at bind time. notifyDataSetChanged then
                        // rebinds every row, which renumbers them and gives each row a fresh
                        // position for later deletes.
                        items.remove(position);
                        notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setCancelable(false);
                builder.show();
            }
        });

        if (mode.equalsIgnoreCase("view")) {

            ArrayList<String> isDisabledSpinnerName = new ArrayList<>();// in view mode show only the product stored on the item
            isDisabledSpinnerName.add(item.getProductName());

            // A one-entry adapter is enough here because the holder disables the spinner in view
            // mode.
            ArrayAdapter<String> adapter3 = new ArrayAdapter<>(context, R.layout.spinner_item, isDisabledSpinnerName);
            adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.productSpinner.setAdapter(adapter3);

        } else {


            // The names list and the spinner adapter are rebuilt on every bind. Example: "5~Whey"
            // adds "Whey". An entry with no "~" has no index 1 and throws
            // ArrayIndexOutOfBoundsException here.
            productNames = new ArrayList<>();
            for (int i = 0; i < productList.size(); i++) {
                String productData = productList.get(i);
                String[] productInfo = productData.split("~");
                String productName = productInfo[1];
                productNames.add(productName);
            }

            spinnerAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, productNames);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.productSpinner.setAdapter(spinnerAdapter);

            if (mode.equals("edit") || mode.equals("add")) {
                // The row's stored product is preselected, so a rebind keeps it; the match is by exact name.
                if (item.getProductName() != null && !item.getProductName().isEmpty()) {
                    int spinnerPosition = spinnerAdapter.getPosition(item.getProductName());
                    holder.productSpinner.setSelection(spinnerPosition);
                }
            }

            holder.productSpinner.setEnabled(true);

        }


        holder.productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner also calls this for its initial selection after setAdapter, so
                // binding a row in add or edit mode writes its current choice back. The mode check
                // stops view mode from overwriting the stored name with an entry from productList.
                if (mode.equalsIgnoreCase("add") || mode.equalsIgnoreCase("edit")) {
                    String productData = productList.get(i);
                    String[] productInfo = productData.split("~");
                    // The row's item keeps the chosen product; the placeholder (id 0) leaves it empty.
                    item.setProductName(productInfo[0].equals("0") ? "" : productInfo[1]);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Only view mode drops the divider under the last row. In every other mode, each row keeps
        // it.
        if (mode.equals("view") && position == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public Spinner productSpinner;
        public EditText descriptionField;
        public EditText quantityField;
        public TextView countView;
        ImageView deleteIcon;
        public View divider;

        public ItemViewHolder(View itemView) {
            super(itemView);
            productSpinner = itemView.findViewById(R.id.sp_products);
            descriptionField = itemView.findViewById(R.id.et_desc);
            quantityField = itemView.findViewById(R.id.et_qty);
            countView = itemView.findViewById(R.id.tv_ct);
            TextView priceView = itemView.findViewById(R.id.tv_amt);
            deleteIcon = itemView.findViewById(R.id.iv_deleteitem);
            divider = itemView.findViewById(R.id.viewline);

            // Enabled state is set once per holder from mode, which only the constructor assigns,
            // so a recycled holder keeps the right state.
            if (mode.equalsIgnoreCase("view")) {
                descriptionField.setEnabled(false);
                quantityField.setEnabled(false);
                productSpinner.setEnabled(false);
            } else {
                descriptionField.setEnabled(true);
                quantityField.setEnabled(true);
                productSpinner.setEnabled(true);
            }

            // Typed text goes back into the row's item, where a rebind and the form's submit read it.
            descriptionField.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    // getAdapterPosition returns -1 while a layout change is pending, and the
                    // range check skips the write then. The setText calls in onBindViewHolder also
                    // fire this watcher, which writes the same value back.
                    int row = getAdapterPosition();
                    if (row >= 0 && row < items.size()) items.get(row).setDescription(s.toString());
                }
            });
            quantityField.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    int row = getAdapterPosition();
                    if (row >= 0 && row < items.size()) items.get(row).setAmount(s.toString());
                }
            });
        }
    }
}
