/*
 * Backend stand-in: the endpoints of group O (organisations, staff users and permissions, trainers, plans, batches, attendance).
 * Tables: org, users, trainer, attendance (schema.sql) and plan, batch, country, currency, permission_head (admin.sql).
 */
package standin;

import static standin.Shell.rows;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

final class Admin {
    /** Logos are served back from the path AddGym loads them from. */
    static final String LOGO_PATH = "/upload/logo/";

    private Admin() {
    }

    static void register() {
        StandIn.route("/api_v1/view_org.php", Admin::viewOrgs);
        StandIn.route("/api_v1/add_org.php", Admin::addOrg);
        StandIn.route("/api_v1/edit_org.php", Admin::editOrg);
        StandIn.route("/api_v1/view_currency.php", Admin::viewCurrency);
        StandIn.route("/api_v1/view_user.php", Admin::viewUsers);
        StandIn.route("/api_v1/add_user.php", Admin::saveUser);
        StandIn.route("/api_v1/update_user.php", Admin::saveUser);
        StandIn.route("/api_v1/view_permission.php", Admin::viewPermissions);
        StandIn.route("/api_v1/view_trainer.php", Admin::viewTrainers);
        StandIn.route("/api_v1/add_trainer.php", Admin::saveTrainer);
        StandIn.route("/api_v1/update_trainer.php", Admin::saveTrainer);
        StandIn.route("/api_v1/view_plan.php", Admin::viewPlans);
        StandIn.route("/api_v1/add_plan.php", Admin::savePlan);
        StandIn.route("/api_v1/update_plan.php", Admin::savePlan);
        StandIn.route("/api_v1/batch_list.php", Admin::viewBatches);
        StandIn.route("/api_v1/add_batch.php", Admin::saveBatch);
        StandIn.route("/api_v1/update_batch.php", Admin::saveBatch);
        StandIn.route("/api_v1/add_attendance.php", Admin::addAttendance);
        StandIn.route("/api_v1/view_logs.php", Admin::viewLogs);
    }


    // ------------------------------------------------------------------ organisations

    /** The owner's organisations; with gym_id only that one. */
    static Object viewOrgs(Request r) throws Exception {
        return r.param("gym_id").isEmpty()
                ? rows("SELECT * FROM org WHERE muid = ? ORDER BY id", r.param("muid"))
                : rows("SELECT * FROM org WHERE muid = ? AND id = ? ORDER BY id", r.param("muid"), r.param("gym_id"));
    }

    /** A multipart "logo" part is stored and served back; logo=blank clears it; null keeps it. */
    static String logo(Request r) throws Exception {
        byte[] file = r.file("logo");
        if (file != null && file.length > 0) {
            String name = System.nanoTime() + ".png";
            StandIn.saveUpload(LOGO_PATH + name, file);
            return name;
        }
        return r.param("logo").equals("blank") ? "" : null;
    }

    static Object addOrg(Request r) throws Exception {
        String name = r.param("name").trim();
        if (name.isEmpty() || r.param("address").trim().isEmpty() || r.param("phone").trim().isEmpty()) {
            return new JSONObject().put("error", "true").put("msg", "Organisation name, address and phone are required");
        }
        String logo = logo(r);
        String date = Shell.today();
        long id = StandIn.update("INSERT INTO org (muid, app_id, name, logo, address, address2, city, state, email, phone, country, currency,"
                        + " website, gst_no, owner_contact, auto_msg, notes, batch_change, date) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                r.param("muid"), r.param("app_id").isEmpty() ? name : r.param("app_id"), name, logo == null ? "" : logo,
                r.param("address"), r.param("address2"), r.param("city"), r.param("state"), r.param("email"), r.param("phone"),
                r.param("country"), r.param("currency"), r.param("website"), r.param("gst_no"), r.param("owner_contact"),
                r.param("auto_msg"), r.param("notes"), r.param("batch_change"), date);
        return Shell.ok("Organisation " + name + " registered successfully").put("id", String.valueOf(id)).put("name", name)
                .put("date", date).put("expiry_date", "");
    }

    /** type=delete removes the owner's organisation; type=edit rewrites its details. */
    static Object editOrg(Request r) throws Exception {
        String id = r.param("id"), muid = r.param("muid");
        if (r.param("type").equals("delete")) {
            long n = StandIn.update("DELETE FROM org WHERE id = ? AND muid = ?", id, muid);
            return n == 0 ? new JSONObject().put("error", "true").put("msg", "Organisation not found")
                    : Shell.ok("Organisation deleted successfully");
        }
        if (r.param("name").trim().isEmpty()) {
            return new JSONObject().put("error", "true").put("msg", "Organisation name is required");
        }
        String logo = logo(r);
        long n = StandIn.update("UPDATE org SET app_id = ?, name = ?, address = ?, address2 = ?, city = ?, state = ?, email = ?, phone = ?,"
                        + " country = ?, currency = ?, website = ?, gst_no = ?, owner_contact = ?, auto_msg = ?, notes = ?, batch_change = ?,"
                        + " logo = COALESCE(?, logo) WHERE id = ? AND muid = ?",
                r.param("app_id"), r.param("name").trim(), r.param("address"), r.param("address2"), r.param("city"), r.param("state"),
                r.param("email"), r.param("phone"), r.param("country"), r.param("currency"), r.param("website"), r.param("gst_no"),
                r.param("owner_contact"), r.param("auto_msg"), r.param("notes"), r.param("batch_change"), logo, id, muid);
        return n == 0 ? new JSONObject().put("error", "true").put("msg", "Organisation not found")
                : Shell.ok("Organisation updated successfully");
    }

    static Object viewCurrency(Request r) throws Exception {
        return r.param("type").equals("country")
                ? rows("SELECT id, country_name FROM country ORDER BY country_name")
                : rows("SELECT id, name FROM currency ORDER BY name");
    }

    // ------------------------------------------------------------------ staff users and permissions

    /** The owner's staff users of the gym (the owner's own account is not one of them). */
    static Object viewUsers(Request r) throws Exception {
        return rows("SELECT id, name, phone_no, account_type, req_otp, email, permission AS new_permission FROM users"
                + " WHERE muid = ? AND gym_id = ? AND id <> muid ORDER BY id", r.param("muid"), r.param("gym_id"));
    }

    /** add_user.php adds; update_user.php edits ("edit") or deletes ("delete"). */
    static Object saveUser(Request r) throws Exception {
        String muid = r.param("muid");
        if (!r.param("delete").isEmpty()) {
            if (r.param("delete").equals(muid)) {
                return Shell.fail("The owner's account can not be deleted");
            }
            long n = StandIn.update("DELETE FROM users WHERE id = ? AND muid = ?", r.param("delete"), muid);
            return n == 0 ? Shell.fail("User not found") : Shell.ok("User deleted successfully");
        }
        String edit = r.param("edit"), name = r.param("name").trim(), phone = r.param("phone_no").trim(), email = r.param("email").trim();
        if (name.isEmpty() || phone.isEmpty() || email.isEmpty() || (edit.isEmpty() && r.param("password").isEmpty())) {
            return Shell.fail("Name, mobile number, email and password are required");
        }
        if (!StandIn.query("SELECT id FROM users WHERE (phone_no = ? OR LOWER(email) = LOWER(?)) AND CAST(id AS VARCHAR) <> ?",
                phone, email, edit).isEmpty()) {
            return Shell.fail("This mobile number or email is already registered");
        }
        if (edit.isEmpty()) {
            StandIn.update("INSERT INTO users (muid, gym_id, name, phone_no, email, password, account_type, permission, req_otp, log_by)"
                            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", muid, r.param("gym_id"), name, phone, email, r.param("password"),
                    r.param("account_type"), r.param("new_permission"), r.param("req_otp").isEmpty() ? "0" : r.param("req_otp"), r.param("log_by"));
            return Shell.ok("User " + name + " added successfully");
        }
        long n = StandIn.update("UPDATE users SET name = ?, phone_no = ?, email = ?, account_type = ?, permission = ? WHERE id = ? AND muid = ?",
                name, phone, email, r.param("account_type"), r.param("new_permission"), edit, muid);
        if (n > 0 && !r.param("password").isEmpty()) {
            StandIn.update("UPDATE users SET password = ? WHERE id = ?", r.param("password"), edit);
        }
        return n == 0 ? Shell.fail("User not found") : Shell.ok("User " + name + " updated successfully");
    }

    /** The permission heads in section order, each with its sub heads in flag order. */
    static Object viewPermissions(Request r) throws Exception {
        JSONArray out = new JSONArray();
        JSONObject head = null;
        for (Map<String, String> p : StandIn.query("SELECT * FROM permission_head ORDER BY section, id")) {
            if (head == null || !head.getString("head").equals(p.get("head"))) {
                head = new JSONObject().put("head", p.get("head")).put("sub_heads", new JSONArray());
                out.put(head);
            }
            head.getJSONArray("sub_heads").put(new JSONObject().put("sub_head", p.get("sub_head")).put("sub_head_id", p.get("id")));
        }
        return out;
    }

    // ------------------------------------------------------------------ trainers

    static Object viewTrainers(Request r) throws Exception {
        return rows("SELECT id, date, trainer_name, trainer_address, dob, gender, exprience, cell_phone, home_phone, gmail, t_uid, discrepation"
                + " FROM trainer WHERE muid = ? AND gym_id = ? ORDER BY id", r.param("muid"), r.param("gym_id"));
    }

    /** add_trainer.php adds; update_trainer.php edits ("edit") or deletes ("delete"). */
    static Object saveTrainer(Request r) throws Exception {
        String gym = r.param("gym_id");
        if (!r.param("delete").isEmpty()) {
            long n = StandIn.update("DELETE FROM trainer WHERE id = ? AND gym_id = ?", r.param("delete"), gym);
            return n == 0 ? Shell.fail("Trainer not found") : Shell.ok("Trainer deleted successfully");
        }
        String name = r.param("trainer_name").trim();
        if (name.isEmpty() || r.param("cell_phone").trim().isEmpty()) {
            return Shell.fail("Trainer name and cell phone are required");
        }
        String edit = r.param("edit");
        if (edit.isEmpty()) {
            long id = StandIn.update("INSERT INTO trainer (muid, gym_id, trainer_name, cell_phone, date, trainer_address, dob, gender, exprience,"
                            + " home_phone, gmail, discrepation, log_by) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    r.param("muid"), gym, name, r.param("cell_phone"), Shell.today(), r.param("trainer_address"), r.param("dob"),
                    r.param("gender"), r.param("exprience"), r.param("home_phone"), r.param("gmail"), r.param("discrepation"), r.param("log_by"));
            StandIn.update("UPDATE trainer SET t_uid = ? WHERE id = ?", "T-" + id, id);
            return Shell.ok("Trainer " + name + " added successfully");
        }
        long n = StandIn.update("UPDATE trainer SET trainer_name = ?, cell_phone = ?, trainer_address = ?, dob = ?, gender = ?, exprience = ?,"
                        + " home_phone = ?, gmail = ?, discrepation = ? WHERE id = ? AND gym_id = ?",
                name, r.param("cell_phone"), r.param("trainer_address"), r.param("dob"), r.param("gender"), r.param("exprience"),
                r.param("home_phone"), r.param("gmail"), r.param("discrepation"), edit, gym);
        return n == 0 ? Shell.fail("Trainer not found") : Shell.ok("Trainer " + name + " updated successfully");
    }

    // ------------------------------------------------------------------ plans

    static Object viewPlans(Request r) throws Exception {
        return rows("SELECT id, plan_name, type, duo, pt_duo, description, price FROM plan WHERE muid = ? AND gym_id = ? ORDER BY id",
                r.param("muid"), r.param("gym_id"));
    }

    /** add_plan.php adds; update_plan.php edits ("edit") or deletes ("delete"). */
    static Object savePlan(Request r) throws Exception {
        String gym = r.param("gym_id");
        if (!r.param("delete").isEmpty()) {
            long n = StandIn.update("DELETE FROM plan WHERE id = ? AND gym_id = ?", r.param("delete"), gym);
            return n == 0 ? Shell.fail("Plan not found") : Shell.ok("Plan deleted successfully");
        }
        String name = r.param("plan_name").trim();
        if (name.isEmpty() || r.param("type").isEmpty() || !r.param("duo").matches("\\d+")
                || !r.param("price").matches("\\d+(\\.\\d+)?")) {
            return Shell.fail("Plan type, name, a valid amount and a duration in days are required");
        }
        String edit = r.param("edit");
        if (edit.isEmpty()) {
            StandIn.update("INSERT INTO plan (muid, gym_id, plan_name, type, duo, pt_duo, description, price, log_by) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    r.param("muid"), gym, name, r.param("type"), r.param("duo"), r.param("pt_duo"), r.param("description"),
                    r.param("price"), r.param("log_by"));
            return Shell.ok("Plan " + name + " added successfully");
        }
        long n = StandIn.update("UPDATE plan SET plan_name = ?, type = ?, duo = ?, pt_duo = ?, description = ?, price = ? WHERE id = ? AND gym_id = ?",
                name, r.param("type"), r.param("duo"), r.param("pt_duo"), r.param("description"), r.param("price"), edit, gym);
        return n == 0 ? Shell.fail("Plan not found") : Shell.ok("Plan " + name + " updated successfully");
    }

    // ------------------------------------------------------------------ batches

    /** Each batch with its free places: the limit less the members placed in it. */
    static Object viewBatches(Request r) throws Exception {
        JSONArray out = new JSONArray();
        for (Map<String, String> b : StandIn.query("SELECT id, batch, b_limit, from_time, to_time FROM batch WHERE muid = ? AND gym_id = ? ORDER BY id",
                r.param("muid"), r.param("gym_id"))) {
            String placed = StandIn.query("SELECT COUNT(*) AS n FROM member WHERE gym_id = ? AND batch = ? AND trash <> '1'",
                    r.param("gym_id"), b.get("id")).get(0).get("n");
            BigDecimal free = Shell.number(b.get("b_limit")).subtract(new BigDecimal(placed));
            out.put(new JSONObject(b).put("available", Shell.amount(free.max(BigDecimal.ZERO))));
        }
        return out;
    }

    /** add_batch.php adds; update_batch.php edits ("edit") or deletes ("delete"). */
    static Object saveBatch(Request r) throws Exception {
        String gym = r.param("gym_id");
        JSONObject failed = new JSONObject().put("error", "true");
        if (!r.param("delete").isEmpty()) {
            long n = StandIn.update("DELETE FROM batch WHERE id = ? AND gym_id = ?", r.param("delete"), gym);
            return n == 0 ? failed.put("msg", "Batch not found") : Shell.ok("Batch deleted successfully");
        }
        String name = r.param("batch").trim();
        if (name.isEmpty() || !r.param("b_limit").trim().matches("\\d+")) {
            return failed.put("msg", "Batch name and a numeric limit are required");
        }
        String edit = r.param("edit");
        if (edit.isEmpty()) {
            StandIn.update("INSERT INTO batch (muid, gym_id, batch, b_limit, from_time, to_time, log_details, log_by) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                    r.param("muid"), gym, name, r.param("b_limit").trim(), r.param("from_time"), r.param("to_time"), r.param("log_details"), r.param("log_by"));
            return Shell.ok("Batch " + name + " added successfully");
        }
        long n = StandIn.update("UPDATE batch SET batch = ?, b_limit = ?, from_time = ?, to_time = ?, log_details = ? WHERE id = ? AND gym_id = ?",
                name, r.param("b_limit").trim(), r.param("from_time"), r.param("to_time"), r.param("log_details"), edit, gym);
        return n == 0 ? failed.put("msg", "Batch not found") : Shell.ok("Batch " + name + " updated successfully");
    }

    // ------------------------------------------------------------------ attendance

    /** One punch of a member (type member) or a trainer (type staff) of the gym. */
    static Object addAttendance(Request r) throws Exception {
        String gym = r.param("gym_id"), code = r.param("punchingcode");
        boolean staff = r.param("type").equals("staff");
        List<Map<String, String>> who = staff
                ? StandIn.query("SELECT id FROM trainer WHERE CAST(id AS VARCHAR) = ? AND gym_id = ?", code, gym)
                : StandIn.query("SELECT id FROM member WHERE CAST(id AS VARCHAR) = ? AND gym_id = ? AND trash <> '1'", code, gym);
        if (who.isEmpty()) {
            return Shell.fail(staff ? "No such staff member in this gym" : "No such member in this gym");
        }
        if (Shell.date(r.param("date")) == null || r.param("time").isEmpty()) {
            return Shell.fail("Date and time are required");
        }
        StandIn.update("INSERT INTO attendance (muid, gym_id, punchingcode, type, date, time, log_by) VALUES (?, ?, ?, ?, ?, ?, ?)",
                r.param("muid"), gym, code, staff ? "staff" : "member", r.param("date"), r.param("time"), r.param("log_by"));
        return Shell.ok("Attendance marked at " + r.param("time"));
    }

    /** One row a day, newest first: the first punch in, and the last punch as the way out ("" with one punch). The id names one member or staff member. */
    static Object viewLogs(Request r) throws Exception {
        JSONArray out = new JSONArray();
        for (Map<String, String> d : StandIn.query("SELECT date, MIN(time) AS first, MAX(time) AS last, COUNT(*) AS n FROM attendance"
                + " WHERE punchingcode = ? AND gym_id = ? GROUP BY date ORDER BY date DESC", r.param("id"), r.param("gym_id"))) {
            out.put(new JSONObject().put("log_date", d.get("date")).put("log_time", d.get("first"))
                    .put("l_log_time", d.get("n").equals("1") ? "" : d.get("last")));
        }
        return out;
    }
}
