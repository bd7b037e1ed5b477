/*
 * Persists the app's session values in one private SharedPreferences file and reads them back as
 * newly built HashMaps. The constructor opens the file and one Editor that every setter shares;
 * each setter stages its puts and commits them together, and each getter builds a fresh map keyed
 * by the same public constants, so callers look values up with those constants. Most values are
 * strings; the one boolean, the login flag, is written only by setExamId and read by isLoggedIn.
 * logoutUser wipes the whole file before sending the user to Dashboard.
 */
package com.lansazo.www.medcityapp.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lansazo.www.medcityapp.activities.Dashboard;

import java.util.HashMap;

/**
 * Instances opened on the same app with the same file name share one set of stored values, so
 * values committed through one instance are visible through any other.
 */
public class SessionManager1 {
    /**
     * Read side of the file; getters query it directly each time, so they see every value
     * committed so far.
     */
    SharedPreferences pref;
    /**
     * Single Editor created once and reused by every setter; puts staged on it stay pending until
     * the next commit, which also writes anything left staged by an earlier call.
     */
    SharedPreferences.Editor editor;
    // Context
    Context _context;
    /**
     * Only this app can read the file.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    /**
     * Name of the preference file; changing it leaves every stored value behind under the old
     * name.
     */
    private static final String PREF_NAME = "CAVOCARE_OPERATOR";
    /**
     * Boolean key, unlike the others, which hold strings; only setExamId sets it to true, and only
     * the clear in logoutUser removes it.
     */
    private static final String IS_LOGIN = "IsLoggedIn";
    public static final String KEY_CUST_NAME = "cust_name";
    /**
     * Key under which createStudentSession stores its argument; getStudentSession yields null for
     * it until that has run.
     */
    public static final String KEY_QUESTION = "customer";
    public static final String KEY_SELECT_EXAM_ID = "select_exam_id";
    public static final String KEY_SELECT_EXAM_DATE = "select_exam_date";
    public static final String KEY_SELECT_EXAM_NAME = "exam_name";
    public static final String KEY_PLACEMENT = "placement";
    public static final String KEY_NOTIFICATION = "notification";
    public static final String KEY_BULK_NOTIFICATION = "bulk_notification";
    public static final String KEY_EMAILID = "emails";
    public static final String KEY_MOBILE = "mobile";
    /**
     * setMobile stores the mobile number under this key as well as KEY_MOBILE, but getMobile
     * returns only the KEY_MOBILE entry.
     */
    public static final String KEY_PHONE = "phone";
    //profile Details
    public static final String KEY_NAME = "stud_online_name";
    public static final String KEY_EMAIL = "stud_online_email";
    public static final String KEY_ADDRESS = "stud_online_address";
    public static final String KEY_STUD_ID = "stud_online_stud_id";
    public static final String KEY_CENT_ID = "student_centralized_id";
    public static final String KEY_DOB = "dob";
    public static final String KEY_MERITAL_STATUS = "student_marital_status";
    public static final String KEY_ADMISSION_DATE = "student_admission_date1";
    /**
     * The only profile key whose getter default is null rather than "0".
     */
    public static final String KEY_TYPE = "student_type";
    public static final String KEY_REGULARITY = "student_regularity";
    public static final String KEY_DIV_NAME = "div_name";
    public static final String KEY_BRANCH = "branch_name";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_QUALI_NAME = "quali_name";
    public static final String KEY_PLACEMENT_APPLIED = "placement_applied";
    public static final String KEY_PLACEMENT_SAVED = "_pacement_saved";

    /**
     * Keys for the numbered createKEYn and getKEYn pairs; each pair stores one string and reads it
     * back with default "0".
     */
    public static final String KEY_ID0 = "key0";
    public static final String KEY_ID1 = "key1";
    public static final String KEY_ID2 = "key2";
    public static final String KEY_ID3 = "key3";
    public static final String KEY_ID4 = "key4";
    public static final String KEY_ID5 = "key5";
    public static final String KEY_ID6 = "key6";
    public static final String KEY_ID7 = "key7";
    public static final String KEY_ID8 = "key8";
    public static final String KEY_ID9 = "key9";
    public static final String KEY_ID10 = "key10";
    public static final String KEY_PRACTICE = "practice";

    /**
     * The Context is kept for logoutUser, which starts Dashboard from it.
     */
    public SessionManager1(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    /**
     *
     * Mobile No and Email Id Session data
     *
     */

    public void setMobile(String mobile, String emailid ) {
         // The same mobile value goes into KEY_MOBILE and KEY_PHONE; both puts and the email are
         // applied together by the single commit below.
         editor.putString(KEY_MOBILE,mobile);
        editor.putString(KEY_PHONE,mobile);
        editor.putString(KEY_EMAILID, emailid);

        // commit changes
        editor.commit();
    }
    /**
     * Returns a new two-entry map; an unset value reads as the string "0", so before any setMobile
     * call it is {mobile="0", emails="0"} and an unset field looks the same as a stored "0".
     */
    public HashMap<String, String> getMobile() {

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_MOBILE, pref.getString(KEY_MOBILE, "0"));
        user.put(KEY_EMAILID, pref.getString(KEY_EMAILID, "0"));

        // return user
        return user;
    }



    // customer Session

    public void createStudentSession(String question) {

        editor.putString(KEY_QUESTION, question);

        // commit changes
        editor.commit();
    }
    /**
     * Default is null, so the map holds KEY_QUESTION mapped to null until createStudentSession has
     * run, and callers reading it must handle null.
     */
    public HashMap<String, String> getStudentSession() {

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_QUESTION, pref.getString(KEY_QUESTION, null));

        // return user
        return user;
    }

    public void createPractice(String practice) {

        editor.putString(KEY_PRACTICE, practice);
        // commit changes
        editor.commit();
    }

    public HashMap<String, String> getPractice() {

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_PRACTICE, pref.getString(KEY_PRACTICE, null));

        // return user
        return user;
    }

    /**
     * Each createKEYn writes one string under KEY_IDn and commits; a later call with the same n
     * replaces the earlier value.
     */
    public void createKEY1(String id) {

        editor.putString(KEY_ID1, id);
        // commit changes
        editor.commit();
    }

    /**
     * Returns a one-entry map: before createKEY1 it is {key1="0"}, after createKEY1("42") it is
     * {key1="42"}.
     */
    public HashMap<String, String> getKEY1() {

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_ID1, pref.getString(KEY_ID1, "0"));

        // return user
        return user;
    }
    public void createKEY2(String id) {

        editor.putString(KEY_ID2, id);
        // commit changes
        editor.commit();
    }

    public HashMap<String, String> getKEY2() {

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_ID2, pref.getString(KEY_ID2, "0"));

        // return user
        return user;
    }
    public void createKEY3(String id) {

        editor.putString(KEY_ID3, id);
        // commit changes
        editor.commit();
    }

    public HashMap<String, String> getKEY3() {

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_ID3, pref.getString(KEY_ID3, "0"));

        // return user
        return user;
    }

    public void createKEY4(String id) {

        editor.putString(KEY_ID4, id);
        // commit changes
        editor.commit();
    }

    public HashMap<String, String> getKEY4() {

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_ID4, pref.getString(KEY_ID4, "0"));

        // return user
        return user;
    }

    public void createKEY5(String id) {

        editor.putString(KEY_ID5, id);
        // commit changes
        editor.commit();
    }

    public HashMap<String, String> getKEY5() {

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_ID5, pref.getString(KEY_ID5, "0"));

        // return user
        return user;
    }
    public void createKEY6(String id) {

        editor.putString(KEY_ID6, id);
        // commit changes
        editor.commit();
    }

    public HashMap<String, String> getKEY6() {

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_ID6, pref.getString(KEY_ID6, "0"));

        // return user
        return user;
    }

    public void createKEY7(String id) {

        editor.putString(KEY_ID7, id);
        // commit changes
        editor.commit();
    }

    public HashMap<String, String> getKEY7() {

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_ID7, pref.getString(KEY_ID7, "0"));

        // return user
        return user;
    }

    public void createKEY8(String id) {

        editor.putString(KEY_ID8, id);
        // commit changes
        editor.commit();
    }

    public HashMap<String, String> getKEY8() {

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_ID8, pref.getString(KEY_ID8, "0"));

        // return user
        return user;
    }

    public void createKEY9(String id) {

        editor.putString(KEY_ID9, id);
        // commit changes
        editor.commit();
    }

    public HashMap<String, String> getKEY9() {

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_ID9, pref.getString(KEY_ID9, "0"));

        // return user
        return user;
    }
    public void createKEY0(String id) {

        editor.putString(KEY_ID0, id);
        // commit changes
        editor.commit();
    }

    public HashMap<String, String> getKEY0() {

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_ID0, pref.getString(KEY_ID0, "0"));

        // return user
        return user;
    }

    /**
     * Besides the three exam fields it sets IS_LOGIN to true, making this the one method after
     * which isLoggedIn returns true; all four values share one commit.
     */
    public void setExamId(String examId, String examdate, String examname) {

        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_SELECT_EXAM_ID, examId);
        editor.putString(KEY_SELECT_EXAM_DATE, examdate);
        editor.putString(KEY_SELECT_EXAM_NAME, examname);

        // commit changes
        editor.commit();
    }
    /**
     * Each missing field falls back to "0" on its own, so a map may mix stored and default values.
     */
    public HashMap<String, String> getExamId() {

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_SELECT_EXAM_ID, pref.getString(KEY_SELECT_EXAM_ID,"0"));
        user.put(KEY_SELECT_EXAM_DATE, pref.getString(KEY_SELECT_EXAM_DATE,"0"));
        user.put(KEY_SELECT_EXAM_NAME, pref.getString(KEY_SELECT_EXAM_NAME,"0"));

        // return user
        return user;
    }

    public void createPlacementSession(String question) {

        editor.putString(KEY_PLACEMENT, question);

        // commit changes
        editor.commit();
    }
    /**
     * Placement, saved and applied values sit under separate keys and default to null, unlike the
     * KEY_ID and profile getters.
     */
    public HashMap<String, String> getPlacementSession() {

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_PLACEMENT, pref.getString(KEY_PLACEMENT, null));

        // return user
        return user;
    }

    public void createPlacementSavedSession(String question) {

        editor.putString(KEY_PLACEMENT_SAVED, question);

        // commit changes
        editor.commit();
    }
    public HashMap<String, String> getPlacementSavedSession() {

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_PLACEMENT_SAVED, pref.getString(KEY_PLACEMENT_SAVED, null));

        // return user
        return user;
    }
    public void createPlacementAppliedSession(String question) {

        editor.putString(KEY_PLACEMENT_APPLIED, question);

        // commit changes
        editor.commit();
    }
    public HashMap<String, String> getPlacementAppliedSession() {

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_PLACEMENT_APPLIED, pref.getString(KEY_PLACEMENT_APPLIED, null));

        // return user
        return user;
    }

    public void createNotificationSession(String question) {

        editor.putString(KEY_NOTIFICATION, question);

        // commit changes
        editor.commit();
    }
    /**
     * Notification and bulk notification values are kept under separate keys, so writing one
     * leaves the other unchanged.
     */
    public HashMap<String, String> getNotificationSession() {

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_NOTIFICATION, pref.getString(KEY_NOTIFICATION, null));

        // return user
        return user;
    }
    public void createBulkNotificationSession(String question) {

        editor.putString(KEY_BULK_NOTIFICATION, question);

        // commit changes
        editor.commit();
    }
    public HashMap<String, String> getBulkNotificationSession() {

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_BULK_NOTIFICATION, pref.getString(KEY_BULK_NOTIFICATION, null));

        // return user
        return user;
    }


    /**
     *
     * Profile Details Session Data
     *
     */

    public void createProfileDetails(String name, String email, String address,String studid ,String centid, String dob, String marital, String admission, String type, String regularity,String divname, String branch, String image, String quali) {

        // Every argument is put as given; SharedPreferences treats a null string put as removing
        // that key, so such a field reads back as the getter's default.
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_ADDRESS, address);
        editor.putString(KEY_STUD_ID, studid);
        editor.putString(KEY_CENT_ID, centid);
        editor.putString(KEY_DOB, dob);
        editor.putString(KEY_MERITAL_STATUS, marital);
        editor.putString(KEY_ADMISSION_DATE, admission);
        editor.putString(KEY_TYPE, type);
        editor.putString(KEY_REGULARITY, regularity);
        editor.putString(KEY_DIV_NAME, divname);
        editor.putString(KEY_BRANCH, branch);
        editor.putString(KEY_IMAGE, image);
        editor.putString(KEY_QUALI_NAME, quali);

        // commit changes
        editor.commit();
    }
    /**
     * Returns all fourteen profile fields in one new map; absent ones read as "0" except KEY_TYPE,
     * which reads as null.
     */
    public HashMap<String, String> getProfileDetails(){

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_NAME, pref.getString(KEY_NAME,"0"));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL,"0"));
        user.put(KEY_ADDRESS, pref.getString(KEY_ADDRESS,"0"));
        user.put(KEY_STUD_ID, pref.getString(KEY_STUD_ID,"0"));
        user.put(KEY_CENT_ID, pref.getString(KEY_CENT_ID,"0"));
        user.put(KEY_DOB, pref.getString(KEY_DOB,"0"));
        user.put(KEY_MERITAL_STATUS, pref.getString(KEY_MERITAL_STATUS,"0"));
        user.put(KEY_ADMISSION_DATE, pref.getString(KEY_ADMISSION_DATE,"0"));
        user.put(KEY_TYPE, pref.getString(KEY_TYPE,null));
        user.put(KEY_REGULARITY, pref.getString(KEY_REGULARITY,"0"));
        user.put(KEY_DIV_NAME, pref.getString(KEY_DIV_NAME,"0"));
        user.put(KEY_BRANCH, pref.getString(KEY_BRANCH,"0"));
        user.put(KEY_IMAGE, pref.getString(KEY_IMAGE,"0"));
        user.put(KEY_QUALI_NAME, pref.getString(KEY_QUALI_NAME,"0"));

        return user;

    }


    /**
     * Removes every key in the file, including IS_LOGIN, the KEY_IDn values and the profile data,
     * then starts Dashboard.
     */
    public void logoutUser(){
        // Clearing all user data from Pref
        editor.clear();
        // Committing is what removes the values from storage; without it the clear would stay
        // pending on the shared editor and be applied by the next setter's commit.
        editor.commit();
        // After logout redirect user to Dashboard
        Intent i = new Intent(_context, Dashboard.class);
        // Brings an existing Dashboard in the task to the front by finishing the activities above
        // it.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The NEW_TASK flag added above lets this start from a Context that is not an Activity.
        _context.startActivity(i);
    }

    /**
     * Reads the flag written by setExamId; false when it was never set or after logoutUser cleared
     * the file.
     */
    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

}
