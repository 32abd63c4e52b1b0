/*
 * Backend stand-in: the endpoints of group P (adding and editing members, payments, renewals, add-ons, receipts, invoices).
 * A member's bills live in the bill table (memberadd.sql), their payments in the shared payment table; a bill's
 * invoice_no is "INV" + its id. Totals (taxable, tax, final, paid, due) are computed here from the stored rows and
 * the gym's taxes, and the member row's plan, dates, invoice numbers and due are kept in step with its bills.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

final class MemberAdd {
    private MemberAdd() {
    }

    static void register() {
        StandIn.route("/api_v1/next_mem_id.php", MemberAdd::nextMemberId);
        StandIn.route("/api_v1/mid_verify.php", MemberAdd::verifyMemberId);
        StandIn.route("/api_v1/member_ledger.php", MemberAdd::ledger);
        StandIn.route("/api_v1/add_member.php", MemberAdd::addMember);
        StandIn.route("/api_v1/edit_member.php", MemberAdd::editMember);
        StandIn.route("/api_v1/member_invoice.php", MemberAdd::memberInvoices);
        StandIn.route("/api_v1/view_payments.php", MemberAdd::payments);
        StandIn.route("/api_v1/add_partpayment.php", MemberAdd::addPayment);
        StandIn.route("/api_v1/delete_payment.php", MemberAdd::deletePayment);
        StandIn.route("/api_v1/update_bill.php", MemberAdd::editBill);
        StandIn.route("/api_v1/edit_bill.php", MemberAdd::editBill);
        StandIn.route("/api_v1/edit_addon.php", MemberAdd::editBill);
        StandIn.route("/api_v1/member_renewal.php", MemberAdd::renew);
        StandIn.route("/api_v1/add_addon.php", MemberAdd::addOn);
    }

    // ------------------------------------------------------------------ shared bill arithmetic

    static Map<String, String> one(List<Map<String, String>> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    static Map<String, String> member(String id, String gym) throws Exception {
        return one(StandIn.query("SELECT * FROM member WHERE id = ? AND gym_id = ?", id, gym));
    }

    static Map<String, String> plan(String id) {
        try {
            return one(StandIn.query("SELECT * FROM plan WHERE CAST(id AS VARCHAR) = ?", id));
        } catch (Exception e) {
            return null;
        }
    }

    /** "{,3,5," (or "3,5") → the summed percentage of those taxes of the gym. */
    static BigDecimal taxPercent(String taxIds, String gym) throws Exception {
        BigDecimal sum = BigDecimal.ZERO;
        for (String id : taxIds.replace("{", "").split(",")) {
            if (!id.trim().isEmpty()) {
                Map<String, String> t = one(StandIn.query("SELECT percentage FROM tax WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?", id.trim(), gym));
                if (t != null) {
                    sum = sum.add(Shell.number(t.get("percentage")));
                }
            }
        }
        return sum;
    }

    /** Normalises a tax id list to the app's "{,3,5," form ("" when none). */
    static String taxIds(String raw) {
        StringBuilder sb = new StringBuilder();
        for (String id : raw.replace("{", "").split(",")) {
            if (!id.trim().isEmpty()) {
                sb.append(',').append(id.trim());
            }
        }
        return sb.length() == 0 ? "" : "{" + sb + ",";
    }

    /** Discount on the plan amount only (percent or flat), as the screens compute it. */
    static BigDecimal discount(BigDecimal amount, String type, String value) {
        BigDecimal v = Shell.number(value);
        if (type.equalsIgnoreCase("percent")) {
            return amount.multiply(v).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        }
        return type.equalsIgnoreCase("amount") ? v : BigDecimal.ZERO;
    }

    static BigDecimal paid(String invoiceNo, String gym) throws Exception {
        return Shell.number(StandIn.query("SELECT COALESCE(SUM(paid_amount), 0) AS n FROM payment WHERE invoice_no = ? AND gym_id = ?",
                invoiceNo, gym).get(0).get("n"));
    }

    static BigDecimal taxable(Map<String, String> b) {
        return Shell.number(b.get("amount")).add(Shell.number(b.get("enrollment_fee"))).add(Shell.number(b.get("surcharge")))
                .subtract(Shell.number(b.get("discount_amount")));
    }

    static BigDecimal finalAmount(Map<String, String> b) {
        return taxable(b).add(Shell.number(b.get("tax_amount")));
    }

    /** The bill's amounts after a change of amount, fee, discount or taxes. */
    static void recompute(long billId) throws Exception {
        Map<String, String> b = one(StandIn.query("SELECT * FROM bill WHERE id = ?", billId));
        BigDecimal amount = Shell.number(b.get("amount"));
        BigDecimal disc = discount(amount, b.get("discount_type"), b.get("discount"));
        BigDecimal base = amount.add(Shell.number(b.get("enrollment_fee"))).add(Shell.number(b.get("surcharge"))).subtract(disc);
        BigDecimal tax = base.multiply(taxPercent(b.get("tax_id"), b.get("gym_id"))).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        StandIn.update("UPDATE bill SET discount_amount = ?, tax_amount = ? WHERE id = ?", disc, tax, billId);
    }

    static void pay(Request r, String gym, String memberId, String invoiceNo, String amount, String date, String reminder) throws Exception {
        if (Shell.number(amount).signum() <= 0) {
            return;
        }
        StandIn.update("INSERT INTO payment (muid, gym_id, member_id, invoice_no, paid_amount, entry_date, payment_method, cheque_no, bank_name, cheque_date,"
                        + " card_no, card_transaction_detail, online_payment_method, transaction_detail, detail, reminder_date, log_by)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                r.param("muid"), gym, memberId, invoiceNo, Shell.number(amount), date.isEmpty() ? Shell.today() : date, r.param("payment_method"),
                r.param("cheque_no"), r.param("bank_name"), r.param("cheque_date"), r.param("card_no"), r.param("card_transaction_detail"),
                r.param("online_payment_method"), r.param("transaction_detail"), r.param("detail").isEmpty() ? r.param("details") : r.param("detail"),
                reminder, r.param("log_by").isEmpty() ? null : r.param("log_by"));
    }

    /** Stores a new bill from the request's plan/payment fields; returns its id. */
    static long newBill(Request r, Map<String, String> m, String planType, String planId, String planName, String amount, String fee,
                        String start, String expiry, String ptExpiry, String taxIds, String date) throws Exception {
        String gym = m.get("gym_id");
        long id = StandIn.update("INSERT INTO bill (muid, gym_id, member_id, mem_id, entry_date, plan_id, plan_type, plan_name, amount, enrollment_fee,"
                        + " discount_type, discount, tax_id, start_date, expiry_date, expiry_date_pt, trainer_id, details, payment_method, cheque_no, bank_name,"
                        + " cheque_date, card_no, card_transaction_detail, online_payment_method, transaction_detail, log_by)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                m.get("muid"), gym, m.get("id"), m.get("mem_id"), date.isEmpty() ? Shell.today() : date, planId, planType, planName,
                Shell.number(amount), Shell.number(fee), r.param("discount_type"), r.param("discount"), taxIds(taxIds), start, expiry, ptExpiry,
                r.param("trainer_id"), r.param("details"), r.param("payment_method"), r.param("cheque_no"), r.param("bank_name"), r.param("cheque_date"),
                r.param("card_no"), r.param("card_transaction_detail"), r.param("online_payment_method"), r.param("transaction_detail"),
                r.param("log_by").isEmpty() ? null : r.param("log_by"));
        StandIn.update("UPDATE bill SET invoice_no = ? WHERE id = ?", "INV" + id, id);
        recompute(id);
        pay(r, gym, m.get("id"), "INV" + id, r.param("paid_amount"), date, r.param("reminder_date"));
        return id;
    }

    /** Keeps the member row in step with its bills: current plan, dates, invoice numbers, amounts and due. */
    static void sync(String memberId) throws Exception {
        Map<String, String> m = one(StandIn.query("SELECT * FROM member WHERE id = ?", memberId));
        if (m == null) {
            return;
        }
        BigDecimal due = BigDecimal.ZERO;
        Map<String, String> gymBill = null, ptBill = null;
        for (Map<String, String> b : StandIn.query("SELECT * FROM bill WHERE member_id = ? AND trash <> '1' ORDER BY id", memberId)) {
            due = due.add(finalAmount(b).subtract(paid(b.get("invoice_no"), b.get("gym_id"))));
            if (b.get("plan_type").equals("pt") || b.get("plan_type").equals("groupx")) {
                ptBill = b;
            } else if (!b.get("plan_type").equals("extra")) {
                gymBill = b;
            }
        }
        StandIn.update("UPDATE member SET due_amount = ?, receipt_pt = ? WHERE id = ?", due.max(BigDecimal.ZERO),
                ptBill == null ? "" : ptBill.get("invoice_no"), memberId);
        if (ptBill != null && !ptBill.get("expiry_date").isEmpty()) {
            StandIn.update("UPDATE member SET expiry_date_pt = ? WHERE id = ?", ptBill.get("expiry_date"), memberId);
        }
        if (gymBill != null) {
            StandIn.update("UPDATE member SET plan_id = ?, nplan_type = ?, start_date = ?, expiry_date = ?, invoice_no = ?, receipt_no = ?,"
                            + " amount = ?, paid_amount = ? WHERE id = ?",
                    gymBill.get("plan_id"), gymBill.get("plan_type"), gymBill.get("start_date"), gymBill.get("expiry_date"),
                    gymBill.get("invoice_no"), gymBill.get("invoice_no"), Shell.amount(finalAmount(gymBill)),
                    Shell.amount(paid(gymBill.get("invoice_no"), gymBill.get("gym_id"))), memberId);
            if (ptBill == null && !gymBill.get("expiry_date_pt").isEmpty()) {
                StandIn.update("UPDATE member SET expiry_date_pt = ? WHERE id = ?", gymBill.get("expiry_date_pt"), memberId);
            }
        }
    }

    /** The printable invoice (the keys add_member, member_renewal and view_orderbill answer with). */
    static JSONObject billJson(String invoiceNo, String gym) throws Exception {
        Map<String, String> b = one(StandIn.query("SELECT * FROM bill WHERE invoice_no = ? AND gym_id = ?", invoiceNo, gym));
        if (b == null) {
            return null;
        }
        Map<String, String> m = one(StandIn.query("SELECT * FROM member WHERE id = ?", b.get("member_id")));
        Map<String, String> o = one(StandIn.query("SELECT * FROM org WHERE id = ?", gym));
        m = m == null ? Map.of() : m;
        o = o == null ? Map.of() : o;
        BigDecimal paid = paid(invoiceNo, gym);
        return new JSONObject().put("error", "false").put("invoice_no", invoiceNo)
                .put("member_name", m.getOrDefault("member_name", "")).put("member_address", m.getOrDefault("member_address", ""))
                .put("cell_phone", m.getOrDefault("cell_phone", "")).put("gmail", m.getOrDefault("gmail", ""))
                .put("notes", o.getOrDefault("notes", "")).put("comp_name", m.getOrDefault("company_name", ""))
                .put("comp_gst", m.getOrDefault("comp_gst", "")).put("org_name", o.getOrDefault("name", ""))
                .put("org_logo", o.getOrDefault("logo", "")).put("gst_no", o.getOrDefault("gst_no", ""))
                .put("address", o.getOrDefault("address", "")).put("address2", o.getOrDefault("address2", ""))
                .put("city", o.getOrDefault("city", "")).put("state", o.getOrDefault("state", ""))
                .put("email", o.getOrDefault("email", "")).put("phone", o.getOrDefault("phone", ""))
                .put("website", o.getOrDefault("website", "")).put("date", b.get("entry_date"))
                .put("mem_id", m.getOrDefault("mem_id", b.get("mem_id"))).put("program_name", b.get("plan_name"))
                .put("start_date", b.get("start_date")).put("expiry_date", b.get("expiry_date"))
                .put("amount", Shell.amount(Shell.number(b.get("amount")))).put("surcharge", Shell.amount(Shell.number(b.get("surcharge"))))
                .put("enrollment_fee", Shell.amount(Shell.number(b.get("enrollment_fee"))))
                .put("discount_amount", Shell.amount(Shell.number(b.get("discount_amount"))))
                .put("taxable_amount", Shell.amount(taxable(b))).put("tax_id", b.get("tax_id"))
                .put("tax_amount", Shell.amount(Shell.number(b.get("tax_amount"))))
                .put("final_amount_debit", Shell.amount(finalAmount(b))).put("final_amount_credit", Shell.amount(paid))
                .put("due_amount", Shell.amount(finalAmount(b).subtract(paid)));
    }

    /** One bill as the invoice lists read it (member_invoice.php, member_ledger.php). */
    static JSONObject billRow(Map<String, String> b) throws Exception {
        JSONObject o = new JSONObject(b);
        BigDecimal paid = paid(b.get("invoice_no"), b.get("gym_id"));
        for (String k : new String[]{"amount", "enrollment_fee", "surcharge", "discount_amount", "tax_amount"}) {
            o.put(k, Shell.amount(Shell.number(b.get(k))));
        }
        return o.put("start_datee", b.get("start_date")).put("paid_amount", Shell.amount(paid))
                .put("final_amount", Shell.amount(finalAmount(b))).put("due_amount", Shell.amount(finalAmount(b).subtract(paid)));
    }

    static String planTypeOf(Map<String, String> plan, String fallback) {
        String t = plan == null ? fallback : plan.getOrDefault("type", fallback);
        t = t.replaceAll("[^A-Za-z]", "").toLowerCase();
        return t.isEmpty() ? "gym" : t;
    }

    // ------------------------------------------------------------------ member ids

    static Object nextMemberId(Request r) throws Exception {
        String gym = r.param("gym_id");
        if (gym.isEmpty()) {
            return new JSONObject().put("error", "true").put("msg", "Please select an organisation");
        }
        int next = 1;
        for (Map<String, String> m : StandIn.query("SELECT mem_id FROM member WHERE gym_id = ?", gym)) {
            String digits = m.get("mem_id").replaceAll("[^0-9]", "");
            if (!digits.isEmpty() && digits.length() < 9) {
                next = Math.max(next, Integer.parseInt(digits) + 1);
            }
        }
        List<Map<String, String>> fee = StandIn.query("SELECT enrollment FROM enroll_fee WHERE gym_id = ? ORDER BY id DESC", gym);
        String nextRecord = StandIn.query("SELECT COALESCE(MAX(id), 0) + 1 AS n FROM member").get(0).get("n");
        return new JSONObject().put("error", "false").put("msg", "").put("next_mem_id", nextRecord)
                .put("new_memberid", String.valueOf(next)).put("enrollment", fee.isEmpty() ? "null" : fee.get(0).get("enrollment"));
    }

    static Object verifyMemberId(Request r) throws Exception {
        String id = r.param("mem_id").trim();
        if (id.isEmpty()) {
            return Shell.fail("Enter a member id");
        }
        return StandIn.query("SELECT id FROM member WHERE gym_id = ? AND mem_id = ? AND trash <> '1'", r.param("gym_id"), id).isEmpty()
                ? Shell.ok("Available") : Shell.fail("Member id " + id + " is already taken");
    }

    // ------------------------------------------------------------------ add and edit a member

    /** Stores the photo and documents sent as parts (or clears those marked "blank"). */
    static void images(Request r, String memberId) throws Exception {
        byte[] photo = r.file("image");
        if (photo != null && photo.length > 0) {
            String name = memberId + "-" + System.nanoTime() + ".png";
            StandIn.saveUpload("/upload/" + name, photo);
            StandIn.update("UPDATE member SET image = ? WHERE id = ?", name, memberId);
        } else if (r.param("image").equals("blank")) {
            StandIn.update("UPDATE member SET image = '' WHERE id = ?", memberId);
        }
        for (String doc : new String[]{"id1", "id2", "id3"}) {
            byte[] data = r.file(doc);
            if (data != null && data.length > 0) {
                StandIn.saveUpload("/upload/" + memberId + "-" + doc + ".jpg", data);
                StandIn.update("UPDATE member SET " + doc + " = '1' WHERE id = ?", memberId);
            } else if (r.param(doc).equals("blank")) {
                StandIn.update("UPDATE member SET " + doc + " = '' WHERE id = ?", memberId);
            }
        }
    }

    static Object addMember(Request r) throws Exception {
        String gym = r.param("gym_id"), memId = r.param("mem_id").trim(), name = r.param("member_name").trim();
        if (gym.isEmpty() || memId.isEmpty() || name.isEmpty() || r.param("cell_phone").trim().isEmpty()) {
            return new JSONObject().put("error", "true").put("msg", "Member id, name and mobile number are required");
        }
        if (!StandIn.query("SELECT id FROM member WHERE gym_id = ? AND mem_id = ? AND trash <> '1'", gym, memId).isEmpty()) {
            return new JSONObject().put("error", "true").put("msg", "Member id " + memId + " is already taken");
        }
        boolean vip = r.param("vip").equalsIgnoreCase("VIP");
        Map<String, String> plan = vip ? null : plan(r.param("plan_id"));
        if (!vip && plan == null) {
            return new JSONObject().put("error", "true").put("msg", "Please select a plan");
        }
        long id = StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, member_address, age, dob, gender, cell_phone, home_phone, gmail,"
                        + " marriage_anniversary, forgin_key, remark, f_name, uid, company_name, comp_gst, vip, batch, reminder_date, date, log_by)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                r.param("muid"), gym, memId, name, r.param("member_address"), r.param("age"), r.param("dob"), r.param("gender"),
                r.param("cell_phone").trim(), r.param("home_phone"), r.param("gmail"), r.param("marriage_anniversary"), r.param("forgin_key"),
                r.param("remark"), r.param("f_name"), r.param("uid"), r.param("company_name"), r.param("comp_gst"), vip ? "1" : "0",
                r.param("batch"), r.param("reminder_date"), r.param("date").isEmpty() ? Shell.today() : r.param("date"),
                r.param("log_by").isEmpty() ? null : r.param("log_by"));
        String memberId = String.valueOf(id);
        images(r, memberId);
        if (vip) {
            return Shell.ok(name + " is added as a VIP member");
        }
        Map<String, String> m = member(memberId, gym);
        long bill = newBill(r, m, planTypeOf(plan, r.param("nplan_type")), r.param("plan_id"), plan.get("plan_name"), r.param("amount"),
                r.param("enrollment_fee"), r.param("start_date"), r.param("expiry_date"), r.param("expiry_date_pt"), r.param("tax_id"), r.param("date"));
        sync(memberId);
        return billJson("INV" + bill, gym).put("msg", name + " is added successfully");
    }

    static Object editMember(Request r) throws Exception {
        String gym = r.param("gym_id"), id = r.param("edit"), name = r.param("member_name").trim();
        String memId = r.param("newmemid").trim().isEmpty() ? r.param("mem_id").trim() : r.param("newmemid").trim();
        if (member(id, gym) == null) {
            return Shell.fail("Member not found");
        }
        if (memId.isEmpty() || name.isEmpty() || r.param("cell_phone").trim().isEmpty()) {
            return Shell.fail("Member id, name and mobile number are required");
        }
        if (!StandIn.query("SELECT id FROM member WHERE gym_id = ? AND mem_id = ? AND trash <> '1' AND id <> ?", gym, memId, id).isEmpty()) {
            return Shell.fail("Member id " + memId + " is already taken");
        }
        StandIn.update("UPDATE member SET mem_id = ?, member_name = ?, member_address = ?, age = ?, dob = ?, gender = ?, cell_phone = ?, home_phone = ?,"
                        + " gmail = ?, marriage_anniversary = ?, remark = ?, f_name = ?, uid = ?, company_name = ?, comp_gst = ?, forgin_key = ?, vip = ?,"
                        + " batch = ? WHERE id = ?",
                memId, name, r.param("member_address"), r.param("age"), r.param("dob"), r.param("gender"), r.param("cell_phone").trim(),
                r.param("home_phone"), r.param("gmail"), r.param("marriage_anniversary"), r.param("remark"), r.param("f_name"), r.param("uid"),
                r.param("company_name"), r.param("comp_gst"), r.param("forgin_key"), r.param("vip").equalsIgnoreCase("VIP") ? "1" : "0",
                r.param("batch"), id);
        StandIn.update("UPDATE bill SET mem_id = ? WHERE member_id = ?", memId, id);
        images(r, id);
        return Shell.ok(name + " is updated successfully");
    }

    /** The member's plan bill (receipt_no) with its first payment's details; receipt_pt adds the add-on bill. */
    static Object ledger(Request r) throws Exception {
        JSONArray out = new JSONArray();
        for (String inv : new String[]{r.param("receipt_pt"), r.param("receipt_no")}) {
            Map<String, String> b = inv.isEmpty() ? null : one(StandIn.query("SELECT * FROM bill WHERE invoice_no = ? AND gym_id = ?", inv, r.param("gym_id")));
            if (b != null) {
                out.put(billRow(b));
            }
        }
        return out;
    }

    static Object memberInvoices(Request r) throws Exception {
        JSONArray out = new JSONArray();
        for (Map<String, String> b : StandIn.query("SELECT * FROM bill WHERE member_id = ? AND gym_id = ? AND trash <> '1' ORDER BY id DESC",
                r.param("id"), r.param("gym_id"))) {
            out.put(billRow(b));
        }
        return out;
    }

    static Object payments(Request r) throws Exception {
        JSONArray out = new JSONArray();
        for (Map<String, String> p : StandIn.query("SELECT * FROM payment WHERE invoice_no = ? AND gym_id = ? ORDER BY id",
                r.param("invoice_no"), r.param("gym_id"))) {
            out.put(new JSONObject(p).put("amount", Shell.amount(Shell.number(p.get("paid_amount")))));
        }
        return out;
    }

    // ------------------------------------------------------------------ payments

    static Object addPayment(Request r) throws Exception {
        String gym = r.param("gym_id"), inv = r.param("invoice_no");
        Map<String, String> b = one(StandIn.query("SELECT * FROM bill WHERE invoice_no = ? AND gym_id = ? AND trash <> '1'", inv, gym));
        if (b == null) {
            return Shell.fail("Invoice " + inv + " not found");
        }
        BigDecimal amount = Shell.number(r.param("amount"));
        BigDecimal due = finalAmount(b).subtract(paid(inv, gym));
        if (amount.signum() <= 0) {
            return Shell.fail("Enter the amount");
        }
        if (amount.compareTo(due) > 0) {
            return Shell.fail("Paid amount is more than the due amount (" + Shell.amount(due) + ")");
        }
        String date = r.param("entry_date").isEmpty() ? Shell.today() : r.param("entry_date");
        pay(r, gym, b.get("member_id"), inv, r.param("amount"), date, r.param("reminder_date"));
        if (!r.param("reminder_date").isEmpty()) {
            StandIn.update("UPDATE member SET reminder_date = ? WHERE id = ?", r.param("reminder_date"), b.get("member_id"));
        }
        sync(b.get("member_id"));
        Map<String, String> m = one(StandIn.query("SELECT * FROM member WHERE id = ?", b.get("member_id")));
        return Shell.ok("Payment of " + Shell.amount(amount) + " added to " + inv).put("invoice_no", inv)
                .put("member_name", m == null ? "" : m.get("member_name")).put("mem_id", m == null ? b.get("mem_id") : m.get("mem_id"))
                .put("entry_date", date).put("amount", Shell.amount(amount)).put("pay_mode", r.param("payment_method"));
    }

    static Object deletePayment(Request r) throws Exception {
        String gym = r.param("gym_id");
        Map<String, String> p = one(StandIn.query("SELECT * FROM payment WHERE id = ? AND gym_id = ?", r.param("id"), gym));
        if (p == null) {
            return Shell.fail("Payment not found");
        }
        StandIn.update("DELETE FROM payment WHERE id = ?", r.param("id"));
        sync(p.get("member_id"));
        return Shell.ok("Payment deleted");
    }

    // ------------------------------------------------------------------ editing a bill

    /**
     * update_bill.php (from the member form: may change the plan and dates), edit_bill.php and
     * edit_addon.php: the bill takes the new amount, discount, taxes and payment details; its part
     * payments are replaced by one payment of the paid amount.
     */
    static Object editBill(Request r) throws Exception {
        String gym = r.param("gym_id");
        Map<String, String> b = one(StandIn.query("SELECT * FROM bill WHERE invoice_no = ? AND gym_id = ?", r.param("invoice_no"), gym));
        if (b == null) {
            b = one(StandIn.query("SELECT * FROM bill WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?", r.param("id"), gym));
        }
        if (b == null) {
            return Shell.fail("Invoice not found");
        }
        String planId = r.param("plan_id").isEmpty() ? b.get("plan_id") : r.param("plan_id");
        Map<String, String> plan = plan(planId);
        String amount = r.param("plan_amount").isEmpty() ? b.get("amount") : r.param("plan_amount");
        String start = r.param("start_date").isEmpty() ? b.get("start_date") : r.param("start_date");
        String expiry = r.param("expiry_date").isEmpty() ? b.get("expiry_date") : r.param("expiry_date");
        StandIn.update("UPDATE bill SET entry_date = ?, plan_id = ?, plan_name = ?, amount = ?, discount_type = ?, discount = ?, tax_id = ?,"
                        + " start_date = ?, expiry_date = ?, details = ?, payment_method = ?, cheque_no = ?, bank_name = ?, cheque_date = ?, card_no = ?,"
                        + " card_transaction_detail = ?, online_payment_method = ?, transaction_detail = ? WHERE id = ?",
                r.param("entry_date").isEmpty() ? b.get("entry_date") : r.param("entry_date"), planId,
                plan == null ? b.get("plan_name") : plan.get("plan_name"), Shell.number(amount), r.param("discount_type"), r.param("discount"),
                taxIds(r.param("tax_string")), start, expiry, r.param("details"), r.param("payment_method"), r.param("cheque_no"),
                r.param("bank_name"), r.param("cheque_date"), r.param("card_no"), r.param("card_transaction_detail"),
                r.param("online_payment_method"), r.param("transaction_detail"), b.get("id"));
        recompute(Long.parseLong(b.get("id")));
        StandIn.update("DELETE FROM payment WHERE invoice_no = ? AND gym_id = ?", b.get("invoice_no"), gym);
        pay(r, gym, b.get("member_id"), b.get("invoice_no"), r.param("paid_amount"), r.param("entry_date"), "");
        sync(b.get("member_id"));
        return Shell.ok("Invoice " + b.get("invoice_no") + " updated successfully");
    }

    // ------------------------------------------------------------------ renewal and add-ons

    static Object renew(Request r) throws Exception {
        String gym = r.param("gym_id");
        Map<String, String> m = member(r.param("member_id"), gym);
        Map<String, String> plan = plan(r.param("plan_id"));
        if (m == null) {
            return Shell.fail("Member not found");
        }
        if (plan == null || r.param("start_date").isEmpty()) {
            return Shell.fail("Please select a plan and its start date");
        }
        long bill = newBill(r, m, planTypeOf(plan, r.param("nplan_type")), r.param("plan_id"), plan.get("plan_name"), r.param("amount"), "",
                r.param("start_date"), r.param("expiry_date"), r.param("expiry_date_pt"), r.param("tax_string"), r.param("date"));
        if (!r.param("reminder_date").isEmpty()) {
            StandIn.update("UPDATE member SET reminder_date = ? WHERE id = ?", r.param("reminder_date"), m.get("id"));
        }
        sync(m.get("id"));
        return billJson("INV" + bill, gym).put("msg", m.get("member_name") + "'s membership is renewed");
    }

    static Object addOn(Request r) throws Exception {
        String gym = r.param("gym_id");
        Map<String, String> m = member(r.param("member_id"), gym);
        Map<String, String> plan = plan(r.param("plan_id"));
        if (m == null) {
            return Shell.fail("Member not found");
        }
        if (plan == null || r.param("plan_start_date").isEmpty()) {
            return Shell.fail("Please select a plan and its start date");
        }
        String type = r.param("plan_type").toLowerCase().replaceAll("[^a-z]", "");
        newBill(r, m, type.equals("groupx") ? "groupx" : "pt", r.param("plan_id"), plan.get("plan_name"), r.param("plan_amount"), "",
                r.param("plan_start_date"), r.param("plan_expiry_date"), "", r.param("tax_string"), r.param("date"));
        sync(m.get("id"));
        return Shell.ok((type.equals("groupx") ? "Group X" : "PT") + " plan " + plan.get("plan_name") + " added for " + m.get("member_name"));
    }
}
