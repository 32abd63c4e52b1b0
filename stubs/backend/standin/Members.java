/*
 * Backend stand-in: the endpoints of group M (member list and member profile, row actions, WhatsApp).
 * Members are the shared member table; a member's bills are memberadd.sql's bill table, each bill
 * paid by the payment rows of its invoice_no. Lists come 20 rows a page when "page" is sent.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Members {
    static final int PAGE = 20;

    private Members() {
    }

    static void register() {
        StandIn.route("/api_v1/view_member.php", Members::viewMembers);
        StandIn.route("/api_v1/expmember_drange.php", Members::expiringMembers);
        StandIn.route("/api_v1/search_member.php", Members::searchMembers);
        StandIn.route("/api_v1/birth_marriage_alert.php", Members::birthdays);
        StandIn.route("/api_v1/due_amount_reminder.php", Members::dueReminders);
        StandIn.route("/api_v1/update_member.php", Members::updateMember);
        StandIn.route("/api_v1/delete_addon.php", Members::deleteAddon);
        StandIn.route("/api_v1/view_mem_invs.php", Members::memberInvoices);
        StandIn.route("/api_v1/my_plan.php", Members::memberPlans);
        StandIn.route("/api_v1/member_details.php", Members::memberDetails);
        StandIn.route("/api_v1/extra_days.php", Members::giftDays);
        StandIn.route("/api_v1/freeze_member.php", Members::freeze);
        StandIn.route("/api_v1/freeze_end.php", Members::unfreeze);
        StandIn.route("/api_v1/thread_member.php", Members::followUps);
        StandIn.route("/api_v1/send_wsms.php", Members::sendWhatsApp);
    }

    // ------------------------------------------------------------------ bills and amounts

    /** The bill's total: plan amount, enrollment fee, surcharge and tax, less the discount. */
    static BigDecimal total(Map<String, String> bill) {
        return Shell.number(bill.get("amount")).add(Shell.number(bill.get("enrollment_fee")))
                .add(Shell.number(bill.get("surcharge"))).add(Shell.number(bill.get("tax_amount")))
                .subtract(Shell.number(bill.get("discount_amount")));
    }

    static BigDecimal paid(Map<String, String> bill) throws Exception {
        return Shell.number(StandIn.query("SELECT COALESCE(SUM(paid_amount), 0) AS n FROM payment WHERE invoice_no = ? AND gym_id = ?",
                bill.get("invoice_no"), bill.get("gym_id")).get(0).get("n"));
    }

    static List<Map<String, String>> bills(String memberId) throws Exception {
        return StandIn.query("SELECT * FROM bill WHERE member_id = ? AND trash <> '1' ORDER BY id", memberId);
    }

    static boolean addOn(Map<String, String> bill) {
        String type = bill.get("plan_type").toLowerCase().replace(" ", "");
        return type.equals("pt") || type.startsWith("group");
    }

    /** An add-on runs to its PT expiry when one is set, else to the bill's expiry. */
    static LocalDate end(Map<String, String> bill) {
        LocalDate pt = Shell.date(bill.get("expiry_date_pt"));
        return pt != null ? pt : Shell.date(bill.get("expiry_date"));
    }

    // ------------------------------------------------------------------ member rows

    static List<Map<String, String>> members(Request r) throws Exception {
        String sql = "SELECT m.*, COALESCE(p.plan_name, '') AS pname FROM member m LEFT JOIN plan p ON CAST(p.id AS VARCHAR) = m.plan_id"
                + " WHERE m.gym_id = ? AND m.trash <> '1'";
        return r.param("plan_id").isEmpty() ? StandIn.query(sql, r.param("gym_id"))
                : StandIn.query(sql + " AND m.plan_id = ?", r.param("gym_id"), r.param("plan_id"));
    }

    static boolean vip(Map<String, String> m) {
        return !m.get("vip").isEmpty() && !m.get("vip").equals("0");
    }

    static boolean live(Map<String, String> m) {
        LocalDate expiry = Shell.date(m.get("expiry_date"));
        return !m.get("block").equals("1") && expiry != null && !expiry.isBefore(LocalDate.now());
    }

    static boolean expired(Map<String, String> m) {
        LocalDate expiry = Shell.date(m.get("expiry_date"));
        return expiry != null && expiry.isBefore(LocalDate.now());
    }

    /** The member types of the list cards; null for a type that is not a member filter. */
    static Predicate<Map<String, String>> filter(String type) {
        switch (type.toLowerCase()) {
            case "": case "total": return m -> true;
            case "live": return Members::live;
            case "expired": return Members::expired;
            case "demo": return m -> m.get("nplan_type").equalsIgnoreCase("demo");
            case "vip": return Members::vip;
            case "block": return m -> m.get("block").equals("1");
            default: return null;
        }
    }

    /** One list row with the keys MemberManagment reads; amounts come from the member's bills. */
    static JSONObject row(Map<String, String> m) throws Exception {
        BigDecimal amount = BigDecimal.ZERO, paid = BigDecimal.ZERO;
        List<Map<String, String>> bills = bills(m.get("id"));
        for (Map<String, String> b : bills) {
            amount = amount.add(total(b));
            paid = paid.add(paid(b));
        }
        JSONObject o = new JSONObject();
        for (String key : new String[]{"id", "mem_id", "member_name", "member_address", "cell_phone", "gender", "start_date",
                "expiry_date", "image", "remark", "f_name", "freeze_date", "plan_id", "date", "id1", "id2", "id3", "home_phone",
                "dob", "gmail", "marriage_anniversary", "designation", "emergency_name", "emergency_phone", "referred",
                "company_name", "comp_gst", "uid", "receipt_no", "receipt_pt", "batch", "reminder_date"}) {
            o.put(key, m.getOrDefault(key, ""));
        }
        o.put("vip", vip(m) ? "VIP" : "");
        o.put("trash", m.get("block").equals("1") ? "1" : "null");
        o.put("plan_name", m.get("pname"));
        o.put("dueid", m.get("id"));
        if (bills.isEmpty()) {
            o.put("amount", m.getOrDefault("amount", "")).put("paid_amount", m.getOrDefault("paid_amount", ""))
                    .put("due_amount", Shell.amount(Shell.number(m.get("due_amount"))));
        } else {
            o.put("amount", Shell.amount(amount)).put("paid_amount", Shell.amount(paid)).put("due_amount", Shell.amount(amount.subtract(paid)));
        }
        return o;
    }

    static BigDecimal due(JSONObject row) throws Exception {
        return Shell.number(row.getString("due_amount"));
    }

    /** Sorted by fieldName/sorting when sent (newest first otherwise), then the requested page. */
    static JSONArray page(Request r, List<Map<String, String>> rows) throws Exception {
        String field = r.param("fieldName");
        if (List.of("member_name", "expiry_date", "start_date", "mem_id").contains(field)) {
            Comparator<Map<String, String>> by = Comparator.comparing(m -> m.get(field).toLowerCase());
            rows.sort(r.param("sorting").equalsIgnoreCase("desc") ? by.reversed() : by);
        } else {
            rows.sort(Comparator.comparing((Map<String, String> m) -> Integer.parseInt(m.get("id"))).reversed());
        }
        int from = 0, to = rows.size();
        if (!r.param("page").isEmpty()) {
            from = Math.min(rows.size(), (Integer.parseInt(r.param("page")) - 1) * PAGE);
            to = Math.min(rows.size(), from + PAGE);
        }
        JSONArray out = new JSONArray();
        for (Map<String, String> m : rows.subList(from, to)) {
            out.put(m.containsKey("plan_amount") ? new JSONObject(m) : row(m));
        }
        return out;
    }

    static Object viewMembers(Request r) throws Exception {
        String type = r.param("type");
        Predicate<Map<String, String>> keep = filter(type);
        if (keep == null) {
            return page(r, addOns(r, type));
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> m : members(r)) {
            if (keep.test(m)) {
                rows.add(m);
            }
        }
        return page(r, rows);
    }

    /** PT / PTEXP / groupx / groupxexp: one row per running (or run out) add-on bill. */
    static List<Map<String, String>> addOns(Request r, String type) throws Exception {
        String t = type.toLowerCase();
        boolean group = t.startsWith("group"), wantExpired = t.endsWith("exp");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> m : members(r)) {
            for (Map<String, String> b : bills(m.get("id"))) {
                String kind = b.get("plan_type").toLowerCase().replace(" ", "");
                LocalDate end = end(b);
                if (!addOn(b) || kind.startsWith("group") != group || end == null || end.isBefore(LocalDate.now()) != wantExpired) {
                    continue;
                }
                Map<String, String> row = new java.util.LinkedHashMap<>();
                JSONObject base = row(m);
                for (String key : base.keySet()) {
                    row.put(key, base.getString(key));
                }
                BigDecimal total = total(b), paid = paid(b);
                row.put("plan_id", b.get("plan_id"));
                row.put("plan_name", b.get("plan_name"));
                row.put("start_date", b.get("start_date"));
                row.put("expiry_date", end.toString());
                row.put("date", b.get("entry_date"));
                row.put("invoice_no", b.get("invoice_no"));
                row.put("plan_amount", Shell.amount(total));
                row.put("paid_amount", Shell.amount(paid));
                row.put("due_amount", Shell.amount(total.subtract(paid)));
                rows.add(row);
            }
        }
        return rows;
    }

    static Object expiringMembers(Request r) throws Exception {
        LocalDate from = Shell.date(r.param("date1")), to = Shell.date(r.param("date2"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> m : members(r)) {
            LocalDate expiry = Shell.date(m.get("expiry_date"));
            if (expiry != null && from != null && to != null && !expiry.isBefore(from) && !expiry.isAfter(to)) {
                rows.add(m);
            }
        }
        return page(r, rows);
    }

    /** keyword in the name, mobile or member id, within the scope of "type" (total, live, expired, ...). */
    static Object searchMembers(Request r) throws Exception {
        String keyword = r.param("keyword").trim().toLowerCase();
        Predicate<Map<String, String>> scope = filter(r.param("type"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> m : members(r)) {
            if ((scope == null || scope.test(m)) && (m.get("member_name").toLowerCase().contains(keyword)
                    || m.get("cell_phone").contains(keyword) || m.get("mem_id").toLowerCase().contains(keyword))) {
                rows.add(m);
            }
        }
        return page(r, rows);
    }

    /** type=dob: today's birthdays; type=marriage_anni: today's wedding anniversaries. */
    static Object birthdays(Request r) throws Exception {
        String column = r.param("type").equals("marriage_anni") ? "marriage_anniversary" : "dob";
        LocalDate now = LocalDate.now();
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> m : members(r)) {
            LocalDate d = Shell.date(m.get(column));
            if (d != null && d.getMonth() == now.getMonth() && d.getDayOfMonth() == now.getDayOfMonth()) {
                rows.add(m);
            }
        }
        return page(r, rows);
    }

    /**
     * The list: members with a due amount whose reminder falls today (no filter), this week, month
     * or year, on "date", between date1 and date2, or at any time (total). type=add sets a member's
     * reminder date, type=delete clears it (the reminder's id is the member's id).
     */
    static Object dueReminders(Request r) throws Exception {
        String type = r.param("type");
        if (type.equals("add")) {
            if (Shell.date(r.param("reminder_date")) == null) {
                return Shell.fail("Enter a reminder date");
            }
            long n = StandIn.update("UPDATE member SET reminder_date = ? WHERE id = ? AND gym_id = ?",
                    r.param("reminder_date"), r.param("member_id"), r.param("gym_id"));
            return n == 0 ? Shell.fail("Member not found") : Shell.ok("Reminder set on " + r.param("reminder_date"));
        }
        if (type.equals("delete")) {
            long n = StandIn.update("UPDATE member SET reminder_date = '' WHERE id = ? AND gym_id = ?", r.param("delete"), r.param("gym_id"));
            return n == 0 ? Shell.fail("Reminder not found") : Shell.ok("Reminder deleted");
        }
        LocalDate now = LocalDate.now();
        LocalDate day = Shell.date(r.param("date")), from = Shell.date(r.param("date1")), to = Shell.date(r.param("date2"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> m : members(r)) {
            LocalDate d = Shell.date(m.get("reminder_date"));
            if (d == null || due(row(m)).signum() <= 0) {
                continue;
            }
            boolean in;
            if (!r.param("total").isEmpty()) {
                in = true;
            } else if (!r.param("year").isEmpty()) {
                in = d.getYear() == now.getYear();
            } else if (!r.param("month").isEmpty()) {
                in = d.getYear() == now.getYear() && d.getMonth() == now.getMonth();
            } else if (!r.param("week").isEmpty()) {
                in = d.get(IsoFields.WEEK_BASED_YEAR) == now.get(IsoFields.WEEK_BASED_YEAR)
                        && d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) == now.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
            } else if (day != null) {
                in = d.equals(day);
            } else if (from != null && to != null) {
                in = !d.isBefore(from) && !d.isAfter(to);
            } else {
                in = d.equals(now);
            }
            if (in) {
                rows.add(m);
            }
        }
        return page(r, rows);
    }

    // ------------------------------------------------------------------ block, delete, add-ons

    /**
     * block= / unblock= flag the member; delete= moves the member to the trash and answers with the
     * member's bills (the app offers to delete them); delete_invoice="INV1,INV2," trashes those bills.
     */
    static Object updateMember(Request r) throws Exception {
        String gym = r.param("gym_id");
        if (!r.param("block").isEmpty() || !r.param("unblock").isEmpty()) {
            boolean block = !r.param("block").isEmpty();
            long n = StandIn.update("UPDATE member SET block = ? WHERE id = ? AND gym_id = ? AND trash <> '1'",
                    block ? "1" : "0", block ? r.param("block") : r.param("unblock"), gym);
            return n == 0 ? Shell.fail("Member not found") : Shell.ok(block ? "Member blocked successfully" : "Member unblocked successfully");
        }
        if (!r.param("delete").isEmpty()) {
            JSONArray out = new JSONArray();
            if (StandIn.update("UPDATE member SET trash = '1' WHERE id = ? AND gym_id = ?", r.param("delete"), gym) == 0) {
                return out;
            }
            for (Map<String, String> b : bills(r.param("delete"))) {
                out.put(new JSONObject().put("id", b.get("id")).put("invoice_no", b.get("invoice_no"))
                        .put("entry_date", b.get("entry_date")).put("paid_amount", Shell.amount(paid(b))).put("plan_name", b.get("plan_name")));
            }
            return out;
        }
        if (!r.param("delete_invoice").isEmpty()) {
            int n = 0;
            for (String invoice : r.param("delete_invoice").split(",")) {
                if (!invoice.trim().isEmpty()) {
                    n += StandIn.update("UPDATE bill SET trash = '1' WHERE invoice_no = ? AND member_id = ? AND gym_id = ?",
                            invoice.trim(), r.param("member_id"), gym);
                }
            }
            return n == 0 ? Shell.fail("No invoice deleted") : Shell.ok(n + " invoice(s) deleted");
        }
        return Shell.fail("Nothing to update");
    }

    /** delete=<invoice_no> of a PT or Group X bill. */
    static Object deleteAddon(Request r) throws Exception {
        long n = StandIn.update("UPDATE bill SET trash = '1' WHERE invoice_no = ? AND gym_id = ? AND (LOWER(plan_type) = 'pt' OR LOWER(plan_type) LIKE 'group%')",
                r.param("delete"), r.param("gym_id"));
        return n == 0 ? Shell.fail("Add-on not found") : Shell.ok("Add-on deleted successfully");
    }

    // ------------------------------------------------------------------ profile

    /** type=gym: the member's plan bills; type=pt: the add-on bills. */
    static List<Map<String, String>> billsOfType(String memberId, String type) throws Exception {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> b : bills(memberId)) {
            if (addOn(b) == type.equalsIgnoreCase("pt")) {
                out.add(b);
            }
        }
        return out;
    }

    static Object memberInvoices(Request r) throws Exception {
        JSONArray out = new JSONArray();
        for (Map<String, String> b : billsOfType(r.param("id"), r.param("type"))) {
            out.put(new JSONObject().put("id", b.get("id")).put("bill_date", b.get("entry_date"))
                    .put("invoice_no", b.get("invoice_no")).put("paid_amount", Shell.amount(paid(b))));
        }
        return out;
    }

    static Object memberPlans(Request r) throws Exception {
        JSONArray out = new JSONArray();
        for (Map<String, String> b : billsOfType(r.param("member_id"), r.param("type"))) {
            BigDecimal total = total(b), paid = paid(b);
            LocalDate end = end(b);
            out.put(new JSONObject().put("id", b.get("id")).put("plan_name", b.get("plan_name"))
                    .put("start_date", b.get("start_date")).put("end_date", end == null ? "" : end.toString())
                    .put("invoice_no", b.get("invoice_no")).put("plan_amount", Shell.amount(Shell.number(b.get("amount"))))
                    .put("discount_amount", Shell.amount(Shell.number(b.get("discount_amount"))))
                    .put("tax_amount", Shell.amount(Shell.number(b.get("tax_amount"))))
                    .put("enrollment_fee", Shell.amount(Shell.number(b.get("enrollment_fee"))))
                    .put("paid_amount", Shell.amount(paid)).put("due_amount", Shell.amount(total.subtract(paid)))
                    .put("amount", Shell.amount(total)));
        }
        return out;
    }

    /** The member's own details (member login); trash is "null" while the member is kept. */
    static Object memberDetails(Request r) throws Exception {
        List<Map<String, String>> rows = StandIn.query("SELECT m.*, COALESCE(p.plan_name, '') AS pname, COALESCE(p.type, '') AS ptype"
                + " FROM member m LEFT JOIN plan p ON CAST(p.id AS VARCHAR) = m.plan_id WHERE m.id = ?", r.param("id"));
        if (rows.isEmpty()) {
            return new JSONObject().put("error", "true").put("msg", "Member not found");
        }
        Map<String, String> m = rows.get(0);
        JSONObject o = Shell.ok("");
        for (String key : new String[]{"member_name", "member_address", "cell_phone", "start_date", "expiry_date", "dob", "gender",
                "gmail", "marriage_anniversary", "home_phone", "image", "plan_id", "muid", "gym_id", "mem_id"}) {
            o.put(key, m.getOrDefault(key, ""));
        }
        return o.put("plan_name", m.get("pname")).put("plan_type", m.get("ptype").isEmpty() ? m.get("nplan_type") : m.get("ptype"))
                .put("trash", m.get("trash").equals("1") ? "1" : "null");
    }

    // ------------------------------------------------------------------ row actions

    /** com_day extra days on the member's expiry. */
    static Object giftDays(Request r) throws Exception {
        int days;
        try {
            days = Integer.parseInt(r.param("com_day").trim());
        } catch (NumberFormatException e) {
            return Shell.fail("Enter the number of days");
        }
        List<Map<String, String>> rows = StandIn.query("SELECT expiry_date FROM member WHERE id = ? AND gym_id = ?", r.param("member_id"), r.param("gym_id"));
        LocalDate expiry = rows.isEmpty() ? null : Shell.date(rows.get(0).get("expiry_date"));
        if (expiry == null || days <= 0) {
            return Shell.fail(rows.isEmpty() ? "Member not found" : expiry == null ? "The member has no plan" : "Enter the number of days");
        }
        String next = expiry.plusDays(days).toString();
        StandIn.update("UPDATE member SET expiry_date = ? WHERE id = ?", next, r.param("member_id"));
        return Shell.ok(days + " days gifted, new expiry date " + next);
    }

    /** From f_date the plan stops: the days left are kept and the expiry reads 3000-01-01 (frozen). */
    static Object freeze(Request r) throws Exception {
        List<Map<String, String>> rows = StandIn.query("SELECT * FROM member WHERE id = ? AND gym_id = ?", r.param("id"), r.param("gym_id"));
        LocalDate from = Shell.date(r.param("f_date"));
        if (rows.isEmpty() || from == null) {
            return Shell.fail(rows.isEmpty() ? "Member not found" : "Enter Date");
        }
        LocalDate expiry = Shell.date(rows.get(0).get("expiry_date")), start = Shell.date(rows.get(0).get("start_date"));
        if (expiry == null || expiry.getYear() == 3000 || from.isAfter(expiry) || (start != null && from.isBefore(start))) {
            return Shell.fail(expiry != null && expiry.getYear() == 3000 ? "The membership is already frozen" : "The date is outside the membership");
        }
        long left = ChronoUnit.DAYS.between(from, expiry);
        StandIn.update("UPDATE member SET expiry_date = '3000-01-01', freeze_date = ?, freeze_days = ? WHERE id = ?", from.toString(), String.valueOf(left), r.param("id"));
        return Shell.ok("Membership frozen").put("left_days", String.valueOf(left));
    }

    /** The plan runs again from f_end for the days that were left. */
    static Object unfreeze(Request r) throws Exception {
        List<Map<String, String>> rows = StandIn.query("SELECT * FROM member WHERE id = ? AND gym_id = ?", r.param("id"), r.param("gym_id"));
        LocalDate end = Shell.date(r.param("f_end"));
        if (rows.isEmpty() || end == null || !rows.get(0).get("expiry_date").startsWith("3000")) {
            return Shell.fail(rows.isEmpty() ? "Member not found" : end == null ? "Enter Date" : "The membership is not frozen");
        }
        String next = end.plusDays(Long.parseLong(rows.get(0).get("freeze_days").isEmpty() ? "0" : rows.get(0).get("freeze_days"))).toString();
        StandIn.update("UPDATE member SET expiry_date = ?, freeze_date = '', freeze_days = '' WHERE id = ?", next, r.param("id"));
        return Shell.ok("Membership unfrozen").put("new_exp", next);
    }

    /** type=view lists a member's notes, type=add stores one, type=delete removes one (id=). */
    static Object followUps(Request r) throws Exception {
        String type = r.param("type");
        if (type.equals("add")) {
            if (r.param("inq_thread").trim().isEmpty()) {
                return Shell.fail("Enter the follow-up note");
            }
            StandIn.update("INSERT INTO member_thread (muid, gym_id, member_id, inq_thread, ifollowup, ifollowuptime, date, log_by) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                    r.param("muid"), r.param("gym_id"), r.param("member_id"), r.param("inq_thread"), r.param("ifollowup"),
                    r.param("ifollowuptime"), LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), r.param("log_by"));
            return Shell.ok("Follow-up added");
        }
        if (type.equals("delete")) {
            return StandIn.update("DELETE FROM member_thread WHERE id = ? AND gym_id = ?", r.param("id"), r.param("gym_id")) == 0
                    ? Shell.fail("Follow-up not found") : Shell.ok("Follow-up deleted");
        }
        JSONArray out = new JSONArray();
        for (Map<String, String> t : StandIn.query("SELECT t.*, COALESCE(u.name, '') AS by_name FROM member_thread t LEFT JOIN users u ON CAST(u.id AS VARCHAR) = t.log_by"
                + " WHERE t.member_id = ? AND t.gym_id = ? ORDER BY t.id DESC", r.param("member_id"), r.param("gym_id"))) {
            JSONObject o = new JSONObject(t);
            o.put("log_by", t.get("by_name").isEmpty() ? t.get("log_by") : t.get("by_name"));
            out.put(o);
        }
        return out;
    }

    /**
     * The server's gate of a WhatsApp send: refused while the gym's subscription has run out
     * (org.expiry_date before today) or without number and text; an allowed send is logged.
     */
    static Object sendWhatsApp(Request r) throws Exception {
        if (r.param("mobile_no").trim().isEmpty() || r.param("message").trim().isEmpty()) {
            return Shell.fail("Mobile number and message are required");
        }
        List<Map<String, String>> gyms = StandIn.query("SELECT expiry_date FROM org WHERE id = ?", r.param("gym_id"));
        LocalDate expiry = gyms.isEmpty() ? null : Shell.date(gyms.get(0).get("expiry_date"));
        if (gyms.isEmpty() || (expiry != null && expiry.isBefore(LocalDate.now()))) {
            return Shell.fail("Your subscription has expired. Please upgrade your plan to send WhatsApp messages.");
        }
        StandIn.update("INSERT INTO wsms_log (muid, gym_id, mobile_no, message, type, date, log_by) VALUES (?, ?, ?, ?, ?, ?, ?)",
                r.param("muid"), r.param("gym_id"), r.param("mobile_no"), r.param("message"), r.param("type"),
                LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), r.param("log_by"));
        return Shell.ok("Message sent");
    }
}
