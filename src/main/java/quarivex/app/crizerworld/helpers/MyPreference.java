/*
 * Keeps the app's user settings in the default shared preferences that ParentPreference opens.
 * Each value has a getter that falls back to a fixed default when its key is absent, and a setter
 * that writes through an editor with apply(). The member object is turned into a JSON string with
 * Gson on write and parsed back on read. MyFirebaseMessagingService clears the token-sent flag
 * whenever Firebase issues a new token.
 */
package quarivex.app.crizerworld.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import quarivex.app.crizerworld.models.Member;

public class MyPreference extends ParentPreference {

    //region Keys
    interface Keys {
        String isTokenSend = "isTokenSend";
        String authenticationToken = "authenticationToken";
        String selectedLang = "selectedLang";
        String member = "member";
    }
    //endregion

    public MyPreference(Context context) {
        super(context);
    }

    //region isTokenSend
    public boolean isTokenSend() {
        // Defaults to false, so a fresh install or a store emptied by clearAll reads as "token not
        // sent".
        return preference.getBoolean(Keys.isTokenSend, false);
    }

    public void setIsTokenSend(boolean isTokenSend) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(Keys.isTokenSend, isTokenSend);
        // apply() writes to disk in the background, but later reads through the same
        // SharedPreferences see the new value at once.
        editor.apply();
    }
    //endregion

    //region * AuthenticationToken *
    public String getAuthenticationToken() {
        return preference.getString(Keys.authenticationToken, "");
    }

    public void setAuthenticationToken(String authenticationToken) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(Keys.authenticationToken, authenticationToken);
        editor.apply();
    }
    //endregion

    //region SelectedLang
    public String getSelectedLang() {
        // With no stored choice, the language reads as "en".
        return preference.getString(Keys.selectedLang, "en");
    }

    public void setSelectedLang(String selectedLang) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(Keys.selectedLang, selectedLang);
        editor.apply();
    }
    //endregion

    //region Member
    public Member getMember() {
        Member member = new Member();
        try {
            // An absent key gives "", which Gson parses to null; the null check below then
            // replaces it with an empty Member.
            String obj_text = preference.getString(Keys.member, "");
            Gson gson = new Gson();
            member = gson.fromJson(obj_text, Member.class);
            if (member == null) {
                member = new Member();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return member;
    }

    public void setMember(Member member) {
        // A null argument is stored as an empty Member, so getMember later reads back an object
        // rather than a null.
        if (member == null) {
            member = new Member();
        }

        Gson gson = new Gson();
        String jsonInString = gson.toJson(member);

        SharedPreferences.Editor editor = preference.edit();
        editor.putString(Keys.member, jsonInString);
        editor.apply();
    }
    //endregion

}
