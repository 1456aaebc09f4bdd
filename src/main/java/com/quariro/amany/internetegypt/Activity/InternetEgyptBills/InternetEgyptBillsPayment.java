/*
 * Shows the bill details handed over by InternetEgyptBillsEnquiry and, on the pay button, posts
 * the phone number with the stored username and password to a pay-last-invoice endpoint.
 * getIntentData reads the extras once during onCreate and keeps them in fields, so payBill and the
 * receipt printing use the same values. While the request runs the button is unclickable and a
 * progress bar replaces its text; a State of 200 keeps the button locked, shows a success toast
 * and prints a receipt on the configured printer type, while every other outcome unlocks it and
 * shows a toast. The toolbar arrow returns to the enquiry screen.
 */
package com.quariro.amany.internetegypt.Activity.InternetEgyptBills;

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

public class InternetEgyptBillsPayment extends AppCompatActivity {
    private SharedLang sharedLang = new SharedLang(this);
    private UserData userData;
    private Toolbar toolbar;
    private TextView activityName, textAmount,textEndBill,textStartBill,textName,textPhone,
            textService,textTotal;
    private RequestQueue requestQueue;
    private Button btnPay;
    private ProgressBar progressBarPay;
    /**
     * Filled only from intent extras; an extra that was not supplied stays null and its TextView
     * shows nothing.
     */
    private String Amount,ClientName,EndDate,StartDate,phoneNum,ServiceCost,TotaAmount;
    /**
     * userPrinter supplies the printer type, and printerUtils prints the receipt after a
     * successful payment.
     */
    private UserPrinter userPrinter;
    private PrinterUtils printerUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedLang.loadLanguage();
        // setContentView must precede init so the views exist; init chains assign and
        // getIntentData, so the screen is filled before onClick wires the listeners.
        setContentView(R.layout.activity_internet_egypt_bills_payment);
        init();
        onClick();
    }

    private void init() {
        textAmount = findViewById(R.id.amount_deltaBill);
        textEndBill = findViewById(R.id.endDate_halnBill);
        textStartBill = findViewById(R.id.startDate_halnBill);
        textName = findViewById(R.id.customerName_deltaBill);
        textPhone = findViewById(R.id.tele_halnBill);
        btnPay = findViewById(R.id.pay_halnBill);
        progressBarPay = findViewById(R.id.progress_pay_halnBill);
        toolbar = findViewById(R.id.ToolberMain);
        activityName = findViewById(R.id.textToolbar);
        textService = findViewById(R.id.serviceCost);
        textTotal = findViewById(R.id.totalAmount);
        assign();
    }

    private void assign() {
        userData = new UserData(this);
        requestQueue = Volley.newRequestQueue(this);
        userPrinter = new UserPrinter(this);
        printerUtils = new PrinterUtils(this);
        activityName.setText(getResources().getString(R.string.internetEgyptBills));
        if(sharedLang.getLangaugeCode().equals("ar")){
            toolbar.setNavigationIcon(R.drawable.right_arrow);
        }else {
            toolbar.setNavigationIcon(R.drawable.left_arrow);
        }
        // Runs last in assign because it writes into the TextViews found by init.
        getIntentData();
    }

    private void getIntentData() {
        Amount = getIntent().getStringExtra("Amount");
        ClientName = getIntent().getStringExtra("ClientName");
        EndDate = getIntent().getStringExtra("EndDate");
        StartDate = getIntent().getStringExtra("StartDate");
        phoneNum = getIntent().getStringExtra("phoneNum");
        ServiceCost = getIntent().getStringExtra("ServiceCost");
        TotaAmount = getIntent().getStringExtra("TotaAmount");

        textName.setText(ClientName);
        textStartBill.setText(StartDate);
        textEndBill.setText(EndDate);
        textPhone.setText(phoneNum);
        textAmount.setText(Amount);
        textService.setText(ServiceCost);
        textTotal.setText(TotaAmount);
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(InternetEgyptBillsPayment.this,InternetEgyptBillsEnquiry.class);
                // Back starts the enquiry screen rather than finishing this one; with CLEAR_TOP,
                // an enquiry instance already in this task is brought forward and the activities
                // above it closed.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only connectivity is checked before paying; the phone number comes unchanged
                // from the enquiry screen and the shown amounts are not checked again.
                if(AppStatus.getInstance(getApplicationContext()).isOnline()){
                         // These three UI changes are reverted by each failure path in payBill,
                         // but not by the success path.
                         btnPay.setClickable(false);
                         progressBarPay.setVisibility(View.VISIBLE);
                         btnPay.setText("");
                         payBill();
                }else {
                    Toast.makeText(InternetEgyptBillsPayment.this,getResources().getString(R.string.check_internet),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The request body carries only the phone number and the credentials, with no amount or
     * invoice field.
     */
    private void payBill() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Password",userData.GetPassword());
            jsonObject.put("Phone",phoneNum);
            jsonObject.put("Username",userData.GetUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://billing-service.example//api/Payment.svc/PayLastInvoice", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("** res",response.toString());
                try {
                    String state = response.getString("State");
                    // Both State and Message are read before branching, so a response lacking
                    // Message goes to the catch even when State is 200.
                    String message = response.getString("Message");
                    if(state.equals("200")){
                        btnPay.setClickable(false); // the paid invoice is not paid twice
                        progressBarPay.setVisibility(View.GONE);
                        btnPay.setText(getResources().getString(R.string.pay));
                        Toast.makeText(InternetEgyptBillsPayment.this,getResources().getString(R.string.done_pay),Toast.LENGTH_LONG).show();
                        // The printer type is compared case-sensitively; any value other than
                        // these two skips printing, while the success toast has already been
                        // shown.
                        if(userPrinter.getTypePrinter().equals("mobiWire")) {
                            Log.e("** print","yes");
                            // The receipt gets a fixed title, the amount, the phone number and the
                            // client name; the last two arguments are passed empty.
                            printerUtils.printReciept2("فواتير شبكة الواحة",Amount,phoneNum,ClientName,"","");
                        }else if (userPrinter.getTypePrinter().equals("Bluetooth")){
                            printerUtils.printProcess("فواتير شبكة الواحة",Amount,phoneNum,ClientName,"","");
                        }
                    }else {
                        // For a State other than 200 the server's Message is shown and the button
                        // unlocked for another attempt.
                        btnPay.setClickable(true);
                        progressBarPay.setVisibility(View.GONE);
                        btnPay.setText(getResources().getString(R.string.pay));
                        Toast.makeText(InternetEgyptBillsPayment.this,message,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    btnPay.setClickable(true);
                    progressBarPay.setVisibility(View.GONE);
                    btnPay.setText(getResources().getString(R.string.pay));
                    Toast.makeText(InternetEgyptBillsPayment.this,getResources().getString(R.string.err_server),Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures unlock the button so the user can retry; exact-class checks send
                // subclasses of TimeoutError or ServerError to the generic try-again toast.
                btnPay.setClickable(true);
                progressBarPay.setVisibility(View.GONE);
                btnPay.setText(getResources().getString(R.string.pay));
                Log.e("** err delta pay",error.toString());
                if(error.getClass().equals(TimeoutError.class)){
                    Toast.makeText(InternetEgyptBillsPayment.this,getResources().getString(R.string.err_timeout),Toast.LENGTH_LONG).show();
                }else if (error.getClass().equals(ServerError.class)){
                    Toast.makeText(InternetEgyptBillsPayment.this,getResources().getString(R.string.err_server),Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(InternetEgyptBillsPayment.this,getResources().getString(R.string.try_again),Toast.LENGTH_LONG).show();
                }
            }
        });
        // negative retry count: the payment is sent once, without retries
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(40000, -1, 0.0f));
        // The 40000 ms timeout set above is twice the enquiry's; a longer wait reaches the error
        // listener as a TimeoutError.
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue here halts its dispatchers, so a payment still pending when the
        // activity is destroyed is not processed further.
        requestQueue.stop();
        super.onDestroy();
    }
}
