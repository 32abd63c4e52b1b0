/*
 * Backend stand-in: the endpoints of group B (dues, invoice management, print history, enrollment fee, taxes, coupons).
 * Taxes and the enrollment fee are in billing.sql; bills and payments are those of MemberAdd (memberadd.sql), whose
 * arithmetic this part reuses. App coupons are the shared app_coupon table.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

final class Billing {
    private Billing() {
    }

    static void register() {
        StandIn.route("/api_v1/view_tax.php", Billing::viewTaxes);
        StandIn.route("/api_v1/add_tax.php", Billing::saveTax);
        StandIn.route("/api_v1/update_tax.php", Billing::saveTax);
        StandIn.route("/api_v1/manage_enroll_fee.php", Billing::enrollmentFee);
        StandIn.route("/api_v1/due_report.php", Billing::dueReport);
        StandIn.route("/api_v1/check_invoice.php", Billing::checkInvoice);
        StandIn.route("/api_v1/invoice.php", Billing::invoice);
        StandIn.route("/api_v1/view_orderbill.php", Billing::orderBill);
        StandIn.route("/api/app_coupon.php", Billing::coupon);
    }

    // ------------------------------------------------------------------ taxes

    static Object viewTaxes(Request r) throws Exception {
        JSONArray out = new JSONArray();
        for (Map<String, String> t : StandIn.query("SELECT id, tax, percentage FROM tax WHERE gym_id = ? ORDER BY id", r.param("gym_id"))) {
            out.put(new JSONObject(t));
        }
        return out;
    }

    /** add_tax.php; update_tax.php with edit=<id> changes one, with delete=<id> removes it. Answers carry "msg" both ways. */
    static Object saveTax(Request r) throws Exception {
        String gym = r.param("gym_id");
        if (!r.param("delete").isEmpty()) {
            long n = StandIn.update("DELETE FROM tax WHERE id = ? AND gym_id = ?", r.param("delete"), gym);
            return n == 0 ? Shell.fail("Tax not found") : Shell.ok("Tax deleted successfully");
        }
        String name = r.param("tax").trim(), percentage = r.param("percentage").trim();
        if (name.isEmpty() || percentage.isEmpty()) {
            return Shell.fail("Tax name and percentage are required");
        }
        try {
            if (new BigDecimal(percentage).signum() < 0 || new BigDecimal(percentage).compareTo(BigDecimal.valueOf(100)) > 0) {
                return Shell.fail("Percentage must be between 0 and 100");
            }
        } catch (NumberFormatException e) {
            return Shell.fail("Percentage must be a number");
        }
        if (r.param("edit").isEmpty()) {
            StandIn.update("INSERT INTO tax (muid, gym_id, tax, percentage, log_by) VALUES (?, ?, ?, ?, ?)",
                    r.param("muid"), gym, name, percentage, r.param("log_by").isEmpty() ? null : r.param("log_by"));
            return Shell.ok("Tax " + name + " added successfully");
        }
        long n = StandIn.update("UPDATE tax SET tax = ?, percentage = ? WHERE id = ? AND gym_id = ?", name, percentage, r.param("edit"), gym);
        return n == 0 ? Shell.fail("Tax not found") : Shell.ok("Tax " + name + " updated successfully");
    }

    // ------------------------------------------------------------------ enrollment fee

    /** Without "enrollment" it lists the gym's fee; with it, it sets the fee. */
    static Object enrollmentFee(Request r) throws Exception {
        String gym = r.param("gym_id");
        if (!r.params().containsKey("enrollment")) {
            JSONArray out = new JSONArray();
            for (Map<String, String> f : StandIn.query("SELECT id, enrollment FROM enroll_fee WHERE gym_id = ? ORDER BY id", gym)) {
                out.put(new JSONObject(f));
            }
            return out;
        }
        String fee = r.param("enrollment").trim();
        if (fee.isEmpty() || Shell.number(fee).signum() < 0 || !fee.matches("[0-9.]+")) {
            return Shell.fail("Enter a valid enrollment fee");
        }
        if (StandIn.update("UPDATE enroll_fee SET enrollment = ?, log_by = ? WHERE gym_id = ?", fee,
                r.param("log_by").isEmpty() ? null : r.param("log_by"), gym) == 0) {
            StandIn.update("INSERT INTO enroll_fee (muid, gym_id, enrollment, log_by) VALUES (?, ?, ?, ?)",
                    r.param("muid"), gym, fee, r.param("log_by").isEmpty() ? null : r.param("log_by"));
        }
        return Shell.ok("Enrollment fee set to " + fee);
    }

    // ------------------------------------------------------------------ dues

    /** One row per unpaid bill of the kind asked: type=gym for plan bills, type=pt for PT / Group X add-ons. */
    static Object dueReport(Request r) throws Exception {
        boolean pt = r.param("type").equalsIgnoreCase("pt");
        JSONArray out = new JSONArray();
        for (Map<String, String> b : StandIn.query("SELECT b.*, m.member_name, m.member_address, m.cell_phone, m.gender, m.image,"
                        + " m.mem_id AS code, m.expiry_date AS m_expiry, m.expiry_date_pt AS m_expiry_pt FROM bill b JOIN member m ON CAST(m.id AS VARCHAR) = b.member_id"
                        + " WHERE b.gym_id = ? AND b.trash <> '1' AND m.trash <> '1' ORDER BY b.id",
                r.param("gym_id"))) {
            boolean addOn = b.get("plan_type").equals("pt") || b.get("plan_type").equals("groupx");
            if (addOn != pt) {
                continue;
            }
            BigDecimal paid = MemberAdd.paid(b.get("invoice_no"), b.get("gym_id"));
            BigDecimal due = MemberAdd.finalAmount(b).subtract(paid);
            if (due.signum() <= 0) {
                continue;
            }
            String expiry = !b.get("expiry_date").isEmpty() ? b.get("expiry_date") : pt ? b.get("m_expiry_pt") : b.get("m_expiry");
            out.put(new JSONObject().put("id", b.get("member_id")).put("image", b.get("image")).put("member_name", b.get("member_name"))
                    .put("member_address", b.get("member_address")).put("cell_phone", b.get("cell_phone")).put("gender", b.get("gender"))
                    .put("date", b.get("entry_date")).put("expiry_date", expiry).put("mem_id", b.get("code"))
                    .put("amount", Shell.amount(MemberAdd.finalAmount(b).subtract(Shell.number(b.get("tax_amount")))))
                    .put("paid_amount", Shell.amount(paid)).put(pt ? "pt_tax" : "tax", Shell.amount(Shell.number(b.get("tax_amount"))))
                    .put("invoice_no", b.get("invoice_no")).put("due_amount", Shell.amount(due)));
        }
        return out;
    }

    // ------------------------------------------------------------------ invoice management

    static Map<String, String> billById(String id, String gym) throws Exception {
        return MemberAdd.one(StandIn.query("SELECT * FROM bill WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?", id, gym));
    }

    /** A bill is active while it is the member's current plan or add-on bill and that plan has not expired. */
    static boolean active(Map<String, String> b) throws Exception {
        Map<String, String> m = MemberAdd.one(StandIn.query("SELECT * FROM member WHERE CAST(id AS VARCHAR) = ?", b.get("member_id")));
        if (m == null || m.get("trash").equals("1") || b.get("plan_type").equals("extra")) {
            return false;
        }
        boolean current = b.get("invoice_no").equals(m.get("receipt_no")) || b.get("invoice_no").equals(m.get("receipt_pt"));
        LocalDate expiry = Shell.date(b.get("expiry_date"));
        return current && expiry != null && !expiry.isBefore(LocalDate.now());
    }

    static Object checkInvoice(Request r) throws Exception {
        Map<String, String> b = billById(r.param("id"), r.param("gym_id"));
        if (b == null) {
            return Shell.fail("Invoice not found");
        }
        return active(b) ? Shell.fail("Invoice " + b.get("invoice_no") + " is active") : Shell.ok("Invoice " + b.get("invoice_no") + " can be deleted");
    }

    /** type=view lists the gym's invoices; type=delete removes one (and its payments); type=add / edit store an extra bill. */
    static Object invoice(Request r) throws Exception {
        String gym = r.param("gym_id"), type = r.param("type");
        if (type.equals("view")) {
            JSONArray out = new JSONArray();
            for (Map<String, String> b : StandIn.query("SELECT b.*, m.member_name, m.mem_id AS code, m.trash AS member_trash FROM bill b"
                    + " LEFT JOIN member m ON CAST(m.id AS VARCHAR) = b.member_id WHERE b.gym_id = ? AND b.trash <> '1' ORDER BY b.id DESC", gym)) {
                out.put(new JSONObject().put("id", b.get("id")).put("entry_date", b.get("entry_date")).put("member_id", b.get("code"))
                        .put("member_name", b.get("member_name")).put("invoice_no", b.get("invoice_no")).put("payment_method", b.get("payment_method"))
                        .put("paid_amount", Shell.amount(MemberAdd.paid(b.get("invoice_no"), gym)))
                        .put("member_trash", b.get("member_trash").equals("1") ? "1" : "0").put("plan_id", b.get("plan_id")));
            }
            return out;
        }
        if (type.equals("delete")) {
            Map<String, String> b = billById(r.param("id"), gym);
            if (b == null) {
                return Shell.fail("Invoice not found");
            }
            if (active(b)) {
                return Shell.fail("Sorry! You can not delete active invoice!");
            }
            StandIn.update("UPDATE bill SET trash = '1' WHERE id = ?", b.get("id"));
            StandIn.update("DELETE FROM payment WHERE invoice_no = ? AND gym_id = ?", b.get("invoice_no"), gym);
            MemberAdd.sync(b.get("member_id"));
            // The one screen that deletes through here (InvoiceManagement) reads "error":"true" as done.
            return new JSONObject().put("error", "true").put("msg", "Invoice " + b.get("invoice_no") + " deleted");
        }
        if (type.equals("add") || type.equals("edit")) {
            return extraBill(r, type.equals("edit"));
        }
        return Shell.fail("Unknown type");
    }

    /** An extra bill (not a plan): its bill type stands where a plan bill has the plan id. */
    static Object extraBill(Request r, boolean edit) throws Exception {
        String gym = r.param("gym_id"), billType = r.param("bill_type").trim();
        if (billType.isEmpty() || Shell.number(r.param("amount")).signum() <= 0) {
            return Shell.fail("Bill details and amount are required");
        }
        if (edit) {
            Map<String, String> b = billById(r.param("id"), gym);
            if (b == null) {
                return Shell.fail("Bill not found");
            }
            StandIn.update("UPDATE bill SET entry_date = ?, plan_id = ?, plan_name = ?, amount = ?, discount_type = ?, discount = ?, tax_id = ?,"
                            + " payment_method = ? WHERE id = ?", r.param("date").isEmpty() ? b.get("entry_date") : r.param("date"), billType, billType,
                    Shell.number(r.param("amount")), r.param("discount_type"), r.param("discount"), MemberAdd.taxIds(r.param("tax_id")),
                    r.param("payment_method"), b.get("id"));
            MemberAdd.recompute(Long.parseLong(b.get("id")));
            StandIn.update("DELETE FROM payment WHERE invoice_no = ? AND gym_id = ?", b.get("invoice_no"), gym);
            return payExtra(r, b.get("id"), b.get("member_id"), b.get("invoice_no"), "Bill " + b.get("invoice_no") + " updated");
        }
        Map<String, String> m = MemberAdd.member(r.param("member_id"), gym);
        if (m == null) {
            return Shell.fail("Member not found");
        }
        long id = StandIn.update("INSERT INTO bill (muid, gym_id, member_id, mem_id, entry_date, plan_id, plan_type, plan_name, amount, discount_type,"
                        + " discount, tax_id, payment_method, log_by) VALUES (?, ?, ?, ?, ?, ?, 'extra', ?, ?, ?, ?, ?, ?, ?)",
                m.get("muid"), gym, m.get("id"), m.get("mem_id"), r.param("date").isEmpty() ? Shell.today() : r.param("date"), billType, billType,
                Shell.number(r.param("amount")), r.param("discount_type"), r.param("discount"), MemberAdd.taxIds(r.param("tax_id")),
                r.param("payment_method"), r.param("log_by").isEmpty() ? null : r.param("log_by"));
        StandIn.update("UPDATE bill SET invoice_no = ? WHERE id = ?", "INV" + id, id);
        MemberAdd.recompute(id);
        return payExtra(r, String.valueOf(id), m.get("id"), "INV" + id, "Bill INV" + id + " added for " + m.get("member_name"));
    }

    static Object payExtra(Request r, String id, String memberId, String invoiceNo, String msg) throws Exception {
        Map<String, String> b = billById(id, r.param("gym_id"));
        if (Shell.number(r.param("paid_amount")).compareTo(MemberAdd.finalAmount(b)) > 0) {
            return Shell.fail("Paid amount is more than the total");
        }
        MemberAdd.pay(r, r.param("gym_id"), memberId, invoiceNo, r.param("paid_amount"), r.param("date"), "");
        MemberAdd.sync(memberId);
        return Shell.ok(msg).put("invoice_no", invoiceNo);
    }

    static Object orderBill(Request r) throws Exception {
        JSONObject bill = MemberAdd.billJson(r.param("invoice_no"), r.param("gym_id"));
        return bill == null ? new JSONObject().put("error", "true").put("msg", "Invoice " + r.param("invoice_no") + " not found") : bill;
    }

    // ------------------------------------------------------------------ app coupons (vendor CRM)

    /** With "code": that coupon of the app, else msg; without: the app's coupons. */
    static Object coupon(Request r) throws Exception {
        String app = r.param("app").isEmpty() ? "GoGym" : r.param("app");
        if (r.params().containsKey("code")) {
            List<Map<String, String>> rows = StandIn.query("SELECT * FROM app_coupon WHERE UPPER(code) = UPPER(?) AND app = ?", r.param("code").trim(), app);
            if (rows.isEmpty()) {
                return new JSONObject().put("error", "true").put("msg", "Invalid coupon code " + r.param("code").trim());
            }
            Map<String, String> c = rows.get(0);
            if (c.get("force_close").equals("1")) {
                return new JSONObject().put("error", "true").put("msg", "This coupon is closed");
            }
            LocalDate start = Shell.date(c.get("start_date"));
            if (start != null && start.isAfter(LocalDate.now())) {
                return new JSONObject().put("error", "true").put("msg", "This coupon starts on " + c.get("start_date"));
            }
            return new JSONObject(c).put("error", "false");
        }
        JSONArray out = new JSONArray();
        for (Map<String, String> c : StandIn.query("SELECT * FROM app_coupon WHERE app = ? ORDER BY id", app)) {
            out.put(new JSONObject(c));
        }
        return out;
    }
}
