/*
 * Shows and saves which printer type the user prefers. assign reads the stored type from
 * UserPrinter and checks the matching radio button. The done button writes the selected button's
 * type string back and returns to Home. "Bluetooth" and "mobiWire" are the only values read or
 * written here, so the comparison in assign and the save in the click handler must use the same
 * spelling.
 */
package com.quariro.amany.internetegypt.Activity.Option;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quariro.amany.internetegypt.Activity.Home;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.SharedLang;
import com.quariro.amany.internetegypt.Utils.UserPrinter;

public class PrinterSetting extends AppCompatActivity {
    Toolbar toolbar;
    TextView activityName;
    RadioGroup radioGroup;
    Button done;
    RadioButton bluetooth , wireless;
    UserPrinter userPrinter;
    /**
     * Created when the field is initialized; onCreate calls loadLanguage on it before the layout
     * is inflated.
     */
    SharedLang sharedLang = new SharedLang(this);
    String type;
    String txt_activityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedLang.loadLanguage();
        setContentView(R.layout.activity_printer_setting);
        init();
        onClick();
    }

    private void init(){
        toolbar = findViewById(R.id.ToolberMain);
        activityName = findViewById(R.id.textToolbar);
        done = findViewById(R.id.done_choosePrinter);
        radioGroup = findViewById(R.id.radioGroupPrinter);
        bluetooth = findViewById(R.id.bluetooth_printer);
        wireless = findViewById(R.id.wirless_printer);
        assign();
    }
    private void assign(){
        activityName.setText(getResources().getString(R.string.setting_print));
        userPrinter = new UserPrinter(this);
        if (sharedLang.getLangaugeCode().equals("ar")){
            toolbar.setNavigationIcon(R.drawable.right_arrow);
        }else{
            toolbar.setNavigationIcon(R.drawable.left_arrow);
        }
        // A stored value other than the two known strings leaves both buttons in their
        // layout-defined state.
        type = userPrinter.getTypePrinter();
        if (type.equals("Bluetooth")){
            bluetooth.setChecked(true);
            wireless.setChecked(false);
        }else if (type.equals("mobiWire")){
            wireless.setChecked(true);
            bluetooth.setChecked(false);
        }

    }
    private void onClick(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(PrinterSetting.this, Home.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCheckedRadioButtonId returns -1 when nothing is checked. In that case neither
                // branch saves and no toast appears, but Home is still opened below.
                int selectedId = radioGroup.getCheckedRadioButtonId();
                if (selectedId==R.id.bluetooth_printer){
                    // Writes the same string that assign compares against, so this choice shows as
                    // checked the next time the screen opens.
                    userPrinter.initSharedPreference("Bluetooth");
                    Toast.makeText(PrinterSetting.this ,getResources().getString(R.string.done_change) ,Toast.LENGTH_SHORT).show();
                }else if (selectedId == R.id.wirless_printer){
                    userPrinter.initSharedPreference("mobiWire");
                    Toast.makeText(PrinterSetting.this ,getResources().getString(R.string.done_change) ,Toast.LENGTH_SHORT).show();
                }

                // Runs on every press, whether or not anything was saved, and clears the task so
                // Home becomes its only activity.
                Intent i = new Intent(PrinterSetting.this , Home.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
    }
}
