// Stand-in for the academy's portal server, written for the Android app's tests.
// Area "placements": the job openings of data/placements.tsv (oldest first: the app shows them
// reversed) and, in memory, each user's starred (saved) openings and applications.
package portal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Placements implements Area {

    /** Starred and applied placement ids by phone, in the order they were added. */
    private final Map<String, Set<String>> saved = new HashMap<>(), applied = new HashMap<>();

    @Override
    public void routes(Server s) {
        s.on(APP + "placementDetails.php", r -> list(r, null));
        s.on(APP + "getSavedPlacements.php", r -> list(r, saved));
        s.on(APP + "getAppliedPlacement.php", r -> list(r, applied));
        s.on(APP + "addStar.php", this::star);
        s.on(APP + "addApplication.php", this::apply);
    }

    private static Set<String> of(Map<String, Set<String>> m, String phone) {
        return m.computeIfAbsent(phone, k -> new LinkedHashSet<>());
    }

    /**
     * placementDetails.php (phone): every opening; getSavedPlacements.php / getAppliedPlacement.php
     * (phone): the phone's starred / applied ones. {"status":"Success","result":[rows]}, each row
     * the columns of data/placements.tsv plus placement_saved ("saved" or "not_saved"), or "Empty".
     */
    Reply list(Request r, Map<String, Set<String>> only) {
        String phone = r.opt("phone");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> p : Table.get("placements").rows) {
            String id = p.get("placement_id");
            if (only != null && !of(only, phone).contains(id)) continue;
            Map<String, String> row = new LinkedHashMap<>(p);
            row.put("placement_saved", of(saved, phone).contains(id) ? "saved" : "not_saved");
            rows.add(row);
        }
        if (rows.isEmpty()) return Reply.text("Empty");
        return Reply.json(Json.obj("status", "Success", "result", rows));
    }

    /** A message when the request cannot name a user and an opening, else null. */
    private static String problem(Request r) {
        String phone = r.opt("phone");
        if (phone.isEmpty() || phone.equals("0")) return "Please Register With Us !";
        if (Table.get("placements").find("placement_id", r.opt("placement_id")) == null) return "No Such Placement";
        return null;
    }

    /** addStar.php (phone, placement_id): toggles the star; "successsaved" or "successnot_saved". */
    Reply star(Request r) {
        String problem = problem(r);
        if (problem != null) return Reply.text(problem);
        Set<String> mine = of(saved, r.opt("phone"));
        String id = r.opt("placement_id");
        if (mine.remove(id)) return Reply.text("successnot_saved");
        mine.add(id);
        return Reply.text("successsaved");
    }

    /** addApplication.php (phone, placement_id): "success", or a message if already applied. */
    Reply apply(Request r) {
        String problem = problem(r);
        if (problem != null) return Reply.text(problem);
        if (!of(applied, r.opt("phone")).add(r.opt("placement_id"))) return Reply.text("You Have Already Applied for this Job");
        return Reply.text("success");
    }
}
