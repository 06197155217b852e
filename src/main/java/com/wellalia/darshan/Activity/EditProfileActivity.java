/*
 * Loads the signed-in user's profile from the server into a form and keeps the form read-only
 * until the edit icon is tapped. It then validates the edited fields and posts them back. onCreate
 * binds views, starts the profile request, and disables the whole form tree before the response
 * arrives; setText still works on disabled views, so the fields fill in later. Both requests go to
 * the same endpoint and differ only in the "action" parameter. On success, each response handler
 * fills the form from the response's "data" object. getGender is shared by the radio listener,
 * both response handlers and the update parameters.
 */
package com.wellalia.darshan.Activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.wellalia.darshan.Utilities.MyProgressDialog;
import com.wellalia.darshan.Utilities.PrefUtils;
import com.wellalia.darshan.Utilities.UrlUtils;
import com.wellalia.darshan.Utilities.Utilities;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener{

    private Toolbar toolbar;
    private TextView tvToolBar,tvEmailAddress;
    private EditText etFirstName,etLastName,etDesignation,etMobileNo,etAddress,etStateName;
    private LinearLayout llParentView;
    private Button btSaveProfile;
    private RadioGroup rgGender;
    private RadioButton rbMale,rbFeamle;
    /**
     * getGender starts as a single space. It stays that way, and is sent as the "gender"
     * parameter, if the server's gender is neither male nor female and the user checks no radio
     * button.
     */
    private String getGender=" ",getDob=" ";
    /**
     * True while the form is in edit mode. The first edit-icon tap sets it, and only a success
     * response to the update clears it.
     */
    private boolean profileTemp=false;
    private ImageView ivEditProfile;
    /**
     * DatePickerFor fills mYear, mMonth and mDay with today's date as the picker's starting
     * selection; mMonth follows Calendar and is zero-based.
     */
    private int mYear,mMonth,mDay,mHour,mMinute;
    /**
     * Written both by the profile response handler and by the date picker callback.
     */
    private String dob;
    private RelativeLayout rlDateOfBirth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        init();
        getUserProfile();
        disable(llParentView);
        // Only the two name fields get the letters-and-spaces filter; the other fields accept any
        // input.
        getCharecterOnly(etFirstName);
        getCharecterOnly(etLastName);
        // Keeps getGender in step with the checked button. rgGender.check() in the response
        // handlers also fires this listener, which writes the same value the handler then sets.
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rbFeamle.isChecked()) {
                    getGender="female";
                } else if (rbMale.isChecked()) {
                    getGender="male";
                }
            }
        });

    }
    /**
     * Replaces any filters already on the given field with one that accepts an insertion only if
     * all of it is ASCII letters or spaces; otherwise the whole insertion is dropped. For example,
     * typing "a" is kept, while pasting "Ann2" inserts nothing.
     */
    private void getCharecterOnly(EditText etFirstName) {
        etFirstName.setFilters(new InputFilter[] { new InputFilter() {
                @Override
                public CharSequence filter(CharSequence src, int start,
                                           int end, Spanned dst, int dstart, int dend) {
                    if (src.equals("")) { // for backspace
                        return src;
                    }
                    // The "+" needs at least one character, so an empty src that misses the check
                    // above also ends up returning "".
                    if (src.toString().matches("[a-zA-Z ]+")) {
                        return src;
                    }
                    // Returning "" replaces the proposed insertion with nothing, which leaves the
                    // existing text unchanged.
                    return "";
                }
            }
        });
    }


    /**
     * Recursively disables every descendant of the layout. The save button is greyed and disabled
     * on each call, including each recursive one, so it ends up disabled even if it lies outside
     * the layout.
     */
    private void disable(ViewGroup layout) {
        layout.setEnabled(false);
        btSaveProfile.setBackgroundColor(getResources().getColor(R.color.diable_color));
        btSaveProfile.setEnabled(false);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);

            if (child instanceof ViewGroup) {
                disable((ViewGroup) child);
            } else {
                child.setEnabled(false);
            }
        }
    }
    /**
     * Mirror of disable: re-enables the tree and restores the save button's sky-blue colour on
     * every recursion level.
     */
    private void enable(ViewGroup layout) {
        layout.setEnabled(true);
        btSaveProfile.setEnabled(true);
        btSaveProfile.setBackgroundColor(getResources().getColor(R.color.skyBlue));
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ViewGroup) {
                enable((ViewGroup) child);
            } else {
                child.setEnabled(true);
            }
        }
    }
    /**
     * Must run before anything else in onCreate, because getUserProfile's handlers and disable()
     * use the views bound here.
     */
    private void init() {
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        tvToolBar=(TextView)findViewById(R.id.tv_toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditProfileActivity.this.onBackPressed();
                EditProfileActivity.this.finish();
            }
        });
        tvToolBar.setText("My Profile");
        llParentView=(LinearLayout)findViewById(R.id.ll_parent_view);

        etFirstName=(EditText)findViewById(R.id.et_first_name);
        etLastName=(EditText)findViewById(R.id.et_last_name);
        etMobileNo=(EditText)findViewById(R.id.et_mobileno);
        etDesignation=(EditText)findViewById(R.id.tv_dob);
        tvEmailAddress=(TextView)findViewById(R.id.tv_email_address);
        etAddress=(EditText)findViewById(R.id.et_address);
        etStateName=(EditText)findViewById(R.id.et_state_name);
        rlDateOfBirth=(RelativeLayout)findViewById(R.id.rl_date_of_birth);
        rgGender=(RadioGroup)findViewById(R.id.rg_gender);
        rbFeamle=(RadioButton)findViewById(R.id.rb_female);
        rbMale=(RadioButton)findViewById(R.id.rb_male);
        ivEditProfile=(ImageView)findViewById(R.id.iv_edit_pf_detail);
        btSaveProfile=(Button)findViewById(R.id.bt_save_profile);
        // The activity handles clicks for these three views itself; onClick tells them apart by
        // view id.
        btSaveProfile.setOnClickListener(this);
        ivEditProfile.setOnClickListener(this);
        rlDateOfBirth.setOnClickListener(this);

     }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
              case R.id.bt_save_profile:
                setProfile();
                break;
              // The edit icon works as a toggle. In view mode it enables the form and shows the
              // done icon; in edit mode it saves like the button does. If validation or the
              // request fails, profileTemp stays true, so the next tap tries the save again.
              case R.id.iv_edit_pf_detail:
                if (profileTemp) {
                    setProfile();
                } else {
                    profileTemp=true;
                    enable(llParentView);
                    ivEditProfile.setImageResource(R.drawable.iv_done);
                }
                break;
            case R.id.rl_date_of_birth:
                break;

        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast. The request
     * is sent only when every check passes. Gender and state name are not checked.
     */
    private void setProfile() {
        if (etFirstName.getText().toString().length() == 0) {
            Toast.makeText(this, "please enter the first name", Toast.LENGTH_SHORT).show();
        } else if (etLastName.getText().toString().length() == 0) {
            Toast.makeText(this, "please enter the last name", Toast.LENGTH_SHORT).show();
        } else if (etDesignation.getText().toString().length() == 0) {
            Toast.makeText(this, "please enter the designation", Toast.LENGTH_SHORT).show();
        } else if (etMobileNo.getText().toString().length() ==0) {
            Toast.makeText(this, "please enter the mobile number", Toast.LENGTH_SHORT).show();
        } else if (etMobileNo.getText().toString().length() < 10) {
            Toast.makeText(this, "please enter the correct mobile number", Toast.LENGTH_SHORT).show();
        } else if (etAddress.getText().toString().length() == 0) {
            Toast.makeText(this, "please enter the address", Toast.LENGTH_SHORT).show();
        }else {
            setProfileToServer();
        }
    }



        /**
         * Posts the edited fields with action "ProfileUpdate". On success it returns to view mode
         * and refills the form from the returned data.
         */
        private void setProfileToServer() {
        MyProgressDialog.showDialog(this);
        StringRequest sr = new StringRequest(Request.Method.POST, UrlUtils.USER_PROFILE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is hidden before parsing, so it closes even when the body is not
                // valid JSON.
                MyProgressDialog.hideDialog();
                try {
                    Utilities.showLog(response);
                    JSONObject jsob = new JSONObject(response);
                    // Only "success" and "fail" are handled; any other status gives no feedback,
                    // and the form stays in edit mode.
                    if (jsob.getString("status").equalsIgnoreCase("success")) {
                        ivEditProfile.setImageResource(R.drawable.edit_icon_pf_deatil);
                        disable(llParentView);
                        // Cleared here so the next edit-icon tap enables the form again instead of
                        // saving.
                        profileTemp=false;
                        JSONObject jo=jsob.getJSONObject("data");
                        etFirstName.setText(jo.getString("first_name"));
                        etLastName.setText(jo.getString("last_name"));
                        tvEmailAddress.setText(jo.getString("email"));
                        etMobileNo.setText(jo.getString("phone"));
                         etDesignation.setText(jo.getString("designation"));
                        etAddress.setText(jo.getString("address"));
                          if(jo.getString("gender").equalsIgnoreCase("male")){
                              rgGender.check(rbMale.getId());
                              getGender="male";
                          }else if(jo.getString("gender").equalsIgnoreCase("female")){
                              rgGender.check(rbFeamle.getId());
                              getGender="female";
                          }

                        Toast.makeText(EditProfileActivity.this, "Profile updated successfully", Toast.LENGTH_SHORT).show();
                    }else if(jsob.getString("status").equalsIgnoreCase("fail")){
                        Toast.makeText(EditProfileActivity.this, jsob.getString("message"), Toast.LENGTH_SHORT).show();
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
                Utilities.handleVolleyError(EditProfileActivity.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("action", "ProfileUpdate");
                params.put("user_id", PrefUtils.getUserID(EditProfileActivity.this));
                // "server_id" carries the device token stored in preferences.
                params.put("server_id", PrefUtils.getDeviceToken(EditProfileActivity.this));
                params.put("first_name", etFirstName.getText().toString());
                params.put("last_name", etLastName.getText().toString());
                params.put("designation", etDesignation.getText().toString());
                params.put("gender", getGender);
                params.put("address", etAddress.getText().toString());
                params.put("phone", etMobileNo.getText().toString());

                Utilities.showLog("gender"+getGender);
                return params;
            }
        };
        // Caching is off, so every save reaches the server.
        sr.setShouldCache(false);
        // 20-second timeout and zero retries: one failed attempt goes straight to the error
        // listener.
        sr.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(sr);
    }

    /**
     * Opens a date dialog that starts at today and allows dates from 100 years ago up to now. The
     * chosen date is written as year-month-day without zero padding, adding 1 because DatePicker
     * months are zero-based: 5 March 2001 becomes "2001-3-5".
     */
    private void DatePickerFor() {


        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                       getDob=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
                        dob=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
                        Utilities.showLog("datePicker"+year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        // c is shifted only after today's fields were read, so the initial selection stays today
        // while the minimum becomes 100 years earlier.
        c.add(Calendar.YEAR, -100);
        datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
        datePickerDialog.setTitle(null);

        datePickerDialog.show();

    }

    /**
     * Fetches the profile with action "profile". Unlike the update handler, it also fills the
     * state name, and it leaves edit mode and profileTemp untouched.
     */
    private void getUserProfile() {
        MyProgressDialog.showDialog(this);
        StringRequest sr = new StringRequest(Request.Method.POST, UrlUtils.USER_PROFILE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hideDialog();
                try {
                    Utilities.showLog(response);
                    JSONObject jsob = new JSONObject(response);
                    if (jsob.getString("status").equalsIgnoreCase("success")) {
                        JSONObject jo=jsob.getJSONObject("data");
                        etFirstName.setText(jo.getString("first_name"));
                        etLastName.setText(jo.getString("last_name"));
                        tvEmailAddress.setText(jo.getString("email"));
                        etMobileNo.setText(jo.getString("phone"));
                        dob=jo.getString("designation");
                         etDesignation.setText(dob);
                        etAddress.setText(jo.getString("address"));
                        etStateName.setText(jo.getString("statename"));
                        // Gender is matched case-insensitively. Any other value leaves the radio
                        // group and getGender as they were.
                        if(jo.getString("gender").equalsIgnoreCase("male")){
                            rgGender.check(rbMale.getId());
                            getGender="male";
                        }else if(jo.getString("gender").equalsIgnoreCase("female")){
                            rgGender.check(rbFeamle.getId());
                            getGender="female";
                        }

                       }else if(jsob.getString("status").equalsIgnoreCase("fail")){
                        Toast.makeText(EditProfileActivity.this, jsob.getString("message"), Toast.LENGTH_SHORT).show();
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
                Utilities.handleVolleyError(EditProfileActivity.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("action", "profile");
                params.put("user_id", PrefUtils.getUserID(EditProfileActivity.this));
                params.put("server_id", PrefUtils.getDeviceToken(EditProfileActivity.this));
                return params;
            }
        };
        sr.setShouldCache(false);
        sr.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(sr);
    }
}
