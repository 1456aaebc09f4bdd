/*
 * Collects a new customer line's details on an Android form and submits them as one JSON POST
 * through a Volley queue. At startup, assign fires three lookups: governorates, IP packages and
 * service providers. Their responses fill spinners and bump countShow, so the loading overlay
 * hides once all three have answered; picking a governorate fires a fourth lookup for centrals.
 * Spinner listeners copy each chosen item's value into string fields, and choosing a provider
 * swaps its packages and offers into two further spinners. The add button checks those fields and
 * the text inputs, then addNewAgent reads the inputs, attaches up to two receipt images held as
 * Base64 strings, and branches on the reply's State; every request goes through the shared
 * requestQueue, which back navigation and destruction stop.
 */
package com.quariro.amany.internetegypt.Activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import com.quariro.amany.internetegypt.Model.Gov;
import com.quariro.amany.internetegypt.Model.SereviceProviders;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.AppStatus;
import com.quariro.amany.internetegypt.Utils.CustomSpinnerAdapter;
import com.quariro.amany.internetegypt.Utils.Progress;
import com.quariro.amany.internetegypt.Utils.SharedLang;
import com.quariro.amany.internetegypt.Utils.UserData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below act as the form's shared state between spinner listeners, network callbacks and
 * the submit step. Volley delivers its responses on the main thread, so all of this state is read
 * and written on that one thread.
 */
public class AddNewAgent extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView activityName;

    /**
     * Read once in assign, only to pick which arrow the toolbar's navigation icon shows.
     */
    private SharedLang sharedLang = new SharedLang(this);

    /**
     * Each spinner is backed by a list of display strings, paired with a list of model objects at
     * the same indexes. A listener reads the model object at the selected position to get the
     * value sent to the server.
     */
    private Spinner spinnerGov , spinnerPackage,spinnerCentral,spinnerOffer,spinnerServiceProviderID,spinnerIPPackage;
    private ProgressBar progressBarBtn;
    private LinearLayout linScreen,layoutImage1,layoutImage2,layoutUpload2,layoutUpload1,layoutCentral,layoutServiceProvider;
    private ImageView cancelImage1,cancelImage2;
    private ImageView imgReceipt1,imgReceipt2;
    /**
     * "-1" means nothing has been chosen yet: the submit check rejects GovID, ServiceProviderID or
     * IPPackageID while they still hold it. packageID and centralID start as null and are set only
     * by their spinner listeners. An empty offerID makes addNewAgent leave OfferId out of the
     * payload.
     */
    private String GovID="-1" ,packageID,ServiceProviderID="-1",centralID,IPPackageID="-1",offerID="";
    private TextView textViewOffer;

    private UserData userData;

    private EditText edit_UCID, edit_address, edit_date, edit_email, edit_name, edit_national, edit_notes, edit_num, edit_num1, edit_owner;
    private String vUCID, vAddress, vEmail, vName, vNational, vNotes, vNum, vNum1, vOwner;
    private Button btn_add;
    private RequestQueue requestQueue;
    private Progress progress;
    private ArrayList<String> arrayStringGov;
    /**
     * Position i in each of these lists matches position i in the spinner built from the String
     * list of the same kind. For governorates and IP packages, index 0 is a "choose" placeholder
     * whose value is "-1".
     */
    private ArrayList<Gov> arrayListGov,arrayListPackage,arrayListCenrtralID,arrayListOffers,arrayListIPPackage;
    private ArrayList<String> arrayStringCentral,arrayStringPackage,arrayStringOffers,arrayStringServiceproviderID,arrayStringIPPackage;
    private ArrayList<SereviceProviders> arrayListServiceProviderID;
    /**
     * Counts lookups that have finished successfully. The three startup lookups each hide
     * linScreen when the count reaches 3, and the central lookup hides it when the count reaches
     * 4.
     */
    private int countShow =0;
    /**
     * JPEG bytes of the picked receipt image, Base64-encoded, or "" when none is attached. The
     * value is always put into the payload, even when it is empty.
     */
    private String ReceiptImage1 ="";
    private String ReceiptImage2 ="";
    private DatePickerDialog datePickerDialog;
    /**
     * Holds "day/month/year" with no zero padding. Only the date picker's callback sets it, so it
     * stays null until a date is chosen.
     */
    private String date;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_agent);
        // init binds the views and then calls assign, which starts the network lookups. The
        // listeners are registered by onClick before any response can arrive, because Volley posts
        // its callbacks to the main thread after onCreate has returned.
        init();
        onClick();
    }
    /**
     * Looks up every view this screen uses and then hands off to assign. All later steps depend on
     * these references being non-null.
     */
    private void init(){
        toolbar = findViewById(R.id.ToolberMain);
        activityName = findViewById(R.id.textToolbar);
        spinnerGov = findViewById(R.id.spinner_gov_client);
        spinnerCentral = findViewById(R.id.spinner_central);
        spinnerIPPackage = findViewById(R.id.bakaIP);
        spinnerServiceProviderID = findViewById(R.id.spinner_serviceProvider);
        edit_name = findViewById(R.id.clientName);
        edit_address = findViewById(R.id.clientAddress);
        edit_num = findViewById(R.id.clientNum);
        edit_date = findViewById(R.id.date);
        edit_UCID = findViewById(R.id.UCID);
        edit_email = findViewById(R.id.clientemail);
        edit_national = findViewById(R.id.nationalClient);
        edit_notes = findViewById(R.id.notesClient);
        edit_num1 = findViewById(R.id.numClient1);
        edit_owner = findViewById(R.id.nameownerclient);
        btn_add = findViewById(R.id.add_new_agent);
        progressBarBtn = findViewById(R.id.progress_add_new_agent);
        linScreen = findViewById(R.id.linScreen);
        spinnerPackage = findViewById(R.id.spinner_baka);
        spinnerOffer = findViewById(R.id.spinner_offer);
        textViewOffer = findViewById(R.id.textOffer);
        imgReceipt1 = findViewById(R.id.receiptImage1);
        imgReceipt2 = findViewById(R.id.receiptImage2);
        cancelImage1 = findViewById(R.id.cancelImage1);
        cancelImage2 = findViewById(R.id.cancelImage2);
        layoutImage1 = findViewById(R.id.layoutImage1);
        layoutImage2 = findViewById(R.id.layoutImage2);
        layoutUpload2 = findViewById(R.id.uploadAttach2);
        layoutUpload1 = findViewById(R.id.uploadAttach1);
        layoutCentral = findViewById(R.id.layoutCentral);
        layoutServiceProvider = findViewById(R.id.layoutServiceProvider);
        // Called last because assign uses the toolbar and activityName that were just bound above.
        assign();
    }
    private void assign(){
        progress = new Progress(this);
        activityName.setText(getResources().getString(R.string.addNewAgent));
        userData = new UserData(this);
        requestQueue = Volley.newRequestQueue(AddNewAgent.this);
        // When the stored language code is "ar", the right-pointing arrow is used as the back
        // icon; every other code gets the left-pointing arrow.
        if (sharedLang.getLangaugeCode().equals("ar"))
            toolbar.setNavigationIcon(R.drawable.right_arrow);
        else
            toolbar.setNavigationIcon(R.drawable.left_arrow);
        // These three requests run in parallel and can finish in any order. The countShow check in
        // each response handles whichever one completes last.
        getGov();
        getIPPackage();
        getServiceProviderID();

    }
    private void onClick(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the queue's dispatchers before leaving, so pending lookups are not sent.
                // The flags then clear the task, making Home the only activity in it.
                requestQueue.stop();
                Intent intent = new Intent(AddNewAgent.this,Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });
        // Reacts to a governorate choice. A real governorate loads its centrals, while the
        // placeholder hides the central section.
        spinnerGov.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The placeholder sits at position 0, so choosing it sets GovID to "-1". For
                // example, position 3 maps to the third governorate returned by the server.
                GovID = arrayListGov.get(i).getValue();
                if(!GovID.equals("-1")){
                    // Passing true makes getCentralID show a blocking progress dialog. The dialog
                    // is hidden on success, on a non-200 state, or on a network error.
                    getCentralID(GovID,true);
                }else
                    layoutCentral.setVisibility(View.GONE);

                Log.d("** govID",GovID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerCentral.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The central list has no placeholder, so the first real central is selected as
                // soon as its adapter is set. That sets centralID without any user action.
                centralID = arrayListCenrtralID.get(i).getValue();
                Log.d("** centralId",centralID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerIPPackage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder, which yields "-1". Submission is blocked until a
                // real IP package is picked.
                IPPackageID = arrayListIPPackage.get(i).getValue();
                Log.d("** IP Package",IPPackageID);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinnerServiceProviderID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The provider list carries its own packages and offers, so a choice here rebuilds
                // two dependent spinners locally without a network call.
                ServiceProviderID = arrayListServiceProviderID.get(i).getValue();

                Log.d("** service provide",ServiceProviderID);

                if (!ServiceProviderID.equals("-1")) {
                    ArrayList<Gov> packages = arrayListServiceProviderID.get(i).getListPackages();
                    ArrayList<Gov> offers = arrayListServiceProviderID.get(i).getListOffers();
                    // Repoints the shared lists at this provider's own lists. The package and
                    // offer listeners then index into the entries currently shown.
                    arrayListOffers = offers;
                    arrayListPackage = packages;
                    arrayStringOffers = new ArrayList<>();
                    // A provider with no offers hides the offer controls and clears offerID. This
                    // stops an offer from a previously chosen provider from being sent.
                    if (offers.size() == 0) {
                        textViewOffer.setVisibility(View.GONE);
                        spinnerOffer.setVisibility(View.GONE);
                        offerID = "";
                    } else {
                        textViewOffer.setVisibility(View.VISIBLE);
                        spinnerOffer.setVisibility(View.VISIBLE);

                        for (int x = 0; x < offers.size(); x++) {
                            arrayStringOffers.add(offers.get(x).getName());
                        }
                        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(AddNewAgent.this,arrayStringOffers);
                        spinnerOffer.setAdapter(adapter);
                    }
                    // Packages get no placeholder either, so the first package becomes packageID
                    // once the new adapter reports its initial selection.
                    arrayStringPackage = new ArrayList<>();
                    for (int j = 0; j < packages.size(); j++) {
                        arrayStringPackage.add(packages.get(j).getName());
                    }
                    CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(AddNewAgent.this,arrayStringPackage);
                    spinnerPackage.setAdapter(adapter);
                    // The package and offer section is shown only while a real provider is
                    // selected; choosing the placeholder hides it again.
                    layoutServiceProvider.setVisibility(View.VISIBLE);
                }else
                    layoutServiceProvider.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerOffer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Valid only while arrayListOffers is the list of the provider currently selected,
                // which the provider listener sets before attaching this spinner's adapter.
                offerID = arrayListOffers.get(i).getValue();
                Log.d("** offer id",offerID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerPackage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Indexes into the current provider's packages, which were assigned to
                // arrayListPackage just before the package adapter was set.
                packageID = arrayListPackage.get(i).getValue();
                Log.d("** package id",packageID);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        edit_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // To show current date in the datepicker
                Calendar mcurrentDate = Calendar.getInstance();
                // Today's year, month and day open the picker. Calendar.MONTH is zero-based, the
                // same as the picker's month argument.
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                datePickerDialog = new DatePickerDialog(AddNewAgent.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // Display Selected date in textbox
                                edit_date.setText(dayOfMonth
                                        + "/" + (monthOfYear + 1) + "/" + year);
                                // The picker's month is zero-based, hence the +1. For example, day
                                // 5 with monthOfYear 2 in year Y gives "5/3/Y".
                                date = dayOfMonth
                                        + "/" + (monthOfYear + 1) + "/" + year;

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // All ten text fields are required, notes included; any single empty field fails
                // the check. The order of checks is: connectivity first, then filled fields and
                // the three "-1" sentinels, then the length of the national number.
                boolean containData = validate(new EditText[]{edit_num, edit_address, edit_email, edit_name, edit_date, edit_national,
                        edit_UCID,edit_num1,edit_owner,edit_notes});
                if (AppStatus.getInstance(AddNewAgent.this.getApplicationContext()).isOnline()) {
                    if (containData && !GovID.equals("-1")
                            && !IPPackageID.equals("-1")&& !ServiceProviderID.equals("-1")
                    ) {
                        // The national number must be exactly 14 characters long. Any other length
                        // shows a toast and sends nothing.
                        if(edit_national.getText().toString().length() != 14){
                            Toast.makeText(AddNewAgent.this, getResources().getString(R.string.confirmID) , Toast.LENGTH_SHORT).show();

                        }else {
                            // Disables the button and shows both progress indicators before
                            // sending. Every path in addNewAgent's response and error handlers
                            // undoes this.
                            btn_add.setClickable(false);
                            btn_add.setText("");
                            progressBarBtn.setVisibility(View.VISIBLE);
                            progress.ShowProgressDialog(false);
                            addNewAgent();

                        }

                    } else {
                        Toast.makeText(AddNewAgent.this, getResources().getString(R.string.fill_all_data), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(AddNewAgent.this, getResources().getString(R.string.check_internet), Toast.LENGTH_LONG).show();
                }
            }
        });
        layoutUpload1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 1 routes the picked image to the first receipt slot in
                // onActivityResult, and code 2 below routes to the second.
                startActivityForResult(intent, 1);
            }
        });
        layoutUpload2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 2);
            }
        });
        cancelImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutImage1.setVisibility(View.GONE);
                layoutUpload1.setVisibility(View.VISIBLE);
                // Clearing the string makes the submit send an empty first attachment, and it
                // restores the upload prompt in place of the preview.
                ReceiptImage1 = "";

            }
        });
        cancelImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutImage2.setVisibility(View.GONE);
                layoutUpload2.setVisibility(View.VISIBLE);
                ReceiptImage2 = "";

            }
        });
    }

    /**
     * Loads governorates into spinnerGov, with a "-1" placeholder first. The request body carries
     * the same three authentication fields that every request in this screen sends.
     */
    private void getGov() {
        JSONObject object = new JSONObject();
        try {
            object.put("IsRequestFromMobile", "true");
            object.put("Secretkey", userData.GetToken());
            object.put("ResellerId",userData.GetResellerID());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://isp-portal.example//api/Inquery.svc/Governorates", object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only State "200" fills the spinner and counts toward hiding the
                            // overlay. Any other state leaves both unchanged, and the overlay
                            // stays visible.
                            if (response.getString("State").equals("200")) {
                                JSONArray array = response.getJSONArray("Governorates");
                                arrayListGov = new ArrayList<>(array.length());
                                arrayStringGov = new ArrayList<>(array.length());
                                // The placeholder is added to both lists at index 0, which keeps
                                // spinner positions aligned with arrayListGov.
                                Gov gov1 = new Gov();
                                gov1.setName(getResources().getString(R.string.chooseGov));
                                gov1.setValue("-1");
                                arrayListGov.add(gov1);
                                arrayStringGov.add(getResources().getString(R.string.chooseGov));

                                for (int i = 0; i < array.length(); i++) {
                                    Gov gov = new Gov();
                                    JSONObject gov_object = array.getJSONObject(i);

                                    gov.setName(gov_object.getString("Name"));
                                    gov.setValue(gov_object.getString("Value"));
                                    arrayListGov.add(gov);
                                    arrayStringGov.add(gov_object.getString("Name"));

                                }
                                CustomSpinnerAdapter adapterGov = new CustomSpinnerAdapter(AddNewAgent.this,arrayStringGov);
                                spinnerGov.setAdapter(adapterGov);
                                // This is one of three startup lookups, so the overlay hides only
                                // when the count reaches 3.
                                countShow++;
                                if(countShow==3)
                                    linScreen.setVisibility(View.GONE);


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("** err json", e.toString());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("** err gov", error.toString());

                        // The check compares exact classes rather than using instanceof, so a
                        // subclass of either error type falls through to the generic "try again"
                        // message.
                        if (error.getClass().equals(TimeoutError.class)) {
                            Toast.makeText(AddNewAgent.this, getResources().getString(R.string.err_timeout), Toast.LENGTH_LONG).show();
                        } else if (error.getClass().equals(ServerError.class)) {
                            Toast.makeText(AddNewAgent.this, getResources().getString(R.string.err_server), Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(AddNewAgent.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

                    }
                });
        requestQueue.add(request);
    }
    /**
     * Loads the centrals of one governorate into spinnerCentral and shows its section. isshow
     * controls whether a progress dialog covers the wait.
     */
    private void getCentralID(String govID ,final boolean isshow) {
        if (isshow)
            progress.ShowProgressDialog(true);
        JSONObject object = new JSONObject();
        try {
            object.put("IsRequestFromMobile", "true");
            object.put("Secretkey", userData.GetToken());
            object.put("ResellerId",userData.GetResellerID());
            object.put("GovernorateId",govID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://isp-portal.example//api/Inquery.svc/Centrals", object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // On a non-200 state the dialog is still hidden (see the else branch
                            // below), but the central section is left as it was.
                            if (response.getString("State").equals("200")) {

                                JSONArray array = response.getJSONArray("Centrals");
                                arrayListCenrtralID = new ArrayList<>(array.length());
                                arrayStringCentral = new ArrayList<>(array.length());

                                for (int i = 0; i < array.length(); i++) {
                                    Gov central = new Gov();
                                    JSONObject central_object = array.getJSONObject(i);

                                    central.setName(central_object.getString("Name"));
                                    central.setValue(central_object.getString("Value"));
                                    arrayListCenrtralID.add(central);
                                    arrayStringCentral.add(central_object.getString("Name"));
                                }
                                CustomSpinnerAdapter adapterCentral = new CustomSpinnerAdapter(AddNewAgent.this,arrayStringCentral);
                                spinnerCentral.setAdapter(adapterCentral);
                                // The section is revealed only after its adapter holds the new
                                // governorate's centrals.
                                layoutCentral.setVisibility(View.VISIBLE);
                                if (isshow)
                                    progress.HideProgressDialog();

                                // This lookup runs each time a real governorate is picked, so
                                // countShow keeps growing with every pick. The overlay check here
                                // compares against 4.
                                countShow++;
                                if(countShow==4)
                                    linScreen.setVisibility(View.GONE);

                            } else if (isshow)
                                progress.HideProgressDialog();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("** err json", e.toString());

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("** err centralID", error.toString());
                        if (isshow)
                            progress.HideProgressDialog();
                    }
                });
        requestQueue.add(request);
    }
    /**
     * Loads IP packages into spinnerIPPackage, placing a "-1" placeholder first so that a package
     * must be chosen explicitly.
     */
    private void getIPPackage() {
        JSONObject object = new JSONObject();
        try {
            object.put("IsRequestFromMobile", "true");
            object.put("Secretkey", userData.GetToken());
            object.put("ResellerId",userData.GetResellerID());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://isp-portal.example//api/Inquery.svc/IP_Packages", object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("State").equals("200")) {

                                // The response stores the list under "Packages", not under the
                                // endpoint's own name.
                                JSONArray array = response.getJSONArray("Packages");
                                arrayListIPPackage = new ArrayList<>(array.length());
                                arrayStringIPPackage = new ArrayList<>(array.length());
                                Gov ipPackage = new Gov();
                                ipPackage.setName(getResources().getString(R.string.chooseIPPackage));
                                ipPackage.setValue("-1");
                                arrayListIPPackage.add(ipPackage);
                                arrayStringIPPackage.add(getResources().getString(R.string.chooseIPPackage));


                                for (int i = 0; i < array.length(); i++) {
                                    Gov ipApackages = new Gov();
                                    JSONObject array_obj = array.getJSONObject(i);
                                    ipApackages.setName(array_obj.getString("Name"));
                                    ipApackages.setValue(array_obj.getString("Value"));

                                    arrayListIPPackage.add(ipApackages);
                                    arrayStringIPPackage.add(array_obj.getString("Name"));

                                }
                                CustomSpinnerAdapter adapterService = new CustomSpinnerAdapter(AddNewAgent.this,arrayStringIPPackage);
                                spinnerIPPackage.setAdapter(adapterService);
                                countShow++;
                                // One of the three startup counters: whichever of the three
                                // lookups finishes last hides the overlay.
                                if(countShow==3)
                                    linScreen.setVisibility(View.GONE);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("** err json", e.toString());

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure is only logged, with no toast. In that case the count never
                        // reaches 3 and the overlay stays up.
                        Log.e("** err IP package", error.toString());
                    }
                });
        requestQueue.add(request);
    }
    /**
     * Loads service providers, each with nested package and offer lists, into
     * spinnerServiceProviderID. The spinner's listener later reads those nested lists.
     */
    private void getServiceProviderID() {
        JSONObject object = new JSONObject();
        try {
            object.put("IsRequestFromMobile", "true");
            object.put("Secretkey", userData.GetToken());
            object.put("ResellerId",userData.GetResellerID());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://isp-portal.example//api/Inquery.svc/ServiceProviders", object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("State").equals("200")) {
                                JSONArray array = response.getJSONArray("ServiceProviders");
                                arrayListServiceProviderID = new ArrayList<>(array.length());
                                arrayStringServiceproviderID = new ArrayList<>(array.length());
                                // The string placeholder and the "-1" provider both go in at index
                                // 0, so spinner position i matches arrayListServiceProviderID
                                // index i.
                                arrayStringServiceproviderID.add(getResources().getString(R.string.chooseServiceProvider));

                                SereviceProviders provider1 = new SereviceProviders();
                                provider1.setName(getResources().getString(R.string.chooseServiceProvider));
                                provider1.setValue("-1");
                                arrayListServiceProviderID.add(provider1);

                                for (int i = 0; i < array.length(); i++) {

                                    SereviceProviders provider = new SereviceProviders();

                                    JSONObject provider_obj = array.getJSONObject(i);

                                    JSONArray package_array=provider_obj.getJSONArray("Packages");
                                    JSONArray offer_array = provider_obj.getJSONArray("Offers");
                                    // New lists are built for each provider, so each
                                    // SereviceProviders object keeps its own packages and offers.
                                    // After the loop, the fields still point at the last
                                    // provider's lists until a provider is chosen.
                                    arrayListPackage = new ArrayList<>();
                                    arrayListOffers = new ArrayList<>();
                                    for(int j = 0 ; j<offer_array.length();j++){
                                        Gov offer = new Gov();
                                        // Each entry of the offer and package arrays is cast to
                                        // JSONObject. A non-object entry would throw a
                                        // ClassCastException, which the JSONException catch does
                                        // not handle.
                                        JSONObject offer_obj = (JSONObject) offer_array.get(j);
                                        offer.setName(offer_obj.getString("Name"));
                                        offer.setValue(offer_obj.getString("Value"));
                                        arrayListOffers.add(offer);
                                    }
                                    for(int k=0;k<package_array.length();k++){
                                        Gov packageItem = new Gov();
                                        JSONObject package_obj = (JSONObject) package_array.get(k);
                                        packageItem.setName(package_obj.getString("Name"));
                                        packageItem.setValue(package_obj.getString("Value"));
                                        arrayListPackage.add(packageItem);
                                    }
                                    provider.setListOffers(arrayListOffers);
                                    provider.setListPackages(arrayListPackage);

                                    provider.setName(provider_obj.getString("Name"));
                                    provider.setValue(provider_obj.getString("Value"));
                                    arrayListServiceProviderID.add(provider);

                                    arrayStringServiceproviderID.add(provider_obj.getString("Name"));

                                }
                                // The counter is bumped before the adapter is set. Both happen in
                                // the same main-thread callback, so the order is not visible to
                                // the user.
                                countShow++;
                                if(countShow==3)
                                    linScreen.setVisibility(View.GONE);
                                CustomSpinnerAdapter adapterService = new CustomSpinnerAdapter(AddNewAgent.this,arrayStringServiceproviderID);
                                spinnerServiceProviderID.setAdapter(adapterService);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("** err json", e.toString());

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("**err service provider",error.toString());
                    }
                });
        // Sets a 20000 ms timeout, a maximum retry count of -1 and a backoff multiplier of 0 for
        // the provider lookup.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                -1,
                0f));
        requestQueue.add(request);
    }
    /**
     * Copies the text inputs into the v* fields just before the payload is built, so edits made
     * right up to the tap are included.
     */
    private void getData() {
        vName = edit_name.getText().toString();
        vAddress = edit_address.getText().toString();
        vEmail = edit_email.getText().toString();
        vNational = edit_national.getText().toString();
        vNotes = edit_notes.getText().toString();
        vNum = edit_num.getText().toString();
        vNum1 = edit_num1.getText().toString();
        vUCID= edit_UCID.getText().toString();
        vOwner = edit_owner.getText().toString();
    }

    /**
     * Builds the LineInformation object from the v* fields, the spinner IDs, date and both
     * attachments. It wraps that object with the authentication fields and POSTs it, then branches
     * on the State in the reply.
     */
    private void addNewAgent() {
        getData();
        JSONObject LineInfobject = new JSONObject();
        try {
            LineInfobject.put("CentralId", centralID );
            LineInfobject.put("CustomerAddress", vAddress );
            LineInfobject.put("CustomerName", vName );
            LineInfobject.put("CustomerPhone", vNum );
            LineInfobject.put("Date", date );
            LineInfobject.put("EmailAddress", vEmail );
            LineInfobject.put("GovernorateId", GovID );
            LineInfobject.put("Ip_PackageId", IPPackageID );
            LineInfobject.put("Mobile", vNum1 );
            LineInfobject.put("NameOflineOwner", vOwner );
            LineInfobject.put("NationalNumber", vNational );
            LineInfobject.put("Notes", vNotes );
            // OfferId is added only when an offer was selected; in every other case the key is
            // left out of the payload.
            if(!offerID.equals(""))
            LineInfobject.put("OfferId", offerID );
            LineInfobject.put("PackageId", packageID );
            LineInfobject.put("ServiceProviderId", ServiceProviderID );
            LineInfobject.put("UCID", vUCID );
            LineInfobject.put("FirstAttachment", ReceiptImage1 );
            LineInfobject.put("SecondAttachment", ReceiptImage2 );

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject object = new JSONObject();
        try {
            // The line data is nested under LineInformation, while the authentication fields sit
            // at the top level, as in the lookup requests.
            object.put("LineInformation",LineInfobject);
            object.put("IsRequestFromMobile","true");
            object.put("Secretkey", userData.GetToken());
            object.put("ResellerId",userData.GetResellerID());

        } catch (JSONException e) {
            e.printStackTrace();
        }


        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://isp-portal.example//api/NewCustomer.svc/Add",
                object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("** response add",response.toString());

                try {
                    // "200" shows success and returns to Home with a cleared task, and "503" logs
                    // the user out and opens Login. "500" shows the server's Message; any other
                    // state shows nothing.
                    String state = response.getString("State");
                    if (state.equals("200")) {
                        Toast.makeText(AddNewAgent.this, getResources().getString(R.string.donesuccess), Toast.LENGTH_LONG).show();
                        Intent intent =  new Intent(AddNewAgent.this , Home.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    } else  if (state.equals("503")){
                        userData.LogOut();
                        Intent intent =  new Intent(AddNewAgent.this , Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    }else if (state.equals("500")){
                        Toast.makeText(AddNewAgent.this, response.getString("Message"), Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    btn_add.setClickable(true);
                    btn_add.setText(getResources().getString(R.string.add));
                    progressBarBtn.setVisibility(View.GONE);
                    progress.HideProgressDialog();
                    Log.e("** err json add",e.toString());

                }
                // Runs after both the success path and the JSONException path, so the button and
                // progress indicators are always restored once a reply arrives.
                btn_add.setClickable(true);
                btn_add.setText(getResources().getString(R.string.add));
                progressBarBtn.setVisibility(View.GONE);
                progress.HideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error restores the form first and then picks a toast by exact error
                // class, using the same mapping as getGov.
                btn_add.setClickable(true);
                btn_add.setText(getResources().getString(R.string.add));
                progressBarBtn.setVisibility(View.GONE);
                progress.HideProgressDialog();
                Log.e("** err add",error.toString());

                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(AddNewAgent.this, getResources().getString(R.string.err_timeout), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(AddNewAgent.this, getResources().getString(R.string.err_server), Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(AddNewAgent.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

            }
        });
        // The submit gets a 120000 ms timeout, with a retry count of -1 and a backoff multiplier
        // of 0.
        request.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                -1,
                0f));
        requestQueue.add(request);
    }
    /**
     * Returns false at the first field whose text is empty; whitespace counts as content. An empty
     * array returns true.
     */
    private boolean validate(EditText[] fields) {

        for (int i = 0; i < fields.length; i++) {
            EditText currentField = fields[i];
            if (currentField.getText().toString().length() <= 0) {
                return false;
            }

        }
        return true;
    }
    @Override
    public void onBackPressed() {
        // Stops the queue before the default back handling, so no pending lookup is sent
        // afterwards.
        requestQueue.stop();
        super.onBackPressed();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code fills its own slot: preview view, upload prompt and Base64 field. A
        // cancelled pick or a null intent changes nothing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            Bitmap bitmap = null;
            try {
                // getBitmap loads the full-size image. If it throws IOException, the views and
                // ReceiptImage1 are left unchanged, because the exception happens before any UI
                // change.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                layoutImage1.setVisibility(View.VISIBLE);
                layoutUpload1.setVisibility(View.GONE);
                imgReceipt1.setImageBitmap(bitmap);
                ReceiptImage1 = imageToString(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {

        if (data == null) {
            return;
        }
        Uri uri = data.getData();
        Bitmap bitmap = null;
        try {
            // Same as the first slot, but writes ReceiptImage2 and the second preview and layouts.
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            layoutImage2.setVisibility(View.VISIBLE);
            layoutUpload2.setVisibility(View.GONE);
            imgReceipt2.setImageBitmap(bitmap);
            ReceiptImage2 = imageToString(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
    /**
     * Compresses the bitmap to JPEG at quality 100 and encodes the bytes as Base64. The resulting
     * string can be large for full-size photos, since the whole image is kept in memory.
     */
    private String imageToString(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        byte[] imgBytes = outputStream.toByteArray();

        // Base64.DEFAULT inserts line breaks into the output, and those breaks are sent to the
        // server as part of the attachment string.
        return Base64.encodeToString(imgBytes, Base64.DEFAULT);
    }

    @Override
    protected void onDestroy() {
        // Stops the shared queue when the activity is destroyed, so no further requests are
        // dispatched for this screen.
        requestQueue.stop();
        super.onDestroy();
    }
}
