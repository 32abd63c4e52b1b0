/*
 * Binds a list of Product objects to rows of item_product, showing name, unit, barcode, prices and
 * expiry. Each row's edit control opens AddProduct with that row's Product attached under the
 * "pData" extra. The delete control only reports the Product to a ProductDeleteListener. The
 * adapter never changes its own list, so the owner must remove the item and notify the adapter.
 */
package com.fenbevex.gogym.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.inventory.product.activity.AddProduct;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {
    private List<Product> items;
    private Context context;
    private ProductDeleteListener listener;

    /**
     * The list is kept by reference and not copied, so changes the caller makes to it appear after
     * a notify call.
     */
    public ProductAdapter(Context context, List<Product> items, ProductDeleteListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_product, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        // The Product is captured on each bind, so the click listeners below act on the item that
        // was at this position when it was bound. A rebind replaces both listeners.
        Product item = items.get(position);


        holder.nameView.setText(item.getName());
        holder.unitView.setText(item.getUnit());
        holder.barcodeView.setText(item.getBarcode());
        holder.purchasePriceView.setText(item.getPurchasePrice());
        holder.sellPriceView.setText(item.getSellPrice());
        holder.expiryView.setText(item.getExpiry());

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddProduct.class);
                intent.putExtra("pData", item);
                context.startActivity(intent);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, a delete tap does nothing.
                if (listener != null) {
                    listener.onDeleteProduct(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, unitView, barcodeView, purchasePriceView, sellPriceView, expiryView;
        LinearLayout editButton, deleteButton;

        public ProductViewHolder(View itemView) {
            super(itemView);
            // Each holder overwrites the adapter's context with its item view's context, and the
            // edit click later uses that context to start AddProduct.
            context = itemView.getContext();
            nameView = itemView.findViewById(R.id.tv_name);
            unitView = itemView.findViewById(R.id.tv_unit);
            barcodeView = itemView.findViewById(R.id.tv_bcode);
            purchasePriceView = itemView.findViewById(R.id.tv_pp);
            sellPriceView = itemView.findViewById(R.id.tv_sell);
            expiryView = itemView.findViewById(R.id.tv_expiry);
            editButton = itemView.findViewById(R.id.ll_edit);
            deleteButton = itemView.findViewById(R.id.ll_delete);
        }
    }

    public interface ProductDeleteListener {
        void onDeleteProduct(Product item);
    }
}
