/*
 * Asks the server for a credit report between two user-picked dates and hands the result to
 * ResultReports. The button handler checks connectivity, locks the button behind a progress bar,
 * formats both DatePicker values as day-month-year strings and calls getReports. getReports posts
 * the dates with the stored reseller id and token. The reply's nested Response.Message decides the
 * outcome: "Success" forwards the Reports array and NetResellerCredit as intent extras, "Reseller
 * Not Found" logs out to Login, and other messages appear as toasts. One RequestQueue is built in
 * assign and stopped in onDestroy.
 */
package com.quariro.amany.internetegypt.Activity.Option;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.quariro.amany.internetegypt.Activity.Home;
import com.quariro.amany.internetegypt.Activity.Login;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.AppStatus;
import com.quariro.amany.internetegypt.Utils.SharedLang;
import com.quariro.amany.internetegypt.Utils.UserData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reports extends AppCompatActivity {
    Toolbar toolbar;
    TextView activityName;
    /**
     * Shared by every report request from this screen; created in assign and stopped in onDestroy.
     */
    RequestQueue requestQueue;
    SharedLang sharedLang = new SharedLang(this);
    UserData userData;
    Button btn_reports;
    ProgressBar progressBar;
    String txt_activityName;
    String dateTo , dateFrom;
    DatePicker date_from , date_to;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so its language setting applies when the layout and strings
        // load.
        sharedLang.loadLanguage();
        setContentView(R.layout.activity_reports);
        init();
        onClick();
    }

    private void init(){
        date_from = findViewById(R.id.datePicker_from);
        date_to = findViewById(R.id.datePicker_to);
        toolbar = findViewById(R.id.ToolberMain);
        activityName = findViewById(R.id.textToolbar);
        progressBar = findViewById(R.id.progress_reports);
        btn_reports = findViewById(R.id.getReports);
        assign();

    }
    private void assign(){
        txt_activityName = getResources().getString(R.string.report_credit);
        activityName.setText(txt_activityName);
        userData = new UserData(this);
        requestQueue = Volley.newRequestQueue(this);
        if (sharedLang.getLangaugeCode().equals("ar")){
            toolbar.setNavigationIcon(R.drawable.right_arrow);
        }else{
            toolbar.setNavigationIcon(R.drawable.left_arrow);
        }
    }


    private void onClick(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Reports.this , Home.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        btn_reports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()){
                    progressBar.setVisibility(View.VISIBLE);
                    // Disabling clicks and clearing the text leaves only the progress bar visible.
                    // This blocks a second request until a callback restores the button.
                    btn_reports.setClickable(false);
                    btn_reports.setText("");
                    Integer yearFrom = date_from.getYear();
                    // DatePicker months count from 0, hence the +1. Day 5 at month index 2 gives
                    // "5-3-" followed by the year, with no zero padding.
                    Integer monthFrom = date_from.getMonth()+1;
                    Integer dayFrom = date_from.getDayOfMonth();
                    dateFrom = dayFrom +"-"+monthFrom+"-"+yearFrom;

                    Integer yearTo = date_to.getYear();
                    Integer monthTo = date_to.getMonth()+1;
                    Integer dayTo = date_to.getDayOfMonth();
                    dateTo = dayTo +"-"+monthTo+"-"+yearTo;

                    Log.e("** date to" , dateTo);
                    Log.e("** date from" , dateFrom);
                    getReports(dateFrom , dateTo);
                }else{
                    Toast.makeText(Reports.this , getResources().getString(R.string.check_internet) ,Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void getReports(final String dateFrom , final String dateTo){
        JSONObject object = new JSONObject();
        try {
            object.put("From" , dateFrom);
            object.put("ResellerId" , userData.GetResellerID());
            // The stored token goes under the key "Secretkey" beside the reseller id; both come
            // from UserData, not from the screen.
            object.put("Secretkey" , userData.GetToken());
            object.put("To" , dateTo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest= new JsonObjectRequest(Request.Method.POST, "https://reseller-api.example//service/ResellerReportSvc.svc/GetReport", object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Message is read from the nested Response object, while Reports and
                    // NetResellerCredit sit at the top level of the reply.
                    JSONObject mResponse = response.getJSONObject("Response");
                    String message = mResponse.getString("Message");
                    if (message.equals("Success")){
                        JSONArray arrReport = response.getJSONArray("Reports");
                        Intent intent = new Intent(Reports.this, ResultReports.class);
                        // The array is passed as its JSON text because an intent extra cannot hold
                        // a JSONArray; ResultReports parses it back.
                        intent.putExtra("ArrayReports", arrReport.toString());
                        intent.putExtra("credit", response.getString("NetResellerCredit"));
                        startActivity(intent);
                        // The button is restored after ResultReports starts, so it is usable again
                        // when the user comes back here.
                        progressBar.setVisibility(View.GONE);
                        btn_reports.setClickable(true);
                        btn_reports.setText(getResources().getString(R.string.reports));
                    }else if (message.equals("Reseller Not Found")){
                        // This branch leaves the button locked because the task is cleared and
                        // Login replaces this screen.
                        userData.LogOut();

                        Intent i = new Intent(Reports.this , Login.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }else{
                        progressBar.setVisibility(View.GONE);
                        btn_reports.setClickable(true);
                        btn_reports.setText(getResources().getString(R.string.reports));
                        Toast.makeText(Reports.this , message ,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A missing key or wrong type in the reply lands here. The button is unlocked
                    // and a server error toast is shown.
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    btn_reports.setClickable(true);
                    btn_reports.setText(getResources().getString(R.string.reports));
                    Toast.makeText(Reports.this , getResources().getString(R.string.err_server) ,Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error unlocks the button first, then picks a text by the exact
                // error class.
                progressBar.setVisibility(View.GONE);
                btn_reports.setClickable(true);
                btn_reports.setText(getResources().getString(R.string.reports));
                Log.e("** err reports" , error.toString());
                if ( error.getClass().equals(TimeoutError.class)){
                    Toast.makeText(Reports.this ,getResources().getString(R.string.err_timeout) ,Toast.LENGTH_LONG).show();
                }else if(error.getClass().equals(ServerError.class)){
                    Toast.makeText(Reports.this ,getResources().getString(R.string.err_server) ,Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(Reports.this ,getResources().getString(R.string.try_again) ,Toast.LENGTH_LONG).show();
                }
            }

        });
        // Allows 20000 ms per attempt; as with the change-password request, a retry count below
        // one means no second attempt.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, -1 , 0));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads so no queued request is processed after the screen
        // is destroyed.
        requestQueue.stop();
        super.onDestroy();
    }
}
