// Stand-in for the academy's portal server, written for the Android app's tests.
// Shared state: the students (online accounts), seeded from data/students.tsv and kept in memory.
// Other areas use it too, e.g. to add practice-test or skill-test points to a student.
package portal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One student: fields named as the portal's columns (stud_online_mobile, qus, ...), all strings. */
final class Student {
    final Map<String, String> f = new LinkedHashMap<>();

    String get(String k) { return f.getOrDefault(k, ""); }
    void set(String k, String v) { f.put(k, v == null ? "" : v); }
    String id() { return get("stud_online_id"); }
    String mobile() { return get("stud_online_mobile"); }
    String email() { return get("stud_online_email"); }

    /** Has finished registering (a login2 caller that only gave a mobile/email is not yet). */
    boolean registered() { return get("registered").equals("1"); }

    int num(String k) {
        try { return Integer.parseInt(get(k).trim()); } catch (NumberFormatException e) { return 0; }
    }

    /** Adds to a counter such as stud_online_points, qus, correct, point_get_point_skilltest. */
    void add(String k, int n) { set(k, String.valueOf(num(k) + n)); }
}

final class Students {
    private static final List<Student> ALL = new ArrayList<>();
    /** Uploaded profile pictures by file name. */
    static final Map<String, byte[]> PICTURES = new HashMap<>();
    private static int nextId = 1;

    static {
        for (Map<String, String> row : Table.get("students").rows) {
            Student s = new Student();
            s.f.putAll(row);
            if (!s.f.containsKey("registered")) s.set("registered", "1");
            ALL.add(s);
            nextId = Math.max(nextId, s.num("stud_online_id") + 1);
        }
    }

    /** A new, not yet registered student with a fresh stud_online_id and every counter at 0. */
    static synchronized Student create() {
        Student s = new Student();
        s.set("stud_online_id", String.valueOf(nextId++));
        for (String k : new String[]{"stud_online_name", "stud_online_mobile", "stud_online_email",
                "stud_online_address", "stud_online_qualification", "student_centralized_id", "dob",
                "student_marital_status", "student_admission_date1", "student_type", "student_regularity",
                "div_name", "branch_name", "stud_online_image", "stud_online_referral", "course_category_id"})
            s.set(k, "");
        s.set("student_centralized_id", "0");
        s.set("course_category_id", "0");
        s.set("registered", "0");
        s.set("notification", "ON");
        ALL.add(s);
        return s;
    }

    static synchronized Student byId(String id) {
        if (id == null || id.isEmpty()) return null;
        for (Student s : ALL) if (s.id().equals(id)) return s;
        return null;
    }

    /** The student with this mobile number (registered ones first), or null. */
    static synchronized Student byMobile(String mobile) {
        return find("stud_online_mobile", mobile == null ? "" : mobile.trim(), false);
    }

    /** The student with this email (case-insensitive, registered ones first), or null. */
    static synchronized Student byEmail(String email) {
        return find("stud_online_email", email == null ? "" : email.trim(), true);
    }

    private static Student find(String key, String value, boolean ignoreCase) {
        if (value.isEmpty()) return null;
        Student pending = null;
        for (Student s : ALL) {
            String v = s.get(key).trim();
            if (ignoreCase ? v.equalsIgnoreCase(value) : v.equals(value)) {
                if (s.registered()) return s;
                if (pending == null) pending = s;
            }
        }
        return pending;
    }

    static synchronized List<Student> all() { return new ArrayList<>(ALL); }
}
