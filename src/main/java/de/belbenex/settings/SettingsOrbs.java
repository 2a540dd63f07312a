/*
 * Shows all planets grouped under their headlines, plus three buttons that pick the orb list being
 * edited: radix, forecast or comparisons. The adapter holds the selected list index, starting at
 * 0. The buttons only switch that index and move the highlight, while the rows themselves are
 * built once per setContent. Content is created in onResume once UserSettings has loaded.
 */
package de.belbenex.settings;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterSettingsOrbs;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.utils.Functions;
import de.belbenex.utils.LanguageHelper;

import java.util.ArrayList;

/**
 * Planets grouped under headlines; a tap opens DialogSettingsOrbsValues for the chosen orb list
 * (radix, forecast or comparisons).
 */
public class SettingsOrbs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration config = new LanguageHelper().setLanguage(getApplicationContext());
        getResources().updateConfiguration(config, null);
        // The theme comes from the extra if one is given, otherwise white, and is set before any
        // content view is inflated.
        setTheme(getIntent().hasExtra("theme") ? getIntent().getIntExtra("theme", R.style.Theme_Aw_blue) : R.style.Theme_Aw_white);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Closes the current Core and opens a fresh one with display 1, so Back leads
                // there rather than to the previous screen.
                Core.getInstance().finish();
                Intent i = new Intent(SettingsOrbs.this, Core.class);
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
        // If settings are not loaded yet, setContent waits for setAllPreferences to finish.
        if (UserSettings.getInstance().getSettings() == null)
            UserSettings.getInstance().setAllPreferences(this, this::setContent);
        else
            setContent();
    }

    private void setContent() {
        // The symbol font renders the planet glyph characters in the rows.
        Typeface typeface = Typeface.createFromAsset(getAssets(),
                AW.getFontByStringValue(UserSettings.getInstance().getSettings().getSymbolFont()).getFilename());
        setContentView(R.layout.settings_orbs);
        setTitle(R.string.orbs_title);

        ArrayList<AWListItem> items = new ArrayList<>();
        for (int i = 0; i < AW.headlinesPlanetGroups.length; i++) {
            items.add(new AWListItem(getString(AW.headlinesPlanetGroups[i]), AWListItem.TYPE_HEADER));
            for (AW.PLANETS planet : AW.groupedPlanets[i])
                items.add(new AWListItem(planet.getPlanetId(), String.format("%c", (char) planet.getPlanetChar()),
                        getString(planet.getStrResId()), planet.getPlanetColor(), AWListItem.TYPE_ITEM));
        }
        // List index 0 (radix) is the starting selection, matching the first button highlighted
        // below.
        AdapterSettingsOrbs adapter = new AdapterSettingsOrbs(this, items, 0, typeface);
        RecyclerView list = findViewById(R.id.orbsRecyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        TextView[] buttons = {findViewById(R.id.btn_orbs_radix), findViewById(R.id.btn_orbs_forecast), findViewById(R.id.btn_orbs_compares)};
        Functions.setSortingTextViewButtonsBackgrounds(this, buttons, buttons[0]);
        for (int i = 0; i < buttons.length; i++) {
            // A per-iteration copy is needed because the lambda cannot capture the changing loop
            // variable i; button i selects list i.
            int orbisList = i;
            buttons[i].setOnClickListener(v -> {
                // The index follows the button order: radix 0, forecast 1, comparisons 2.
                adapter.setListType(orbisList);
                Functions.setSortingTextViewButtonsBackgrounds(this, buttons, (TextView) v);
            });
        }
    }
}
