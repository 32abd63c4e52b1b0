/*
 * Backend stand-in: the endpoints of group R (reports, exports, notices, notifications, user log, collection).
 * Reports are computed from the stored members, payments, expenses, bills, plans, batches and taxes;
 * notices, notifications and the user log are kept in the tables of reports.sql.
 */
package standin;

import static standin.Shell.rows;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Reports {
    private static final String[] MONTHS = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};

    private Reports() {
    }

    static void register() {
        StandIn.route("/api_v1/reports.php", Reports::reports);
        StandIn.route("/api_v1/coll_range.php", Reports::collectionRange);
        StandIn.route("/api_v1/coll_all.php", Reports::collectionYear);
        StandIn.route("/api_v1/pandlreport.php", Reports::profitAndLoss);
        StandIn.route("/api_v1/notice.php", Reports::notice);
        StandIn.route("/api_v1/notification.php", Reports::notification);
        StandIn.route("/api_v1/notificationper.php", Reports::notification);
        StandIn.route("/api_v1/user_logs.php", Reports::userLogs);
    }


    /** One page of the list: pages of size rows, page 1 first ("" counts as 1). */
    static JSONArray page(List<JSONObject> all, String page, int size) {
        int p = Math.max(1, page.isEmpty() ? 1 : Integer.parseInt(page.trim()));
        JSONArray out = new JSONArray();
        for (int i = (p - 1) * size; i < Math.min(all.size(), p * size); i++) {
            out.put(all.get(i));
        }
        return out;
    }

    /** The period a request names, as [from, to] dates (inclusive): a preset keyword, one date, or a range. */
    static String[] period(String collection, String date, String date1, String date2) {
        LocalDate now = LocalDate.now();
        if (!date1.isEmpty() && !date2.isEmpty()) {
            return new String[]{date1, date2};
        }
        if (!date.isEmpty()) {
            return new String[]{date, date};
        }
        switch (collection) {
            case "today":
                return new String[]{now.toString(), now.toString()};
            case "7days":
            case "week":
                return new String[]{now.minusDays(6).toString(), now.toString()};
            case "month":
                return new String[]{now.withDayOfMonth(1).toString(), now.toString()};
            case "year":
                return new String[]{now.withDayOfYear(1).toString(), now.toString()};
            default:
                return new String[]{"", "9999-12-31"};
        }
    }

    static String money(BigDecimal v) {
        return Shell.amount(v.setScale(2, RoundingMode.HALF_UP));
    }

    // ------------------------------------------------------------------ collection

    static final String PAYMENTS = "SELECT p.id, p.entry_date, p.member_id, COALESCE(m.member_name, '') AS member_name, p.invoice_no,"
            + " p.paid_amount AS amount, p.payment_method FROM payment p LEFT JOIN member m ON CAST(m.id AS VARCHAR) = p.member_id"
            + " WHERE p.gym_id = ? AND p.entry_date BETWEEN ? AND ? ORDER BY p.entry_date, p.id";

    static List<JSONObject> payments(String gym, String from, String to) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (Map<String, String> row : StandIn.query(PAYMENTS, gym, from, to)) {
            JSONObject o = new JSONObject(row);
            o.put("amount", Shell.amount(Shell.number(row.get("amount"))));
            out.add(o);
        }
        return out;
    }

    static Object collectionRange(Request r) throws Exception {
        String[] p = period(r.param("collection"), r.param("date"), r.param("date1"), r.param("date2"));
        return new JSONArray(payments(r.param("gym_id"), p[0], p[1]));
    }

    /** A year's totals by month, or (type=memberdetails) one month's payments. */
    static Object collectionYear(Request r) throws Exception {
        String gym = r.param("gym_id"), year = r.param("year");
        if (r.param("type").equals("memberdetails")) {
            String month = year + "-" + r.param("month");
            return new JSONArray(payments(gym, month + "-01", month + "-31"));
        }
        if (!year.matches("\\d{4}")) {
            return new JSONObject().put("error", "true").put("msg", "Select a year");
        }
        JSONObject out = Shell.ok("");
        BigDecimal total = BigDecimal.ZERO;
        for (int m = 1; m <= 12; m++) {
            String month = String.format("%s-%02d", year, m);
            BigDecimal sum = Shell.number(StandIn.query("SELECT COALESCE(SUM(paid_amount), 0) AS n FROM payment WHERE gym_id = ? AND entry_date BETWEEN ? AND ?",
                    gym, month + "-01", month + "-31").get(0).get("n"));
            out.put(MONTHS[m - 1], money(sum));
            total = total.add(sum);
        }
        return out.put("total_col", money(total));
    }

    /** Payments (Credit) and expenses (Debit) of the period, 100 a page; balance_sheet is credits less debits. */
    static Object profitAndLoss(Request r) throws Exception {
        String gym = r.param("gym_id");
        String[] p = period(r.param("collection"), r.param("date"), r.param("date1"), r.param("date2"));
        List<JSONObject> all = new ArrayList<>();
        BigDecimal balance = BigDecimal.ZERO;
        for (JSONObject pay : payments(gym, p[0], p[1])) {
            all.add(new JSONObject().put("type", "Credit").put("entry_date", pay.getString("entry_date"))
                    .put("amount", pay.getString("amount"))
                    .put("detail", pay.getString("member_name") + " (" + pay.getString("invoice_no") + ")"));
            balance = balance.add(Shell.number(pay.getString("amount")));
        }
        for (Map<String, String> e : StandIn.query("SELECT * FROM expense WHERE gym_id = ? AND date BETWEEN ? AND ? ORDER BY date, id", gym, p[0], p[1])) {
            all.add(new JSONObject().put("type", "Debit").put("date", e.get("date"))
                    .put("amount", Shell.amount(Shell.number(e.get("f_amount")))).put("detail", e.get("title")));
            balance = balance.subtract(Shell.number(e.get("f_amount")));
        }
        all.sort(Comparator.comparing((JSONObject o) -> o.optString("entry_date", o.optString("date"))).reversed());
        for (JSONObject o : all) {
            o.put("balance_sheet", money(balance));
        }
        return page(all, r.param("page"), 100);
    }

    // ------------------------------------------------------------------ reports.php

    static Object reports(Request r) throws Exception {
        String gym = r.param("gym_id");
        switch (r.param("type")) {
            case "today_event":
                return todayEvents(gym);
            case "plan_report":
                return planReport(gym, period("all", r.param("dd"), r.param("dd1"), r.param("dd2")));
            case "batch_report":
                return rows("SELECT m.member_name, m.mem_id, COALESCE(pl.plan_name, '') AS plan_name, m.start_date, m.expiry_date, m.cell_phone"
                        + " FROM member m LEFT JOIN plan pl ON CAST(pl.id AS VARCHAR) = m.plan_id"
                        + " WHERE m.gym_id = ? AND m.batch = ? AND m.trash <> '1' ORDER BY m.member_name", gym, r.param("batch"));
            case "tax_report":
                return taxReport(gym, period("all", r.param("dd"), r.param("dd1"), r.param("dd2")), r.param("page"));
            case "pt_report":
                return rows("SELECT m.member_name, m.mem_id, b.plan_name, b.start_date AS plan_start_date,"
                        + " CASE WHEN b.expiry_date_pt <> '' THEN b.expiry_date_pt ELSE b.expiry_date END AS plan_expiry_date"
                        + " FROM bill b JOIN member m ON CAST(m.id AS VARCHAR) = b.member_id"
                        + " WHERE b.gym_id = ? AND b.trainer_id = ? AND b.trash <> '1' ORDER BY b.start_date DESC, b.id DESC", gym, r.param("trainer_id"));
            case "transaction":
                return transactions(gym, r.param("page"));
            case "transact_data":
                return memberTransactions(gym, r.param("mem_id"), r.param("page"));
            default:
                return new JSONObject().put("error", "true").put("msg", "Unknown report");
        }
    }

    static Object todayEvents(String gym) throws Exception {
        LocalDate now = LocalDate.now();
        JSONArray out = new JSONArray();
        for (Map<String, String> m : StandIn.query("SELECT * FROM member WHERE gym_id = ? AND trash <> '1' ORDER BY member_name", gym)) {
            boolean event = false;
            for (String key : new String[]{"dob", "marriage_anniversary"}) {
                LocalDate d = Shell.date(m.get(key));
                event |= d != null && d.getMonth() == now.getMonth() && d.getDayOfMonth() == now.getDayOfMonth();
            }
            if (event) {
                out.put(new JSONObject().put("mem_id", m.get("mem_id")).put("member_name", m.get("member_name"))
                        .put("cell_phone", m.get("cell_phone")).put("member_address", m.getOrDefault("member_address", ""))
                        .put("dob", m.get("dob")).put("marriage_anniversary", m.get("marriage_anniversary")));
            }
        }
        return out;
    }

    /** Each plan with what its bills' payments brought in during the period. */
    static Object planReport(String gym, String[] p) throws Exception {
        JSONArray out = new JSONArray();
        for (Map<String, String> plan : StandIn.query("SELECT * FROM plan WHERE gym_id = ? ORDER BY id", gym)) {
            BigDecimal sum = Shell.number(StandIn.query("SELECT COALESCE(SUM(p.paid_amount), 0) AS n FROM payment p JOIN bill b ON b.invoice_no = p.invoice_no"
                    + " WHERE b.gym_id = ? AND b.plan_id = ? AND b.trash <> '1' AND p.entry_date BETWEEN ? AND ?", gym, plan.get("id"), p[0], p[1]).get(0).get("n"));
            out.put(new JSONObject().put("plan_name", plan.get("plan_name")).put("price", plan.get("price"))
                    .put("duo", plan.get("duo")).put("type", plan.get("type")).put("collection", money(sum)));
        }
        return out;
    }

    static BigDecimal billTotal(Map<String, String> b) {
        return Shell.number(b.get("amount")).add(Shell.number(b.get("enrollment_fee"))).add(Shell.number(b.get("surcharge")))
                .subtract(Shell.number(b.get("discount_amount"))).add(Shell.number(b.get("tax_amount")));
    }

    /** Bills of the period that carry a tax, newest first, with one taxDet entry per tax of the gym (in view_tax.php's order). */
    static Object taxReport(String gym, String[] p, String page) throws Exception {
        List<Map<String, String>> taxes = StandIn.query("SELECT id, percentage FROM tax WHERE gym_id = ? ORDER BY id", gym);
        List<JSONObject> all = new ArrayList<>();
        for (Map<String, String> b : StandIn.query("SELECT * FROM bill WHERE gym_id = ? AND trash <> '1' AND entry_date BETWEEN ? AND ? ORDER BY entry_date DESC, id DESC", gym, p[0], p[1])) {
            List<String> ids = List.of(b.get("tax_id").replaceAll("[^0-9]+", " ").trim().split(" "));
            if (b.get("tax_id").replaceAll("[^0-9]", "").isEmpty()) {
                continue;
            }
            BigDecimal taxable = Shell.number(b.get("amount")).add(Shell.number(b.get("enrollment_fee"))).add(Shell.number(b.get("surcharge")))
                    .subtract(Shell.number(b.get("discount_amount")));
            JSONArray det = new JSONArray();
            for (Map<String, String> t : taxes) {
                det.put(new JSONObject().put("tax_amt", ids.contains(t.get("id"))
                        ? money(taxable.multiply(Shell.number(t.get("percentage"))).divide(BigDecimal.valueOf(100))) : ""));
            }
            all.add(new JSONObject().put("entry_date", b.get("entry_date")).put("invoice_no", b.get("invoice_no"))
                    .put("member_id", b.get("mem_id")).put("taxDet", det));
        }
        return page(all, page, 100);
    }

    /** Each member with bills or payments: billed (debit), paid (credit) and due, 100 a page. */
    static Object transactions(String gym, String page) throws Exception {
        List<JSONObject> all = new ArrayList<>();
        for (Map<String, String> m : StandIn.query("SELECT * FROM member WHERE gym_id = ? AND trash <> '1' ORDER BY member_name, id", gym)) {
            BigDecimal debit = BigDecimal.ZERO;
            List<Map<String, String>> bills = StandIn.query("SELECT * FROM bill WHERE member_id = ? AND trash <> '1'", m.get("id"));
            for (Map<String, String> b : bills) {
                debit = debit.add(billTotal(b));
            }
            BigDecimal credit = Shell.number(StandIn.query("SELECT COALESCE(SUM(paid_amount), 0) AS n FROM payment WHERE member_id = ?", m.get("id")).get(0).get("n"));
            if (!bills.isEmpty() || credit.signum() != 0) {
                all.add(new JSONObject().put("id", m.get("id")).put("mem_id", m.get("mem_id")).put("member_name", m.get("member_name"))
                        .put("debit", money(debit)).put("credit", money(credit)).put("due", money(debit.subtract(credit))));
            }
        }
        return page(all, page, 100);
    }

    /** One member's bills (Debit) and payments (Credit) by date, 100 a page. */
    static Object memberTransactions(String gym, String member, String page) throws Exception {
        List<JSONObject> all = new ArrayList<>();
        for (Map<String, String> b : StandIn.query("SELECT * FROM bill WHERE gym_id = ? AND member_id = ? AND trash <> '1'", gym, member)) {
            all.add(new JSONObject().put("entry_date", b.get("entry_date")).put("type", "Debit").put("invoice_no", b.get("invoice_no"))
                    .put("plan_name", b.get("plan_name")).put("amount", money(Shell.number(b.get("amount"))))
                    .put("total", money(billTotal(b))).put("tax_amount", money(Shell.number(b.get("tax_amount")))));
        }
        for (Map<String, String> p : StandIn.query("SELECT p.*, COALESCE(b.plan_name, '') AS plan_name FROM payment p LEFT JOIN bill b ON b.invoice_no = p.invoice_no AND b.invoice_no <> ''"
                + " WHERE p.gym_id = ? AND p.member_id = ?", gym, member)) {
            String paid = money(Shell.number(p.get("paid_amount")));
            all.add(new JSONObject().put("entry_date", p.get("entry_date")).put("type", "Credit").put("invoice_no", p.get("invoice_no"))
                    .put("plan_name", p.get("plan_name")).put("amount", paid).put("total", paid).put("tax_amount", ""));
        }
        all.sort(Comparator.comparing(o -> o.optString("entry_date")));
        return page(all, page, 100);
    }

    // ------------------------------------------------------------------ notices

    static void log(String user, String gym, String page, String action, String details) throws Exception {
        StandIn.update("INSERT INTO user_log (user_id, gym_id, page_name, action_type, log_time, details) VALUES (?, ?, ?, ?, ?, ?)",
                user, gym, page, action, LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), details);
    }

    static Object notice(Request r) throws Exception {
        String type = r.param("type"), gym = r.param("gym_id"), id = r.param("id");
        if (type.equals("view")) {
            return rows("SELECT id, notice, view_to, start_date, end_date FROM notice WHERE gym_id = ? ORDER BY id DESC", gym);
        }
        if (type.equals("delete")) {
            List<Map<String, String>> found = StandIn.query("SELECT * FROM notice WHERE id = ?", id);
            if (found.isEmpty()) {
                return Shell.fail("Notice not found");
            }
            StandIn.update("DELETE FROM notice WHERE id = ?", id);
            log(found.get(0).get("muid"), found.get(0).get("gym_id"), "Notice", "Delete", "<p>Deleted notice: " + found.get(0).get("notice") + "</p>");
            return Shell.ok("Notice deleted successfully");
        }
        String text = r.param("notice").trim();
        if (!type.equals("add") && !type.equals("edit")) {
            return Shell.fail("Unknown action");
        }
        if (text.isEmpty() || r.param("start_date").isEmpty() || r.param("end_date").isEmpty()) {
            return Shell.fail("Notice, start date and end date are required");
        }
        if (r.param("start_date").compareTo(r.param("end_date")) > 0) {
            return Shell.fail("Start date should be before end date");
        }
        if (type.equals("add")) {
            StandIn.update("INSERT INTO notice (muid, gym_id, notice, view_to, start_date, end_date) VALUES (?, ?, ?, ?, ?, ?)",
                    r.param("muid"), gym, text, r.param("view_to"), r.param("start_date"), r.param("end_date"));
        } else if (StandIn.update("UPDATE notice SET notice = ?, view_to = ?, start_date = ?, end_date = ? WHERE id = ? AND gym_id = ?",
                text, r.param("view_to"), r.param("start_date"), r.param("end_date"), id, gym) == 0) {
            return Shell.fail("Notice not found");
        }
        log(r.param("muid"), gym, "Notice", type.equals("add") ? "Add" : "Edit", "<p>" + text + "</p>");
        return Shell.ok(type.equals("add") ? "Notice added successfully" : "Notice updated successfully");
    }

    // ------------------------------------------------------------------ notifications and user log

    /** notification.php?type=view: the general ones; notificationper.php: one user's; type=update marks one read. */
    static Object notification(Request r) throws Exception {
        String user = r.param("user_id");
        if (r.param("type").equals("update")) {
            if (StandIn.query("SELECT id FROM notification WHERE id = ?", r.param("id")).isEmpty()) {
                return Shell.fail("Notification not found");
            }
            StandIn.update("MERGE INTO notification_read (user_id, notification_id) KEY (user_id, notification_id) VALUES (?, ?)", user, r.param("id"));
            return Shell.ok("");
        }
        boolean own = r.path().endsWith("notificationper.php");
        return rows("SELECT id, date_time, title, image_url, message, article_data FROM notification WHERE user_id = ? ORDER BY date_time DESC, id DESC",
                own ? user : "");
    }

    static Object userLogs(Request r) throws Exception {
        String[] p = period("all", r.param("date"), r.param("date1"), r.param("date2"));
        List<JSONObject> all = new ArrayList<>();
        for (Map<String, String> row : StandIn.query("SELECT id, page_name, action_type, log_time, details FROM user_log"
                + " WHERE user_id = ? AND SUBSTRING(log_time, 1, 10) BETWEEN ? AND ? ORDER BY log_time DESC, id DESC", r.param("userid"), p[0], p[1])) {
            all.add(new JSONObject(row));
        }
        return page(all, r.param("page"), 50);
    }
}
