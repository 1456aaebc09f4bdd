/*
 * Lets the user pick one of four carriers for air charge. Each card opens AirCharge with that
 * carrier's localized title as the "activityName" extra, and AirCharge matches that title to
 * choose the company id, logo and receipt label. The toolbar back arrow returns to Home in a
 * cleared task.
 */
package com.quariro.amany.internetegypt.Activity.AirCharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.quariro.amany.internetegypt.Activity.Home;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.SharedLang;

public class AirchargeCategory extends AppCompatActivity {
SharedLang sharedLang=new SharedLang(this);

    Toolbar toolbar;
    TextView activityName;

    String txt_activityName;
    CardView cardEtislat,cardOrange,cardVodafone,cardWe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Language is loaded before the layout is inflated; its code also picks the arrow
        // direction in assign.
        sharedLang.loadLanguage();
        setContentView(R.layout.activity_aircharge_category);
        init();
        onClick();
    }
    private void init() {
        toolbar =findViewById(R.id.ToolberMain);
        activityName =findViewById(R.id.textToolbar);
        cardEtislat =findViewById(R.id.etislat);
        cardOrange =findViewById(R.id.orange);
        cardVodafone =findViewById(R.id.vodafone);
        cardWe =findViewById(R.id.we);
        assign();
    }

    private void assign() {
        // Title is whatever the caller passed; AirCharge's back button passes the air-charge
        // string.
        txt_activityName=getIntent().getStringExtra("activityName");
        activityName.setText(txt_activityName);
        // The back arrow points right for Arabic and left for every other language.
        if (sharedLang.getLangaugeCode().equals("ar")){
            toolbar.setNavigationIcon(R.drawable.right_arrow);
        }else {
            toolbar.setNavigationIcon(R.drawable.left_arrow);
        }
    }
    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(AirchargeCategory.this, Home.class);
                // NEW_TASK together with CLEAR_TASK clears the current task, so Home starts as its
                // only activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        cardVodafone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(AirchargeCategory.this, AirCharge.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // This string must stay identical to the one AirCharge compares against; any other
                // value leaves AirCharge with company id 0 and no logo.
                intent.putExtra("activityName",getResources().getString(R.string.chargeVod));
                startActivity(intent);
            }
        });
        cardOrange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(AirchargeCategory.this, AirCharge.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("activityName",getResources().getString(R.string.chargeOrange));
                startActivity(intent);
            }
        });
        cardEtislat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(AirchargeCategory.this, AirCharge.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("activityName",getResources().getString(R.string.chargeEtislat));
                startActivity(intent);
            }
        });
        cardWe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(AirchargeCategory.this, AirCharge.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("activityName",getResources().getString(R.string.chargeWe));
                startActivity(intent);
            }
        });
    }
}
