// Stand-in for the academy's portal server, written for the Android app's tests.
// Area "accounts": signing in (login2 + OTP), registering, the profile, the notification
// preference and the points. Lists come from data/qualifications.tsv and data/course_categories.tsv,
// students from Students (seeded by data/students.tsv), academy records from data/academy_students.tsv.
package portal;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Accounts implements Area {
    /** Picture URLs are this prefix plus the file name; the prefix alone means "no picture". */
    static final String PICTURES = "https://portal.example/android/app/profilePics/";
    /** The app's own email check (Registration, Profile). */
    static final String EMAIL = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    static final int REGISTRATION_POINTS = 100, REFERRAL_POINTS = 50;
    /** Qualification id of "student of the academy": such students give their centralised id. */
    static final String ACADEMY_STUDENT = "3";
    /** Academy-record columns copied onto a student who gives a known centralised id. */
    static final String[] ACADEMY_COLUMNS = {"dob", "student_marital_status", "student_admission_date1",
            "student_type", "student_regularity", "div_name", "branch_name"};

    /** Codes waiting to be verified, by recipient (mobile number or lower-case email). */
    private final Map<String, String> otps = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int pictureCount;

    @Override
    public void routes(Server s) {
        s.on(APP + "login2.php", this::login);
        s.on(APP + "check_otp1.php", this::checkOtp);
        s.on(APP + "register.php", this::register);
        s.on(APP + "register_inside.php", this::registerInside);
        s.on(APP + "add_otp.php", r -> Reply.text(verify(r.opt("user_mobile"), r.opt("user_otp")) ? "Verified" : "Failure"));
        s.on(APP + "resendOTP.php", this::resendOtp);
        s.on(APP + "profile.php", this::profile);
        s.on(APP + "editProfilePic.php", this::editProfilePic);
        s.onPrefix(APP + "profilePics/", this::picture);
        s.on(APP + "getQualification.php", r -> list("qualifications", r));
        s.on(APP + "viewCourseCategory.php", r -> list("course_categories", r));
        s.on(APP + "notificationOnOff.php", this::notificationState);
        s.on(APP + "notificationOnOffUpdate.php", this::notificationToggle);
        s.on(APP + "pointSystems.php", this::quizPoints);
        s.on(APP + "showPoints.php", this::totalPoints);
    }

    // ---- signing in -------------------------------------------------------------------------

    /**
     * login2.php (mobile, email, token[, choose]). Sends an OTP to the mobile (else the email).
     * Known student: {"status":"success","result":[record]}. Unknown: a pending account is opened
     * and {"message":"User Does Not Exist","result1":[{"stud_online_id":id}]}. RegistrationOTP's
     * resend posts no email (mobile "null" after an email sign-in): the token then names the
     * student who last signed in from that install, and the code goes to that student's email.
     */
    Reply login(Request r) {
        String mobile = r.opt("mobile"), email = r.opt("email"), token = r.opt("token");
        if (mobile.isEmpty() && email.isEmpty()) {
            Student last = null;
            for (Student t : Students.all()) if (!token.isEmpty() && token.equals(t.get("token"))) last = t;
            if (last == null || last.email().isEmpty()) return Reply.text("Please Enter Mobile Number or Email Id");
            email = last.email();
        }
        if (!mobile.isEmpty() && !validMobile(mobile)) return Reply.text("Please Enter a Valid Mobile Number");
        if (!email.isEmpty() && !email.matches(EMAIL)) return Reply.text("Please Enter a Valid Email Id");
        Student s = Students.byMobile(mobile);
        if (s == null) s = Students.byEmail(email);
        sendOtp(mobile.isEmpty() ? email : mobile);
        if (s == null) {
            s = Students.create();
            s.set("stud_online_mobile", mobile);
            s.set("stud_online_email", email);
        }
        if (!token.isEmpty()) {
            for (Student t : Students.all()) if (token.equals(t.get("token"))) t.set("token", "");
            s.set("token", token);
        }
        if (s.registered()) return Reply.json(Json.obj("status", "success", "result", List.of(record(s))));
        return Reply.json(Json.obj("message", "User Does Not Exist",
                "result1", List.of(Json.obj("stud_online_id", s.id()))));
    }

    /** check_otp1.php (user_mobile, user_otp, email): "Verified" or "Failure". */
    Reply checkOtp(Request r) {
        String code = r.opt("user_otp");
        boolean ok = verify(r.opt("user_mobile"), code) || verify(r.opt("email"), code);
        return Reply.text(ok ? "Verified" : "Failure");
    }

    /** resendOTP.php (mobile, token = the previous code): "success" + the new code. */
    Reply resendOtp(Request r) {
        String mobile = r.opt("mobile");
        if (Students.byMobile(mobile) == null) return Reply.text("User Does Not Exist");
        return Reply.text("success" + sendOtp(mobile));
    }

    private String sendOtp(String to) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        otps.put(to.trim().toLowerCase(), code);
        Outbox.send(to, code);
        return code;
    }

    /** True when the code is the one waiting for the recipient; it is then used up. */
    private boolean verify(String to, String code) {
        if (to.isEmpty() || code.isEmpty()) return false;
        String key = to.trim().toLowerCase();
        if (!code.equals(otps.get(key))) return false;
        otps.remove(key);
        for (Student s : Students.all())
            if (s.mobile().equalsIgnoreCase(key) || s.email().equalsIgnoreCase(key)) s.set("verified", "1");
        return true;
    }

    // ---- registering and editing -------------------------------------------------------------

    /**
     * register.php. From Registration: name, phone (mobile given at sign-in or "null"), email,
     * address, stud_id, stud_online_qualification, referral, course_id, mobile (typed), choose,
     * stud_online_id. From Profile (edit): name, phone (session mobile), email, address, stud_id,
     * stud_online_qualification. Reply "success" or a message the app shows as it is.
     */
    Reply register(Request r) {
        String name = r.opt("name"), email = r.opt("email"), address = r.opt("address");
        String phone = r.opt("phone"), mobile = r.opt("mobile"), id = r.opt("stud_online_id");
        String problem = checkDetails(name, email, address);
        if (problem != null) return Reply.text(problem);
        Student s = id.equals("0") ? null : Students.byId(id);
        if (s == null) s = Students.byMobile(phone);
        if (s == null && r.opt("choose").equals("2")) s = Students.byEmail(email);
        String newMobile = !mobile.isEmpty() ? mobile : !phone.isEmpty() ? phone : s == null ? "" : s.mobile();
        if (newMobile.isEmpty()) return Reply.text("Please Enter Your Mobile Number");
        if (!validMobile(newMobile)) return Reply.text("Please Enter a Valid Mobile Number");
        String clash = clash(s, newMobile, email);
        if (clash != null) return Reply.text(clash);
        if (s == null) s = Students.create();
        boolean first = !s.registered();
        fill(s, r, name, newMobile, email, address);
        if (first) welcome(s, r.opt("referral"));
        return Reply.text("success");
    }

    /**
     * register_inside.php (Profile, Practice, SkillTest for a guest): name, mobile, email, address,
     * stud_id, token, stud_online_qualification, referral, course_id. Registers the student and
     * sends an OTP to the mobile; reply "success" + the code (OTPProfile checks it on the device).
     */
    Reply registerInside(Request r) {
        String name = r.opt("name"), mobile = r.opt("mobile"), email = r.opt("email"), address = r.opt("address");
        String problem = checkDetails(name, email, address);
        if (problem != null) return Reply.text(problem);
        if (mobile.isEmpty()) return Reply.text("Please Enter Your Mobile Number");
        if (!validMobile(mobile)) return Reply.text("Please Enter a Valid Mobile Number");
        Student s = Students.byMobile(mobile);
        if (s != null && s.registered()) return Reply.text("Mobile Number Already Exists");
        String clash = clash(s, mobile, email);
        if (clash != null) return Reply.text(clash);
        if (s == null) s = Students.create();
        fill(s, r, name, mobile, email, address);
        welcome(s, r.opt("referral"));
        return Reply.text("success" + sendOtp(mobile));
    }

    private static String checkDetails(String name, String email, String address) {
        if (name.isEmpty()) return "Please Enter Name";
        if (email.isEmpty()) return "Please Enter Email id";
        if (!email.matches(EMAIL)) return "Please Enter a Valid Email";
        if (address.isEmpty()) return "Please Enter Your Address";
        return null;
    }

    private static boolean validMobile(String m) { return m.matches("\\+?[0-9]{6,15}"); }

    /** A message when another registered student already has this mobile or email, else null. */
    private static String clash(Student self, String mobile, String email) {
        for (Student t : Students.all()) {
            if (t == self || !t.registered()) continue;
            if (t.mobile().equals(mobile)) return "Mobile Number Already Exists";
            if (t.email().equalsIgnoreCase(email)) return "Email Id Already Exists";
        }
        return null;
    }

    /** Writes the submitted details onto the student. */
    private static void fill(Student s, Request r, String name, String mobile, String email, String address) {
        s.set("stud_online_name", name);
        s.set("stud_online_mobile", mobile);
        s.set("stud_online_email", email);
        s.set("stud_online_address", address);
        if (!r.opt("token").isEmpty()) s.set("token", r.opt("token"));
        String quali = r.opt("stud_online_qualification");
        if (!quali.isEmpty()) s.set("stud_online_qualification", quali);
        String course = r.opt("course_id");
        if (!course.isEmpty()) s.set("course_category_id", course);
        String studId = r.opt("stud_id");
        if (!quali.isEmpty() && !quali.equals(ACADEMY_STUDENT)) s.set("student_centralized_id", "0");
        else if (quali.equals(ACADEMY_STUDENT) && !studId.isEmpty() && !studId.equals("0")) {
            s.set("student_centralized_id", studId);
            Map<String, String> academy = Table.get("academy_students").find("student_centralized_id", studId);
            if (academy != null) for (String c : ACADEMY_COLUMNS) s.set(c, academy.getOrDefault(c, ""));
        }
    }

    /** First registration: the 100 registration points, and 50 to the referrer if one is found. */
    private static void welcome(Student s, String referral) {
        s.set("registered", "1");
        if (s.get("notification").isEmpty()) s.set("notification", "ON");
        s.add("stud_online_points", REGISTRATION_POINTS);
        if (referral.isEmpty()) return;
        s.set("stud_online_referral", referral);
        Student by = Students.byMobile(referral);
        if (by == null) by = Students.byEmail(referral);
        if (by == null) by = Students.byId(referral);
        if (by != null && by != s && by.registered()) by.add("point_get_point_referal", REFERRAL_POINTS);
    }

    // ---- profile ----------------------------------------------------------------------------

    /** The student as login2.php and profile.php give it; unknown names are JSON null (a SQL join). */
    static Map<String, Object> record(Student s) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"stud_online_id", "stud_online_name", "stud_online_mobile", "stud_online_email",
                "stud_online_address", "stud_online_qualification"}) m.put(k, s.get(k));
        m.put("quali_name", Table.get("qualifications").lookup("quali_id", s.get("stud_online_qualification"), "quali_name"));
        for (String k : new String[]{"student_centralized_id", "dob", "student_marital_status",
                "student_admission_date1", "student_type", "student_regularity", "div_name", "branch_name"})
            m.put(k, s.get(k));
        m.put("stud_online_image1", PICTURES + s.get("stud_online_image"));
        m.put("stud_online_referral", s.get("stud_online_referral"));
        m.put("course_category_id", s.get("course_category_id"));
        m.put("course_category_name", Table.get("course_categories").lookup("course_category_id",
                s.get("course_category_id"), "course_category_name"));
        return m;
    }

    /** The registered student with this mobile, or null. */
    private static Student registered(String mobile) {
        Student s = Students.byMobile(mobile);
        return s != null && s.registered() ? s : null;
    }

    /** profile.php (phone): {"status":"Success","result":[record]} or exactly "No Data Found". */
    Reply profile(Request r) {
        Student s = registered(r.opt("phone"));
        if (s == null) return Reply.text("No Data Found");
        return Reply.json(Json.obj("status", "Success", "result", List.of(record(s))));
    }

    /** editProfilePic.php (phone, customer_document_path = base64 JPEG/PNG): "Success". */
    Reply editProfilePic(Request r) {
        Student s = registered(r.opt("phone"));
        if (s == null) return Reply.text("User Does Not Exist");
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(r.get("customer_document_path").replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            return Reply.text("Invalid Image");
        }
        String ext = imageType(image);
        if (ext == null) return Reply.text("Invalid Image");
        String file = "stud_" + s.id() + "_" + (++pictureCount) + "." + ext;
        Students.PICTURES.put(file, image);
        s.set("stud_online_image", file);
        return Reply.text("Success");
    }

    /** GET profilePics/<file>: an uploaded picture. */
    Reply picture(Request r) {
        String file = r.path.substring(r.path.lastIndexOf('/') + 1);
        byte[] image = Students.PICTURES.get(file);
        if (image == null) return Reply.notFound(r.path);
        return Reply.bytes(file.endsWith(".png") ? "image/png" : "image/jpeg", image);
    }

    private static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) return "jpg";
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "png";
        return null;
    }

    // ---- lists --------------------------------------------------------------------------------

    /** {"status":"Success","result":[rows]} from data/NAME.tsv, or "Empty" when nothing matches. */
    static Reply list(String table, Request r) {
        List<Map<String, String>> rows = Table.get(table).select(r);
        if (rows.isEmpty()) return Reply.text("Empty");
        return Reply.json(Json.obj("status", "Success", "result", rows));
    }

    // ---- preferences ----------------------------------------------------------------------------

    /** notificationOnOff.php (phone): exactly "SuccessON" or "SuccessOFF". */
    Reply notificationState(Request r) {
        Student s = registered(r.opt("phone"));
        if (s == null) return Reply.text("User Does Not Exist");
        return Reply.text("Success" + (s.get("notification").equals("OFF") ? "OFF" : "ON"));
    }

    /** notificationOnOffUpdate.php (phone): flips the student's setting; "Success". */
    Reply notificationToggle(Request r) {
        Student s = registered(r.opt("phone"));
        if (s == null) return Reply.text("User Does Not Exist");
        s.set("notification", s.get("notification").equals("OFF") ? "ON" : "OFF");
        return Reply.text("Success");
    }

    // ---- points -------------------------------------------------------------------------------

    /**
     * pointSystems.php (mobile): "Success:qus:point:correct:incorrect:attended:skip", the order in
     * which PointSystem and Profile store the fields (SessionManager.setPoint). 0s for a guest.
     */
    Reply quizPoints(Request r) {
        Student s = registered(r.opt("mobile"));
        StringBuilder sb = new StringBuilder("Success");
        for (String k : new String[]{"qus", "point", "correct", "incorrect", "attended", "skip"})
            sb.append(':').append(s == null ? 0 : s.num(k));
        return Reply.text(sb.toString());
    }

    /** showPoints.php (mobile): "Success:online points:referral points:skill-test points:news". */
    Reply totalPoints(Request r) {
        Student s = registered(r.opt("mobile"));
        int online = s == null ? 0 : s.num("stud_online_points");
        int referral = s == null ? 0 : s.num("point_get_point_referal");
        int skill = s == null ? 0 : s.num("point_get_point_skilltest");
        return Reply.text("Success:" + online + ":" + referral + ":" + skill + ":" + latestNews());
    }

    /** The last row of data/notifications.tsv (notification_content), without colons. */
    private static String latestNews() {
        List<Map<String, String>> rows = Table.get("notifications").rows;
        String text = rows.isEmpty() ? "" : rows.get(rows.size() - 1).getOrDefault("notification_content", "");
        text = text.replace(':', '-').replaceAll("\\s+", " ").trim();
        return text.isEmpty() ? "No New Notifications" : text;
    }
}
