// Stand-in for the academy's portal server, written for the Android app's tests.
// Area "materials": the study materials. Categories in data/material_categories.tsv, a section's
// sets in data/material_sets.tsv, a category's courses in data/courses.tsv, the material files in
// data/study_materials.tsv (study_material_pdf_name is the file's full address), and the files
// themselves in data/files/, served under /android/app/study_materials/.
package portal;

import java.nio.file.Files;
import java.nio.file.Path;

final class Materials implements Area {
    static final String FILES = APP + "study_materials/";

    @Override
    public void routes(Server s) {
        s.on(APP + "selectCourseCategory.php", r -> Accounts.list("material_categories", r));
        s.on(APP + "viewSubCategory.php", r -> Accounts.list("material_sets", r));
        s.on(APP + "view_pdf.php", r -> Accounts.list("study_materials", r));
        s.onPrefix(FILES, Materials::file);
    }

    /*
     * selectCourseCategory.php (course): the categories of that kind, e.g. course=study_material.
     * viewSubCategory.php (course_category_id, sub_id): the sets of one section.
     * view_pdf.php (course_category_id, course_id, sub_id, set_id, task_id): the material files.
     * Each replies {"status":"Success","result":[rows]}, or "Empty" when nothing matches.
     */

    /** study_materials/NAME: the file data/files/NAME, typed by its extension; 404 if missing. */
    static Reply file(Request r) throws Exception {
        String name = r.path.substring(FILES.length());
        Path file = Table.dir().resolve("files").resolve(name);
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !Files.isRegularFile(file))
            return Reply.notFound(r.path);
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = switch (ext) {
            case "pdf" -> "application/pdf";
            case "mp3" -> "audio/mpeg";
            case "png" -> "image/png";
            default -> "application/octet-stream";
        };
        return Reply.bytes(type, Files.readAllBytes(file));
    }
}
