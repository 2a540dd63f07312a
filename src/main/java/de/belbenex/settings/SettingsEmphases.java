/*
 * Shows planet emphasis values for editing and saves them to the shared user settings when the
 * screen stops. onCreate only sets the language and the back handler. Each onResume makes sure
 * settings are loaded, loads the symbol font and rebuilds the whole view, so the list reflects the
 * current settings every time the screen returns. Rows are planet groups under group headlines,
 * shown through AdapterSettingsEmphasis, and two buttons switch the adapter between its default
 * values and house values. A reset dialog replaces the stored planets with factory defaults from
 * Firestore, and onStop copies the values back into the settings through saveEmphases.
 */
package de.belbenex.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterSettingsEmphasis;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.utils.Functions;
import de.belbenex.utils.LanguageHelper;

import java.util.ArrayList;

public class SettingsEmphases extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in setContent; onClick and resetEmphases call into it, so those paths need
     * setContent to have run first.
     */
    private AdapterSettingsEmphasis adapter;
    private Typeface typeface = Typeface.create("Roboto", Typeface.NORMAL);
    /**
     * Holds the reset dialog from the click that opens it until the confirm click dismisses it.
     */
    private Dialog dialog;
    /**
     * The two value buttons; Functions.setSortingTextViewButtonsBackgrounds gets this array plus
     * the one to mark as selected.
     */
    private TextView[] allButtons;
    private TextView btnDefaultValues, btnHouseValues;
    /**
     * Rows for the adapter, rebuilt from the static planet groups of AW by setEmphasesItems.
     */
    ArrayList<AWListItem> items;
    private int theme;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Configuration config = new LanguageHelper().setLanguage(getApplicationContext());
        getResources().updateConfiguration(config, null);

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Core.getInstance().finish();
                Intent i = new Intent(SettingsEmphases.this, Core.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.putExtra("display", 1);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings can be null here, for example after the process was restarted. In that case the
        // view is built in the callback once loading finishes; otherwise it is built at once.
        if (UserSettings.getInstance().getSettings() == null) {
            UserSettings.getInstance().setAllPreferences(this, () -> {

                typeface = Typeface.createFromAsset(
                        getAssets(), AW.getFontByStringValue(
                                UserSettings.getInstance().getSettings().getSymbolFont()).getFilename());
                createView();
            });
        } else {
            typeface =
                    Typeface.createFromAsset(
                            getAssets(),
                            AW.getFontByStringValue(UserSettings.getInstance().getSettings().getSymbolFont()).getFilename());
            createView();
        }
    }

    private void createView() {
        // The GALIASTRO build always uses its own theme and ignores any theme extra.
        if (Constants.VERSION == Constants.TYPE.GALIASTRO) {
            theme = R.style.Theme_Galiastro;
        } else {
            theme = R.style.Theme_Aw_white;
            if (getIntent().hasExtra("theme")) {
                theme = getIntent().getIntExtra("theme", R.style.Theme_Aw_blue);
            }
        }
        // setTheme comes before the first setContentView so both layouts inflate with it.
        setTheme(theme);
        setContentView(R.layout.settings_colors);
        setTitle(R.string.colors);
        setEmphasesItems();
        setContent();
    }

    private void setEmphasesItems() {
        items = new ArrayList<>();
        // headlinesPlanetGroups and groupedPlanets are parallel: index i gives a headline string
        // resource and the planets listed under it. groupedPlanets therefore needs at least as
        // many groups as there are headlines. For example, two groups of 3 and 4 planets give 2 +
        // 7 = 9 rows.
        int countHeadlines = AW.headlinesPlanetGroups.length;
        for (int i = 0; i < countHeadlines; i++) {
            items.add(new AWListItem(getString(AW.headlinesPlanetGroups[i]), 0));
            for (AW.PLANETS planet : AW.groupedPlanets[i]) {
                // Type 5 rows carry the planet enum itself, keyed as Planets.
                items.add(new AWListItem(5, planet, Constants.KEYS.Planets));
            }
        }
    }

    private void setContent() {
        setContentView(R.layout.settings_emphasis);
        btnDefaultValues = findViewById(R.id.btn_emphases_values);
        btnHouseValues = findViewById(R.id.btn_emphases_values_houses);
        allButtons = new TextView[]{btnDefaultValues, btnHouseValues};

        // The default-values button starts out marked as the selected one.
        Functions.setSortingTextViewButtonsBackgrounds(getApplicationContext(), allButtons, btnDefaultValues);
        // The pair of value buttons is shown only in the PAID version.
        findViewById(R.id.btn_wrapper).setVisibility(Constants.VERSION == Constants.TYPE.PAID ? View.VISIBLE : View.GONE);
        btnDefaultValues.setOnClickListener(this);
        btnHouseValues.setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        adapter = new AdapterSettingsEmphasis(items, typeface);
        RecyclerView recyclerView = findViewById(R.id.emphasisRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // One listener serves the screen's three buttons and the dialog's confirm button, told
        // apart by view id.
        if (view.getId() == R.id.btn_reset) {
            dialog = new Dialog(context, Core.DIALOG_THEME);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_reset_emphasis);
            ((TextView) dialog.findViewById(R.id.toolbarTitle)).setText(R.string.reset_emphasis);
            // The confirm button reuses this listener and lands in the button_reset_emphasis
            // branch below.
            dialog.findViewById(R.id.button_reset_emphasis).setOnClickListener(this);
            dialog.show();
        } else if (view.getId() == R.id.btn_emphases_values) {
            // true and false pick the adapter's two value modes, and the pressed button is then
            // highlighted as selected.
            adapter.setDefaultValues(true);
            Functions.setSortingTextViewButtonsBackgrounds(getApplicationContext(), allButtons, btnDefaultValues);
        } else if (view.getId() == R.id.btn_emphases_values_houses) {
            adapter.setDefaultValues(false);
            Functions.setSortingTextViewButtonsBackgrounds(getApplicationContext(), allButtons, btnHouseValues);
        } else if (view.getId() == R.id.button_reset_emphasis) {
            resetEmphases();
            dialog.dismiss();
        }
    }

    /**
     * Only a signed-in user fetches the factory defaults from factory_settings/base. The stored
     * planet list is replaced as a whole (clear, then addAll), colors and names are recomputed,
     * and the settings are persisted. The progress bar is hidden when the document exists or the
     * fetch fails; a failure is shown in a toast.
     */
    private void resetEmphases() {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            dialog.dismiss();
            findViewById(R.id.update_progress_bar).setVisibility(View.VISIBLE);
            FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
            DocumentReference docRef = firebaseFirestore.collection("factory_settings").document("base");
            docRef.get()
                    .addOnCompleteListener(
                            task -> task
                                    .addOnSuccessListener(
                                            documentSnapshot -> {
                                                if (documentSnapshot.exists()) {
                                                    // task.getResult() is the same snapshot this
                                                    // listener received.
                                                    SettingsModelBase base = task.getResult().toObject(SettingsModelBase.class);
                                                    UserSettings.getInstance().getSettings().getPlanets().clear();
                                                    UserSettings.getInstance().getSettings().getPlanets().addAll(base.getPlanets());
                                                    AW.setAllColorsAndNames(getApplicationContext(), UserSettings.getInstance().getSettings());
                                                    UserSettings.getInstance().updateSettings(UserSettings.getInstance().getSettings());
                                                    findViewById(R.id.update_progress_bar).setVisibility(View.GONE);
                                                    // The rows are rebuilt from the planet groups of AW,
                                                    // then the adapter is told to redraw.
                                                    setEmphasesItems();
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                    ))
                    .addOnFailureListener(
                            e -> {
                                Log.e("SettingsEmphasis", "### ERROR #### fetching documentSnapshot failure: " + e);
                                findViewById(R.id.update_progress_bar).setVisibility(View.GONE);
                                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                            });
        }
    }

    /**
     * Looks up the AW.PLANETS entry for each stored planet by awID and copies that entry's house
     * and sign values into the model. It then saves the whole settings object once. Returns
     * without saving when settings are not loaded.
     */
    public void saveEmphases() {
        SettingsModelBase settings = UserSettings.getInstance().getSettings();
        if (settings == null) {
            return;
        }
        for (SettingsModelPlanet planet : settings.getPlanets()) {
            AW.PLANETS planetEnum = AW.PLANETS.getByID(planet.getAwID());
            planet.setEmphasisInHouse(planetEnum.getPlanetHouseValue());
            planet.setEmphasisInSign(planetEnum.getPlanetValue());
        }
        UserSettings.getInstance().updateSettings(settings);
    }

    /**
     * Saving in onStop stores the emphasis values every time the screen leaves the foreground,
     * including after back navigation finishes it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        saveEmphases();
    }
}
