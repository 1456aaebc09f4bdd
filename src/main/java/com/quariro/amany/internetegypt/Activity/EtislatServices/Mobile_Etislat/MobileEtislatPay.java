/*
 * Shows the number and amount handed over by MobileEtislat, and on a pay tap posts them to the Pay
 * service, printing a receipt on success. onCreate applies the language and inflates the layout.
 * init finds the views, and assign builds the printer helpers, UserData and a Volley queue for
 * this activity. getData then copies the intent extras into fields and onto the screen. payInvoice
 * reads those phone and amount fields, so getData must have run before any tap. Every callback
 * path except success unlocks the pay button, and onDestroy stops the queue.
 */
package com.quariro.amany.internetegypt.Activity.EtislatServices.Mobile_Etislat;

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

import java.util.concurrent.TimeUnit;

public class MobileEtislatPay extends AppCompatActivity {
    Toolbar toolbar ;
    TextView activityName ;
    /**
     * phone and amount are set once in getData from the intent extras and are what payInvoice
     * sends.
     */
    String txt_activityName , phone, amount ;
    TextView textView_amount , textView_phone;
    Button pay ;
    ProgressBar progressPay ;
    UserData userData ;
    RequestQueue requestQueue ;
    /**
     * userPrinter supplies the configured printer type that decides which printerUtils method
     * prints the receipt.
     */
    UserPrinter userPrinter ;
    PrinterUtils printerUtils;
    SharedLang sharedLang = new SharedLang(this) ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the language is applied before inflation.
        sharedLang.loadLanguage();
        setContentView(R.layout.activity_mobile_etislat_pay);
        init();
        onClick();
    }

    private void init() {
        toolbar = findViewById(R.id.ToolberMain);
        activityName = findViewById(R.id.textToolbar);
        textView_amount = findViewById(R.id.amount_MobileEtislat);
        textView_phone = findViewById(R.id.telephone_MobileEtislat);
        pay = findViewById(R.id.pay_MobileEtislatBill);
        progressPay = findViewById(R.id.progress_pay_MobileEtislatBill);
        assign();
        getData();
    }
    private void assign() {
        txt_activityName = getIntent().getStringExtra("activityName");
        activityName.setText(txt_activityName);
        userPrinter = new UserPrinter(MobileEtislatPay.this);
        printerUtils = new PrinterUtils(MobileEtislatPay.this);
        userData = new UserData(MobileEtislatPay.this);
        requestQueue = Volley.newRequestQueue(MobileEtislatPay.this);
        if (sharedLang.getLangaugeCode().equals("ar")){
            toolbar.setNavigationIcon(R.drawable.right_arrow);
        }else {
            toolbar.setNavigationIcon(R.drawable.left_arrow);
        }
    }
    private void getData() {
        // These keys match the extras MobileEtislat puts when the invoice lookup succeeds.
        phone = getIntent().getStringExtra("phone_etislat");
        amount = getIntent().getStringExtra("amount_etislat");
        textView_phone.setText(phone);
        textView_amount.setText(amount);
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MobileEtislatPay.this,MobileEtislat.class);
                // MobileEtislat started this screen, so it sits below it in the task; CLEAR_TOP
                // finishes this screen and SINGLE_TOP reuses that entry form.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No field validation happens here; MobileEtislat only opens this screen after its
                // 11-character check and a successful invoice reply.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Locks the button and blanks its text so the progress bar replaces it until a
                    // callback answers.
                    pay.setClickable(false);
                    progressPay.setVisibility(View.VISIBLE);
                    pay.setText("");
                    payInvoice(phone);
                } else {
                    Toast.makeText(MobileEtislatPay.this, getResources().getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void payInvoice(final String phone){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Phone", phone);
            jsonObject.put("ResellerId",userData.GetResellerID());
            jsonObject.put("Secretkey",userData.GetToken());
            // Amount is the unchanged string from the GetInvoice reply, so the sum paid is the one
            // the lookup returned.
            jsonObject.put("Amount",amount);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("** err json d" , e.toString());
        }

        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api-host.example//Service/EtisalatSvc.svc/Pay", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("** response etislat" , response.toString());
                try {
                    // Unlike the GetInvoice reply, Message is read from the top level here; a
                    // missing key goes to the catch.
                    String message = response.getString("Message");
                    // On success the progress bar is hidden but the button stays unclickable and
                    // blank, so this screen cannot submit the same payment a second time.
                    if (message.equals("Success")){
                        progressPay.setVisibility(View.GONE);
                        Toast.makeText(MobileEtislatPay.this, getResources().getString(R.string.done_pay), Toast.LENGTH_LONG).show();
                        // The receipt path depends on the saved printer type: "mobiWire" calls
                        // printReciept2, "Bluetooth" calls printProcess, and any other value
                        // prints nothing. Both calls get a fixed title, the amount, the phone and
                        // three empty strings.
                        if (userPrinter.getTypePrinter().equals("mobiWire")){
                            Log.e("** print","yes");
                            printerUtils.printReciept2("فاتورة محمول اتصالات",amount,phone,"","","");

                        }else if (userPrinter.getTypePrinter().equals("Bluetooth")){
                            printerUtils.printProcess("فاتورة محمول اتصالات",amount,phone,"","","");
                        }

                    }else if (message.equals("Not Enough Credit")){
                        pay.setText(getResources().getString(R.string.pay));
                        pay.setClickable(true);
                        progressPay.setVisibility(View.GONE);
                        Toast.makeText(MobileEtislatPay.this, getResources().getString(R.string.noCreditEnough), Toast.LENGTH_LONG).show();

                    }else{
                        Toast.makeText(MobileEtislatPay.this, message, Toast.LENGTH_LONG).show();
                        pay.setText(getResources().getString(R.string.pay));
                        pay.setClickable(true);
                        progressPay.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    // An unparseable reply unlocks the button and shows err_server.
                    e.printStackTrace();
                    Log.e("** err json " , e.toString());
                    pay.setText(getResources().getString(R.string.pay));
                    pay.setClickable(true);
                    progressPay.setVisibility(View.GONE);
                    Toast.makeText(MobileEtislatPay.this, getResources().getString(R.string.err_server), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pay.setText(getResources().getString(R.string.pay));
                pay.setClickable(true);
                progressPay.setVisibility(View.GONE);
                Log.e("** err pay" , error.toString());

                // Only exact TimeoutError and ServerError classes get their own messages;
                // everything else shows try_again.
                if (error.getClass().equals(TimeoutError.class)){
                    Toast.makeText(MobileEtislatPay.this, getResources().getString(R.string.err_timeout), Toast.LENGTH_LONG).show();
                }else if (error.getClass().equals(ServerError.class)){
                    Toast.makeText(MobileEtislatPay.this, getResources().getString(R.string.err_server), Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(MobileEtislatPay.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // One attempt with a 60000 ms timeout and no retries, so Volley never resends the Pay POST
        // automatically after a timeout.
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), -1, 0f));
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        // Stops this screen's own queue, created in assign.
        requestQueue.stop();
        super.onDestroy();
    }
}
