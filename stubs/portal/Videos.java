// Stand-in for the academy's portal server, written for the Android app's tests.
// Area "videos": the course videos of data/videos.tsv (video_file is a YouTube video id), the
// courses that show them (data/video_courses.tsv) and the DataFlow videos (data/dataflow_videos.tsv).
// Titles are kept URL-encoded in the tables, as the app decodes them.
package portal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Videos implements Area {

    @Override
    public void routes(Server s) {
        s.on(APP + "checkVideo.php", this::check);
        s.on(APP + "view_course_cate.php", this::courses);
        s.on(APP + "showVideo.php", r -> page("videos", r));
        s.on(APP + "video_show.php", r -> page("videos", r));
        s.on(APP + "videoFile.php", this::count);
        s.on(APP + "dataflowVideos.php", r -> page("dataflow_videos", r));
    }

    /** checkVideo.php (course_category_id): "Success" when the course has a video, else "Failed". */
    Reply check(Request r) {
        String course = r.opt("course_category_id");
        boolean any = !course.isEmpty() && Table.get("videos").find("course_category_id", course) != null;
        return Reply.text(any ? "Success" : "Failed");
    }

    /**
     * view_course_cate.php (course = "course"): the courses of video_courses.tsv that have a video,
     * as {"status":"Success","result":[{course_category_id, course_category_name,
     * course_category_image}]}; "Empty" when none has.
     */
    Reply courses(Request r) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> c : Table.get("video_courses").rows)
            if (Table.get("videos").find("course_category_id", c.get("course_category_id")) != null) rows.add(c);
        if (rows.isEmpty()) return Reply.text("Empty");
        return Reply.json(Json.obj("status", "Success", "result", rows));
    }

    /**
     * showVideo.php (VideosView: course_category_id, video_id, video_course_type, start, end;
     * ShowVideos: course_category_id, video_id), video_show.php (NewVideos, the same fields) and
     * dataflowVideos.php (DataflowVideo: video_id, start, end): the rows [start, end) of the list,
     * as {"status":"Success","result":[rows]}; "Failed" when that window is empty (past the end).
     */
    Reply page(String table, Request r) {
        List<Map<String, String>> rows = select(table, r);
        if (rows.isEmpty()) return Reply.text("Failed");
        return Reply.json(Json.obj("status", "Success", "result", rows));
    }

    /** videoFile.php (course_category_id, video_id): "Success:<count of the course's videos>". */
    Reply count(Request r) {
        Map<String, String> form = new HashMap<>();
        form.put("course_category_id", r.get("course_category_id"));
        return Reply.text("Success:" + select("videos", new Request(r.method, r.path, r.host, form)).size());
    }

    /**
     * The table's rows filtered and paged by the request's fields, where video_id (the video
     * playing, "0" for none) filters nothing and video_course_type "0" means every type.
     */
    static List<Map<String, String>> select(String table, Request r) {
        Map<String, String> form = new HashMap<>(r.form);
        form.remove("video_id");
        if (r.opt("video_course_type").equals("0")) form.remove("video_course_type");
        return Table.get(table).select(new Request(r.method, r.path, r.host, form));
    }
}
