/*
 * Lets a user enter a governorate code and a local number, checks connectivity and that both
 * fields are filled, then posts the combined number with the stored username and password to a
 * last-invoice endpoint. While the request is in flight the button is made unclickable, the phone
 * field disabled and a progress bar shown in place of the button text; each response path restores
 * these. On a State of 200 the fields of BillDetails, plus the combined number as phoneNum, are
 * passed as string extras to InternetEgyptBillsPayment; other states, malformed JSON and Volley
 * errors end in a toast. The toolbar arrow returns to Home.
 */
package com.quariro.amany.internetegypt.Activity.InternetEgyptBills;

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
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.AppStatus;
import com.quariro.amany.internetegypt.Utils.SharedLang;
import com.quariro.amany.internetegypt.Utils.UserData;

import org.json.JSONException;
import org.json.JSONObject;

public class InternetEgyptBillsEnquiry extends AppCompatActivity {
    /**
     * Created at field initialisation with the activity itself; its language is loaded in
     * onCreate, and its language code later picks the toolbar arrow direction.
     */
    private SharedLang sharedLang = new SharedLang(this);
    private UserData userData;
    private Toolbar toolbar;
    private TextView activityName;
    /**
     * One Volley queue per activity instance, created in assign and stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    private Button btnEnquiry;
    private ProgressBar progressBarEnquiry;
    /**
     * The governorate field supplies the prefix and the phone field the local part of the number
     * sent to the server.
     */
    private EditText editText_phone,editText_gov;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedLang.loadLanguage();
        // setContentView must come before init, because findViewById only finds views in the
        // inflated layout; onClick runs last so every listener is attached to views that already
        // exist.
        setContentView(R.layout.activity_internet_egypt_bills_enquiry);
        init();
        onClick();
    }

    private void init() {
        toolbar = findViewById(R.id.ToolberMain);
        activityName = findViewById(R.id.textToolbar);
        btnEnquiry = findViewById(R.id.btn_enq_delta);
        progressBarEnquiry = findViewById(R.id.progress_enq_delta);
        editText_phone = findViewById(R.id.tel_enq_delta);
        editText_gov = findViewById(R.id.gov_deltaBill);
        // assign is called only after every view is found, since it writes to activityName and
        // toolbar.
        assign();
    }

    private void assign() {
        userData = new UserData(this);
        requestQueue = Volley.newRequestQueue(this);
        activityName.setText(getResources().getString(R.string.internetEgyptBills));
        // For the Arabic code the back arrow points right; any other language code gets the left
        // arrow.
        if(sharedLang.getLangaugeCode().equals("ar")){
            toolbar.setNavigationIcon(R.drawable.right_arrow);
        }else {
            toolbar.setNavigationIcon(R.drawable.left_arrow);
        }
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(InternetEgyptBillsEnquiry.this,Home.class);
                // CLEAR_TASK together with NEW_TASK empties the current task before Home starts,
                // so pressing back from Home does not return to this screen.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
        btnEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so an empty form while offline yields the
                // connectivity toast rather than the fill-all-data one.
                if(AppStatus.getInstance(getApplicationContext()).isOnline()){
                    // Only emptiness is checked; no format or length rule is applied to either
                    // field.
                    if(editText_phone.getText().toString().isEmpty() || editText_gov.getText().toString().isEmpty()){
                        Toast.makeText(InternetEgyptBillsEnquiry.this,getResources().getString(R.string.fill_all_data),Toast.LENGTH_SHORT).show();
                    }else {
                        // These four UI changes are undone by each response path in inquiry, both
                        // in the success listener and in the error listener.
                        btnEnquiry.setClickable(false);
                        editText_phone.setEnabled(false);
                        progressBarEnquiry.setVisibility(View.VISIBLE);
                        btnEnquiry.setText("");
                        // governorate code followed by the local number
                        String telNum = editText_gov.getText().toString() + editText_phone.getText().toString();
                            // For example, governorate 02 and phone 12345678 give 0212345678,
                            // which is sent as Phone and later shown on the payment screen.
                            inquiry(telNum);
                    }
                }else {
                    Toast.makeText(InternetEgyptBillsEnquiry.this,getResources().getString(R.string.check_internet),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * phone is final so the response listener can forward it as the phoneNum extra.
     */
    private void inquiry(final String phone) {
        JSONObject jsonObject = new JSONObject();
        // If a put throws, the keys added before it stay and the request is still sent with them.
        try {
            jsonObject.put("Password",userData.GetPassword());
            jsonObject.put("Phone",phone);
            jsonObject.put("Username",userData.GetUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Volley delivers both listeners on the main thread, which is why they update views
        // directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://billing-service.example//api/Inquery.svc/LastInvoice", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("** res",response.toString());
                try {
                    // getString throws JSONException when State is absent, which lands in the
                    // catch below and shows the server error toast.
                    String state = response.getString("State");
                     if(state.equals("200")){
                        // Every bill key must be present; one missing key aborts this branch
                        // before the form is restored or the next screen started, and the catch
                        // handles it instead.
                        JSONObject bill = response.getJSONObject("BillDetails");
                        String amount = bill.getString("Amount");
                        String clientName = bill.getString("ClientName");
                        String endDate = bill.getString("EndDate");
                        String startDate = bill.getString("StartDate");
                        String serviceCost = bill.getString("ServiceCost");
                        String totalAmount = bill.getString("TotaAmount");

                        btnEnquiry.setClickable(true);
                        progressBarEnquiry.setVisibility(View.GONE);
                        btnEnquiry.setText(getResources().getString(R.string.enquiry));
                        editText_phone.setEnabled(true);

                        // Each value travels as a String extra under the key the payment screen
                        // reads in getIntentData, so renaming a key here needs the same change
                        // there.
                        Intent i = new Intent(InternetEgyptBillsEnquiry.this,InternetEgyptBillsPayment.class);
                        i.putExtra("Amount",amount);
                        i.putExtra("ClientName",clientName);
                        i.putExtra("EndDate",endDate);
                        i.putExtra("StartDate",startDate);
                        i.putExtra("phoneNum",phone);
                        i.putExtra("ServiceCost",serviceCost);
                        i.putExtra("TotaAmount",totalAmount);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }else if(state.equals("420")){
                        Toast.makeText(InternetEgyptBillsEnquiry.this,response.getString("Message"),Toast.LENGTH_LONG).show();
                         btnEnquiry.setClickable(true);
                         progressBarEnquiry.setVisibility(View.GONE);
                         btnEnquiry.setText(getResources().getString(R.string.enquiry));
                         editText_phone.setEnabled(true);
                     }else {
                         Toast.makeText(InternetEgyptBillsEnquiry.this,response.getString("Message"),Toast.LENGTH_LONG).show();
                         btnEnquiry.setClickable(true);
                         progressBarEnquiry.setVisibility(View.GONE);
                         btnEnquiry.setText(getResources().getString(R.string.enquiry));
                         editText_phone.setEnabled(true);
                     }
                } catch (JSONException e) {
                    e.printStackTrace();
                    btnEnquiry.setClickable(true);
                    progressBarEnquiry.setVisibility(View.GONE);
                    btnEnquiry.setText(getResources().getString(R.string.enquiry));
                    editText_phone.setEnabled(true);
                    Toast.makeText(InternetEgyptBillsEnquiry.this,getResources().getString(R.string.err_server),Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The form is restored first, then the error type picks the message; the match is
                // on the exact class, so subclasses of TimeoutError or ServerError fall to the
                // generic try-again toast.
                progressBarEnquiry.setVisibility(View.GONE);
                btnEnquiry.setText(getResources().getString(R.string.enquiry));
                btnEnquiry.setClickable(true);
                editText_phone.setEnabled(true);
                Log.e("** err delta bills",error.toString());
                if(error.getClass().equals(TimeoutError.class)){
                    Toast.makeText(InternetEgyptBillsEnquiry.this,getResources().getString(R.string.err_timeout),Toast.LENGTH_LONG).show();
                }else if (error.getClass().equals(ServerError.class)){
                    Toast.makeText(InternetEgyptBillsEnquiry.this,getResources().getString(R.string.err_server),Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(InternetEgyptBillsEnquiry.this,getResources().getString(R.string.try_again),Toast.LENGTH_LONG).show();
                }
            }
        });
        // negative retry count: the request is sent once, without retries
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, -1, 0.0f));
        // Adding to the queue starts the request asynchronously; inquiry returns at once and the
        // listeners above finish the flow, with a 20000 ms wait before a TimeoutError.
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so a request still pending when the activity
        // is destroyed is not processed further.
        requestQueue.stop();
        super.onDestroy();
    }
}
