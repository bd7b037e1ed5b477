/*
 * Walks a new student through the app on a 360 by 740 dp phone, using only touches dispatched to a
 * window's root. The walk covers the intro pages, sign-in with a mobile number, the OTP keypad fed
 * with the code read from the outbox, the registration form with its two pickers, the points
 * screen, the toolbar and drawer, and each dashboard tile. checked() runs on the screens and
 * dialogs reached: it waits for progress dialogs to close, gathers each visible view that has a
 * click listener, and touch() asserts that each one has a size, lies wholly on screen (after a
 * scroll into view where one applies) and becomes pressed when touched at its centre. Taps end
 * with ACTION_UP so that they click; checks end with ACTION_CANCEL so that they press without
 * clicking.
 */
package com.lansazo.www.medcityapp;

import static com.lansazo.www.medcityapp.TestSupport.open;
import static com.lansazo.www.medcityapp.TestSupport.outbox;
import static com.lansazo.www.medcityapp.TestSupport.started;
import static com.lansazo.www.medcityapp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lansazo.www.medcityapp.activities.Dashboard;
import com.lansazo.www.medcityapp.activities.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The way in from the start on a phone of 360 by 740 dp, by touch alone: the intro, sign-in, the
 * OTP keypad, registration, then each screen and dialog that the dashboard opens. On every screen
 * each control must have a size, lie on the screen (scrolled to, where it is in a scroll) and take
 * a touch at its middle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalkTest {
    /**
     * The keys are indexed by digit value, so KEYS[c - '0'] turns an OTP character into its keypad
     * button; the code must therefore consist of digits 0 to 9 only.
     */
    private static final int[] KEYS = {R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4,
            R.id.key5, R.id.key6, R.id.key7, R.id.key8, R.id.key9};
    /**
     * Each tile either starts a screen or shows a dialog, and the loop below checks whichever of
     * the two happened.
     */
    private static final int[] TILES = {R.id.lay_placement, R.id.lay_practice, R.id.lay_videos,
            R.id.lay_news, R.id.lay_course, R.id.lay_enquiry, R.id.lay_material, R.id.lay_dataflow,
            R.id.lay_notification, R.id.lay_skill, R.id.lay_tbl_point, R.id.lay_result,
            R.id.lay_study_abroad, R.id.lay_center, R.id.lay_profile, R.id.lay_settings,
            R.id.lay_point_show, R.id.lay_sign};

    @Test
    public void everyControlFromTheStartTakesATouch() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity intro = open(started(splash));
        // The controls of the current intro page are checked again before each of the three fab
        // taps.
        for (int page = 0; page < 3; page++) tap(checked(intro).findViewById(R.id.fab));
        tap(checked(intro).findViewById(R.id.lay_finish));

        Activity login = open(started(intro));
        ((TextView) checked(login).findViewById(R.id.edt_mobile)).setText("9111100007");
        tap(login.findViewById(R.id.lay_submit));
        // Submitting may first ask for storage, and that request must be granted before the next
        // screen can start.
        TestSupport.grantAsked(login);
        Activity otp = checked(open(next(login)));
        for (char digit : outbox("9111100007").toCharArray()) tap(otp.findViewById(KEYS[digit - '0']));
        tap(otp.findViewById(R.id.vnverify));

        Activity form = open(next(otp));
        // Name and address get the same text; only the email field differs.
        for (int field : new int[]{R.id.edt_name, R.id.edt_email, R.id.edt_address})
            ((TextView) form.findViewById(field)).setText(field == R.id.edt_email ? "ravi.nair@example.com" : "Ravi Nair");
        tap(checked(form).findViewById(R.id.checkaccept));
        pick(form, R.id.edt_quali, R.id.recyclerView, "Registered Nurse");
        pick(form, R.id.edt_interested, R.id.recyclerView1, "OET");
        tap(form.findViewById(R.id.lay_submit));
        Activity points = open(next(form));
        tap(checked(points).findViewById(R.id.lay_back));

        Intent toDashboard = started(points);
        assertEquals(Dashboard.class.getName(), toDashboard.getComponent().getClassName());
        Activity home = open(toDashboard);
        Toolbar bar = checked(home).findViewById(R.id.toolbar);
        // Every ImageButton in the toolbar is tapped. One of them must open the drawer, because
        // nav_home inside the drawer is tapped next.
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof ImageButton) tap(bar.getChildAt(i));
        tap(checked(home.findViewById(R.id.nav_view)).findViewById(R.id.nav_home));
        Activity dashboard = checked(open(started(home)));
        for (int tile : TILES) {
            tap(dashboard.findViewById(tile));
            // getNextStartedActivity also consumes the intent, so each tile's screen is seen only
            // once. When a tile started nothing, it must have shown a dialog, and the latest
            // dialog is checked.
            Intent next = shadowOf(dashboard).getNextStartedActivity();
            if (next != null) checked(open(next));
            else {
                Dialog shown = ShadowDialog.getLatestDialog();
                assertTrue(shown.isShowing());
                checked(shown.getWindow().getDecorView());
            }
        }
    }

    /** Opens a picker by touch and touches the row that shows the name. */
    private static void pick(Activity form, int field, int listId, String name) {
        tap(form.findViewById(field));
        RecyclerView list = form.findViewById(listId);
        // The picker fills from the server. Only rows already attached as children are searched,
        // so the wanted name must be within the first screenful.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.txt_name)).getText().toString())) {
                tap(row.findViewById(R.id.lay_name));
                // Choosing a row must write its name back into the field that opened the picker.
                assertEquals(name, ((TextView) form.findViewById(field)).getText().toString());
                return;
            }
        }
        fail("no row " + name + " on the screen");
    }

    /** Once the screen's progress dialogs have closed, every control on it. */
    private static Activity checked(Activity screen) {
        // Polls until no showing dialog owned by this screen holds a ProgressBar anywhere in its
        // tree; other dialogs do not hold the check back.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()
                && d.getOwnerActivity() == screen && holds(d.getWindow().getDecorView(), ProgressBar.class)));
        checked(screen.getWindow().getDecorView());
        return screen;
    }

    /** Every control shown in the window: a size, a place on the screen, a touch that reaches it. */
    private static View checked(View window) {
        // Idling first lets pending layout and posted work finish before the views are collected.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> controls = new ArrayList<>();
        collect(window, controls);
        // Views that are detached or hidden by an ancestor are skipped. A cancelled touch presses
        // a control without firing its click, so the check does not navigate away.
        for (View control : controls) {
            // Pages of a slider other than the one shown are reached by a swipe, not a touch.
            if (control.isAttachedToWindow() && shown(control)
                    && (!inside(control, ViewPager.class) || control.getGlobalVisibleRect(new Rect())))
                touch(control, MotionEvent.ACTION_CANCEL);
        }
        return window;
    }

    private static boolean holds(View v, Class<?> kind) {
        if (kind.isInstance(v)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (holds(((ViewGroup) v).getChildAt(i), kind)) return true;
        return false;
    }

    /**
     * A view that is not VISIBLE is dropped together with its whole subtree, and only views with
     * click listeners count as controls.
     */
    private static void collect(View v, List<View> controls) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.hasOnClickListeners()) controls.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), controls);
    }

    private static void tap(View control) {
        touch(control, MotionEvent.ACTION_UP);
    }

    /**
     * Brings the control into view where a scroll holds it, touches its middle and ends the touch
     * with a lift (a tap) or a cancel; fails unless the control alone took the touch.
     */
    private static void touch(View control, int end) {
        String name = name(control);
        // A control with zero width or height fails at once, before any scrolling is tried.
        assertTrue(name + " is 0 px", control.getWidth() > 0 && control.getHeight() > 0);
        View root = control.getRootView();
        Rect seen = new Rect();
        // Settling first makes sure a scroll started by an earlier touch has ended before the
        // control's place is measured.
        settle(root);
        // Only a control inside a scrolling container is brought into view; any other control that
        // is partly off screen fails at the next assertion.
        if (!whole(control, seen) && inside(control, ScrollView.class, NestedScrollView.class, RecyclerView.class, AbsListView.class)) {
            control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
            settle(root);
        }
        assertTrue(name + " lies off the screen at " + seen, whole(control, seen));
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, seen.centerX(), seen.centerY(), 0));
        // Waiting past the tap timeout lets a delayed press take effect, which a view in a
        // scrolling parent shows only after that timeout. The pressed state is read before the end
        // event clears it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + 10));
        boolean reached = control.isPressed();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, end, seen.centerX(), seen.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The assertion comes after the end event, so the touch sequence is finished before any
        // failure is reported.
        assertTrue(name + " is not reached by a touch at " + seen.centerX() + "," + seen.centerY(), reached);
    }

    /** Lets a running scroll end, as the frames drawn meanwhile on a phone would. */
    private static void settle(View root) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The software draw runs computeScroll, which is what advances a smooth scroll. The root
        // must already have a non-zero size, or createBitmap throws.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True when the whole control shows in its window (and the screen); seen is where. */
    private static boolean whole(View control, Rect seen) {
        // seen receives the control's full bounds in window coordinates. The control counts as
        // whole only if its visible rectangle equals those bounds, so no parent clips it, and the
        // bounds fit inside the root. For example, in a root 1480 px tall a 100 px control at y
        // 1380 fits, but at y 1400 it does not.
        int[] at = new int[2];
        control.getLocationInWindow(at);
        View root = control.getRootView();
        seen.set(at[0], at[1], at[0] + control.getWidth(), at[1] + control.getHeight());
        Rect shown = new Rect();
        return control.getGlobalVisibleRect(shown) && shown.equals(seen)
                && new Rect(0, 0, root.getWidth(), root.getHeight()).contains(seen);
    }

    private static boolean shown(View v) {
        // Any ancestor that is not VISIBLE hides the view, even when the view's own visibility is
        // VISIBLE.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
            if (p.getVisibility() != View.VISIBLE) return false;
        return true;
    }

    private static boolean inside(View v, Class<?>... kinds) {
        // Only ancestors are tested, never v itself.
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent())
            for (Class<?> kind : kinds) if (kind.isInstance(p)) return true;
        return false;
    }

    private static String name(View v) {
        // Used only in failure messages: the screen class, the view class, the resource entry name
        // when the view has an id, and a TextView's text.
        String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        return v.getContext().getClass().getSimpleName() + ": " + v.getClass().getSimpleName() + " " + id + text;
    }

    private static Intent next(Activity a) {
        // Waits for a started intent without consuming it, because the next screen starts only
        // after background work; started() then takes it.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return started(a);
    }
}
