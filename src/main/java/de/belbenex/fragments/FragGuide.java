/*
 * Shows the in-app guide. onCreate builds a fixed list of topics once, and onCreateView hands it
 * to a RecyclerView adapter whose click callback is onGuideItemClick. That method fills the text
 * area with an HTML text resource or, for the marker value 1000, with a grid of zodiac entries.
 * The inflated root is kept in a field because onGuideItemClick finds the text area through it, so
 * onCreateView must assign it before any topic is selected. On landscape or extra-large screens
 * setInitialView preselects the first topic. The print menu item renders the guide to a PDF in the
 * background and offers it through a share chooser.
 */
package de.belbenex.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterGuide;
import de.belbenex.adapter.AdapterGuideZodiac;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.ChooseIntent;
import de.belbenex.utils.PDFGuideProgress;
import de.belbenex.utils.TaskRunner;

import java.util.ArrayList;

public class FragGuide extends Fragment {

    /**
     * Written into the saved state under the key "FNAMETAG" so the restored state records which
     * fragment it belonged to.
     */
    static private final String TAG = "FragGuide";


    /**
     * Built once in onCreate and given to the adapter on every onCreateView, so recreated views
     * show the same topics.
     */
    private ArrayList<AWListItem> items;
    /**
     * Root of the inflated layout; onGuideItemClick reads the text area from it, so it must be set
     * before any topic is shown.
     */
    private View view;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the items list, across activity recreation, so the list
        // is not rebuilt on rotation.
        setRetainInstance(true);

        items = new ArrayList<>();

        // Two-argument entries open each group; the three-argument entries after them carry the
        // string resource id that is compared against 1000 when a topic is chosen.
        items.add(new AWListItem(getString(R.string.title_handle_charts), 0));
        items.add(new AWListItem(1,     getString(R.string.title_create_charts), R.string.info_create_charts));
        items.add(new AWListItem(1,     getString(R.string.title_edit_charts), R.string.info_edit_charts));
        items.add(new AWListItem(1,     getString(R.string.title_delete_charts), R.string.info_delete_charts));

        items.add(new AWListItem(getString(R.string.chart_types), 0));
        items.add(new AWListItem(1,     getString(R.string.title_natal_chart), R.string.info_natal));
        items.add(new AWListItem(1,     getString(R.string.title_transit), R.string.info_forecast));
        items.add(new AWListItem(1,     getString(R.string.title_solar), R.string.info_solarchart));
        items.add(new AWListItem(1,     getString(R.string.title_partner_charts), R.string.info_partner_charts));
        items.add(new AWListItem(1,     getString(R.string.title_astrotime), R.string.info_astrotime));

        items.add(new AWListItem(getString(R.string.other), 0));
        items.add(new AWListItem(1,     getString(R.string.general), R.string.info_general));
        // 1000 marks the zodiac overview instead of a text resource
        items.add(new AWListItem(1,     getString(R.string.title_zodiac), 1000));
        items.add(new AWListItem(getString(R.string.title_interpretations), 0));
        items.add(new AWListItem(1,     getString(R.string.title_interpretations), R.string.info_interpretations));
        items.add(new AWListItem(getString(R.string.title_settings), 0));
        items.add(new AWListItem(1,     getString(R.string.title_settings), R.string.info_settings));
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("FNAMETAG", TAG);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the print item is handled here; returning false for anything else lets other menu
        // handlers see the selection.
        if (item.getItemId() == R.id.menu_print) {
            printGuide();
            return true;
        }
        return false;
    }

    private void printGuide()
    {
        // The progress object runs the PDF work and is also the dialog dismissed once the file is
        // ready.
        PDFGuideProgress pdfProgress = new PDFGuideProgress(getContext(), requireActivity());
        TaskRunner runner =  new TaskRunner();
        runner.executeAsync(pdfProgress, result -> {
            // A null result shares nothing and leaves the progress dialog in place.
            if (result != null) {
                // The PDF is offered for viewing with a generic binary MIME type, and the chooser
                // title comes from share_via.
                ChooseIntent intent = new ChooseIntent(getContext(), result.getPdfFile(), Intent.ACTION_VIEW, "application/octet-stream");
                intent.share(getString(R.string.share_via));
                pdfProgress.dismissDialog();
            }
        });
    }


    /**
     * Create the RecyclerView listing the guide topics
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        requireActivity().setTitle(R.string.title_guide);

        // The root is stored in the field before setInitialView runs below, because that call may
        // already select a topic that needs it.
        view = inflater.inflate(R.layout.frag_guide, container, false);


        RecyclerView rv = view.findViewById(R.id.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter reports clicks through onGuideItemClick, which receives the topic's resource
        // id or the marker 1000.
        AdapterGuide adapter = new AdapterGuide(getActivity(), items, Core.DIALOG_THEME, this::onGuideItemClick);
        rv.setAdapter(adapter);


        setHasOptionsMenu(true);
        setInitialView();

        return view;
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-evaluates orientation and size so that a switch to landscape shows the first topic in
        // the now-visible text area.
        setInitialView();
    }


    /**
     * On landscape or extra-large screens, preselects the first topic so the text area is not
     * empty. Otherwise the text area is hidden (integer guide_text_visibility) and a topic opens in a dialog.
     */
    private void setInitialView() {
        int orientation = requireContext().getResources().getConfiguration().orientation;
        // Masking screenLayout keeps only the size bits, so the comparison with
        // SCREENLAYOUT_SIZE_XLARGE ignores the other flags packed in the same int.
        int layout = requireContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE || layout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            onGuideItemClick(R.string.info_create_charts);
        }
    }

    private void onGuideItemClick(int textId) {

        LinearLayout textLayout = view.findViewById(R.id.textLayout);
        // Clears the previous topic so only one text or grid is shown at a time.
        textLayout.removeAllViewsInLayout();
        if (textId == 1000) {

            // The zodiac symbols are drawn with the font file chosen in the user's symbol-font
            // setting, loaded from the app assets.
            Typeface symbols = Typeface.createFromAsset(requireContext().getAssets(), AW.getFontByStringValue(UserSettings.getInstance().getSettings().getSymbolFont()).getFilename());

            RecyclerView rv = new RecyclerView(requireContext());
            // The second argument is true only when the build type is GALIASTRO.
            AdapterGuideZodiac adapter = new AdapterGuideZodiac(symbols, Constants.VERSION == Constants.TYPE.GALIASTRO);
            rv.setAdapter(adapter);

            int orientation = requireContext().getResources().getConfiguration().orientation;
            int layout = requireContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            int cols = 1;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE || layout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                // Two columns on wide screens; otherwise a single column.
                cols = 2;
            }

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), cols);
            // A copy is needed because cols is reassigned above and the anonymous class can only
            // capture an effectively final variable.
            int finalCols = cols;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Items of view type 0 span the whole row, and all others take one cell. With
                    // 2 columns, a type-0 row stands alone and the following entries sit two per
                    // row.
                    return (adapter.getItemViewType(position) == 0) ? finalCols : 1;
                }
            });



            rv.setLayoutManager(gridLayoutManager);
            textLayout.addView(rv);
        } else {
            TextView textView = new TextView(getContext());
            // Legacy HTML mode turns the resource's markup into styled text, and the
            // LinkMovementMethod below makes any links in it tappable.
            textView.setText(HtmlCompat.fromHtml(requireContext().getString(textId), HtmlCompat.FROM_HTML_MODE_LEGACY));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textLayout.addView(textView);
        }
    }

}
