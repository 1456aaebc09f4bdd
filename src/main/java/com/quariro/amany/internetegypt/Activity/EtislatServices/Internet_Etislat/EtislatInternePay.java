/*
 * Second step of the Etisalat internet bill flow: it shows the phone number and amount found by
 * the enquiry screen, and on Pay posts them with the reseller's ID and key to the billing
 * service's Pay endpoint. onCreate loads the language before inflating the layout. init() then
 * binds the views, assign() creates the helpers and request queue, and getData() fills the labels.
 * The phone and amount read in getData() are the values later sent and printed. A "Success" reply
 * prints a receipt according to the stored printer type, and every other outcome restores the Pay
 * button so the user can retry.
 */
package com.quariro.amany.internetegypt.Activity.EtislatServices.Internet_Etislat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.quariro.amany.internetegypt.Printer.PrinterUtils;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.AppStatus;
import com.quariro.amany.internetegypt.Utils.SharedLang;
import com.quariro.amany.internetegypt.Utils.UserData;
import com.quariro.amany.internetegypt.Utils.UserPrinter;

import org.json.JSONException;
import org.json.JSONObject;

public class EtislatInternePay extends AppCompatActivity {

    Toolbar toolbar ;
    TextView activityName ;
    TextView textView_amount,textView_phone ;
    /**
     * Set once by getData() from the intent extras. Both values are sent in the Pay request and
     * printed on the receipt.
     */
    String amount,phone;
    Button pay;
    ProgressBar progressPay;
    RequestQueue requestQueue ;
    UserData userData;
    UserPrinter userPrinter;
    PrinterUtils printerUtils;
    SharedLang sharedLang = new SharedLang(this);

    String txt_activityName ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever it sets up is already in place when the layout
        // is inflated.
        sharedLang.loadLanguage();
        setContentView(R.layout.activity_etislat_interne_pay);
        init();
        onClick();
    }

    private void init()
    {
        toolbar = findViewById(R.id.ToolberMain);
        activityName = findViewById(R.id.textToolbar);

        textView_amount = findViewById(R.id.amount_etislat);
        textView_phone = findViewById(R.id.telephone_etislat);
        pay =findViewById(R.id.pay_etislatBill);
        progressPay = findViewById(R.id.progress_pay_etislatBill);

        // assign() creates userData and requestQueue, which payInvoice() needs later. getData()
        // depends on the label views found above.
        assign();
        getData();
    }
    private void assign()
    {
        txt_activityName =getIntent().getStringExtra("activityName");
        activityName.setText(txt_activityName);

        userData = new UserData(this);
        requestQueue = Volley.newRequestQueue(this);
        userPrinter = new UserPrinter(this);
        printerUtils = new PrinterUtils(this);

        if(sharedLang.getLangaugeCode().equals("ar"))
        {
            toolbar.setNavigationIcon(R.drawable.right_arrow);
        }else
        {
            toolbar.setNavigationIcon(R.drawable.left_arrow);
        }
    }
    private void getData()
    {
        // These keys must match the ones Etislat_InternetMobile puts when it starts this screen. A
        // missing extra leaves the field null and the label blank.
        phone = getIntent().getStringExtra("phone_etislat");
        amount = getIntent().getStringExtra("amount_etislat");

        textView_phone.setText(phone);
        textView_amount.setText(amount);
    }
    private void onClick()
    {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EtislatInternePay.this , Etislat_InternetMobile.class);
                // CLEAR_TOP returns to an enquiry screen already in the back stack, if one is
                // there, instead of stacking a new one on top.
                intent.addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, a tap only shows a toast and nothing is disabled.
                if(AppStatus.getInstance(getApplicationContext()).isOnline())
                {
                    // Disabling the button and blanking its text while the spinner shows stops a
                    // second tap from posting a duplicate payment. Every failure path below undoes
                    // these three changes.
                    pay.setClickable(false);
                    progressPay.setVisibility(View.VISIBLE);
                    pay.setText("");
                    payInvoice(phone);
                }else{ Toast.makeText(EtislatInternePay.this, getResources().getString(R.string.check_internet), Toast.LENGTH_SHORT).show();}
            }
        });
    }

    private void payInvoice(String phone){
        JSONObject jsonObject = new JSONObject();
        // If building the body fails, the error is only logged and the request still goes out with
        // whatever fields were added.
        try {
            jsonObject.put("Phone",phone);
            jsonObject.put("ResellerId",userData.GetResellerID());
            jsonObject.put("Secretkey",userData.GetToken());
            // The amount is sent exactly as the enquiry reply returned it, as a string.
            jsonObject.put("Amount",amount);
        }
        catch (JSONException e) {
            e.printStackTrace();
            Log.e("** err json d",e.toString());
        }
        String url = "https://billing-service.example//Service/EtisalatSvc.svc/Pay";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("** response etislat",response.toString());

                        String msgReq ;
                        try {
                            // Unlike the GetInvoice reply, this response carries Message at its
                            // top level.
                            msgReq = response.getString("Message");
                            if(msgReq.equals("Success"))
                            {
                                // On success only the spinner is hidden. The button stays
                                // unclickable with empty text, so the paid bill cannot be
                                // submitted again from this screen.
                                progressPay.setVisibility(View.GONE);
                                Toast.makeText(EtislatInternePay.this, getResources().getString(R.string.done_pay), Toast.LENGTH_LONG).show();
                                // Receipt output depends on the stored printer type. "mobiWire"
                                // and "Bluetooth" each use their own PrinterUtils method, and any
                                // other value prints nothing.
                                if(userPrinter.getTypePrinter().equals("mobiWire")){
                                    Log.e("** print","yes");
                                    printerUtils.printReciept2("فاتورة انترنت اتصالات",amount,phone,"","","");
                                }else if(userPrinter.getTypePrinter().equals("Bluetooth")){
                                    printerUtils.printProcess("فاتورة انترنت اتصالات",amount,phone,"","","");
                                }
                            }
                            else if(msgReq.equals("Not Enough Credit")){
                                pay.setText(getResources().getString(R.string.pay));
                                pay.setClickable(true);
                                progressPay.setVisibility(View.GONE);
                                Toast.makeText(EtislatInternePay.this, getResources().getString(R.string.noCreditEnough), Toast.LENGTH_LONG).show();
                            }
                            else {
                                // Any other message from the service is shown to the user word for
                                // word.
                                Toast.makeText(EtislatInternePay.this, msgReq, Toast.LENGTH_LONG).show();
                                pay.setText(getResources().getString(R.string.pay));
                                pay.setClickable(true);
                                progressPay.setVisibility(View.GONE);
                            }
                        }catch (JSONException e)
                        {
                            e.printStackTrace();
                            Log.e("** err json ",e.toString());
                            pay.setText(getResources().getString(R.string.pay));
                            pay.setClickable(true);
                            progressPay.setVisibility(View.GONE);
                            Toast.makeText(EtislatInternePay.this, getResources().getString(R.string.err_server), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                pay.setText(getResources().getString(R.string.pay));
                pay.setClickable(true);
                progressPay.setVisibility(View.GONE);
                Log.e("** err pay",error.toString());

                // The class is compared exactly, so Volley subclasses such as ClientError (4xx
                // replies) get the generic try-again message, not the server-error one.
                if(error.getClass().equals(TimeoutError.class))
                {
                    Toast.makeText(EtislatInternePay.this, getResources().getString(R.string.err_timeout), Toast.LENGTH_LONG).show();
                }else if(error.getClass().equals(ServerError.class))
                {
                    Toast.makeText(EtislatInternePay.this, getResources().getString(R.string.err_server), Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(EtislatInternePay.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        int socketTimeout = 60000;
        // This policy sets a 60 s timeout, a maximum retry count of -1 and zero backoff, so Volley
        // makes only one attempt. After the first timeout the retry count of 1 already exceeds -1,
        // and the error is delivered.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, -1, 0.0f);
        jsonObjectRequest.setRetryPolicy(policy);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue keeps its dispatchers from processing requests still waiting after
        // the screen is gone.
        requestQueue.stop();
        super.onDestroy();
    }
}
