/*
 * Static wrapper around one private SharedPreferences file holding login state, user identifiers,
 * credentials, a device token and a JSON string. init must run first: it sets the shared static
 * pref and editor, and every getter and setter dereferences them, so any call made before init
 * throws NullPointerException. Each setter reuses the single editor and calls apply, which updates
 * memory at once and writes to disk in the background. The Context parameters on the getters and
 * setters go unused; only init and clearPreference read one.
 */
package com.wellalia.darshan.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefUtils {

   private static String PREF_NAME = "user_pref";

   private static String DEVICE_TOKEN = "device_token";
   private static String DEVICE_TOKEN_GOTED = "device_token_goted";

   private static String USER_EMAIL = "email";
   private static String USER_PASSWORD = "password";
   private static String USER_ID = "id";
   private static String USER_login = "login";
   private static String USER_LOGIN_ID = "user_login_id";
   /**
    * Key for the string that getJson reads and setJson writes.
    */
   private static String IMAGES = "images";
   private static String PASSWORD = "password";
   private static String USER_TYPE = "user_type";
   private static String STATE_ID = "state_id";


   private static SharedPreferences pref;
   private static SharedPreferences.Editor editor;

   public static void init(Context ctx) {
      pref = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
      // One editor is kept for the life of the process and shared by every setter; this apply has
      // no pending edits to write.
      editor = pref.edit();
      editor.apply();
   }

   public static boolean getDeviceTokenGoted() {
      return pref.getBoolean(DEVICE_TOKEN_GOTED, false);
   }

   /**
    * Unboxing a null Boolean for putBoolean throws NullPointerException, so callers must pass a
    * non-null value; setUserLoginStatus has the same rule.
    */
   public static void setDeviceTokenGoted(Boolean goted) {
      editor.putBoolean(DEVICE_TOKEN_GOTED, goted);
      editor.apply();
   }

   public static boolean getUserLoginStatus() {
      return pref.getBoolean(USER_login, false);
   }

   public static void setUserLoginStatus(Boolean loginstatus) {
      editor.putBoolean(USER_login, loginstatus);
      editor.apply();
   }

   /**
    * Returns an empty string when no id is stored, for example after clearPreference; the Context
    * argument is ignored.
    */
   public static String getUserID(Context context) {
      return pref.getString(USER_ID, "");
   }

   public static void setUserID(Context context, String user_id) {
      editor.putString(USER_ID, user_id);
      editor.apply();
   }

   public static String getStateId(Context context) {
      return pref.getString(STATE_ID, "");
   }

   public static void setStateId(Context context, String state_id) {
      editor.putString(STATE_ID, state_id);
      editor.apply();
   }

   public static String getUserLogID(Context context) {
      return pref.getString(USER_LOGIN_ID, "");
   }

   public static void setUserLogID(Context context, String user_login_id) {
      editor.putString(USER_LOGIN_ID, user_login_id);
      editor.apply();
   }

   public static String getUSER_TYPE(Context context) {
      return pref.getString(USER_TYPE, "");
   }

   public static void setUSER_TYPE(Context context, String user_type) {
      editor.putString(USER_TYPE, user_type);
      editor.apply();
   }

   public static String getUserEmail(Context context) {
      return pref.getString(USER_EMAIL, "");
   }

   public static void setUserEmail(Context context, String user_EMAIL) {
      editor.putString(USER_EMAIL, user_EMAIL);
      editor.apply();
   }

   public static String getPassword(Context context) {
      return pref.getString(PASSWORD, "");
   }

   public static void setPassword(Context context, String user_password) {
      editor.putString(PASSWORD, user_password);
      editor.apply();
   }

   public static String getDeviceToken(Context context) {
      return pref.getString(DEVICE_TOKEN, "");
   }

   public static void setDeviceToken(Context context, String deviceToken) {
      editor.putString(DEVICE_TOKEN, deviceToken);
      editor.apply();
   }

   /**
    * Reopens the file and replaces the shared editor before clearing, so this works even without
    * an earlier init; commit writes synchronously, and later setters use the new editor.
    */
   public static void clearPreference(Context context) {
      pref = context.getSharedPreferences(PREF_NAME,
              Context.MODE_PRIVATE);
      editor = pref.edit();
      editor.clear();
      editor.commit();
   }

   public static String getJson() {
      return pref.getString(IMAGES, "");
   }

   public static void setJson(String json) {
      editor.putString(IMAGES, json);
      editor.apply();
   }


}
