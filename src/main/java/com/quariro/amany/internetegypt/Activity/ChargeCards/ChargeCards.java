/*
 * Runs the prepaid card charge screen: it loads the card amounts for one company, lets the user
 * pick one, asks the server to price it, checks the reseller's credit for today, shows the costs
 * in a dialog, then posts the payment and prints a receipt. onCreate leads through init and assign
 * to getCompanyID and getCards. The adapter reports a chosen card through itemClick. The enquiry
 * button then chains enquiry, getCredit, showDetails and pay, each started from the previous
 * step's success callback. The bill values, CompanyID, ServiceProvider and ctype are fields
 * written by earlier steps and read by later ones, so pay relies on enquiry and getCredit having
 * succeeded first.
 */
package com.quariro.amany.internetegypt.Activity.ChargeCards;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.quariro.amany.internetegypt.Adapter.adapterCards;
import com.quariro.amany.internetegypt.Model.CardList;
import com.quariro.amany.internetegypt.Printer.PrinterUtils;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.AppStatus;
import com.quariro.amany.internetegypt.Utils.Progress;
import com.quariro.amany.internetegypt.Utils.SharedLang;
import com.quariro.amany.internetegypt.Utils.UserData;
import com.quariro.amany.internetegypt.Utils.UserPrinter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements adapterCards.interfaceCards so the card list adapter can hand the tapped row back to
 * this activity through itemClick.
 */
public class ChargeCards extends AppCompatActivity implements adapterCards.interfaceCards {

    /**
     * Built as a field initializer with the activity as context; onCreate calls loadLanguage on it
     * before any layout is inflated.
     */
    SharedLang sharedLang = new SharedLang(this);
    Toolbar toolbar;
    ProgressBar progressCards;
    RecyclerView recycleCards;
    Button btn_enquiry;
    /**
     * Bill values from the enquiry response, kept as the server's strings and sent back unchanged
     * in the payment body.
     */
    String AmountInServiceProvider, ServiceCost, Commission, EndUserPay;
    /**
     * Read by showDetails to decide whether the execute action is offered; the enquiry response
     * sets it, and getCredit then overwrites it before the dialog opens.
     */
    Boolean BalancePayable;
    /**
     * Covers the enquiry and credit check, from the button press until showDetails or an error
     * hides it.
     */
    Progress progressDialogCards;
    RequestQueue requestQueue;
    ArrayList<CardList> arrayListCards;
    adapterCards adapterCards;
    Dialog dialogCharge;
    LinearLayout linProgress;
    TextView textViewCancle, textViewExecute, textViewType, textViewChargeValue, textViewServiceCost, textViewCommssion, textViewEndPay, activityName;
     /**
      * Separate dialog that covers only the payment request started from the execute action.
      */
     Progress progressDialogPay;
    ImageView imgCompany;
    /**
     * CompanyID stays empty unless getCompanyID matches the title. ServiceProvider is the Type
     * field of the card list response. ctype is filled only for four provider types.
     */
    String CompanyID = "", ServiceProvider, txt_activityName, ctype = "";

    UserData userData;

    PrinterUtils printerUtils;

    UserPrinter userPrinter;

    /**
     * Amount of the chosen card as a decimal string; it is empty until itemClick runs, and that
     * emptiness is what the enquiry button checks.
     */
    String valueCard = "";

    /**
     * Net reseller credit parsed from the report in getCredit and compared with EndUserPay.
     */
    Double credit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the inflated layout picks up the saved language.
        sharedLang.loadLanguage();
        setContentView(R.layout.activity_charge_cards);
        // init must run before onClick because the listeners are attached to views that init looks
        // up.
        init();
        onClick();

    }

    private void init() {
        toolbar = findViewById(R.id.ToolberMain);
        activityName = findViewById(R.id.textToolbar);
        progressCards = findViewById(R.id.progress_enquiry_chargeCharge);
        recycleCards = findViewById(R.id.recycelCards);
        btn_enquiry = findViewById(R.id.btn_enquiry_chargeCharge);
        linProgress = findViewById(R.id.linProgress);
        imgCompany = findViewById(R.id.imgCompany);
        // assign reads the intent and builds helpers only after every view exists, since
        // getCompanyID writes to imgCompany.
        assign();
    }

    private void assign() {

        // The caller's screen title also selects the company in getCompanyID and is printed on the
        // receipt, so it has to equal one of the card title strings for a company id to be set.
        txt_activityName = getIntent().getStringExtra("activityName");
        activityName.setText(txt_activityName);

        // One queue serves all three requests on this screen and is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);

        userData = new UserData(this);

        progressDialogCards = new Progress(this);

        progressDialogPay = new Progress(this);

        printerUtils = new PrinterUtils(this);

        userPrinter = new UserPrinter(this);

         // Arabic layouts run right to left, so the back arrow points right in that language.
         if (sharedLang.getLangaugeCode().equals("ar"))
            toolbar.setNavigationIcon(R.drawable.right_arrow);
        else
            toolbar.setNavigationIcon(R.drawable.left_arrow);


         // Must run before getCards because the card list request appends CompanyID to its path.
         getCompanyID();

        // When offline only a toast is shown and the card list is not requested.
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            getCards();
        } else Toast.makeText(this, getResources().getString(R.string.check_internet), Toast.LENGTH_LONG).show();


    }

    private void onClick() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation goes to the category screen with the charge cards title instead of
                // just finishing this activity.
                Intent Back = new Intent(ChargeCards.this, CategoryChargeCards.class);
                Back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Back.putExtra("activityName", getResources().getString(R.string.chargeCards));
                startActivity(Back);
            }
        });

        btn_enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // valueCard is empty only before any card is tapped, so this blocks an enquiry
                    // without a chosen amount.
                    if (valueCard.equals("")) {
                        Toast.makeText(ChargeCards.this, getResources().getString(R.string.choosecard), Toast.LENGTH_SHORT).show();
                    } else {

                        // Shown as non-cancelable; it is hidden by an error in enquiry or
                        // getCredit, or by showDetails on success.
                        progressDialogCards.ShowProgressDialog(false);
                        enquiry();
                    }
                } else
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.check_internet), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Maps the title to a fixed company id and icon by comparing it with four localized strings.
     * If none match, CompanyID stays empty and the image keeps whatever the layout set.
     */
    private void getCompanyID() {
        if (txt_activityName.equals(getResources().getString(R.string.cardVod))) {
            CompanyID = "14";
            imgCompany.setImageResource(R.drawable.vodicon);
        } else if (txt_activityName.equals(getResources().getString(R.string.cardOrange))) {
            CompanyID = "15";
            imgCompany.setImageResource(R.drawable.orangeicon);
        } else if (txt_activityName.equals(getResources().getString(R.string.cardEtislat))) {
            CompanyID = "16";
            imgCompany.setImageResource(R.drawable.etislaticon);
        } else if (txt_activityName.equals(getResources().getString(R.string.cardeWe))) {
            CompanyID = "17";
            imgCompany.setImageResource(R.drawable.weicon);
        }
    }

    private void getCards() {
        // The company id is appended as the last path segment of the card list request.
        String url = "https://payments-host.example//api/Inquery.svc/GetCardList/" + CompanyID;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("** response cards", response.toString());
                try {
                    // State is compared as the string "200"; any other value hides the progress
                    // layout and shows the server's Message.
                    if (response.getString("State").equals("200")) {
                        JSONArray CardList = response.getJSONArray("CardList");
                        // Stored for itemClick and pay, which both decide from this type whether a
                        // ctype value applies.
                        ServiceProvider = response.getString("Type");
                        if (CardList.length() > 0) {
                            // A fresh list and adapter are built on each successful load, each
                            // entry holding the card's Key and Value strings; the progress layout
                            // is hidden only when the list has entries.
                            arrayListCards = new ArrayList<>();
                            for (int i = 0; i < CardList.length(); i++) {
                                JSONObject jsonObject = CardList.getJSONObject(i);
                                CardList cards = new CardList();
                                cards.setKey(jsonObject.getString("Key"));
                                cards.setValue(jsonObject.getString("Value"));
                                arrayListCards.add(cards);
                            }

                            adapterCards = new adapterCards(ChargeCards.this, arrayListCards);
                            recycleCards.setLayoutManager(new LinearLayoutManager(ChargeCards.this));
                            recycleCards.setAdapter(adapterCards);
                            linProgress.setVisibility(View.GONE);
                        }
                    } else {
                        linProgress.setVisibility(View.GONE);
                        Toast.makeText(ChargeCards.this, response.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("** err cards", error.toString());
                linProgress.setVisibility(View.GONE);
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.err_timeout), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.err_server), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Twenty second timeout; in Volley a negative retry count leaves no retry, so the request
        // is attempted once and a timeout goes straight to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, -1, 0.0F));
        requestQueue.add(request);

    }


    /**
     * Asks the server to price the chosen card. The body carries the amount, the company id and
     * the stored username and password, with Phone sent as "0".
     */
    private void enquiry() {

        JSONObject inquiry = new JSONObject();
        try {
            inquiry.put("Amount", valueCard);
            inquiry.put("CompanyId", CompanyID);
            inquiry.put("Phone", "0");
            inquiry.put("Password", userData.GetPassword());
            inquiry.put("Username", userData.GetUserName());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://payments-host.example//api/Inquery.svc/GetInvoce", inquiry, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("** rsponse", response.toString());
                try {
                    if (response.getString("State").equals("200")) {
                        // The four amounts and the payable flag are copied into fields because
                        // showDetails and pay read them later.
                        JSONObject BillDetails = response.getJSONObject("BillDetails");
                        AmountInServiceProvider = BillDetails.getString("AmountInServiceProvider");
                        ServiceCost = BillDetails.getString("ServiceCost");
                        Commission = BillDetails.getString("Commission");
                        EndUserPay = BillDetails.getString("EndUserPay");
                        BalancePayable = BillDetails.getBoolean("BalancePayable");
                        // The progress dialog stays up through the credit check. Only getCredit's
                        // result sets BalancePayable for the dialog and opens it.
                        getCredit();

                    } else {
                        Toast.makeText(ChargeCards.this, response.getString("Message"), Toast.LENGTH_LONG).show();
                        progressDialogCards.HideProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialogCards.HideProgressDialog();
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialogCards.HideProgressDialog();
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.err_timeout), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.err_server), Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
        // Ten second timeout with no retry, the shortest of the three requests.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, -1, 0.0F));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Builds a fresh dialog on every call and shows the amount, service cost, commission, total
     * and title. It is reached only from getCredit after a successful report.
     */
    private void showDetails() {

        progressDialogCards.HideProgressDialog();
        dialogCharge = new Dialog(this);
        dialogCharge.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCharge.setContentView(R.layout.dialog_charge);

        textViewCancle = dialogCharge.findViewById(R.id.cancle);
        textViewChargeValue = dialogCharge.findViewById(R.id.dialogValueCharge);
        textViewCommssion = dialogCharge.findViewById(R.id.dialogCommssion);
        textViewServiceCost = dialogCharge.findViewById(R.id.dialogServiceCost);
        textViewEndPay = dialogCharge.findViewById(R.id.dialogTotalPay);
        textViewExecute = dialogCharge.findViewById(R.id.executeProcess);
        textViewType = dialogCharge.findViewById(R.id.dialogPhone);

        textViewEndPay.setText(EndUserPay);
        textViewServiceCost.setText(ServiceCost);
        textViewCommssion.setText(Commission);
        textViewChargeValue.setText(AmountInServiceProvider);
        textViewType.setText(txt_activityName);
        dialogCharge.show();

        // When credit falls short, both action labels are hidden, so the dialog can still be
        // closed by back or an outside tap, which a Dialog allows by default.
        if (!BalancePayable) {
            textViewExecute.setVisibility(View.GONE);
            textViewCancle.setVisibility(View.GONE);
            Toast.makeText(this, getResources().getString(R.string.nocreditenough), Toast.LENGTH_LONG).show();
        }

        textViewCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCharge.dismiss();
            }
        });

        textViewExecute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Disabling the label and dialog cancel stops a second payment or a dismissal
                    // while pay runs; every failure path in pay turns both back on.
                    textViewExecute.setClickable(false);
                    dialogCharge.setCancelable(false);
                    progressDialogPay.ShowProgressDialog(false);
                    pay();
                } else
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.check_internet), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Posts the payment using the bill values kept from enquiry. On success it dismisses the
     * dialog and prints the charge code and serial number; on any failure it re-enables the
     * execute label and the dialog's cancel so the user can try again.
     */
    private void pay() {

        // CustomerName is a fixed Arabic label followed by the screen title.
        String CustomerName = " شحن كارت " + txt_activityName;

        Log.e("** name", CustomerName);

        JSONObject payObject = new JSONObject();
        try {
            payObject.put("AmountInServiceProvider", AmountInServiceProvider);
            payObject.put("CompanyId", CompanyID);
            payObject.put("CustomerName", CustomerName);
            payObject.put("EndUserPay", EndUserPay);
            payObject.put("Commission", Commission);
            payObject.put("Password", userData.GetPassword());
            payObject.put("Phone", "0");
            payObject.put("ServiceCost", ServiceCost);
            payObject.put("Username", userData.GetUserName());

            // Ctype is added only for four provider types named by ServiceProvider; for those,
            // ctype holds the type of the last tapped card.
            if (ServiceProvider.equals("Cp") || ServiceProvider.equals("Momken") || ServiceProvider.equals("Masary") || ServiceProvider.equals("BEE")) {
                payObject.put("Ctype", ctype);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("** err json", e.toString());
            dialogCharge.setCancelable(true);
            progressDialogPay.HideProgressDialog();
        }


        Log.e("** url", "https://payments-host.example//api/Payment.svc/PayInvoice");


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://payments-host.example//api/Payment.svc/PayInvoice", payObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("** response pay", response.toString());
                try {
                    // On success the charge code and serial number are read before the dialogs
                    // close, so a missing field drops into the catch block and leaves the dialog
                    // open.
                    if (response.getString("State").equals("200")) {
                        String chargecode = response.getString("ChargeCode");
                        String serial = response.getString("SerialNumber");
                        response.getString("OperationNumber");
                        progressDialogPay.HideProgressDialog();
                        dialogCharge.dismiss();
                        Toast.makeText(ChargeCards.this, getResources().getString(R.string.doneCharge), Toast.LENGTH_LONG).show();
                        // The printer type stored by UserPrinter selects printReciept2 or
                        // printProcess. Any other type prints nothing, though the charge already
                        // succeeded.
                        if (userPrinter.getTypePrinter().equals("mobiWire")) {
                            Log.e("** print","yes");
                            printerUtils.printReciept2(txt_activityName, EndUserPay, chargecode, serial, "", "");
                        }
                        else if (userPrinter.getTypePrinter().equals("Bluetooth")) {
                            printerUtils.printProcess(txt_activityName, EndUserPay, chargecode, serial, "", "");
                        }

                    } else {
                        // A non-200 state restores the execute label and dialog cancel and shows
                        // the server's Message.
                        textViewExecute.setClickable(true);
                        dialogCharge.setCancelable(true);
                        progressDialogPay.HideProgressDialog();
                        Toast.makeText(ChargeCards.this, response.getString("Message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    textViewExecute.setClickable(true);
                    dialogCharge.setCancelable(true);
                    progressDialogPay.HideProgressDialog();
                    Log.e("** err json2", e.toString());

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("** err pay", error.toString());
                textViewExecute.setClickable(true);
                dialogCharge.setCancelable(true);
                progressDialogPay.HideProgressDialog();
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.err_timeout), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.err_server), Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
        // Thirty second timeout with no retry, the longest of the three, since this request
        // performs the charge.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, -1, 0.0F));
        requestQueue.add(request);


    }


    /**
     * Called by the adapter on each card tap, so the last tap wins. For example, value "100" gives
     * valueCard "100.0", which is the Amount sent by enquiry.
     */
    @Override
    public void itemClick(String position, String value, String type_ctype) {
        // Because getDoubleFromString returns 0 for empty text, valueCard is never empty after a
        // tap; a value with no digit becomes "0.0".
        valueCard = "" + getDoubleFromString(value);

        // For other provider types ctype keeps its previous value, which is empty unless set
        // earlier.
        if (ServiceProvider.equals("Cp") || ServiceProvider.equals("Momken") || ServiceProvider.equals("Masary") || ServiceProvider.equals("BEE")) {
            ctype = type_ctype;
        }
        Log.e("** data", "value : " + valueCard + " , ctype : " + ctype);
    }

    // Reads the first number in the text, treating ',' as a decimal point.
    public static double getDoubleFromString(final String txt) {
        // Null or empty text yields 0 without scanning.
        if (TextUtils.isEmpty(txt))
            return 0;

        final int len = txt.length();
        Boolean started = false;
        // numeric starts as "0", so text without a digit parses as 0.0. For example, "12,5 L"
        // builds "012.5" and returns 12.5.
        String numeric = "0";
        char digitCh;

        // Leading non-digits are skipped, and a separator before the first digit is ignored; after
        // the first digit, digits and separators are appended until any other character ends the
        // scan.
        for (int n = 0; n < len; n++) {
            digitCh = txt.charAt(n);
            if (started) {
                if (Character.isDigit(digitCh) || digitCh == '.' || digitCh == ',') {
                    if (digitCh == ',')
                        digitCh = '.';
                    numeric += digitCh;
                } else
                    break;
            } else {
                if (Character.isDigit(digitCh)) {
                    numeric += digitCh;
                    started = true;
                }
            }
        }

        return Double.parseDouble(numeric);
    }


    /**
     * Returns today as yyyy-MM-dd using Locale.US, so the digits stay ASCII whatever the device
     * language is.
     */
    public String GetCurrentDate() {
        Date date = new Date();
        final String DATE_FORMAT_NOW = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW, Locale.US);
        return sdf.format(date.getTime());
    }


    /**
     * Fetches the reseller report for the current day and sets BalancePayable by comparing its net
     * credit with EndUserPay. It then opens the details dialog, logs out, or shows the server
     * message.
     */
    private void getCredit() {


        JSONObject jsonObject = new JSONObject();
        try {
            // From and To are both today's date, so the report covers a single day.
            jsonObject.put("From", GetCurrentDate());
            jsonObject.put("ResellerId", userData.GetResellerID());
            // The stored token is sent as the Secretkey, alongside the reseller id from UserData.
            jsonObject.put("Secretkey", userData.GetToken());
            jsonObject.put("To", GetCurrentDate());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://payments-host.example//service/ResellerReportSvc.svc/GetReport", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("** respones", response.toString());
                try {

                    JSONObject responseObject = response.getJSONObject("Response");
                    String message = responseObject.getString("Message");
                    if (message.equals("Success")) {
                        // Credit and EndUserPay are both parsed from strings. For example, credit
                        // 40.0 against EndUserPay "52.5" sets BalancePayable false, while credit
                        // equal to the total counts as payable.
                        credit = Double.parseDouble(response.getString("NetResellerCredit"));

                        if (credit < Double.parseDouble(EndUserPay))
                            BalancePayable = false;
                        else
                            BalancePayable = true;
                        showDetails();
                    } else if (message.equals("Reseller Not Found")) {
                        // An unknown reseller clears the stored login and restarts at Login with
                        // the task cleared, so this screen does not stay on the back stack.
                        userData.LogOut();
                        Intent intent = new Intent(ChargeCards.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        progressDialogCards.HideProgressDialog();
                        Toast.makeText(ChargeCards.this, message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialogCards.HideProgressDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialogCards.HideProgressDialog();
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.err_timeout), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.err_server), Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
        // Twenty second timeout with no retry, matching the card list request.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, -1, 0.0F));
        requestQueue.add(jsonObjectRequest);


    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads so no further queued request is sent after the
        // activity is destroyed.
        requestQueue.stop();
        super.onDestroy();
    }
}
