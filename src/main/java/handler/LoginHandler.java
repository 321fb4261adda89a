/*
 * Reads data as a JSON string, which JsonRequest quotes beforehand, and stores it inside parse so
 * the write happens before onSuccess.
 */
package handler;

import api.Callback;

import storage.Preferences;

/**
 * 登录结果处理
 */
public class LoginHandler extends JsonHandler<String> {
    public LoginHandler(Callback<String> callback) {
        super(callback, String.class);
    }

    /**
     * Saves the token as lck_acctk, so getAccessToken already returns it when onSuccess runs.
     */
    @Override
    protected String parse(String dataJson) {
        String token = super.parse(dataJson);
        // apply updates the in-memory prefs immediately and writes to disk later, so a read right
        // afterwards sees the token.
        Preferences.getInstance().prefs.edit().putString("lck_acctk", token).apply();
        return token;
    }
}
