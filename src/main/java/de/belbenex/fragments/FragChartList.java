/*
 * Lists the user's saved charts in a ChartList widget and passes the chosen chart on to the Core
 * activity. onCreateView clears Core's current, base and synastry charts and inflates the layout.
 * onViewCreated then wires the ChartList and adapter callbacks, starts loading the charts and sets
 * up the news banner. A tap opens a chart as natal or transit according to the list's native flag,
 * which the options menu toggles. A long press opens a dialog offering chart actions plus edit,
 * export and delete. Wherever Core.getInstance() is null, the fragment starts the Start activity
 * instead.
 */
package de.belbenex.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.adapter.AdapterChartList;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.astrolib.models.ChartModel;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogAddEditChart;
import de.belbenex.dialogs.DialogChartlist;
import de.belbenex.exportimport.ExportChartDialog;
import de.belbenex.utils.ChartList;
import de.belbenex.utils.Functions;
import de.belbenex.utils.ItemContextMenu;
import de.belbenex.utils.LastUsedCharts;

import org.joda.time.DateTime;

/**
 * This is the Chartlist fragment
 *
 */
public class FragChartList extends Fragment implements View.OnClickListener {

    /**
     * Only used as the value saved under "FNAMETAG" in onSaveInstanceState.
     */
    private static final String TAG = "FragChartList";

    /**
     * Both fields are assigned in onCreateView, so every method and callback that reads them
     * depends on onCreateView having run first.
     */
    private ChartList chartlist;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the key before the superclass call, so it is part of the saved bundle whatever
        // the superclass adds.
        outState.putString("FNAMETAG", TAG);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null) {
            getActivity().setTitle(R.string.title_chartlist);
        }

        // Entering the list drops any previously opened chart from Core, so no stale chart stays
        // selected. showChart later sets a new one.
        if (Core.getInstance() != null) {
            Core.getInstance().setChart(null);
            Core.getInstance().setBaseChart(null);
            Core.getInstance().setSynChart(null);
        } else {
            // Inflation still continues after starting Start, so the view is built either way.
            startActivity(new Intent(getContext(), Start.class));
        }

        view = inflater.inflate(R.layout.frag_horoscopes, container, false);
        chartlist = view.findViewById(R.id.util_chartlist);
        FloatingActionButton actionButton = view.findViewById(R.id.btnNewChart);
        // The button is routed to this fragment's onClick, which matches on the id btnNewChart.
        actionButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setChartlist must run after onCreateView has assigned chartlist, because it installs
        // callbacks on that widget and then triggers the load.
        setChartlist();
        setNewsViews();
    }

    /**
     * Show notice for new versions to user
     */
    private void setNewsViews() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // The preference keys record that a notice was already dismissed, so each show flag is
        // their negation. A missing key reads as false, which means the notice is shown.
        boolean show_last_used_charts = !pref.getBoolean("news_last_used_charts", false);
        boolean show_feedback = !pref.getBoolean("news_register", false);

        if (Constants.VERSION != Constants.TYPE.PAID) {
            view.findViewById(R.id.new_user_navigation).setVisibility(View.GONE);
            show_feedback = false;
            show_last_used_charts = false;
        }

        // The container is visible when at least one notice is. The non-short-circuit | on two
        // booleans gives the same result as || here.
        view.findViewById(R.id.new_user_navigation).setVisibility(show_feedback | show_last_used_charts ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.news_last_used_charts).setVisibility(show_last_used_charts ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.news_register).setVisibility(show_feedback ? View.VISIBLE : View.GONE);
        // The click lambda needs effectively final copies, because both show flags may be
        // reassigned above.
        final boolean lastUsedChartsShown = show_last_used_charts;
        final boolean feedbackShown = show_feedback;
        // Closing marks as seen only the notices shown at this moment, then hides the container
        // without re-reading the preferences.
        view.findViewById(R.id.btn_close_news).setOnClickListener(v -> {
            if (lastUsedChartsShown) {
                pref.edit().putBoolean("news_last_used_charts", true).apply();
            }
            if (feedbackShown) {
                pref.edit().putBoolean("news_register", true).apply();
            }
            view.findViewById(R.id.new_user_navigation).setVisibility(View.GONE);
        });
    }

    /**
     * Show ChartNatal in Core Activity
     *
     * @param chart the ChartNatal
     */
    private void showChart(ChartNatal chart) {
        // Chart type follows the list's native flag: true gives Natal, false gives Transit.
        // showChartOptionsDialog applies the same rule.
        chart.setChartType(chartlist.isShowNative() ? Core.RADIX.Natal : Core.RADIX.Transit);
        LastUsedCharts lastUsedCharts = new LastUsedCharts(getContext());
        // Records the chart in the last-used list, stamped with the current time, before handing
        // it to Core.
        lastUsedCharts.addLastUsedChart(new ChartModel().createFromChartData(true, chart.getChartData(), DateTime.now()));
        ((Core) requireActivity()).setChart(chart);

        if (getContext() != null) {
            // Hides the soft keyboard of whichever view in the activity has focus, so it does not
            // stay open after leaving the list. The service and the focused view can each be null,
            // and then nothing happens.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = requireActivity().getCurrentFocus();
            if (imm != null && view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        // The Core action matches the type set at the top of this method, so the chart and the
        // action agree on natal or transit.
        if (Core.getInstance() != null) {
            if (chartlist.isShowNative()) {
                Core.getInstance().handleSelectedAction(Core.RADIX.Natal, chart);
            } else {
                Core.getInstance().handleSelectedAction(Core.RADIX.Transit, chart);
            }
        } else {
            startActivity(new Intent(getContext(), Start.class));
        }
    }

    /**
     * Setup ChartList
     */
    private void setChartlist() {
        // Lets the list decide whether this fragment contributes an options menu, open a chart
        // through showChart, and report a chart that cannot be displayed.
        chartlist.setCallback(new ChartList.Callback() {
            @Override
            public void setOptionsMenu(boolean show) {
                setHasOptionsMenu(show);
            }

            @Override
            public void showChart(ChartNatal chart) {
                FragChartList.this.showChart(chart);
            }

            @Override
            public void showChartNotAvailable() {
                // Anchors the snackbar to the activity's content view rather than this fragment's
                // view. Text may span up to five lines, and its colors come from Core's static
                // color values.
                Snackbar snackbar = Snackbar.make(requireActivity().findViewById(android.R.id.content),
                        getString(R.string.chart_not_available), Snackbar.LENGTH_SHORT);
                //Set the snackbar text
                View sbView = snackbar.getView();
                TextView tv = sbView.findViewById(R.id.snackbar_text);
                tv.setTextColor(Core.BACKGROUND);
                tv.setMaxLines(5);
                snackbar.setActionTextColor(Core.HEADLINE);
                sbView.setBackgroundColor(Core.SUBLINE);
                snackbar.show();
            }
        });
        // A tap opens the item like a ChartList selection. The variant carrying an action string
        // does nothing. A long press opens the options dialog for that ChartData.
        chartlist.setAdapterCallback(new AdapterChartList.Callback() {
            @Override
            public void onItemClick(ChartNatal item) {
                FragChartList.this.showChart(item);
            }

            @Override
            public void onItemClick(ChartNatal item, String action) {

            }

            @Override
            public void onItemLongClick(ChartData chart) {
                showChartOptionsDialog(chart);
            }
        });
        // Charts are read only when Core exists. Otherwise Start is launched through
        // requireContext, which throws if the fragment is detached.
        if (Core.getInstance() != null) {
            chartlist.readChartsFromFBDatabase();
        } else {
            requireContext().startActivity(new Intent(getContext(), Start.class));
        }
    }

    /**
     * Show dialog with options to edit, export or delete a selected ChartData
     *
     * @param chart ChartData
     */
    private void showChartOptionsDialog(ChartData chart) {
        // The theme is captured once and reused for the options dialog and the edit and export
        // dialogs opened from it.
        final int theme = Core.DIALOG_THEME;
        final DialogChartlist option_dialog = new DialogChartlist(getActivity(), theme);
        // Turns off the new, options and save actions of this dialog when it is opened for a
        // single chart.
        option_dialog.setActionNewVisibility(View.GONE);
        option_dialog.setActionOptionsVisibility(View.GONE);
        option_dialog.setActionSaveVisibility(View.GONE);
        option_dialog.setCallback(new DialogChartlist.Callback() {
            @Override
            public void onChartItemMenuClicked(ItemContextMenu item) {
                // Builds a fresh ChartNatal from the long-pressed data on each menu click, typed
                // by the same native/transit rule as showChart. The clicked item's own chart type
                // picks the Core action.
                Charts selectedChart = new ChartNatal(getContext(), chart);
                selectedChart.setChartType(chartlist.isShowNative() ? Core.RADIX.Natal : Core.RADIX.Transit);
                if (Core.getInstance() != null) {
                    Core.getInstance().handleSelectedAction(item.getChartType(), selectedChart);
                } else {
                    startActivity(new Intent(getContext(), Start.class));
                }
                option_dialog.dismiss();
            }

            @Override
            public void onMenuActionClicked(int action) {
                // The options dialog is dismissed before the edit and export dialogs open. For
                // delete, it is dismissed after the confirmation helper is called.
                if (action == R.id.menu_edit) {
                    option_dialog.dismiss();
                    DialogAddEditChart addEditChart = new DialogAddEditChart(requireContext(), theme);
                    addEditChart.setOwnerActivity(getActivity());
                    // Once saved, the chart opens as natal in Core. Without a Core instance, Core
                    // is started with extras display 2 and the chart id as filename.
                    addEditChart.setCallback(chartData -> {
                        if (Core.getInstance() != null) {
                            Core.getInstance().handleSelectedAction(Core.RADIX.Natal, new ChartNatal(getContext(), new ChartData(getContext(), chartData)));
                        } else {
                            Intent chartIntent = new Intent(getContext(), Core.class);
                            chartIntent.putExtra("display", 2);
                            chartIntent.putExtra("filename", chartData.id);
                            startActivity(chartIntent);
                        }
                        addEditChart.dismiss();
                    });
                    addEditChart.setChartData(chart, true);
                    addEditChart.show();
                } else if (action == R.id.menu_export) {
                    option_dialog.dismiss();
                    // Exports the chart as a natal chart in FirstChart view mode, with both
                    // optional chart arguments null.
                    ExportChartDialog exportChartDialog = new ExportChartDialog(getActivity(), getContext(), theme, Core.RADIX.Natal, new ChartNatal(getContext(), chart), null, null, AW.ViewMode.FirstChart);
                    exportChartDialog.show();
                } else if (action == R.id.menu_delete) {
                    // Only the chart ID is passed, so the helper must look the chart up itself.
                    Functions.deleteChartWithConfirmation(getActivity(), chart.getChartID());
                    option_dialog.dismiss();
                }
            }
        });
        option_dialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The FREE version gets no options menu from this fragment.
        if (Constants.VERSION != Constants.TYPE.FREE) {
            inflater.inflate(R.menu.chartlist_optionsmenu, menu);
            // While a refresh is running, the inflated default title is left unchanged. Otherwise
            // the title names the mode the toggle switches to: with native shown it reads transit,
            // and vice versa.
            if (!chartlist.getSwipeContainer().isRefreshing()) {
                MenuItem item = menu.findItem(R.id.menu_transit);
                String itemStr = getString(chartlist.isShowNative() ? R.string.title_transit : R.string.natal);
                item.setTitle(itemStr);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_transit) {
            // Toggling is ignored during a refresh. Otherwise it flips the native flag, relabels
            // the item with the opposite mode and calls startCastprogress on the list.
            if (!chartlist.getSwipeContainer().isRefreshing()) {
                chartlist.setShowNative(!chartlist.isShowNative());
                String itemStr = getString(chartlist.isShowNative() ? R.string.title_transit : R.string.natal);
                item.setTitle(itemStr);
                chartlist.startCastprogress();
            }
        }
        // Always returns the superclass result, so this fragment never reports the toggle as
        // consumed itself.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // Same save-and-open flow as the edit action in the options dialog, but the dialog starts
        // without chart data.
        if (v.getId() == R.id.btnNewChart) {
            final int theme = Core.DIALOG_THEME;
            DialogAddEditChart addEditChart = new DialogAddEditChart(requireContext(), theme);
            addEditChart.setOwnerActivity(requireActivity());
            addEditChart.setCallback(chartData -> {
                if (Core.getInstance() != null) {
                    Core.getInstance().handleSelectedAction(Core.RADIX.Natal, new ChartNatal(getContext(), new ChartData(getContext(), chartData)));
                } else {
                    Intent chartIntent = new Intent(getContext(), Core.class);
                    chartIntent.putExtra("display", 2);
                    chartIntent.putExtra("filename", chartData.id);
                    startActivity(chartIntent);
                }
                addEditChart.dismiss();
            });
            addEditChart.show();
        }
    }
}
