/*
 * First step of the Etisalat internet bill flow: it reads an area code and a local number, checks
 * them, and posts the combined number with the reseller's ID and key to the billing service's
 * GetInvoice endpoint. A "Success" reply opens EtislatInternePay with the amount, number and title
 * as extras. "Reseller Not Found" logs the user out and sends them to Login. Any other reply or
 * failure re-enables the inputs and shows a message. The inputs and Enquiry button stay locked
 * from sending until one of these outcomes, so a second tap cannot send another enquiry.
 */
package com.quariro.amany.internetegypt.Activity.EtislatServices.Internet_Etislat;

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
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quariro.amany.internetegypt.Activity.EtislatServices.CategoryEtislatServices;
import com.quariro.amany.internetegypt.Activity.Login;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.AppStatus;
import com.quariro.amany.internetegypt.Utils.SharedLang;
import com.quariro.amany.internetegypt.Utils.UserData;

import org.json.JSONException;
import org.json.JSONObject;

public class Etislat_InternetMobile extends AppCompatActivity {

    Toolbar toolbar ;
    Button enquiry ;
    TextView activityName;
    ProgressBar progressBar;
    EditText edit_phoneNum,edit_gov ;

    UserData userData;
    RequestQueue requestQueue ;

    /**
     * phone holds the combined "areaCode-number" string built on the last online tap. It is passed
     * on to the pay screen.
     */
    String txt_activityName,txt_phone,txt_gov,phone ;
    /**
     * Filled from the GetInvoice reply just before the pay screen starts.
     */
    String amount ;
    SharedLang sharedLang = new SharedLang(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedLang.loadLanguage();
        setContentView(R.layout.activity_etislat__intenet_mobile);
        init();
        onClick();
    }

    private void init()
    {
        toolbar = findViewById(R.id.ToolberMain);
        enquiry = findViewById(R.id.enquiry_etislatBill);
        activityName =findViewById(R.id.textToolbar);

        progressBar = findViewById(R.id.progress_enquiry_etislatBill);

        edit_phoneNum =findViewById(R.id.phone_etislat);
        edit_gov = findViewById(R.id.gov_EtislatBill);

        assign();
    }
    private void assign()
    {
        // Supplied by CategoryEtislatServices when its internet card opens this screen.
        txt_activityName = getIntent().getStringExtra("activityName");
        activityName.setText(txt_activityName);

        userData = new UserData(this);
        requestQueue = Volley.newRequestQueue(this);

        if(sharedLang.getLangaugeCode().equals("ar"))
        {
            toolbar.setNavigationIcon(R.drawable.right_arrow);
        }else
        {
            toolbar.setNavigationIcon(R.drawable.left_arrow);
        }
    }
    private void onClick()
    {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Etislat_InternetMobile.this , CategoryEtislatServices.class);
                // CLEAR_TOP returns to the services menu already in the back stack, if one is
                // there, instead of stacking a new copy.
                intent.addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, a tap only shows a toast and the fields are not read.
                if(AppStatus.getInstance(getApplicationContext()).isOnline())
                {
                    txt_phone =edit_phoneNum.getText().toString();
                    txt_gov =edit_gov.getText().toString();
                    // The service expects the number as "areaCode-number"
                    phone =txt_gov+"-"+txt_phone;
                    // Both fields must be non-empty, and the local number may be at most 8
                    // characters. For example, area code "02" with "12345678" is sent as
                    // "02-12345678", while a 9-character number is rejected with a toast.
                    if(!edit_phoneNum.getText().toString().equals("") && !edit_gov.getText().toString().equals("")){
                        if(txt_phone.length()>8)
                        {
                            Toast.makeText(Etislat_InternetMobile.this, getResources().getString(R.string.check_tel_num), Toast.LENGTH_SHORT).show();
                        }else {
                            // Locking the inputs and the button keeps them from changing while the
                            // request is pending. Every outcome except the reseller logout unlocks
                            // them again.
                            enquiry.setClickable(false);
                            edit_phoneNum.setEnabled(false);
                            edit_gov.setEnabled(false);
                            enquiry.setText("");
                            progressBar.setVisibility(View.VISIBLE);
                            getInvoice(phone);
                        }

                    }else{ Toast.makeText(Etislat_InternetMobile.this, getResources().getString(R.string.fill_all_data), Toast.LENGTH_SHORT).show();}
                }else{ Toast.makeText(Etislat_InternetMobile.this, getResources().getString(R.string.check_internet), Toast.LENGTH_SHORT).show();}
            }
        });
    }
    private void getInvoice(String phone){
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the number and the credentials are sent; the amount comes back in the reply.
            jsonObject.put("Phone",phone);
            jsonObject.put("ResellerId",userData.GetResellerID());
            jsonObject.put("Secretkey",userData.GetToken());
        }catch (JSONException e) {
            e.printStackTrace();
            Log.e("** err json",e.toString());
        }
        String url = "https://billing-service.example//Service/EtisalatSvc.svc/GetInvoice";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            Log.e("** reponse enq",response.toString());
                            String msgReq ;

                            // Message sits inside a nested "Response" object, while Amount is read
                            // from the top level of the same reply. A missing key throws and is
                            // handled as a server error below.
                            JSONObject jsonObject_response = response.getJSONObject("Response");
                            msgReq = jsonObject_response.getString("Message");
                            if(msgReq.equals("Success"))
                            {
                                amount = response.getString("Amount");
                                // EtislatInternePay.getData() reads exactly these extra keys, so
                                // the two screens must change them together.
                                Intent intent = new Intent(Etislat_InternetMobile.this , EtislatInternePay.class);
                                intent.putExtra("amount_etislat",amount);
                                intent.putExtra("phone_etislat",phone);
                                intent.putExtra("activityName",getResources().getString(R.string.mobile_etislat));
                                intent.addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                // The controls are restored before leaving, so the screen is
                                // usable if the user comes back to it.
                                progressBar.setVisibility(View.GONE);
                                enquiry.setText(getResources().getString(R.string.enquiry));
                                enquiry.setClickable(true);
                                edit_phoneNum.setEnabled(true);
                                edit_gov.setEnabled(true);
                                startActivity(intent);
                            }else if(msgReq.equals("Reseller Not Found")) {
                                // The service did not recognise the stored reseller, so LogOut()
                                // clears the session. NEW_TASK with CLEAR_TASK then starts Login
                                // as the root of a fresh task and drops this screen.
                                userData.LogOut();
                                Intent intent = new Intent(Etislat_InternetMobile.this, Login.class);
                                intent.addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                            else {
                                // Any other message from the service is shown to the user word for
                                // word, and the inputs unlock for another try.
                                Toast.makeText(Etislat_InternetMobile.this, msgReq, Toast.LENGTH_SHORT).show();
                                enquiry.setClickable(true);
                                edit_phoneNum.setEnabled(true);
                                edit_gov.setEnabled(true);
                                enquiry.setText(getResources().getString(R.string.enquiry));
                                progressBar.setVisibility(View.GONE);
                            }
                        }catch (JSONException e)
                        {
                            // A malformed reply or a missing key ends up here and is reported as a
                            // server error.
                            e.printStackTrace();
                            Log.e("** err data json",e.toString());
                            enquiry.setClickable(true);
                            edit_phoneNum.setEnabled(true);
                            edit_gov.setEnabled(true);
                            enquiry.setText(getResources().getString(R.string.enquiry));
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(Etislat_InternetMobile.this, getResources().getString(R.string.err_server), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                enquiry.setClickable(true);
                edit_phoneNum.setEnabled(true);
                edit_gov.setEnabled(true);
                enquiry.setText(getResources().getString(R.string.enquiry));
                progressBar.setVisibility(View.GONE);
                Log.e("** err",error.toString());
                // The class is compared exactly, so Volley subclasses such as ClientError (4xx
                // replies) get the generic try-again message.
                if(error.getClass().equals(TimeoutError.class))
                {
                    Toast.makeText(Etislat_InternetMobile.this, getResources().getString(R.string.err_timeout), Toast.LENGTH_LONG).show();
                }else if(error.getClass().equals(ServerError.class))
                {
                    Toast.makeText(Etislat_InternetMobile.this, getResources().getString(R.string.err_server), Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(Etislat_InternetMobile.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

        int socketTimeout = 60000;
        // This policy sets a 60 s timeout, a maximum retry count of -1 and zero backoff, so Volley
        // makes a single attempt and delivers the first failure.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, -1, 0.0f);
        jsonObjectRequest.setRetryPolicy(policy);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue keeps its dispatchers from processing requests still waiting after
        // the screen is destroyed.
        requestQueue.stop();
        super.onDestroy();
    }
}
