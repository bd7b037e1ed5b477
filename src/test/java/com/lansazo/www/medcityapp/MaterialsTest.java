/*
 * Exercises the study-materials screens end to end. materials() walks from the splash through
 * Dashboard to the materials list. pick, set and courseFiles each go one level deeper and return
 * either the intent a tap fired or the opened activity. row waits until a RecyclerView's adapter
 * has items, then lays the list out at a fixed size so rows exist as child views, and returns the
 * clickable part of the named row. The @Before method stores a signed-in session and registers the
 * MP3 with ShadowMediaPlayer. Its create listener records every MediaPlayer the app makes, so
 * tests can inspect player states.
 */
package com.lansazo.www.medcityapp;

import static com.lansazo.www.medcityapp.TestSupport.open;
import static com.lansazo.www.medcityapp.TestSupport.started;
import static com.lansazo.www.medcityapp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansazo.www.medcityapp.activities.GermanMaterial;
import com.lansazo.www.medcityapp.activities.PdfReader;
import com.lansazo.www.medcityapp.activities.SplashScreen;
import com.lansazo.www.medcityapp.activities.StudyMaterialsCourse;
import com.lansazo.www.medcityapp.activities.StudyMaterialsCourseCate;
import com.lansazo.www.medcityapp.activities.StudyMaterialsCourseSubCate;
import com.lansazo.www.medcityapp.activities.StudyMaterialsSubSub;
import com.lansazo.www.medcityapp.activities.ViewMp3;
import com.lansazo.www.medcityapp.activities.ViewPdf;
import com.lansazo.www.medcityapp.helpers.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Study materials: categories, sets, courses, the document and MP3 viewers. */
@RunWith(RobolectricTestRunner.class)
public class MaterialsTest {
    /**
     * The PDF and MP3 extras and loaded URLs are compared as whole strings, so the app must pass
     * exactly these addresses.
     */
    static final String FILES = "https://learning-site.example/android/app/study_materials/";
    static final String PDF = FILES + "notes.pdf";
    static final String MP3 = FILES + "lecture.mp3";

    /**
     * player is reassigned on every creation, so it always names the newest player; players keeps
     * all of them in creation order, letting a test look back at an earlier one by index.
     */
    private MediaPlayer player;
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void signedIn() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.createLoginSession("Anu Thomas", "9000000001", "anu.thomas@example.com", "3", "MCA1001", "Kottayam, Kerala");
        // The "Dashboard" notification is what makes the splash in materials() open Dashboard
        // rather than the intro.
        session.setNotification("Dashboard");
        // The host's part: what the audio file is to Robolectric's MediaPlayer (4:05 long).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MP3), new ShadowMediaPlayer.MediaInfo(245000, 0));
        // The second MediaInfo argument is the preparation delay, here 0 ms. The info must be
        // registered before any player gets the MP3 as its data source, because ShadowMediaPlayer
        // rejects a data source it has no info or exception for.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(player = mp));
    }

    @Test
    public void categoriesOpenPickersCoursesAndHandbook() {
        Activity materials = materials();
        assertSection(pick(materials, "IELTS", R.id.lay_listening), "1", "4");
        assertSection(pick(materials, "OET", R.id.lay_reading), "2", "7");
        assertSection(pick(materials, "PTE", R.id.lay_speaking), "8", "11");

        // NCLEX-RN shows no picker: one tap starts the course list with category id "3".
        row(materials, "NCLEX-RN").performClick();
        Intent courses = started(materials);
        assertEquals(StudyMaterialsCourse.class.getName(), courses.getComponent().getClassName());
        assertEquals("3", courses.getStringExtra("course_category_id"));

        materials.findViewById(R.id.lay_handbook).performClick();
        // The handbook tile starts PdfReader, not ViewPdf.
        assertEquals(PdfReader.class.getName(), started(materials).getComponent().getClassName());
    }

    @Test
    public void setOpensDocumentOrPlaysMp3() throws Exception {
        Activity doc = open(set(R.id.lay_speaking, "Speaking Set 1"));
        WebView web = doc.findViewById(R.id.webview);
        // The test polls rather than asserting right after open, because the web view's URL is set
        // some time after the screen is created.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://docs.google.com/gview?embedded=true&url=" + PDF, shadowOf(web).getLastLoadedUrl());
        // The bytes served at the document's address must begin with the PDF signature.
        assertTrue(fetch(PDF).startsWith("%PDF"));

        Intent listening = set(R.id.lay_listening, "Listening Set 1");
        // made is counted before the screen is built, so players.get(made) is the first player
        // this screen creates.
        int made = players.size();
        // The controller is kept so that pause, stop, restart and destroy can be driven on the
        // same activity later.
        ActivityController<StudyMaterialsSubSub> screen = Robolectric.buildActivity(StudyMaterialsSubSub.class, listening).setup();
        Activity mp3 = screen.get();
        waitUntil(() -> Shadow.<ShadowMediaPlayer>extract(player).isPrepared());
        // a call in a wrong state fails as on a device, and is not let through
        Shadow.<ShadowMediaPlayer>extract(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // the player that onCreate made is let go once the stream's own replaces it
        assertEquals(ShadowMediaPlayer.State.END, Shadow.<ShadowMediaPlayer>extract(players.get(made)).getState());
        View play = mp3.findViewById(R.id.lay_play);
        play.performClick();
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second of looper time must show a running time between 0:01 and 0:09. The total 4:05
        // comes from the registered 245000 ms: 245 s is 4 minutes and 5 seconds.
        waitUntil(() -> text(mp3, R.id.txt_run).matches("0:0[1-9]") && text(mp3, R.id.txt_total).equals("4:05"));
        play.performClick();   // paused: the progress thread ends
        // The field is looked up by the name as spelled in the activity, so renaming it there
        // breaks this lookup. join waits up to 3 s for the thread to notice the pause.
        Thread progress = ReflectionHelpers.getField(mp3, "updateAudioPalyerProgressThread");
        progress.join(3000);
        assertFalse(progress.isAlive());
        play.performClick();
        screen.pause().stop().restart().resume();   // the student leaves and comes back
        // Whatever the lifecycle round trip did to playback, one click afterwards must leave the
        // current player playing.
        play.performClick();
        assertTrue(player.isPlaying());
        screen.pause().stop().destroy();
        // Destroying the screen must release the current player, leaving it in END.
        assertEquals(ShadowMediaPlayer.State.END, Shadow.<ShadowMediaPlayer>extract(player).getState());

        // a set with no files, and no network: the message is not left under the progress dialog
        Activity none = open(new Intent(listening).putExtra("set_id", "999"));
        waitUntil(() -> text(none, R.id.txt_internet).equals("No Data Found. Please Try Again Later."));
        // The activity's progress dialog, held in its field named dialogs, must be dismissed once
        // the empty result is shown.
        assertFalse(ReflectionHelpers.<Dialog>getField(none, "dialogs").isShowing());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectivityManager report no connection for the rest of
        // this test; shadow state is reset between tests.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity offline = open(listening);
        // Offline, the set screen must show lay_internet without a request, and again without a
        // lingering progress dialog.
        assertEquals(View.VISIBLE, offline.findViewById(R.id.lay_internet).getVisibility());
        assertFalse(ReflectionHelpers.<Dialog>getField(offline, "dialogs").isShowing());
    }

    @Test
    public void courseFilesOpenTheirViewersAndGermanLevelsTheirPages() throws Exception {
        Activity files = courseFiles();
        row(files, "NCLEX review notes").performClick();
        Intent pdf = started(files);
        assertEquals(ViewPdf.class.getName(), pdf.getComponent().getClassName());
        // The row's file address travels in study_material_pdf_name, and ViewPdf shows the row's
        // name in ab_tv1.
        assertEquals(PDF, pdf.getStringExtra("study_material_pdf_name"));
        Activity viewer = open(pdf);
        assertEquals("NCLEX review notes", text(viewer, R.id.ab_tv1));
        assertTrue(shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("&url=" + PDF));

        row(files, "NCLEX audio lecture").performClick();
        Intent audio = started(files);
        assertEquals(ViewMp3.class.getName(), audio.getComponent().getClassName());
        // An audio row passes its course_id "31" and its file address under the same extra name
        // that the PDF row uses.
        assertEquals("31", audio.getStringExtra("course_id"));
        assertEquals(MP3, audio.getStringExtra("study_material_pdf_name"));
        // fetch returns one char per byte, so this checks only that more than 1000 bytes are
        // served at that address.
        assertTrue(fetch(MP3).length() > 1000);

        Activity materials = materials();
        row(materials, "German Language").performClick();
        Activity courses = open(started(materials));
        row(courses, "German B1").performClick();
        Intent level = started(courses);
        assertEquals(GermanMaterial.class.getName(), level.getComponent().getClassName());
        // German B1 passes only the relative path "b1/", which GermanMaterial must append to its
        // base address to get the loaded page.
        assertEquals("b1/", level.getStringExtra("str_link"));
        WebView page = open(level).findViewById(R.id.webView);
        assertEquals("https://portal.example/android/app/html_files/german/b1/", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void mp3PlaysPausesRestartsAndSkipsWithTheWaveform() throws Exception {
        Activity files = courseFiles();
        row(files, "NCLEX audio lecture").performClick();
        ViewMp3 mp3 = (ViewMp3) open(started(files));
        // Opening the MP3 screen must request RECORD_AUDIO, which Android's Visualizer needs.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(mp3).getLastRequestedPermission().requestedPermissions[0]);
        // The user allows recording audio when asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Granting on the shadow application does not notify the activity, so the result callback
        // is invoked by hand with the recorded request code.
        mp3.onRequestPermissionsResult(shadowOf(mp3).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});

        View ripple = mp3.findViewById(R.id.line_renderer_demo);
        // field() reads the private visualizer of the waveform view by reflection.
        Visualizer visualizer = field(ripple, "visualizer");
        visualizer.setCaptureSize(64);   // the host's part: a device captures 1024 bytes
        // Tapping sound_player_view must start playback, hide itself and enable the visualizer.
        mp3.findViewById(R.id.sound_player_view).performClick();
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, mp3.findViewById(R.id.sound_player_view).getVisibility());
        assertTrue(visualizer.getEnabled());

        // A silent capture (unsigned 128 = centre) draws a flat magenta line across the middle.
        ShadowVisualizer shadow = Shadow.extract(visualizer);
        shadow.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                // (byte) 128 is stored as -128 in Java; read unsigned it is 128, the midpoint of 0
                // to 255, so each sample must map to the vertical centre.
                Arrays.fill(waveform, (byte) 128);
                return Visualizer.SUCCESS;
            }
        });
        shadow.triggerDataCapture();
        // A 630 × 200 layout makes the expected coordinates known: x spans 0 to 630 and the centre
        // line is at y 100.
        ripple.layout(0, 0, 630, 200);
        float[][] lines = new float[1][];
        Paint[] paint = new Paint[1];
        // Only drawLines is overridden, capturing the floats it is given and the paint; the last
        // drawLines call wins.
        ripple.draw(new Canvas() {
            @Override
            public void drawLines(float[] pts, int offset, int count, Paint p) {
                lines[0] = Arrays.copyOfRange(pts, offset, offset + count);
                paint[0] = p;
            }
        });
        assertEquals(Color.MAGENTA, paint[0].getColor());
        // drawLines takes four floats per segment (x0, y0, x1, y1), so 63 segments give 252
        // floats. Index 250 is x1 of the last segment, which must reach the right edge at 630.
        assertEquals(63 * 4, lines[0].length);   // 64 samples, 63 segments
        assertEquals(630f, lines[0][63 * 4 - 2], 0.01f);
        for (int j = 0; j < 63; j++) {
            // j * 4 + 1 is y0 of segment j; every one must sit on the centre line at 100.
            assertEquals(100f, lines[0][j * 4 + 1], 0.01f);
        }

        // Waiting for the total shows the player has reported its duration before the play toggle
        // is exercised.
        waitUntil(() -> text(mp3, R.id.txt_total).equals("4:05"));
        mp3.findViewById(R.id.lay_play).performClick();
        assertFalse(player.isPlaying());
        mp3.findViewById(R.id.lay_play).performClick();
        assertTrue(player.isPlaying());

        mp3.findViewById(R.id.lay_backward).performClick();
        // Backward must start ViewMp3 afresh with the same file rather than seek within the
        // current one.
        Intent again = started(mp3);
        assertEquals(ViewMp3.class.getName(), again.getComponent().getClassName());
        assertEquals(MP3, again.getStringExtra("study_material_pdf_name"));

        mp3.findViewById(R.id.lay_forward).performClick();
        // Forward must jump to the end, so the running time equals the 4:05 total.
        assertEquals("4:05", text(mp3, R.id.txt_run));
    }

    @Test
    public void nursingHandbookOpensItsPage() throws Exception {
        Activity materials = materials();
        materials.findViewById(R.id.lay_handbook).performClick();
        WebView book = open(started(materials)).findViewById(R.id.webView);
        // The expected address is read from resources, so the test follows whatever
        // nursing_handbook_url holds. The page served there must contain "nursing_handbook".
        String url = RuntimeEnvironment.getApplication().getString(R.string.nursing_handbook_url);
        assertEquals(url, shadowOf(book).getLastLoadedUrl());
        assertTrue(fetch(url).contains("nursing_handbook"));
    }

    @Test
    public void aSectionWithoutSetsSaysSoAndOfflineTheLastFileListShows() {
        Activity empty = open(pick(materials(), "OET", R.id.lay_speaking));
        waitUntil(() -> text(empty, R.id.txt_internet).equals("No Data Found. Please Try Again Later."));

        // The file screen's own intent is kept so that the same course can be reopened once
        // offline.
        Intent again = courseFiles().getIntent();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity offline = open(again);
        // Only row's wait and lookup are used: row fails unless the offline screen shows "NCLEX
        // audio lecture", kept from the earlier online visit.
        row(offline, "NCLEX audio lecture");
        Activity other = open(new Intent(again).putExtra("course_id", "32"));   // never fetched
        // Course 32 was never loaded online, so offline nothing is kept for it and the list never
        // gets an adapter.
        assertNull(((RecyclerView) other.findViewById(R.id.recyclerView)).getAdapter());
    }

    // ---- steps through the app's screens ----

    /** The app's start (Splash, then Dashboard for a signed-in user), then the materials tile. */
    private static Activity materials() {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Four seconds of looper time lets the splash start Dashboard for the stored session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Activity dashboard = open(started(splash));
        dashboard.findViewById(R.id.lay_material).performClick();
        return open(started(dashboard));
    }

    /** Taps a category and one section of its picker; the screen that the picker starts. */
    private static Intent pick(Activity materials, String category, int section) {
        row(materials, category).performClick();
        // getLatestDialog returns the most recent dialog shown, which here must be the picker the
        // row tap opened.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // The picker must hide lay_listening1 and lay_listening2 for each category these tests
        // pick.
        assertEquals(View.GONE, picker.findViewById(R.id.lay_listening1).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.lay_listening2).getVisibility());
        picker.findViewById(section).performClick();
        return started(materials);
    }

    private static void assertSection(Intent sets, String category, String sub) {
        assertEquals(StudyMaterialsCourseSubCate.class.getName(), sets.getComponent().getClassName());
        assertEquals(category, sets.getStringExtra("course_category_id"));
        // Sections reached through the picker carry course_id "0"; only sub_id tells them apart.
        assertEquals("0", sets.getStringExtra("course_id"));
        assertEquals(sub, sets.getStringExtra("sub_id"));
    }

    /** IELTS, one section, then one of its sets: the set screen that it starts. */
    private static Intent set(int section, String name) {
        Activity sets = open(pick(materials(), "IELTS", section));
        row(sets, name).performClick();
        Intent set = started(sets);
        assertEquals(StudyMaterialsSubSub.class.getName(), set.getComponent().getClassName());
        return set;
    }

    /** NCLEX-RN, then its course: the course's files, which open nothing until one is tapped. */
    private static Activity courseFiles() {
        Activity materials = materials();
        row(materials, "NCLEX-RN").performClick();
        Activity courses = open(started(materials));
        row(courses, "NCLEX-RN Review").performClick();
        Intent files = started(courses);
        assertEquals(StudyMaterialsCourseCate.class.getName(), files.getComponent().getClassName());
        Activity cate = open(files);
        // row is called only to wait until the files have loaded before checking that nothing was
        // started.
        row(cate, "NCLEX review notes");
        // Loading the file list must not open a viewer by itself.
        assertNull(shadowOf(cate).peekNextStartedActivity());
        return cate;
    }

    /** The list row showing name, once the list has come (laid out as a screen would). */
    private static View row(Activity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The adapter is attached some time after the screen opens, so the test polls until it
        // exists and has items.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // RecyclerView creates child views only for rows inside its laid-out height. A 4000-pixel
        // list must be tall enough for every row searched here; a row beyond that has no child and
        // is not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (name.equals(((TextView) item.findViewById(R.id.txt_name)).getText().toString())) {
                // The tap goes to lay_course, the row's clickable layout, not to the item view
                // itself.
                return item.findViewById(R.id.lay_course);
            }
        }
        // The error names the screen so a failing lookup shows where it looked.
        throw new AssertionError("no row " + name + " on " + screen.getClass().getSimpleName());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** What the stand-in serves at that address (as text, enough to tell the file's kind). */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // ISO-8859-1 maps each byte to exactly one char, so the "%PDF" prefix compares as text
            // and length() equals the byte count.
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses;
        // setAccessible allows reading a private field.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
