/*
 * Signs in with an email and a password. signIn checks the inputs and the network, then sends a
 * login request. When a valid response comes back, saveSession stores the tokens, the user's
 * details, the actions and the profile configuration before the main screen opens and this screen
 * closes. Invalid responses only show the server's error message.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.application.R;
import com.application.beans.Actions;
import com.application.beans.EmployeeDetail;
import com.application.utils.ApplicationLoader;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import unnamed.ActivityUtils;
import unnamed.ApiRequestBodies;
import unnamed.ApiRequestTask;
import unnamed.CommonUtils;
import unnamed.Logger;
import unnamed.PreferenceStore;

/**
 * Sign-in with email and password. A successful answer stores the session and the user's details,
 * then opens the main screen.
 */
public class ConfiguredLoginActivity extends AppCompatActivity {

    /**
     * Used as the request's tag and as the log tag.
     */
    public static final String TAG = ConfiguredLoginActivity.class.getSimpleName();
    public AppCompatEditText emailInput, passwordInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        emailInput = findViewById(R.id.email_input);
        passwordInput = findViewById(R.id.password_input);
        AppCompatButton signInButton = findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(view -> signIn());
    }

    public final void signIn() {
        // The email is trimmed but the password is not, so spaces in the password are sent as
        // typed.
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // A blank or all-space email, or an empty password, stops the sign-in here with a message
        // and no request.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            ActivityUtils.showMessage(this, getString(R.string.login_empty_fields));
            return;
        }
        // Checked before any request is built, so no loader appears while offline.
        if (!CommonUtils.isNetworkAvailable()) {
            ActivityUtils.showMessage(this, getString(R.string.check_your_internet_connection));
            return;
        }
        ApiRequestTask task = new ApiRequestTask(this, true, getString(R.string.app_loader_submitting),
                ApiRequestBodies.buildDeviceRegistrationPayload(email, password), "https://portal.example/api/login", 1, TAG);
        // Runs when the response arrives, after execute has started the request.
        task.setOnResponseListener(response -> {
            if (CommonUtils.isValidResponse(response)) {
                // The session is saved before the main screen starts, so that screen can read the
                // stored tokens and details.
                saveSession(response);
                startActivity(new Intent(this, MotherActivity.class));
                // Removes the login screen, so Back from the main screen does not return to it.
                finish();
            } else {
                ActivityUtils.showMessage(this, CommonUtils.getErrorMessage(response));
            }
        });
        task.execute();
    }

    /**
     * Any exception, such as a missing "data" object or "AuthorizationToken", is only logged. The
     * steps before the failure have already written to the store, the steps after it are skipped,
     * and signIn still opens the main screen afterwards.
     */
    public final void saveSession(String response) {
        try {
            PreferenceStore store = ApplicationLoader.getInstance().getPreferenceStore();
            JSONObject root = new JSONObject(response);
            JSONObject data = root.getJSONObject("data");
            store.setAuthorizationToken(data.getString("AuthorizationToken"));
            // optString gives "" when the access token is absent, unlike the authorization token
            // above, which throws.
            store.setAccessToken(data.optString("AccessToken"));
            // Records when the token was stored, in milliseconds since the epoch.
            store.setLastAuthorizationTokenTimeStamp(System.currentTimeMillis());
            store.setInValidToken(false);
            // Converts the org.json object to a Gson object by re-parsing its text, because
            // EmployeeDetail takes a Gson JsonObject.
            new EmployeeDetail(JsonParser.parseString(data.toString()).getAsJsonObject()).setUserDetailsAppPreferences();
            JSONObject meta = root.optJSONObject("meta");
            if (meta != null && meta.has("Actions")) {
                store.setApplicationActionId(meta.getJSONObject("Actions").toString());
                // Reads the actions back from the store just written, so the in-memory actions
                // match exactly what was saved.
                Actions.getInstance().dataSetter(JsonParser.parseString(store.getApplicationActionId()).getAsJsonObject());
            }
            if (meta != null && meta.has("AppProfileConfiguration")) {
                // `get` returns the raw value, and toString turns it into JSON text for storage.
                store.setAppProfileConfiguration(meta.get("AppProfileConfiguration").toString());
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
}
