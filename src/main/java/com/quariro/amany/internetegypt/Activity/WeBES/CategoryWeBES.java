/*
 * Shows a menu of the three WE services and opens the shared inquiry screen for whichever card is
 * tapped. It names the service by passing that service's localized title string under the
 * activityName extra. WeBESInquiry compares that extra with the same three string resources to
 * choose its fields and its request, so the value passed must be one of them. The toolbar arrow
 * leads back to Home.
 */
package com.quariro.amany.internetegypt.Activity.WeBES;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.quariro.amany.internetegypt.Activity.Home;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.SharedLang;

public class CategoryWeBES extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Built with the field initializers, before onCreate runs, and used again by assign to pick
     * the arrow direction.
     */
    SharedLang sharedLang = new SharedLang(this);
    CardView cardAirChargeWe;
    CardView cardInternetWe;
    CardView cardMobileWe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated only after the stored language has
        // been loaded.
        sharedLang.loadLanguage();
        setContentView(R.layout.activity_category_we_bes);
        init();
        onClick();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbarWeBES);
        cardAirChargeWe = findViewById(R.id.airChargeWe);
        cardInternetWe = findViewById(R.id.homeInternetWe);
        cardMobileWe = findViewById(R.id.mobilewebill);

        assign();
    }

    private void assign() {
        // Arabic reads right to left, so its back arrow points right; every other language code
        // gets the left arrow.
        if (sharedLang.getLangaugeCode().equals("ar")) {
            toolbar.setNavigationIcon(R.drawable.right_arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.left_arrow);
        }
    }


    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryWeBES.this, Home.class);
                // NEW_TASK together with CLEAR_TASK empties the current task before Home starts,
                // so Back from Home does not return to this menu.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardInternetWe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryWeBES.this, WeBESInquiry.class);
                // The extra is the localized title itself, which WeBESInquiry shows in its toolbar
                // and matches against R.string.homeInternetWe to pick the home internet mode.
                intent.putExtra("activityName", getResources().getString(R.string.homeInternetWe));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardMobileWe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryWeBES.this, WeBESInquiry.class);
                intent.putExtra("activityName", getResources().getString(R.string.mobilewebill));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardAirChargeWe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryWeBES.this, WeBESInquiry.class);
                intent.putExtra("activityName", getResources().getString(R.string.airchargeWe));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }
}
