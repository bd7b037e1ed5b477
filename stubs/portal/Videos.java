// Stand-in for the academy's portal server, written for the Android app's tests.
// Area "videos": the course videos of data/videos.tsv (video_file is a YouTube video id).
package portal;

final class Videos implements Area {
    static final String APP = "/android/app/";

    @Override
    public void routes(Server s) {
        s.on(APP + "checkVideo.php", this::check);
    }

    /** checkVideo.php (course_category_id): "Success" when the course has a video, else "Failed". */
    Reply check(Request r) {
        String course = r.opt("course_category_id");
        boolean any = !course.isEmpty() && Table.get("videos").find("course_category_id", course) != null;
        return Reply.text(any ? "Success" : "Failed");
    }
}
