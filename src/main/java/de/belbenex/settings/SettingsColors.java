/*
 * Lists every colourable astro object under its group headline and lets the user recolour one
 * through DialogColorPicker. items and models are parallel lists filled by add, so a row position
 * also indexes its stored model. setContent rebuilds both on each resume, once settings are
 * loaded. When the picker closes, the colour is stored in the model, AW is refreshed from the
 * settings, UserSettings saves them and the row is redrawn.
 */
package de.belbenex.settings;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterSettingsColors;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.dialogs.DialogColorPicker;
import de.belbenex.utils.LanguageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Colours of planets, signs, aspects, elements, qualities, energies and quadrants. A picked colour
 * is written into settings/base and applied at once.
 */
public class SettingsColors extends AppCompatActivity {

    private final ArrayList<AWListItem> items = new ArrayList<>();
    /**
     * The stored colour of each row of items, null for headlines.
     */
    private final ArrayList<SettingsModelAstroObj> models = new ArrayList<>();
    private AdapterSettingsColors adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration config = new LanguageHelper().setLanguage(getApplicationContext());
        getResources().updateConfiguration(config, null);
        // A theme extra wins when present; without one the white theme is used.
        setTheme(getIntent().hasExtra("theme") ? getIntent().getIntExtra("theme", R.style.Theme_Aw_blue) : R.style.Theme_Aw_white);
        // Back replaces the running Core with a new Core started with display 1 and no history,
        // then closes this screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Core.getInstance().finish();
                Intent i = new Intent(SettingsColors.this, Core.class);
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
        // If settings are not loaded yet, setContent runs as the load callback instead of right
        // away.
        if (UserSettings.getInstance().getSettings() == null)
            UserSettings.getInstance().setAllPreferences(this, this::setContent);
        else
            setContent();
    }

    private void add(int headline, List<? extends SettingsModelAstroObj> stored, Enum<?>[] values) {
        // Headlines get a null model so that models stays aligned index for index with items.
        items.add(new AWListItem(getString(headline), AWListItem.TYPE_HEADER));
        models.add(null);
        for (Enum<?> value : values) {
            // Elements, qualities, energies and quadrants have no glyph, so they keep a single
            // space.
            String name, glyph = " ";
            if (value instanceof AW.PLANETS) {
                name = getString(((AW.PLANETS) value).getStrResId());
                glyph = String.format("%c", (char) ((AW.PLANETS) value).getPlanetChar());
            } else if (value instanceof AW.SIGNS) {
                name = getString(((AW.SIGNS) value).getStrResId());
                glyph = String.format("%c", (char) ((AW.SIGNS) value).getSignChar());
            } else if (value instanceof AW.ASPECTS) {
                name = getString(((AW.ASPECTS) value).getStrResId());
                glyph = String.format("%c", (char) ((AW.ASPECTS) value).getAspectChar());
            } else if (value instanceof AW.ELEMENT) {
                name = getString(((AW.ELEMENT) value).getStrResId());
            } else if (value instanceof AW.QUALITY) {
                name = getString(((AW.QUALITY) value).getStrResId());
            } else if (value instanceof AW.ENERGIES) {
                name = getString(((AW.ENERGIES) value).getStrResId());
            } else {
                // Any value that is not one of the earlier enums is cast to QUADRANTS, whose name
                // comes from the enum rather than from a string resource.
                name = ((AW.QUADRANTS) value).getQuadrantName();
            }
            // The lists are indexed by id, which is the ordinal for every one of these enums.
            SettingsModelAstroObj model = stored.get(value.ordinal());
            // The row shows the stored colour, parsed from its hex string.
            items.add(new AWListItem(value.ordinal(), glyph, name, Color.parseColor(model.getColor()), AWListItem.TYPE_ITEM));
            models.add(model);
        }
    }

    private void setContent() {
        SettingsModelBase settings = UserSettings.getInstance().getSettings();
        Typeface typeface = Typeface.createFromAsset(getAssets(), AW.getFontByStringValue(settings.getSymbolFont()).getFilename());
        // The palette is parsed once per build and passed to every picker together with its hex
        // strings.
        String[] hexColors = getResources().getStringArray(R.array.palette_colors);
        int[] parsedColors = new int[hexColors.length];
        for (int i = 0; i < hexColors.length; i++)
            parsedColors[i] = Color.parseColor(hexColors[i]);

        // Both lists are cleared first because each onResume calls setContent again, which would
        // otherwise append a second copy of every group.
        items.clear();
        models.clear();
        add(R.string.planets, settings.getPlanets(), AW.PLANETS.values());
        add(R.string.title_zodiac, settings.getZodiacsigns(), AW.SIGNS.values());
        add(R.string.aspects, settings.getAspects(), AW.ASPECTS.values());
        add(R.string.elements, settings.getElements(), AW.ELEMENT.values());
        add(R.string.qualities, settings.getQualities(), AW.QUALITY.values());
        add(R.string.energies, settings.getEnergies(), AW.ENERGIES.values());
        add(R.string.quadrants, settings.getQuadrants(), AW.QUADRANTS.values());

        setContentView(R.layout.activity_settings_default);
        ((TextView) findViewById(R.id.toolbarTitle)).setText(R.string.colors);
        findViewById(R.id.settings_description).setVisibility(View.GONE);
        RecyclerView list = findViewById(R.id.default_settings_items);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdapterSettingsColors(this, items, position -> {
            DialogColorPicker dialog = new DialogColorPicker(this, Core.DIALOG_THEME, typeface, items.get(position), hexColors, parsedColors);
            dialog.setOnDismissListener(d -> {
                // This runs on every dismiss, whether the colour changed or not. %08x writes the
                // int as eight hex digits including alpha, so 0xFF336699 is stored as "#ff336699".
                models.get(position).setColor(String.format("#%08x", dialog.getItemToColor().itemColor));
                // AW is refreshed from the updated settings before they are saved and the row is
                // redrawn.
                AW.setAllColorsAndNames(getApplicationContext(), settings);
                UserSettings.getInstance().updateSettings(settings);
                adapter.notifyItemChanged(position);
            });
            dialog.show();
        });
        list.setAdapter(adapter);
    }
}
