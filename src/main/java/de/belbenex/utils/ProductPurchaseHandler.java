/*
 * Connects to Google Play Billing, looks up product details and existing purchases, and turns them
 * into licence state in UserSettings and calls on a Callback. fetchSkuDetails builds a new
 * BillingClient and, once connected, queries details for the given product IDs. For each detail it
 * starts a purchase check, through checkForPurchasedLicenses for the licence product or
 * purchaseForPurchasedInAppProduct for the natal chart product. Purchases found there or delivered
 * to purchaseUpdateListener go through handlePurchases, which dispatches by productId. When
 * billing is unavailable, checkPurchasePreferences uses the stored licence instead. The singleton
 * keeps only the latest client and callback.
 */
package de.belbenex.utils;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import de.belbenex.billing.PurchaseSecurity;
import de.belbenex.constants.Constants;
import de.belbenex.settings.SettingsModelBase;
import de.belbenex.settings.UserSettings;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductPurchaseHandler {

    /**
     * Created on the first getInstance call and shared by all callers.
     */
    static ProductPurchaseHandler instance;
    /**
     * Replaced on every fetchSkuDetails call. The purchase checks and acknowledgements use it, so
     * fetchSkuDetails must run before them.
     */
    private BillingClient billingClient;

    static final String TAG = "ProductPurchaseHandler";

    /**
     * Callback from the latest fetchSkuDetails call. purchaseUpdateListener reports through it,
     * because that listener receives no callback of its own.
     */
    private Callback callback;

    /**
     * productFound gets a chart purchase, or null when none exists. skuDetails gets each product
     * detail. versionDetected gets the licence, or null when licensing is off.
     */
    public interface Callback {
        void productFound(Purchase purchase);
        void skuDetails(ProductDetails details);
        void versionDetected(License version);
    }

    /*	Returns a static instance of this class.	*/
    public static ProductPurchaseHandler getInstance() {

        if (instance == null) {
            instance = new ProductPurchaseHandler();
        }

        return instance;
    }

    public void fetchSkuDetails(Context context, List<String> productIDs, String productType, Callback callback) {
        this.callback = callback;
        // enablePendingPurchases lets PENDING purchases be delivered. The handlers below treat
        // them as not licensed or only log them.
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(purchaseUpdateListener).build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any setup result other than OK ends here without a callback.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){

                    List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                    for(String product : productIDs){

                        productList.add(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(product)
                                        .setProductType(productType)
                                        .build()
                        );
                    }

                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(productList)
                                    .build();

                    // A purchase check starts once for each matching detail, so a list with both
                    // products triggers both checks. skuDetails is called for every detail right
                    // away, and the purchase results arrive later.
                    billingClient.queryProductDetailsAsync(
                            queryProductDetailsParams,
                            (billingResult1, productDetailsList) -> {
                                // process returned productDetailsList
                                for(ProductDetails pd : productDetailsList){
                                    Log.d(TAG, "check: "+pd.getProductId());

                                    if(pd.getProductId().equalsIgnoreCase(Constants.AW_INAPP_LICENSE)){

                                        checkForPurchasedLicenses(callback, productType);
                                    } else if(pd.getProductId().equalsIgnoreCase(Constants.AW_INAPP_NATALCHART)){

                                        purchaseForPurchasedInAppProduct(callback, productType);
                                    }
                                    callback.skuDetails(pd);
                                }


                            }
                    );


                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection falls back to the licence stored in settings.
                checkPurchasePreferences(callback);
            }
        });


    }

    /**
     * Receives the results of purchase flows on the current client. Only OK with a non-null list
     * is processed. Cancelled, already-owned and other codes are only logged.
     */
    PurchasesUpdatedListener purchaseUpdateListener = (billingResult, list) -> {

        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null){

            Log.d(TAG, "Kauf erfolgreich abgeschlossen");

            handlePurchases(list, callback);
        } else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
            // Handle an error caused by a user cancelling the purchase flow.
            Log.d(TAG, "USER_CANCELED");
        } else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){

            Log.d(TAG, "ITEM_ALREADY_OWNED");

        } else {
            // Handle any other error codes.
            Log.d(TAG, "Kauf fehlgeschlagen oder anderer Fehler: " + billingResult.getResponseCode());

        }
    };

    private void checkPurchasedProducts(Callback callback) {



    }


    /**
     * Lists existing purchases of the given type. It passes them to handlePurchases, or reports
     * productFound(null) when the list is empty. If the feature check does not return OK, nothing
     * is reported.
     */
    public void purchaseForPurchasedInAppProduct(Callback callback, final String productType){
        final BillingResult billingResult =
                billingClient.isFeatureSupported("fff");
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(),
                    (billingResult1, lst) -> {
                        Log.d("ProductPurchaseHandler", "purchases found: "+lst.size());
                        if(lst.size() > 0){

                            handlePurchases(lst, callback);
                        } else {
                            callback.productFound(null);
                        }
                    });
        }
    }

    /**
     * Needs subscription support, and falls back to the stored licence without it. An empty
     * purchase list turns licensing off in settings and reports versionDetected(null).
     */
    private void checkForPurchasedLicenses(Callback callback, final String productType){

        final BillingResult billingResult =
                billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(),
                    (billingResult1, list) -> {

                        if(list.size() > 0){
                            handlePurchases(list, callback);
                        } else {
                            SettingsModelBase settings = UserSettings.getInstance().getSettings();
                            settings.setLicencing(false);
                            UserSettings.getInstance().updateSettings(settings);
                            Log.d(TAG, "initiatePurchases, no purchases - callback");
                            callback.versionDetected(null);
                        }
                    });
        } else {
            checkPurchasePreferences(callback);
        }
    }


    /**
     * A bad signature reloads the settings, turns licensing off and reports null. Otherwise the
     * stored licence is loaded, or created from the purchase, and its fields are refreshed. The
     * purchase state then decides the licensing flag that is saved at the end.
     */
    void handlePurchaseLicence(Purchase purchase, Callback callback) {

        String originalJson = purchase.getOriginalJson();
        String signature = purchase.getSignature();

        if (!PurchaseSecurity.verifyValidSignature(originalJson, signature)) {
            UserSettings.getInstance().fetchSettings(() -> {

                SettingsModelBase settings = UserSettings.getInstance().getSettings();
                settings.setLicencing(false);
                UserSettings.getInstance().updateSettings(settings);
                callback.versionDetected(null);
            });

            Log.d(TAG, "handlePurchases, !PurchaseSecurity.verifyValidSignature - callback");

        } else {
            UserSettings.getInstance().fetchSettings(() -> {
                SettingsModelBase settings = UserSettings.getInstance().getSettings();
                UserSettings.getInstance().getLicence(license -> {

                    if (license == null) {
                        license = new License(purchase.getOriginalJson(), purchase.getPurchaseTime(), purchase.getPurchaseState(), purchase.isAutoRenewing());
                    } else {
                        license.setPurchase_data(purchase.getOriginalJson());
                        license.setPurchase_date(purchase.getPurchaseTime());
                        license.setPurchase_state(purchase.getPurchaseState());
                        license.setIs_auto_renewing(purchase.isAutoRenewing());
                    }
                    // The expiration is one calendar month after the purchase time. Past that
                    // point, checkPurchasePreferences turns licensing off unless a newer purchase
                    // refreshes the licence.
                    license.setExpiration_date(new DateTime(purchase.getPurchaseTime()).plusMonths(1).getMillis());

                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                            settings.setLicencing(true);
                            License finalLicense = license;
                            // Saves the licence and reports it once saving finishes. The branches
                            // below may call versionDetected again with null or with the licence.
                            UserSettings.getInstance().updateLicence(license, () -> callback.versionDetected(finalLicense));

                            if (!PurchaseSecurity.verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                                // Invalid purchase
                                settings.setLicencing(false);
                                Log.d(TAG, "handlePurchase, purchase NOT valid - callback");
                                callback.versionDetected(null);
                                UserSettings.getInstance().updateSettings(settings);
                                return;
                            }

                            // Unacknowledged purchases are acknowledged first, and
                            // versionDetected(null) is sent in the meantime. When Play answers OK,
                            // the licence is saved again as PURCHASED and reported.
                            if (!purchase.isAcknowledged()) {
                                AcknowledgePurchaseResponseListener listener = billingResult -> {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        License finalLicense1 = finalLicense;
                                        finalLicense1.setPurchase_state(Purchase.PurchaseState.PURCHASED);
                                        finalLicense1.setPurchase_data(purchase.getOriginalJson());
                                        UserSettings.getInstance().updateLicence(finalLicense1, () -> {
                                            settings.setLicencing(true);
                                            callback.versionDetected(finalLicense1);
                                        });

                                    }

                                };

                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();

                                billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
                                settings.setLicencing(false);
                                callback.versionDetected(null);
                                Log.d(TAG, "handlePurchase, NOT acknowledged - callback");

                            } else {
                                License finalLicense4 = license;
                                UserSettings.getInstance().updateLicence(finalLicense4, () -> {
                                    settings.setLicencing(true);
                                    callback.versionDetected(finalLicense4);
                                });
                                Log.d(TAG, "handlePurchase, acknowledged successfully - callback");
                            }
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {


                        settings.setLicencing(false);
                        callback.versionDetected(null);
                        Log.d(TAG, "handlePurchase, PENDING - callback");
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {

                        settings.setLicencing(false);
                        callback.versionDetected(null);
                        Log.d(TAG, "handlePurchase, UNSPECIFIED_STATE - callback");
                    }
                    // Saves the licensing flag chosen by the branches above for every state. The
                    // invalid-signature branch is the exception: it saves and returns earlier.
                    UserSettings.getInstance().updateSettings(settings);
                });
            });


        }
    }


    private void handlePurchases(List<Purchase> purchases, Callback callback){
        for (Purchase purchase: purchases) {

            // The package name is used only if the purchase JSON cannot be parsed. The purchase is
            // then handled only if that name equals one of the product constants.
            String currentProductId = purchase.getPackageName();
            try {

                JSONObject json = new JSONObject(purchase.getOriginalJson());
                currentProductId = json.optString("productId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(currentProductId.equals(Constants.AW_INAPP_LICENSE)){
                handlePurchaseLicence(purchase, callback);
                Log.d(TAG, "handlePurchases, LICENSE");

            } else if(currentProductId.equals(Constants.AW_INAPP_NATALCHART)){
                handleChartPurchase(purchase, callback);
                Log.d(TAG, "handlePurchases, CHART");
            }

        }

    }

    /**
     * Changes no settings. Only a PURCHASED purchase with a valid signature reaches productFound,
     * after acknowledgement when needed. Invalid, pending and unspecified purchases are only
     * logged and get no callback.
     */
    private void handleChartPurchase(Purchase purchase, Callback callback){
        String originalJson = purchase.getOriginalJson();
        String signature = purchase.getSignature();
        Log.d(TAG, "handleChartPurchase, purchase received");

        if (!PurchaseSecurity.verifyValidSignature(originalJson, signature)) {


            Log.d(TAG, "handlePurchases, !PurchaseSecurity.verifyValidSignature - callback");

        } else {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {


                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseResponseListener listener = billingResult -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            callback.productFound(purchase);

                        }

                    };

                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);

                    Log.d(TAG, "handlePurchase, NOT acknowledged - callback");

                } else {

                    callback.productFound(purchase);
                    Log.d(TAG, "handlePurchase, acknowledged successfully - callback");
                }
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {

                Log.d(TAG, "handleChartPurchase, PENDING - callback");
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Log.d(TAG, "handleChartPurchase, UNSPECIFIED_STATE - callback");
            }
        }
    }


    //-------------------------------
    //	Check Purchase Preferences
    //-------------------------------
    private void checkPurchasePreferences(Callback callback) {
        // Falls back to the stored licence. Licensing is on only if the licence exists, has not
        // expired, and its purchase data equals the licence product ID exactly. The licence object
        // is passed to versionDetected in every case, even when expired.
        UserSettings.getInstance().fetchSettings(() -> {
            SettingsModelBase settings = UserSettings.getInstance().getSettings();
            UserSettings.getInstance().getLicence(license -> {
                if(license != null) {
                    // Check for expiration
                    if(new DateTime(license.getExpiration_date()).isBefore(DateTime.now())){
                        settings.setLicencing(false);
                        Log.d(TAG, "checkPurchasePreferences, isExpired - callback");
                    } else {
                        String purchaseData = license.getPurchase_data();
                        Log.d(TAG, "license purchase data loaded");
                        if (purchaseData.equals(Constants.AW_INAPP_LICENSE)) {
                            settings.setLicencing(true);
                            Log.d(TAG, "checkPurchasePreferences, found valid AW_INAPP_LICENSE version - callback");

                        } else {
                            // Invalid version name
                            Log.d(TAG, "checkPurchasePreferences, found invalid version name - callback");
                            settings.setLicencing(false);

                        }
                    }
                } else {
                    // License doesn't exist
                    settings.setLicencing(false);
                    Log.d(TAG, "checkPurchasePreferences, nothing found - callback");

                }
                UserSettings.getInstance().updateSettings(settings);
                callback.versionDetected(license);
            });
        });

    }

    // ===================================================
    //
    //	Getters / Setters
    //
    // ===================================================


    public BillingClient getBillingClient() {
        // Null until fetchSkuDetails has run once.
        return billingClient;
    }


}
