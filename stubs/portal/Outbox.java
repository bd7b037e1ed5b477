// Stand-in for the academy's portal server, written for the Android app's tests.
// Core: the outbox. Codes the real portal would send by SMS or mail are kept here instead, and
// tests read them with GET /outbox?to=<mobile or email> (newest code as plain text, "" if none).
package portal;

import java.util.HashMap;
import java.util.Map;

final class Outbox implements Area {
    private static final Map<String, String> NEWEST = new HashMap<>();

    /** "Sends" a code to a mobile number or an email address. */
    static void send(String to, String code) {
        synchronized (NEWEST) { NEWEST.put(key(to), code); }
        System.err.println("portal: outbox -> " + to + ": " + code);
    }

    /** The newest code sent to the recipient, or "". */
    static String newest(String to) {
        synchronized (NEWEST) { return NEWEST.getOrDefault(key(to), ""); }
    }

    private static String key(String to) { return to == null ? "" : to.trim().toLowerCase(); }

    @Override
    public void routes(Server s) {
        s.on("/outbox", r -> Reply.text(newest(r.get("to"))));
    }
}
