/*
 * Shows the bill found by TelephoneBill and pays it. getData copies the customer name, the amounts
 * and the phone from the intent extras onto the screen, and the pay button posts the phone, the
 * amount and the stored reseller id and token to the pay service. A Success reply confirms with a
 * toast and prints a receipt through PrinterUtils, choosing the path from the printer type saved
 * in UserPrinter. A reseller-not-found reply logs out to Login, and other replies or network
 * errors unlock the button with a message. init binds the views and then calls assign before
 * getData.
 */
package com.quariro.amany.internetegypt.Activity.TelephoneBill;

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
import com.quariro.amany.internetegypt.Activity.Login;
import com.quariro.amany.internetegypt.Printer.PrinterUtils;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.AppStatus;
import com.quariro.amany.internetegypt.Utils.SharedLang;
import com.quariro.amany.internetegypt.Utils.UserData;
import com.quariro.amany.internetegypt.Utils.UserPrinter;

import org.json.JSONException;
import org.json.JSONObject;

public class TelephoneBillPay extends AppCompatActivity {
    Toolbar toolbar;
    TextView activityName, text_name, text_amount, text_serviceCost, text_total, text_phone;
    ProgressBar progress_pay;
    UserData userData;
    RequestQueue requestQueue;
    Button pay;
    /**
     * These are filled once from the intent in getData. amount is the value the pay request sends,
     * while TotalAmount and serviceCost are only displayed.
     */
    String phone, customeName, TotalAmount, serviceCost, amount;
    String txt_activityName;
    UserPrinter userPrinter;
    PrinterUtils printerUtils;
    //shared to language
    SharedLang sharedLang = new SharedLang(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telephone_bill_pay);

        init();
        onClick();
    }

    private void init() {
        toolbar = findViewById(R.id.ToolberMain);
        activityName = findViewById(R.id.textToolbar);
        text_name = findViewById(R.id.customerName_telephone);
        text_amount = findViewById(R.id.amount_tele);
        text_serviceCost = findViewById(R.id.serviceCost_tele);
        text_total = findViewById(R.id.totalAmount_tele);
        progress_pay = findViewById(R.id.progress_pay_teleBill);
        text_phone = findViewById(R.id.telephone_telBill);
        pay = findViewById(R.id.pay_teleBill);
        // assign runs before getData; both rely on the views bound just above.
        assign();
        getData();
    }

    private void getData() {
        // The extra keys match those TelephoneBill puts on a successful enquiry. A missing extra
        // leaves the matching field null.
        phone = getIntent().getStringExtra("phone_tel");
        customeName = getIntent().getStringExtra("CustomerName_tel");
        TotalAmount = getIntent().getStringExtra("Total_tel");
        serviceCost = getIntent().getStringExtra("ServiceCost_tel");
        amount = getIntent().getStringExtra("Amount_tel");

        text_name.setText(customeName);
        text_amount.setText(amount);
        text_serviceCost.setText(serviceCost);
        text_total.setText(TotalAmount);
        text_phone.setText(phone);
    }

    private void assign() {
        txt_activityName = getIntent().getStringExtra("activityName");
        activityName.setText(txt_activityName);
        userData = new UserData(this);
        requestQueue = Volley.newRequestQueue(this);
        userPrinter = new UserPrinter(this);
        printerUtils = new PrinterUtils(this);
        //arrow with language
        if (sharedLang.getLangaugeCode().equals("ar")) {
            // sharedLang is used here only to choose the arrow: right for Arabic, left for any
            // other code, as on the enquiry screen.
            toolbar.setNavigationIcon(R.drawable.right_arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.left_arrow);
        }
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent back = new Intent(TelephoneBillPay.this, TelephoneBill.class);
                // Opens the enquiry screen rather than finishing this one, and passes no extras
                // with it.
                back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(back);
            }
        });
        //confirm pay
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked before anything is locked, so offline taps only show a
                // toast.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // The button is disabled and blanked while paying, so a second tap cannot send
                    // a second payment.
                    pay.setClickable(false);
                    pay.setText("");
                    progress_pay.setVisibility(View.VISIBLE);
                    // phone was set from the extras in getData, so it is the same number the
                    // enquiry used.
                    payInvoice(phone);
                } else {
                    Toast.makeText(TelephoneBillPay.this, getResources().getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void payInvoice(final String phone) {
        //create data to send to pay
        JSONObject jsonObject = new JSONObject();
        try {
            // The reseller id and token are read from UserData at send time. The amount sent is
            // the bill amount field, not the displayed total that includes the service cost.
            jsonObject.put("CustomerPhone", phone);
            jsonObject.put("ResellerId", userData.GetResellerID());
            jsonObject.put("Secretkey", userData.GetToken());
            jsonObject.put("Amount", amount);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("** err data json", e.toString());
        }
        // A JSONException while building the body above is only logged, and the request is still
        // posted with the keys already set.
        JsonObjectRequest recharge = new JsonObjectRequest(Request.Method.POST, "https://billing-service.example//Service/LandbillSvc.svc/pay", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("** response", response.toString());
                    // Unlike the enquiry reply, Message is read from the top level here; a missing
                    // key throws into the catch.
                    String message = response.getString("Message");
                    //success
                    if (message.equals("Success")) {
                        // Success hides the spinner but leaves the pay button disabled and blank,
                        // so the same bill cannot be paid again from this screen.
                        progress_pay.setVisibility(View.GONE);
                        Toast.makeText(TelephoneBillPay.this, getResources().getString(R.string.done_pay), Toast.LENGTH_SHORT).show();
                        //print bill
                        if (userPrinter.getTypePrinter().equals("mobiWire")) {
                            Log.e("** print", "yes");
                            printerUtils.printReciept2("\u0641\u0627\u062a\u0648\u0631\u0629 \u0627\u0644\u062a\u0644\u064a\u0641\u0648\u0646 \u0627\u0644\u0623\u0631\u0636\u064a", amount, phone, customeName, "", "");
                        } else if (userPrinter.getTypePrinter().equals("Bluetooth")) {
                            printerUtils.printProcess("\u0641\u0627\u062a\u0648\u0631\u0629 \u0627\u0644\u062a\u0644\u064a\u0641\u0648\u0646 \u0627\u0644\u0623\u0631\u0636\u064a", amount, phone, customeName, "", "");
                        }
                    } else if (message.equals("Reseller Not Found")) {
                        // As on the enquiry screen, an unknown reseller clears the login data and
                        // replaces the task with Login.
                        userData.LogOut();
                        Intent login = new Intent(TelephoneBillPay.this, Login.class);
                        login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(login);
                    } else if (message.equals("Not Enough Credit")) {
                        // Not Enough Credit gets a localized message instead of the server text,
                        // and the button is unlocked so payment can be tried again.
                        pay.setClickable(true);
                        pay.setText(getResources().getString(R.string.pay));
                        progress_pay.setVisibility(View.GONE);
                        Toast.makeText(TelephoneBillPay.this, getResources().getString(R.string.noCreditEnough), Toast.LENGTH_LONG).show();
                    } else {
                        // Any other server message is shown as it is, and the button is restored
                        // for another attempt.
                        Toast.makeText(TelephoneBillPay.this, message, Toast.LENGTH_LONG).show();
                        pay.setClickable(true);
                        pay.setText(getResources().getString(R.string.pay));
                        progress_pay.setVisibility(View.GONE);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("** err json", e.toString());
                    pay.setClickable(true);
                    pay.setText(getResources().getString(R.string.pay));
                    progress_pay.setVisibility(View.GONE);
                    Toast.makeText(TelephoneBillPay.this, getResources().getString(R.string.err_server), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pay.setClickable(true);
                pay.setText(getResources().getString(R.string.pay));
                progress_pay.setVisibility(View.GONE);
                Log.e("** err pay", error.toString());
                // Because exact classes are compared, ServerError subclasses such as ClientError
                // get the generic try-again message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(TelephoneBillPay.this, getResources().getString(R.string.err_timeout), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(TelephoneBillPay.this, getResources().getString(R.string.err_server), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(TelephoneBillPay.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // The timeout is 60 seconds, and the negative retry count means Volley does not resend
        // after a timeout, so one tap posts the payment at most once.
        recharge.setRetryPolicy(new DefaultRetryPolicy(60000, -1, 0));
        requestQueue.add(recharge);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue so no pending pay request is dispatched after the activity is destroyed.
        requestQueue.stop();
        super.onDestroy();
    }
}
