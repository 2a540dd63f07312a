/*
 * Account settings screen that applies the saved language and an optional theme, shows a privacy
 * text with clickable links, and hosts a login view whose state decides whether the account
 * deletion button is visible. Deletion runs as a chain: a confirmation dialog, a network check,
 * reauthentication for each linked sign-in provider (a cached Google ID token or a password typed
 * into a dialog), then deletion of the Firebase user, sign-out and a switch to the Start activity.
 * Pressing back does not return to the previous screen; it finishes the Core instance and starts a
 * fresh Core with a display extra of 1.
 */
package de.belbenex.settings;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserInfo;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astro.R;
import de.belbenex.synchronize.UtilViewLogin;
import de.belbenex.utils.LanguageHelper;
import de.belbenex.utils.NetworkUtils;

import java.util.Objects;


public class SettingsAccount extends AppCompatActivity {
    private static final String TAG = "SettingsAccount";
    /**
     * Mirrors whether the login view currently holds a user; it is written by the login callback
     * and by updateLoginView.
     */
    private boolean loggedIn = false;
    private UtilViewLogin loginView;
    /**
     * Lets the password dialog hand the typed text to its caller; it is invoked only when OK is
     * pressed, never on cancel.
     */
    public interface OnPasswordEnteredListener {
        void onPasswordEntered(String password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getApplicationContext();
        // The locale configuration is applied before setContent inflates the layout, so strings
        // load in the chosen language.
        Configuration configuration = new LanguageHelper().setLanguage(context);
        getResources().updateConfiguration(configuration, null);
        // With a "theme" extra its int value is used (blue as the fallback when the extra cannot
        // be read as an int); without the extra the white theme applies. This must run before
        // setContentView to affect the inflated views.
        setTheme(
                getIntent().hasExtra("theme")
                        ? getIntent().getIntExtra("theme", R.style.Theme_Aw_blue)
                        : R.style.Theme_Aw_white
        );
        // Replaces normal back handling: finishes the running Core through its singleton, starts a
        // new Core that is kept out of history with display set to 1, then closes this screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Core.getInstance().finish();
                Intent intent = new Intent(SettingsAccount.this, Core.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra("display", 1);
                startActivity(intent);
                finish();
            }
        });
        setContent();
    }

    private void setContent() {
        setContentView(R.layout.activity_settings_account);
        TextView privacy = findViewById(R.id.txtPrivacy);
        privacy.setText(HtmlCompat.fromHtml(getString(R.string.privacy), HtmlCompat.FROM_HTML_MODE_LEGACY));
        privacy.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.accountDeleteButton).setOnClickListener(v -> showDeleteAccountDialog());
        loginView = findViewById(R.id.login_container);
        // The reported result is stored, but updateLoginView then recomputes loggedIn from
        // getUser, so button visibility follows the actual user rather than the callback value.
        loginView.setCallback(res -> {
            loggedIn = res;
            updateLoginView();
        });
        // Called after setCallback so the callback is already registered when the login view
        // reports its state.
        loginView.initLogin();
    }

    private void updateLoginView(){
        // A non-null user shows the delete button; null hides it with GONE so it takes no layout
        // space.
        FirebaseUser u = loginView.getUser();
        if(u != null){
            loggedIn = true;
            findViewById(R.id.accountDeleteButton).setVisibility(View.VISIBLE);
        } else {
            loggedIn = false;
            findViewById(R.id.accountDeleteButton).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loginView is only assigned in setContent, so the guard avoids a NullPointerException
        // before the layout exists; re-running initLogin refreshes the state after returning from
        // another screen.
        if(loginView != null){
            loginView.initLogin();
            updateLoginView();
        }
    }

    //AlertDialog to ask if user really wants to delete his/her account

    private void showDeleteAccountDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_account);
        builder.setMessage(R.string.sure_delete_account);

        builder.setPositiveButton(R.string.button_yes, (dialog, which) -> deleteAccount());

        builder.setNegativeButton(R.string.button_no, null);
        builder.show();
    }

    private void deleteAccount(){
        // Without a network no reauthentication is attempted and only a short toast is shown.
        if(NetworkUtils.isNetworkAvailable(getBaseContext())) {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user != null) {
                // Every linked provider starts its own flow, so an account linked to both Google
                // and a password starts both, and each success leads to a delete attempt;
                // providers other than these two are skipped without a message.
                for(UserInfo u :  user.getProviderData()){
                    String providerID = u.getProviderId();
                    Log.d(TAG, "providerID: " + providerID);
                    if(providerID.equals("google.com")) {
                        reauthenticateWithGoogle(user);
                    } else if (providerID.equals(EmailAuthProvider.PROVIDER_ID)){
                        reauthenticateWithPassword(user);
                    }
                }
            }
        }else{
            Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.no_connection),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reauthenticates user with his password
     * @param user current Firebase user
     */
    private void reauthenticateWithPassword(final FirebaseUser user) {
        // The dialog is asynchronous, so reauthentication starts only after OK; requireNonNull
        // throws if the user has no email address.
        showPasswordInputDialog(enteredPassword -> user.reauthenticate(EmailAuthProvider
                .getCredential(Objects.requireNonNull(user.getEmail()), enteredPassword))
                .addOnCompleteListener(task1 -> {
                    if (task1.isSuccessful()) {
                        Log.d(TAG, "User re-authenticated.");
                        deleteUserDataFromFirestore(user);

                    } else {
                        Log.e(TAG, "task not successful");
                        Toast.makeText(getApplicationContext(), "Could not authenticate",
                                Toast.LENGTH_SHORT).show();
                    }
                }).addOnFailureListener(e -> {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }));

    }

    /**
     * Reauthenticates a user via google sign in
     * @param user The current Firebase user
     */
    private void reauthenticateWithGoogle(final FirebaseUser user) {
        Log.d(TAG, "reauthenticateWithGoogle");
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this);
        Log.d(TAG, "googleSignInAccount: " + googleSignInAccount);
        // Uses the Google account last signed in on this device; if there is none, a toast is
        // shown and nothing is deleted.
        if(googleSignInAccount != null) {
            // Create a new credential with the ID token of the previously signed in Google account
            AuthCredential authCredential = GoogleAuthProvider.getCredential(googleSignInAccount.getIdToken(), null);
            // Both listeners are attached, so on failure the completion branch logs and the
            // failure listener shows the toast.
            user.reauthenticate(authCredential).addOnCompleteListener(task -> {
                if(task.isSuccessful()) {
                    deleteUserDataFromFirestore(user);
                    Log.d(TAG, "User re-authenticated.");
                } else {
                    Log.e(TAG, "User re-authenticated but task not successfully");
                }
            }).addOnFailureListener(e -> {
                Log.d(TAG, "Could not authenticate.");
                Toast.makeText(getApplicationContext(), "Could not authenticate",
                        Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            });
    } else {
        Toast.makeText(getApplicationContext(), "Account not found",
                Toast.LENGTH_SHORT).show();
    }
}

    /**
     * Deletes the Firebase user account and signs the user out
     * @param user The current firebase user
     */
    private void deleteUserDataFromFirestore(final FirebaseUser user) {
        // Firebase requires a recent sign-in to delete a user, which is why both reauthentication
        // paths end here. On success the local session is signed out before leaving the screen.
        user.delete().addOnSuccessListener(task -> {
                // sign out user
                FirebaseAuth.getInstance().signOut();
                logoutUser();

            }).addOnFailureListener(e -> {
                Log.e(TAG, "Could not delete user");
                e.printStackTrace();
                // On failure the user stays signed in and remains on this screen.
                Toast.makeText(getApplicationContext(), R.string.error_delete_account,
                        Toast.LENGTH_SHORT).show();
            });
    }

    /**
     * Starts the Start activity and finishes this one
     */
    private void logoutUser(){
        // The Start activity is launched before finish so a screen is still shown once this one
        // closes.
        startActivity(new Intent(this, Start.class));
        finish();
    }

    /**
     * creates an Alert Dialog to ask for the password again
     * @param listener OnPasswordEnteredListener
     */

    public void showPasswordInputDialog(final OnPasswordEnteredListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm_password);

        // Set up the input
        final EditText input = new EditText(this);
        // Combining the text class with the password variation masks the typed characters.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton(R.string.button_ok, (dialog, which) -> {
            String password = input.getText().toString();
            // Whatever is typed, including an empty string, is passed on unchanged; checking it is
            // left to the listener.
            listener.onPasswordEntered(password);
        });
        builder.setNegativeButton(R.string.button_cancel, (dialog, which) -> dialog.cancel());

        // Show the dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
