/*
 * Lets the signed-in user change their password: three fields reject any whitespace input, eye
 * icons switch each field between masked and plain text, and the submit button runs local checks
 * before posting. onCreate must call init before nonSpacePassword, because the filters go on the
 * EditText fields that init looks up. onClick stops at the first failing rule with a toast. Only
 * when every rule passes does setPassword send the old, new and confirm values with the stored
 * user id and device token. A success reply shows the server message in a dialog and empties all
 * three fields.
 */
package com.wellalia.darshan.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wellalia.darshan.R;
import com.wellalia.darshan.Utilities.AppController;
import com.wellalia.darshan.Utilities.Common;
import com.wellalia.darshan.Utilities.MyProgressDialog;
import com.wellalia.darshan.Utilities.PrefUtils;
import com.wellalia.darshan.Utilities.UrlUtils;
import com.wellalia.darshan.Utilities.Utilities;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView tvToolBar;
    private EditText etOldPaswword, etChangePassword, etConfirmPassword;
    private ImageView ivShowOldPsw, ivShowChangePsw, ivShowConfirmPsw;
    /**
     * Each flag is true while its field shows plain text. They start false, matching the masked
     * default, and onClick flips each one together with its field's transformation and icon.
     */
    private boolean showOldPsw, showChangePsw, showConfirmPsw;
    private TextView tvSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        init();

        // The fields are assigned in init just above; called before it, these would be passed
        // null.
        nonSpacePassword(etOldPaswword);
        nonSpacePassword(etChangePassword);
        nonSpacePassword(etConfirmPassword);

    }

    /**
     * Rejects a whole insertion if any inserted character is whitespace: returning an empty string
     * drops the edit, and returning null keeps it unchanged. Typing or pasting "ab c" therefore
     * inserts nothing, not "abc". setFilters replaces whatever filter array the field had before,
     * such as a length limit from the layout.
     */
    private void nonSpacePassword(EditText etOldPaswword) {
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Only the inserted range from start to end is checked, since text already in dest
                // passed this filter earlier.
                for (int i = start; i < end; i++) {
                    if (Character.isWhitespace(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };
        etOldPaswword.setFilters(new InputFilter[]{filter});
    }

    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolBar = (TextView) findViewById(R.id.tv_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        tvToolBar.setText("Change Password");

        etOldPaswword = (EditText) findViewById(R.id.et_old_psw);
        etChangePassword = (EditText) findViewById(R.id.et_change_password);
        etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        ivShowOldPsw = (ImageView) findViewById(R.id.iv_show_old);
        ivShowChangePsw = (ImageView) findViewById(R.id.iv_show_chamge);
        ivShowConfirmPsw = (ImageView) findViewById(R.id.iv_show_confirm);
        ivShowOldPsw.setOnClickListener(this);
        ivShowChangePsw.setOnClickListener(this);
        ivShowConfirmPsw.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the three eye icons and the submit button, told apart by view id.
        switch (v.getId()) {
            case R.id.iv_show_old:
                // HideReturnsTransformationMethod shows the characters in plain text and
                // PasswordTransformationMethod masks them again. The icon is iv_show_psw while
                // masked and iv_hide_psw while visible.
                if (showOldPsw) {
                    etOldPaswword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivShowOldPsw.setImageResource(R.drawable.iv_show_psw);
                    showOldPsw = false;
                } else {
                    etOldPaswword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivShowOldPsw.setImageResource(R.drawable.iv_hide_psw);
                    showOldPsw = true;
                }
                break;
            case R.id.iv_show_chamge:
                if (showChangePsw) {
                    etChangePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivShowChangePsw.setImageResource(R.drawable.iv_show_psw);
                    showChangePsw = false;
                } else {
                    etChangePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivShowChangePsw.setImageResource(R.drawable.iv_hide_psw);
                    showChangePsw = true;
                }
                break;
            case R.id.iv_show_confirm:
                if (showConfirmPsw) {
                    etConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivShowConfirmPsw.setImageResource(R.drawable.iv_show_psw);
                    showConfirmPsw = false;
                } else {
                    etConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivShowConfirmPsw.setImageResource(R.drawable.iv_hide_psw);
                    showConfirmPsw = true;
                }
                break;
            case R.id.tv_submit:
                // Checks run in this order: empty old, empty new, empty confirm, new and confirm
                // differing, length under 6, then the pattern. The first failure shows its toast
                // and ends the checks. The pattern alone allows 4 characters, so the length test
                // is what sets the minimum at 6.
                if (etOldPaswword.getText().toString().length() == 0) {
                    Toast.makeText(this, "Please enter the old password", Toast.LENGTH_SHORT).show();

                } else if (etChangePassword.getText().toString().length() == 0) {
                    Toast.makeText(this, "Please enter the change password", Toast.LENGTH_SHORT).show();
                } else if (etConfirmPassword.getText().toString().length() == 0) {
                    Toast.makeText(this, "Please enter the confirm password", Toast.LENGTH_SHORT).show();
                } else if (!(etChangePassword.getText().toString().equals(etConfirmPassword.getText().toString()))) {
                    Toast.makeText(this, "New Password and Confirm Password is not Maching", Toast.LENGTH_SHORT).show();

                } else if (etChangePassword.getText().toString().length() < 6) {
                    Toast.makeText(this, "Password pattern must contain atleast 1 special character,1 number,1 small character and 1 capital character and length of 6 digits", Toast.LENGTH_SHORT).show();
                } else if (etConfirmPassword.getText().toString().length() < 6) {
                    Toast.makeText(this, "Password pattern must contain atleast 1 special character,1 number,1 small character and 1 capital character and length of 6 digits", Toast.LENGTH_SHORT).show();
                } else if (!isValidPassword(etChangePassword.getText().toString())) {
                    Toast.makeText(this, "Password pattern must contain atleast 1 special character,1 number,1 small character and 1 capital character and length of 6 digits", Toast.LENGTH_SHORT).show();
                } else if (!isValidPassword(etConfirmPassword.getText().toString())) {
                    Toast.makeText(this, "Password pattern must contain atleast 1 special character,1 number,1 small character and 1 capital character and length of 6 digits", Toast.LENGTH_SHORT).show();

                } else {
                    setPassword();
                }
                break;

        }
    }

    /**
     * Shows the progress dialog and queues a POST on the app-wide Volley queue. Both listeners
     * hide the dialog before doing anything else, so it closes whether or not the reply parses.
     */
    private void setPassword() {
        MyProgressDialog.showDialog(this);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtils.CHANGE_PASSWORD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hideDialog();
                try {
                    Utilities.showLog(response);
                    JSONObject jsob = new JSONObject(response);
                    // A missing status throws JSONException, which the catch below only logs, so
                    // no message appears and the form stays as it was.
                    String status = jsob.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        // The returned object is discarded, but the call still throws when data is
                        // missing or not an object. That skips the dialog and leaves the fields
                        // filled.
                        jsob.getJSONObject("data");
                        Common.showAlertDialogwitString(ChangePasswordActivity.this, jsob.getString("message"));
                        // Clearing the fields after success means a second tap on submit fails the
                        // empty-field check instead of resending the same values.
                        etChangePassword.setText("");
                        etConfirmPassword.setText("");
                        etOldPaswword.setText("");

                    } else {
                        // Any status other than success, compared without regard to letter case,
                        // shows the server's message as a toast.
                        Toast.makeText(ChangePasswordActivity.this, "" + jsob.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hideDialog();
                Utilities.showLog(error.toString());
                Utilities.handleVolleyError(ChangePasswordActivity.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "changePassword");
                params.put("oldpassword", etOldPaswword.getText().toString());
                params.put("password", etChangePassword.getText().toString());
                params.put("confpassword", etConfirmPassword.getText().toString());
                params.put("server_id", PrefUtils.getDeviceToken(ChangePasswordActivity.this));
                params.put("userid", PrefUtils.getUserID(ChangePasswordActivity.this));
                return params;
            }
        };
        request.setShouldCache(false);
        // A 20000 ms timeout with 0 retries means a slow or lost reply reaches onErrorResponse
        // after one attempt. Caching is off, so every submit goes to the network.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(request);
    }

    /**
     * Requires at least one digit, one capital letter, one character from @#$%^&+=!, no whitespace
     * anywhere, and 4 or more characters in total. For example, "Abc12!" matches, "abc12!" fails
     * for lack of a capital, and "Abc123" fails for lack of a listed symbol. The pattern is
     * compiled again on every call.
     */
    public static boolean isValidPassword(String password) {
        Pattern pattern;
        Matcher matcher;
        String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[A-Z])(?=.*[@#$%^&+=!])(?=\\S+$).{4,}$";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);

        return matcher.matches();

    }


}
