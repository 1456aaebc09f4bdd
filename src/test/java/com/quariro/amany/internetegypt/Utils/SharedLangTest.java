/*
 * Opens AirCharge with a title extra, then checks the locale applied to its resources and the
 * drawable used for its toolbar's back arrow. It does this twice: first with nothing saved, then
 * after writing "en" to the SharedLang preferences.
 */
package com.quariro.amany.internetegypt.Utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import com.quariro.amany.internetegypt.Activity.AirCharge.AirCharge;
import com.quariro.amany.internetegypt.AppTestBase;
import com.quariro.amany.internetegypt.R;

import org.junit.Test;

public class SharedLangTest extends AppTestBase {

    private void opensIn(String language, int backArrow) {
        AirCharge screen = start(AirCharge.class,
                new Intent(app(), AirCharge.class).putExtra("activityName", str(R.string.chargeVod)));
        assertEquals(language, screen.getResources().getConfiguration().getLocales().get(0).getLanguage());
        Toolbar toolbar = screen.findViewById(R.id.ToolberMain);
        assertEquals(backArrow, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
    }

    @Test
    public void theSavedLanguageIsAppliedAndTurnsTheBackArrow() {
        opensIn("ar", R.drawable.right_arrow); // Arabic until another language is saved
        // commit writes before it returns, so the AirCharge started next already reads "en" and
        // shows the left arrow.
        app().getSharedPreferences("SharedLang", Context.MODE_PRIVATE).edit().putString("language", "en").commit();
        opensIn("en", R.drawable.left_arrow);
    }
}
