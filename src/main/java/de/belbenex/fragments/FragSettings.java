/*
 * Shows the app settings as a RecyclerView list. The rows come from AppVersion.getSettingsItems
 * and are fed to AdapterFragSettings, with a callback that opens the location picker for rows that
 * need a place. Each onResume reloads all preferences and then swaps fresh rows into the adapter,
 * so onCreateView must have created the adapter before that. On configuration changes the fragment
 * re-applies the app's language configuration.
 */
package de.belbenex.fragments;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AdapterFragSettings;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.AppVersion;
import de.belbenex.settings.SettingsChart;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.LanguageHelper;

public class FragSettings extends Fragment {
    /**
     * Written into the saved state under the key "FNAMETAG".
     */
    private static final String TAG = "FragSettings";

    private FirebaseUser user;
    /**
     * Created in onCreateView and refreshed in onResume, which runs after the view exists.
     */
    private AdapterFragSettings adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Guarded because the fragment may not be attached to an activity yet.
        if (getActivity() != null)
            getActivity().setTitle(R.string.title_settings);


        user = FirebaseAuth.getInstance().getCurrentUser();

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("FNAMETAG", TAG);
        super.onSaveInstanceState(outState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_simple_recyclerview, container, false);
        Typeface symbols = Typeface.createFromAsset(requireContext().getAssets(), AW.getFontByStringValue(UserSettings.getInstance().getSettings().getSymbolFont()).getFilename());

        RecyclerView listItems;
        listItems = v.findViewById(R.id.recyclerViewItems);
        // The rows depend on the build type and the current settings, read through the context.
        adapter = new AdapterFragSettings(AppVersion.getSettingsItems(requireContext()), null);
        // Rows for the AstroTime place and the rhythm method call back into the list.
        adapter.settingsCallback = new SettingsChart.Callback() {
            @Override
            public void onItemClick(int pos) {
            }

            @Override
            public void showLocationPicker(TextView location) {
                SettingsChart.showLocationPicker((AppCompatActivity) requireActivity(), location);
            }
        };
        listItems.setLayoutManager(new LinearLayoutManager(getContext()));
        // Allowed because the list fills a fixed-size layout and row changes do not resize the
        // RecyclerView.
        listItems.setHasFixedSize(true);
        listItems.setAdapter(adapter);

        return v;
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LanguageHelper lang = new LanguageHelper();
        // The system configuration has just changed, so the app's own language setting is applied
        // again to keep its texts in the chosen language.
        Configuration configuration = lang.setLanguage(getContext());
        getResources().updateConfiguration(configuration, null);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The preferences are reloaded first, and only in the completion callback does the adapter
        // get rebuilt rows, so the list never shows values from before the reload.
        UserSettings.getInstance().setAllPreferences(Core.getInstance(), () -> adapter.setObjects(AppVersion.getSettingsItems(Core.getInstance())));
    }
}
