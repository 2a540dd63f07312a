/*
 * Hosts the shared UtilViewLogin view in a dialog. Once the view reports a login for a user with a
 * verified email, the dialog keeps that user and closes. getUser returns null until that happens.
 */
package de.belbenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.auth.FirebaseUser;

import de.belbenex.synchronize.UtilViewLogin;

public class DialogLogin extends Dialog implements View.OnClickListener {

	private UtilViewLogin loginView;
	private boolean loggedIn = false;
	private FirebaseUser user = null;

	public DialogLogin(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loginView = new UtilViewLogin(getContext());
		setContentView(loginView);
		// The view's flag is stored, but updateLoginView overwrites it from the user's
		// verification state.
		loginView.setCallback(isLoggedIn -> {
			loggedIn = isLoggedIn;
			updateLoginView();
		});

		loginView.initLogin();
	}

	private void updateLoginView() {
		if (loginView.getUser() != null && loginView.getUser().isEmailVerified()) {
			loggedIn = true;
			user = loginView.getUser();

			try {
				// Blocks the calling thread for one second before dismissing.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			dismiss();
		} else {
			loggedIn = false;
		}
	}

	public FirebaseUser getUser() {
		return user;
	}

	@Override
	public void onClick(View v) {

	}
}
