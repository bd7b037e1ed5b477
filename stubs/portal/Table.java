// Stand-in for the academy's portal server, written for the Android app's tests.
// Core: the lists behind the portal, one TSV file per list in data/ (first line = column names,
// which are the JSON keys the app reads). Cells may use \t, \n and \\ escapes.
package portal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Table {
    private static final Map<String, Table> CACHE = new HashMap<>();

    final String name;
    final List<String> columns = new ArrayList<>();
    final List<Map<String, String>> rows = new ArrayList<>();

    private Table(String name) { this.name = name; }

    /** The data folder: setting PORTAL_DATA, default stubs/portal/data (from the repo root). */
    static Path dir() { return Path.of(Main.setting("PORTAL_DATA", "stubs/portal/data")); }

    /** The table data/NAME.tsv, loaded once; a missing file is an empty table. */
    static synchronized Table get(String name) {
        return CACHE.computeIfAbsent(name, n -> {
            Table t = new Table(n);
            Path file = dir().resolve(n + ".tsv");
            if (!Files.exists(file)) return t;
            try {
                List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
                boolean header = true;
                for (String line : lines) {
                    if (line.isBlank() || line.startsWith("#")) continue;
                    String[] cells = line.split("\t", -1);
                    if (header) {
                        for (String c : cells) t.columns.add(c.trim());
                        header = false;
                        continue;
                    }
                    Map<String, String> row = new LinkedHashMap<>();
                    for (int i = 0; i < t.columns.size(); i++)
                        row.put(t.columns.get(i), i < cells.length ? unescape(cells[i]) : "");
                    t.rows.add(row);
                }
            } catch (IOException e) {
                throw new RuntimeException("cannot read " + file, e);
            }
            return t;
        });
    }

    /** The first row whose column equals the value, or null. */
    Map<String, String> find(String column, String value) {
        for (Map<String, String> r : rows) if (value != null && value.equals(r.get(column))) return r;
        return null;
    }

    /** The value of one column in the row found by another, or null (as a SQL join would give). */
    String lookup(String keyColumn, String key, String column) {
        Map<String, String> r = find(keyColumn, key);
        return r == null ? null : r.get(column);
    }

    /**
     * The rows the request asks for: kept when every request field named like a column (and not
     * empty) equals that column, then the window [start, end) if the request has start/end.
     */
    List<Map<String, String>> select(Request req) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            boolean keep = true;
            for (String c : columns) {
                String want = req.opt(c);
                if (!want.isEmpty() && !want.equals(r.get(c))) { keep = false; break; }
            }
            if (keep) out.add(r);
        }
        return page(out, req);
    }

    /** Rows [start, end) when the request carries numeric start/end fields; all rows otherwise. */
    static <T> List<T> page(List<T> rows, Request req) {
        try {
            if (req.opt("start").isEmpty()) return rows;
            int start = Math.max(0, Integer.parseInt(req.opt("start")));
            int end = req.opt("end").isEmpty() ? rows.size() : Integer.parseInt(req.opt("end"));
            end = Math.min(end, rows.size());
            return start >= end ? new ArrayList<>() : new ArrayList<>(rows.subList(start, end));
        } catch (NumberFormatException e) {
            return rows;
        }
    }

    private static String unescape(String s) {
        if (s.indexOf('\\') < 0) return s;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                sb.append(n == 't' ? '\t' : n == 'n' ? '\n' : n);
            } else sb.append(c);
        }
        return sb.toString();
    }
}
