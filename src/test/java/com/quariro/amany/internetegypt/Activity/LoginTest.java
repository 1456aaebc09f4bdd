/*
 * Robolectric tests of the Login screen. The first test checks that a successful login stores the
 * session, opens Home, and lets the request queues stop, and that a later launch skips Login. The
 * second test walks through the refusals for an empty field, an unknown user and a wrong password.
 * It then checks the dialer and WhatsApp intents, and finally that going offline sends no request.
 */
package com.quariro.amany.internetegypt.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quariro.amany.internetegypt.AppTestBase;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.UserData;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void loginSavesTheSessionAndOpensHome() {
        // The thread count is taken before login, so the later wait can show that the login and
        // credit queues shut down.
        long threads = volleyThreads();
        Home home = login("mona", "mona123");
        UserData userData = new UserData(app());
        assertEquals("mona", userData.GetUserName());
        assertEquals("mona123", userData.GetPassword());
        // "102" is mona's reseller ID; HomeTest seeds a stored session with the same value.
        assertEquals("102", userData.GetResellerID());
        waitUntil(() -> !text(home, R.id.CurrentCredit).isEmpty());
        // the request queues of the login and of the credit stop once they are answered
        waitUntil(() -> volleyThreads() <= threads);
        // already logged in: the start goes straight to Home
        launch();
        next(Home.class);
    }

    @Test
    public void loginRefusesBadInputAndIconsOpenDialerAndWhatsApp() {
        Login login = launch();
        type(login, R.id.userName, "mona");
        // The password field is still empty, so the refusal is local.
        click(login, R.id.click_login);
        waitToast(str(R.string.fill_all_data));

        // An unknown user gets the app's own err_userName string. A wrong password gets the
        // server's text "Wrong Password".
        type(login, R.id.userName, "nobody");
        type(login, R.id.Password, "mona123");
        click(login, R.id.click_login);
        waitToast(str(R.string.err_userName));

        type(login, R.id.userName, "mona");
        type(login, R.id.Password, "wrong");
        click(login, R.id.click_login);
        waitToast("Wrong Password");
        assertFalse(new UserData(app()).isLogIn());

        click(login, R.id.call);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:01000000000", intent.getDataString());
        click(login, R.id.whatsapp);
        intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=0201000000000", intent.getDataString());

        // offline: right credentials, but no request goes out
        goOffline();
        type(login, R.id.Password, "mona123");
        click(login, R.id.click_login);
        waitToast(str(R.string.check_internet));
        // The test waits a full second of wall-clock time, so a login that had been sent anyway
        // would have had time to start Home. The null next activity then shows that none was
        // started.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(new UserData(app()).isLogIn());
    }
}
