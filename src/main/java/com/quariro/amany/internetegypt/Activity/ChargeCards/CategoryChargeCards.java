/*
 * Screen that lists four carrier cards and opens ChargeCards for the one tapped. The saved
 * language is loaded before the layout is set, then init finds the views and calls assign, which
 * fills the toolbar title and arrow, and only then does onClick attach the listeners, so the view
 * fields are non-null when used. The toolbar arrow goes back to Home, and each card passes its
 * carrier's localized name to ChargeCards under the same "activityName" key this screen reads.
 */
package com.quariro.amany.internetegypt.Activity.ChargeCards;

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

public class CategoryChargeCards extends AppCompatActivity {
    Toolbar toolbar;
    TextView activityName;
    CardView cardViewEtislat, cardViewOrange, cardViewVod, cardViewWe;
    String txt_activityName;
    /**
     * Built with the activity itself at construction time and used both for loading the language
     * and for reading the current language code.
     */
    SharedLang sharedLang = new SharedLang(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so whatever it sets up is in place before the layout is
        // inflated.
        sharedLang.loadLanguage();
        setContentView(R.layout.activity_category_charge_cards);

        init();
        onClick();
    }

    private void init() {

        toolbar = findViewById(R.id.ToolberMain);
        activityName = findViewById(R.id.textToolbar);

        cardViewEtislat = findViewById(R.id.cardetislat);
        cardViewOrange = findViewById(R.id.cardorange);
        cardViewVod = findViewById(R.id.cardvodafone);
        cardViewWe = findViewById(R.id.cardwe);

        assign();
    }

    private void assign() {
        //activity name passed in the starting intent
        txt_activityName = getIntent().getStringExtra("activityName");
        activityName.setText(txt_activityName);

        // Only the exact code "ar" gets the right-pointing arrow; every other code, including an
        // empty one, gets the left-pointing arrow.
        if (sharedLang.getLangaugeCode().equals("ar"))
            toolbar.setNavigationIcon(R.drawable.right_arrow);
        else
            toolbar.setNavigationIcon(R.drawable.left_arrow);
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryChargeCards.this, Home.class);
                // NEW_TASK together with CLEAR_TASK clears the current task before Home starts, so
                // Home is left as its only activity and back from there leaves the app.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // The four card listeners differ only in the string resource sent as the next screen's
        // title, for example cardVod here for the Vodafone card.
        cardViewVod                 .setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            Intent intent = new Intent(CategoryChargeCards.this , ChargeCards.class);
            intent.putExtra("activityName" , getResources().getString(R.string.cardVod));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }});
        cardViewOrange                  .setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            Intent intent = new Intent(CategoryChargeCards.this , ChargeCards.class);
            intent.putExtra("activityName" , getResources().getString(R.string.cardOrange));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }});
        cardViewWe                  .setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            Intent intent = new Intent(CategoryChargeCards.this , ChargeCards.class);
            intent.putExtra("activityName" , getResources().getString(R.string.cardeWe));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }});
        cardViewEtislat             .setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            Intent intent = new Intent(CategoryChargeCards.this , ChargeCards.class);
            intent.putExtra("activityName" , getResources().getString(R.string.cardEtislat));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }});

    }
}
