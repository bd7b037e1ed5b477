// Stand-in for the academy's portal server (the PHP back end under /android/app/), written for the
// Android app's tests. Not the real portal: it keeps its state in memory and its lists in data/*.tsv.
package portal;

import java.util.List;

/** Starts the stand-in portal: core routes plus every area in {@link #AREAS}. */
public final class Main {
    /** The areas of the portal. To add one: write a class implementing Area and list it here. */
    static final List<Area> AREAS = List.of(new Accounts(), new Videos(), new Courses(), new Store(), new Campus(),
            new Exams(), new Placements(), new Materials());

    public static void main(String[] args) throws Exception {
        String ip = setting("PORTAL_IP", "127.0.0.1");
        int port = Integer.parseInt(setting("PORTAL_PORT", "443"));
        Server server = new Server();
        new Outbox().routes(server);
        new StaticFiles().routes(server);
        for (Area area : AREAS) area.routes(server);
        server.start(ip, port);
        System.out.println("portal: listening on " + ip + ":" + port);
    }

    /** A setting: system property first, then environment variable, then the default. */
    static String setting(String name, String fallback) {
        String v = System.getProperty(name);
        if (v == null || v.isBlank()) v = System.getenv(name);
        return v == null || v.isBlank() ? fallback : v.trim();
    }
}
