/*
 * Sells one in-app product and turns it into a shared natal chart PDF. Once user settings arrive,
 * the screen is built and Play Billing details for the product id from the intent are fetched; an
 * existing purchase is kept only if its signature verifies. The user picks a chart, logs in and
 * buys through the billing flow. For a bought item, the chart and purchase data go into a
 * Firestore document keyed by purchase token under the user's id, so the chart can be rebuilt
 * later. Downloading consumes the purchase and, on success, renders and shares the PDF, while
 * updateTextViews sets the login, buy and download buttons and the chart picker from the shared
 * fields details, purchase, loggedIn and missingFBDataSet.
 */
package de.belbenex.billing;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.common.collect.ImmutableList;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.constants.Constants;
import de.belbenex.exportimport.pdf.PDFProgress;
import de.belbenex.picker.PickerAspects;
import de.belbenex.picker.PickerChart;
import de.belbenex.picker.PickerPlanets;
import de.belbenex.settings.UserSettings;
import de.belbenex.synchronize.UtilViewLogin;
import de.belbenex.utils.ChooseIntent;
import de.belbenex.utils.License;
import de.belbenex.utils.Location;
import de.belbenex.utils.NetworkUtils;
import de.belbenex.utils.ProductPurchaseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ActivityBuyProduct extends AppCompatActivity implements View.OnClickListener {

    private final static String TAG = "ActivityBuyProduct";

    /**
     * True only when a user exists and has a verified email, as recomputed in updateLoginView; it
     * decides whether the buy or download button or the login button is shown.
     */
    private boolean loggedIn;

    private TextView txtChartType;

    /**
     * Product id from the "producttype" extra; it is the only id in the billing query.
     */
    private String productType;

    /**
     * Child 0 holds the product screen and child 1 the login view; the login button switches to 1
     * and updateLoginView goes back to 0.
     */
    private ViewSwitcher viewSwitcher;
    private PickerChart chartPicker;
    private UtilViewLogin loginView;

    /**
     * Chart picked by the user or rebuilt from Firestore; while null, buying and downloading only
     * show a toast, and it is cleared again after the PDF is shared.
     */
    private ChartNatal chartToBuy;
    private ProductDetails details;
    /**
     * Verified purchase of the product; its token names the Firestore document and is the token
     * passed to consume.
     */
    private Purchase purchase;

    private Typeface typeface;

    /**
     * Set when a purchase exists but Firestore holds no document for its token; it switches the
     * description to a notice and brings the chart picker back so a chart can be stored on
     * download.
     */
    private boolean missingFBDataSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(Core.APP_THEME);

        if (getIntent().hasExtra("producttype")) {
            productType = getIntent().getStringExtra("producttype");
        }

        // setContent and the product query wait for the settings, because the typeface comes from
        // the symbol font setting and productFound reads loginView, which only exists after
        // setContent.
        UserSettings.getInstance().fetchSettings(() -> {
                typeface = Typeface.createFromAsset(this.getAssets(),
                        AW.getFontByStringValue(UserSettings.getInstance().getSettings().getSymbolFont()).getFilename());

            setContent();

            // The query covers a single INAPP product; skuDetails fills the product texts and
            // productFound handles a purchase the user already owns.
            ProductPurchaseHandler.getInstance().fetchSkuDetails(getBaseContext(), List.of(productType), BillingClient.ProductType.INAPP, new ProductPurchaseHandler.Callback() {
                @Override
                public void skuDetails(ProductDetails details) {
                    if (details != null) {
                        ActivityBuyProduct.this.details = details;
                        updateTextViews();
                    } else {
                        Toast.makeText(getBaseContext(), "Keine Produkte gefunden", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void productFound(Purchase purchase) {
                    // No purchase (null), or one whose signature fails verification, is ignored.
                    // It is never stored, synced or shown.
                    if (purchase == null || !PurchaseSecurity.verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                        Log.d(TAG, "productFound: invalid purchase signature");
                        return;
                    }
                    ActivityBuyProduct.this.purchase = purchase;
                    // The purchase is kept even without a user so the screen can offer login for a
                    // bought item; the Firestore sync needs the user's uid, so it runs only with a
                    // user.
                    if (loginView.getUser() != null) {
                        ActivityBuyProduct.this.purchase = purchase;
                        updatePurchasedItems();
                    }
                    updateTextViews();
                    Log.d(TAG, "productFound: " + purchase.getOriginalJson());
                }

                @Override
                public void versionDetected(License license) {

                }
            });
        });
    }

    private void setContent() {
        setContentView(R.layout.activity_buy_product);

        viewSwitcher = findViewById(R.id.viewSwitcher);

        chartPicker = findViewById(R.id.chart_picker);
        // Picking a chart reveals the chart type row and the planet and aspect pickers, each
        // seeded from that chart's current data.
        chartPicker.setCallback(chart -> {
            chartToBuy = chart;
            setChartGender();
            setPlanetsPicker();
            setAspectsPicker();
        });
        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.product_details);
        chartPicker.setText(R.string.select_chart);

        // LOGIN container
        loginView = findViewById(R.id.login_container);
        // The value passed here is replaced at once, since updateLoginView also requires a
        // verified email.
        loginView.setCallback(loggedIn -> {
            this.loggedIn = loggedIn;
            updateLoginView();
        });
        loginView.initLogin();
    }

    private void setAspectsPicker() {
        PickerAspects pickerAspects = findViewById(R.id.pickerAspects);
        pickerAspects.setTypeface(typeface);
        pickerAspects.setVisibleXaAspects(View.VISIBLE);
        pickerAspects.setVisibleXaHeadline(View.VISIBLE);
        pickerAspects.setPicked(chartToBuy.getChartData().getShowAspectsRadix(), chartToBuy.getChartData().getShowAspectsAspectarian());
        // Each change writes the radix and aspectarian choices into the chart data and
        // recalculates, so the chart stored and rendered later uses them; the picker is then
        // marked with the new values.
        pickerAspects.setCallback((rdx, xa) -> {
            chartToBuy.getChartData().setShowAspects(rdx, xa, Core.RADIX.None);
            chartToBuy.calculateChart(chartToBuy.getChartData().isBirthTimeUnknown());
            pickerAspects.setPicked(rdx, xa);
        });
        pickerAspects.setVisibility(View.VISIBLE);
    }

    private void setPlanetsPicker() {
        PickerPlanets pickerPlanets = findViewById(R.id.pickerPlanets);
        pickerPlanets.setTypeface(typeface);
        pickerPlanets.setVisibleXpPlanets(View.VISIBLE);
        pickerPlanets.setVisibleXpHeadline(View.VISIBLE);
        pickerPlanets.setBirthtimeUnkown(chartToBuy.getChartData().isBirthTimeUnknown());
        pickerPlanets.setPicked(chartToBuy.getChartData().getShowPlanetsRadix(), chartToBuy.getChartData().getShowPlanetsAspectarian());
        // Same pattern as the aspect picker: write the planet choices, recalculate, then mark the
        // picker.
        pickerPlanets.setCallback((rdx, xp) -> {
            chartToBuy.getChartData().setShowPlanets(rdx, xp, Core.RADIX.None);
            chartToBuy.calculateChart(chartToBuy.getChartData().isBirthTimeUnknown());
            pickerPlanets.setPicked(rdx, xp);
        });
        pickerPlanets.setVisibility(View.VISIBLE);
    }

    private void setChartGender() {
        // Labels are added in enum order, so a list index equals a chart type ordinal; the current
        // type's ordinal picks its label and a tapped position maps back through
        // values()[position].
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < AW.CHARTTYPE.values().length; i++) {
            list.add(getString(AW.CHARTTYPE.values()[i].getName()));
        }
        LinearLayout chartGender = findViewById(R.id.chartGender);
        chartGender.setVisibility(View.VISIBLE);
        txtChartType = findViewById(R.id.txtChartType);
        txtChartType.setText(list.get(chartToBuy.getChartData().getChartGender().ordinal()));
        chartGender.setOnClickListener(v -> showChartTypePicker(list));
    }

    private void showChartTypePicker(ArrayList<String> list) {
        final Dialog dialog = new Dialog(this, Core.DIALOG_THEME);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_with_list);
        TextView toolbarTitle = dialog.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getString(R.string.chartType));
        ListAdapter arrayAdapter = new ArrayAdapter<>(this, R.layout.util_row, list);
        ListView lv = dialog.findViewById(R.id.dialog_listview);
        lv.setAdapter(arrayAdapter);
        lv.setOnItemClickListener((parent, v, position, id) -> {
            txtChartType.setText(list.get(position));
            chartToBuy.getChartData().setChartGender(AW.CHARTTYPE.values()[position]);
            chartToBuy.calculateChart(chartToBuy.getChartData().isBirthTimeUnknown());
            // Positions 0 and 1 are the first two chart types; any later type is still applied,
            // but a notice is shown as well.
            if (position > 1) {
                Toast.makeText(this, R.string.texts_only_male_female, Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    private void updateLoginView() {
        // Recomputed from the login view rather than taken from the callback, so an unverified
        // user counts as logged out.
        loggedIn = (loginView.getUser() != null)
                && loginView.getUser().isEmailVerified();
        // Always returns to the product screen after a login change, then refreshes the buttons
        // for the new state.
        viewSwitcher.setDisplayedChild(0);
        updateTextViews();
    }

    private void updatePurchasedItems() {
        // Three cases: no network only warns; with no chart selected the chart is restored from
        // Firestore and delivered; with a chart selected the purchase and chart are written to
        // Firestore.
        if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
            Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        } else if (chartToBuy == null && NetworkUtils.isNetworkAvailable(getBaseContext())) {
            // The document id is the purchase token, so each purchase has at most one stored chart
            // per user.
            FirebaseFirestore.getInstance()
                    .collection("users")
                    .document(loginView.getUser().getUid())
                    .collection("product")
                    .document(purchase.getPurchaseToken())
                    .get()
                    .addOnCompleteListener(task -> {
                        DocumentSnapshot result = task.getResult();
                        Map<String, Object> item = result.getData();
                        Log.d(TAG, "DocumentSnapshot result: " + result.toString());
                        Log.d(TAG, "item: " + item);
                        // A purchase without a stored document means no chart was saved for it;
                        // the flag makes the UI show the notice and the chart picker instead of
                        // downloading.
                        if (item == null) {
                            Log.d(TAG, "puchase found but no matching firebase dataset");
                            missingFBDataSet = true;
                            updateTextViews();
                        } else {
                            ChartData chartData = new ChartData(this);
                            chartData.setForename((String) item.get("firstname"));
                            chartData.setLastname((String) item.get("lastname"));
                            chartData.setChartGender(AW.getChartTypeByStringValue((String) item.get("chart_gender")));
                            chartData.setBirthTimeUnknown((Boolean) item.get("timeunknown"));
                            // Firestore returns whole numbers as Long, so each is unboxed to long
                            // and then narrowed to int.
                            int offset = (int) (long) (Long) item.get("offset");
                            chartData.setBirthOffset(offset);
                            // The stored birthdate is UTC millis and offset is in millis. Example:
                            // offset 3600000 and stored 0 give a DateTime at 01:00 in the +01:00
                            // zone; minusMillis brings it to 00:00 there, so the local clock shows
                            // the UTC reading of the stored value.
                            chartData.setDateTimeDetails(new DateTime(item.get("birthdate"), DateTimeZone.forOffsetMillis(offset)).minusMillis(offset), offset);
                            Location location = new Location((String) item.get("country"), (String) item.get("city"), (double) item.get("lat"), (double) item.get("lng"));
                            if (item.get("region") != null) {
                                location.setRegion((String) item.get("region"));
                            }
                            chartData.setBirthLocation(location);
                            chartData.setResidenceLocation(location);
                            // The four display option values and the house system come back from
                            // the fields written in the else branch below, so a restored chart
                            // renders with the options used at purchase.
                            chartData.setChartOptions((int) (long) (Long) item.get("planets_radix"),
                                    (int) (long) (Long) item.get("planets_aspectarian"),
                                    (int) (long) (Long) item.get("aspects_radix"),
                                    (int) (long) (Long) item.get("aspects_aspectarian"),
                                    AW.getHousesystemByStringValue((String) item.get("housesystem")).getHouseID());
                            chartData.setComment("");
                            chartData.setChartGroup(1);
                            String name;
                            // Setting 1 gives "forename lastname"; any other value gives "lastname
                            // forename".
                            if (UserSettings.getInstance().getSettings().getChartlistNameOrder() == 1) {
                                name = String.format("%s %s", chartData.getForename(), chartData.getLastname());
                            } else {
                                name = String.format("%s %s", chartData.getLastname(), chartData.getForename());
                            }
                            // strip a leading "_" from the combined name
                            name = name.trim();
                            // Trimming happens first and at most one leading underscore is
                            // removed, so a space after it stays.
                            if (name.startsWith("_")) {
                                name = name.substring(1, name.length());
                            }
                            chartData.setName(name);
                            chartToBuy = new ChartNatal(this, chartData);
                            // Restoring a chart leads straight into consumption and PDF delivery,
                            // with no extra tap.
                            consumeProduct();
                        }
                    });
        } else {
            // A chart is selected here, so whatever was missing is being written now and the
            // notice flag is cleared.
            missingFBDataSet = false;
            ChartData chartData = chartToBuy.getChartData();
            // Only the first product id of the purchase is recorded.
            Log.d(TAG, "insert purchase: " + purchase.getProducts().get(0));
            Map<String, Object> data = new HashMap<>();
            data.put("purchase_state", purchase.getPurchaseState());
            data.put("purchase_date", purchase.getPurchaseTime());
            data.put("product_type", purchase.getProducts().get(0));
            data.put("firstname", chartData.getForename());
            data.put("lastname", chartData.getLastname());
            data.put("chart_gender", chartData.getChartGender().getAafAbbrev());
            data.put("city", chartData.getBirthLocation().getCity());
            data.put("region", chartData.getBirthLocation().getRegion());
            data.put("country", chartData.getBirthLocation().getIso());
            data.put("lat", chartData.getBirthLocation().getLatitude());
            data.put("lng", chartData.getBirthLocation().getLongitude());
            data.put("offset", chartData.getBirthOffset());
            data.put("timeunknown", chartData.isBirthTimeUnknown());
            // Stored as UTC millis; the restore branch rebuilds the local time from this value
            // together with "offset".
            data.put("birthdate", chartData.getChartDateUTC().getMillis());
            data.put("housesystem", chartData.getHouseSystem().getAafChar());
            data.put("planets_radix", chartData.getShowPlanetsRadix());
            data.put("planets_aspectarian", chartData.getShowPlanetsAspectarian());
            data.put("aspects_radix", chartData.getShowAspectsRadix());
            data.put("aspects_aspectarian", chartData.getShowAspectsAspectarian());
            // set replaces the whole document under the purchase token; success refreshes the
            // buttons, and failure only shows a toast.
            FirebaseFirestore.getInstance()
                    .collection("users")
                    .document(loginView.getUser().getUid())
                    .collection("product")
                    .document(purchase.getPurchaseToken())
                    .set(data)
                    .addOnSuccessListener(v -> {
                        updateTextViews();
                    })
                    .addOnFailureListener(v -> showToast("Es ist ein Fehler aufgetreten, bitte kontaktieren Sie den Support support@shop.example"));
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loginView != null) {
            // Only when the login view is showing, for example on return from a step started
            // there; login is re-initialised and the product screen comes back.
            if (viewSwitcher.getDisplayedChild() == 1) {
                loginView.initLogin();
                updateLoginView();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_buy_product) {
            if (chartToBuy != null) {
                // Without a ready billing client no flow is launched and only a toast is shown.
                if (ProductPurchaseHandler.getInstance().getBillingClient().isReady()) {
                    // The tag is the ProductDetails set by updateTextViews when the product query
                    // returned.
                    ProductDetails productDetails = (ProductDetails) v.getTag();
                    ImmutableList productDetailsParamsList =
                            ImmutableList.of(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetails)
                                            .build()
                            );

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();

                    // Launch the billing flow
                    ProductPurchaseHandler.getInstance().getBillingClient().launchBillingFlow(this, billingFlowParams);
                } else {
                    Toast.makeText(this, "Kauf konnte nicht durchgeführt werden.", Toast.LENGTH_LONG).show();
                }
            } else {
                showToast(getString(R.string.select_chart_first));
            }
        } else if (v.getId() == R.id.button_download_product) {
            if (chartToBuy == null) {
                showToast(getString(R.string.select_chart_first));
            } else {
                // Stores the selected chart under the existing purchase token, then consumes;
                // consumption starts at once and does not wait for the Firestore write.
                if (missingFBDataSet) {
                    updatePurchasedItems();
                    missingFBDataSet = false;
                    consumeProduct();
                } else {
                    consumeProduct();
                }
            }
        } else if (v.getId() == R.id.button_login) {
            // Shows the login view; onResume and the login callback bring the product screen back.
            viewSwitcher.setDisplayedChild(1);
        }
    }

    private void consumeProduct() {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        // Only an OK response leads to a PDF; any other response code ends here with no message.
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Handle the success of the consume operation.
                new PDFProgress(this.getApplicationContext(), chartToBuy, true, Core.RADIX.Natal, pdfDocument -> {
                    // The fields are cleared only when a PDF was produced, so the next download
                    // needs a new selection and purchase.
                    if (pdfDocument != null) {
                        new ChooseIntent(ActivityBuyProduct.this, pdfDocument.getPdfFile(), Intent.ACTION_VIEW, "application/pdf").share(getString(R.string.share_via));
                        purchase = null;
                        chartToBuy = null;
                    }
                }).execute();
            }
        };

        ProductPurchaseHandler.getInstance().getBillingClient().consumeAsync(consumeParams, listener);
    }

    private void updateTextViews() {

        // All view updates go through the UI thread, so this can be called from the billing,
        // Firestore and login callbacks alike.
        runOnUiThread(() -> {
            TextView loginButton = findViewById(R.id.button_login);
            TextView buyButton = findViewById(R.id.button_buy_product);

            if (details != null) {
                ((TextView) findViewById(R.id.product_title)).setText(details.getName());
                ((TextView) findViewById(R.id.product_info)).setText(details.getDescription());
                String description = "";
                // The missing-dataset notice takes priority; both known product ids currently get
                // the same description string, and any other id gets an empty one.
                if (missingFBDataSet) {
                    description = "<p>" + getString(R.string.purchase_found_without_fb_dataset) + "</p>";
                } else if (details.getProductId().equalsIgnoreCase(Constants.AW_INAPP_NATALCHART)) {
                    description = getString(R.string.natal_chart_product_description);
                } else if (details.getProductId().equalsIgnoreCase(Constants.AW_INAPP_JOBHOROSCOPE)) {
                    description = getString(R.string.natal_chart_product_description);
                }
                ((TextView) findViewById(R.id.product_description)).setText(HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY));
                buyButton.setTag(details);
                // The label joins "buy now", "for chart" and the formatted one-time price with
                // spaces.
                buyButton.setText(String.format("%s %s %s",
                        getString(R.string.buy_now),
                        getString(R.string.for_chart),
                        details.getOneTimePurchaseOfferDetails().getFormattedPrice()));

                // The download button is hidden here; only the purchase block below shows it
                // again.
                findViewById(R.id.button_download_product).setVisibility(View.GONE);
                if (loggedIn) {
                    loginButton.setVisibility(View.GONE);
                    buyButton.setVisibility(View.VISIBLE);
                } else {
                    loginButton.setVisibility(View.VISIBLE);
                    buyButton.setVisibility(View.GONE);
                }
            }

            // This block runs after the details block, so for an existing purchase its visibility
            // settings win.
            if (purchase != null) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // purchased
                    chartPicker.setVisibility(View.GONE);
                    findViewById(R.id.button_buy_product).setVisibility(View.GONE);
                    // A bought item needs a logged-in user to download; with no stored dataset the
                    // chart picker returns so a chart can be chosen first.
                    if (loggedIn) {
                        if (missingFBDataSet) {
                            chartPicker.setVisibility(View.VISIBLE);
                        }

                        TextView downloadButton = findViewById(R.id.button_download_product);
                        downloadButton.setVisibility(View.VISIBLE);
                        downloadButton.setOnClickListener(this);

                        loginButton.setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.button_download_product).setVisibility(View.GONE);
                        loginButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A purchase in any other state, such as pending, is handled like no purchase:
                    // buy or login, with the chart picker visible.
                    findViewById(R.id.button_download_product).setVisibility(View.GONE);
                    if (loggedIn) {
                        loginButton.setVisibility(View.GONE);
                        buyButton.setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.button_buy_product).setVisibility(View.GONE);
                        loginButton.setVisibility(View.VISIBLE);
                    }
                    chartPicker.setVisibility(View.VISIBLE);
                }
            }

            // Listeners are set again on every refresh; the buy and login buttons share onClick,
            // which tells them apart by view id.
            loginButton.setOnClickListener(this);
            buyButton.setOnClickListener(this);
        });
    }
}
