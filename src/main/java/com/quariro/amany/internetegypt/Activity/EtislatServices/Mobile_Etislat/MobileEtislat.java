/*
 * Takes a mobile number, checks it locally, and asks the GetInvoice service for the bill amount
 * before handing off to MobileEtislatPay. onCreate applies the saved language and inflates the
 * layout. init then finds the views and calls assign, which builds UserData and a Volley queue
 * owned by this activity, and onClick wires the toolbar and the enquiry button. A valid tap locks
 * the form, shows the progress bar and calls getInvoice. Its callbacks either unlock the form or
 * move to another screen, and onDestroy stops the queue made in assign.
 */
package com.quariro.amany.internetegypt.Activity.EtislatServices.Mobile_Etislat;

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
import com.quariro.amany.internetegypt.Activity.EtislatServices.CategoryEtislatServices;
import com.quariro.amany.internetegypt.Activity.Login;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.AppStatus;
import com.quariro.amany.internetegypt.Utils.SharedLang;
import com.quariro.amany.internetegypt.Utils.UserData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

public class MobileEtislat extends AppCompatActivity {
    Toolbar toolbar;
    TextView activityName;
    /**
     * txt_phone holds the number read at tap time, and amount is filled from the invoice reply and
     * then forwarded to the pay screen.
     */
    String txt_activityName , txt_phone , amount ;
    EditText edit_phoneNum ;
    UserData userData;
    RequestQueue requestQueue;
    Button enquiry ;
    ProgressBar progressBar ;
    /**
     * Built at field initialisation with this activity as its argument, before onCreate runs, so
     * it exists when onCreate needs it.
     */
    SharedLang sharedLang = new SharedLang(this) ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so any language setting it applies is already in place when
        // the layout is inflated.
        sharedLang.loadLanguage();
        setContentView(R.layout.activity_mobile_etislat);
        init();
        onClick();
    }

    private void init() {
        toolbar = findViewById(R.id.ToolberMain);
        enquiry = findViewById(R.id.enquiry_etislatMobileBill);
        activityName = findViewById(R.id.textToolbar);
        progressBar = findViewById(R.id.progress_enquiry_etislatMobileBill);
        edit_phoneNum = findViewById(R.id.phone_etislat_mobile);
        // assign uses activityName and toolbar, so it must run after the findViewById calls above.
        assign();
    }

    private void assign() {
        // The toolbar title is whatever the caller put in the "activityName" extra.
        txt_activityName = getIntent().getStringExtra("activityName");
        activityName.setText(txt_activityName);
        userData = new UserData(MobileEtislat.this);
        // Each instance creates its own queue, and onDestroy stops it.
        requestQueue = Volley.newRequestQueue(MobileEtislat.this);
        // Language code "ar" selects the right_arrow drawable; any other code selects left_arrow.
        if (sharedLang.getLangaugeCode().equals("ar")){
            toolbar.setNavigationIcon(R.drawable.right_arrow);
        }else {
            toolbar.setNavigationIcon(R.drawable.left_arrow);
        }
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MobileEtislat.this,CategoryEtislatServices.class);
                // With CLEAR_TOP and SINGLE_TOP, if CategoryEtislatServices is already in the
                // task, the activities above it (this one included) are finished and the existing
                // instance is reused instead of a new copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked first; when offline, only the check_internet toast is
                // shown and the field is not read.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    txt_phone = edit_phoneNum.getText().toString();
                    // Validation order is empty first, then an exact length of 11 characters. For
                    // example, "0101234567" has 10 characters and gets check_mobile_num. Only the
                    // character count is checked.
                    if (edit_phoneNum.getText().toString().equals("")){
                        Toast.makeText(MobileEtislat.this, getResources().getString(R.string.fill_all_data), Toast.LENGTH_SHORT).show();
                    }else if (txt_phone.length() != 11){
                        Toast.makeText(MobileEtislat.this, getResources().getString(R.string.check_mobile_num), Toast.LENGTH_SHORT).show();

                    }else{
                        // Locks the button and the field and blanks the button text so the
                        // progress bar shows in its place; the callbacks in getInvoice restore
                        // these.
                        enquiry.setClickable(false);
                        edit_phoneNum.setEnabled(false);
                        enquiry.setText("");
                        progressBar.setVisibility(View.VISIBLE);
                        getInvoice(txt_phone);
                    }
                }else {
                    Toast.makeText(MobileEtislat.this, getResources().getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    private void getInvoice(String phone){
        JSONObject jsonObject = new JSONObject();
        // The body carries Phone plus the ResellerId and Secretkey from UserData. If a put throws,
        // it is only logged and the request still goes out with the keys added so far.
        try {
            jsonObject.put("Phone", phone);
            jsonObject.put("ResellerId",userData.GetResellerID());
            jsonObject.put("Secretkey",userData.GetToken());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("** err json" , e.toString());
        }

        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api-host.example//Service/EtisalatSvc.svc/GetInvoice", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("** reponse enq" , response.toString());
                    // The reply nests Message inside a "Response" object, while Amount is read
                    // from the top level. A missing key throws JSONException and lands in the
                    // catch below.
                    JSONObject responseObject = response.getJSONObject("Response");
                    String message = responseObject.getString("Message");
                    // Messages are matched by exact string; any text other than "Success" or
                    // "Reseller Not Found" is shown verbatim in a toast.
                    if (message.equals("Success")){
                        amount = response.getString("Amount");
                        Intent intent = new Intent(MobileEtislat.this , MobileEtislatPay.class);
                        // The keys "amount_etislat" and "phone_etislat" are the ones
                        // MobileEtislatPay.getData reads.
                        intent.putExtra("amount_etislat",amount);
                        intent.putExtra("phone_etislat",phone);
                        intent.putExtra("activityName",getResources().getString(R.string.bill_mobile_etislat));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // The form is restored before startActivity, so if this instance is
                        // brought back later, the button and field are usable again.
                        progressBar.setVisibility(View.GONE);
                        enquiry.setText(getResources().getString(R.string.enquiry));
                        enquiry.setClickable(true);
                        edit_phoneNum.setEnabled(true);
                        startActivity(intent);

                    }else if (message.equals("Reseller Not Found")){
                        // Clears the local session, then starts Login with NEW_TASK and
                        // CLEAR_TASK, which discards the whole task so Back cannot return here.
                        userData.LogOut();
                        Intent intent = new Intent(MobileEtislat.this,Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    } else{
                        Toast.makeText(MobileEtislat.this, message, Toast.LENGTH_SHORT).show();
                        enquiry.setClickable(true);
                        edit_phoneNum.setEnabled(true);
                        enquiry.setText(getResources().getString(R.string.enquiry));
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A reply missing the expected fields is handled like a server error: the form
                    // is unlocked and err_server is shown.
                    e.printStackTrace();
                    Log.e("** err data json" , e.toString());
                    enquiry.setClickable(true);
                    edit_phoneNum.setEnabled(true);
                    enquiry.setText(getResources().getString(R.string.enquiry));
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(MobileEtislat.this, getResources().getString(R.string.err_server), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                enquiry.setClickable(true);
                edit_phoneNum.setEnabled(true);
                enquiry.setText(getResources().getString(R.string.enquiry));
                progressBar.setVisibility(View.GONE);
                Log.e("** err" , error.toString());

                // getClass().equals matches only the exact class, so a subclass of TimeoutError or
                // ServerError, or any other error such as NoConnectionError, falls through to
                // try_again.
                if (error.getClass().equals(TimeoutError.class)){
                    Toast.makeText(MobileEtislat.this, getResources().getString(R.string.err_timeout), Toast.LENGTH_LONG).show();
                }else if (error.getClass().equals(ServerError.class)){
                    Toast.makeText(MobileEtislat.this, getResources().getString(R.string.err_server), Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(MobileEtislat.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Sixty seconds gives a 60000 ms timeout. With max retries of -1, DefaultRetryPolicy has
        // no attempt left after the first failure (a retry count of 0 is not ≤ -1), so exactly one
        // attempt is made and the zero backoff never applies.
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), -1, 0f));
        requestQueue.add(request);

    }

    @Override
    protected void onDestroy() {
        // Stops the dispatcher threads of this activity's own queue.
        requestQueue.stop();
        super.onDestroy();
    }
}
