/*
 * Backend stand-in: the endpoints of group C (enquiries, enquiry types, customer categories, SMS templates and history, bulk SMS, calendar).
 * Enquiries and their follow-up threads, enquiry types and customer categories are kept per gym; SMS
 * sends are not delivered anywhere: they are checked against the gym's SMS credits and recorded in
 * sms_log, which the SMS history lists. The calendar shows the members' birthdays and anniversaries
 * from the member table. Tables in crm.sql; success is "error":"false".
 */
package standin;

import static standin.Shell.now;
import static standin.Shell.rows;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Crm {
    /** Rows of one SMS history page. */
    static final int PAGE = 50;

    private Crm() {
    }

    static void register() {
        StandIn.route("/api_v1/view_enquiry.php", r -> enquiries(r, "", ""));
        StandIn.route("/api_v1/tfollow_up.php", r -> enquiries(r, " AND e.ifollowup = ?", Shell.today()));
        StandIn.route("/api_v1/search_enquiry.php", Crm::searchEnquiries);
        StandIn.route("/api_v1/add_enquiry.php", Crm::saveEnquiry);
        StandIn.route("/api_v1/update_enquiry.php", Crm::saveEnquiry);
        StandIn.route("/api_v1/view_thread.php", Crm::threads);
        StandIn.route("/api_v1/add_thread.php", Crm::addThread);
        StandIn.route("/api_v1/view_inqtype.php", r -> names(r, "inq_type"));
        StandIn.route("/api_v1/add_inq_type.php", r -> saveName(r, "inq_type", "Enquiry type"));
        StandIn.route("/api_v1/update_inqtype.php", r -> saveName(r, "inq_type", "Enquiry type"));
        StandIn.route("/api_v1/view_custype.php", r -> names(r, "cust_cat"));
        StandIn.route("/api_v1/add_cust_cat.php", r -> saveName(r, "cust_cat", "Customer category"));
        StandIn.route("/api_v1/update_cust_cat.php", r -> saveName(r, "cust_cat", "Customer category"));
        StandIn.route("/api_v1/view_smstemplate.php", Crm::templates);
        StandIn.route("/api_v1/add_smstemplate.php", Crm::saveTemplate);
        StandIn.route("/api_v1/update_smstemplate.php", Crm::saveTemplate);
        StandIn.route("/api_v1/send_sms.php", Crm::sendSms);
        StandIn.route("/api_v1/send_bulksms.php", Crm::sendBulkSms);
        StandIn.route("/api_v1/sms_history.php", Crm::smsHistory);
        StandIn.route("/api_v1/calendar_event.php", Crm::calendar);
    }

    // ------------------------------------------------------------------ enquiries

    /** Each enquiry with the text of its latest follow-up as last_inq_thread. */
    static final String ENQUIRY = "SELECT e.id, e.log_by, e.enquiry_no, e.name, e.number, e.address, e.ientry, e.iinq_type,"
            + " e.icust_type, e.package, e.ifollowup, e.ifollowuptime, e.ifinalization, e.date,"
            + " COALESCE((SELECT t.inq_thread FROM enquiry_thread t WHERE t.inq_id = e.id ORDER BY t.id DESC LIMIT 1), '') AS last_inq_thread"
            + " FROM enquiry e WHERE e.gym_id = ?";

    static Object enquiries(Request r, String filter, String value) throws Exception {
        return filter.isEmpty()
                ? rows(StandIn.query(ENQUIRY + " ORDER BY e.id DESC", r.param("gym_id")))
                : rows(StandIn.query(ENQUIRY + filter + " ORDER BY e.ifollowuptime, e.id", r.param("gym_id"), value));
    }

    static Object searchEnquiries(Request r) throws Exception {
        String like = "%" + r.param("keyword").trim().toLowerCase() + "%";
        return rows(StandIn.query(ENQUIRY + " AND (LOWER(e.name) LIKE ? OR e.number LIKE ? OR LOWER(e.address) LIKE ? OR LOWER(e.enquiry_no) LIKE ?)"
                + " ORDER BY e.id DESC", r.param("gym_id"), like, like, like, like));
    }

    /** add_enquiry.php without "edit", update_enquiry.php with "edit" (a change) or "delete". */
    static Object saveEnquiry(Request r) throws Exception {
        String gym = r.param("gym_id");
        if (!r.param("delete").isEmpty()) {
            StandIn.update("DELETE FROM enquiry_thread WHERE inq_id = ? AND gym_id = ?", r.param("delete"), gym);
            return StandIn.update("DELETE FROM enquiry WHERE id = ? AND gym_id = ?", r.param("delete"), gym) == 0
                    ? Shell.fail("Enquiry not found") : Shell.ok("Enquiry deleted successfully");
        }
        String name = r.param("name").trim(), number = r.param("number").trim();
        if (name.isEmpty() || number.isEmpty()) {
            return Shell.fail("Name and mobile number are required");
        }
        Object[] values = {name, number, r.param("address").trim(), r.param("ientry").trim(), r.param("iinq_type"),
                r.param("icust_type"), r.param("package"), r.param("ifollowup"), r.param("ifollowuptime")};
        String edit = r.param("edit");
        if (edit.isEmpty()) {
            String next = StandIn.query("SELECT COUNT(*) + 1 AS n FROM enquiry WHERE gym_id = ?", gym).get(0).get("n");
            long id = StandIn.update("INSERT INTO enquiry (name, number, address, ientry, iinq_type, icust_type, package, ifollowup, ifollowuptime,"
                    + " muid, gym_id, log_by, date, enquiry_no) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    values[0], values[1], values[2], values[3], values[4], values[5], values[6], values[7], values[8],
                    r.param("muid"), gym, r.param("log_by"), Shell.today(), "ENQ-" + next);
            return Shell.ok("Enquiry added successfully").put("id", String.valueOf(id));
        }
        long n = StandIn.update("UPDATE enquiry SET name = ?, number = ?, address = ?, ientry = ?, iinq_type = ?, icust_type = ?, package = ?,"
                + " ifollowup = ?, ifollowuptime = ?, ifinalization = ? WHERE id = ? AND gym_id = ?",
                values[0], values[1], values[2], values[3], values[4], values[5], values[6], values[7], values[8],
                r.param("ifinalization"), edit, gym);
        return n == 0 ? Shell.fail("Enquiry not found") : Shell.ok("Enquiry updated successfully");
    }

    static Object threads(Request r) throws Exception {
        return rows(StandIn.query("SELECT id, log_by, inq_id, ifollowup, ifollowuptime, inq_thread, date FROM enquiry_thread"
                + " WHERE inq_id = ? AND gym_id = ? ORDER BY id DESC", r.param("inq_id"), r.param("gym_id")));
    }

    /** A follow-up remark; its date and time become the enquiry's next follow-up. */
    static Object addThread(Request r) throws Exception {
        String id = r.param("f_id"), gym = r.param("gym_id");
        if (StandIn.query("SELECT id FROM enquiry WHERE id = ? AND gym_id = ?", id, gym).isEmpty()) {
            return Shell.fail("Enquiry not found");
        }
        if (r.param("inq_thread").trim().isEmpty()) {
            return Shell.fail("Please enter the follow-up remark");
        }
        StandIn.update("INSERT INTO enquiry_thread (muid, gym_id, inq_id, inq_thread, ifollowup, ifollowuptime, date, log_by) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                r.param("muid"), gym, id, r.param("inq_thread").trim(), r.param("ifollowup"), r.param("ifollowuptime"), now(), r.param("log_by"));
        if (Shell.date(r.param("ifollowup")) != null) {
            StandIn.update("UPDATE enquiry SET ifollowup = ?, ifollowuptime = ? WHERE id = ?", r.param("ifollowup"), r.param("ifollowuptime"), id);
        }
        return Shell.ok("Follow up added successfully");
    }

    // ------------------------------------------------------------------ enquiry types and customer categories

    /** table is inq_type or cust_cat: each has id and a name column of the table's own name, sent under that name. */
    static Object names(Request r, String table) throws Exception {
        return rows(StandIn.query("SELECT id, " + table + " FROM " + table + " WHERE gym_id = ? ORDER BY id", r.param("gym_id")));
    }

    /** Add (no "edit"), rename ("edit") or delete ("delete") one name; names are unique per gym. */
    static Object saveName(Request r, String table, String what) throws Exception {
        String gym = r.param("gym_id"), delete = r.param("delete"), edit = r.param("edit");
        if (!delete.isEmpty()) {
            return StandIn.update("DELETE FROM " + table + " WHERE id = ? AND gym_id = ?", delete, gym) == 0
                    ? Shell.fail(what + " not found") : Shell.ok(what + " deleted successfully");
        }
        String name = r.param(table).trim();
        if (name.isEmpty()) {
            return Shell.fail(what + " is required");
        }
        if (!StandIn.query("SELECT id FROM " + table + " WHERE gym_id = ? AND LOWER(" + table + ") = LOWER(?) AND CAST(id AS VARCHAR) <> ?",
                gym, name, edit).isEmpty()) {
            return Shell.fail(what + " " + name + " already exists");
        }
        if (edit.isEmpty()) {
            StandIn.update("INSERT INTO " + table + " (muid, gym_id, " + table + ", log_by) VALUES (?, ?, ?, ?)", r.param("muid"), gym, name, r.param("log_by"));
            return Shell.ok(what + " added successfully");
        }
        return StandIn.update("UPDATE " + table + " SET " + table + " = ? WHERE id = ? AND gym_id = ?", name, edit, gym) == 0
                ? Shell.fail(what + " not found") : Shell.ok(what + " updated successfully");
    }

    // ------------------------------------------------------------------ SMS and WhatsApp templates

    /** The shared fixed SMS templates (editable "0") and the gym's own ones. */
    static Object templates(Request r) throws Exception {
        return rows(StandIn.query("SELECT id, type, content, editable FROM sms_template WHERE gym_id = 0 OR gym_id = ? ORDER BY editable, id",
                r.param("gym_id")));
    }

    /** A gym adds, changes ("edit") or deletes ("delete") its own templates; the shared ones stay. */
    static Object saveTemplate(Request r) throws Exception {
        String gym = r.param("gym_id"), delete = r.param("delete"), edit = r.param("edit");
        if (!delete.isEmpty()) {
            return StandIn.update("DELETE FROM sms_template WHERE id = ? AND gym_id = ? AND editable <> '0'", delete, gym) == 0
                    ? Shell.fail("This template cannot be deleted") : Shell.ok("Template deleted successfully");
        }
        String type = r.param("type").trim(), content = r.param("content").trim();
        if (type.isEmpty() || content.isEmpty()) {
            return Shell.fail("Template header and content are required");
        }
        if (edit.isEmpty()) {
            StandIn.update("INSERT INTO sms_template (muid, gym_id, type, content, editable, log_by) VALUES (?, ?, ?, ?, '1', ?)",
                    r.param("muid"), gym, type, content, r.param("log_by"));
            return Shell.ok("Template added successfully");
        }
        return StandIn.update("UPDATE sms_template SET type = ?, content = ? WHERE id = ? AND gym_id = ? AND editable <> '0'", type, content, edit, gym) == 0
                ? Shell.fail("This template cannot be changed") : Shell.ok("Template updated successfully");
    }

    // ------------------------------------------------------------------ sending and history

    /** Credits left: the gym's own allowance plus the packs it bought, less the parts sent. */
    static int smsBalance(String gym) throws Exception {
        List<Map<String, String>> org = StandIn.query("SELECT sms_credit FROM org WHERE id = ?", gym);
        if (org.isEmpty()) {
            return 0;
        }
        int bought = 0;
        try {
            bought = Integer.parseInt(StandIn.query("SELECT COALESCE(SUM(n_sms), 0) AS n FROM sms_order WHERE gym_id = ? AND status = 'success'",
                    gym).get(0).get("n"));
        } catch (java.sql.SQLException noPacks) {
            // no message packs are sold by this stand-in build
        }
        int used = Integer.parseInt(StandIn.query("SELECT COALESCE(SUM(no_of_msg), 0) AS n FROM sms_log WHERE gym_id = ?", gym).get(0).get("n"));
        return Integer.parseInt(org.get(0).get("sms_credit")) + bought - used;
    }

    /** Message parts of one SMS: the count the app sends, else one per started 160 characters. */
    static int parts(String count, String message) {
        try {
            return Math.max(1, Integer.parseInt(count.trim()));
        } catch (NumberFormatException e) {
            return Math.max(1, (message.length() + 159) / 160);
        }
    }

    static Object refuse(int balance, int needed) throws Exception {
        return Shell.fail("Your SMS balance is too low: " + needed + " SMS needed, " + Math.max(balance, 0)
                + " left. Please buy an SMS pack to send messages.");
    }

    static void record(Request r, String mobile, String message, int parts, String chars) throws Exception {
        StandIn.update("INSERT INTO sms_log (muid, gym_id, mobile_no, message, no_of_msg, message_word, type, date_time, log_by) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                r.param("muid"), r.param("gym_id"), mobile, message, parts, chars, r.param("type"), now(), r.param("log_by"));
    }

    static Object sendSms(Request r) throws Exception {
        String mobile = r.param("mobile_no").trim(), message = r.param("message");
        if (mobile.isEmpty() || message.trim().isEmpty()) {
            return Shell.fail("Mobile number and message are required");
        }
        int parts = parts(r.param("no_of_msg"), message), balance = smsBalance(r.param("gym_id"));
        if (balance < parts) {
            return refuse(balance, parts);
        }
        record(r, mobile, message, parts, r.param("message_word"));
        return Shell.ok("Message sent to " + mobile);
    }

    /** The mobile numbers of one segment of the bulk screen, counted as the dashboard counts them. */
    static List<String> segment(String gym, String type) throws Exception {
        List<String> numbers = new ArrayList<>();
        if (type.equals("enquiry")) {
            StandIn.query("SELECT number FROM enquiry WHERE gym_id = ?", gym).forEach(e -> numbers.add(e.get("number")));
        } else {
            LocalDate now = LocalDate.now();
            for (Map<String, String> m : StandIn.query("SELECT * FROM member WHERE gym_id = ? AND trash <> '1'", gym)) {
                LocalDate expiry = Shell.date(m.get("expiry_date"));
                long days = expiry == null ? -1 : ChronoUnit.DAYS.between(now, expiry);
                boolean in = switch (type) {
                    case "all" -> true;
                    case "live" -> !m.get("block").equals("1") && days >= 0;
                    case "expired" -> expiry != null && days < 0;
                    case "expiring_1_3" -> days >= 0 && days <= 2;
                    case "expiring_4_7" -> days >= 3 && days <= 6;
                    case "expiring_8_15" -> days >= 7 && days <= 14;
                    default -> false;
                };
                if (in) {
                    numbers.add(m.get("cell_phone"));
                }
            }
        }
        numbers.removeIf(n -> n == null || n.trim().isEmpty());
        return numbers;
    }

    static Object sendBulkSms(Request r) throws Exception {
        String message = r.param("message");
        if (message.trim().isEmpty()) {
            return Shell.fail("Message is required");
        }
        List<String> numbers = segment(r.param("gym_id"), r.param("type"));
        if (numbers.isEmpty()) {
            return Shell.fail("No member with a mobile number in this list");
        }
        int parts = parts(r.param("no_msg"), message), balance = smsBalance(r.param("gym_id"));
        if (balance < parts * numbers.size()) {
            return refuse(balance, parts * numbers.size());
        }
        for (String number : numbers) {
            record(r, number.trim(), message, parts, r.param("message_word"));
        }
        return Shell.ok("Message sent to " + numbers.size() + (numbers.size() == 1 ? " member" : " members"));
    }

    // ------------------------------------------------------------------ calendar

    /**
     * The gym's members' birthdays (dob) and wedding anniversaries in the calendar. type=month with
     * month and year: one row per day of that month that has any, the number of each in birthday /
     * anniversary; type=date with date (yyyy-MM-dd): the members of that day as name, number and
     * type w_birthday / w_anniversary.
     */
    static Object calendar(Request r) throws Exception {
        LocalDate day = r.param("type").equals("date") ? Shell.date(r.param("date")) : null;
        java.time.YearMonth month;
        try {
            month = day != null ? java.time.YearMonth.from(day) : java.time.YearMonth.of(Integer.parseInt(r.param("year")), Integer.parseInt(r.param("month")));
        } catch (RuntimeException e) {
            return new JSONArray();
        }
        JSONArray out = new JSONArray();
        Map<Integer, int[]> counts = new java.util.TreeMap<>();
        String[] columns = {"dob", "marriage_anniversary"}, types = {"w_birthday", "w_anniversary"};
        for (Map<String, String> m : StandIn.query("SELECT member_name, cell_phone, dob, marriage_anniversary FROM member WHERE gym_id = ? AND trash <> '1'"
                + " ORDER BY member_name", r.param("gym_id"))) {
            for (int k = 0; k < 2; k++) {
                LocalDate d = Shell.date(m.get(columns[k]));
                if (d == null || d.getMonth() != month.getMonth() || d.getDayOfMonth() > month.lengthOfMonth()) {
                    continue;
                }
                if (day == null) {
                    counts.computeIfAbsent(d.getDayOfMonth(), x -> new int[2])[k]++;
                } else if (d.getDayOfMonth() == day.getDayOfMonth()) {
                    out.put(new JSONObject().put("date", day.toString()).put("name", m.get("member_name")).put("number", m.get("cell_phone"))
                            .put("note", "").put("type", types[k]));
                }
            }
        }
        for (Map.Entry<Integer, int[]> c : counts.entrySet()) {
            out.put(new JSONObject().put("note", "").put("date", month.atDay(c.getKey()).toString()).put("title", "")
                    .put("birthday", c.getValue()[0] == 0 ? "" : String.valueOf(c.getValue()[0]))
                    .put("anniversary", c.getValue()[1] == 0 ? "" : String.valueOf(c.getValue()[1]))
                    .put("festival", "").put("other", "").put("reminder", ""));
        }
        return out;
    }

    /** Sent messages, newest first, PAGE a page; a page past the end is an error. */
    static Object smsHistory(Request r) throws Exception {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(r.param("page").trim()));
        } catch (NumberFormatException e) {
            page = 1;
        }
        List<Map<String, String>> sent = StandIn.query("SELECT id, mobile_no, message, no_of_msg, date_time FROM sms_log WHERE gym_id = ?"
                + " ORDER BY id DESC LIMIT ? OFFSET ?", r.param("gym_id"), PAGE, (page - 1) * PAGE);
        return sent.isEmpty() ? Shell.fail(page == 1 ? "No message sent yet" : "No more messages") : rows(sent);
    }
}
