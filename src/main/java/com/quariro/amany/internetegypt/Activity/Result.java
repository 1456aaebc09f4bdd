/*
 * Confirms a finished operation. onCreate applies the saved language, inflates the layout, finds
 * the views, titles the toolbar with the done string and attaches listeners, in that order, since
 * the listeners are set on views that init finds. Every way out runs goHome, which starts Home in
 * a fresh task instead of finishing back to the screen below.
 */
package com.quariro.amany.internetegypt.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.SharedLang;

/**
 * Shown after a receipt is printed: the operation is done. The button, the back arrow and Back
 * all lead to Home.
 */
public class Result extends AppCompatActivity {
    Toolbar toolbar;
    TextView activityName;
    Button backHome;
    SharedLang sharedLang = new SharedLang(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedLang.loadLanguage();
        setContentView(R.layout.activity_result);
        init();
        onClick();
    }

    private void init() {
        toolbar = findViewById(R.id.ToolberMain);
        activityName = findViewById(R.id.textToolbar);
        backHome = findViewById(R.id.backHome_result);
        assign();
    }

    private void assign() {
        activityName.setText(getResources().getString(R.string.done));
        // With the default code "ar", whose layout runs right to left, the back arrow points
        // right; any other saved code shows a left arrow.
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
                goHome();
            }
        });
        backHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
    }

    /**
     * Does not call super, so Back never just finishes this screen.
     */
    @Override
    public void onBackPressed() {
        goHome();
    }

    private void goHome() {
        Intent intent = new Intent(Result.this, Home.class);
        // NEW_TASK with CLEAR_TASK clears the task before Home starts, so Home is its only screen
        // and Back from Home cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
