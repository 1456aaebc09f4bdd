/*
 * Home screen shown after login. onCreate applies the saved language and inflates the layout. init
 * then finds the views and calls assign, which sets up the toolbar drawer toggle, fills the drawer
 * header with the user name, installs the drawer menu handler and starts getCredit. onClick then
 * gives each service card a listener that opens its screen with the screen title passed along.
 * getCredit posts a one-day report request through Volley and writes the returned credit into the
 * drawer header, sending the user back to Login when the server reports the reseller as unknown.
 * Back presses open an exit confirmation dialog instead of leaving directly.
 */
package com.quariro.amany.internetegypt.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.navigation.NavigationView;
import com.quariro.amany.internetegypt.Activity.AirCharge.AirchargeCategory;
import com.quariro.amany.internetegypt.Activity.ChargeCards.CategoryChargeCards;
import com.quariro.amany.internetegypt.Activity.EtislatServices.CategoryEtislatServices;
import com.quariro.amany.internetegypt.Activity.InternetEgyptBills.InternetEgyptBillsEnquiry;
import com.quariro.amany.internetegypt.Activity.Option.ChangePassword;
import com.quariro.amany.internetegypt.Activity.Option.PrinterSetting;
import com.quariro.amany.internetegypt.Activity.Option.Reports;
import com.quariro.amany.internetegypt.Activity.Option.UploadReceipt;
import com.quariro.amany.internetegypt.Activity.TelephoneBill.TelephoneBill;
import com.quariro.amany.internetegypt.Activity.WeBES.CategoryWeBES;
import com.quariro.amany.internetegypt.Printer.PrinterUtils;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.SharedLang;
import com.quariro.amany.internetegypt.Utils.UserData;
import com.quariro.amany.internetegypt.Utils.UserPrinter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Home extends AppCompatActivity {
    /**
     * One card per service screen plus agent creation; all are assigned in init and must be
     * non-null before onClick attaches listeners to them.
     */
    CardView telephone_bill, servicesEtislat, air_charge, chargeCards, weBes, internetEgyptBills ,addNewAgent;
    Toolbar toolbar;
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    TextView name;
    UserData userData;
    PrinterUtils printerUtils;
    UserPrinter userPrinter;
    /**
     * Lives in the drawer header rather than the activity layout, so assign looks it up through
     * the header view; only getCredit's success path writes to it.
     */
    private TextView textCredit;
    /**
     * Built during field initialisation with the activity itself as its argument; within this
     * class it is used only by the loadLanguage call in onCreate.
     */
    SharedLang sharedLang = new SharedLang(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever language setting it applies is already in place
        // when the layout and its strings are inflated.
        sharedLang.loadLanguage();
        setContentView(R.layout.activity_home);
        // init has to run before onClick, because the listeners are attached to the card fields
        // that init assigns and would otherwise hit null.
        init();
        onClick();
    }

    private void init() {
        telephone_bill = findViewById(R.id.layout_telephone_bill);
        servicesEtislat = findViewById(R.id.layout_services_etisalat);
        toolbar = findViewById(R.id.toolbarHome);
        navigationView = findViewById(R.id.NavigationView);
        drawerLayout = findViewById(R.id.drawLayout);
        air_charge = findViewById(R.id.layout_air_charge);
        weBes = findViewById(R.id.layout_we_bes);
        chargeCards = findViewById(R.id.layout_charge_cards);
        internetEgyptBills = findViewById(R.id.layout_internetEgyptBills);
        addNewAgent = findViewById(R.id.layout_addNewAgent);

        // Depends on the toolbar, drawer and navigation view found above, so it is called only
        // after all findViewById lookups.
        assign();
    }

    private void assign() {
        userData = new UserData(this);
        userPrinter = new UserPrinter(this);
        printerUtils = new PrinterUtils(Home.this);


        // setSupportActionBar must come first; only after it does getSupportActionBar return the
        // toolbar-backed bar whose title is hidden next.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The toggle puts the drawer icon on the toolbar and opens or closes the drawer when it is
        // tapped; the two strings describe those actions for accessibility.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // Brings the icon in line with the drawer's current open or closed state; without it the
        // icon can show the wrong state after creation.
        toggle.syncState();

        // Header index 0 is the first header view of the NavigationView; the name and credit views
        // are searched inside it because they are not part of the activity's own view tree.
        View headerView = navigationView.getHeaderView(0);
        name = headerView.findViewById(R.id.userNamme);
        name.setText(userData.GetUserName());

        textCredit = headerView.findViewById(R.id.CurrentCredit);


        clickNavigation();
        // Called last, after userData and textCredit are set, since the request body reads the
        // reseller id and token and the response writes the credit label.
        getCredit();
    }

    private void clickNavigation() {

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                Intent intent;
                // Menu ids not listed here match no case and do nothing.
                switch (item.getItemId()) {
                    case R.id.changePass:
                        intent = new Intent(Home.this, ChangePassword.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        break;

                    case R.id.logout:
                        // The stored session is cleared before Login starts; NEW_TASK together
                        // with CLEAR_TASK replaces the whole task, so pressing back in Login does
                        // not return here.
                        userData.LogOut();
                        intent = new Intent(Home.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        break;
                    case R.id.report:
                        intent = new Intent(Home.this, Reports.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        break;
                    case R.id.setting_print:
                        intent = new Intent(Home.this, PrinterSetting.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        break;
                    case R.id.uploadReceipt:
                        intent = new Intent(Home.this, UploadReceipt.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        break;

                }
                // Returning true for every item, matched or not, tells NavigationView to mark that
                // item as selected.
                return true;
            }
        });
    }

    private void onClick() {
        telephone_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, TelephoneBill.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Each service screen receives its title under the "activityName" extra, read from
                // a string resource so it follows the current language.
                intent.putExtra("activityName", getResources().getString(R.string.telephone_bill));
                startActivity(intent);
            }
        });


        servicesEtislat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, CategoryEtislatServices.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("activityName", getResources().getString(R.string.etislatServices));
                startActivity(intent);
            }
        });


        air_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, AirchargeCategory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("activityName", getResources().getString(R.string.aircharge));
                startActivity(intent);
            }
        });


        chargeCards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, CategoryChargeCards.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("activityName", getResources().getString(R.string.chargeCards));
                startActivity(intent);
            }
        });


        weBes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, CategoryWeBES.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("activityName", getResources().getString(R.string.weBes));
                startActivity(intent);
            }
        });


        internetEgyptBills.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, InternetEgyptBillsEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("activityName", getResources().getString(R.string.internetEgyptBills));
                startActivity(intent);
            }
        });

        addNewAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, AddNewAgent.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("activityName", getResources().getString(R.string.addNewAgent));
                startActivity(intent);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back never leaves directly; it only opens the confirmation dialog, and the activity
        // closes only if the user confirms.
        diaolgExit();
    }

    private void diaolgExit() {
        // The No button has a null listener, so pressing it just dismisses the dialog and leaves
        // Home as it was.
        AlertDialog alertDialog = new AlertDialog.Builder(Home.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getResources().getString(R.string.exit))
                .setMessage(getResources().getString(R.string.are_sure))
                .setPositiveButton(getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Brings up the launcher's home screen and then finishes this
                                // activity, so confirming leaves the app rather than returning to
                                // an earlier screen.
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                Home.this.finish();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.no), null)
                .show();

        // The buttons are styled only after show(), because AlertDialog creates its buttons when
        // it is shown and getButton returns null before that.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.white));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.white));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundResource(R.drawable.drawable_button);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.drawable_button);
        // A single params object is shared by both buttons: wrap-content size with a 10-pixel left
        // margin that separates them.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        p.setMargins(10, 0, 0, 0);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setLayoutParams(p);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setLayoutParams(p);
    }

    /**
     * Locale.US keeps the output pattern and digits independent of the device and app language;
     * yyyy-MM-dd gives a four-digit year and two-digit month and day joined by hyphens.
     */
    public String GetCurrentDate() {
        Date today = new Date();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return dateFormatter.format(today.getTime());

    }

    private void getCredit() {

        // A fresh queue is created on each call and stopped in whichever callback runs, so it
        // serves only this single request.
        final RequestQueue queue = Volley.newRequestQueue(Home.this);

        JSONObject object = new JSONObject();
        try {
            // From and To are both today's date, so the requested report covers only the current
            // day.
            object.put("From",GetCurrentDate());
            object.put("ResellerId",userData.GetResellerID());
            object.put("Secretkey",userData.GetToken());
            object.put("To",GetCurrentDate());


        } catch (JSONException e) {
            // A failed put is only printed; the request is still sent with whatever keys were
            // added before the failure.
            e.printStackTrace();
        }

        JsonObjectRequest jor = new JsonObjectRequest
                (Request.Method.POST, "https://billing.example//service/ResellerReportSvc.svc/GetReport", object, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        queue.stop();
                        Log.e("** respones" , response.toString());
                        try {

                            // The status message is read from the nested "Response" object, but
                            // the credit comes from the top level of the body; a missing key at
                            // either place throws JSONException and ends in the server-error toast
                            // below.
                            JSONObject responseObject = response.getJSONObject("Response");
                            String Msg = responseObject.getString("Message");
                            if (Msg.equals("Success")) {



                                String credit = response.getString("NetResellerCredit");

                                // The credit string is shown exactly as the server sent it, with
                                // no number parsing or formatting.
                                textCredit.setText(credit);

                            } else if (Msg.equals("Reseller Not Found")) {
                                // An unknown reseller is logged out and restarted at Login in a
                                // new, cleared task, the same way the drawer's logout item does
                                // it.
                                userData.LogOut();
                                Intent intent = new Intent(Home.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                // Any other status message is shown to the user exactly as
                                // received.
                                Toast.makeText(Home.this, Msg, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(Home.this, getResources().getString(R.string.err_server), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        // Matching uses the exact error class, so subclasses of TimeoutError or
                        // ServerError, like connection and parse errors, end up in the generic
                        // try-again message.
                        if (error.getClass().equals(TimeoutError.class)) {
                            Toast.makeText(Home.this, getResources().getString(R.string.err_timeout), Toast.LENGTH_LONG).show();
                        } else if (error.getClass().equals(ServerError.class)) {
                            Toast.makeText(Home.this,  getResources().getString(R.string.err_server), Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(Home.this,  getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }
                    }
                });

        // Each attempt may take 20000 ms. With a retry limit of -1, Volley's attempt check (count
        // 0 <= -1) fails at once, so a timeout is never retried and the backoff multiplier of 0 is
        // never used.
        jor.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                -1,
                0.0f));
        // Adding the request starts it; Volley delivers the callbacks on the main thread, where
        // they update views and show toasts.
        queue.add(jor);
    }
}
