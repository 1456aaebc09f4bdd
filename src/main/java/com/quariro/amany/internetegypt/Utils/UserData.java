/*
 * Stores and reads login details in the private SharedPreferences file "SharedUser".
 * CreateSharedPreference writes the token, reseller id, user name and password together. Each
 * getter reopens the file on every call and keeps the value it read in a field. isLogIn depends
 * only on whether a token is present, so after LogOut removes the token it returns false until
 * CreateSharedPreference runs again.
 */
package com.quariro.amany.internetegypt.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class UserData {
    private Context mContext;
    private SharedPreferences prefs;
    private String Token;
    private String userName;
    private String ResellerId;

    public UserData(Context context) {
        this.mContext = context;
    }

    public void CreateSharedPreference(String token, String resellerId, String username, String password) {
        @SuppressLint("CommitPrefEdits")
        SharedPreferences.Editor prefs = mContext.getSharedPreferences("SharedUser", Context.MODE_PRIVATE).edit();
        prefs.putString("token", token);
        prefs.putString("ResellerID", resellerId);
        prefs.putString("userName", username);
        prefs.putString("Password", password);
        // apply writes to disk in the background but updates the in-memory copy at once, so a
        // getter called straight after sees the new values.
        prefs.apply();

    }

    public String GetToken() {
        prefs = mContext.getSharedPreferences(
                "SharedUser", Context.MODE_PRIVATE);
        // The null default is what lets isLogIn detect a missing token; ResellerID and Password
        // default to empty strings instead.
        Token = prefs.getString("token", null);
        return Token;
    }

    public String GetUserName() {
        prefs = mContext.getSharedPreferences(
                "SharedUser", Context.MODE_PRIVATE);
        userName = prefs.getString("userName", null);
        return userName;
    }

    public String GetResellerID() {
        prefs = mContext.getSharedPreferences(
                "SharedUser", Context.MODE_PRIVATE);
        ResellerId = prefs.getString("ResellerID", "");
        return ResellerId;
    }

    public String GetPassword() {
        prefs = mContext.getSharedPreferences(
                "SharedUser", Context.MODE_PRIVATE);
        return prefs.getString("Password", "");
    }

    public void changePass(String password) {
        prefs = mContext.getSharedPreferences(
                "SharedUser", Context.MODE_PRIVATE);
        // Only the password is replaced; the token and the other keys stay as they were.
        prefs.edit().putString("Password", password).apply();

    }

    public boolean isLogIn() {
        if (GetToken() == null) {
            return false;
        } else {
            return true;
        }

    }

    public void LogOut() {
        prefs = mContext.getSharedPreferences(
                "SharedUser", Context.MODE_PRIVATE);
        // Putting null removes the key, so GetToken returns null. The password goes too; user name
        // and reseller id stay stored.
        prefs.edit().putString("token", null).putString("Password", null).apply();
    }
}
