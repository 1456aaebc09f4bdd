/*
 * Lets a signed-in user record a deposit. The user picks a box from a list fetched from the
 * server, types an amount and a depositor name, attaches a gallery image, and the screen POSTs all
 * of it as JSON. Startup runs onCreate, then init binds the views, then assign loads the boxes
 * through Retrofit, then showBoxes fills the spinner. Spinner selection, the image picker result
 * and the upload button each change the shared fields boxID, ReceiptImage and arrayListBoxes.
 * uploadRec reads those fields and sends them through Volley. The spinner listener indexes
 * arrayListBoxes directly, so the adapter must always be built from that same array in the same
 * order.
 */
package com.quariro.amany.internetegypt.Activity.Option;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quariro.amany.internetegypt.Activity.Home;
import com.quariro.amany.internetegypt.Activity.Login;
import com.quariro.amany.internetegypt.Model.UploadRec.Boxes;
import com.quariro.amany.internetegypt.Model.UploadRec.ModelBoxes;
import com.quariro.amany.internetegypt.Network.Service;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.AppStatus;
import com.quariro.amany.internetegypt.Utils.CustomSpinnerAdapter;
import com.quariro.amany.internetegypt.Utils.Progress;
import com.quariro.amany.internetegypt.Utils.SharedLang;
import com.quariro.amany.internetegypt.Utils.UserData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadReceipt extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView activityName;
    /**
     * Built during field initialization, before onCreate runs, with the activity as its argument.
     * Only its language code is read, in assign, to pick the back-arrow icon.
     */
    private SharedLang sharedLang = new SharedLang (this);
    private UserData userData ;
    private Progress progress ;

    private LinearLayout layoutUpload , layoutImage ;
    private ImageView imgReceipt , cancelImage ;
    private Button btnUpload ;
    private EditText textResellerName , textAmount ;
    private Spinner spinnerBoxes ;
    /**
     * Holds the value of the chosen Boxes entry, not its display name. It stays null until the
     * spinner reports a selection, and the upload button refuses to send while it is null.
     */
    private String boxID ;
    /**
     * Base64 JPEG text of the attached image. The empty string marks "no image": the upload button
     * checks for it and cancelImage resets to it.
     */
    private String ReceiptImage = "";
    private RelativeLayout layoutProgress ;
    /**
     * Filled only by a successful getBoxes response. Spinner position i maps to index i here.
     */
    private Boxes [] arrayListBoxes ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_receipt);
        // init must run first because every listener set in onClick uses a view bound there. The
        // box request started inside init is asynchronous, so its result always arrives after the
        // listeners exist.
        init () ;
        onClick();
    }
    private void init () {
        toolbar = findViewById (R.id.ToolberMain);
        activityName = findViewById (R.id.textToolbar);
        layoutImage = findViewById (R.id.layoutImage);
        layoutUpload = findViewById (R.id.uploadReceipt);
        btnUpload = findViewById (R.id.btnUpload);
        spinnerBoxes = findViewById (R.id.spinner_box);
        textResellerName = findViewById (R.id.reseller);
        textAmount = findViewById (R.id.amountReseller);
        imgReceipt = findViewById (R.id.receiptImage);
        cancelImage = findViewById (R.id.cancelImage);
        layoutProgress = findViewById (R.id.layoutProgress);
        // Called last because it writes to toolbar and activityName, which are bound just above.
        assign ();
    }

    private void assign () {
        userData = new UserData (this);
        progress = new Progress (this);
        activityName.setText (getResources ().getString (R.string.uploadReceipt));
        // For the Arabic language code the back icon is the right-pointing arrow; every other code
        // gets the left arrow.
        if (sharedLang.getLangaugeCode ().equals ("ar")) {
            toolbar.setNavigationIcon (R.drawable.right_arrow);
        } else {
            toolbar.setNavigationIcon (R.drawable.left_arrow);
        }
        // When offline the boxes are never requested, so the spinner stays empty and boxID stays
        // null. Every upload attempt then stops at the fill-all-data check until the activity is
        // created again.
        if (AppStatus.getInstance (getApplicationContext ()).isOnline ()) {
            getBoxes ();
        } else {
            Toast.makeText (this, getResources ().getString (R.string.check_internet), Toast.LENGTH_SHORT).show ();
        }
    }

    private void onClick () {
        toolbar.setNavigationOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                Intent intent = new Intent (UploadReceipt.this, Home.class);
                // These flags clear the whole task and start Home fresh, so this screen is removed
                // rather than simply finished.
                intent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity (intent);
            }
        });
        spinnerBoxes.setOnItemSelectedListener (new android.widget.AdapterView.OnItemSelectedListener () {

            @Override
            public void onItemSelected (android.widget.AdapterView<?> adapterView, View view,
                                        int i, long l) {
                // Position i is valid here only because showBoxes adds names in array order.
                // Android normally delivers an initial selection for position 0 once the adapter
                // is set, so boxID gets the first box without a tap.
                boxID = arrayListBoxes[i].getValue ();
            }

            @Override
            public void onNothingSelected (android.widget.AdapterView<?> adapterView) {

            }
        });
        btnUpload.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                if (AppStatus.getInstance (getApplicationContext ()).isOnline ()) {
                    // Checks run in order: connectivity, then the two text fields and a box, then
                    // the image. isEmpty does not trim, so an amount of "  " passes.
                    if (! textAmount.getText ().toString ().isEmpty () && ! textResellerName.getText ().toString ().isEmpty () && boxID != null) {
                        if (ReceiptImage.equals ("")) {
                            Toast.makeText (UploadReceipt.this,
                                    getResources ().getString (R.string.addimage), Toast.LENGTH_LONG).show ();
                        } else {
                            // The button is disabled before sending so a second tap cannot post a
                            // duplicate. Only the error paths of uploadRec turn it back on; the
                            // success and logout paths leave the screen instead.
                            btnUpload.setClickable (false);
                            progress.ShowProgressDialog (false);
                            uploadRec (textAmount.getText ().toString (), textResellerName.getText ().toString ());
                        }
                    } else {
                        Toast.makeText (UploadReceipt.this, getResources ().getString (R.string.fill_all_data), Toast.LENGTH_SHORT).show ();
                    }
                } else {
                    Toast.makeText (UploadReceipt.this, getResources ().getString (R.string.check_internet), Toast.LENGTH_SHORT).show ();
                }
            }
        });
        layoutUpload.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                Intent intent = new Intent ();
                intent.setType ("image/*");
                intent.setAction (Intent.ACTION_GET_CONTENT);
                // Request code 1 must match the check in onActivityResult, or the picked image is
                // ignored.
                startActivityForResult (intent, 1);
            }
        });
        cancelImage.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                layoutImage.setVisibility (View.GONE);
                layoutUpload.setVisibility (View.VISIBLE);
                // Resetting to the empty marker makes the next upload ask for an image again.
                // imgReceipt keeps the old bitmap but is hidden with its layout.
                ReceiptImage = "";
            }
        });
    }

    private void getBoxes () {
        Call<ModelBoxes> call = Service.getService ().createService ().getBoxes ();
        // Retrofit on Android delivers these callbacks on the main thread, so the views and toasts
        // can be touched directly.
        call.enqueue (new Callback<ModelBoxes> () {

            @Override
            public void onResponse
                    (Call<ModelBoxes> call, Response<ModelBoxes> response) {
                // Hidden first so every response branch below leaves the loading overlay gone.
                layoutProgress.setVisibility (View.GONE);
                if (response.isSuccessful ()) {
                    if (response.body () != null) {
                        String state = response.body ().getState ();
                        String errorMessage = response.body ().getMessage ();
                        // Success is decided by the body's State string, not the HTTP code. An
                        // HTTP 200 whose State is, say, "500" shows the server message and leaves
                        // the spinner empty.
                        if (state.equals ("200")) {

                            arrayListBoxes = response.body ().getBoxes ();
                            showBoxes (arrayListBoxes);
                        }else {
                            Toast.makeText (UploadReceipt.this, errorMessage, Toast.LENGTH_SHORT).show ();
                        }
                    } else {
                        progress.HideProgressDialog ();
                        Toast.makeText (UploadReceipt.this, getResources ().getString (R.string.pleaseTryagain), Toast.LENGTH_LONG).show ();
                    }
                } else {
                    progress.HideProgressDialog ();
                    Toast.makeText (UploadReceipt.this, getResources ().getString (R.string.pleaseTryagain), Toast.LENGTH_LONG).show ();
                }
            }

            @Override
            public void onFailure (Call<ModelBoxes> call, Throwable t) {
                Log.e ("** err", t.toString ());
                layoutProgress.setVisibility (View.GONE);
                // A socket timeout gets its own message; anything not matched by these branches
                // falls to the generic try-again text.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText (UploadReceipt.this, getResources ().getString (R.string.err_timeout), Toast.LENGTH_LONG).show ();
                } else if (t instanceof com.android.volley.ServerError) {
                    Toast.makeText (UploadReceipt.this, getResources ().getString (R.string.err_server), Toast.LENGTH_LONG).show ();
                } else {
                    Toast.makeText (UploadReceipt.this, getResources ().getString (R.string.try_again), Toast.LENGTH_LONG).show ();
                }
            }
        });
    }

    private void showBoxes (Boxes [] arrayListBoxes) {
        ArrayList<String> boxNames = new ArrayList<> ();
        // Names are copied in array order so spinner positions line up with arrayListBoxes. An
        // empty array gives an empty spinner and boxID stays null.
        for (int i = 0; i < arrayListBoxes.length; i++) {
            boxNames.add (arrayListBoxes[i].getName ());
        }
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter (UploadReceipt.this, boxNames);
        spinnerBoxes.setAdapter (adapter);
    }

    private void uploadRec (String value, String resellerName) {
        // A new queue is created for each upload, and both listeners stop it once the single
        // request finishes.
        RequestQueue requestQueue = Volley.newRequestQueue (this);
        JSONObject jsonObject = new JSONObject ();
        try {
            // The body carries the two typed values, the selected box value, the stored user name
            // and password from UserData, and the Base64 image.
            jsonObject.put ("Amount", value);
            jsonObject.put ("BoxId", boxID);
            jsonObject.put ("DepositorName", resellerName);
            jsonObject.put ("Password", userData.GetPassword ());
            jsonObject.put ("UserName", userData.GetUserName ());
            jsonObject.put ("RecieptImage", ReceiptImage);

        } catch (JSONException e) {
            e.printStackTrace ();
        }
        JsonObjectRequest request = new JsonObjectRequest (Request.Method.POST, "https://service.example/api/Payment.svc/RechargeAccountReseller", jsonObject,
                new com.android.volley.Response.Listener<JSONObject> () {
                    @Override
                    public void onResponse (JSONObject response) {
                        // Stopping the queue ends its dispatcher threads; nothing else is ever
                        // added to this queue.
                        requestQueue.stop ();
                        try {
                            String state = response.getString ("State");
                            String errorMessage = response.getString ("Message");
                            // State "200" sends the user Home and "503" logs out and opens Login,
                            // both clearing the task. In both cases the progress dialog and button
                            // are left as they are. Any other State restores the button and shows
                            // the server message.
                            if (state.equals ("200")) {
                                Toast.makeText (UploadReceipt.this, getResources ().getString (R.string.doneUpload), Toast.LENGTH_SHORT).show ();
                                Intent intent = new Intent (UploadReceipt.this, Home.class);
                                intent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity (intent);
                            } else if (state.equals ("503"))  {
                                userData.LogOut ();
                                Intent intent = new Intent (UploadReceipt.this, Login.class);
                                intent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity (intent);
                            } else {
                                progress.HideProgressDialog ();
                                btnUpload.setClickable (true);
                                Toast.makeText (UploadReceipt.this, errorMessage, Toast.LENGTH_SHORT).show ();
                            }

                        } catch (JSONException e) {
                            // getString throws when "State" or "Message" is absent, so a reply
                            // missing either key is reported as a server error and the button is
                            // restored.
                            e.printStackTrace ();
                            progress.HideProgressDialog ();
                            btnUpload.setClickable (true);
                            Toast.makeText (UploadReceipt.this, getResources ().getString (R.string.err_server), Toast.LENGTH_LONG).show ();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener () {
            @Override
            public void onErrorResponse (VolleyError error) {
                requestQueue.stop ();
                progress.HideProgressDialog ();
                btnUpload.setClickable (true);
                // Exact class comparison means a subclass of TimeoutError or ServerError does not
                // match and gets the generic message.
                if (error.getClass ().equals (TimeoutError.class)) {
                    Toast.makeText (UploadReceipt.this, getResources ().getString (R.string.err_timeout), Toast.LENGTH_LONG).show ();
                } else if (error.getClass ().equals (com.android.volley.ServerError.class)) {
                    Toast.makeText (UploadReceipt.this, getResources ().getString (R.string.err_server), Toast.LENGTH_LONG).show ();
                } else {
                    Toast.makeText (UploadReceipt.this, getResources ().getString (R.string.try_again), Toast.LENGTH_LONG).show ();
                }
            }
        });
        // A single attempt may wait up to 80000 ms, that is 80 seconds. With a retry count below
        // zero and a zero backoff, Volley does not resend after that timeout.
        request.setRetryPolicy (new DefaultRetryPolicy (80000, -1, 0));
        requestQueue.add (request);
    }

    private String imageToString (Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream ();
        // The bitmap is re-encoded as JPEG at quality 100 whatever the source format was, so a PNG
        // receipt is sent as JPEG.
        bitmap.compress (Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte [] imageByte = byteArrayOutputStream.toByteArray ();
        // The DEFAULT flag wraps the output with line breaks. The text is about a third larger
        // than the bytes, so a 900 KB JPEG becomes roughly 1.2 MB of text.
        return android.util.Base64.encodeToString (imageByte, android.util.Base64.DEFAULT);
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Only the picker's request code is handled. A cancelled pick or a null Intent leaves the
        // current image and layouts unchanged.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri path = data.getData ();
                    try {
                        // Decodes the full-size image on the main thread. An IOException is only
                        // printed, leaving the previous image state in place.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap (getContentResolver (), path);
                        layoutImage.setVisibility (View.VISIBLE);
                        layoutUpload.setVisibility (View.GONE);
                        imgReceipt.setImageBitmap (bitmap);
                        // Set after the views switch, so the image shown is exactly the bitmap
                        // whose JPEG encoding will be uploaded.
                        ReceiptImage = imageToString (bitmap);
                    } catch (IOException e) {
                        e.printStackTrace ();
                    }
                }
            }
        }
    }
}
