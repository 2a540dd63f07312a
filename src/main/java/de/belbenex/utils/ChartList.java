/*
 * Shows the signed-in user's saved charts as a searchable, pull-to-refresh grid with letter
 * headlines, a letter register for jumping, and (outside the free version) a horizontal row of
 * last used charts. Setup waits for UserSettings to be fetched; that callback loads the display
 * preferences and wires the search box and swipe handler. It also builds the grid layout manager
 * that setAdapter needs. readChartsFromFBDatabase fills charts and chartsRaw from Firestore, then
 * buildChartList sorts them, inserts headlines, snapshots allCharts and installs a new adapter.
 * Typing filters allCharts back into charts. The static Core flags LIST_PREPARING and
 * TRANSITS_CALCULATED are shared with other code and set here around loading and casting.
 */
package de.belbenex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import de.belbenex.activities.Core;
import de.belbenex.activities.Core.RADIX;
import de.belbenex.activities.Start;
import de.belbenex.adapter.AdapterChartList;
import de.belbenex.adapter.AdapterRegister;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.astrolib.models.ChartModel;
import de.belbenex.constants.Constants;
import de.belbenex.constants.Constants.TYPE;
import de.belbenex.settings.UserSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static de.belbenex.activities.Core.LIST_PREPARING;
import static de.belbenex.activities.Core.TRANSITS_CALCULATED;

/**
 * callback must be set before setCharts runs or a load finishes, since both call it directly;
 * adapterCallback should be set before any adapter is installed so items can report clicks.
 */
public class ChartList extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "ChartList";
    private SwipeRefreshLayout swipeContainer;
    private RecyclerView chartList;
    private ImageView resetSearch;
    private RecyclerView lastUsedList;
    private Callback callback;
    private AdapterChartList.Callback adapterCallback;
    private Typeface typeface;
    private boolean showNative;
    private EditText search;
    private boolean sortByFirstname;
    private RecyclerView listRegister;
    /**
     * Letter-to-position entries shown in listRegister; each position is an index into charts.
     * Rebuilt from the headline items whenever setAdapter runs.
     */
    private ArrayList<ItemRegister> register;
    /**
     * Full list, headlines included, that searches filter from; replaced by setCharts,
     * buildChartList and setItems.
     */
    private ArrayList<ItemChartList> allCharts;
    /**
     * List currently handed to the adapter; holds chart entries (type 1) and headlines (type 0)
     * side by side.
     */
    private ArrayList<ItemChartList> charts;
    private GridLayoutManager chartListlayoutManager;
    private AdapterChartList adapter;
    /**
     * Grid column count, 1 or 2, which is also the span a headline takes.
     */
    private int cols;
    /**
     * Parsed chart data from the last Firestore load, used as the source for the last used row.
     */
    private ArrayList<ChartData> chartsRaw = new ArrayList<>();
    /**
     * Mirrors the "aafFileImportDone" preference so the file comparison is offered only until one
     * of its buttons is pressed.
     */
    private boolean aafFileImportDone;
    private int all = 0;

    public ChartList(Context context) {
        super(context);
        createView();
    }

    public ChartList(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView();
    }

    public ChartList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createView();
    }

    public ChartList(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        createView();
    }

    /**
     * Gives each RecyclerView a SampleRecycler adapter until real data arrives. Everything that
     * depends on settings runs only in the fetchSettings callback. Until it has run, the typeface,
     * sort choice and grid layout manager are unset.
     */
    private void createView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate( R.layout.util_chartlist, this, true );
        swipeContainer = findViewById(R.id.swipeContainer);
        chartList = findViewById(R.id.chartList);
        lastUsedList = findViewById(R.id.lastUsedList);
        search = findViewById(R.id.chartSearch);
        resetSearch = findViewById(R.id.resetSearch);
        resetSearch.setOnClickListener( this );

        chartList.setAdapter( new SampleRecycler() );
        listRegister = findViewById( R.id.listRegister );
        listRegister.setAdapter( new SampleRecycler() );
        lastUsedList.setAdapter( new SampleRecycler() );

        UserSettings.getInstance().fetchSettings(() -> {
            setPreferences();
            setSearch();
            setSwipeContainer();
            setColsForChartlist();
        });

        // The free version never shows the register or the last used row; setLastUsedCharts keeps
        // the row hidden too.
        if(Constants.VERSION == TYPE.FREE) {
            listRegister.setVisibility(GONE);
            lastUsedList.setVisibility(GONE);
        }
    }

    /**
     * Counts the .aaf files in Documents/DIR_NAME and offers a comparison when the count differs
     * from fbCount. Either button stores aafFileImportDone so the prompt is not offered again. If
     * the folder is missing, only a log entry is written.
     */
    private void checkAafFilesAgainstFB(int fbCount) {
        File directory = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOCUMENTS ), Constants.DIR_NAME );
        if(directory.exists()) {
            File[] files = directory.listFiles();
            int aafFiles = 0;

            // listFiles returns null when the path cannot be listed as a directory, which is
            // counted as zero files.
            if(files == null) {
                aafFiles = 0;
            } else {
                for (File file : files) {
                    if (file.isFile() && file.getName().toLowerCase().endsWith(".aaf")) aafFiles++;
                }
            }

            Log.i(TAG, aafFiles + " charts found in " + directory.getAbsolutePath());
            Log.i(TAG, fbCount + " charts found in fb-database");
            // With 3 .aaf files and 2 Firestore charts the dialog appears; with 3 and 3 it does
            // not. With no .aaf files it never appears, whatever fbCount is.
            if(aafFiles > 0 && aafFiles != fbCount) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setTitle( R.string.informations );
                dialog.setMessage( R.string.detected_different_charts_saved );
                dialog.setPositiveButton( R.string.compare_now, (dialog1, which) -> {
                    prefs.edit().putBoolean("aafFileImportDone", true).apply();
                    aafFileImportDone = true;
                    getContext().startActivity(new Intent(getContext(), CompareCharts.class));
                } );
                dialog.setNegativeButton( R.string.not_now, (dialog12, which) -> {
                    prefs.edit().putBoolean("aafFileImportDone", true).apply();
                    aafFileImportDone = true;
                }  );
                dialog.show();
            }
        } else {
            Log.i(TAG, "folder doesn't exist: " + directory.getAbsolutePath() );
        }
    }

    /**
     * Sort value 1 means forenames drive headlines and sorting; any other value uses last names.
     * The symbol font setting picks the typeface asset passed to every adapter.
     */
    private void setPreferences() {
        showNative = UserSettings.getInstance().getSettings().isChartlistShowNative();
        sortByFirstname = UserSettings.getInstance().getSettings().getChartlistSortBy() == 1;
        typeface = Typeface.createFromAsset(getContext().getAssets(), AW.getFontByStringValue(UserSettings.getInstance().getSettings().getSymbolFont()).getFilename());
        // This is read here. The comparison dialog also sets this field; the help dialog writes only the preference.
        aafFileImportDone = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("aafFileImportDone", false);
    }

    /**
     * Tapping a register letter smooth-scrolls the chart grid so the item at that position snaps
     * to the top. The position must index the list the adapter currently shows, or the jump lands
     * on the wrong row.
     */
    private void setRegister() {
        listRegister.setAdapter(new AdapterRegister(register, position -> {
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
                @Override protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };
            smoothScroller.setTargetPosition(position);
            RecyclerView.LayoutManager layoutManager = chartList.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.startSmoothScroll(smoothScroller);
            }
        }));
        listRegister.setLayoutManager( new LinearLayoutManager(getContext()));
    }

    private void setSearch() {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filtering is skipped while a refresh is running, because the load rebuilds
                // charts itself. A pull-to-refresh clears the text while the layout is already
                // refreshing, so that clear does not filter.
                if(!swipeContainer.isRefreshing()) filterCharts(editable.toString());
            }
        });
    }

    /**
     * With text, keeps only chart entries whose name contains it, ignoring case, and drops
     * existing headlines so addListHeaders can add fresh ones for the matches; e.g. "an" keeps
     * Anna and Jan. Empty text restores all of allCharts, headlines included, and hides the reset
     * button. If allCharts is null, charts stays empty.
     */
    private void filterCharts(String s) {
        charts.clear();
        if(allCharts != null) {
            if (s != null && s.length() > 0) {
                resetSearch.setVisibility(VISIBLE);
                for (int i = 0; i < allCharts.size(); i++) {
                    if (allCharts.get(i).getType() != 0 && allCharts.get(i).getName().toLowerCase().contains(s.toLowerCase())) {
                        charts.add(allCharts.get(i));
                    }
                }
            } else {
                resetSearch.setVisibility(GONE);
                charts.addAll(allCharts);
            }
        }

        addListHeaders();
        setRegister();
    }

    /**
     * Creates an empty adapter so the span lookup has one to ask before real data arrives, and
     * builds the layout manager that setAdapter attaches later.
     */
    private void setColsForChartlist() {
        adapter = new AdapterChartList(getContext(), new ArrayList<>(), showNative, typeface);
        cols = 1;
        int orientation = getResources().getConfiguration().orientation;
        int size = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            cols = 1;
        }
        // Portrait gives 1 column. Landscape or an extra-large screen gives 2, so an extra-large
        // screen in portrait also gets 2.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE || size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            cols = 2;
        }
        chartListlayoutManager = new GridLayoutManager( getContext(), cols );
        chartListlayoutManager.setSpanSizeLookup( new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the adapter field at call time, so it follows whichever adapter setAdapter
                // installed last. View type 0 spans all cols: with 2 columns a headline fills its
                // row while entries sit two per row.
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return cols;
                    default:
                        return 1;
                }
            }
        } );
    }

    /**
     * Hidden when the last load produced no chart data or in the free version. Otherwise
     * LastUsedCharts picks the items from chartsRaw for a horizontal list with its own callback.
     */
    private void setLastUsedCharts() {
        if(chartsRaw.size() == 0 || Constants.VERSION == TYPE.FREE) lastUsedList.setVisibility(GONE);
        else {
            lastUsedList.setVisibility(VISIBLE);
            LastUsedCharts lastUsedCharts = new LastUsedCharts(getContext(), chartsRaw);
            ArrayList<ItemChartList> item = lastUsedCharts.getLastUsedCharts();
            lastUsedList.setAdapter(new AdapterChartList(getContext(), item, showNative, typeface,
                    new AdapterChartList.Callback() {
                        @Override
                        public void onItemClick(ChartNatal chart, String showType) {
                            // The chart opens as natal or transit according to the current mode,
                            // whatever type it had before.
                            chart.setChartType(showNative ? RADIX.Natal : RADIX.Transit);

                            if (chart.getChartData() != null) {
                                callback.showChart(chart);
                            } else {
                                callback.showChartNotAvailable();
                            }
                        }

                        @Override
                        public void onItemClick(ChartNatal chart) {

                        }

                        @Override
                        public void onItemLongClick(ChartData chart) {
                            // Long clicks are forwarded to the host's adapterCallback, so the row
                            // behaves like the main grid for long presses.
                            adapterCallback.onItemLongClick(chart);
                        }
                    }));
            lastUsedList.setLayoutManager( new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) );
        }
    }

    /**
     * Walks charts once. For each chart entry whose sort name starts with a new letter, it appends
     * a headline and records a register entry, then re-sorts. prev takes the name of any headline
     * already present, so a letter that already has a headline gets no second one.
     */
    private void addListHeaders() {
        register = new ArrayList<>();
        String prev = "";
        int headers = 0;
        for (int i = 0; i < charts.size(); i++) {
            if(charts.get(i).getType() == 0) {
                prev = charts.get(i).getName().toLowerCase();
            }
            if(charts.get(i).getType() == 1) {
                ChartData chartData = ((ItemDefaultChartList) charts.get(i)).getChartData();
                String lower = sortByFirstname ? chartData.getForename().toLowerCase() : chartData.getLastname().toLowerCase();
                // An empty sort name gets no headline and no register entry.
                if(lower.length() > 0) {
                    String heading = lower.substring( 0, 1 );
                    if(!prev.equalsIgnoreCase( heading )) {
                        charts.add( new ItemHeadline( heading.toUpperCase() ) );
                        headers++;
                        // Counts headlines inserted so far: for sorted entries Anna (i=0) and Bert
                        // (i=1), A gets 0 and B gets 2, leaving room for the A headline and Anna
                        // before it.
                        register.add( new ItemRegister( heading.toUpperCase(), i + headers - 1 ));
                        prev = heading;
                    }
                }
            }
        }
        // The headlines were appended at the end, so this sort is what moves them into the list
        // order the grid shows.
        charts.sort( new UtilSorterChartlist(sortByFirstname) );
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the register from the headline items of the current list.
     */
    private void reInitRegister() {
        register = new ArrayList<>();

        for(int i = 0; i < charts.size(); i++) {
            if(charts.get(i).getType() == 0) {
                // Uses each headline's index in charts as it stands, so it matches what the
                // adapter shows when called right after an adapter change.
                register.add(new ItemRegister(charts.get(i).getName(), i));
            }
        }

        setRegister();
    }

    private void setSwipeContainer() {
        // A pull clears the search and reloads everything from Firestore.
        swipeContainer.setOnRefreshListener(() -> {
            search.getText().clear();
            readChartsFromFBDatabase();
        });

        // All four progress colours are transparent.
        swipeContainer.setColorSchemeResources(android.R.color.transparent,
                android.R.color.transparent,
                android.R.color.transparent,
                android.R.color.transparent);
    }

    public void setAdapterCallback(AdapterChartList.Callback adapterCallback) {
        this.adapterCallback = adapterCallback;
    }

    /**
     * Attaches adapterCallback and uses chartListlayoutManager, which exists only after the
     * settings callback ran setColsForChartlist. Ends by rebuilding the register from the new
     * list.
     */
    public void setAdapter(AdapterChartList adapter) {
        adapter.setCallback(adapterCallback);
        this.adapter = adapter;
        chartList.setAdapter( this.adapter );
        chartList.setLayoutManager(chartListlayoutManager);
        chartList.invalidate();
        reInitRegister();
    }

    public void setShowNative(boolean showNative) {
        this.showNative = showNative;
    }

    @Override
    public void onClick(View view) {
        // Clearing the text fires afterTextChanged, which restores the full list unless a refresh
        // is running; the register is then rebuilt from that list.
        switch (view.getId()) {
            case R.id.resetSearch:
                search.getText().clear();
                reInitRegister();
                break;
        }
    }

    /**
     * Host hooks: setOptionsMenu receives whether the list has any items, showChart a chart picked
     * from the last used row, and showChartNotAvailable a pick whose chart data is missing.
     */
    public interface Callback {
        void setOptionsMenu(boolean show);
        void showChart(ChartNatal chart);
        void showChartNotAvailable();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Takes a ready item list and copies it into both charts and allCharts, so later changes to
     * the caller's list do not reach this view.
     */
    public void setCharts(ArrayList<ItemChartList> charts) {
        register = new ArrayList<>();
        this.charts = new ArrayList<>(charts);
        this.allCharts = new ArrayList<>(charts);

        boolean doCast = false;
        // In transit mode with transits already calculated, the item at index 1 is probed: casting
        // is needed if the list is too short, that item is not a chart entry, or it has no
        // ChartNatal. In transit mode without calculated transits it always casts; in natal mode
        // it never casts.
        if(!showNative && Core.TRANSITS_CALCULATED) {
            if(this.charts.size() <=1 || this.charts.get(1) == null || this.charts.get(1).getType() != 1) doCast = true;
            else {
                try {
                    ItemDefaultChartList item = (ItemDefaultChartList)
                            this.charts.get( 1 );
                    doCast = item.getChartNatal() == null;
                } catch(ClassCastException | NullPointerException e) {
                    doCast = true;
                }
            }
        } else {
            doCast = !showNative;
        }

        if(!showNative && doCast) {
            // prepare marks the list as preparing and shows the spinner. done installs the cast
            // list in a new adapter, which also rebuilds the register, and clears the flag.
            CastProgress cp = new CastProgress((Activity) getContext(), showNative, this.charts, new CastProgress.Callback() {
                @Override
                public void done(ArrayList<ItemChartList> charts) {
                    swipeContainer.setRefreshing(false);
                    ChartList.this.charts = charts;
                    adapter = new AdapterChartList(getContext(), ChartList.this.charts, showNative, typeface);
                    setAdapter(adapter);
                    LIST_PREPARING = false;
                }

                @Override
                public void prepare() {
                    LIST_PREPARING = true;
                    swipeContainer.setRefreshing(true);
                }
            });
            cp.execute();
        } else {
            swipeContainer.setRefreshing(false);
        }
        // The adapter is installed here with the current copy whether or not a cast was started.
        adapter = new AdapterChartList(getContext(), this.charts, showNative, typeface);
        setAdapter(adapter);
        reInitRegister();

        // The options menu is offered only when the list has at least one item.
        callback.setOptionsMenu(this.charts.size() > 0);
    }

    /**
     * LIST_PREPARING is a shared static flag. It stays true until buildChartList, a cast or a
     * failed load finishes. Without a signed-in user the Start screen is opened instead.
     */
    public void readChartsFromFBDatabase() {
        // Both lists are emptied before the query, so the grid can be rebuilt from this load
        // alone.
        LIST_PREPARING = true;
        charts = new ArrayList<>();
        chartsRaw = new ArrayList<>();
        swipeContainer.setRefreshing(true);

        // Transit items are rebuilt by this load, so TRANSITS_CALCULATED stays false until parsing
        // finishes.
        if(!showNative) TRANSITS_CALCULATED = false;

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser user = mAuth.getCurrentUser();
        if(user == null) {
            // KICK THE USER TO THE START AND REQUEST A NEW LOGIN
            getContext().startActivity(new Intent( Core.getInstance(), Start.class));
        } else {
            FirebaseFirestore db = FirebaseFirestore.getInstance();
            // Firestore network access follows current connectivity; with the network disabled,
            // the query is answered from Firestore's local cache.
            if(NetworkUtils.isNetworkAvailable(getContext())) db.enableNetwork();
            else db.disableNetwork();

            // Charts are the documents of users/{uid}/charts for the signed-in user; each document
            // id becomes the model's id.
            CollectionReference cities = db.collection("users").document(user.getUid()).collection("charts");
            Task<QuerySnapshot> snapshot = cities.get();
            snapshot.addOnCompleteListener(task -> {
                if(task.isSuccessful()) {
                    ExecutorService executorService = Executors.newSingleThreadExecutor();
                    Handler handler = new Handler(Looper.getMainLooper());

                    // The single-thread executor only posts the work back to the main looper, so
                    // parsing, buildChartList and any dialog all run on the UI thread.
                    executorService.execute(() -> handler.post(() -> {
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            // A document that fails to convert or build is logged and skipped, so
                            // one bad document does not stop the rest.
                            try {
                                ChartModel rawModel = document.toObject(ChartModel.class);
                                rawModel.id = document.getId();
                                ChartData chartData = new ChartData(getContext(), rawModel);

                                ItemDefaultChartList item = new ItemDefaultChartList(chartData, getContext());
                                // In transit mode each entry is turned into a transit item as it
                                // is read.
                                if(!showNative) item.castToTransitItem();
                                charts.add(item);
                                chartsRaw.add(chartData);
                            } catch(Exception e) {
                                Log.e(TAG, "### ERROR: " + e.toString());
                                e.printStackTrace();
                            }
                        }

                        if(!showNative) TRANSITS_CALCULATED = true;
                        buildChartList();

                        //check if aaf-files imported, if not --> ask for comparing file for file
                        if(!aafFileImportDone) {
                            // Runs only while the import prompt has never been answered in this
                            // view or stored preferences.
                            checkAafFilesAgainstFB(charts.size());
                        }
                    }));
                    // shutdown lets the executor's thread end once its single task has run.
                    executorService.shutdown();
                } else {
                    Log.d(TAG, "Error getting documents: ", task.getException());
                    // On a failed query the spinner stops and the flag is cleared, leaving the
                    // lists empty.
                    swipeContainer.setRefreshing(false);
                    LIST_PREPARING = false;
                }
            });
        }
    }

    /**
     * For an empty list, this installs an empty adapter, shows the empty view and, only while the preference key has never
     * been written, offers a help video. For a non-empty list, it sorts, adds headlines, snapshots
     * allCharts and installs a new adapter.
     */
    public void buildChartList() {
        // The empty adapter still goes through setAdapter, so the register is rebuilt and ends up
        // empty.
        if (charts.size() == 0) {
            callback.setOptionsMenu( false );
            LIST_PREPARING = false;
            swipeContainer.setRefreshing(false);
            findViewById( R.id.empty ).setVisibility( VISIBLE );
            adapter = new AdapterChartList(getContext(), charts, showNative, typeface);
            setAdapter(adapter);
            allCharts = new ArrayList<>(charts);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

            // contains checks only whether the key exists. Either button here, or either button of
            // the comparison dialog, stops this prompt for good.
            if (!prefs.contains("aafFileImportDone")) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setTitle( R.string.informations );
                dialog.setMessage( R.string.import_charts_manually );
                dialog.setPositiveButton( R.string.compare_now, (dialog1, which) -> {
                    prefs.edit().putBoolean("aafFileImportDone", true).apply();

                    String ID = getContext().getString( R.string.video_help_id);
                    // The YouTube app scheme is tried first; if starting it throws, the web URL
                    // for the same id is opened instead.
                    Intent youTubeAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + ID));
                    Intent youTubeWebIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.youtube.com/watch?v=" + ID));
                    try {
                        getContext().startActivity(youTubeAppIntent);
                    } catch (Exception ex) {
                        getContext().startActivity(youTubeWebIntent);
                    }
                } );
                dialog.setNegativeButton( R.string.not_now, (dialog12, which) -> {
                    prefs.edit().putBoolean("aafFileImportDone", true).apply();
                    dialog12.dismiss();
                }  );
                dialog.show();
            }
        } else {
            findViewById( R.id.empty ).setVisibility( GONE );
            setLastUsedCharts();
            // Sorted before addListHeaders, because register positions are counted from the sorted
            // order of entries.
            charts.sort( new UtilSorterChartlist(sortByFirstname) );
            addListHeaders();
            setRegister();
            // Runs after headlines are added, so the snapshot in allCharts and Core includes them.
            setItems();
            callback.setOptionsMenu( true );
            adapter = new AdapterChartList(getContext(), charts, showNative, typeface);
            setAdapter(adapter);
            swipeContainer.setRefreshing(false);
            LIST_PREPARING = false;
        }
    }

    /**
     * Snapshots charts into allCharts and passes a further copy to the Core instance. Without a
     * Core instance, the Start screen opens instead.
     */
    private void setItems() {
        allCharts = new ArrayList<>(charts);

        if(Core.getInstance() != null) Core.getInstance().setAllItemChartList(new ArrayList<>(allCharts));
        else getContext().startActivity(new Intent(getContext(), Start.class));
    }

    /**
     * Clears the search and saves the current mode to the user settings. It then recasts
     * allCharts, headlines included, for that mode, with the spinner showing until done.
     */
    public void startCastprogress() {
        search.getText().clear();
        UserSettings.getInstance().getSettings().setChartlistShowNative(showNative);
        UserSettings.getInstance().updateSettings(UserSettings.getInstance().getSettings());

        swipeContainer.setRefreshing(true);

        CastProgress cp = new CastProgress((Activity) getContext(), showNative, allCharts, new CastProgress.Callback() {
            @Override
            public void prepare() {
                LIST_PREPARING = true;
            }

            @Override
            public void done(ArrayList<ItemChartList> charts) {

                swipeContainer.setRefreshing(false);
                // The returned list becomes charts and, through setItems, the new allCharts and
                // Core's copy.
                ChartList.this.charts = charts;
                setItems();
                adapter = new AdapterChartList(getContext(), ChartList.this.charts, showNative, typeface);
                setAdapter(adapter);
                LIST_PREPARING = false;
                callback.setOptionsMenu(ChartList.this.charts.size() > 0);
            }
        });
        cp.execute();
    }

    public SwipeRefreshLayout getSwipeContainer() {
        return swipeContainer;
    }

    public boolean isShowNative() {
        return showNative;
    }
}
