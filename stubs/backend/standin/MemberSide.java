/*
 * Backend stand-in: the endpoints of group U (the member's own screens after a member logs in):
 * the member's batch and batch change, the member's notices, diet, exercise plans (both sides),
 * measurements (both sides) and due reminders. Every answer is computed from the request and the
 * tables in schema.sql and memberside.sql; success is "error":"false".
 */
package standin;

import static standin.Shell.rows;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

final class MemberSide {
    private MemberSide() {
    }

    static void register() {
        // Used as their parts keep them: member_details.php (Members), batch_list.php, view_logs.php,
        // add_attendance.php (Admin; a QR self check-in gets the member's muid), member_invoice.php (MemberAdd).
        // notice.php (Reports) gains the member's view.
        StandIn.Handler notice = StandIn.handler("/api_v1/notice.php");
        StandIn.route("/api_v1/notice.php", r -> notice == null || r.param("type").equals("view_to") ? notices(r) : notice.handle(r));
        StandIn.Handler punch = StandIn.handler("/api_v1/add_attendance.php");
        if (punch != null) {
            StandIn.route("/api_v1/add_attendance.php", r -> punch.handle(selfPunch(r)));
        }
        StandIn.route("/api_v1/member_batch.php", MemberSide::memberBatch);
        StandIn.route("/api_v1/my_diet.php", MemberSide::diet);
        StandIn.route("/api_v1/my_exersice.php", MemberSide::exercises);
        StandIn.route("/api_v1/view_exerciseplan.php", MemberSide::exercisePlans);
        StandIn.route("/api_v1/view_measurement.php", MemberSide::measurements);
        StandIn.route("/api_v1/my_reminder.php", MemberSide::reminders);
    }


    /** type=view_to: the notices running today that the visible side (member or staff) may see. */
    static Object notices(Request r) throws Exception {
        String today = Shell.today();
        return rows("SELECT id, notice, view_to, start_date, end_date FROM notice WHERE gym_id = ? AND (LOWER(view_to) = LOWER(?) OR LOWER(view_to) = 'both')"
                + " AND (start_date = '' OR start_date <= ?) AND (end_date = '' OR end_date >= ?) ORDER BY id DESC", r.param("gym_id"), r.param("visible"), today, today);
    }

    /** A member's own QR check-in sends no muid or log_by: both are the owner of the member's gym record. */
    static Request selfPunch(Request r) throws Exception {
        if (r.param("muid").isEmpty() && r.param("type").equals("member")) {
            for (Map<String, String> m : StandIn.query("SELECT muid FROM member WHERE CAST(id AS VARCHAR) = ?", r.param("punchingcode"))) {
                r.params().put("muid", m.get("muid"));
                r.params().putIfAbsent("log_by", m.get("muid"));
            }
        }
        return r;
    }

    /** type=batch: the member's batch (id "" when none) and the gym's change limit in hours; type=batch_upd moves the member. */
    static Object memberBatch(Request r) throws Exception {
        String id = r.param("id"), gym = r.param("gym_id");
        List<Map<String, String>> members = StandIn.query("SELECT batch FROM member WHERE id = ? AND gym_id = ?", id.isEmpty() ? "0" : id, gym);
        List<Map<String, String>> org = StandIn.query("SELECT batch_change FROM org WHERE id = ?", gym);
        if (r.param("type").equals("batch_upd")) {
            String wanted = r.param("batch");
            List<Map<String, String>> b = StandIn.query("SELECT * FROM batch WHERE gym_id = ? AND (batch = ? OR CAST(id AS VARCHAR) = ?)", gym, wanted, wanted);
            if (members.isEmpty() || b.isEmpty()) {
                return new JSONObject().put("error", "true").put("msg", "Batch not found");
            }
            String taken = StandIn.query("SELECT COUNT(*) AS n FROM member WHERE gym_id = ? AND batch = ? AND trash <> '1' AND id <> ?",
                    gym, b.get(0).get("id"), id).get(0).get("n");
            if (Integer.parseInt(taken) >= Shell.number(b.get(0).get("b_limit")).intValue()) {
                return new JSONObject().put("error", "true").put("msg", "Batch " + b.get(0).get("batch") + " is full");
            }
            StandIn.update("UPDATE member SET batch = ? WHERE id = ?", b.get(0).get("id"), id);
            return Shell.ok("Your batch is changed to " + b.get(0).get("batch"));
        }
        JSONObject o = new JSONObject().put("batch_change", org.isEmpty() ? "" : org.get(0).get("batch_change"))
                .put("id", "").put("batch", "").put("from_time", "").put("to_time", "");
        if (!members.isEmpty() && !members.get(0).get("batch").isEmpty()) {
            for (Map<String, String> b : StandIn.query("SELECT * FROM batch WHERE id = ?", members.get(0).get("batch"))) {
                o.put("id", b.get("id")).put("batch", b.get("batch")).put("from_time", b.get("from_time")).put("to_time", b.get("to_time"));
            }
        }
        return new JSONArray().put(o);
    }

    static Object diet(Request r) throws Exception {
        return rows("SELECT * FROM member_diet WHERE member_id = ? AND gym_id = ? ORDER BY id DESC", r.param("member_id"), r.param("gym_id"));
    }

    static Object exercises(Request r) throws Exception {
        return rows("SELECT id, category_name, category, workout, date FROM member_exercise WHERE member_id = ? AND gym_id = ? ORDER BY id DESC",
                r.param("member_id"), r.param("gym_id"));
    }

    /** The gym's plans (workout_name = the category id, workout_namee its name), each with its videos (items: id, title, url, description). */
    static Object exercisePlans(Request r) throws Exception {
        JSONArray out = new JSONArray();
        for (Map<String, String> p : StandIn.query("SELECT p.*, COALESCE(c.workout_cat, p.workout_name) AS workout_namee FROM exercise_plan p"
                + " LEFT JOIN exercise_cat c ON CAST(c.id AS VARCHAR) = p.workout_name WHERE p.gym_id = ? ORDER BY p.id", r.param("gym_id"))) {
            JSONArray items = new JSONArray();
            for (String id : p.get("items").split(",")) {
                if (!id.trim().isEmpty()) {
                    for (JSONObject v : list(rows("SELECT id, title, url, description FROM exercise_video WHERE id = ?", id.trim()))) {
                        items.put(v);
                    }
                }
            }
            out.put(new JSONObject().put("id", p.get("id")).put("workout_name", p.get("workout_name")).put("workout", p.get("workout")).put("items", items)
                    .put("workout_namee", p.get("workout_namee")).put("date", p.getOrDefault("date", "")));
        }
        return out;
    }

    private static List<JSONObject> list(JSONArray a) throws Exception {
        List<JSONObject> l = new java.util.ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }

    /** Every measurement of the gym with the member's id, name and dates (the app filters on member_id). */
    static Object measurements(Request r) throws Exception {
        return rows("SELECT ms.*, m.mem_id, m.member_name, m.start_date, m.expiry_date FROM measurement ms"
                + " JOIN member m ON CAST(m.id AS VARCHAR) = ms.member_id WHERE ms.gym_id = ? ORDER BY ms.date DESC, ms.id DESC", r.param("gym_id"));
    }

    /** The member's due reminder: the reminder date set with a due amount left. */
    static Object reminders(Request r) throws Exception {
        return rows("SELECT reminder_date, due_amount FROM member WHERE id = ? AND gym_id = ? AND reminder_date <> '' AND due_amount > 0",
                r.param("member_id").isEmpty() ? "0" : r.param("member_id"), r.param("gym_id"));
    }
}

