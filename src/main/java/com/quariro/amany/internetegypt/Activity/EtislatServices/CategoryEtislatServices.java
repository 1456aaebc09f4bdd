/*
 * Menu screen for the Etisalat services. It shows a translated title and picks the back-arrow
 * direction from the saved language. It wires two cards: one opens the mobile bill screen and the
 * other opens the internet bill enquiry screen, and each passes the next screen's toolbar title in
 * the "activityName" extra. The back arrow returns to Home.
 */
package com.quariro.amany.internetegypt.Activity.EtislatServices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.quariro.amany.internetegypt.Activity.EtislatServices.Internet_Etislat.Etislat_InternetMobile;
import com.quariro.amany.internetegypt.Activity.EtislatServices.Mobile_Etislat.MobileEtislat;
import com.quariro.amany.internetegypt.Activity.Home;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.SharedLang;

public class CategoryEtislatServices extends AppCompatActivity {
    Toolbar toolbar ;
    TextView activityName ;
    CardView cardEtislatInternet ,cardEtislatMobile;
    /**
     * Created when the field is initialised, with this activity as its argument; assign() reads
     * the stored language code from it.
     */
    SharedLang sharedLang = new SharedLang(this);

    String txt_activityName ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_etislat_services);
        init();
        onClick();
    }

    private void init()
    {
        toolbar = findViewById(R.id.toolbarEtislatServices);
        activityName = findViewById(R.id.textToolbar);

        cardEtislatInternet = findViewById(R.id.internet_etislat) ;
        cardEtislatMobile = findViewById(R.id.bill_mobile_etislat) ;
        assign();
    }
    private void assign()
    {
        txt_activityName = getResources().getString(R.string.etislatServices);
        activityName.setText(txt_activityName);

        // Arabic reads right to left, so the back arrow points right. Any other stored code gets
        // the left-pointing arrow.
        if(sharedLang.getLangaugeCode().equals("ar"))
        {
            toolbar.setNavigationIcon(R.drawable.right_arrow);
        }else
        {
            toolbar.setNavigationIcon(R.drawable.left_arrow);
        }
    }
    private void onClick()
    {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryEtislatServices.this , Home.class);
                // NEW_TASK with CLEAR_TASK discards the current task, so Home becomes the new root
                // and Back cannot return to this menu.
                intent.addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardEtislatMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryEtislatServices.this , MobileEtislat.class);
                intent.addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The screen being opened reads the "activityName" extra and shows it as its
                // toolbar title.
                intent.putExtra("activityName",getResources().getString(R.string.bill_mobile_etislat));
                startActivity(intent);
            }
        });

        cardEtislatInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryEtislatServices.this , Etislat_InternetMobile.class);
                intent.addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Etislat_InternetMobile shows this string as its title and puts the same string
                // resource into the extras for the pay screen.
                intent.putExtra("activityName",getResources().getString(R.string.mobile_etislat));
                startActivity(intent);
            }
        });
    }
}
