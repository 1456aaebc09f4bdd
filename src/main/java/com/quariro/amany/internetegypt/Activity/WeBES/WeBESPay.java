/*
 * Shows the bill returned by WeBESInquiry and pays it with a second POST built from the same
 * values. getData reads every detail from the intent extras, so this screen relies on the inquiry
 * having put Amount, Total, ServiceCost, Name, Phone, activityName and InvoiceType. A successful
 * payment shows a confirmation toast and prints a receipt through PrinterUtils when the saved
 * printer type is one of the two handled. A State of 503 logs out to Login, and any other State
 * shows the server message.
 */
package com.quariro.amany.internetegypt.Activity.WeBES;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.quariro.amany.internetegypt.Printer.PrinterUtils;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.AppStatus;
import com.quariro.amany.internetegypt.Utils.SharedLang;
import com.quariro.amany.internetegypt.Utils.UserData;
import com.quariro.amany.internetegypt.Utils.UserPrinter;

import org.json.JSONException;
import org.json.JSONObject;

public class WeBESPay extends AppCompatActivity {
    private Toolbar toolbar;
    private SharedLang sharedLang = new SharedLang(this);
    private TextView txt_amount;
    private TextView txt_phone;
    private TextView txt_totalAmount;
    private TextView txt_serviceCost;
    private TextView txt_name;
    private TextView activityName;
    private LinearLayout linDetails;
    private Button btn_pay;
    /**
     * Amount, Total, Name, ServiceCost and Phone are copied from the extras in getData. Amount,
     * Name and Phone are sent back in pay, and Total is the figure printed on the receipt.
     */
    private String Amount;
    private String Total;
    private String Name;
    private String ServiceCost;
    private String Phone;
    private RequestQueue requestQueue;
    private UserData userData;
    private PrinterUtils printerUtils;
    /**
     * The activityName extra; it is shown as the title, printed on the receipt and handed back to
     * WeBESInquiry so Back restores the same service mode.
     */
    private String serviceName;
    private UserPrinter userPrinter;
    /**
     * 3, 1 or 2 as set by WeBESInquiry.getData; it is sent in pay, and 3 hides the detail rows
     * here.
     */
    private String InvoiceType;
    private ProgressBar progressPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedLang.loadLanguage();
        setContentView(R.layout.activity_pay_bes_we);
        init();
        onClick();
    }

    private void init() {
        txt_amount = findViewById(R.id.amount_bes);
        txt_phone = findViewById(R.id.telephone_bes);
        txt_serviceCost = findViewById(R.id.serviceCost_bes);
        txt_totalAmount = findViewById(R.id.totalAmount_bes);
        txt_name = findViewById(R.id.name_bes);
        progressPay = findViewById(R.id.progress_pay_bes);
        btn_pay = findViewById(R.id.pay_bes);
        toolbar = findViewById(R.id.ToolberMain);
        linDetails = findViewById(R.id.linDetails);
        activityName = findViewById(R.id.textToolbar);

        assign();
    }

    private void assign() {
        requestQueue = Volley.newRequestQueue(this);
        userData = new UserData(this);
        printerUtils = new PrinterUtils(this);
        userPrinter = new UserPrinter(this);
        if (sharedLang.getLangaugeCode().equals("ar")) {
            toolbar.setNavigationIcon(R.drawable.right_arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.left_arrow);
        }
        // Runs last in setup because it writes into the views that init has just found.
        getData();
    }

    private void getData() {
        Amount = getIntent().getStringExtra("Amount");
        Total = getIntent().getStringExtra("Total");
        ServiceCost = getIntent().getStringExtra("ServiceCost");
        Name = getIntent().getStringExtra("Name");
        Phone = getIntent().getStringExtra("Phone");
        serviceName = getIntent().getStringExtra("activityName");
        InvoiceType = getIntent().getStringExtra("InvoiceType");

        txt_totalAmount.setText(Total);
        txt_amount.setText(Amount);
        txt_serviceCost.setText(ServiceCost);
        txt_phone.setText(Phone);
        txt_name.setText(Name);
        activityName.setText(serviceName);

        // Invoice type 3, the air charge, hides the detail section; home internet (1) and mobile
        // bill (2) keep it.
        if (InvoiceType.equals("3")) {
            linDetails.setVisibility(View.GONE);
        }
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeBESPay.this, WeBESInquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The service title must go back with the intent, because WeBESInquiry chooses its
                // fields and request from it.
                intent.putExtra("activityName", serviceName);
                startActivity(intent);
            }
        });

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An offline tap only shows a toast; the button stays unlocked and no request is
                // sent.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    showProgress(true);
                    pay();
                } else {
                    Toast.makeText(WeBESPay.this, getResources().getString(R.string.check_internet), Toast.LENGTH_SHORT).show();

                }

            }
        });
    }

    /**
     * Only the pay button and its spinner change here; this screen has no editable inputs to lock.
     */
    private void showProgress(boolean state) {
        if (state) {
            btn_pay.setClickable(false);
            progressPay.setVisibility(View.VISIBLE);
            btn_pay.setText("");
        } else {
            btn_pay.setClickable(true);
            progressPay.setVisibility(View.GONE);
            btn_pay.setText(getResources().getString(R.string.pay));
        }
    }

    private void pay() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries the server-returned Amount and Phone, the customer Name as
            // ClientName, and the stored credentials.
            jsonObject.put("Amount", Amount);
            jsonObject.put("ClientName", Name);
            jsonObject.put("InvoiceType", InvoiceType);
            jsonObject.put("Password", userData.GetPassword());
            jsonObject.put("Phone", Phone);
            jsonObject.put("UserName", userData.GetUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                "https://billing-api.example//api/Payment.svc/BESPayInvoice", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("** res", response.toString());
                        // Unlocks before parsing. On success the button is locked again, so the
                        // invoice is not paid twice.
                        showProgress(false);
                        try {
                            int state = response.getInt("State");
                            String Message = response.getString("Message");

                            // 200 success  //503 token error
                            if (state == 200) {
                                // Only the button is locked again; the spinner stays hidden and
                                // the label already reads pay.
                                btn_pay.setClickable(false);
                                Toast.makeText(WeBESPay.this, getResources().getString(R.string.doneCharge), Toast.LENGTH_LONG).show();
                                // Receipt printing depends on the saved printer type: mobiWire
                                // uses printReciept2, Bluetooth uses printProcess, and any other
                                // value prints nothing. Both are given the Total rather than the
                                // base Amount, with the last two arguments empty.
                                if (userPrinter.getTypePrinter().equals("mobiWire")) {
                                    Log.e("** print", "yes");
                                    printerUtils.printReciept2(serviceName, Total, Phone, Name, "", "");
                                } else if (userPrinter.getTypePrinter().equals("Bluetooth")) {
                                    printerUtils.printProcess(serviceName, Total, Phone, Name, "", "");
                                }
                            } else if (state == 503) {
                                // Clears the saved login and restarts at Login in a fresh task, so
                                // no earlier screen remains under it.
                                userData.LogOut();
                                Intent intent = new Intent(WeBESPay.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                Toast.makeText(WeBESPay.this, Message, Toast.LENGTH_SHORT).show();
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
                        // Classes are compared exactly, as on the inquiry screen, so subclasses
                        // get the generic try_again toast.
                        if (error.getClass().equals(TimeoutError.class)) {
                            // Show timeout error message
                            Toast.makeText(WeBESPay.this, getResources().getString(R.string.err_timeout), Toast.LENGTH_LONG).show();
                        } else if (error.getClass().equals(ServerError.class)) {
                            Toast.makeText(WeBESPay.this, getResources().getString(R.string.err_server), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(WeBESPay.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }
                    }
                });
        // The timeout is 50 seconds here, against 20 seconds for the inquiry; the -1 retry count
        // again means a single attempt, so Volley does not send the payment request a second time.
        req.setRetryPolicy(new DefaultRetryPolicy(50 * 1000, -1, 0.0F));
        requestQueue.add(req);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue that assign created, before the activity is torn down.
        requestQueue.stop();
        super.onDestroy();
    }
}
