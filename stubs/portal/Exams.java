// Stand-in for the academy's portal server, written for the Android app's tests.
// Area "exams": the daily practice test and the skill tests. The exams are data/exams.tsv, their
// questions with the right answers data/practice_questions.tsv and data/skill_questions.tsv, and
// results from before the stand-in started data/practice_history.tsv and data/skill_history.tsv.
// Each answer the app posts is kept in memory, judged against the data, and the results are
// computed from the answers.
package portal;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Exams implements Area {
    /** Questions of the practice test a day; viewTotalAttend.php reporting it sends the app to the results. */
    static final int PRACTICE_A_DAY = 10;
    /** Skill-test points for each right answer. */
    static final int SKILL_POINT = 2;
    static final String[] QUESTION_KEYS = {"id", "question_title", "question_a", "question_b", "question_c",
            "question_d", "question_answer"};

    /** One answer: test ("practice"/"skill"), phone, exam, question, the answer, attend/skip, date. */
    record Answer(String test, String phone, String exam, String id, String mine, boolean attended,
                  boolean right, String date) {}

    private final List<Answer> answers = new ArrayList<>();

    @Override
    public void routes(Server s) {
        s.on(APP + "viewExam.php", r -> Accounts.list("exams", r));
        s.on(APP + "viewTotalAttend.php", this::practiceAttended);
        s.on(APP + "practice.php", r -> questions("practice", r));
        s.on(APP + "addMyResult.php", r -> answer("practice", r));
        s.on(APP + "myResult.php", r -> result("practice", r));
        s.on(APP + "selectPacticeTestResult.php", r -> history("practice", r));
        s.on(APP + "checkTestSkill.php", this::skillTaken);
        s.on(APP + "skill_test.php", r -> questions("skill", r));
        s.on(APP + "viewTotalSkillAttend.php", this::skillAttended);
        s.on(APP + "addSkillResult.php", r -> answer("skill", r));
        s.on(APP + "myTestResult.php", r -> result("skill", r));
        s.on(APP + "selectSkillTestResult.php", r -> history("skill", r));
    }

    static String today() { return LocalDate.now().toString(); }

    /** The questions of one exam, in data order. */
    private static List<Map<String, String>> examQuestions(String test, String exam) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> q : Table.get(test + "_questions").rows)
            if (q.get("exam_id").equals(exam)) out.add(q);
        return out;
    }

    /** The kept answer of the phone to one question (a practice answer only counts for its day). */
    private Answer kept(String test, String phone, String exam, String id) {
        for (Answer a : answers)
            if (a.test.equals(test) && a.phone.equals(phone) && a.exam.equals(exam) && a.id.equals(id)
                    && (test.equals("skill") || a.date.equals(today()))) return a;
        return null;
    }

    private List<Answer> of(String test, String phone, String date) {
        List<Answer> out = new ArrayList<>();
        for (Answer a : answers)
            if (a.test.equals(test) && a.phone.equals(phone) && (date == null || a.date.equals(date))) out.add(a);
        return out;
    }

    /**
     * practice.php / skill_test.php (exam_id, phone): {"status":"Success","result":[{key, id,
     * question_title, question_a..d, question_answer}]}, every value URL-encoded (the app decodes
     * them). Practice: the exam's questions not yet answered today, up to the day's 10. Skill: all
     * the exam's questions, "Empty" once the phone has answered them all. "Empty" when none.
     */
    Reply questions(String test, Request r) {
        String phone = r.opt("phone"), exam = r.opt("exam_id");
        List<Map<String, String>> all = examQuestions(test, exam), rows = new ArrayList<>();
        int room = PRACTICE_A_DAY - of("practice", phone, today()).size();
        boolean done = !all.isEmpty();
        for (Map<String, String> q : all) {
            boolean answered = kept(test, phone, exam, q.get("id")) != null;
            done &= answered;
            if (test.equals("practice") && (answered || rows.size() >= room)) continue;
            Map<String, String> row = new LinkedHashMap<>();
            row.put("key", String.valueOf(rows.size()));
            for (String k : QUESTION_KEYS) row.put(k, URLEncoder.encode(q.get(k), StandardCharsets.UTF_8));
            rows.add(row);
        }
        if (rows.isEmpty() || (test.equals("skill") && done)) return Reply.text("Empty");
        return Reply.json(Json.obj("status", "Success", "result", rows));
    }

    /**
     * addMyResult.php / addSkillResult.php (phone, id, question_answer, my_ans, results = "attend"
     * or "skip", exam_id): judges my_ans against the question's answer in the data (not the one
     * sent), keeps it (a later answer to the same question replaces it) and replies "success".
     * Right answers count for the student's points (pointSystems.php, showPoints.php).
     */
    Reply answer(String test, Request r) {
        String phone = r.opt("phone"), exam = r.opt("exam_id"), id = r.opt("id"), mine = r.opt("my_ans");
        Map<String, String> q = null;
        for (Map<String, String> row : examQuestions(test, exam)) if (row.get("id").equals(id)) q = row;
        if (phone.isEmpty() || phone.equals("0")) return Reply.text("Please Register to Attend the Test");
        if (q == null) return Reply.text("Question Not Found");
        boolean attended = !r.opt("results").equals("skip");
        boolean right = attended && mine.equalsIgnoreCase(q.get("question_answer"));
        Answer old = kept(test, phone, exam, id);
        if (old != null) answers.remove(old);
        answers.add(new Answer(test, phone, exam, id, mine, attended, right, today()));
        Student s = Students.byMobile(phone);
        if (s != null && s.registered()) points(s, test, old, right, attended);
        return Reply.text("success");
    }

    private static void points(Student s, String test, Answer old, boolean right, boolean attended) {
        int gained = (right ? 1 : 0) - (old != null && old.right ? 1 : 0);
        if (test.equals("skill")) {
            s.add("point_get_point_skilltest", SKILL_POINT * gained);
            return;
        }
        if (old == null) {
            s.add("qus", 1);
            s.add(attended ? "attended" : "skip", 1);
        }
        s.add("correct", gained);
        s.add("point", gained);
        s.add("incorrect", (right ? 0 : 1) - (old != null && !old.right ? 1 : 0));
    }

    /** viewTotalAttend.php (phone): "success:<answered today>:<right>:<wrong>". */
    Reply practiceAttended(Request r) {
        List<Answer> day = of("practice", r.opt("phone"), today());
        int right = (int) day.stream().filter(a -> a.right).count();
        return Reply.text("success:" + day.size() + ":" + right + ":" + (day.size() - right));
    }

    /** viewTotalSkillAttend.php (phone[, exam_id]): "success:<attended>:<skipped>:<points>" of today. */
    Reply skillAttended(Request r) {
        int attended = 0, skipped = 0, right = 0;
        for (Answer a : of("skill", r.opt("phone"), today())) {
            if (!r.opt("exam_id").isEmpty() && !a.exam.equals(r.opt("exam_id"))) continue;
            if (a.attended) attended++; else skipped++;
            if (a.right) right++;
        }
        return Reply.text("success:" + attended + ":" + skipped + ":" + right * SKILL_POINT);
    }

    /**
     * checkTestSkill.php (phone): "Success" when the phone finished a skill test today (answered or
     * skipped each of its questions), else "not attend".
     */
    Reply skillTaken(Request r) {
        String phone = r.opt("phone");
        for (Answer a : of("skill", phone, today())) {
            boolean all = true;
            for (Map<String, String> q : examQuestions("skill", a.exam))
                all &= kept("skill", phone, a.exam, q.get("id")) != null;
            if (all) return Reply.text("Success");
        }
        return Reply.text("not attend");
    }

    /**
     * The phone's results, oldest first, one row a day and exam: the rows of data/TEST_history.tsv,
     * then those computed from the kept answers. Practice rows: stud_result_attend_date, qus,
     * correct, wrong. Skill rows: stud_skill_result_attend_date, attent, skip, point.
     */
    private List<Map<String, String>> results(String test, String phone, String exam) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> h : Table.get(test + "_history").rows)
            if (h.get("phone").equals(phone) && (exam == null || h.get("exam_id").equals(exam))) out.add(row(test, h));
        Map<String, int[]> days = new TreeMap<>();   // date + exam -> attended, skipped/wrong, right
        for (Answer a : of(test, phone, null)) {
            if (exam != null && !a.exam.equals(exam)) continue;
            int[] n = days.computeIfAbsent(a.date + "\t" + a.exam, k -> new int[3]);
            if (test.equals("practice")) { n[0]++; n[1] += a.right ? 0 : 1; }
            else if (a.attended) n[0]++;
            else n[1]++;
            n[2] += a.right ? 1 : 0;
        }
        for (Map.Entry<String, int[]> e : days.entrySet()) {
            int[] n = e.getValue();
            Map<String, String> h = new LinkedHashMap<>();
            h.put("date", e.getKey().split("\t")[0]);
            if (test.equals("practice")) {
                h.put("qus", "" + n[0]); h.put("correct", "" + n[2]); h.put("wrong", "" + n[1]);
            } else {
                h.put("attent", "" + n[0]); h.put("skip", "" + n[1]); h.put("point", "" + n[2] * SKILL_POINT);
            }
            out.add(row(test, h));
        }
        return out;
    }

    /** A result row with the app's keys, from a history row or computed counts (key "date"). */
    private static Map<String, String> row(String test, Map<String, String> h) {
        Map<String, String> m = new LinkedHashMap<>();
        String[] keys = test.equals("practice")
                ? new String[]{"stud_result_attend_date", "qus", "correct", "wrong"}
                : new String[]{"stud_skill_result_attend_date", "attent", "skip", "point"};
        m.put(keys[0], h.getOrDefault("date", h.get(keys[0])));
        for (int i = 1; i < keys.length; i++) m.put(keys[i], h.get(keys[i]));
        return m;
    }

    /** myResult.php / myTestResult.php (phone, exam_id): the newest result of that exam, or "Empty". */
    Reply result(String test, Request r) {
        List<Map<String, String>> rows = results(test, r.opt("phone"), r.opt("exam_id"));
        if (rows.isEmpty()) return Reply.text("Empty");
        return Reply.json(Json.obj("status", "Success", "result", List.of(rows.get(rows.size() - 1))));
    }

    /**
     * selectPacticeTestResult.php / selectSkillTestResult.php (phone): every result, oldest first,
     * and last the column titles with "Date" as the date (the app reverses the list and shows that
     * row as its header), or "Empty".
     */
    Reply history(String test, Request r) {
        List<Map<String, String>> rows = results(test, r.opt("phone"), null);
        if (rows.isEmpty()) return Reply.text("Empty");
        Map<String, String> titles = new LinkedHashMap<>();
        titles.put("date", "Date");
        if (test.equals("practice")) { titles.put("qus", "Questions"); titles.put("correct", "Correct"); titles.put("wrong", "Wrong"); }
        else { titles.put("attent", "Attended"); titles.put("skip", "Skipped"); titles.put("point", "Points"); }
        rows.add(row(test, titles));
        return Reply.json(Json.obj("status", "Success", "result", rows));
    }
}
