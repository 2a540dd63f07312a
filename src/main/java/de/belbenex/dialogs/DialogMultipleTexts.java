/*
 * Shows a titled vertical list of interpretation texts for a radix. The title, the list and the
 * choice of interpretation variant are all set inside the user-settings fetch callback, so nothing
 * is filled in until the settings arrive.
 */
package de.belbenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AdapterInterpretations;
import de.belbenex.astro.R;
import de.belbenex.constants.Constants;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.Enums;
import de.belbenex.utils.Interpretation;

import java.util.ArrayList;

public class DialogMultipleTexts extends Dialog {

	public DialogMultipleTexts(Context context, int theme, String title, ArrayList<Interpretation> interpretations, Core.RADIX radix) {
		super(context, theme);

		setContentView(R.layout.dialog_recyclerview);

		UserSettings.getInstance().fetchSettings(() -> {

			Enums.Interpretation interpretation = Enums.Interpretation.CortesiNatal;
			// The stored option is used as a position in Enums.Interpretation.values(); when no
			// option is stored, CortesiNatal is kept.
			if (UserSettings.getInstance().getSettings().getRadix().getOptionsInt().containsKey(Constants.KEYS.InterpretationsNatal.getKey())) {
				interpretation = Enums.Interpretation.values()[UserSettings.getInstance().getSettings().getRadix().getOptionsInt().get(Constants.KEYS.InterpretationsNatal.getKey())];
			}

			if (UserSettings.getInstance().getSettings().getLanguage().equalsIgnoreCase(Enums.Language.DE.getAbbrev())) {
				// German always uses the Cortesi interpretation
				interpretation = Enums.Interpretation.CortesiNatal;
			}


			TextView toolbarTitle = findViewById(R.id.toolbarTitle);
			toolbarTitle.setText(title);

			RecyclerView recyclerView = findViewById(R.id.recyclerView);
			LinearLayoutManager layoutManager = new LinearLayoutManager(context);
			recyclerView.setLayoutManager(layoutManager);
			// The adapter receives the chosen variant together with the texts and the radix.
			final AdapterInterpretations adapter = new AdapterInterpretations(interpretations, interpretation, radix);
			recyclerView.setAdapter(adapter);

		});

	}
}
