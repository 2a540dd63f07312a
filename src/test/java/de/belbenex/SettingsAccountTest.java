/*
 * Robolectric tests for two screens reached from the settings list of a signed-in Core: account
 * deletion and the subscription licence. The deletion test drives two dialogs through the delete
 * helper. It then checks the Firebase user, the next started activity and whether the screen
 * finishes. The licence tests cover two cases, no purchase and an owned purchase whose signature
 * does not verify. In both, the licence details stay hidden, the custom-data button only shows a
 * toast, and the stored settings keep licencing off. Helpers such as tap, idle and stored come
 * from SettingsTest.
 */
package de.belbenex;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ShadowBillingClient;
import com.android.billingclient.api.Purchase;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astro.R;
import de.belbenex.settings.SettingsAccount;
import de.belbenex.settings.SettingsLicence;

import static de.belbenex.SettingsTest.idle;
import static de.belbenex.SettingsTest.openSettings;
import static de.belbenex.SettingsTest.stored;
import static de.belbenex.SettingsTest.tap;
import static de.belbenex.TestApp.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 48-49 of jobs.md: deleting the account and the subscription licence, from the settings list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class SettingsAccountTest {

    /** Delete button, "yes", then the password asked for the re-authentication. */
    private static void delete(SettingsAccount screen, String password) {
        // The first dialog is the plain confirmation; its positive button leads on to the password
        // dialog read below.
        screen.findViewById(R.id.accountDeleteButton).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(SettingsTest.find(ask.getWindow().getDecorView(), "Confirm your password"));
        ((EditText) ((ViewGroup) ask.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(password);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void deleteAccountAfterReauthentication() throws Exception {
        Core core = TestApp.signedInCore();
        tap(openSettings(core), "Delete account");
        SettingsAccount screen = started(SettingsAccount.class).get();
        delete(screen, "wrong");
        assertNotNull("a wrong password keeps the account", FirebaseAuth.getInstance().getCurrentUser());
        // getNextStartedActivity removes the intent it returns, so the later check only sees what
        // the second attempt started.
        assertNull(shadowOf(screen).getNextStartedActivity());

        delete(screen, "secret1");
        // Deletion completes asynchronously, so the test waits until the current user becomes
        // null.
        assertTrue(TestApp.settle(() -> FirebaseAuth.getInstance().getCurrentUser() == null));
        assertEquals(Start.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse("the account is gone", FirebaseAuth.getInstance().signInWithEmailAndPassword("user@mail.example", "secret1").isSuccessful());
    }

    @Test
    public void unpaidLicenceRefusesTheLetterhead() throws Exception {
        Core core = TestApp.signedInCore();
        tap(openSettings(core), "Licence");
        SettingsLicence screen = started(SettingsLicence.class).get();
        assertFalse("no active licence", TestApp.shown(screen, R.id.purchasedDetails));
        assertTrue(TestApp.shown(screen, R.id.btn_purchase_subscription));
        // Without a licence this button only toasts and leaves the company field hidden.
        screen.findViewById(R.id.button_custom_data).performClick();
        assertEquals(screen.getString(R.string.no_licence_buy_first), ShadowToast.getTextOfLatestToast());
        assertFalse(TestApp.shown(screen, R.id.company));
        assertFalse(stored().isLicencing());
    }

    @Test
    public void anOwnedSubscriptionWithoutAValidSignatureGivesNoLicence() throws Exception {
        Core core = TestApp.signedInCore();
        // The purchase JSON describes a purchased, acknowledged, auto-renewing subscription; only
        // the signature argument fails to verify, so signature checking alone decides the outcome.
        ShadowBillingClient.own(BillingClient.ProductType.SUBS, new Purchase("{\"productId\":\"licence\",\"purchaseState\":0,\"purchaseToken\":\"t1\","
                + "\"purchaseTime\":" + System.currentTimeMillis() + ",\"autoRenewing\":true,\"acknowledged\":true}", "forged"));
        try {
            tap(openSettings(core), "Licence");
            SettingsLicence screen = started(SettingsLicence.class).get();
            assertFalse(TestApp.shown(screen, R.id.purchasedDetails));
            screen.findViewById(R.id.button_custom_data).performClick();
            assertEquals(screen.getString(R.string.no_licence_buy_first), ShadowToast.getTextOfLatestToast());
            assertFalse(stored().isLicencing());
        } finally {
            // In finally, so the SUBS purchases are reset, by calling own with none, even when an
            // assertion fails, and later tests do not inherit the owned subscription.
            ShadowBillingClient.own(BillingClient.ProductType.SUBS);
        }
    }
}
