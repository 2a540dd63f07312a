/*
 * Lists the chart graphic options as switch rows read from a single int bitmask in the user
 * settings, and can reset that bitmask to factory defaults stored in Firestore. onCreate applies
 * language, theme and the back handler. Each onResume makes sure settings are loaded, loads the
 * symbol font, turns the bitmask into rows in setGraphicOptions and binds them in setContent. The
 * reset path reads factory_settings/base and copies its graphic options into the current settings.
 * It then writes the full settings to the signed-in user's settings document and rebuilds the list
 * through updateView.
 */
package de.belbenex.settings;

import static de.belbenex.astrolib.AW.GRAPHIC_OPTIONS.*;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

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
import de.belbenex.adapter.AdapterFragSettings;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.AW.GRAPHIC_OPTIONS;
import de.belbenex.constants.Constants;
import de.belbenex.utils.LanguageHelper;

import java.util.ArrayList;

public class SettingsGraphics extends AppCompatActivity implements View.OnClickListener {

    /**
     * Replaced on each setGraphicOptions call; setContent and its toggle callback work on
     * whichever list is current.
     */
    private ArrayList<AWListItem> items;
    private Dialog dialog;

    private Typeface typeface = Typeface.create("Roboto", Typeface.NORMAL);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration config = new LanguageHelper().setLanguage(getApplicationContext());
        getResources().updateConfiguration(config, null);
        // A theme passed in the intent wins. The blue default only applies when the extra is
        // present but not an int.
        int theme = R.style.Theme_Aw_white;
        if (getIntent().hasExtra("theme")) {
            theme = getIntent().getIntExtra("theme", R.style.Theme_Aw_blue);
        }
        // Set in onCreate, before setContentView runs in onResume, so the layout inflates with
        // this theme.
        setTheme(theme);
        // Back finishes the running Core instance, starts a fresh Core with display=1 and no
        // history, then closes this screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Core.getInstance().finish();
                Intent i = new Intent(SettingsGraphics.this, Core.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.putExtra("display", 1);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Needs loaded settings, so it is only called after the null check in onResume or inside the
     * load callback.
     */
    private void setThemeAndFont() {
        typeface =
                Typeface.createFromAsset(
                        getAssets(),
                        AW.getFontByStringValue(UserSettings.getInstance().getSettings().getSymbolFont()).getFilename());
        setTitle(R.string.radix_graphix);
    }

    /**
     * Used after a reset to rebuild the rows from the new bitmask and bind them again.
     */
    private void updateView() {
        setGraphicOptions();
        setContent();
    }

    private void setGraphicOptions() {
        // Each option owns bit getId() of this int.
        int graphicOptions = UserSettings.getInstance().getSettings().getGraphicOptions();
        // Three groups, matched by index to the three headlines below: 17 radix options, 2
        // aspectarian options and 2 emphasis options.
        GRAPHIC_OPTIONS[][] options = new GRAPHIC_OPTIONS[][] {
                new GRAPHIC_OPTIONS[] { RadixRetrograde, RadixRotateZodiacsigns, RadixHousesOutside, RadixDrawHouseLineContinuous, RadixHouseNumberRome, RadixHousesWithPositions, RadixPlanetsWithPositions, RadixShowAcMcArrow, RadixShowInnerCircle, RadixShowAspectInLine, RadixShowAspectLineThickness, RadixStartpointAC, RadixStartpointAC15, RadixStartpointAries, RadixStartpointAries15, RadixStartpointLibra, RadixStartpointLibra15 },
                new GRAPHIC_OPTIONS[] { AspectarianShowApplSepa, AspectarianShowOrbit },
                new GRAPHIC_OPTIONS[] { EmphasisShowValuePercent, EmphasisShowAxesInHemisphere } };

        String[] headlines = new String[] { getString(R.string.title_radix), getString(R.string.aspectarian), getString(R.string.emphasis)};

        items = new ArrayList<>();
        for (int i = 0; i < options.length; i++) {
            items.add(new AWListItem(headlines[i], 0));
            for (int j = 0; j < options[i].length; j++) {
                GRAPHIC_OPTIONS graphic_option = options[i][j];
                // Options with ids outside the start point range become switch rows. For example,
                // an option with id 3 and graphicOptions 8 (binary 1000) gives 8 & (1 << 3) = 8,
                // so it shows checked; with graphicOptions 4 the result is 0 and it shows
                // unchecked.
                if (graphic_option.getId() < RadixStartpointAC.getId() || graphic_option.getId() > RadixStartpointLibra15.getId()) {
                    boolean selected = (graphicOptions & (1 << graphic_option.getId())) != 0;
                    items.add(
                            new AWListItem(
                                    getString(
                                            graphic_option.getStrResID()),
                                    3,
                                    selected,
                                    graphic_option));
                } else {
                    // start point options are bit flags too; only the selected one is listed
                    boolean selected = (graphicOptions & (1 << graphic_option.getId())) != 0;
                    // Start points, with ids from RadixStartpointAC to RadixStartpointLibra15, get
                    // no switch. Each one whose bit is set adds an alignment headline and a type 1
                    // StartPoint row showing that option's name. With no start point bit set,
                    // neither row appears.
                    if (graphic_option.getId() >= RadixStartpointAC.getId() && graphic_option.getId() <= RadixStartpointLibra15.getId() && selected) {
                        items.add(new AWListItem(getString(R.string.radix_graphix_alignment), 0));
                        items.add(
                                new AWListItem(
                                        getString(Constants.KEYS.StartPoint.getTitleResID()),
                                        1,
                                        getString(
                                                graphic_option.getStrResID()),
                                        Constants.KEYS.StartPoint));
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UserSettings.getInstance().getSettings() == null) {
            // Settings can be null here; rows are then built in the callback once loading
            // finishes, otherwise at once.
            UserSettings.getInstance().setAllPreferences(this, () -> {
                setThemeAndFont();
                setGraphicOptions();
                setContent();
            });
        } else {
            setThemeAndFont();
            setGraphicOptions();
            setContent();
        }
    }

    private void setContent() {
        // Reuses the emphasis layout: btn_reset is relabelled as the graphics reset button and the
        // description is hidden.
        setContentView(R.layout.settings_emphasis);

        TextView btnDefaultValues = findViewById(R.id.btn_reset);
        btnDefaultValues.setText(R.string.reset_graphics_settings);
        btnDefaultValues.setOnClickListener(this);
        findViewById(R.id.settings_description).setVisibility(View.GONE);

        RecyclerView recyclerView = findViewById(R.id.emphasisRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The toggle callback stores the new state on the row at that position in items.
        AdapterFragSettings adapter = new AdapterFragSettings(
                items, (pos, c) -> items.get(pos).isChecked = c);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_reset) {
            // Reuses the emphasis reset dialog layout, replacing its title, message and button
            // text with the graphics wording.
            dialog = new Dialog(this, Core.DIALOG_THEME);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_reset_emphasis);
            ((TextView) dialog.findViewById(R.id.toolbarTitle)).setText(R.string.reset_graphics_settings);
            ((TextView) dialog.findViewById(R.id.message)).setText(R.string.sure_reset_graphics_settings);
            TextView button = dialog.findViewById(R.id.button_reset_emphasis);
            button.setText(R.string.reset_graphics_settings);
            // The confirm button reuses this listener and lands in the button_reset_emphasis
            // branch.
            button.setOnClickListener(this);
            dialog.show();
        } else if (v.getId() == R.id.button_reset_emphasis) {
            // Runs only for a signed-in user, whose uid names the settings document written below.
            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
            if (currentUser != null) {
                FirebaseFirestore firestoreInstance = FirebaseFirestore.getInstance();
                DocumentReference docRef = firestoreInstance.collection("factory_settings").document("base");
                docRef
                        .get()
                        .addOnSuccessListener(
                                documentSnapshot -> {
                                    final SettingsModelBase base = documentSnapshot.toObject(SettingsModelBase.class);
                                    // Only the graphic options bitmask is taken from the factory
                                    // document; the rest of the current settings is kept and
                                    // written back as a whole.
                                    UserSettings.getInstance().getSettings().setGraphicOptions(base.getGraphicOptions());
                                    DocumentReference docRef2 = firestoreInstance.collection("users").document(currentUser.getUid()).collection("settings").document("base");
                                    docRef2.set(UserSettings.getInstance().getSettings())
                                            .addOnSuccessListener(
                                                    unused -> {
                                                        // The list is rebuilt and the dialog closed only
                                                        // after both the read and the write succeed.
                                                        updateView();
                                                        dialog.dismiss();
                                                    });
                                });
            }
        }
    }
}
