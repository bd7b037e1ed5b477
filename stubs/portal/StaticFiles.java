// Stand-in for the academy's portal server, written for the Android app's tests.
// Core: pages the app opens in a WebView. Any path under /android/app/html_files/ gets a small
// generated page naming the requested page; paths listed in data/static_files.tsv
// (path, content_type, body) are served with that body.
package portal;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class StaticFiles implements Area {
    static final String HTML_FILES = "/android/app/html_files/";

    @Override
    public void routes(Server s) {
        s.onPrefix(HTML_FILES, StaticFiles::page);
        for (Map<String, String> row : Table.get("static_files").rows) {
            String type = row.getOrDefault("content_type", "");
            byte[] body = row.getOrDefault("body", "").getBytes(StandardCharsets.UTF_8);
            Reply reply = Reply.bytes(type.isEmpty() ? "text/plain; charset=UTF-8" : type, body);
            s.on(row.get("path"), r -> reply);
        }
    }

    /** A generated page: its title and heading are the page's name, e.g. "prometric/exam". */
    static Reply page(Request r) {
        String name = r.path.substring(HTML_FILES.length()).replaceAll("/?(index\\.html?)?$", "");
        if (name.isEmpty()) name = "html_files";
        String esc = name.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return Reply.html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc + "</title></head>"
                + "<body><h1>" + esc + "</h1><p>Page " + esc + " of the academy portal (stand-in).</p>"
                + "<p>Path: " + r.path.replace("<", "&lt;") + "</p></body></html>");
    }
}
