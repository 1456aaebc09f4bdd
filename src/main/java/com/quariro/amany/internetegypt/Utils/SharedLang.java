package com.quariro.amany.internetegypt.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class SharedLang {
    private Context context;

    /**
     * Only keeps the reference: screens make this in a field initialiser, before they have a
     * context to read preferences with.
     */
    public SharedLang(Context context) {
        this.context = context;
    }

    public String getLangaugeCode() {
        SharedPreferences prefs = context.getSharedPreferences("SharedLang", Context.MODE_PRIVATE);
        // Arabic until another language is saved.
        return prefs.getString("language", "ar");
    }

    /**
     * Call before setContentView, so the layout is inflated with the saved language and its
     * layout direction.
     */
    public void loadLanguage() {
        Locale locale = new Locale(getLangaugeCode());
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
