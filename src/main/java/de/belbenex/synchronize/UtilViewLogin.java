/*
 * Inflates a sign-in form into this vertical LinearLayout and drives Firebase e-mail/password
 * authentication from its two buttons. Both buttons share onClick, which chooses account creation
 * or sign-in by the clicked view's id; the asynchronous completion listeners then update the
 * message text and report through Callback. initLogin reads the current Firebase user to switch
 * between the form and the signed-in text, and logout and a verified sign-in both end in it. A
 * callback set before these calls receives every report; a null one is skipped.
 */
package de.belbenex.synchronize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import de.belbenex.astro.R;

/**
 * E-mail/password sign-in and registration. Only a verified e-mail counts as logged in: an
 * unverified user gets a verification mail and is signed out again.
 */
public class UtilViewLogin extends LinearLayout implements View.OnClickListener {

    /**
     * Receives true only for a signed-in user with a verified e-mail; every other outcome that
     * reports sends false.
     */
    public interface Callback {
        void loggedIn(boolean isLoggedIn);
    }

    private Callback callback;
    private EditText email, password;
    private TextView message;
    private View form;

    public UtilViewLogin(Context context) {
        super(context);
        createView();
    }

    public UtilViewLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView();
    }

    /**
     * Both constructors end here. Inflating with attachToRoot true puts the layout's views under
     * this view, so the findViewById calls below find them; the layout must contain both button
     * ids.
     */
    private void createView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.util_view_login, this, true);
        email = findViewById(R.id.loginEmail);
        password = findViewById(R.id.loginPassword);
        message = findViewById(R.id.loginMessage);
        form = findViewById(R.id.loginForm);
        findViewById(R.id.loginSignIn).setOnClickListener(this);
        findViewById(R.id.loginRegister).setOnClickListener(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Shows the signed-in state or the form and reports the current state.
     */
    public void initLogin() {
        FirebaseUser user = getUser();
        // The && stops at a null user, so user.getEmail() below only runs when someone is signed
        // in.
        boolean loggedIn = user != null && user.isEmailVerified();
        form.setVisibility(loggedIn ? GONE : VISIBLE);
        // When logged out the text is cleared, which also wipes any earlier error message.
        message.setText(loggedIn ? String.format("%s:\n%s", getContext().getString(R.string.signed_in), user.getEmail()) : "");
        if (callback != null)
            callback.loggedIn(loggedIn);
    }

    public FirebaseUser getUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    public void logout() {
        // Signing out first makes initLogin see no user, so the form reappears and false is
        // reported.
        FirebaseAuth.getInstance().signOut();
        initLogin();
    }

    @Override
    public void onClick(View v) {
        // Only the address is trimmed; spaces in the password count as typed.
        String mail = email.getText().toString().trim();
        String pwd = password.getText().toString();
        // Both fields must be non-empty before any network call is made.
        if (mail.isEmpty() || pwd.isEmpty()) {
            message.setText(R.string.login_fields_empty);
            return;
        }
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Any view other than the register button signs in.
        boolean register = v.getId() == R.id.loginRegister;
        (register ? auth.createUserWithEmailAndPassword(mail, pwd) : auth.signInWithEmailAndPassword(mail, pwd))
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        message.setText(register ? R.string.login_register_failed : R.string.login_failed);
                        return;
                    }
                    // After a successful task this is the user just created or signed in.
                    FirebaseUser user = getUser();
                    if (user.isEmailVerified()) {
                        password.setText("");
                        initLogin();
                    } else {
                        // The user is signed out whether or not the mail was sent; the message
                        // inserts the typed address either way.
                        user.sendEmailVerification().addOnCompleteListener(t -> {
                            auth.signOut();
                            message.setText(getContext().getString(t.isSuccessful() ? R.string.login_verify_email : R.string.login_verify_email_failed, mail));
                            if (callback != null)
                                callback.loggedIn(false);
                        });
                    }
                });
    }
}
