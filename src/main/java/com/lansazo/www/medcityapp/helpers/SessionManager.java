/*
 * Wraps one private SharedPreferences file as the app's store for login details, quiz scores,
 * point totals, the chosen exam, cached course content and a set of numbered ids. Each write
 * method puts values through one shared editor and then calls commit, which writes to disk
 * synchronously. Each read method reads from pref and returns a new HashMap keyed by the same KEY_
 * constants, so callers look values up by those names. Missing values come back as defaults: "0"
 * for most strings, null for the cached content lists, and false for the boolean flags. logoutUser
 * wipes every key and restarts at SplashScreen.
 */
package com.lansazo.www.medcityapp.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lansazo.www.medcityapp.activities.SplashScreen;

import java.util.HashMap;

public class SessionManager {
    /**
     * pref is used for every read and editor for every write; the constructor opens both once.
     */
    SharedPreferences pref;

    /**
     * One editor is shared by all write methods, so any pending puts are written out by whichever
     * commit runs next.
     */
    SharedPreferences.Editor editor;

    Context _context;

    /**
     * The file is private to this app.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    /**
     * Name of the preferences file; changing it would leave previously stored values unread.
     */
    private static final String PREF_NAME = "CAVOCARE";

    /**
     * Each KEY_ string is the stored preference key and also the key in the maps the getters
     * return.
     */
    public static final String KEY_COURSE_ID = "course_idzz";

    /**
     * Set to true by createLoginSession, loginSession and by several of the score, notification,
     * exam and course-id setters; cleared only by logoutUser.
     */
    private static final String IS_LOGIN = "IsLoggedIn";
    /**
     * Only read, by isFirstProfile, which gets false when it is absent.
     */
    private static final String IS_FIRSTPROFILE="IsFirstProfile";

    public static final String KEY_NAME = "name";
    public static final String KEY_VALUE = "value";
    public static final String KEY_CHECK = "check";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_STUD_ID = "stud_id";
    public static final String KEY_QUALIFICATION = "qualification";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_POINT = "point";
    public static final String KEY_SLIDER = "slider";
    public static final String KEY_PDF = "pdf";
    public static final String KEY_COURSE = "course";
    /**
     * Holds the value from createStudentSession, stored under the string "customer".
     */
    public static final String KEY_QUESTION = "customer";
    public static final String KEY_COURSE_CATEGORY1 = "course_category1";
    public static final String KEY_VIDEO = "video";
    public static final String KEY_QUS = "qus";
    public static final String KEY_CORRECT = "correct";
    public static final String KEY_INCORRECT = "incorrect";
    public static final String KEY_ATTENDED = "attended";
    public static final String KEY_SKIP = "skip";
    public static final String KEY_EXIT = "exit";
    /**
     * Each numbered key pairs with its own createKEYn and getKEYn methods below.
     */
    public static final String KEY_ID1 = "key1";
    public static final String KEY_ID2 = "key2";
    public static final String KEY_ID3 = "key3";
    public static final String KEY_ID4 = "key4";
    public static final String KEY_ID5 = "key5";
    public static final String KEY_ID6 = "key6";
    public static final String KEY_ID7 = "key7";
    public static final String KEY_ID8 = "key8";
    public static final String KEY_ID9 = "key9";
    public static final String KEY_ID0 = "key0";
    public static final String KEY_ID10 = "key10";
    public static final String KEY_POP_UP = "pop";
    public static final String KEY_NOTIFICATION = "notification";
    public static final String KEY_SELECT_EXAM_ID = "select_exam_id";
    public static final String KEY_SELECT_EXAM_DATE = "select_exam_date";
    public static final String KEY_SELECT_EXAM_NAME = "exam_name";
    public static final String KEY_NOTIFICATION_STATUS = "notification_on";

    public static final String KEY_TOTAL_POINTS = "stud_online_points";
    public static final String KEY_REFERRAL = "point_get_point_referal";
    public static final String KEY_SKILL_TEST = "point_get_point_skilltest";
    public static final String KEY_LAST_NOTIFICATION = "notification_content";


    /**
     * Lint is suppressed because the editor is created here without a commit; the write methods
     * commit it later.
     */
    @SuppressLint("CommitPrefEdits")
    public SessionManager(Context context) {
        // The context is kept for logoutUser, which starts an activity from it.
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    /**
     * Stores six profile fields and marks the user as logged in, all in one commit.
     */
    public void createLoginSession(String name, String mobile,String email,String qualification,String stud_id,String address) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_MOBILE, mobile);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_QUALIFICATION, qualification);
        editor.putString(KEY_STUD_ID, stud_id);
        editor.putString(KEY_ADDRESS, address);
        // commit blocks until the write completes; its boolean result is ignored.
        editor.commit();
    }


    public HashMap<String, String> getLoginSession(){
        HashMap<String, String> user = new HashMap<String, String>();
        // Every field defaults to "0", so a stored "0" cannot be told apart from a missing value.
        // Qualification is stored but is not part of this map.
        user.put(KEY_NAME, pref.getString(KEY_NAME, "0"));
        user.put(KEY_MOBILE, pref.getString(KEY_MOBILE, "0"));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, "0"));
        user.put(KEY_STUD_ID, pref.getString(KEY_STUD_ID, "0"));
        user.put(KEY_ADDRESS, pref.getString(KEY_ADDRESS, "0"));
        // return user
        return user;
    }

    /**
     * Saving quiz counts also sets IS_LOGIN to true.
     */
    public void setPoint(String qus, String point,String correct,String incorrect,String attended,String skip) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_QUS, qus);
        editor.putString(KEY_POINT, point);
        editor.putString(KEY_CORRECT, correct);
        editor.putString(KEY_INCORRECT, incorrect);
        editor.putString(KEY_ATTENDED, attended);
        editor.putString(KEY_SKIP, skip);
        editor.commit();
    }

    public HashMap<String, String> getPoint(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_QUS, pref.getString(KEY_QUS, "0"));
        user.put(KEY_POINT, pref.getString(KEY_POINT, "0"));
        user.put(KEY_CORRECT, pref.getString(KEY_CORRECT, "0"));
        user.put(KEY_INCORRECT, pref.getString(KEY_INCORRECT, "0"));
        user.put(KEY_ATTENDED, pref.getString(KEY_ATTENDED, "0"));
        user.put(KEY_SKIP, pref.getString(KEY_SKIP, "0"));
        return user;
    }

    public void setTotalPoints(String tot_online_points, String referral_point,String skill_point,String last_notification) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_TOTAL_POINTS, tot_online_points);
        editor.putString(KEY_REFERRAL, referral_point);
        editor.putString(KEY_SKILL_TEST, skill_point);
        editor.putString(KEY_LAST_NOTIFICATION, last_notification);
        editor.commit();
    }

    public HashMap<String, String> getTotalPoints(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_TOTAL_POINTS, pref.getString(KEY_TOTAL_POINTS, "0"));
        user.put(KEY_REFERRAL, pref.getString(KEY_REFERRAL, "0"));
        user.put(KEY_SKILL_TEST, pref.getString(KEY_SKILL_TEST, "0"));
        // This field defaults to a readable message instead of "0", so a caller can show it
        // directly.
        user.put(KEY_LAST_NOTIFICATION, pref.getString(KEY_LAST_NOTIFICATION, "Something went wrong ! Please check your Internet."));

        return user;
    }

    public void setNotification(String notification) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_NOTIFICATION, notification);
        editor.commit();
    }

    public HashMap<String, String> getNotification(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_NOTIFICATION, pref.getString(KEY_NOTIFICATION, "0"));
        return user;
    }

    public void setPopup(String pop) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_POP_UP, pop);
        editor.commit();
    }

    public HashMap<String, String> getPopup(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_POP_UP, pref.getString(KEY_POP_UP, "0"));
        return user;
    }

    /**
     * Overwrites the single cached course value; no older value is kept.
     */
    public void createCourseSession(String course) {
        editor.putString(KEY_COURSE, course);
        editor.commit();
    }


    public HashMap<String, String> getCourseSession(){
        HashMap<String, String> user = new HashMap<String, String>();
        // Cached content reads default to null, not "0", so callers must check for null before
        // parsing.
        user.put(KEY_COURSE, pref.getString(KEY_COURSE, null));
        return user;
    }


    /** Each course's pdf list is kept apart, under the ids that fetched it. */
    public void createPDFSession(String course, String pdf) {
        // The course id is appended to the key, so course "12" is stored under "pdf12" and each
        // course keeps its own list.
        editor.putString(KEY_PDF + course, pdf);
        editor.commit();
    }

    public HashMap<String, String> getPDFSession(String course){
        HashMap<String, String> user = new HashMap<String, String>();
        // The value is read from the per-course key but returned under plain "pdf"; for example,
        // getPDFSession("12") reads "pdf12" and places the result under "pdf".
        user.put(KEY_PDF, pref.getString(KEY_PDF + course, null));
        return user;
    }

    public void createSliderSession(String slider) {
        editor.putString(KEY_SLIDER, slider);
        editor.commit();
    }


    public HashMap<String, String> getSliderSession(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_SLIDER, pref.getString(KEY_SLIDER, null));
        return user;
    }

    public void createStudentSession(String customer) {
        editor.putString(KEY_QUESTION, customer);
        editor.commit();
    }


    public HashMap<String, String> getStudentSession(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_QUESTION, pref.getString(KEY_QUESTION, null));
        return user;
    }

    /**
     * Each createKEYn overwrites one numbered slot, and the matching getKEYn returns "0" if that
     * slot was never written.
     */
    public void createKEY1(String id1) {
        editor.putString(KEY_ID1, id1);
        editor.commit();
    }

    public HashMap<String, String> getKEY1(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_ID1, pref.getString(KEY_ID1, "0"));
        return user;
    }

    public void createKEY2(String id2) {
        editor.putString(KEY_ID2, id2);
        editor.commit();
    }

    public HashMap<String, String> getKEY2(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_ID2, pref.getString(KEY_ID2, "0"));
        return user;
    }

    public void createKEY3(String id3) {
        editor.putString(KEY_ID3, id3);
        editor.commit();
    }

    public HashMap<String, String> getKEY3(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_ID3, pref.getString(KEY_ID3, "0"));
        return user;
    }

    public void createKEY4(String id4) {
        editor.putString(KEY_ID4, id4);
        editor.commit();
    }

    public HashMap<String, String> getKEY4(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_ID4, pref.getString(KEY_ID4, "0"));
        return user;
    }

    public void createKEY5(String id5) {
        editor.putString(KEY_ID5, id5);
        editor.commit();
    }

    public HashMap<String, String> getKEY5(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_ID5, pref.getString(KEY_ID5, "0"));
        return user;
    }

    public void createKEY6(String id6) {
        editor.putString(KEY_ID6, id6);
        editor.commit();
    }

    public HashMap<String, String> getKEY6(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_ID6, pref.getString(KEY_ID6, "0"));
        return user;
    }

    public void createKEY7(String id7) {
        editor.putString(KEY_ID7, id7);
        editor.commit();
    }

    public HashMap<String, String> getKEY7(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_ID7, pref.getString(KEY_ID7, "0"));
        return user;
    }

    public void createKEY8(String id8) {
        editor.putString(KEY_ID8, id8);
        editor.commit();
    }

    public HashMap<String, String> getKEY8(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_ID8, pref.getString(KEY_ID8, "0"));
        return user;
    }

    public void createKEY9(String id9) {
        editor.putString(KEY_ID9, id9);
        editor.commit();
    }

    public HashMap<String, String> getKEY9(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_ID9, pref.getString(KEY_ID9, "0"));
        return user;
    }

    public void createKEY0(String id0) {
        editor.putString(KEY_ID0, id0);
        editor.commit();
    }

    public HashMap<String, String> getKEY0(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_ID0, pref.getString(KEY_ID0, "0"));
        return user;
    }

    public void createKEY10(String id10) {
        editor.putString(KEY_ID10, id10);
        editor.commit();
    }

    public HashMap<String, String> getKEY10(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_ID10, pref.getString(KEY_ID10, "0"));
        return user;
    }

    /**
     * The exam id, date and name are saved together so that getExamId returns a consistent set.
     */
    public void setExamId(String id,String date, String exam) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_SELECT_EXAM_ID, id);
        editor.putString(KEY_SELECT_EXAM_DATE, date);
        editor.putString(KEY_SELECT_EXAM_NAME, exam);
        editor.commit();
    }

    public HashMap<String, String> getExamId(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_SELECT_EXAM_ID, pref.getString(KEY_SELECT_EXAM_ID, "0"));
        user.put(KEY_SELECT_EXAM_DATE, pref.getString(KEY_SELECT_EXAM_DATE, "0"));
        user.put(KEY_SELECT_EXAM_NAME, pref.getString(KEY_SELECT_EXAM_NAME, "0"));
        return user;
    }

    public void setNotificationON(String notification) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_NOTIFICATION_STATUS, notification);
        editor.commit();
    }

    public HashMap<String, String> getNotificationON(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_NOTIFICATION_STATUS, pref.getString(KEY_NOTIFICATION_STATUS, "0"));
        return user;
    }

    public void setCourseId(String id) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_COURSE_ID, id);
        editor.commit();
    }

    public HashMap<String, String> getCourseId(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_COURSE_ID, pref.getString(KEY_COURSE_ID, "0"));
        return user;
    }

    public void createCourseCategorySession1(String course_category) {
        editor.putString(KEY_COURSE_CATEGORY1, course_category);
        editor.commit();
    }


    public HashMap<String, String> getCourseCategorySession1(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_COURSE_CATEGORY1, pref.getString(KEY_COURSE_CATEGORY1, null));
        return user;
    }

    /**
     * This overload writes plain "video", which getVideoSession does not read, because that method
     * always appends an id.
     */
    public void createVideoSession(String video) {
        editor.putString(KEY_VIDEO, video);
        editor.commit();
    }

    /** Each course category's video list is kept apart, under its id. */
    public void createVideoSession(String course_category_id, String video) {
        // The category id is appended to the key, so id "7" is stored under "video7".
        editor.putString(KEY_VIDEO + course_category_id, video);
        editor.commit();
    }

    public HashMap<String, String> getVideoSession(String course_category_id){
        HashMap<String, String> user = new HashMap<String, String>();
        // The value is read from the per-category key and returned under plain "video".
        user.put(KEY_VIDEO, pref.getString(KEY_VIDEO + course_category_id, null));
        return user;
    }

    /**
     * Marks the user as logged in and saves the given value under "value".
     */
    public void loginSession(String check) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_VALUE, check);
        editor.commit();
    }

    public void createExitSession(Boolean exit) {
        // putBoolean takes a primitive, so a null Boolean throws a NullPointerException when it is
        // unboxed.
        editor.putBoolean(KEY_EXIT, exit);
        editor.commit();
    }

    /**
     * Clear session details
     * */
    public void logoutUser(){
        // clear removes every key, including IS_LOGIN and the exit flag, before the commit writes
        // the result, so isLoggedIn returns false afterwards.
        editor.clear();
        editor.commit();

        // After logout redirect user to the splash screen
        Intent i = new Intent(_context, SplashScreen.class);
        // NEW_TASK lets the start work when _context is not an Activity; CLEAR_TOP finishes any
        // activities above an existing SplashScreen in the task.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Staring Splash Activity
        _context.startActivity(i);
    }
    /**
     * Quick check for login
     * **/
    // Get Login State
    public boolean isLoggedIn(){
        // Returns false both before the first login and after logoutUser.
        return pref.getBoolean(IS_LOGIN, false);
    }

    public boolean isFirstProfile(){
        return pref.getBoolean(IS_FIRSTPROFILE, false);
    }
    /**
     * Reads the flag written by createExitSession; it returns false if the flag was never set or
     * has been cleared.
     */
    public boolean isExit(){
        return pref.getBoolean(KEY_EXIT, false);
    }
}
