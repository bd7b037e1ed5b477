// Stand-in for the academy's portal server, written for the Android app's tests.
// Area "campus": the home screen's slider, the notifications, news and events, the gallery, the
// branches and the enquiry form. Lists come from data/sliders.tsv, data/notifications.tsv (shared
// with showPoints.php), data/news_events.tsv, data/gallery.tsv, data/branches.tsv and
// data/courses.tsv; enquiries are kept in memory. The pictures that the slider, news and gallery
// rows name, under /android/app/images/, all answer with one placeholder, data/files/picture.jpg.
package portal;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Campus implements Area {
    /** The app's own email check (Enquiry). */
    static final String EMAIL = Accounts.EMAIL;

    /** The enquiries sent, in order. */
    final List<Map<String, String>> enquiries = new ArrayList<>();

    @Override
    public void routes(Server s) {
        s.on(APP + "dashboard_slider.php", r -> Accounts.list("sliders", r));
        s.on(APP + "notifications.php", this::notifications);
        s.on(APP + "newsEvents.php", r -> found("news_events", r));
        s.on(APP + "galleryWinners.php", r -> Accounts.list("gallery", r));
        s.on(APP + "branch_list.php", r -> Accounts.list("branches", r));
        s.on(APP + "viewBranch.php", r -> Accounts.list("branches", r));
        s.on(APP + "viewCourse.php", r -> Accounts.list("courses", r));
        s.on(APP + "addEnquiry.php", this::addEnquiry);
        s.onPrefix(APP + "images/", Campus::picture);
    }

    /** images/NAME: the placeholder picture if a row of the slider, news or gallery names it; else 404. */
    static Reply picture(Request r) throws Exception {
        String name = r.path.substring((APP + "images/").length());
        for (String table : new String[]{"sliders", "news_events", "gallery"})
            for (Map<String, String> row : Table.get(table).rows)
                for (String cell : row.values())
                    if (!name.isEmpty() && URLDecoder.decode(cell, StandardCharsets.UTF_8).endsWith("/images/" + name))
                        return Reply.bytes("image/jpeg", Files.readAllBytes(Table.dir().resolve("files/picture.jpg")));
        return Reply.notFound(r.path);
    }

    /**
     * notifications.php (mobile): the rows of data/notifications.tsv sent to everyone (mobile
     * empty) or to this mobile, oldest first, as {"status":"Success","result":[...]}, or exactly
     * "No Data Found".
     */
    Reply notifications(Request r) {
        String mobile = r.opt("mobile");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : Table.get("notifications").rows) {
            String to = row.getOrDefault("mobile", "");
            if (to.isEmpty() || to.equals(mobile)) rows.add(row);
        }
        if (mobile.isEmpty() || rows.isEmpty()) return Reply.text("No Data Found");
        return Reply.json(Json.obj("status", "Success", "result", rows));
    }

    /** {"status":"Success","result":[rows]} from data/NAME.tsv (oldest first), or "No Data Found". */
    static Reply found(String table, Request r) {
        List<Map<String, String>> rows = Table.get(table).select(r);
        if (rows.isEmpty()) return Reply.text("No Data Found");
        return Reply.json(Json.obj("status", "Success", "result", rows));
    }

    /**
     * addEnquiry.php (name, email, mobile, branch_id, course_category_id, course_id, write): keeps
     * the enquiry and replies "success", or a message when a field is missing, the branch is
     * unknown or the course is not one of the category's.
     */
    Reply addEnquiry(Request r) {
        String name = r.opt("name"), email = r.opt("email"), mobile = r.opt("mobile");
        if (name.isEmpty()) return Reply.text("Please Enter Name");
        if (!email.matches(EMAIL)) return Reply.text("Please Enter a Valid Email Id");
        if (!mobile.matches("\\+?[0-9]{10,15}")) return Reply.text("Please Enter a Valid Mobile Number");
        if (Table.get("branches").find("branch_id", r.opt("branch_id")) == null) return Reply.text("Please Select Branch");
        Map<String, String> course = Table.get("courses").find("course_id", r.opt("course_id"));
        if (course == null || !course.get("course_category_id").equals(r.opt("course_category_id")))
            return Reply.text("Please Select Course");
        Map<String, String> e = new LinkedHashMap<>();
        for (String k : new String[]{"name", "email", "mobile", "branch_id", "course_category_id", "course_id", "write"})
            e.put(k, r.opt(k));
        enquiries.add(e);
        return Reply.text("success");
    }
}
