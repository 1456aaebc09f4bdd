/*
 * Looks up a landline bill. The user enters an area code and a number, and the screen checks
 * connectivity and input before posting the joined number, with the stored reseller id and token,
 * to the invoice service. onCreate loads the saved language before inflating the layout, init
 * binds the views, assign fills the toolbar and credentials, and onClick wires the handlers. A
 * successful reply hands the name, the amounts and the phone to TelephoneBillPay as intent extras.
 * A reseller-not-found reply logs out to Login, and every other reply or failure shows a toast and
 * unlocks the form.
 */
package com.quariro.amany.internetegypt.Activity.TelephoneBill;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.quariro.amany.internetegypt.Activity.Home;
import com.quariro.amany.internetegypt.Activity.Login;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.AppStatus;
import com.quariro.amany.internetegypt.Utils.SharedLang;
import com.quariro.amany.internetegypt.Utils.UserData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are shared between the click handler and the Volley callbacks, which Volley delivers
 * on the main thread, so the views can be touched directly inside them.
 */
public class TelephoneBill extends AppCompatActivity {
    UserData userData;
    Toolbar toolbar;
    Button enquiry;
    TextView activityName;
    ProgressBar progressBar;
    RequestQueue requestQueue;
    /**
     * token and ReselleID are read once in assign and reused by every enquiry. phone holds the
     * joined area code and number, and the remaining strings are filled from a successful reply
     * and then passed on as extras.
     */
    String token, ReselleID, phone, amount, serviceCost, TotalAmount, customeName;
    String txt_activityName, txt_gov, txt_phone;
    EditText edit_gov, edit_phone;
    //shared to language
    SharedLang sharedLang = new SharedLang(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //load when opened app
        sharedLang.loadLanguage();
        // The layout is inflated only after loadLanguage, so the views pick up the saved locale.
        setContentView(R.layout.activity_telephone_bill);

        // init must run before onClick, because the listeners are attached to the views that init
        // looks up.
        init();
        onClick();
    }

    //init variable
    private void init() {
        toolbar = findViewById(R.id.ToolberMain);
        enquiry = findViewById(R.id.enquiry_teleBill);
        activityName = findViewById(R.id.textToolbar);
        progressBar = findViewById(R.id.progress_enquiry_teleBill);
        edit_gov = findViewById(R.id.gov_telBill);
        edit_phone = findViewById(R.id.phone_teleBill);

        // assign depends on activityName and toolbar already being bound by the lookups above.
        assign();
    }

    private void assign() {
        requestQueue = Volley.newRequestQueue(this);
        // The title comes from the activityName extra set by whichever screen started this one.
        txt_activityName = getIntent().getStringExtra("activityName");
        activityName.setText(txt_activityName);


        //arrow with language
        if (sharedLang.getLangaugeCode().equals("ar")) {
            // Arabic reads right to left, so it gets the right-pointing arrow; any other language
            // code gets the left arrow.
            toolbar.setNavigationIcon(R.drawable.right_arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.left_arrow);
        }

        userData = new UserData(this);
        token = userData.GetToken();
        ReselleID = userData.GetResellerID();
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent home = new Intent(TelephoneBill.this, Home.class);
                // These flags clear the whole task, so Home becomes the only activity and pressing
                // back does not return here.
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(home);
            }
        });
        enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is read and checked only when online; offline, just a toast is shown
                // and nothing is locked.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    txt_gov = edit_gov.getText().toString();
                    txt_phone = edit_phone.getText().toString();
                    // The area code and number are joined with a dash, so 02 and 12345678 give
                    // 02-12345678. The value is built before validation but is sent only when both
                    // checks pass.
                    phone = txt_gov + "-" + txt_phone;
                    //cant empty
                    if (!edit_gov.getText().toString().equals("") && !edit_phone.getText().toString().equals("")) {
                        // Only an upper limit applies to the number part: eight characters such as
                        // 12345678 pass, while nine are rejected. The area code has no length
                        // check.
                        if (txt_phone.length() > 8) {
                            Toast.makeText(TelephoneBill.this, getResources().getString(R.string.check_tel_num), Toast.LENGTH_SHORT).show();
                        } else {
                            // The form is locked while the request is in flight, so a second tap
                            // cannot start a parallel enquiry. Every reply path except the logout
                            // one undoes these five changes.
                            enquiry.setClickable(false);
                            edit_phone.setEnabled(false);
                            edit_gov.setEnabled(false);
                            enquiry.setText("");
                            progressBar.setVisibility(View.VISIBLE);
                            getInvoice(phone);
                        }
                    } else {
                        Toast.makeText(TelephoneBill.this, getResources().getString(R.string.fill_all_data), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(TelephoneBill.this, getResources().getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //get invoice to this phone
    private void getInvoice(final String phone) {
        // A JSONException from put is only logged, and the request is still sent with whatever
        // keys were set.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CustomerPhone", phone);
            jsonObject.put("ResellerId", ReselleID);
            jsonObject.put("Secretkey", token);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("** err data json", e.toString());
        }
        JsonObjectRequest invoice = new JsonObjectRequest(Request.Method.POST, "https://billing-service.example//Service/LandbillSvc.svc/GetInvoice", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("** response", response.toString());
                    // Message is read from the nested Response object, while the bill fields come
                    // from the top level of the reply. Any missing key throws and lands in the
                    // catch below, which shows the server-error toast.
                    JSONObject response_obj = response.getJSONObject("Response");
                    //success
                    if (response_obj.getString("Message").equals("Success")) {
                        customeName = response.getString("CustomerName");
                        amount = response.getString("Amount");
                        TotalAmount = response.getString("Total");
                        serviceCost = response.getString("ServiceCost");
                        Intent teleBillPay = new Intent(TelephoneBill.this, TelephoneBillPay.class);
                        teleBillPay.putExtra("CustomerName_tel", customeName);
                        teleBillPay.putExtra("Amount_tel", amount);
                        teleBillPay.putExtra("Total_tel", TotalAmount);
                        teleBillPay.putExtra("ServiceCost_tel", serviceCost);
                        teleBillPay.putExtra("phone_tel", phone);
                        teleBillPay.putExtra("activityName", getResources().getString(R.string.telephone_bill));
                        teleBillPay.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // The form is restored before leaving, so it is usable if this screen is
                        // shown again.
                        progressBar.setVisibility(View.GONE);
                        enquiry.setText(getResources().getString(R.string.enquiry));
                        edit_gov.setEnabled(true);
                        edit_phone.setEnabled(true);
                        enquiry.setClickable(true);
                        startActivity(teleBillPay);
                    } else if (response_obj.getString("Message").equals("Reseller Not Found")) {
                        // The server no longer recognises the reseller, so the stored login data
                        // is cleared and the task is replaced by Login. The form is left locked
                        // because this screen is cleared away with the task.
                        userData.LogOut();
                        Intent login = new Intent(TelephoneBill.this, Login.class);
                        login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(login);
                    } else {
                        // Any other message text from the server is shown to the user as it is.
                        Toast.makeText(TelephoneBill.this, response_obj.getString("Message"), Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                        enquiry.setText(getResources().getString(R.string.enquiry));
                        edit_gov.setEnabled(true);
                        edit_phone.setEnabled(true);
                        enquiry.setClickable(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("** err json", e.toString());
                    progressBar.setVisibility(View.GONE);
                    enquiry.setText(getResources().getString(R.string.enquiry));
                    edit_gov.setEnabled(true);
                    edit_phone.setEnabled(true);
                    enquiry.setClickable(true);
                    Toast.makeText(TelephoneBill.this, getResources().getString(R.string.err_server), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                enquiry.setText(getResources().getString(R.string.enquiry));
                edit_gov.setEnabled(true);
                edit_phone.setEnabled(true);
                enquiry.setClickable(true);
                Log.e("** err", error.toString());
                // This compares exact classes, so a subclass such as ClientError, which extends
                // ServerError in Volley, falls through to the generic try-again message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(TelephoneBill.this, getResources().getString(R.string.err_timeout), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(TelephoneBill.this, getResources().getString(R.string.err_server), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(TelephoneBill.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // The timeout is 60 seconds. A negative retry count leaves no attempt remaining after the
        // first, so the enquiry is sent once; the backoff multiplier is 0.
        invoice.setRetryPolicy(new DefaultRetryPolicy(60000, -1, 0));
        requestQueue.add(invoice);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads, so no queued request is processed after the
        // activity is gone.
        requestQueue.stop();
        super.onDestroy();
    }
}
