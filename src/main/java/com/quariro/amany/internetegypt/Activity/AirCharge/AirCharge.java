/*
 * Runs the mobile top-up flow for one carrier. The user enters an amount and an 11-character phone
 * number, and the activity posts an inquiry for the bill. It then fetches today's reseller report
 * to compare net credit with the end-user price, and shows a confirmation dialog whose Execute
 * button posts the payment. The Volley requests are chained through their success callbacks, so
 * the order is always enquiry, then getCredit, then showDetails, then Pay on the user's tap. Bill
 * figures from the inquiry are kept in fields and reused by both the dialog and the payment body,
 * and on success a receipt goes to whichever printer type is stored for the user.
 */
package com.quariro.amany.internetegypt.Activity.AirCharge;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.quariro.amany.internetegypt.Utils.Progress;
import com.quariro.amany.internetegypt.Utils.SharedLang;
import com.quariro.amany.internetegypt.Utils.UserData;
import com.quariro.amany.internetegypt.Utils.UserPrinter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AirCharge extends AppCompatActivity {
    /**
     * Built at field initialisation with the activity as context; it is first used in onCreate,
     * before the layout is inflated.
     */
    SharedLang sharedLang=new SharedLang(this);

    Toolbar toolbar;
    TextView activityName;
    ImageView imgCompany;

    String txt_activityName;
    EditText editAmount, editPhone;
    String amount, phoneNum;
    Button btnEnquiry;
    ProgressBar progressEnquiry;
    RequestQueue requestQueue;
    UserData userData;
    /**
     * Numeric carrier id sent in both the inquiry and payment bodies, set by getCompanyID from the
     * matched title (1, 3, 2 or 4 in the order the titles are tested); it keeps Java's default 0
     * when no title matches.
     */
    int companyID;
    Progress progress;
    Dialog dialogCharge;
    // details of payment
    String AmountInServiceProvider, ServiceCost, Commission, EndUserPay;
    TextView textViewChargeValue, textViewEndPay, textViewServiceCost, textViewCommssion, textViewPhone, textViewExecute, textViewCancle;
    /**
     * Boxed flag first read from the inquiry response, then always overwritten by getCredit's
     * credit comparison before showDetails unboxes it.
     */
    Boolean BalancePayable;
    /**
     * Net reseller credit parsed from the report response, compared with EndUserPay.
     */
    Double credit;
    PrinterUtils printerUtils;
    /**
     * Carrier title passed to the printer; stays empty when getCompanyID matches nothing.
     */
    String typeCompany="";
    UserPrinter userPrinter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the stored language is loaded before any view is inflated.
        sharedLang.loadLanguage();
        setContentView(R.layout.activity_air_charge);
        // init must run first because onClick attaches listeners to views that init looks up.
        init();
        onClick();
    }

    private void init() {
        toolbar =findViewById(R.id.ToolberMain);
        activityName =findViewById(R.id.textToolbar);
        imgCompany =findViewById(R.id.imgCompany);
        editAmount =findViewById(R.id.valueCharge);
        editPhone =findViewById(R.id.mobileNum);
        btnEnquiry =findViewById(R.id.btn_enquiry_airCharge);
        progressEnquiry =findViewById(R.id.progress_enquiry_airCharge);

        assign();
    }

    private void assign() {
        // Title comes from the caller's "activityName" extra and doubles as the carrier key, so
        // the caller must pass the same localized resource string that getCompanyID compares
        // against.
        txt_activityName=getIntent().getStringExtra("activityName");
        activityName.setText(txt_activityName);

        // One queue per activity instance, shared by all three requests and stopped in onDestroy.
        requestQueue=Volley.newRequestQueue(this);
        userData=new UserData(this);
        progress=new Progress(this);
        printerUtils=new PrinterUtils(this);
        userPrinter=new UserPrinter(this);

        // Arabic is right-to-left, so the back arrow points right; every other language gets the
        // left arrow.
        if (sharedLang.getLangaugeCode().equals("ar")){
            toolbar.setNavigationIcon(R.drawable.right_arrow);
        }else {
            toolbar.setNavigationIcon(R.drawable.left_arrow);
        }
        getCompanyID();
    }

    private void getCompanyID() {
        Log.e("** name",txt_activityName);
        // Carrier is picked by exact string equality against the localized titles; each branch
        // sets the logo, the printer label and the id together.
        if (txt_activityName.equals(getResources().getString(R.string.chargeVod))){
            imgCompany.setImageResource(R.drawable.vodicon);
            typeCompany=getResources().getString(R.string.chargeVod);
            companyID=1;
        }else if (txt_activityName.equals(getResources().getString(R.string.chargeOrange))){
            imgCompany.setImageResource(R.drawable.orangeicon);
            typeCompany=getResources().getString(R.string.chargeOrange);
            companyID=3;
        }else if (txt_activityName.equals(getResources().getString(R.string.chargeEtislat))){
            imgCompany.setImageResource(R.drawable.etislaticon);
            typeCompany=getResources().getString(R.string.chargeEtislat);
            companyID=2;
        }else if (txt_activityName.equals(getResources().getString(R.string.chargeWe))){
            imgCompany.setImageResource(R.drawable.weicon);
            typeCompany=getResources().getString(R.string.chargeWe);
            companyID=4;
        }
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(AirCharge.this,AirchargeCategory.class);
                // Back goes to the category screen, passing the air-charge title that it shows in
                // its toolbar.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("activityName",getResources().getString(R.string.aircharge));
                startActivity(intent);
            }
        });
        btnEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: connectivity, both fields filled, phone length, then amount
                // range; the first failure shows its toast and stops.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()){
                    if (editAmount.getText().toString().isEmpty()||editPhone.getText().toString().isEmpty()){
                        Toast.makeText(AirCharge.this,getResources().getString(R.string.fill_all_data),Toast.LENGTH_LONG).show();
                    }else {
                        // Only the character count is checked here, so any 11 characters pass this
                        // step.
                        if (editPhone.getText().toString().length()!=11){
                            Toast.makeText(AirCharge.this,getResources().getString(R.string.check_mobile_num),Toast.LENGTH_LONG).show();
                        }else {
                            // The regex is tested first so parseInt never sees non-digits or more
                            // than nine digits, which keeps it inside int range. For example,
                            // "abc" fails the regex, "4" and "250" parse but fall outside 5..200,
                            // and "50" passes.
                            if (!editAmount.getText().toString().matches("\\d{1,9}")||Integer.parseInt(editAmount.getText().toString())<5||Integer.parseInt(editAmount.getText().toString())>200){
                                Toast.makeText(AirCharge.this,getResources().getString(R.string.confirmValueCharge),Toast.LENGTH_SHORT).show();
                            }else {
                                // Inputs and the button are locked while the request chain runs;
                                // every failure path and showDetails undo these same five changes.
                                btnEnquiry.setClickable(false);
                                progressEnquiry.setVisibility(View.VISIBLE);
                                btnEnquiry.setText("");
                                // The validated text is stored in fields because the later
                                // requests and the dialog read these values, not the edit boxes.
                                amount=editAmount.getText().toString();
                                phoneNum=editPhone.getText().toString();
                                editPhone.setEnabled(false);
                                editAmount.setEnabled(false);
                                enquiry();
                            }
                        }
                    }
                }else {
                    Toast.makeText(AirCharge.this,getResources().getString(R.string.check_internet),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void enquiry() {
        JSONObject object=new JSONObject();
        try {
            // Amount goes as the validated string while CompanyId goes as a number.
            object.put("Amount",amount);
            object.put("CompanyId",companyID);
            object.put("Phone",phoneNum);
            object.put("Password",userData.GetPassword());
            object.put("Username",userData.GetUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jor =new JsonObjectRequest(Request.Method.POST, "https://payments.example//api/Inquery.svc/GetInvoce", object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("** rsponse",response.toString());
                try {
                    // State is compared as the string "200"; any other value is treated as a
                    // refusal whose Message is shown.
                    if (response.getString("State").equals("200")){
                        JSONObject billDetails=response.getJSONObject("BillDetails");
                        AmountInServiceProvider=billDetails.getString("AmountInServiceProvider");
                        ServiceCost=billDetails.getString("ServiceCost");
                        Commission=billDetails.getString("Commission");
                        EndUserPay=billDetails.getString("EndUserPay");
                        BalancePayable=billDetails.getBoolean("BalancePayable");
                        // A successful inquiry does not show anything yet; the credit check
                        // decides what the dialog offers.
                        getCredit();
                    }else {
                        Toast.makeText(AirCharge.this,response.getString("Message"),Toast.LENGTH_LONG).show();
                        btnEnquiry.setClickable(true);
                        progressEnquiry.setVisibility(View.GONE);
                        btnEnquiry.setText(getResources().getString(R.string.enquiry));
                        editPhone.setEnabled(true);
                        editAmount.setEnabled(true);
                    }
                } catch (JSONException e) {
                    // A response missing an expected key unlocks the form without showing a
                    // message.
                    e.printStackTrace();
                    btnEnquiry.setClickable(true);
                    progressEnquiry.setVisibility(View.GONE);
                    btnEnquiry.setText(getResources().getString(R.string.enquiry));
                    editPhone.setEnabled(true);
                    editAmount.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                btnEnquiry.setClickable(true);
                progressEnquiry.setVisibility(View.GONE);
                btnEnquiry.setText(getResources().getString(R.string.enquiry));
                editPhone.setEnabled(true);
                editAmount.setEnabled(true);
                // Error classes are compared exactly, so only TimeoutError and ServerError
                // themselves get specific messages and every other error gets the generic retry
                // text.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(AirCharge.this, getResources().getString(R.string.err_timeout), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(AirCharge.this, getResources().getString(R.string.err_server), Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(AirCharge.this,getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Ten-second timeout; with a retry count of -1, Volley has no attempt left after the
        // first, so the request is sent once.
        jor.setRetryPolicy(new DefaultRetryPolicy(10000, -1, 0.0F));
        requestQueue.add(jor);
    }

    private void Pay() {
        JSONObject object=new JSONObject();
        try {
            // The payment body echoes the inquiry's figures unchanged, with an empty customer
            // name.
            object.put("AmountInServiceProvider",AmountInServiceProvider);
            object.put("CompanyId",companyID);
            object.put("CustomerName","");
            object.put("EndUserPay",EndUserPay);
            object.put("Commission",Commission);
            object.put("Password",userData.GetPassword());
            object.put("Phone",phoneNum);
            object.put("ServiceCost",ServiceCost);
            object.put("Username",userData.GetUserName());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("** err json",e.toString());
            // Reverts the locks set by the Execute button so the dialog can be closed or retried.
            dialogCharge.setCancelable(true);
            progress.HideProgressDialog();
            textViewExecute.setClickable(true);
        }
        JsonObjectRequest jor =new JsonObjectRequest(Request.Method.POST, "https://payments.example//api/Payment.svc/PayInvoice", object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("** response pay",response.toString());
                try {
                    // On success the progress and dialog close before printing, so Execute is not
                    // re-enabled; the charge counts as done whether or not a receipt prints.
                    if (response.getString("State").equals("200")){
                        progress.HideProgressDialog();
                        dialogCharge.dismiss();
                        Toast.makeText(AirCharge.this,getResources().getString(R.string.doneCharge),Toast.LENGTH_LONG).show();
                        // Printer type is a stored string; only "mobiWire" and "Bluetooth" print,
                        // and any other value leaves no receipt.
                        if (userPrinter.getTypePrinter().equals("mobiWire")){

                            Log.e("** print","yes");
                            printerUtils.printReciept2(typeCompany,EndUserPay,phoneNum,"","","");
                        }else if (userPrinter.getTypePrinter().equals("Bluetooth")){
                            printerUtils.printProcess(typeCompany,EndUserPay,phoneNum,"","","");
                        }
                    }else {
                        // A refused payment keeps the dialog open, cancellable again and with
                        // Execute re-enabled, and shows the server's message.
                        dialogCharge.setCancelable(true);
                        progress.HideProgressDialog();
                        textViewExecute.setClickable(true);
                        Toast.makeText(AirCharge.this,response.getString("Message"),Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogCharge.setCancelable(true);
                    progress.HideProgressDialog();
                    textViewExecute.setClickable(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("** err pay",error.toString());
                dialogCharge.setCancelable(true);
                progress.HideProgressDialog();
                textViewExecute.setClickable(true);
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(AirCharge.this, getResources().getString(R.string.err_timeout), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(AirCharge.this, getResources().getString(R.string.err_server), Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(AirCharge.this,getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Thirty-second timeout, sent once, as with the other requests.
        jor.setRetryPolicy(new DefaultRetryPolicy(30000, -1, 0.0F));
        requestQueue.add(jor);
    }

    /**
     * Called only from getCredit after a successful report, so it first releases the enquiry form.
     * It builds a new dialog on each call and re-points the dialog view fields at that dialog,
     * which Pay's callbacks later use.
     */
    private void showDetails() {
        btnEnquiry.setClickable(true);
        progressEnquiry.setVisibility(View.GONE);
        btnEnquiry.setText(getResources().getString(R.string.enquiry));
        editPhone.setEnabled(true);
        editAmount.setEnabled(true);
        dialogCharge=new Dialog(this);
        dialogCharge.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCharge.setContentView(R.layout.dialog_charge);

        textViewCancle=dialogCharge.findViewById(R.id.cancle);
        textViewChargeValue=dialogCharge.findViewById(R.id.dialogValueCharge);
        textViewCommssion=dialogCharge.findViewById(R.id.dialogCommssion);
        textViewServiceCost=dialogCharge.findViewById(R.id.dialogServiceCost);
        textViewEndPay=dialogCharge.findViewById(R.id.dialogTotalPay);
        textViewExecute=dialogCharge.findViewById(R.id.executeProcess);
        textViewPhone=dialogCharge.findViewById(R.id.dialogPhone);

        // Values are shown exactly as the inquiry returned them, without formatting.
        textViewEndPay.setText(EndUserPay);
        textViewServiceCost.setText(ServiceCost);
        textViewCommssion.setText(Commission);
        textViewChargeValue.setText(AmountInServiceProvider);
        textViewPhone.setText(phoneNum);

        dialogCharge.show();

        // When credit is short, both Execute and Cancel are hidden and only a toast explains why;
        // the dialog keeps its default cancellable state, so back or an outside tap still closes
        // it.
        if (!BalancePayable){
            textViewExecute.setVisibility(View.GONE);
            textViewCancle.setVisibility(View.GONE);
            Toast.makeText(this,getResources().getString(R.string.nocreditenough),Toast.LENGTH_LONG).show();
        }

        textViewCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCharge.dismiss();
            }
        });
        textViewExecute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()){
                    // Execute is locked, the dialog made non-cancellable and a progress dialog
                    // shown before Pay; each Pay failure path restores the first three, and
                    // success dismisses the dialog instead.
                    textViewExecute.setClickable(false);
                    dialogCharge.setCancelable(false);
                    progress.ShowProgressDialog(false);
                    Pay();
                }else {
                    Toast.makeText(AirCharge.this,getResources().getString(R.string.check_internet),Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Formats today as year-month-day with dashes; Locale.US keeps the digits ASCII even when the
     * app runs in Arabic.
     */
    @SuppressLint("SimpleDateFormat")
    public  String GetCurrentDate(){
        Date date=new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return simpleDateFormat.format(date.getTime());
    }

    /**
     * Asks for the report over a single day (From and To are both today), using the stored
     * reseller id and token. It then turns NetResellerCredit into BalancePayable before opening
     * the dialog.
     */
    private void getCredit() {
        final JSONObject object=new JSONObject();
        try {
            object.put("From",GetCurrentDate());
            object.put("ResellerId",userData.GetResellerID());
            object.put("Secretkey",userData.GetToken());
            object.put("To",GetCurrentDate());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, "https://payments.example//service/ResellerReportSvc.svc/GetReport", object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("** respones",response.toString());
                try {
                    // The status text is nested under "Response", while the credit figure is read
                    // from the top level of the same reply.
                    JSONObject obj=response.getJSONObject("Response");
                    String message=obj.getString("Message");
                    if (message.equals("Success")){
                        credit=Double.parseDouble(response.getString("NetResellerCredit"));
                        // Credit equal to the price counts as payable. For example, credit 150.0
                        // with EndUserPay "102.5" gives true, and credit 100.0 gives false.
                        if (credit<Double.parseDouble(EndUserPay)){
                            BalancePayable =false;
                        } else {
                            BalancePayable =true;
                        }
                        showDetails();
                    } else if (message.equals("Reseller Not Found")){
                        userData.LogOut();
                        Intent intent = new Intent(AirCharge.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        btnEnquiry.setClickable(true);
                        progressEnquiry.setVisibility(View.GONE);
                        btnEnquiry.setText(getResources().getString(R.string.enquiry));
                        editPhone.setEnabled(true);
                        editAmount.setEnabled(true);
                        Toast.makeText(AirCharge.this,message,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    btnEnquiry.setClickable(true);
                    progressEnquiry.setVisibility(View.GONE);
                    btnEnquiry.setText(getResources().getString(R.string.enquiry));
                    editPhone.setEnabled(true);
                    editAmount.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                btnEnquiry.setClickable(true);
                progressEnquiry.setVisibility(View.GONE);
                btnEnquiry.setText(getResources().getString(R.string.enquiry));
                editPhone.setEnabled(true);
                editAmount.setEnabled(true);
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(AirCharge.this, getResources().getString(R.string.err_timeout), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(AirCharge.this, getResources().getString(R.string.err_server), Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(AirCharge.this,getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Twenty-second timeout, sent once.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, -1, 0.0F));
        requestQueue.add(jsonObjectRequest);

    }

    @Override
    protected void onDestroy() {
        // Stops the shared queue's dispatchers before the activity is destroyed.
        requestQueue.stop();
        super.onDestroy();
    }
}
