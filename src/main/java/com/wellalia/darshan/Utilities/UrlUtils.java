/*
 * Central list of the server addresses used by the app's network calls. Most API constants hold
 * the same endpoint string, so moving that endpoint means editing each of them; BASE_IMAGE_API
 * holds the site root instead of that endpoint.
 */
package com.wellalia.darshan.Utilities;

public class UrlUtils {

      /**
       * These three constants use plain http, while every constant after them uses https.
       */
      public static final String GLOWAL_IP="http://203.0.113.10";
      public static final String Local_IP="http://192.168.1.238";
        public static final String CLIENT = "http://swadeshdarshan.gov.in/";

       public static final String CHANGE_PASSWORD = "https://swadeshdarshan.gov.in/mobile-api/mob-api2.php";
     /**
      * The only URL here that carries a query string and points at a path other than the shared
      * endpoint.
      */
     public static final String FORGOT_PASSWORD = "https://swadeshdarshan.gov.in/index.php?login/ajax_forgot_password/app";
     public static final String LOGOUT_USER= "https://swadeshdarshan.gov.in/mobile-api/mob-api2.php";
     public static final String UPLOAD_IMAGES = "https://swadeshdarshan.gov.in/mobile-api/mob-api2.php";
     public static final String BASE_API = "https://swadeshdarshan.gov.in/mobile-api/mob-api2.php";
      public static final String BASE_IMAGE_API = "https://swadeshdarshan.gov.in/";
        public static final String USER_PROFILE= "https://swadeshdarshan.gov.in/mobile-api/mob-api2.php";
     public static final String GET_STATE = "https://swadeshdarshan.gov.in/mobile-api/mob-api2.php";
     public static final String LOGIN_ID_URL= "https://swadeshdarshan.gov.in/mobile-api/mob-api2.php";
     public static final String SITE_LIST_URL= "https://swadeshdarshan.gov.in/mobile-api/mob-api2.php";
     public static final String SITE_DESCRIPTION="https://swadeshdarshan.gov.in/mobile-api/mob-api2.php";

}
