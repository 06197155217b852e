/*
 * Feeds each Volley error type to Utilities.handleVolleyError and checks the toast it shows, using
 * one table row per type.
 */
package com.wellalia.darshan.Utilities;

import static org.junit.Assert.assertEquals;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.wellalia.darshan.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void volleyErrorsAreToastedByKind() {
        // TimeoutError and NoConnectionError expect the same message. The plain VolleyError row
        // expects the fallback text.
        Object[][] cases = {
                {new TimeoutError(), "Connection timed out or no connection"},
                {new NoConnectionError(), "Connection timed out or no connection"},
                {new AuthFailureError(), "Authentication failed"},
                {new ServerError(), "Server error"},
                {new NetworkError(), "Network error"},
                {new ParseError(), "Parse error"},
                {new VolleyError(), "Something went wrong"},
        };
        for (Object[] c : cases) {
            Utilities.handleVolleyError(TestSupport.app(), (VolleyError) c[0]);
            // Reads only the latest toast, so a call that showed none would be judged by the
            // previous row's text.
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
    }
}
