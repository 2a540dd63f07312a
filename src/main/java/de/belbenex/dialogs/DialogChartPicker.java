/*
 * Shows the signed-in user's saved charts in a list dialog and returns the tapped one through
 * Callback. The constructor sets the title from chartNo, then loads the Firestore charts
 * collection asynchronously. On success each document becomes a ChartData row, and the rows are
 * sorted by the chart-list setting before the adapter is attached with the symbol font. Without a
 * signed-in user no query runs and the list stays empty.
 */
package de.belbenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import de.belbenex.adapter.AdapterChartList;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.astrolib.models.ChartModel;
import de.belbenex.picker.PickerChart;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.ItemChartList;
import de.belbenex.utils.ItemDefaultChartList;
import de.belbenex.utils.UtilSorterChartlist;

import java.util.ArrayList;

/**
 * Lists the user's charts from users/{uid}/charts. A tap hands the natal chart to the callback
 * and closes the dialog.
 */
public class DialogChartPicker extends Dialog {

    public interface Callback {
        void setChart(ChartNatal chart);
    }

    private final TextView title;

    public DialogChartPicker(Context context, int theme, int chartNo, Callback callback) {
        super(context, theme);
        setContentView(R.layout.dialog_recyclerview);
        title = findViewById(R.id.toolbarTitle);
        // FIRST and SECOND each get their own prompt; any other chartNo gets the generic title.
        setTitleResId(chartNo == PickerChart.FIRST ? R.string.pickFirst : chartNo == PickerChart.SECOND ? R.string.pickSecond : R.string.select_chart);

        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(context));
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // The dialog can still be shown, but with no adapter attached it lists nothing.
        if (user == null) return;
        FirebaseFirestore.getInstance().collection("users").document(user.getUid()).collection("charts").get()
                .addOnSuccessListener(result -> {
                    ArrayList<ItemChartList> items = new ArrayList<>();
                    for (QueryDocumentSnapshot document : result) {
                        ChartModel model = document.toObject(ChartModel.class);
                        // Keeps the snapshot's document id on the model next to the stored fields.
                        model.id = document.getId();
                        items.add(new ItemDefaultChartList(new ChartData(context, model), context));
                    }
                    // The sorter is given true only when the stored sort setting is 1.
                    items.sort(new UtilSorterChartlist(UserSettings.getInstance().getSettings().getChartlistSortBy() == 1));
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                            AW.getFontByStringValue(UserSettings.getInstance().getSettings().getSymbolFont()).getFilename());
                    // Only the plain click acts: it passes the chart to the caller's callback and
                    // closes the dialog, while long clicks and clicks with an id are ignored.
                    list.setAdapter(new AdapterChartList(context, items, true, typeface, new AdapterChartList.Callback() {
                        @Override
                        public void onItemLongClick(ChartData selectedChart) {
                        }

                        @Override
                        public void onItemClick(ChartNatal chart) {
                            callback.setChart(chart);
                            dismiss();
                        }

                        @Override
                        public void onItemClick(ChartNatal chart, String id) {
                        }
                    }));
                });
    }

    /**
     * This depends on the toolbar title view, which the constructor looks up before its first
     * call.
     */
    public void setTitleResId(int titleResId) {
        title.setText(titleResId);
    }
}
