package com.fenbevex.gogym.inventory;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.inventory.product.activity.AddProduct;
import com.fenbevex.gogym.inventory.product.activity.ProductManagement;
import com.fenbevex.gogym.inventory.purchase.activity.AddPurchase;
import com.fenbevex.gogym.inventory.purchase.activity.ManagePurchase;
import com.fenbevex.gogym.inventory.sell.activity.AddSell;
import com.fenbevex.gogym.inventory.sell.activity.ManageSell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** X1-X6: the stock module's own sample screens, reached from the drawer's Inventory Management rows. */
@RunWith(RobolectricTestRunner.class)
public class InventoryTest {

    static Activity fromDrawer(String row) {
        Activity main = Steps.loginStaff();
        Steps.drawer(main, row);
        return Screens.follow(main);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static RecyclerView.ViewHolder row(Activity screen, int list, int position) {
        RecyclerView rv = screen.findViewById(list);
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.onCreateViewHolder(rv, a.getItemViewType(position));
        a.onBindViewHolder(h, position);
        return h;
    }

    static Activity menuAdd(Activity list) {
        shadowOf(list).clickMenuItem(R.id.menu_addItem);
        Screens.settle(1200);
        return Screens.follow(list);
    }

    @Test
    public void productListEditAndAdd() {
        Activity list = fromDrawer("Product Management");
        assertTrue(list instanceof ProductManagement);
        assertEquals(5, ((RecyclerView) list.findViewById(R.id.rv_mngProduct)).getAdapter().getItemCount());
        row(list, R.id.rv_mngProduct, 0).itemView.findViewById(R.id.ll_delete).performClick();
        assertEquals("Delete", Steps.toast());
        row(list, R.id.rv_mngProduct, 1).itemView.findViewById(R.id.ll_edit).performClick();
        Activity edit = Screens.follow(list);
        assertEquals("Edit Product", String.valueOf(((AddProduct) edit).getSupportActionBar().getTitle()));
        Activity add = menuAdd(list);
        assertEquals("Add Product", String.valueOf(((AddProduct) add).getSupportActionBar().getTitle()));
        add.findViewById(R.id.add_image).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri picked = Uri.parse("content://media/external/images/media/2");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(add.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(((ImageView) add.findViewById(R.id.user_img)).getDrawable() instanceof BitmapDrawable);
        add.onBackPressed();
        assertEquals(ProductManagement.class.getName(), Steps.started(add).getComponent().getClassName());
    }

    @Test
    public void purchaseFormListsPlansAndAddsItemRows() throws Exception {
        Steps.app();
        StandIn.update("INSERT INTO plan (muid, gym_id, plan_name) VALUES (1, 1, 'Stock Plan X4')");
        Activity list = fromDrawer("Purchase Management");
        assertTrue(list instanceof ManagePurchase);
        assertEquals(5, ((RecyclerView) list.findViewById(R.id.rv_mngPurchase)).getAdapter().getItemCount());
        AddPurchase add = (AddPurchase) menuAdd(list);
        Spinner products = row(add, R.id.rv_dynamic, 0).itemView.findViewById(R.id.sp_products);
        assertEquals("Select Product", String.valueOf(products.getItemAtPosition(0)));
        boolean listed = false;
        for (int i = 0; i < products.getCount(); i++) {
            listed |= String.valueOf(products.getItemAtPosition(i)).equals("Stock Plan X4");
        }
        assertTrue(listed);
        add.findViewById(R.id.ll_addmore).performClick();
        RecyclerView items = add.findViewById(R.id.rv_dynamic);
        assertEquals(2, items.getAdapter().getItemCount());
        row(add, R.id.rv_dynamic, 1).itemView.findViewById(R.id.iv_deleteitem).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(300);
        assertEquals(1, items.getAdapter().getItemCount());
    }

    @Test
    public void sellListOpensTheSellFormAndBackReturns() {
        Activity list = fromDrawer("Sell Management");
        assertTrue(list instanceof ManageSell);
        assertEquals(5, ((RecyclerView) list.findViewById(R.id.rv_mngSale)).getAdapter().getItemCount());
        Activity add = menuAdd(list);
        assertEquals("Add Sell", String.valueOf(((AddSell) add).getSupportActionBar().getTitle()));
        add.onBackPressed();
        assertEquals(ManageSell.class.getName(), Steps.started(add).getComponent().getClassName());
    }
}
