/*
 * Backend stand-in: the endpoints of group D (diets, exercises, exercise categories, expenses).
 * Every answer is computed from the request and the tables of plans.sql and memberside.sql; the
 * assignments are the member-side tables, so the member's my_diet.php, my_exersice.php and the
 * shared view_exerciseplan.php (MemberSide) list what these screens store:
 * - member_diet: one row a member and diet, holding a copy of the diet's name and six slots;
 * - exercise_plan: one plan a category (workout_name = the category id), items = its video ids;
 * - member_exercise: the plan key (category) and the ticked video ids as "{,12,15,".
 * Expenses are the shared expense table; "discription" holds the items "name,amount~name,amount".
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class Plans {
    private static final String[] SLOTS = {"", "2", "3", "4", "5", "6"};

    private Plans() {
    }

    static void register() {
        StandIn.route("/api_v1/view_diet.php", Plans::viewDiets);
        StandIn.route("/api_v1/add_diet.php", Plans::saveDiet);
        StandIn.route("/api_v1/update_diet.php", Plans::saveDiet);
        StandIn.route("/api_v1/view_assigndiet.php", Plans::viewDietAssignments);
        StandIn.route("/api_v1/add_assigndiet.php", Plans::saveDietAssignment);
        StandIn.route("/api_v1/update_assigndiet.php", Plans::saveDietAssignment);
        StandIn.route("/api_v1/view_exetcat.php", Plans::viewCategories);
        StandIn.route("/api_v1/add_exe_cat.php", Plans::saveCategory);
        StandIn.route("/api_v1/update_execat.php", Plans::saveCategory);
        StandIn.route("/api_v1/add_exercise.php", Plans::saveExercisePlan);
        StandIn.route("/api_v1/update_exercise.php", Plans::saveExercisePlan);
        StandIn.route("/api_v1/view_aexeplan.php", Plans::viewExerciseAssignments);
        StandIn.route("/api_v1/addassign_exercise.php", Plans::saveExerciseAssignment);
        StandIn.route("/api_v1/update_assignexe.php", Plans::saveExerciseAssignment);
        StandIn.route("/api_v1/view_expanse.php", Plans::viewExpenses);
        StandIn.route("/api_v1/add_expanse.php", Plans::saveExpense);
        StandIn.route("/api_v1/update_expanse.php", Plans::saveExpense);
    }

    private static int id(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JSONObject row(Map<String, String> m, String... keys) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            o.put(k, m.getOrDefault(k, ""));
        }
        return o;
    }

    private static boolean memberOfGym(String memberId, String gym) throws Exception {
        return !StandIn.query("SELECT id FROM member WHERE id = ? AND gym_id = ? AND trash <> '1'", id(memberId), gym).isEmpty();
    }

    // ------------------------------------------------------------------ diets

    static Object viewDiets(Request r) throws Exception {
        JSONArray out = new JSONArray();
        for (Map<String, String> d : StandIn.query("SELECT * FROM diet WHERE gym_id = ? ORDER BY id", r.param("gym_id"))) {
            JSONObject o = row(d, "id", "diet_name", "comments", "prescribed", "date");
            for (String n : SLOTS) {
                o.put("time" + n, d.get("time" + n)).put("qty" + n, d.get("qty" + n)).put("food" + n, d.get("food" + n));
            }
            out.put(o);
        }
        return out;
    }

    /** add_diet.php, and update_diet.php with "edit" (the same fields) or "delete". */
    static Object saveDiet(Request r) throws Exception {
        String gym = r.param("gym_id");
        if (!r.param("delete").isEmpty()) {
            List<Map<String, String>> d = StandIn.query("SELECT diet_name FROM diet WHERE id = ? AND gym_id = ?", id(r.param("delete")), gym);
            if (d.isEmpty()) {
                return Shell.fail("Diet not found");
            }
            StandIn.update("DELETE FROM diet WHERE id = ?", id(r.param("delete")));
            StandIn.update("DELETE FROM member_diet WHERE gym_id = ? AND category = ?", gym, d.get(0).get("diet_name"));
            return Shell.ok("Diet Deleted Successfully");
        }
        String name = r.param("diet_name").trim();
        if (name.isEmpty()) {
            return Shell.fail("Enter diet name");
        }
        boolean edit = r.path().endsWith("update_diet.php");
        int editId = edit ? id(r.param("edit")) : -1;
        if (!StandIn.query("SELECT id FROM diet WHERE gym_id = ? AND LOWER(diet_name) = LOWER(?) AND id <> ?", gym, name, editId).isEmpty()) {
            return Shell.fail("Diet '" + name + "' already exists");
        }
        List<Map<String, String>> old = StandIn.query("SELECT diet_name FROM diet WHERE id = ? AND gym_id = ?", editId, gym);
        if (edit && old.isEmpty()) {
            return Shell.fail("Diet not found");
        }
        long dietId = edit ? editId : StandIn.update("INSERT INTO diet (muid, gym_id, date, log_by) VALUES (?, ?, ?, ?)",
                id(r.param("muid")), gym, Shell.today(), id(r.param("log_by")));
        List<Object> values = new ArrayList<>(Arrays.asList(name, r.param("comments"), r.param("prescribed")));
        StringBuilder set = new StringBuilder("diet_name = ?, comments = ?, prescribed = ?");
        for (String n : SLOTS) {
            for (String f : new String[]{"time", "qty", "food"}) {
                set.append(", ").append(f).append(n).append(" = ?");
                values.add(r.param(f + n));
            }
        }
        values.add(dietId);
        StandIn.update("UPDATE diet SET " + set + " WHERE id = ?", values.toArray());
        if (edit) {
            // the members' copies of this diet follow it
            copyDiet(String.valueOf(dietId), "gym_id = ? AND category = ?", gym, old.get(0).get("diet_name"));
            return Shell.ok("Diet Updated Successfully");
        }
        return Shell.ok("Diet Added Successfully");
    }

    /** Copies the diet's name and six slots into the member_diet rows the condition picks. */
    private static void copyDiet(String dietId, String where, Object... args) throws Exception {
        Map<String, String> d = StandIn.query("SELECT * FROM diet WHERE id = ?", id(dietId)).get(0);
        List<Object> values = new ArrayList<>();
        values.add(d.get("diet_name"));
        StringBuilder set = new StringBuilder("category = ?");
        for (String n : SLOTS) {
            for (String f : new String[]{"time", "qty", "food"}) {
                set.append(", ").append(f).append(n).append(" = ?");
                values.add(d.get(f + n));
            }
        }
        values.addAll(Arrays.asList(args));
        StandIn.update("UPDATE member_diet SET " + set + " WHERE " + where, values.toArray());
    }

    static Object viewDietAssignments(Request r) throws Exception {
        JSONArray out = new JSONArray();
        for (Map<String, String> a : StandIn.query("SELECT a.*, m.member_name, m.cell_phone FROM member_diet a "
                + "JOIN member m ON CAST(m.id AS VARCHAR) = a.member_id WHERE a.gym_id = ? ORDER BY a.id DESC", r.param("gym_id"))) {
            out.put(row(a, "id", "date", "member_name", "member_id", "category", "cell_phone"));
        }
        return out;
    }

    /** add_assigndiet.php, and update_assigndiet.php with "edit" or "delete"; the diet is sent by name. */
    static Object saveDietAssignment(Request r) throws Exception {
        String gym = r.param("gym_id");
        if (!r.param("delete").isEmpty()) {
            return StandIn.update("DELETE FROM member_diet WHERE id = ? AND gym_id = ?", id(r.param("delete")), gym) > 0
                    ? Shell.ok("Assigned Diet Deleted Successfully") : Shell.fail("Assigned diet not found");
        }
        String member = r.param("member_id");
        if (!memberOfGym(member, gym)) {
            return Shell.fail("Select Member Name");
        }
        List<Map<String, String>> diet = StandIn.query("SELECT id FROM diet WHERE gym_id = ? AND diet_name = ?", gym, r.param("category"));
        if (diet.isEmpty()) {
            return Shell.fail("Select Diet Category");
        }
        int editId = r.param("edit").isEmpty() ? -1 : id(r.param("edit"));
        if (!StandIn.query("SELECT id FROM member_diet WHERE gym_id = ? AND member_id = ? AND category = ? AND id <> ?",
                gym, member, r.param("category"), editId).isEmpty()) {
            return Shell.fail("This diet is already assigned to the member");
        }
        long assigned = editId;
        if (editId == -1) {
            assigned = StandIn.update("INSERT INTO member_diet (muid, gym_id, member_id, date, log_by) VALUES (?, ?, ?, ?, ?)",
                    id(r.param("muid")), gym, member, Shell.today(), id(r.param("log_by")));
        } else if (StandIn.update("UPDATE member_diet SET member_id = ?, log_by = ? WHERE id = ? AND gym_id = ?",
                member, id(r.param("log_by")), editId, gym) == 0) {
            return Shell.fail("Assigned diet not found");
        }
        copyDiet(diet.get(0).get("id"), "id = ?", assigned);
        return Shell.ok(editId == -1 ? "Diet Assigned Successfully" : "Diet Updated Successfully");
    }

    // ------------------------------------------------------------------ exercise categories

    static Object viewCategories(Request r) throws Exception {
        JSONArray out = new JSONArray();
        for (Map<String, String> c : StandIn.query("SELECT id, workout_cat FROM exercise_cat WHERE gym_id = ? ORDER BY id", r.param("gym_id"))) {
            out.put(row(c, "id", "workout_cat"));
        }
        return out;
    }

    /** add_exe_cat.php, and update_execat.php with "edit" or "delete" (all in the query string). */
    static Object saveCategory(Request r) throws Exception {
        String gym = r.param("gym_id");
        if (!r.param("delete").isEmpty()) {
            if (plan(r.param("delete"), gym) != null) {
                return Shell.fail("This category has an exercise plan, delete the plan first");
            }
            return StandIn.update("DELETE FROM exercise_cat WHERE id = ? AND gym_id = ?", id(r.param("delete")), gym) > 0
                    ? Shell.ok("Category Deleted Successfully") : Shell.fail("Category not found");
        }
        String name = r.param("workout_cat").trim();
        if (name.isEmpty()) {
            return Shell.fail("Please insert category name");
        }
        int editId = r.param("edit").isEmpty() ? -1 : id(r.param("edit"));
        if (!StandIn.query("SELECT id FROM exercise_cat WHERE gym_id = ? AND LOWER(workout_cat) = LOWER(?) AND id <> ?", gym, name, editId).isEmpty()) {
            return Shell.fail("Category '" + name + "' already exists");
        }
        if (editId != -1) {
            StandIn.update("UPDATE member_exercise SET category_name = ? WHERE category = ? AND gym_id = ?", name, r.param("edit"), gym);
            return StandIn.update("UPDATE exercise_cat SET workout_cat = ?, log_by = ? WHERE id = ? AND gym_id = ?",
                    name, id(r.param("log_by")), editId, gym) > 0 ? Shell.ok("Category Updated Successfully") : Shell.fail("Category not found");
        }
        StandIn.update("INSERT INTO exercise_cat (muid, gym_id, workout_cat, log_by) VALUES (?, ?, ?, ?)",
                id(r.param("muid")), gym, name, id(r.param("log_by")));
        return Shell.ok("Category Added Successfully");
    }

    // ------------------------------------------------------------------ exercise plans

    /** The gym's plan of a category (its key), or null. */
    private static Map<String, String> plan(String category, String gym) throws Exception {
        List<Map<String, String>> p = StandIn.query("SELECT * FROM exercise_plan WHERE workout_name = ? AND gym_id = ?", category, gym);
        return p.isEmpty() ? null : p.get(0);
    }

    /** add_exercise.php, and update_exercise.php with "edit" or "delete" = the plan's key (its category id). */
    static Object saveExercisePlan(Request r) throws Exception {
        String gym = r.param("gym_id");
        if (!r.param("delete").isEmpty()) {
            Map<String, String> plan = plan(r.param("delete"), gym);
            if (plan == null) {
                return Shell.fail("Exercise plan not found");
            }
            for (String v : plan.get("items").split(",")) {
                StandIn.update("DELETE FROM exercise_video WHERE id = ?", id(v));
            }
            StandIn.update("DELETE FROM exercise_plan WHERE id = ?", id(plan.get("id")));
            StandIn.update("DELETE FROM member_exercise WHERE category = ? AND gym_id = ?", r.param("delete"), gym);
            return Shell.ok("Excersice Deleted Successfully");
        }
        String cat = r.param("workout_name");
        List<Map<String, String>> category = StandIn.query("SELECT workout_cat FROM exercise_cat WHERE id = ? AND gym_id = ?", id(cat), gym);
        if (category.isEmpty()) {
            return Shell.fail("Select Category Name");
        }
        boolean edit = r.path().endsWith("update_exercise.php");
        Map<String, String> old = edit ? plan(r.param("edit"), gym) : null;
        if (edit && old == null) {
            return Shell.fail("Exercise plan not found");
        }
        if (plan(cat, gym) != null && !(edit && r.param("edit").equals(cat))) {
            return Shell.fail("An exercise plan for this category already exists");
        }
        // videos "title|url|description~..."; one sent back unchanged keeps its id (assignments name it)
        List<String> oldIds = old == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(old.get("items").split(",")));
        StringBuilder items = new StringBuilder();
        for (String video : r.param("details").split("~")) {
            String[] f = video.split("\\|", -1);
            if (f.length < 2 || f[0].trim().isEmpty() || f[1].trim().isEmpty()) {
                continue;
            }
            String description = f.length > 2 ? f[2] : "";
            String vid = null;
            for (String o : oldIds) {
                if (!StandIn.query("SELECT id FROM exercise_video WHERE id = ? AND title = ? AND url = ? AND description = ?",
                        id(o), f[0], f[1], description).isEmpty()) {
                    vid = o;
                }
            }
            if (vid == null) {
                vid = String.valueOf(StandIn.update("INSERT INTO exercise_video (muid, gym_id, title, url, description) VALUES (?, ?, ?, ?, ?)",
                        id(r.param("muid")), gym, f[0], f[1], description));
            }
            oldIds.remove(vid);
            items.append(items.length() == 0 ? "" : ",").append(vid);
        }
        for (String o : oldIds) {
            StandIn.update("DELETE FROM exercise_video WHERE id = ?", id(o));
        }
        if (old == null) {
            StandIn.update("INSERT INTO exercise_plan (muid, gym_id, workout_name, workout, items, date, log_by) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    id(r.param("muid")), gym, cat, r.param("workout"), items.toString(), Shell.today(), id(r.param("log_by")));
            return Shell.ok("Exersice Added Successfully");
        }
        StandIn.update("UPDATE exercise_plan SET workout_name = ?, workout = ?, items = ?, log_by = ? WHERE id = ?",
                cat, r.param("workout"), items.toString(), id(r.param("log_by")), id(old.get("id")));
        StandIn.update("UPDATE member_exercise SET category = ?, category_name = ? WHERE category = ? AND gym_id = ?",
                cat, category.get(0).get("workout_cat"), r.param("edit"), gym);
        return Shell.ok("Excersice Updated Successfully");
    }

    // ------------------------------------------------------------------ exercise assignments

    static Object viewExerciseAssignments(Request r) throws Exception {
        JSONArray out = new JSONArray();
        for (Map<String, String> a : StandIn.query("SELECT a.*, m.member_name, m.cell_phone FROM member_exercise a "
                + "JOIN member m ON CAST(m.id AS VARCHAR) = a.member_id WHERE a.gym_id = ? ORDER BY a.id DESC", r.param("gym_id"))) {
            out.put(row(a, "id", "date", "member_name", "member_id", "category", "category_name", "workout", "cell_phone"));
        }
        return out;
    }

    /** addassign_exercise.php, and update_assignexe.php with "edit" or "delete"; "category" is the plan's key. */
    static Object saveExerciseAssignment(Request r) throws Exception {
        String gym = r.param("gym_id");
        if (!r.param("delete").isEmpty()) {
            return StandIn.update("DELETE FROM member_exercise WHERE id = ? AND gym_id = ?", id(r.param("delete")), gym) > 0
                    ? Shell.ok("Assigned Exercise Deleted Successfully") : Shell.fail("Assigned exercise not found");
        }
        String member = r.param("member_id");
        String cat = r.param("category");
        if (!memberOfGym(member, gym)) {
            return Shell.fail("Select Member Name");
        }
        Map<String, String> plan = plan(cat, gym);
        if (plan == null) {
            return Shell.fail("Select Exercise Category");
        }
        // only ids of this plan's videos are kept, in the app's "{,id,id," form
        List<String> videos = Arrays.asList(plan.get("items").split(","));
        StringBuilder workout = new StringBuilder("{,");
        for (String v : r.param("workout").replace("{", "").split(",")) {
            if (!v.trim().isEmpty() && videos.contains(v.trim())) {
                workout.append(v.trim()).append(",");
            }
        }
        int editId = r.param("edit").isEmpty() ? -1 : id(r.param("edit"));
        if (!StandIn.query("SELECT id FROM member_exercise WHERE gym_id = ? AND member_id = ? AND category = ? AND id <> ?",
                gym, member, cat, editId).isEmpty()) {
            return Shell.fail("This exercise plan is already assigned to the member");
        }
        String name = StandIn.query("SELECT workout_cat FROM exercise_cat WHERE CAST(id AS VARCHAR) = ?", cat).stream()
                .map(c -> c.get("workout_cat")).findFirst().orElse(cat);
        if (editId != -1) {
            return StandIn.update("UPDATE member_exercise SET member_id = ?, category = ?, category_name = ?, workout = ?, log_by = ? "
                    + "WHERE id = ? AND gym_id = ?", member, cat, name, workout.toString(), id(r.param("log_by")), editId, gym) > 0
                    ? Shell.ok("Exercise Updated Successfully") : Shell.fail("Assigned exercise not found");
        }
        StandIn.update("INSERT INTO member_exercise (muid, gym_id, member_id, category, category_name, workout, date, log_by) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)", id(r.param("muid")), gym, member, cat, name, workout.toString(), Shell.today(), id(r.param("log_by")));
        return Shell.ok("Exercise Assigned Successfully");
    }

    // ------------------------------------------------------------------ expenses

    /** A bill's items from its "name,amount~name,amount" text; the amount is after the last comma. */
    private static JSONArray items(String description) throws Exception {
        JSONArray items = new JSONArray();
        int n = 0;
        for (String item : description.split("~")) {
            if (item.trim().isEmpty()) {
                continue;
            }
            int comma = item.lastIndexOf(',');
            items.put(new JSONObject().put("id", String.valueOf(++n))
                    .put("discription", comma < 0 ? item : item.substring(0, comma))
                    .put("amount", comma < 0 ? "" : item.substring(comma + 1)));
        }
        return items;
    }

    /** The bill's total: the sum of its plainly numeric item amounts. */
    private static BigDecimal total(String description) throws Exception {
        BigDecimal sum = BigDecimal.ZERO;
        JSONArray items = items(description);
        for (int i = 0; i < items.length(); i++) {
            String a = items.getJSONObject(i).getString("amount").trim();
            if (a.matches("-?\\d+(\\.\\d+)?")) {
                sum = sum.add(new BigDecimal(a));
            }
        }
        return sum;
    }

    /** "expanse": all, today, 7days, month, year, one yyyy-MM-dd ("date") or a range ("date1", "date2"). */
    static Object viewExpenses(Request r) throws Exception {
        String filter = r.param("expanse");
        LocalDate today = LocalDate.now();
        LocalDate from = null;
        LocalDate to = today;
        if (filter.equals("today")) {
            from = today;
        } else if (filter.equals("7days")) {
            from = today.minusDays(6);
        } else if (filter.equals("month")) {
            from = today.withDayOfMonth(1);
            to = from.plusMonths(1).minusDays(1);
        } else if (filter.equals("year")) {
            from = today.withDayOfYear(1);
            to = from.plusYears(1).minusDays(1);
        } else if (!filter.equals("all") && !filter.isEmpty()) {
            from = Shell.date(!r.param("date1").isEmpty() ? r.param("date1") : !r.param("date").isEmpty() ? r.param("date") : filter);
            to = r.param("date2").isEmpty() ? from : Shell.date(r.param("date2"));
        }
        JSONArray out = new JSONArray();
        boolean dated = !filter.equals("all") && !filter.isEmpty();
        for (Map<String, String> e : StandIn.query("SELECT * FROM expense WHERE gym_id = ? ORDER BY date DESC, id DESC", r.param("gym_id"))) {
            LocalDate day = Shell.date(e.get("date"));
            if (dated && (from == null || to == null || day == null || day.isBefore(from) || day.isAfter(to))) {
                continue;
            }
            out.put(new JSONObject().put("error", "false").put("id", e.get("id")).put("date", e.get("date"))
                    .put("title", e.get("title")).put("f_amount", Shell.amount(Shell.number(e.get("f_amount"))))
                    .put("items", items(e.get("discription"))));
        }
        return out.length() == 0 ? out.put(Shell.fail("No Expanse Found")) : out;
    }

    /** add_expanse.php, and update_expanse.php with type=edit or type=delete and "bill_id". */
    static Object saveExpense(Request r) throws Exception {
        String gym = r.param("gym_id");
        String type = r.param("type");
        if (type.equals("delete")) {
            return StandIn.update("DELETE FROM expense WHERE id = ? AND gym_id = ?", id(r.param("bill_id")), gym) > 0
                    ? Shell.ok("Expense Deleted Successfully") : Shell.fail("Expense not found");
        }
        String title = r.param("title").trim();
        String description = r.param("discription");
        if (Shell.date(r.param("date")) == null || title.isEmpty() || items(description).length() == 0) {
            return Shell.fail("Enter the date, the title and at least one expense");
        }
        if (type.equals("edit")) {
            return StandIn.update("UPDATE expense SET date = ?, title = ?, discription = ?, f_amount = ?, log_by = ? WHERE id = ? AND gym_id = ?",
                    r.param("date"), title, description, total(description), id(r.param("log_by")), id(r.param("bill_id")), gym) > 0
                    ? Shell.ok("Expense Updated Successfully") : Shell.fail("Expense not found");
        }
        StandIn.update("INSERT INTO expense (muid, gym_id, title, f_amount, date, discription, log_by) VALUES (?, ?, ?, ?, ?, ?, ?)",
                id(r.param("muid")), gym, title, total(description), r.param("date"), description, id(r.param("log_by")));
        return Shell.ok("Expense Added Successfully");
    }
}
