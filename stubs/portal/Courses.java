// Stand-in for the academy's portal server, written for the Android app's tests.
// Area "courses": the lists behind the course screens (their pages are html_files, served by
// StaticFiles; their video check is Videos' checkVideo.php). Lists come from data/nclex_sets.tsv.
package portal;

final class Courses implements Area {

    @Override
    public void routes(Server s) {
        s.on(APP + "subCategoryListNclex.php", r -> Accounts.list("nclex_sets", r));
    }

    // subCategoryListNclex.php (course_id): the NCLEX question sets of the course,
    // {"status":"Success","result":[{"course_id","name","url"}]} (name and url URL-encoded, as
    // NCLEXExamContent decodes them), or "Empty" when the course has none.
}
