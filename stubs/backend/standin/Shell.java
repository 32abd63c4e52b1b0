/*
 * Backend stand-in endpoints of the app's start path (shell): referral settings, staff and member
 * login, sign-up, dashboard counts, forgotten and changed passwords, own profile, offers, home
 * sliders and today's attendance. Every answer is computed from the request and the tables in
 * schema.sql; success is "error":"false".
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;

final class Shell {
    /** Uploaded slider images are served back from this host's path. */
    static final String MEDIA = "https://media.fitclub.example";

    private Shell() {
    }

    static void register() {
        StandIn.route("/api/app_referral.php", Shell::referral);
        StandIn.route("/api_v1/app_referral.php", Shell::referral);
        StandIn.route("/api_v1/login.php", Shell::login);
        StandIn.route("/api_v1/member_login.php", Shell::memberLogin);
        StandIn.route("/api_v1/register.php", Shell::signUp);
        StandIn.route("/api_v1/dashboard.php", Shell::dashboard);
        StandIn.route("/api_v1/forgotpass.php", Shell::forgotPassword);
        StandIn.route("/api_v1/update_password.php", Shell::updatePassword);
        StandIn.route("/api_v1/update_profile.php", Shell::updateProfile);
        StandIn.route("/api_v1/app_offers.php", Shell::offers);
        StandIn.route("/api_v1/view_slider.php", Shell::viewSliders);
        StandIn.route("/api_v1/slider_action.php", Shell::sliderAction);
        StandIn.route("/api_v1/add_slider.php", Shell::saveSlider);
        StandIn.route("/api_v1/update_slider.php", Shell::saveSlider);
        StandIn.route("/api_v1/today_attendance.php", Shell::todayAttendance);
    }

    /** The query's rows as JSON objects keyed by column label. */
    static JSONArray rows(String sql, Object... args) throws Exception {
        return rows(StandIn.query(sql, args));
    }

    static JSONArray rows(List<Map<String, String>> rows) {
        JSONArray out = new JSONArray();
        rows.forEach(row -> out.put(new JSONObject(row)));
        return out;
    }

    /** The time now as the backend stores it, "yyyy-MM-dd HH:mm:ss". */
    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static JSONObject ok(String msg) throws Exception {
        return new JSONObject().put("error", "false").put("msg", msg);
    }

    static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("error", "true").put("error_msg", msg).put("msg", msg);
    }

    static String today() {
        return LocalDate.now().toString();
    }

    /** A stored date as yyyy-MM-dd or dd-MM-yyyy (time part ignored); null when empty or unreadable. */
    static LocalDate date(String s) {
        if (s == null || s.trim().length() < 8) {
            return null;
        }
        String d = s.trim().split(" ")[0];
        try {
            return d.charAt(4) == '-' ? LocalDate.parse(d) : LocalDate.parse(d, DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        } catch (DateTimeParseException | StringIndexOutOfBoundsException e) {
            return null;
        }
    }

    static String amount(BigDecimal v) {
        BigDecimal s = v.stripTrailingZeros();
        return s.scale() <= 0 ? s.toBigInteger().toString() : s.toPlainString();
    }

    static BigDecimal number(String s) {
        try {
            return s == null || s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    // ------------------------------------------------------------------ referral settings

    static Object referral(Request r) throws Exception {
        String app = r.param("app_id").isEmpty() ? "GoGym" : r.param("app_id");
        List<Map<String, String>> rows = StandIn.query("SELECT * FROM app_referral WHERE app_id = ?", app);
        if (rows.isEmpty()) {
            return fail("No referral settings for " + app);
        }
        Map<String, String> s = rows.get(0);
        return ok("").put("u_points", s.get("u_points")).put("r_points", s.get("r_points"))
                .put("max_org", s.get("max_org")).put("org_point", s.get("org_point"))
                .put("point_val", s.get("point_val")).put("point_usage", s.get("point_usage"));
    }

    static String maxOrg() throws Exception {
        List<Map<String, String>> rows = StandIn.query("SELECT max_org FROM app_referral WHERE app_id = ?", "GoGym");
        return rows.isEmpty() ? "" : rows.get(0).get("max_org");
    }

    // ------------------------------------------------------------------ login and sign-up

    /** The staff session keys the app stores after login or sign-up. */
    static JSONObject staffSession(String userId, String msg) throws Exception {
        Map<String, String> u = StandIn.query("SELECT * FROM users WHERE id = ?", userId).get(0);
        List<Map<String, String>> gyms = StandIn.query("SELECT * FROM org WHERE id = ?", u.get("gym_id"));
        Map<String, String> gym = gyms.isEmpty() ? Map.of() : gyms.get(0);
        return ok(msg).put("uid", u.get("id")).put("muid", u.get("muid")).put("permission", u.get("permission"))
                .put("account_type", u.get("account_type")).put("name", u.get("name"))
                .put("phone_no", u.get("phone_no")).put("email", u.get("email"))
                .put("gym_id", gym.getOrDefault("id", "")).put("gym_name", gym.getOrDefault("name", ""))
                .put("gym_date", gym.getOrDefault("date", "")).put("expiry_date", gym.getOrDefault("expiry_date", ""))
                .put("max_org", maxOrg());
    }

    static Object login(Request r) throws Exception {
        String user = r.param("username").trim();
        if (user.isEmpty() || r.param("password").isEmpty()) {
            return fail("Enter mobile number or email and password");
        }
        List<Map<String, String>> rows = StandIn.query(
                "SELECT id, password FROM users WHERE phone_no = ? OR LOWER(email) = LOWER(?)", user, user);
        if (rows.isEmpty()) {
            return fail("This mobile number or email is not registered");
        }
        for (Map<String, String> u : rows) {
            if (u.get("password").equals(r.param("password"))) {
                return staffSession(u.get("id"), "Login successful");
            }
        }
        return fail("Wrong password");
    }

    /** A member signs in with mobile, email or member id; the password is the one set, else the member id. */
    static Object memberLogin(Request r) throws Exception {
        String user = r.param("username").trim();
        String password = r.param("password");
        List<Map<String, String>> rows = StandIn.query(
                "SELECT * FROM member WHERE trash <> '1' AND (cell_phone = ? OR LOWER(gmail) = LOWER(?) OR mem_id = ?)",
                user, user, user);
        if (user.isEmpty() || rows.isEmpty()) {
            return fail("No member found with these details");
        }
        for (Map<String, String> m : rows) {
            String expected = m.get("password").isEmpty() ? m.get("mem_id") : m.get("password");
            if (expected.equals(password)) {
                if (m.get("block").equals("1")) {
                    return fail("Your membership is blocked, please contact your gym");
                }
                List<Map<String, String>> gyms = StandIn.query("SELECT name FROM org WHERE id = ?", m.get("gym_id"));
                List<Map<String, String>> owner = StandIn.query("SELECT permission FROM users WHERE id = ?", m.get("muid"));
                return ok("Login successful").put("id", m.get("id")).put("muid", m.get("muid"))
                        .put("mem_id", m.get("mem_id")).put("member_name", m.get("member_name"))
                        .put("gym_id", m.get("gym_id")).put("gym_name", gyms.isEmpty() ? "" : gyms.get(0).get("name"))
                        .put("invoice_no", m.get("invoice_no"))
                        .put("permission", owner.isEmpty() ? "" : owner.get(0).get("permission"))
                        .put("uid", m.get("log_by").isEmpty() ? m.get("muid") : m.get("log_by"));
            }
        }
        return fail("Wrong password");
    }

    /** A new owner: an admin user with every permission, and a first organisation. */
    static Object signUp(Request r) throws Exception {
        String name = r.param("name").trim(), gymName = r.param("gym_name").trim();
        String phone = r.param("phone_no").trim(), email = r.param("email").trim(), password = r.param("password");
        if (name.isEmpty() || gymName.isEmpty() || phone.isEmpty() || email.isEmpty() || password.isEmpty()) {
            return fail("All fields are required");
        }
        if (!StandIn.query("SELECT id FROM users WHERE phone_no = ? OR LOWER(email) = LOWER(?)", phone, email).isEmpty()) {
            return fail("This mobile number or email is already registered, please login");
        }
        String flags = String.join(",", java.util.Collections.nCopies(16, "1"));
        String permission = String.join("~", java.util.Collections.nCopies(16, flags));
        long userId = StandIn.update("INSERT INTO users (name, phone_no, email, password, account_type, permission) VALUES (?, ?, ?, ?, ?, ?)",
                name, phone, email, password, "admin", permission);
        long gymId = StandIn.update("INSERT INTO org (muid, app_id, name, phone, email, owner_contact, date) VALUES (?, ?, ?, ?, ?, ?, ?)",
                userId, r.param("app_id").isEmpty() ? "GoGym" : r.param("app_id"), gymName, phone, email, phone, today());
        StandIn.update("UPDATE users SET muid = ?, gym_id = ?, log_by = ? WHERE id = ?", userId, gymId, userId, userId);
        return staffSession(String.valueOf(userId), "Welcome " + name + ", your account is ready");
    }

    // ------------------------------------------------------------------ dashboard

    static Object dashboard(Request r) throws Exception {
        String gym = r.param("gym_id");
        if (gym.isEmpty()) {
            return new JSONObject().put("error", "true").put("msg", "Please select an organisation");
        }
        LocalDate now = LocalDate.now();
        String plan = r.param("plan_id");
        List<Map<String, String>> members = plan.isEmpty()
                ? StandIn.query("SELECT * FROM member WHERE gym_id = ? AND trash <> '1'", gym)
                : StandIn.query("SELECT * FROM member WHERE gym_id = ? AND trash <> '1' AND plan_id = ?", gym, plan);
        int total = 0, live = 0, expired = 0, demo = 0, e13 = 0, e47 = 0, e815 = 0, vip = 0, block = 0,
                pt = 0, ptExpired = 0, groupx = 0, groupxExpired = 0, birthdays = 0, anniversaries = 0, reminders = 0;
        BigDecimal due = BigDecimal.ZERO;
        for (Map<String, String> m : members) {
            total++;
            LocalDate expiry = date(m.get("expiry_date"));
            boolean isLive = expiry != null && !expiry.isBefore(now);
            String type = m.get("nplan_type").toLowerCase();
            if (m.get("block").equals("1")) {
                block++;
            } else if (isLive) {
                live++;
            }
            if (expiry != null && expiry.isBefore(now)) {
                expired++;
            }
            if (isLive) {
                long days = ChronoUnit.DAYS.between(now, expiry);
                if (days <= 2) {
                    e13++;
                } else if (days <= 6) {
                    e47++;
                } else if (days <= 14) {
                    e815++;
                }
            }
            if (type.equals("demo")) {
                demo++;
            }
            if (!m.get("vip").isEmpty() && !m.get("vip").equals("0")) { // AddMember stores "VIP"
                vip++;
            }
            LocalDate ptExpiry = date(m.get("expiry_date_pt"));
            if (ptExpiry != null) {
                if (ptExpiry.isBefore(now)) {
                    ptExpired++;
                } else {
                    pt++;
                }
            }
            if (type.startsWith("group")) {
                if (isLive) {
                    groupx++;
                } else {
                    groupxExpired++;
                }
            }
            LocalDate dob = date(m.get("dob"));
            if (dob != null && dob.getMonth() == now.getMonth() && dob.getDayOfMonth() == now.getDayOfMonth()) {
                birthdays++;
            }
            LocalDate anni = date(m.get("marriage_anniversary"));
            if (anni != null && anni.getMonth() == now.getMonth() && anni.getDayOfMonth() == now.getDayOfMonth()) {
                anniversaries++;
            }
            BigDecimal d = number(m.get("due_amount"));
            if (d.signum() > 0) {
                due = due.add(d);
                if (now.equals(date(m.get("reminder_date")))) {
                    reminders++;
                }
            }
        }
        String today = today();
        String attendance = StandIn.query("SELECT COUNT(DISTINCT punchingcode) AS n FROM attendance WHERE gym_id = ? AND type = 'member' AND date = ?",
                gym, today).get(0).get("n");
        String enquiries = StandIn.query("SELECT COUNT(*) AS n FROM enquiry WHERE gym_id = ?", gym).get(0).get("n");
        String followups = StandIn.query("SELECT COUNT(*) AS n FROM enquiry WHERE gym_id = ? AND ifollowup = ?", gym, today).get(0).get("n");
        BigDecimal expense = number(StandIn.query("SELECT COALESCE(SUM(f_amount), 0) AS n FROM expense WHERE gym_id = ?", gym).get(0).get("n"));
        BigDecimal collection = number(StandIn.query("SELECT COALESCE(SUM(paid_amount), 0) AS n FROM payment WHERE gym_id = ?", gym).get(0).get("n"));
        BigDecimal todayCollection = number(StandIn.query("SELECT COALESCE(SUM(paid_amount), 0) AS n FROM payment WHERE gym_id = ? AND entry_date = ?",
                gym, today).get(0).get("n"));
        return ok("").put("total_member", String.valueOf(total)).put("live_member", String.valueOf(live))
                .put("expired_member", String.valueOf(expired)).put("demo_member", String.valueOf(demo))
                .put("mem_exp_1_3", String.valueOf(e13)).put("mem_exp_4_7", String.valueOf(e47))
                .put("mem_exp_8_15", String.valueOf(e815)).put("member_vip", String.valueOf(vip))
                .put("member_block", String.valueOf(block)).put("member_pt", String.valueOf(pt))
                .put("pt_expired", String.valueOf(ptExpired)).put("member_groupx", String.valueOf(groupx))
                .put("group_expired", String.valueOf(groupxExpired)).put("birthdays", String.valueOf(birthdays))
                .put("anniversarys", String.valueOf(anniversaries)).put("due_amount", amount(due))
                .put("due_amount_reminder", String.valueOf(reminders)).put("today_attendance", attendance)
                .put("inquiries", enquiries).put("today_followup", followups)
                .put("total_expense", amount(expense)).put("total_collection", amount(collection))
                .put("today_collection", amount(todayCollection)).put("profit_loss", amount(collection.subtract(expense)));
    }

    // ------------------------------------------------------------------ passwords and profile

    static Object forgotPassword(Request r) throws Exception {
        String user = r.param("username").trim();
        List<Map<String, String>> rows = StandIn.query(
                "SELECT id, phone_no, email FROM users WHERE phone_no = ? OR LOWER(email) = LOWER(?)", user, user);
        if (user.isEmpty() || rows.isEmpty()) {
            return fail("This mobile number or email is not registered with us");
        }
        Map<String, String> u = rows.get(0);
        String msg = user.contains("@")
                ? "A link to reset your password has been sent to " + u.get("email")
                : "An OTP will be sent to " + u.get("phone_no");
        return ok(msg).put("id", u.get("id"));
    }

    /** type=admin changes a staff user's password, type=member a member's. */
    static Object updatePassword(Request r) throws Exception {
        String id = r.param("edit"), password = r.param("password");
        if (id.isEmpty() || password.isEmpty()) {
            return new JSONObject().put("error", "true").put("msg", "Password not changed: missing details");
        }
        String table = r.param("type").equalsIgnoreCase("member") ? "member" : "users";
        long n = StandIn.update("UPDATE " + table + " SET password = ? WHERE id = ?", password, id);
        if (n == 0) {
            return new JSONObject().put("error", "true").put("msg", "Password not changed: account not found");
        }
        return ok("Your Password has been changed successfully");
    }

    static Object updateProfile(Request r) throws Exception {
        String id = r.param("edit"), name = r.param("name").trim(), phone = r.param("phone_no").trim(), email = r.param("email").trim();
        if (name.isEmpty() || phone.isEmpty() || email.isEmpty()) {
            return fail("Name, mobile number and email are required");
        }
        if (!StandIn.query("SELECT id FROM users WHERE (phone_no = ? OR LOWER(email) = LOWER(?)) AND id <> ?", phone, email, id).isEmpty()) {
            return fail("This mobile number or email is used by another user");
        }
        if (StandIn.update("UPDATE users SET name = ?, phone_no = ?, email = ? WHERE id = ?", name, phone, email, id) == 0) {
            return fail("User not found");
        }
        return ok("Profile updated successfully");
    }

    // ------------------------------------------------------------------ offers

    /** Coupons of the app that are open today. */
    static Object offers(Request r) throws Exception {
        String app = r.param("app").isEmpty() ? "GoGym" : r.param("app");
        JSONArray out = new JSONArray();
        LocalDate now = LocalDate.now();
        for (Map<String, String> c : StandIn.query("SELECT * FROM app_coupon WHERE app = ? AND force_close <> '1' ORDER BY id", app)) {
            LocalDate start = date(c.get("start_date")), expiry = date(c.get("expiry_date"));
            if ((start == null || !start.isAfter(now)) && expiry != null && !expiry.isBefore(now)) {
                out.put(new JSONObject(c));
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ home sliders

    static Object viewSliders(Request r) throws Exception {
        JSONArray out = new JSONArray();
        for (Map<String, String> s : StandIn.query("SELECT * FROM slider WHERE gym_id = ? ORDER BY id", r.param("gym_id"))) {
            // The app loads every slider's image, so a slider with none answers the upload folder.
            s.put("image", s.get("image").isEmpty() ? MEDIA + "/upload/slider/" : s.get("image"));
            out.put(new JSONObject(s));
        }
        return out;
    }

    static Object sliderAction(Request r) throws Exception {
        String id = r.param("id"), type = r.param("type"), gym = r.param("gym_id");
        long n;
        if (type.equals("delete")) {
            n = StandIn.update("DELETE FROM slider WHERE id = ? AND gym_id = ?", id, gym);
        } else if (type.equals("hide") || type.equals("show")) {
            n = StandIn.update("UPDATE slider SET status = ? WHERE id = ? AND gym_id = ?", type.equals("hide") ? "Hidden" : "Showing", id, gym);
        } else {
            return fail("Unknown action");
        }
        return n == 0 ? fail("Slider not found") : ok(type.equals("delete") ? "Slider deleted" : type.equals("hide") ? "Slider hidden" : "Slider shown");
    }

    /** add_slider.php without "edit", update_slider.php with it; the image part is stored and served back. */
    static Object saveSlider(Request r) throws Exception {
        if (r.param("name").trim().isEmpty()) {
            return fail("Name is required");
        }
        String image = null;
        byte[] file = r.file("image");
        if (file != null && file.length > 0) {
            String path = "/upload/slider/" + System.nanoTime() + ".png";
            StandIn.saveUpload(path, file);
            image = MEDIA + path;
        } else if (r.param("image").equals("blank")) {
            image = "";
        }
        String edit = r.param("edit");
        if (edit.isEmpty()) {
            StandIn.update("INSERT INTO slider (muid, gym_id, name, heading, heading1, image, log_by) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    r.param("muid"), r.param("gym_id"), r.param("name"), r.param("heading"), r.param("heading1"),
                    image == null ? "" : image, r.param("log_by"));
            return ok("Slider added successfully");
        }
        long n = image == null
                ? StandIn.update("UPDATE slider SET name = ?, heading = ?, heading1 = ? WHERE id = ?",
                        r.param("name"), r.param("heading"), r.param("heading1"), edit)
                : StandIn.update("UPDATE slider SET name = ?, heading = ?, heading1 = ?, image = ? WHERE id = ?",
                        r.param("name"), r.param("heading"), r.param("heading1"), image, edit);
        return n == 0 ? fail("Slider not found") : ok("Slider updated successfully");
    }

    // ------------------------------------------------------------------ today's attendance

    /** One row per person checked in on the date: first punch in, last punch out. */
    static Object todayAttendance(Request r) throws Exception {
        String gym = r.param("gym_id");
        String day = r.param("date").isEmpty() ? today() : r.param("date");
        boolean staff = r.param("type").equals("staff");
        String sql = staff
                ? "SELECT t.trainer_name AS name, t.t_uid AS mem_id, t.cell_phone, MIN(a.time) AS in_time, MAX(a.time) AS out_time, COUNT(*) AS punches"
                + " FROM attendance a JOIN trainer t ON CAST(t.id AS VARCHAR) = a.punchingcode"
                + " WHERE a.gym_id = ? AND a.date = ? AND a.type = 'staff' GROUP BY t.id, t.trainer_name, t.t_uid, t.cell_phone ORDER BY in_time"
                : "SELECT m.member_name AS name, m.mem_id, m.cell_phone, m.start_date, m.expiry_date, m.image, MIN(a.time) AS in_time, MAX(a.time) AS out_time, COUNT(*) AS punches"
                + " FROM attendance a JOIN member m ON CAST(m.id AS VARCHAR) = a.punchingcode"
                + " WHERE a.gym_id = ? AND a.date = ? AND a.type = 'member'"
                + " GROUP BY m.id, m.member_name, m.mem_id, m.cell_phone, m.start_date, m.expiry_date, m.image ORDER BY in_time";
        JSONArray out = new JSONArray();
        LocalDate now = LocalDate.now();
        for (Map<String, String> row : StandIn.query(sql, gym, day)) {
            JSONObject o = new JSONObject(row);
            if (row.get("punches").equals("1")) {
                o.put("out_time", "");
            }
            if (!staff) {
                LocalDate expiry = date(row.get("expiry_date"));
                o.put("remaining", expiry == null ? "" : expiry.isBefore(now) ? "Expired"
                        : ChronoUnit.DAYS.between(now, expiry) + (ChronoUnit.DAYS.between(now, expiry) == 1 ? " day" : " days"));
            }
            out.put(o);
        }
        return out;
    }
}
