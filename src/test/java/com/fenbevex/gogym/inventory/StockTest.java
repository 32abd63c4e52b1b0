/*
 * Exercises the inventory screens end to end. Each test logs into a new gym, opens a list from a
 * drawer row, adds through the list's menu, and edits and deletes through row icons. It then
 * compares what the list shows with the rows read back for that gym. The helpers chain: fromDrawer
 * and menuAdd return the screen just started, addProduct fills a product form without submitting,
 * and submit presses the form's button, requires the form to close and returns the list it starts.
 * rows binds the logged-in gym's id as the only query parameter, so each check sees that gym
 * alone.
 */
package com.fenbevex.gogym.inventory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import standin.Screens;
import standin.StandIn;

import static com.fenbevex.gogym.planmaster.activity.PlanTest.confirm;
import static com.fenbevex.gogym.planmaster.activity.PlanTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** X1-X6: products, purchases and sales, from the drawer's Inventory Management rows. */
@RunWith(RobolectricTestRunner.class)
public class StockTest {

    static Activity fromDrawer(Activity main, String row) {
        // Steps.drawer taps the named drawer row, and Screens.follow opens whatever activity main
        // started.
        Steps.drawer(main, row);
        return Screens.follow(main);
    }

    static Activity menuAdd(Activity list) {
        // The list's add item is fired through the shadow menu, and the settle lets the start
        // happen before it is followed.
        shadowOf(list).clickMenuItem(R.id.menu_addItem);
        Screens.settle(1200);
        return Screens.follow(list);
    }

    /** Submits the form; returns the list screen it goes back to. */
    static Activity submit(Activity form) {
        Steps.click(form, R.id.btn_submit);
        // A form that passes validation finishes itself; a refused submit leaves it open and the
        // test fails here, rather than following an intent that was never started.
        assertTrue(form.isFinishing());
        return Screens.follow(form);
    }

    static List<Map<String, String>> rows(String sql) throws Exception {
        // The SQL must have exactly one placeholder, which is filled with the current gym's id.
        return StandIn.query(sql, Steps.gymId());
    }

    static Activity addProduct(Activity list, String name, String sell) {
        Activity add = menuAdd(list);
        Steps.type(add, R.id.et_productName, name);
        Steps.type(add, R.id.et_brandName, "FitCo");
        // The barcode is 890 followed by the sell price, for example 8902400 for 2400, so products
        // with different prices get different barcodes.
        Steps.type(add, R.id.et_barcode, "890" + sell);
        Steps.type(add, R.id.et_sellAmount, sell);
        // The form is returned unsubmitted, so a caller can attach an image or leave a field empty
        // before submitting.
        return add;
    }

    @Test
    public void productsAreAddedListedEditedAndDeleted() throws Exception {
        Activity list = fromDrawer(Steps.loginNewGym("Stock Products Gym", "9300000061"), "Product Management");
        assertTrue(list instanceof ProductManagement);
        Activity add = addProduct(list, "Whey 1kg", "2400");
        // a picked image is sent with the form
        add.findViewById(R.id.add_image).performClick();
        // The image button starts an activity for a result, and its intent is needed to deliver
        // the answer back to the form.
        ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The content Uri is backed by a supplier, so each open gets a new stream over the same 8
        // by 8 PNG bytes.
        shadowOf(add.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        list = submit(add);
        assertEquals("Product Added Successfully", Steps.toast());
        list = submit(addProduct(list, "Creatine", "900"));
        assertTrue(Steps.shows(list, "Whey 1kg") && Steps.shows(list, "Creatine") && Steps.shows(list, "2400"));
        // Because an image was picked, the stored image column is not empty.
        assertFalse(rows("SELECT image FROM product WHERE name = 'Whey 1kg' AND gym_id = ?").get(0).get("image").isEmpty());

        // The Creatine row's edit area opens the form filled from that product, so the brand typed
        // at add time shows again.
        row(list, R.id.rv_mngProduct, "Creatine").findViewById(R.id.ll_edit).performClick();
        Activity edit = Screens.follow(list);
        assertEquals("FitCo", ((EditText) edit.findViewById(R.id.et_brandName)).getText().toString());
        Steps.type(edit, R.id.et_sellAmount, "950");
        list = submit(edit);
        assertEquals("Product Updated Successfully", Steps.toast());
        assertTrue(Steps.shows(list, "950"));

        row(list, R.id.rv_mngProduct, "Whey 1kg").findViewById(R.id.ll_delete).performClick();
        confirm();
        assertEquals("Product Deleted Successfully", Steps.toast());
        assertFalse(Steps.shows(list, "Whey 1kg"));
        // Deleting Whey must leave exactly one product, Creatine, with the brand from addProduct
        // and the edited price 950.
        List<Map<String, String>> left = rows("SELECT name, brand, sell_price FROM product WHERE gym_id = ?");
        assertEquals(1, left.size());
        assertEquals("Creatine", left.get(0).get("name"));
        assertEquals("FitCo", left.get(0).get("brand"));
        assertEquals("950", left.get(0).get("sell_price"));
    }

    @Test
    public void productWithPickerBackedOutHasNoImage() throws Exception {
        Activity list = fromDrawer(Steps.loginNewGym("Stock Picker Gym", "9300000064"), "Product Management");
        Activity add = addProduct(list, "Dumbbell", "1500");
        add.findViewById(R.id.add_image).performClick();
        // Backing out of the picker answers RESULT_CANCELED with no data, and the product is then
        // saved with an empty image.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        submit(add);
        assertEquals("", rows("SELECT image FROM product WHERE name = 'Dumbbell' AND gym_id = ?").get(0).get("image"));
    }

    @Test
    public void productWithoutNameIsRefused() throws Exception {
        Activity list = fromDrawer(Steps.loginNewGym("Stock Refusal Gym", "9300000062"), "Product Management");
        Activity add = addProduct(list, "", "100");
        Steps.click(add, R.id.btn_submit);
        // The refusal is shown on the form itself, the form stays open, and no product row is
        // written for the gym.
        assertTrue(Steps.shows(add, add.getString(R.string.toast_name_empty)));
        assertFalse(add.isFinishing());
        assertTrue(rows("SELECT id FROM product WHERE gym_id = ?").isEmpty());
    }

    /** Fills item row i of the purchase form: the spinner's option, description and quantity. */
    static void item(Activity form, int i, int option, String description, String qty) {
        // Item rows are the direct children of rv_dynamic in the order they were added, and row i
        // must already exist.
        View row = ((ViewGroup) form.findViewById(R.id.rv_dynamic)).getChildAt(i);
        ((Spinner) row.findViewById(R.id.sp_products)).setSelection(option);
        // A short settle after the selection lets it be handled before the row's description and
        // quantity are set.
        Screens.settle(200);
        ((EditText) row.findViewById(R.id.et_desc)).setText(description);
        ((EditText) row.findViewById(R.id.et_qty)).setText(qty);
    }

    @Test
    public void purchaseWithTwoItemRowsIsSavedEditedAndDeleted() throws Exception {
        Activity main = Steps.loginNewGym("Stock Purchase Gym", "9300000063");
        for (String product : new String[]{"Protein Bar", "Shaker"}) {
            // Two names are inserted into this gym's plan table, and the item spinner is expected
            // to offer them as options 1 and 2, Protein Bar then Shaker.
            StandIn.update("INSERT INTO plan (muid, gym_id, plan_name) VALUES (?, ?, ?)", Steps.uid(), Steps.gymId(), product);
        }
        Activity list = fromDrawer(main, "Purchase Management");
        assertTrue(list instanceof ManagePurchase);
        Activity add = menuAdd(list);
        assertTrue(add instanceof AddPurchase);
        Steps.type(add, R.id.et_vname, "Nutri Supplies");
        Steps.type(add, R.id.et_gst, "27AAAPL1234C1Z5");
        item(add, 0, 1, "Choco", "24");
        // Add more appends a second item row, which the next item call fills at index 1.
        Steps.click(add, R.id.ll_addmore);
        item(add, 1, 2, "Steel 600ml", "10");
        list = submit(add);
        assertEquals("Purchase Added Successfully", Steps.toast());
        assertTrue(Steps.shows(list, "Nutri Supplies"));
        // Items are joined to this gym's purchase and read in insertion order, so the first line
        // matches the form's first row.
        List<Map<String, String>> lines = rows("SELECT i.product_name, i.description, i.qty FROM purchase_item i JOIN purchase p ON p.id = i.purchase_id WHERE p.gym_id = ? ORDER BY i.id");
        assertEquals(2, lines.size());
        assertEquals("Protein Bar|Choco|24", String.join("|", lines.get(0).values()));
        assertEquals("Shaker|Steel 600ml|10", String.join("|", lines.get(1).values()));

        row(list, R.id.rv_mngPurchase, "Nutri Supplies").findViewById(R.id.ll_edit).performClick();
        Activity edit = Screens.follow(list);
        assertEquals("27AAAPL1234C1Z5", ((EditText) edit.findViewById(R.id.et_gst)).getText().toString());
        // The edit form rebuilds one item row per saved item, with the second restoring Shaker and
        // quantity 10.
        View second = ((ViewGroup) edit.findViewById(R.id.rv_dynamic)).getChildAt(1);
        assertEquals("Shaker", ((Spinner) second.findViewById(R.id.sp_products)).getSelectedItem());
        assertEquals("10", ((EditText) second.findViewById(R.id.et_qty)).getText().toString());
        ((EditText) second.findViewById(R.id.et_qty)).setText("12");
        list = submit(edit);
        assertEquals("Purchase Updated Successfully", Steps.toast());
        // Only the edited quantity changes, from 10 to 12; the first line and the purchase's GST
        // number stay as saved.
        lines = rows("SELECT i.product_name, i.description, i.qty FROM purchase_item i JOIN purchase p ON p.id = i.purchase_id WHERE p.gym_id = ? ORDER BY i.id");
        assertEquals("Protein Bar|Choco|24", String.join("|", lines.get(0).values()));
        assertEquals("Shaker|Steel 600ml|12", String.join("|", lines.get(1).values()));
        assertEquals("27AAAPL1234C1Z5", rows("SELECT gst FROM purchase WHERE gym_id = ?").get(0).get("gst"));

        row(list, R.id.rv_mngPurchase, "Nutri Supplies").findViewById(R.id.ll_delete).performClick();
        confirm();
        assertEquals("Purchase Deleted Successfully", Steps.toast());
        assertFalse(Steps.shows(list, "Nutri Supplies"));
        assertTrue(rows("SELECT id FROM purchase WHERE gym_id = ?").isEmpty());
    }

    @Test
    public void saleIsSavedEditedAndDeleted() throws Exception {
        Activity list = fromDrawer(Steps.loginNewGym("Stock Sale Gym", "9300000064"), "Sell Management");
        assertTrue(list instanceof ManageSell);
        Activity add = menuAdd(list);
        assertTrue(add instanceof AddSell);
        // A sale form needs a product name, a description and an amount.
        Steps.type(add, R.id.et_productName, "Energy Drink");
        Steps.type(add, R.id.et_pDesc, "Two cans");
        Steps.type(add, R.id.et_amount, "180");
        list = submit(add);
        assertEquals("Sale Added Successfully", Steps.toast());
        assertTrue(Steps.shows(list, "Energy Drink") && Steps.shows(list, "180"));

        row(list, R.id.rv_mngSale, "Energy Drink").findViewById(R.id.ll_edit).performClick();
        Activity edit = Screens.follow(list);
        assertEquals("Two cans", ((EditText) edit.findViewById(R.id.et_pDesc)).getText().toString());
        Steps.type(edit, R.id.et_amount, "200");
        list = submit(edit);
        assertEquals("Sale Updated Successfully", Steps.toast());
        // Editing the amount from 180 to 200 is written to the gym's sell row.
        assertEquals("200", rows("SELECT amount FROM sell WHERE gym_id = ?").get(0).get("amount"));

        row(list, R.id.rv_mngSale, "Energy Drink").findViewById(R.id.ll_delete).performClick();
        confirm();
        assertEquals("Sale Deleted Successfully", Steps.toast());
        assertFalse(Steps.shows(list, "Energy Drink"));
        // After the confirmed delete, the gym has no sell rows left.
        assertTrue(rows("SELECT id FROM sell WHERE gym_id = ?").isEmpty());
    }
}
