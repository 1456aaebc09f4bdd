/*
 * Collects the customer details for one WE service, posts an invoice inquiry, and on success hands
 * the returned bill to WeBESPay. The service comes from the activityName extra, a localized title
 * that setView, validate and getData each compare with the airchargeWe, homeInternetWe and
 * mobilewebill strings. setView hides the inputs the service does not use, validate checks the
 * visible ones, and getData turns them into the amount, phone and InvoiceType fields that inquiry
 * sends. showProgress locks the form while the request is in flight, and both response callbacks
 * unlock it. A State of 503 in the reply logs the user out and returns to Login.
 */
package com.quariro.amany.internetegypt.Activity.WeBES;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quariro.amany.internetegypt.Activity.Login;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.AppStatus;
import com.quariro.amany.internetegypt.Utils.SharedLang;
import com.quariro.amany.internetegypt.Utils.UserData;

import org.json.JSONException;
import org.json.JSONObject;

public class WeBESInquiry extends AppCompatActivity {
    private Toolbar toolbar;
    private EditText edit_gov;
    private EditText edit_phone;
    private EditText edit_amount;
    private Button btnInquire;
    private ProgressBar progressInquiry;
    private SharedLang sharedLang = new SharedLang(this);
    private RequestQueue requestQueue;
    private TextView valueChargeText;
    private TextView activityName;
    private UserData userData;
    /**
     * Set by getData just before each request and read by inquiry to build the request body.
     */
    private String amount;
    private LinearLayout linGov;
    private LinearLayout linValue;
    /**
     * The activityName extra; it fixes the mode for the whole screen and is passed on to WeBESPay
     * so the pay screen can come back to the same mode.
     */
    private String txt_activityName;
    private String phone;
    /**
     * One of the codes 3, 1 or 2 set by getData; it is sent in the request and forwarded to
     * WeBESPay.
     */
    private String InvoiceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedLang.loadLanguage();
        setContentView(R.layout.activity_inquiry_bes_we);
        init();
        onClick();
    }

    private void init() {
        toolbar = findViewById(R.id.ToolberMain);
        edit_gov = findViewById(R.id.govWeBES);
        edit_phone = findViewById(R.id.mobNumValue);
        edit_amount = findViewById(R.id.valueCharge);
        activityName = findViewById(R.id.textToolbar);
        linGov = findViewById(R.id.linGov);
        valueChargeText = findViewById(R.id.valueChargeText);
        linValue = findViewById(R.id.linValue);
        btnInquire = findViewById(R.id.btn_enquiry_webes);
        progressInquiry = findViewById(R.id.progress_enquiry_webes);

        assign();
    }

    private void assign() {
        // Each screen builds its own Volley queue here, and onDestroy stops it.
        userData = new UserData(this);
        requestQueue = Volley.newRequestQueue(this);

        // Must equal one of the three service titles in the current resources; otherwise setView
        // changes no view and validate ignores taps.
        txt_activityName = getIntent().getStringExtra("activityName");
        activityName.setText(txt_activityName);

        if (sharedLang.getLangaugeCode().equals("ar")) {
            toolbar.setNavigationIcon(R.drawable.right_arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.left_arrow);
        }
        // setView compares txt_activityName, so it can only run after the extra has been read
        // above.
        setView();
    }

    private void onClick() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back starts the service menu again instead of finishing this screen; the menu
                // needs no extra.
                Intent intent = new Intent(WeBESInquiry.this, CategoryWeBES.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        btnInquire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before validation, so an offline tap only shows the
                // check_internet toast and never locks the form.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    validate();
                } else {
                    Toast.makeText(WeBESInquiry.this, getResources().getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void validate() {
        // Air charge needs both amount and phone, and the phone must be 11 characters starting
        // with 015: 01512345678 passes, 0151234567 (10 characters) gets check_mobile_num, and
        // 01012345678 gets must015.
        if (txt_activityName.equals(getResources().getString(R.string.airchargeWe))) {
            if (!edit_amount.getText().toString().isEmpty() &&
                    !edit_phone.getText().toString().isEmpty()) {
                if (edit_phone.getText().toString().length() == 11) {
                    if (!edit_phone.getText().toString().startsWith("015")) {
                        Toast.makeText(WeBESInquiry.this, getResources().getString(R.string.must015), Toast.LENGTH_SHORT).show();
                    } else {
                        showProgress(true);
                        inquiry();
                    }
                } else {
                    Toast.makeText(WeBESInquiry.this, getResources().getString(R.string.check_mobile_num), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(WeBESInquiry.this, getResources().getString(R.string.fill_all_data), Toast.LENGTH_SHORT).show();
            }
        } else if (txt_activityName.equals(getResources().getString(R.string.homeInternetWe))) {
            if (!edit_phone.getText().toString().isEmpty() &&
                    !edit_amount.getText().toString().isEmpty() &&
                    !edit_gov.getText().toString().isEmpty()) {
                showProgress(true);
                inquiry();
            } else {
                Toast.makeText(WeBESInquiry.this, getResources().getString(R.string.fill_all_data), Toast.LENGTH_SHORT).show();
            }
        } else if (txt_activityName.equals(getResources().getString(R.string.mobilewebill))) {
            if (!edit_phone.getText().toString().isEmpty()) {
                if (edit_phone.getText().toString().length() == 11) {
                    if (!edit_phone.getText().toString().startsWith("015")) {
                        Toast.makeText(WeBESInquiry.this, getResources().getString(R.string.must015), Toast.LENGTH_SHORT).show();
                    } else {
                        showProgress(true);
                        inquiry();
                    }
                } else {
                    Toast.makeText(WeBESInquiry.this, getResources().getString(R.string.check_mobile_num), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(WeBESInquiry.this, getResources().getString(R.string.fill_all_data), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * true disables the three inputs and the button and clears the button label while the spinner
     * shows; false restores them and the enquiry label. Each path in validate sets it to true
     * before calling inquiry, and both Volley callbacks set it back to false.
     */
    private void showProgress(boolean state) {
        if (state) {
            btnInquire.setClickable(false);
            edit_amount.setEnabled(false);
            edit_phone.setEnabled(false);
            edit_gov.setEnabled(false);
            btnInquire.setText("");
            progressInquiry.setVisibility(View.VISIBLE);
        } else {
            btnInquire.setClickable(true);
            edit_amount.setEnabled(true);
            edit_phone.setEnabled(true);
            edit_gov.setEnabled(true);
            btnInquire.setText(getResources().getString(R.string.enquiry));
            progressInquiry.setVisibility(View.GONE);
        }
    }

    private void inquiry() {
        // getData must run first, because the JSON body is built from the fields it fills.
        getData();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Amount", amount);
            jsonObject.put("InvoiceType", InvoiceType);
            // The stored login credentials are sent with every inquiry.
            jsonObject.put("Password", userData.GetPassword());
            jsonObject.put("Phone", phone);
            jsonObject.put("UserName", userData.GetUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                "https://billing-api.example//api/Inquery.svc/GetBESInvoice", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("** res", response.toString());
                        showProgress(false);
                        try {
                            // All seven keys are read before State is tested, so a reply missing
                            // any of them goes to the catch below and only a stack trace is
                            // printed; the form is already unlocked by then.
                            int state = response.getInt("State");
                            String retAmount = response.getString("Amount");
                            String Name = response.getString("Name");
                            String Phone = response.getString("Phone");
                            String ServiceCost = response.getString("ServiceCost");
                            String Total = response.getString("Total");
                            String Message = response.getString("Message");
                            // 200 success  //503 token error
                            if (state == 200) {
                                // to pay Activity
                                Intent intent = new Intent(WeBESInquiry.this, WeBESPay.class);
                                // The server's returned Amount and Phone are forwarded instead of
                                // the typed values, and WeBESPay sends these back when paying.
                                intent.putExtra("Amount", retAmount);
                                intent.putExtra("Name", Name);
                                intent.putExtra("Phone", Phone);
                                intent.putExtra("ServiceCost", ServiceCost);
                                intent.putExtra("Total", Total);
                                // activityName and InvoiceType go on so WeBESPay can title its
                                // screen, choose which rows to show and route Back to this same
                                // mode.
                                intent.putExtra("activityName", txt_activityName);
                                intent.putExtra("InvoiceType", InvoiceType);

                                startActivity(intent);
                            } else if (state == 503) {
                                // logout and go to login
                                userData.LogOut();
                                Intent intent = new Intent(WeBESInquiry.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                // Any other State shows the server's Message text as it is.
                                Toast.makeText(WeBESInquiry.this, Message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("** err", error.toString());
                        showProgress(false);
                        // Classes are compared exactly, so subclasses of TimeoutError or
                        // ServerError fall through to the generic try_again message.
                        if (error.getClass().equals(TimeoutError.class)) {
                            // Show timeout error message
                            Toast.makeText(WeBESInquiry.this, getResources().getString(R.string.err_timeout), Toast.LENGTH_LONG).show();
                        } else if (error.getClass().equals(ServerError.class)) {
                            Toast.makeText(WeBESInquiry.this, getResources().getString(R.string.err_server), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(WeBESInquiry.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }
                    }
                });
        // 20-second timeout; with a retry count of -1 and no backoff, Volley's DefaultRetryPolicy
        // allows no retry, so a timeout reaches the error listener after one attempt.
        req.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, -1, 0.0F));
        requestQueue.add(req);
    }


    /**
     * Called once from assign. Air charge hides the gov row, home internet relabels the value
     * field as the bill value and keeps every input, and mobile bill hides both the value and gov
     * rows, leaving only the phone.
     */
    private void setView() {
        if (txt_activityName.equals(getResources().getString(R.string.airchargeWe))) {
            linGov.setVisibility(View.GONE);
        } else if (txt_activityName.equals(getResources().getString(R.string.homeInternetWe))) {
            valueChargeText.setText(getResources().getString(R.string.billValue));
        } else if (txt_activityName.equals(getResources().getString(R.string.mobilewebill))) {
            linValue.setVisibility(View.GONE);
            linGov.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the mode to the request fields: air charge sends InvoiceType 3 with the typed amount,
     * and home internet sends InvoiceType 1 and joins gov and phone with a dash, so gov 02 and
     * phone 12345678 give 02-12345678.
     */
    private void getData() {
        if (txt_activityName.equals(getResources().getString(R.string.airchargeWe))) {
            amount = edit_amount.getText().toString();
            phone = edit_phone.getText().toString();
            InvoiceType = "3";
        } else if (txt_activityName.equals(getResources().getString(R.string.homeInternetWe))) {
            amount = edit_amount.getText().toString();
            phone = edit_gov.getText().toString() + '-' + edit_phone.getText().toString();
            InvoiceType = "1";
        } else if (txt_activityName.equals(getResources().getString(R.string.mobilewebill))) {
            // The mobile bill amount field is hidden, so a fixed amount of 5 is sent with
            // InvoiceType 2.
            amount = "5";
            phone = edit_phone.getText().toString();
            InvoiceType = "2";
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the queue that assign created, before the activity is torn down.
        requestQueue.stop();
        super.onDestroy();
    }
}
