/*
 * Backend stand-in: the endpoints of group X (stock, help chat, FAQs and videos, complaints, app subscription, measurements).
 * Complaints to the vendor's support team and their threads; the app's own plans, the gym's
 * subscription state (org.sub_pro_id, expiry_date, status) and its orders; message-pack orders;
 * the payment hash; body measurements (listed by MemberSide's view_measurement.php); the gym's
 * stock: products, purchases with their item lines ("items", a JSON array) and sales. Tables in
 * support.sql. Success is "error":"false".
 */
package standin;

import static standin.Shell.now;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

final class Support {
    /** The merchant salt the hash is made with (the stand-in's own). */
    static final String SALT = "stand-in-salt";
    static final String[] BODY = {"height", "weight", "neck", "shoulder", "chest", "waist", "hip", "thighs", "calves",
            "forearm", "midarm", "fat", "lean", "r_arm", "l_arm", "navel_point", "l_navel_point", "thing_r", "thing_l",
            "r_calves", "l_calves"};

    private Support() {
    }

    static void register() {
        StandIn.route("/support/mng_complain.php", Support::complaints);
        StandIn.route("/support/new_complain.php", Support::newComplaint);
        StandIn.route("/support/thread.php", Support::thread);
        StandIn.route("/support/close_complain.php", Support::closeComplaint);
        StandIn.route("/api_v1/get_sub_data.php", Support::subscriptionData);
        StandIn.route("/api_v1/purchase_plan.php", Support::plans);
        StandIn.route("/inv_api/get_hash.php", Support::hash);
        StandIn.route("/api_v1/upd_subs_api.php", Support::updateOrder);
        StandIn.route("/api_v1/update_subs_api.php", Support::updateSubscription);
        StandIn.route("/api_v1/sms_subscription.php", Support::messagePack);
        StandIn.route("/api_v1/add_measurement.php", Support::addMeasurement);
        StandIn.route("/api_v1/update_measurement.php", Support::updateMeasurement);
        for (String part : new String[]{"product", "purchase", "sell"}) {
            StandIn.route("/api_v1/view_" + part + ".php", Support::viewStock);
            StandIn.route("/api_v1/add_" + part + ".php", Support::saveStock);
            StandIn.route("/api_v1/update_" + part + ".php", Support::saveStock);
            StandIn.route("/api_v1/delete_" + part + ".php", Support::deleteStock);
        }
    }

    // ------------------------------------------------------------------ complaints

    /** The user's complaints, newest first. */
    static Object complaints(Request r) throws Exception {
        JSONArray out = new JSONArray();
        for (Map<String, String> c : StandIn.query("SELECT id, complain, date, status FROM complain WHERE user_id = ? AND app_id = ? ORDER BY id DESC",
                r.param("user_id"), r.param("app_id").isEmpty() ? "GoGym" : r.param("app_id"))) {
            out.put(new JSONObject(c));
        }
        return out;
    }

    static Object newComplaint(Request r) throws Exception {
        if (r.param("user_id").isEmpty()) {
            return Shell.fail("Please login again");
        }
        if (r.param("complain").trim().isEmpty() && r.param("image").isEmpty()) {
            return Shell.fail("Write your complaint or attach an image");
        }
        long id = StandIn.update("INSERT INTO complain (user_id, name, app_id, complain, image, date, status) VALUES (?, ?, ?, ?, ?, ?, 'pending')",
                r.param("user_id"), r.param("name"), r.param("app_id").isEmpty() ? "GoGym" : r.param("app_id"),
                r.param("complain").trim(), r.param("image"), now());
        return Shell.ok("Your complaint No " + id + " has been sent to our support team");
    }

    /** type=view: the replies of complaint c_id, oldest first; type=add: a follow-up, which waits for support again. */
    static Object thread(Request r) throws Exception {
        String id = r.param("c_id");
        List<Map<String, String>> complaint = StandIn.query("SELECT status FROM complain WHERE CAST(id AS VARCHAR) = ?", id);
        if (r.param("type").equals("add")) {
            if (complaint.isEmpty()) {
                return Shell.fail("Complaint not found");
            }
            if (complaint.get(0).get("status").equals("closed")) {
                return Shell.fail("This complaint is closed");
            }
            if (r.param("complain").trim().isEmpty() && r.param("image").isEmpty()) {
                return Shell.fail("Write your reply or attach an image");
            }
            StandIn.update("INSERT INTO complain_thread (c_id, from_name, complain, image, date) VALUES (?, ?, ?, ?, ?)",
                    id, r.param("from"), r.param("complain").trim(), r.param("image"), now());
            StandIn.update("UPDATE complain SET status = 'pending' WHERE id = ?", id);
            return Shell.ok("Your reply has been sent");
        }
        JSONArray out = new JSONArray();
        for (Map<String, String> t : StandIn.query("SELECT from_name AS \"from\", complain, image, date FROM complain_thread WHERE CAST(c_id AS VARCHAR) = ? ORDER BY id", id)) {
            out.put(new JSONObject(t));
        }
        return out;
    }

    static Object closeComplaint(Request r) throws Exception {
        long n = StandIn.update("UPDATE complain SET status = 'closed', close_by = ? WHERE CAST(id AS VARCHAR) = ? AND status <> 'closed'",
                r.param("close_by"), r.param("id"));
        return n == 0 ? Shell.fail("Complaint not found or already closed") : Shell.ok("Complaint No " + r.param("id") + " closed");
    }

    // ------------------------------------------------------------------ the app's own subscription

    /**
     * The gym's subscription: the plan (sub_pro_id), its expiry and the status of the last
     * payment, with the last paid order. A gym with no country set is sold in India's prices.
     */
    static Object subscriptionData(Request r) throws Exception {
        List<Map<String, String>> gyms = StandIn.query("SELECT * FROM org WHERE CAST(id AS VARCHAR) = ?", r.param("gym_id"));
        if (gyms.isEmpty()) {
            return Shell.fail("Please select an organisation").put("active_plan", "");
        }
        Map<String, String> g = gyms.get(0);
        List<Map<String, String>> paid = StandIn.query(
                "SELECT * FROM app_subscription WHERE gym_id = ? AND status = 'success' ORDER BY id DESC", g.get("id"));
        String status = g.get("status");
        return Shell.ok("").put("country", g.get("country").isEmpty() ? "India" : g.get("country"))
                .put("expiry_date", g.get("expiry_date")).put("status", status).put("sub_pro_id", g.get("sub_pro_id"))
                .put("sub_id", paid.isEmpty() ? "" : paid.get(0).get("order_id"))
                .put("payment_mode", paid.isEmpty() ? "" : paid.get(0).get("payment_mode"))
                .put("active_plan", status.equalsIgnoreCase("success") ? g.get("sub_pro_id") : "");
    }

    /** The plans on sale in their order; the "_O" prices are the ones outside India. */
    static Object plans(Request r) throws Exception {
        JSONArray out = new JSONArray();
        for (Map<String, String> p : StandIn.query("SELECT name, nicename, days, day_stmt, content, multiple, disc_price, o_price, off_price,"
                + " disc_price_O, o_price_O, off_price_O FROM app_plan ORDER BY id")) {
            JSONObject o = new JSONObject();
            for (Map.Entry<String, String> e : p.entrySet()) {
                o.put(e.getKey().endsWith("_o") ? e.getKey().substring(0, e.getKey().length() - 2) + "_O" : e.getKey(), e.getValue());
            }
            out.put(o);
        }
        return out;
    }

    /** sha512(key|txnid|amount|productinfo|firstname|email|udf1..udf5||||||salt), as the gateway checks it. */
    static Object hash(Request r) throws Exception {
        if (r.param("key").isEmpty() || r.param("txnid").isEmpty() || r.param("amount").isEmpty()) {
            return new JSONObject().put("error", "true").put("msg", "key, txnid and amount are required");
        }
        String text = String.join("|", r.param("key"), r.param("txnid"), r.param("amount"), r.param("productinfo"),
                r.param("firstname"), r.param("email"), r.param("udf1"), r.param("udf2"), r.param("udf3"),
                r.param("udf4"), r.param("udf5"), "", "", "", "", "", SALT);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return new JSONObject().put("payment_hash", hex.toString());
    }

    /** The gateway's answer for an order: kept by order id; the backend's order id comes back. */
    static Object updateOrder(Request r) throws Exception {
        if (r.param("order_id").isEmpty() || r.param("status").isEmpty()) {
            return Shell.fail("order_id and status are required");
        }
        List<Map<String, String>> rows = StandIn.query("SELECT id FROM app_subscription WHERE order_id = ?", r.param("order_id"));
        if (rows.isEmpty()) {
            StandIn.update("INSERT INTO app_subscription (subs_id, order_id, status, date) VALUES (?, ?, ?, ?)",
                    r.param("subs_id"), r.param("order_id"), r.param("status"), now());
        } else {
            StandIn.update("UPDATE app_subscription SET subs_id = ?, status = ? WHERE order_id = ?",
                    r.param("subs_id"), r.param("status"), r.param("order_id"));
        }
        return Shell.ok("").put("order_id", r.param("order_id"));
    }

    /**
     * The order's plan and gym. A paid order makes the plan and its expiry the gym's; any other
     * answer only records the failed payment as the gym's last status.
     */
    static Object updateSubscription(Request r) throws Exception {
        List<Map<String, String>> orders = StandIn.query("SELECT status FROM app_subscription WHERE order_id = ?", r.param("order_id"));
        if (orders.isEmpty()) {
            return Shell.fail("Order not found");
        }
        List<Map<String, String>> gyms = StandIn.query("SELECT id FROM org WHERE CAST(id AS VARCHAR) = ?", r.param("gym_id"));
        if (gyms.isEmpty()) {
            return Shell.fail("Organisation not found");
        }
        String gym = gyms.get(0).get("id");
        boolean paid = orders.get(0).get("status").equalsIgnoreCase("success");
        StandIn.update("UPDATE app_subscription SET gym_id = ?, sub_pro_id = ?, expiry_date = ?, payment_mode = ? WHERE order_id = ?",
                gym, r.param("sub_pro_id"), r.param("expiry_date"), r.param("payment_mode"), r.param("order_id"));
        if (paid) {
            StandIn.update("UPDATE org SET sub_pro_id = ?, expiry_date = ?, status = 'success' WHERE id = ?",
                    r.param("sub_pro_id"), r.param("expiry_date").split(" ")[0], gym);
        } else {
            StandIn.update("UPDATE org SET status = ? WHERE id = ?", orders.get(0).get("status"), gym);
        }
        return Shell.ok(paid ? "Subscription activated" : "Payment not received");
    }

    /** type=update_order_status: a message-pack order; a paid one credits its messages to the gym. */
    static Object messagePack(Request r) throws Exception {
        if (!r.param("type").equals("update_order_status")) {
            return Shell.fail("Unknown type");
        }
        boolean paid = r.param("status").equalsIgnoreCase("success");
        int count;
        try {
            count = Integer.parseInt(r.param("n_sms").trim());
        } catch (NumberFormatException e) {
            count = 0;
        }
        StandIn.update("INSERT INTO sms_order (ref_id, order_id, gym_id, n_sms, status, date) VALUES (?, ?, ?, ?, ?, ?)",
                r.param("id"), r.param("order_id"), r.param("gym_id"), count, r.param("status"), now());
        if (!paid) {
            return Shell.fail("Ohhh! Payment failed or canceled.");
        }
        String total = StandIn.query("SELECT COALESCE(SUM(n_sms), 0) AS n FROM sms_order WHERE gym_id = ? AND status = 'success'",
                r.param("gym_id")).get(0).get("n");
        return Shell.ok("Congrats! " + count + " messages added, " + total + " in all.");
    }

    // ------------------------------------------------------------------ stock: products, purchases, sales

    /** The stock table an endpoint works on: "product", "purchase" or "sell" from ".../view_product.php". */
    private static String stockTable(Request r) {
        return r.path().replaceAll(".*/[a-z]+_([a-z]+)\\.php$", "$1");
    }

    /** The gym's rows, oldest first; a purchase comes with its item lines. */
    static Object viewStock(Request r) throws Exception {
        String table = stockTable(r);
        JSONArray out = Shell.rows("SELECT * FROM " + table + " WHERE gym_id = ? ORDER BY id", r.param("gym_id"));
        for (int i = 0; i < out.length(); i++) {
            JSONObject row = out.getJSONObject(i);
            row.remove("image");
            if (table.equals("purchase")) {
                row.put("items", Shell.rows("SELECT product_name, description, qty FROM purchase_item WHERE CAST(purchase_id AS VARCHAR) = ? ORDER BY id", row.getString("id")));
            }
        }
        return out;
    }

    /** add_X.php stores a new row; update_X.php changes row "id" of the gym. A product keeps its image when none is sent. */
    static Object saveStock(Request r) throws Exception {
        String table = stockTable(r);
        String[] cols = table.equals("product") ? new String[]{"name", "brand", "barcode", "purchase_price", "sell_price", "expiry", "description", "image"}
                : table.equals("purchase") ? new String[]{"vendor_name", "gst", "mobile", "address", "date"}
                : new String[]{"product_name", "description", "amount"};
        if (r.param(cols[0]).trim().isEmpty()) {
            return Shell.fail(table.equals("purchase") ? "Please enter the vendor name" : "Please enter the product name");
        }
        String gym = r.param("gym_id");
        boolean edit = r.path().contains("/update_");
        String id = r.param("id");
        if (edit && StandIn.query("SELECT id FROM " + table + " WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?", id, gym).isEmpty()) {
            return Shell.fail("Record not found");
        }
        if (!edit) {
            id = String.valueOf(StandIn.update("INSERT INTO " + table + " (muid, gym_id, date, log_by) VALUES (?, ?, ?, ?)",
                    r.param("muid"), gym, Shell.today(), r.param("log_by")));
        }
        // an empty image or date leaves the stored one (a new row's date is today)
        StringBuilder set = new StringBuilder("log_by = ?");
        List<Object> values = new java.util.ArrayList<>(List.of(r.param("log_by")));
        for (String col : cols) {
            if (!r.param(col).trim().isEmpty() || !(col.equals("image") || col.equals("date"))) {
                set.append(", ").append(col).append(" = ?");
                values.add(r.param(col).trim());
            }
        }
        values.add(id);
        StandIn.update("UPDATE " + table + " SET " + set + " WHERE CAST(id AS VARCHAR) = ?", values.toArray());
        if (table.equals("purchase")) {
            StandIn.update("DELETE FROM purchase_item WHERE CAST(purchase_id AS VARCHAR) = ?", id);
            JSONArray items = new JSONArray(r.param("items").isEmpty() ? "[]" : r.param("items"));
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                StandIn.update("INSERT INTO purchase_item (purchase_id, product_name, description, qty) VALUES (?, ?, ?, ?)",
                        id, item.optString("product_name"), item.optString("description"), item.optString("qty"));
            }
        }
        return Shell.ok(stockName(table) + (edit ? " Updated Successfully" : " Added Successfully"));
    }

    private static String stockName(String table) {
        return table.equals("sell") ? "Sale" : Character.toUpperCase(table.charAt(0)) + table.substring(1);
    }

    static Object deleteStock(Request r) throws Exception {
        String table = stockTable(r);
        long n = StandIn.update("DELETE FROM " + table + " WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?", r.param("id"), r.param("gym_id"));
        if (n == 0) {
            return Shell.fail("Record not found");
        }
        if (table.equals("purchase")) {
            StandIn.update("DELETE FROM purchase_item WHERE CAST(purchase_id AS VARCHAR) = ?", r.param("id"));
        }
        return Shell.ok(stockName(table) + " Deleted Successfully");
    }

    // ------------------------------------------------------------------ measurements

    static Object addMeasurement(Request r) throws Exception {
        List<Map<String, String>> member = StandIn.query("SELECT id FROM member WHERE CAST(id AS VARCHAR) = ? AND CAST(gym_id AS VARCHAR) = ?",
                r.param("member_id"), r.param("gym_id"));
        if (member.isEmpty()) {
            return Shell.fail("Please select a member");
        }
        if (r.param("height").trim().isEmpty() || r.param("weight").trim().isEmpty()) {
            return Shell.fail("Height and weight are required");
        }
        StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
        Object[] args = new Object[BODY.length + 5];
        for (int i = 0; i < BODY.length; i++) {
            cols.append(", ").append(BODY[i]);
            marks.append(", ?");
            args[i + 5] = r.param(BODY[i]).trim();
        }
        args[0] = r.param("muid");
        args[1] = r.param("gym_id");
        args[2] = r.param("member_id");
        args[3] = r.param("date").isEmpty() ? Shell.today() : r.param("date");
        args[4] = r.param("log_by");
        StandIn.update("INSERT INTO measurement (muid, gym_id, member_id, date, log_by" + cols
                + ") VALUES (?, ?, ?, ?, ?" + marks + ")", args);
        return Shell.ok("Measurement added successfully");
    }

    /** delete=id removes one; edit=id changes its body values. */
    static Object updateMeasurement(Request r) throws Exception {
        if (!r.param("delete").isEmpty()) {
            long n = StandIn.update("DELETE FROM measurement WHERE CAST(id AS VARCHAR) = ? AND CAST(gym_id AS VARCHAR) = ?",
                    r.param("delete"), r.param("gym_id"));
            return n == 0 ? Shell.fail("Measurement not found") : Shell.ok("Measurement deleted successfully");
        }
        if (r.param("height").trim().isEmpty() || r.param("weight").trim().isEmpty()) {
            return Shell.fail("Height and weight are required");
        }
        StringBuilder sets = new StringBuilder("log_by = ?");
        Object[] args = new Object[BODY.length + 3];
        args[0] = r.param("log_by");
        for (int i = 0; i < BODY.length; i++) {
            sets.append(", ").append(BODY[i]).append(" = ?");
            args[i + 1] = r.param(BODY[i]).trim();
        }
        args[BODY.length + 1] = r.param("edit");
        args[BODY.length + 2] = r.param("gym_id");
        long n = StandIn.update("UPDATE measurement SET " + sets + " WHERE CAST(id AS VARCHAR) = ? AND CAST(gym_id AS VARCHAR) = ?", args);
        return n == 0 ? Shell.fail("Measurement not found") : Shell.ok("Measurement updated successfully");
    }
}
