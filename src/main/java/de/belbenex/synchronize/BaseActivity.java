/*
 * Base activity that shows and hides a loading dialog and hides the soft keyboard. After sign-in
 * it makes sure the user has settings, creating factory settings and user tables when none can be
 * loaded.
 */
package de.belbenex.synchronize;

import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseUser;

import de.belbenex.astro.R;
import de.belbenex.dialogs.IXProgressDialog;
import de.belbenex.settings.FactorySettingsInit;
import de.belbenex.settings.UserSettings;

public class BaseActivity extends AppCompatActivity {


    private static final String TAG = "BaseActivity";
    private IXProgressDialog dialog;
    public void showProgressDialog() {
        // The dialog is created lazily and reused until hideProgressDialog drops it.
        if (dialog == null) dialog = new IXProgressDialog(this);
        dialog.showDialog(this, getString(R.string.loading));
    }

    public void hideProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Dropping the reference makes the next showProgressDialog build a fresh dialog.
            dialog = null;
        }
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses any showing dialog whenever the activity stops being visible.
        hideProgressDialog();
    }

    protected void updateFirebaseCollection(FirebaseUser user) {
        if (user != null) {
            Log.d(TAG, "FireAuth uid: " + user.getUid());
            // Initialise Settings
            UserSettings.getInstance().fetchSettings(() -> {
                Log.d(TAG, "onUpdated: UserSettings");
                Log.d(TAG, "getSettings: " + UserSettings.getInstance().getSettings());
                // A null cache after fetchSettings means no base document was read, so factory
                // settings and user tables are created. A failed read reaches this point too and
                // takes the same path.
                if (UserSettings.getInstance().getSettings() == null)
                    new FactorySettingsInit().createUserTables(user, () ->
                            Log.i(TAG, "user tables and factory settings created"), getBaseContext());
            });
        }
    }
}
