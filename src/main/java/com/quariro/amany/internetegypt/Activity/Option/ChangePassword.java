/*
 * Lets a signed-in user change the account password. onCreate applies the stored language and
 * inflates the layout, then init finds the views and hands off to assign, and onClick wires the
 * listeners. Pressing the button checks connectivity and the three fields, then changePassword
 * posts the old password, the new password and the stored user name as JSON. The reply's "State"
 * field decides the outcome: success stores the new password locally and restarts Home, state
 * "503" logs out to Login, and any other state shows the server's message.
 */
package com.quariro.amany.internetegypt.Activity.Option;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.quariro.amany.internetegypt.Utils.Progress;
import com.quariro.amany.internetegypt.Utils.SharedLang;
import com.quariro.amany.internetegypt.Utils.UserData;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView activityName;
    private SharedLang sharedLang = new SharedLang(this);
    private EditText textNewPass, textOldPass , textRetryNewPass;
    private UserData userData;
    private Button btnChangePass;
    private Progress progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever language setting it applies is in place when the
        // layout and its strings are loaded.
        sharedLang.loadLanguage();
        setContentView(R.layout.activity_change_password);

        init();
        onClick();
    }

    private void init(){
        toolbar = findViewById(R.id.ToolberMain);
        activityName = findViewById(R.id.textToolbar);
        textNewPass = findViewById(R.id.newPass);
        textOldPass = findViewById(R.id.oldPass);
        textRetryNewPass = findViewById(R.id.retryNewPass);

        btnChangePass = findViewById(R.id.btnChangePass);
        // assign uses the views just looked up, so it must run after the findViewById calls.
        assign();
    }

    private void assign(){
        userData = new UserData(this);
        progress = new Progress(this);
        activityName.setText(getResources().getString(R.string.changePass));
        // Arabic is written right to left, so its back arrow points right; every other language
        // code gets the left arrow.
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
                Intent i = new Intent(ChangePassword.this , Home.class);
                // NEW_TASK with CLEAR_TASK empties the current task and starts Home as its only
                // activity, so Back cannot return to this screen.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        btnChangePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: connectivity, then all three fields filled, then the
                // confirmation matching the new password. Only when all pass is the dialog shown
                // and the request sent; for example, new "abc" with confirmation "abd" stops at
                // the mismatch toast.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()){
                 if (!textOldPass.getText().toString().isEmpty() && !textNewPass.getText().toString().isEmpty() && !textRetryNewPass.getText().toString().isEmpty()){
                     if (!textRetryNewPass.getText().toString().equals(textNewPass.getText().toString())){
                         Toast.makeText(ChangePassword.this ,getResources().getString(R.string.confirmNewPass) , Toast.LENGTH_SHORT).show();
                     }else{
                         // The dialog is hidden again at the start of both Volley callbacks,
                         // before the reply is read.
                         progress.ShowProgressDialog(true);
                         changePassword(textOldPass.getText().toString() , textNewPass.getText().toString());
                     }

                 }else{
                     Toast.makeText(ChangePassword.this ,getResources().getString(R.string.fill_all_data) , Toast.LENGTH_SHORT).show();
                 }
                }else{
                    Toast.makeText(ChangePassword.this , getResources().getText(R.string.check_internet) , Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    private void changePassword(final String oldPass , final String newPass){
        // A fresh queue is built for each call and stopped in whichever callback runs, so each
        // press gets its own queue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JSONObject object = new JSONObject();
        try {
            object.put("NewPassword" , newPass);
            object.put("Password" , oldPass);
            // The user name comes from the stored session, not from anything typed on this screen.
            object.put("UserName" , userData.GetUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://reseller-api.example//api/Reseller.svc/UpdatePassword", object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                requestQueue.stop();
                progress.HideProgressDialog();
               try {
                   String  state = response.getString("State");
                   String messege = response.getString("Message");
                   // State is compared as a string, so the reply must carry exactly "200" for the
                   // success branch.
                   if (state.equals("200")){
                       Toast.makeText(ChangePassword.this ,getResources().getString(R.string.doneChangePass) , Toast.LENGTH_SHORT).show();
                       // Stores the new password locally so the saved credentials match the server
                       // after the change.
                       userData.changePass(newPass);
                       Intent i = new Intent(ChangePassword.this , Home.class);
                       i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                       startActivity(i);
                   }else if (state.equals("503")){
                       // Clears the stored user data before Login is opened with the task cleared.
                       userData.LogOut();

                       Intent i = new Intent(ChangePassword.this , Login.class);
                       i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                       startActivity(i);
                   }else{
                       // Any other state shows the server's own Message text rather than a local
                       // string.
                       Toast.makeText(ChangePassword.this , messege , Toast.LENGTH_SHORT).show();
                   }
                } catch (JSONException e) {
                   e.printStackTrace();
               }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                progress.HideProgressDialog();
                // Exact class comparison means only TimeoutError and ServerError themselves get
                // specific texts; every other error, including their subclasses, shows try_again.
                if ( error.getClass().equals(TimeoutError.class)){
                    Toast.makeText(ChangePassword.this ,getResources().getString(R.string.err_timeout) ,Toast.LENGTH_LONG).show();
                }else if(error.getClass().equals(ServerError.class)){
                    Toast.makeText(ChangePassword.this ,getResources().getString(R.string.err_server) ,Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(ChangePassword.this ,getResources().getString(R.string.try_again) ,Toast.LENGTH_LONG).show();
                }            }
        });
        // Allows 60000 ms per attempt; with Volley's DefaultRetryPolicy, a maximum retry count
        // below one means a failed attempt is not repeated.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, -1, 0.0F));
        requestQueue.add(jsonObjectRequest);
    }
}
