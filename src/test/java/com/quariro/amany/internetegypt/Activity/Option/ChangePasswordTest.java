/*
 * One Robolectric test of the change-password screen, opened from Home's drawer. It first checks
 * that a mismatched confirmation and a wrong old password are refused. It then changes the
 * password, checks the stored value, and logs out and back in with the new password. The order
 * matters because the change lasts for the rest of the run.
 */
package com.quariro.amany.internetegypt.Activity.Option;

import static org.junit.Assert.assertEquals;

import com.google.android.material.navigation.NavigationView;
import com.quariro.amany.internetegypt.Activity.Home;
import com.quariro.amany.internetegypt.Activity.Login;
import com.quariro.amany.internetegypt.AppTestBase;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.UserData;

import org.junit.Test;

public class ChangePasswordTest extends AppTestBase {

    private void drawer(Home home, int item) {
        ((NavigationView) home.findViewById(R.id.NavigationView)).getMenu().performIdentifierAction(item, 0);
    }

    /** One method: the change is permanent for the run, so the checks come before it. */
    @Test
    public void checksRepeatAndOldPasswordThenChangesIt() {
        drawer(login("nour", "nour123"), R.id.changePass);
        ChangePassword screen = next(ChangePassword.class);
        type(screen, R.id.oldPass, "nour123");
        type(screen, R.id.newPass, "nour456");
        // The confirmation differs from the new password, so the change is refused locally.
        type(screen, R.id.retryNewPass, "nour457");
        click(screen, R.id.btnChangePass);
        waitToast(str(R.string.confirmNewPass));

        // The new-password field still holds nour456 from above. Once the confirmation matches it,
        // only the old password can cause the server's refusal.
        type(screen, R.id.oldPass, "wrong");
        type(screen, R.id.retryNewPass, "nour456");
        click(screen, R.id.btnChangePass);
        waitToast("Old Password Is Wrong");

        type(screen, R.id.oldPass, "nour123");
        click(screen, R.id.btnChangePass);
        // A successful change returns to Home, and the toast is checked there.
        Home home = next(Home.class);
        waitToast(str(R.string.doneChangePass));
        assertEquals("nour456", new UserData(app()).GetPassword());

        drawer(home, R.id.logout);
        next(Login.class);
        // Logging in with nour456 after logout shows that the new password is accepted on the next
        // login, and not only stored on the device.
        login("nour", "nour456");
    }
}
