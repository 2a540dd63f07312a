package de.belbenex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.settings.FactorySettingsInit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support: fresh stand-in servers, a verified account, and the program's own way from Start to Core. */
public final class TestApp {

    private TestApp() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (and the app's worker threads) until condition holds or 10 s pass. */
    public static boolean settle(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    public static void settle() {
        settle(() -> false == true);
    }

    /** Empty stand-in servers; the store's operator seeds factory_settings as the start does. */
    public static void freshServers() throws Exception {
        System.setProperty("firebase.auth.dir", Files.createTempDirectory("auth").toString());
        FirebaseAuth.getInstance().signOut();
        FirebaseFirestore.getInstance().clearPersistence();
        new FactorySettingsInit().insertInitialFactorySettingsOutsideUserTable(context(), AW.COLOR_AW_FILE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers, verifies through the mailed code, and signs in. */
    public static FirebaseUser verifiedUser(String email, String password) throws Exception {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword(email, password);
        auth.getCurrentUser().sendEmailVerification();
        String code = new String(Files.readAllBytes(new File(System.getProperty("firebase.auth.dir"), "outbox/" + email + ".txt").toPath())).trim();
        auth.applyActionCode(code);
        auth.signInWithEmailAndPassword(email, password);
        shadowOf(Looper.getMainLooper()).idle();
        return auth.getCurrentUser();
    }

    /** Launches Start and picks English in its first-run language dialog. */
    public static Start startWithEnglish() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_english).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return start;
    }

    /** Fresh servers, a verified user, English, and Core as Start opens it. */
    public static Core signedInCore() throws Exception {
        freshServers();
        verifiedUser("user@mail.example", "secret1");
        Start start = startWithEnglish();
        Intent[] next = new Intent[1];
        assertTrue("Start opens Core", settle(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null));
        Core core = Robolectric.buildActivity(Core.class, next[0]).setup().get();
        settle(() -> visibleFragment(core) != null);
        return core;
    }

    public static Fragment visibleFragment(Core core) {
        return core.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public static boolean shown(Activity activity, int id) {
        View v = activity.findViewById(id);
        return v != null && v.isShown();
    }
}
