/*
 * Displays the report that Reports fetched. It reads the credit text and the JSON report array
 * from the launching intent, turns each array element into a Report, and shows the list in a
 * RecyclerView through adapter_reports. All of this happens during onCreate through init, assign
 * and getReports; this screen sends no request of its own.
 */
package com.quariro.amany.internetegypt.Activity.Option;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quariro.amany.internetegypt.Activity.Home;
import com.quariro.amany.internetegypt.Adapter.adapter_reports;
import com.quariro.amany.internetegypt.Model.Report;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.SharedLang;
import com.quariro.amany.internetegypt.Utils.UserData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultReports extends AppCompatActivity {
    Toolbar toolbar;
    TextView activityName;
    SharedLang sharedLang = new SharedLang(this);
    UserData userData;
    String txt_activityName,txt_credit;
    RecyclerView recyclerView;
    ArrayList<Report> arrReports;
    adapter_reports adapterReports;
    TextView credit;
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_reports);
        init();
        onClick();
    }
    private void init(){
        toolbar = findViewById(R.id.ToolberMain);
        activityName = findViewById(R.id.textToolbar);
        recyclerView = findViewById(R.id.recycleReports);
        credit = findViewById(R.id.credit);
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
        // The credit string is shown as received; if the extra is absent, getStringExtra returns
        // null and the text view shows nothing.
        txt_credit = getIntent().getStringExtra("credit");
        credit.setText(txt_credit);

        // Called last in assign because it needs the recycler view that init has already found.
        getReports();
    }
    private void onClick(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ResultReports.this , Home.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
    }
    private void getReports(){
        JSONArray resultReports = null;

        try {
            // Reparses the text that Reports put into the ArrayReports extra.
            resultReports = new JSONArray(getIntent().getStringExtra("ArrayReports"));
            // Sized to the array length, since each element yields one Report.
            arrReports = new ArrayList<>(resultReports.length());
            for (int i = 0 ; i<resultReports.length() ; i++){
                // Each element must be an object with all six string fields. A missing key throws,
                // the loop stops, and the catch below runs before any adapter is set, so the list
                // shows nothing.
                JSONObject objReport = (JSONObject) resultReports.get(i);
                Report report = new Report();
                report.setAmount(objReport.getString("Amount"));
                report.setNet(objReport.getString("Net"));
                report.setType(objReport.getString("Type"));
                report.setNotes(objReport.getString("Notes"));
                report.setTime(objReport.getString("Time"));
                report.setPhone(objReport.getString("Phone"));
                arrReports.add(report);
            }
            adapterReports = new adapter_reports(arrReports, ResultReports.this);
            // The layout manager and adapter are both attached only after every element has
            // parsed.
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapterReports);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("** err" ,e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }
}
