/*
 * Shows the licence subscription screen: it fetches the subscription product and any current
 * licence through ProductPurchaseHandler, shows the price and purchase state, and lets the user
 * buy the subscription or edit contact data stored with the licence. The license field is the
 * shared state. The fetch callbacks, or a stored licence from UserSettings, set it,
 * updateTextViews renders it, and handleCheck and saveLicenseData change it and persist it through
 * UserSettings.updateLicence. A ViewSwitcher holds two pages: child 0 is the shop page and child 1
 * is the custom data form, which opens only when the settings report licensing.
 */
package de.belbenex.settings;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.text.HtmlCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.common.collect.ImmutableList;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.constants.Constants;
import de.belbenex.synchronize.UtilViewLogin;
import de.belbenex.utils.Functions;
import de.belbenex.utils.LanguageHelper;
import de.belbenex.utils.License;
import de.belbenex.utils.ProductPurchaseHandler;

import java.text.DateFormat;
import java.util.List;

import org.joda.time.DateTime;

public class SettingsLicence extends AppCompatActivity implements View.OnClickListener {

    private static final String LOG_TAG = "SettingsLicence";
    /**
     * The contact inputs, in layout order. setLicenseData and saveLicenseData match entries by
     * view id rather than by index, so reordering the array does not change which licence property
     * each input maps to.
     */
    private EditText[] fields;
    /**
     * Null until a fetch callback supplies a licence, and stays null when there is no purchase and
     * licensing is off; saveLicenseData creates an empty one on demand.
     */
    private License license;

    /**
     * Written by the login callback and by updateLoginView; updateTextViews reads it to decide
     * whether the sync-login hint is shown.
     */
    private boolean loggedIn = false;
    private UtilViewLogin loginView;

    private ViewSwitcher viewSwitcher;
    private SwitchCompat useCustomData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The language configuration is applied before setContentView so that the inflated layout
        // and getString calls use the chosen locale.
        Configuration config = new LanguageHelper().setLanguage(getApplicationContext());
        getResources().updateConfiguration(config, null);
        // Uses the caller's "theme" extra when present (falling back to the blue theme only if the
        // extra has the wrong type); without the extra, the white theme is used.
        int passedTheme = this.getIntent().hasExtra("theme")
                ? this.getIntent().getIntExtra("theme", R.style.Theme_Aw_blue) : R.style.Theme_Aw_white;
        setTheme(passedTheme);
        setContentView(R.layout.activity_settings_licence);

        // Back navigation finishes the running Core instance and starts a fresh one with display=1
        // and no history, then closes this screen, instead of popping the back stack.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Core.getInstance().finish();
                Intent goBack = new Intent(SettingsLicence.this, Core.class);
                goBack.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                goBack.putExtra("display", 1);
                startActivity(goBack);
                finish();
            }
        });
        setContent();
    }

    private void setContent() {
        fields = new EditText[]{
                findViewById(R.id.company),
                findViewById(R.id.name),
                findViewById(R.id.title),
                findViewById(R.id.address1),
                findViewById(R.id.address2),
                findViewById(R.id.country),
                findViewById(R.id.fieldEmail),
                findViewById(R.id.website),
                findViewById(R.id.phone)};

        findViewById(R.id.button_save).setOnClickListener(this);
        findViewById(R.id.button_shop).setOnClickListener(this);
        findViewById(R.id.button_custom_data).setOnClickListener(this);
        findViewById(R.id.btn_purchase_subscription).setOnClickListener(this);

        findViewById(R.id.openTermsOfUse).setOnClickListener(this);
        findViewById(R.id.openPrivacy).setOnClickListener(this);
        findViewById(R.id.openWebsite).setOnClickListener(this);

        viewSwitcher = findViewById(R.id.licenceViewSwitcher);
        useCustomData = findViewById(R.id.switchButton);
        useCustomData.setChecked(false);
        // Toggling the switch persists the use flag and then shows or hides the form; see
        // handleCheck.
        useCustomData.setOnCheckedChangeListener((compoundButton, b) -> handleCheck(b));

        TextView t = findViewById(R.id.licenseConditions);
        t.setText(HtmlCompat.fromHtml(getString(R.string.license_conditions), 0));
        t.setMovementMethod(LinkMovementMethod.getInstance());

        loginView = findViewById(R.id.login_container);
        // The login view reports changes through this callback, but updateLoginView then
        // recomputes loggedIn from loginView.getUser(), so the user object decides the final
        // value.
        loginView.setCallback(loggedIn -> {
            this.loggedIn = loggedIn;
            updateLoginView();
        });
        loginView.initLogin();

        // The result arrives through up to three callbacks: versionDetected for the current
        // licence, productFound for a purchase, and skuDetails for the product's store data. Each
        // of them ends by calling updateTextViews.
        ProductPurchaseHandler.getInstance().fetchSkuDetails(getApplicationContext(), List.of(Constants.AW_INAPP_LICENSE), BillingClient.ProductType.SUBS, new ProductPurchaseHandler.Callback() {
            @Override
            public void versionDetected(License license) {
                if (license != null) {
                    SettingsLicence.this.license = license;
                    updateTextViews();
                } else {
                    if (UserSettings.getInstance().getSettings().isLicencing()) {
                        UserSettings.getInstance().getLicence(result -> {
                            SettingsLicence.this.license = result;
                            updateTextViews();
                        });
                    } else {
                        SettingsLicence.this.license = null;
                        updateTextViews();
                    }
                }
            }

            @Override
            public void productFound(Purchase purchase) {
                Log.d(LOG_TAG, "productFound: " + purchase.getOriginalJson());
                updateTextViews();
            }

            @Override
            public void skuDetails(ProductDetails productDetails) {
                Log.d(LOG_TAG, "skuDetails: " + productDetails);
                if (productDetails == null) {
                    Toast.makeText(SettingsLicence.this, "no sku found", Toast.LENGTH_SHORT).show();
                } else {
                    TextView t1 = findViewById(R.id.product_title);
                    t1.setText(productDetails.getName());
                    TextView t2 = findViewById(R.id.product_info);
                    // Only the first pricing phase of the first subscription offer is shown,
                    // followed by the localized "monthly" word, for example "4,99 € monthly".
                    var formattedPrice = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                    var pricePerMonth = String.format("%s %s", formattedPrice, SettingsLicence.this.getString(R.string.monthly));
                    t2.setText(pricePerMonth);
                    TextView t3 = findViewById(R.id.product_description);
                    t3.setText(productDetails.getDescription());
                    var btn_sub = findViewById(R.id.btn_purchase_subscription);
                    // The purchase button carries the ProductDetails as its tag; onClick reads it
                    // back to start the billing flow.
                    btn_sub.setTag(productDetails);

                }
                updateTextViews();
            }
        });

    }

    /**
     * Sets the licence's use flag, if a licence exists, and persists it. The form is shown or
     * hidden only in the completion callback of updateLicence.
     */
    private void handleCheck(boolean b) {
        if (license != null) {
            license.setUse_licence(b);
        }
        UserSettings.getInstance().updateLicence(license, () -> {
            if (b) {
                slideUp(findViewById(R.id.licenseFormWrapper));
            } else {
                slideDown(findViewById(R.id.licenseFormWrapper));
            }
        });
    }

    private void updateLoginView() {
        loggedIn = loginView.getUser() != null;
        // Always returns the switcher to the shop page. The hint's visibility is not refreshed
        // here; it changes on the next updateTextViews.
        viewSwitcher.setDisplayedChild(0);
    }

    /**
     * Despite the name there is no animation: the view is made visible and every contact input
     * becomes editable by touch.
     */
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        for (EditText editText : fields) {
            editText.setFocusableInTouchMode(true);
        }
    }

    public void slideDown(View view) {
        // INVISIBLE keeps the form's layout space. Clearing focusability makes the inputs
        // read-only while hidden.
        view.setVisibility(View.INVISIBLE);
        for (EditText editText : fields) {
            editText.setFocusable(false);
        }
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        if (viewID == R.id.button_shop) {
            viewSwitcher.setDisplayedChild(0);
        } else if (viewID == R.id.button_custom_data) {
            // The custom data page opens only when the settings report licensing; otherwise a
            // toast asks the user to buy first.
            var activateDataLicence = UserSettings.getInstance().getSettings().isLicencing();
            if (activateDataLicence) {
                viewSwitcher.setDisplayedChild(1);
            } else {
                Toast.makeText(SettingsLicence.this, getString(R.string.no_licence_buy_first), Toast.LENGTH_LONG).show();
            }
        } else if (viewID == R.id.button_save) {
            saveLicenseData();
        } else if (viewID == R.id.btn_purchase_subscription) {
            var billingClient = ProductPurchaseHandler.getInstance().getBillingClient();
            // Nothing is launched until the shared billing client is connected.
            if (!billingClient.isReady()) {
                Toast.makeText(this, "Billing not initialized.", Toast.LENGTH_LONG).show();
                return;
            }
            ProductDetails productDetails = (ProductDetails) view.getTag();
            // product details are attached once they have been fetched
            if (productDetails == null) {
                return;
            }
            var piList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                    .build());
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(piList).build();
            billingClient.launchBillingFlow(SettingsLicence.this, billingFlowParams);
        } else if (viewID == R.id.openGooglePlay) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/account/subscriptions"));
            startActivity(intent);
        } else if (view.getId() == R.id.openWebsite) {
            Functions.openWebsite(this);
        } else if (view.getId() == R.id.openPrivacy) {
            Functions.openPrivacy(this);
        } else if (view.getId() == R.id.openTermsOfUse) {
            Functions.openTermsOfUse(this);
        }
    }

    private void updateTextViews() {
        // Callers include the billing callbacks; runOnUiThread runs the block at once when already
        // on the main thread and posts it to the main thread otherwise.
        runOnUiThread(() -> {
            if (license != null) {
                // If this changes the switch state, the change listener fires handleCheck, which
                // writes the licence back through updateLicence.
                useCustomData.setChecked(license.isUse_licence());
                setLicenseData();
                DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
                var expirationDate = new DateTime(license.getExpiration_date());
                ImageView statusIcon = findViewById(R.id.licence_state_img);
                String stateInfo = "";
                // The state text and icon follow the purchase state, for example "active until
                // 3/14/25" with the purchased icon. Any other state hides the icon, and the text
                // then starts with the line break added below.
                if (license.getPurchase_state() == Purchase.PurchaseState.PURCHASED) {
                    stateInfo = String.format("%s %s %s", getString(R.string.abo_is_active), getString(R.string.until), dateFormat.format(expirationDate.toDate()));
                    statusIcon.setImageDrawable(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_licence_purchased));
                    statusIcon.setVisibility(View.VISIBLE);
                } else if (license.getPurchase_state() == Purchase.PurchaseState.PENDING) {
                    stateInfo = getString(R.string.abo_is_pending);
                    statusIcon.setImageResource(R.drawable.ic_licence_pending);
                    statusIcon.setVisibility(View.VISIBLE);
                } else if (license.getPurchase_state() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                    stateInfo = getString(R.string.abo_is_unspecified);
                    statusIcon.setImageResource(R.drawable.ic_licence_unspecified);
                    statusIcon.setVisibility(View.VISIBLE);
                } else {
                    statusIcon.setVisibility(View.GONE);
                }

                // The renewal line is appended in every state, so the text always has at least two
                // lines.
                if (license.isIs_auto_renewing()) {
                    stateInfo += "\n" + getString(R.string.abo_is_renewed_automatically);
                } else {
                    stateInfo += "\n" + getString(R.string.abo_is_cancelled);
                }

                TextView aboState = findViewById(R.id.licence_state_info);
                aboState.setText(stateInfo);
                statusIcon.setContentDescription(stateInfo);
                findViewById(R.id.purchasedDetails).setVisibility(View.VISIBLE);
                // A known licence hides the purchase button and shows the details; with no licence
                // the reverse applies.
                findViewById(R.id.btn_purchase_subscription).setVisibility(View.GONE);
            } else {
                findViewById(R.id.purchasedDetails).setVisibility(View.GONE);
                findViewById(R.id.btn_purchase_subscription).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.login_for_sync).setVisibility(loggedIn ? View.GONE : View.VISIBLE);
            findViewById(R.id.openGooglePlay).setOnClickListener(this);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the shop page is showing, login is re-initialised and checked; otherwise the
        // licence views are redrawn. In both cases the switcher is then reset to the shop page, so
        // an open custom data form closes on resume.
        if (loginView != null && viewSwitcher.getDisplayedChild() == 0) {
            loginView.initLogin();
            updateLoginView();
        } else {
            updateTextViews();
        }
        viewSwitcher.setDisplayedChild(0);
    }

    /**
     * Called only from updateTextViews after its null check on license, so license is non-null
     * here.
     */
    private void setLicenseData() {
        for (EditText e : fields) {
            if (e.getId() == R.id.company) {
                e.setText(license.getCompany());
            } else if (e.getId() == R.id.name) {
                e.setText(license.getName());
            } else if (e.getId() == R.id.title) {
                e.setText(license.getTitle());
            } else if (e.getId() == R.id.address1) {
                e.setText(license.getAddress1());
            } else if (e.getId() == R.id.address2) {
                e.setText(license.getAddress2());
            } else if (e.getId() == R.id.country) {
                e.setText(license.getCountry());
            } else if (e.getId() == R.id.fieldEmail) {
                e.setText(license.getEmail());
            } else if (e.getId() == R.id.phone) {
                e.setText(license.getPhone());
            } else if (e.getId() == R.id.website) {
                e.setText(license.getWebsite());
            }
        }
    }

    /**
     * Every input overwrites its property, empty text included, and the whole licence is persisted
     * in one updateLicence call. The "SAVED" toast appears only in the completion callback.
     */
    private void saveLicenseData() {
        if (license == null) {
            license = new License();
        }
        for (EditText e : fields) {
            // Concatenating with an empty string turns the Editable into a plain String.
            String eText = "" + e.getText();
            Log.d(LOG_TAG, "set new Text: " + eText);
            if (e.getId() == R.id.company) {
                license.setCompany(eText);
            } else if (e.getId() == R.id.name) {
                license.setName(eText);
            } else if (e.getId() == R.id.title) {
                license.setTitle(eText);
            } else if (e.getId() == R.id.address1) {
                license.setAddress1(eText);
            } else if (e.getId() == R.id.address2) {
                license.setAddress2(eText);
            } else if (e.getId() == R.id.country) {
                license.setCountry(eText);
            } else if (e.getId() == R.id.fieldEmail) {
                license.setEmail(eText);
            } else if (e.getId() == R.id.phone) {
                license.setPhone(eText);
            } else if (e.getId() == R.id.website) {
                license.setWebsite(eText);
            }
        }
        UserSettings.getInstance().updateLicence(license, () -> {
            Log.d(LOG_TAG, "Licence data saved");
            Toast.makeText(SettingsLicence.this, "SAVED", Toast.LENGTH_SHORT).show();
        });
    }
}
