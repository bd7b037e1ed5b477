// Stand-in for the academy's portal server, written for the Android app's tests.
// Area "store": the app store's listing page that Settings and Dashboard read for the update check
// (Jsoup: the element after the div whose own text is "Current Version"). Listings come from
// data/store_apps.tsv (id = package name, title, current_version).
package portal;

import java.util.List;
import java.util.Map;

final class Store implements Area {
    @Override
    public void routes(Server s) {
        s.on("/store/apps/details", this::details);
    }

    /** GET store/apps/details?id=<package>[&hl=..]: the listing page, or 404 for an unknown package. */
    Reply details(Request r) {
        List<Map<String, String>> rows = r.opt("id").isEmpty() ? List.of() : Table.get("store_apps").select(r);
        if (rows.isEmpty()) return Reply.notFound(r.path);
        Map<String, String> app = rows.get(0);
        String title = esc(app.get("title"));
        return Reply.html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h1>" + title + "</h1><div class=\"additional-info\">"
                + "<div class=\"info\"><div class=\"label\">Updated</div><span class=\"value\">" + esc(app.get("updated")) + "</span></div>"
                + "<div class=\"info\"><div class=\"label\">Current Version</div><span class=\"value\">"
                + esc(app.get("current_version")) + "</span></div>"
                + "</div></body></html>");
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
