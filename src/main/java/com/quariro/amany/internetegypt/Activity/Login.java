/*
 * Shows a login screen that, when the device is online and both fields are filled, posts the
 * username and password as JSON to a login service. On a "Login-Success" message it saves the
 * returned key and reseller id, along with the name and password, through UserData, then opens
 * Home as a fresh task. onCreate applies the stored language, inflates the layout, binds views and
 * wires click handlers. onResume jumps straight to Home whenever UserData reports a saved login.
 * While a request runs, the login icon is hidden and a progress bar is shown, and every failure
 * path reverses that and shows a toast.
 */
package com.quariro.amany.internetegypt.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.AppStatus;
import com.quariro.amany.internetegypt.Utils.SharedLang;
import com.quariro.amany.internetegypt.Utils.UserData;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    /**
     * Built at field initialisation with the activity itself; loadLanguage is only called in
     * onCreate, before setContentView, so whatever it changes is already in place when the layout
     * is inflated.
     */
    SharedLang sharedLang = new SharedLang(this);
    EditText userName, password;
    LinearLayout login;
    ProgressBar progressBar_login;
    ImageView img_login;
    /**
     * Set from the input fields when login is clicked; onResponse later reads txt_userName as the
     * name to store.
     */
    String txt_userName, txt_pass;
    UserData userData;
    private ImageView whatsapp,call;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedLang.loadLanguage();
        setContentView(R.layout.activity_login);
        // init must run before onClick, because the listeners are attached to the views that init
        // looks up.
        init();
        onClick();
    }

    private void init() {
        userName = findViewById(R.id.userName);
        password = findViewById(R.id.Password);
        login = findViewById(R.id.click_login);
        img_login = findViewById(R.id.login);
        progressBar_login = findViewById(R.id.progress_login);
        whatsapp = findViewById(R.id.whatsapp);
        call = findViewById(R.id.call);
        // onResume depends on this instance, and onResume always follows onCreate, so it is set by
        // then.
        userData = new UserData(this);
    }

    private void login(String userName, String pass) {
        // A new queue is created for each attempt, and both callbacks stop it once their single
        // request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("Username", userName);
            jsonBody.put("Password", pass);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://api.example//Service/LoginSvc.svc/Login", jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        requestQueue.stop();
                        // Only the status part is logged; the full response carries the secret key
                        Log.e("** reponse", String.valueOf(response.optJSONObject("Response")));
                        try {
                            JSONObject responseObject = response.getJSONObject("Response");
                            String resMsg = responseObject.getString("Message");
                            // The outcome is chosen by an exact match on Message: "Login-Success"
                            // stores the session and navigates, "Reseller Not Found" shows a
                            // localised error, and any other text is shown as the server sent it.
                            if (resMsg.equals("Login-Success")) {
                                // These two values are read from the top level of the reply, not
                                // from the Response object; if either is missing, a JSONException
                                // jumps to the catch below.
                                String secretKey = response.getString("SecretKey");
                                String resellerId = response.getString("ResellerId");
                                String name = txt_userName;
                                userData.CreateSharedPreference(secretKey, resellerId, name, pass);
                                Intent intent = new Intent(Login.this, Home.class);
                                // Clearing the task makes Home the only screen, so going back from
                                // Home does not return to this form; the spinner is not reset
                                // because this screen is removed.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }else if (resMsg.equals("Reseller Not Found")) {
                                img_login.setVisibility(View.VISIBLE);
                                progressBar_login.setVisibility(View.GONE);
                                Toast.makeText(Login.this, getResources().getString(R.string.err_userName), Toast.LENGTH_SHORT).show();
                            } else {
                                img_login.setVisibility(View.VISIBLE);
                                progressBar_login.setVisibility(View.GONE);
                                Toast.makeText(Login.this, resMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Reached when Response, Message, SecretKey or ResellerId is missing
                            // or has the wrong type; all of these are reported as a server error.
                            e.printStackTrace();
                            Log.e("** err json", e.toString());
                            img_login.setVisibility(View.VISIBLE);
                            progressBar_login.setVisibility(View.GONE);
                            Toast.makeText(Login.this, getResources().getString(R.string.err_server), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                Log.e("** err", error.toString());
                img_login.setVisibility(View.VISIBLE);
                progressBar_login.setVisibility(View.GONE);
                // The comparison uses the exact class, so subclasses of TimeoutError or
                // ServerError, and every other error type, get the generic try-again message.
                if (error.getClass().equals(TimeoutError.class))
                    Toast.makeText(Login.this, getResources().getString(R.string.err_timeout), Toast.LENGTH_LONG).show();
                else if (error.getClass().equals(ServerError.class))
                    Toast.makeText(Login.this, getResources().getString(R.string.err_server), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(Login.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after the first onCreate, so a saved session skips the form at
        // launch as well as on return.
        if (userData.isLogIn()) {
            Intent intent = new Intent(Login.this, Home.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        }
    }
    private void onClick(){
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, then the fields; the emptiness test uses the raw
                // text, so a field holding only spaces still passes.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    if (!userName.getText().toString().isEmpty()
                            && !password.getText().toString().isEmpty()){
                        txt_userName = userName.getText().toString();
                        txt_pass = password.getText().toString();
                        // The icon is swapped for the spinner before the request is sent; only the
                        // failure paths swap it back.
                        img_login.setVisibility(View.GONE);
                        progressBar_login.setVisibility(View.VISIBLE);
                        login(txt_userName, txt_pass);
                    }else
                        Toast.makeText(Login.this, getResources().getString(R.string.fill_all_data), Toast.LENGTH_SHORT).show();

                }else
                    Toast.makeText(Login.this, getResources().getString(R.string.check_internet), Toast.LENGTH_SHORT).show();

            }
        });
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the dialer is also gated on connectivity, like the other two buttons.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + "01000000000"));
                    startActivity(intent);
                }else {
                    Toast.makeText(Login.this, getResources().getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    try{
                        // Any exception from building or starting this intent, such as no app
                        // handling the link, is caught and nothing is shown to the user.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://api.whatsapp.com/send?phone="+ "0201000000000"));
                        startActivity(intent);
                    }catch (Exception e){}
                }else {
                    Toast.makeText(Login.this, getResources().getString(R.string.check_internet),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
