/*
 * Hosts the app's main screen: a navigation drawer over a content frame whose fragment is swapped
 * either by drawer items or by chart-type requests through handleSelectedAction. Building the UI
 * is deferred to onResume, which first loads user settings if needed. It then applies theme and
 * language and checks whether the launch intent carries a file to import. Otherwise it builds the
 * toolbar, drawer and first fragment, and handleExtras then picks the screen requested by intent
 * extras. Theme colors, dialog themes and the current instance live in static fields that other
 * classes read, and the current, base and synastry charts are held here for the chart fragments.
 */
package de.belbenex.activities;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.astrolib.models.OrbSetModel;
import de.belbenex.constants.Constants;
import de.belbenex.exportimport.aaf.AAF_Import;
import de.belbenex.fragments.FragAstrotime;
import de.belbenex.fragments.FragChartCombine;
import de.belbenex.fragments.FragChartCommon;
import de.belbenex.fragments.FragChartComposit;
import de.belbenex.fragments.FragChartDegreeDirection;
import de.belbenex.fragments.FragChartList;
import de.belbenex.fragments.FragChartMirrorPoints;
import de.belbenex.fragments.FragChartNatal;
import de.belbenex.fragments.FragChartPlanetArcDirection;
import de.belbenex.fragments.FragChartProgression;
import de.belbenex.fragments.FragChartRhythm;
import de.belbenex.fragments.FragChartSolar;
import de.belbenex.fragments.FragChartSynastry;
import de.belbenex.fragments.FragChartTransit;
import de.belbenex.fragments.FragGuide;
import de.belbenex.fragments.FragImportExport;
import de.belbenex.fragments.FragImprint;
import de.belbenex.fragments.FragSettings;
import de.belbenex.fragments.FragShopping;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.DebugClickListener;
import de.belbenex.utils.Enums;
import de.belbenex.utils.ItemChartList;
import de.belbenex.utils.LanguageHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;

public class Core extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    private static final String                         TAG = "Core";                                       // NON-NLS
    private DrawerLayout                                drawerLayout;
    private NavigationView                              navigationView;
    private androidx.appcompat.widget.Toolbar           toolbar;
    private ActionBarDrawerToggle                       actionBarDrawerToggle;
    /**
     * Chart data and list items are shared with other classes through the getters below.
     * resetChartListItems sets both back to null.
     */
    public    ArrayList<ChartData>                      charts;
    public    ArrayList<de.belbenex.utils.ItemChartList>allItemChartList;
    /**
     * Kept from onCreate because the UI is built later in onResume. It is non-null only when the
     * activity is recreated, in which case setContent restores the saved fragment instead of
     * opening the chart list.
     */
    private   Bundle                                    savedInstanceStateBundle = null;
    /**
     * chart is the one set last. setChart also copies it into baseChart, so baseChart differs from
     * chart only after a separate setBaseChart call. synChart changes only through setSynChart.
     */
    private   Charts                                    chart, baseChart, synChart;
    /**
     * The fragment placed last into content_frame under the tag ACTIVE_FRAGMENT.
     * onSaveInstanceState stores it into the saved state.
     */
    private   Fragment                                  activeFragment;
    /**
     * Refreshed in onCreate, onResume and onConfigurationChanged, so getInstance returns the Core
     * that most recently went through one of them.
     */
    public static Core                                  instance;
    /**
     * While LIST_PREPARING is true, drawer navigation is refused. JSON and TRANSITS_CALCULATED are
     * not read in this class.
     */
    public static boolean                               LIST_PREPARING, JSON, TRANSITS_CALCULATED;
    public static final int                             ALL_COLORS                 = 24;
    /**
     * These defaults match the white branch of setAstroWorxTheme until that method overwrites them
     * from the user's theme setting.
     */
    public static int                                   APP_THEME                  = R.style.Theme_Aw_white;
    public static int                                   DIALOG_THEME               = android.R.style.Theme_Material_Light_Dialog_NoActionBar;// dialog themes
    public static int                                   DIALOG_THEME_MATERIAL      = android.R.style.Theme_Material_Light_Dialog_NoActionBar;
    /**
     * These hold color resource IDs, not resolved color values, and are chosen per theme in
     * setAstroWorxTheme.
     */
    public static int                                   ACTIVE_BACK_COLOR, INACTIVE_BACK_COLOR, ACTIVE_TEXT_COLOR, INACTIVE_TEXT_COLOR;
    /**
     * Resolved color values taken by position from R.array.colors in setAstroWorxTheme. They stay
     * 0 until that runs, and showSnackbar reads BACKGROUND, HEADLINE and SUBLINE.
     */
    public static int                                   TEXT, BACKGROUND, HEADLINE, SUBLINE;

    // ==============================================================================================

    public enum RADIX
    {
        /**
         * Chart types, each with a title string and a sidebar icon; None has icon 0. Enum
         * constants exist once per process, so the orb sets stored on a constant are shared by
         * every user of that chart type.
         */
        None( R.string.button_no, 0 ), Natal( R.string.title_natal, R.drawable.ic_sidebar_natal ), AstroTime( R.string.title_astrotime, R.drawable.ic_sidebar_astrotimer ), Transit( R.string.title_transit, R.drawable.ic_sidebar_transits ), Solar( R.string.title_solar, R.drawable.ic_sidebar_solar ), Synastry( R.string.title_synastry, R.drawable.ic_sidebar_synastry ), Combine( R.string.title_combin, R.drawable.ic_sidebar_combine ), Composit( R.string.title_composit, R.drawable.ic_sidebar_composite ), Progression( R.string.title_progression, R.drawable.ic_sidebar_secundary_progression ), PlanetArcDirection( R.string.title_planetarcdirection, R.drawable.ic_sidebar_planet_arc_direction ), DegreeDirection( R.string.title_degreedirection, R.drawable.ic_sidebar_degree_direction ), ChartRhythm( R.string.title_rhyhtm_resolution, R.drawable.ic_sidebar_rhythm_resolution ), MirrorPoints( R.string.title_mirror_points, R.drawable.ic_sidebar_mirror_points );

        final int        strResID, iconResID;
        /**
         * Mutable per-constant state, filled from outside through the setters below.
         */
        OrbSetModel      orbSet,interOrbSet;
        String           orbSetID, interOrbSetID;

        RADIX( int strResID, int iconResID )
        {
            this.strResID  = strResID;
            this.iconResID = iconResID;
        }

        public int getStrResID()
        {
            return strResID;
        }

        public int getIconResID() { return iconResID; }

        public OrbSetModel getOrbSet() { return orbSet;}

        /**
         * Stores only the IDs. The OrbSetModel objects are set separately through setOrbSet and
         * setInterOrbSet, and nothing here keeps IDs and models in step.
         */
        public void setOrbSetIDs( String orbSetID, String interOrbSetID )
        {
            this.orbSetID = orbSetID;
            this.interOrbSetID = interOrbSetID;
        }
        public String getOrbSetID() { return orbSetID;}
        public String getInterOrbSetID() { return interOrbSetID;}
        public void setOrbSet( OrbSetModel orbSet ) { this.orbSet = orbSet;}
        public void setInterOrbSet( OrbSetModel interOrbSet ) { this.interOrbSet = interOrbSet;}
        public OrbSetModel getInterOrbSet() { return interOrbSet; }
    }

    // ==============================================================================================
    @Override
    protected void onCreate( Bundle _savedInstanceState )
    {
        super.onCreate( _savedInstanceState );
        // Published before any view exists; the layout is built later in onResume.
        instance = this;
        // Kept for setContent, which may run later from the settings-loading callback.
        savedInstanceStateBundle = _savedInstanceState;
    }

    // ------------------------------------------------------------------------

    @SuppressWarnings( "deprecation" )
    private boolean checkForImportStream()
    {
        // Handles a launch by ACTION_VIEW. A file or content URI is read into memory; if it is
        // under 200 KB, it is decoded as UTF-8 and passed to AAF_Import as the "aaf_input" extra,
        // and true is returned so setContent skips the normal UI. Any other scheme shows a
        // snackbar and returns false, as do an oversize file and an IOException.
        Intent  intent   = getIntent();
        String  action   = intent.getAction();

        // compareTo(...) == 0 is plain string equality here; a null action means the launch was
        // not a VIEW request.
        if (action != null && action.compareTo( "android.intent.action.VIEW" ) == 0 )
        {
            String          scheme  = intent.getScheme();
            ContentResolver resolver = getContentResolver();

            if (scheme.compareTo( ContentResolver.SCHEME_FILE ) == 0 || scheme.compareTo( ContentResolver.SCHEME_CONTENT ) == 0  )
            {
                Uri uri   = intent.getData();
                InputStream stream = null;
                String stringFromInputStream = null;

                try
                {
                    stream = resolver.openInputStream( uri );

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] chunk = new byte[ 8192 ];
                    int n;
                    // Reading stops once 200 KB have been collected, so an oversize file is never
                    // loaded completely. 204800 bytes is exactly 25 full 8192-byte chunks, after
                    // which the loop ends with size 204800.
                    while( bytes.size() < 200*1024 && ( n = stream.read( chunk ) ) != -1 )
                        bytes.write( chunk, 0, n );
                    int len = bytes.size();

                    // Reading stops at the limit rather than at end of stream, so reaching 204800
                    // bytes counts as too big, even for a file of exactly that size. A 150 KB file
                    // ends at -1 with len 153600 and passes.
                    if (len < 200*1024)         // max 200kb
                    {
                        byte[] buffer = bytes.toByteArray();

                        stringFromInputStream = new String( buffer , StandardCharsets.UTF_8 );
                        Intent importAAFIntent = new Intent( Core.this, AAF_Import.class);
                        importAAFIntent.putExtra( "aaf_input", stringFromInputStream );
                        // With the action cleared, later checks of this intent see no VIEW action,
                        // so the normal UI is built when Core resumes instead of importing the
                        // same data again.
                        intent.setAction( null );
                        startActivity( importAAFIntent );
                        // navigationView stays null on this path, so the next onResume runs
                        // setContent again.
                        return true;
                    }
                    else Toast.makeText( Core.this, R.string.file_to_big, Toast.LENGTH_SHORT).show();
                }
                catch( IOException e )
                {
                    e.printStackTrace();
                }
                finally
                {
                    // Closing in finally releases the stream after success, after an oversize file
                    // and after an IOException alike; a failing close is ignored.
                    if (stream != null)
                        try { stream.close(); } catch( IOException ignore ) { }
                }
            }
            else showSnackbar( R.string.wrong_file_format );
        }
        return false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        instance = this;
        // navigationView is assigned only by the normal setup in setContent, so this guard builds
        // the UI once per activity. After an import launch it is still null, and setup runs again
        // on the next resume.
        if (navigationView != null)
            return;


        // If preferences are not loaded yet, they are loaded first and setContent runs as the
        // callback, followed by handleExtras.
        if (UserSettings.getInstance().getSettings()== null)
        {
            // setContent and handleExtras read the settings (theme, language), so they run only as
            // the callback once the settings exist.
            UserSettings.getInstance().setAllPreferences( getBaseContext(), () -> { setContent(); handleExtras(); } );
        }
        else
        {
            setContent();
            handleExtras();
        }
    }

    private void setContent()
    {
        // The theme must be set before setContentView so the inflated views use it. This call also
        // fills the static colors that showSnackbar needs if the import check below fails.
        setAstroWorxTheme();
        setContentView( R.layout.core );
        findViewById(R.id.progress_spinner).setVisibility( View.GONE );

        LanguageHelper languageHelper = new LanguageHelper();
        // Applies the language configuration from LanguageHelper to this activity's resources, so
        // strings loaded afterwards, such as fragment and snackbar text, use it.
        Configuration config2 = languageHelper.setLanguage( getApplicationContext());
        getResources().updateConfiguration(config2, null);
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // When an import has been started, none of the drawer or fragment setup below happens.
        if (! checkForImportStream()) // no aaf - startup normal
        {
            // setup menubar
            setSupportActionBar( toolbar = findViewById( R.id.toolbar ) );

            drawerLayout = findViewById( R.id.drawer_layout );
            // The drawer toggle also hides the soft keyboard whenever the drawer opens or closes.
            // getCurrentFocus returns null when no view has focus, and the resulting
            // NullPointerException is swallowed.
            actionBarDrawerToggle = new ActionBarDrawerToggle( this, drawerLayout, toolbar, R.string.app_name, R.string.app_name )
            {
                public void onDrawerClosed( View drawerView )
                {
                    super.onDrawerClosed( drawerView );
                    try
                    {
                        InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
                        //noinspection ConstantConditions
                        imm.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), 0 );
                    }
                    catch( NullPointerException ignore )
                    {
                    }
                }

                public void onDrawerOpened( View drawerView )
                {
                    super.onDrawerOpened( drawerView );
                    try
                    {
                        InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
                        imm.hideSoftInputFromWindow( Objects.requireNonNull( getCurrentFocus() ).getWindowToken(), 0 );
                    }
                    catch( NullPointerException ignore )
                    {
                    }
                }
            };
            drawerLayout.addDrawerListener( actionBarDrawerToggle );
            // syncState matches the toolbar's drawer icon to the drawer's current open or closed
            // state.
            actionBarDrawerToggle.syncState();
            navigationView = findViewById( R.id.nav_view );
            navigationView.setNavigationItemSelectedListener( this );

            // setup the content
            if (savedInstanceStateBundle != null)
            {
                // After recreation the fragment manager brings the fragment back itself; this only
                // fetches it again so that activeFragment points at it.
                activeFragment = getSupportFragmentManager().getFragment( savedInstanceStateBundle, "ACTIVE_FRAGMENT" );
            }
            else
            {
                // setup the chart list
                onNavigationItemSelected( navigationView.getMenu().findItem( R.id.nav_chart_list ) );
            }

            // Menu group3 is made visible only when the chosen language matches the DE
            // abbreviation, compared case-insensitively. Otherwise its visibility stays as the
            // menu resource defines it.
            if (UserSettings.getInstance().getSettings().getLanguage().equalsIgnoreCase( Enums.Language.DE.getAbbrev() ))
                navigationView.getMenu().setGroupVisible( R.id.group3, true );

            // debug Buttons
            if (Constants.DEBUG)
            {
                // Debug buttons appear only when Constants.DEBUG is set, and all five share this
                // one listener instance.
                DebugClickListener dbl = new DebugClickListener();
                findViewById( R.id.debugButtons ).setVisibility( View.VISIBLE );
                findViewById( R.id.btn_clear_chart1 ).setOnClickListener( dbl );
                findViewById( R.id.btn_clear_chart2 ).setOnClickListener( dbl );
                findViewById( R.id.btn_clear_chartdata ).setOnClickListener( dbl );
                findViewById( R.id.btn_clear_context ).setOnClickListener( dbl );
                findViewById( R.id.btn_clear_list ).setOnClickListener( dbl );
            }
        }
    }

    private void handleExtras()
    {
        // Runs after setContent. A "display" extra of 1 opens the settings. A value of 2 builds a
        // ChartNatal from the "filename" extra and shows it as a natal chart. Any other value
        // changes nothing. With no "display" extra the chart list is shown, replacing even a
        // fragment just restored from saved state.
        Log.d( TAG, "called handle Extras");
        // handle extras passed with the intent
        if( getIntent().getExtras()!=null && getIntent().hasExtra( "display" ) )
        {
            if( getIntent().getIntExtra( "display", 0 ) == 1 )
                // show the settings
                Core.this.onNavigationItemSelected( navigationView.getMenu().findItem( R.id.nav_settings ) );
            if( getIntent().getIntExtra( "display", 0 ) == 2 )
            {
                String fn= getIntent().getStringExtra( "filename" );
                handleSelectedAction( RADIX.Natal, new ChartNatal( getApplicationContext(), fn ) );
            }
        }
        else
        {
            handleSelectedAction( RADIX.None, null );
        }
    }
    // ==============================================================================================

    public static Core getInstance()
    {
        return instance;
    }
    // ----------------------------------------------------------------------------------------------

    public void resetChartListItems()
    {
        charts = null;
        allItemChartList = null;
    }

    // ----------------------------------------------------------------------------------------------

    public ArrayList<ChartData> getCharts()
    {
        return charts;
    }

    // ----------------------------------------------------------------------------------------------

    public ArrayList<de.belbenex.utils.ItemChartList> getAllItemChartList()
    {
        return allItemChartList;
    }

    // ----------------------------------------------------------------------------------------------

    public void setAllItemChartList( ArrayList<de.belbenex.utils.ItemChartList> allItemChartList )
    {
        this.allItemChartList = allItemChartList;
    }

    // ----------------------------------------------------------------------------------------------

    public void handleSelectedAction( RADIX _selection, Charts _chart )
    {
        // Replaces the content fragment with the one for the chosen chart type. A given chart is
        // stored first through setChart; a null chart leaves the stored charts unchanged.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();


        if (_chart != null) setChart( _chart );

        switch( _selection )
        {
        case Natal:

            activeFragment = new FragChartNatal();
            break;

        case Transit:

            activeFragment = new FragChartTransit();
            // FragChartCommon.VIEWMODE is a static that is set here before the fragment is
            // attached. Natal and None leave it at whatever the previous selection set.
            FragChartCommon.VIEWMODE = AW.ViewMode.DoubleChart;
            break;

        case ChartRhythm:

            FragChartCommon.VIEWMODE = AW.ViewMode.DoubleChart;
            activeFragment = new FragChartRhythm();
            // Only the derived chart types (rhythm, arc and degree directions, progression, mirror
            // points, synastry, combine, composit) go onto the back stack, so Back returns to the
            // previous screen. Natal, Transit, Solar and the chart list replace the content
            // without a back entry.
            fragmentTransaction.addToBackStack( null );
            break;

        case Solar:

            activeFragment = new FragChartSolar();
            FragChartCommon.VIEWMODE = AW.ViewMode.DoubleChart;
            break;

        case PlanetArcDirection:

            FragChartCommon.VIEWMODE = AW.ViewMode.DoubleChart;
            activeFragment = new FragChartPlanetArcDirection();
            fragmentTransaction.addToBackStack( null );
            break;

        case Progression:

            FragChartCommon.VIEWMODE = AW.ViewMode.DoubleChart;
            activeFragment = new FragChartProgression();
            fragmentTransaction.addToBackStack( null );
            break;

        case MirrorPoints:

            FragChartCommon.VIEWMODE = AW.ViewMode.DoubleChart;
            activeFragment = new FragChartMirrorPoints();
            fragmentTransaction.addToBackStack( null );
            break;

        case DegreeDirection:

            FragChartCommon.VIEWMODE = AW.ViewMode.DoubleChart;
            activeFragment = new FragChartDegreeDirection();
            fragmentTransaction.addToBackStack( null );
            break;

        case Synastry:

            FragChartCommon.VIEWMODE = AW.ViewMode.DoubleChart;
            activeFragment = new FragChartSynastry();
            fragmentTransaction.addToBackStack( null );
            break;

        case Combine:

            FragChartCommon.VIEWMODE = AW.ViewMode.MixedChart;
            activeFragment = new FragChartCombine();
            fragmentTransaction.addToBackStack( null );
            break;

        case Composit:

            FragChartCommon.VIEWMODE = AW.ViewMode.MixedChart;
            activeFragment = new FragChartComposit();
            fragmentTransaction.addToBackStack( null );
            break;

        case None:

            activeFragment = new FragChartList();
            break;

        // AstroTime has no case of its own, so it lands here and opens the chart list.
        default:

            Log.d(TAG,"default fallback: chartlist" );
            activeFragment = new FragChartList();
            break;
        }

        fragmentTransaction.replace( R.id.content_frame, activeFragment, "ACTIVE_FRAGMENT" );
        // Unlike commit, commitAllowingStateLoss does not throw when called after the state was
        // saved. The replacement may then be missing after recreation.
        fragmentTransaction.commitAllowingStateLoss();
    }

    // ----------------------------------------------------------------------------------------------

    private void showSnackbar( int resId )
    {
        // Styles the snackbar with the colors resolved in setAstroWorxTheme: message text in
        // BACKGROUND, action text in HEADLINE and background in SUBLINE. Up to five message lines
        // are shown.
        Snackbar snackbar = Snackbar.make( findViewById( android.R.id.content ),
                                           resId, Snackbar.LENGTH_LONG );
        View sbView = snackbar.getView();
        @SuppressWarnings("ConstantConditions") TextView textView = sbView.findViewById( R.id.snackbar_text );
        textView.setTextColor( BACKGROUND );
        textView.setMaxLines( 5 );
        snackbar.setActionTextColor( HEADLINE );
        sbView.setBackgroundColor( SUBLINE );
        snackbar.show();
    }
    // ------------------------------------------------------------------------

    @Override
    public void onConfigurationChanged( Configuration config )
    {
        super.onConfigurationChanged( config );
        LanguageHelper languageHelper = new LanguageHelper();
        // Applies the language configuration from LanguageHelper again after the system
        // configuration change.
        Configuration config2 = languageHelper.setLanguage( getApplicationContext());
        getResources().updateConfiguration(config2, null);

        // The toggle exists only after setContent or restartAfterCoreSettingChanged has run;
        // forwarding the change lets it update its drawer icon.
        if( actionBarDrawerToggle != null )
            actionBarDrawerToggle.onConfigurationChanged( config );
        instance = this;
    }
    // ----------------------------------------------------------------------------------------------

    @Override
    protected void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );
        try
        {
            // Exceptions are swallowed so that saving the rest of the state still succeeds, for
            // example when activeFragment is null or is not attached to this fragment manager.
            getSupportFragmentManager().putFragment( outState, "ACTIVE_FRAGMENT", activeFragment );
        }
        catch( Exception ignore )
        {
        }
    }
    // ----------------------------------------------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {

        return super.onCreateOptionsMenu( menu );
    }
    // ----------------------------------------------------------------------------------------------

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {

        return super.onOptionsItemSelected( item );
    }

    // ----------------------------------------------------------------------------------------------
    @Override
    public boolean onNavigationItemSelected( @NonNull MenuItem item )
    {
        // While LIST_PREPARING is true, the drawer only closes and false is returned, so the
        // tapped item is not marked as selected and the content stays. Otherwise the item ID picks
        // a new fragment, which replaces the content without a back-stack entry.
        DrawerLayout drawer = findViewById( R.id.drawer_layout );
        if( ! LIST_PREPARING )
        {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // An ID not listed here leaves activeFragment unchanged, and that same fragment is
            // used in the replace below.
            if( item.getItemId() == R.id.nav_chart_list )
                activeFragment = new FragChartList();
            else if( item.getItemId() == R.id.nav_astrotime )
                activeFragment = new FragAstrotime();
            else if( item.getItemId() == R.id.nav_buy_chart )
                activeFragment = new FragShopping();
            else if( item.getItemId() == R.id.nav_import_export )
                activeFragment = new FragImportExport();
            else if( item.getItemId() == R.id.nav_settings )
                activeFragment = new FragSettings();
            else if( item.getItemId() == R.id.nav_guide )
                activeFragment = new FragGuide();
            else if( item.getItemId() == R.id.nav_imprint )
                activeFragment = new FragImprint();

            fragmentTransaction.replace( R.id.content_frame, activeFragment, "ACTIVE_FRAGMENT" );
            // Plain commit, so unlike handleSelectedAction this throws if called after the state
            // has been saved.
            fragmentTransaction.commit();

            drawer.closeDrawer( GravityCompat.START );
            return true;
        }

        drawer.closeDrawer( GravityCompat.START );
        return false;
    }

    // ----------------------------------------------------------------------------------------------
    private void setAstroWorxTheme()
    {
        // The theme setting is stored as an Enums.Theme ordinal. Only DarkBlue and White are
        // matched; any other value leaves the activity theme and the static theme fields as they
        // were.
        int  theme = UserSettings.getInstance().getSettings().getTheme();
        Log.d( TAG, "setAstroWorxTheme: " + theme );

        if (theme == Enums.Theme.DarkBlue.ordinal())
        {
            setTheme(R.style.Theme_Aw_blue);
            APP_THEME = R.style.Theme_Aw_blue;
            DIALOG_THEME = android.R.style.Theme_Holo_NoActionBar;
            DIALOG_THEME_MATERIAL = android.R.style.Theme_Material_NoActionBar_Fullscreen;
            ACTIVE_BACK_COLOR    = R.color.aw_blue_dark_blue;
            ACTIVE_TEXT_COLOR = R.color.aw_blue_darkest_blue;
            INACTIVE_BACK_COLOR  = R.color.aw_blue_darker_blue;
            INACTIVE_TEXT_COLOR = R.color.aw_blue_dark_blue;
        }
        else if (theme == Enums.Theme.White.ordinal())
        {
            setTheme(R.style.Theme_Aw_white);
            APP_THEME = R.style.Theme_Aw_white;
            DIALOG_THEME = android.R.style.Theme_Holo_Light_NoActionBar;
            DIALOG_THEME_MATERIAL = android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen;
            ACTIVE_BACK_COLOR    = R.color.aw_white_lighter_green;
            INACTIVE_BACK_COLOR  = R.color.aw_white_lightest_green;
            ACTIVE_TEXT_COLOR = R.color.aw_white_dark_green;
            INACTIVE_TEXT_COLOR = R.color.aw_white_light_green;
        }

        // resolve the color array; theme attributes are looked up in the current theme
        @SuppressLint("Recycle") TypedArray typedArray = getResources().obtainTypedArray( R.array.colors );
        // Each array entry is either a direct color or a theme attribute reference. Attributes are
        // resolved against the theme set above, so the same array yields different colors per
        // theme.
        int[] defaultColors = new int[typedArray.length()];

        for (int index = 0; index < defaultColors.length; index++)
        {
            if( typedArray.peekValue( index ).type == TypedValue.TYPE_ATTRIBUTE )
            {
                TypedValue typedValue = new TypedValue();
                // With resolveRefs set to true, resolveAttribute follows references down to a
                // final value, whose data is stored as the color.
                getTheme().resolveAttribute( typedArray.peekValue( index ).data, typedValue, true );
                defaultColors[ index ] = typedValue.data;
            }
            else defaultColors[index] = typedArray.getColor( index, 0 );
        }

        // Recycling releases the TypedArray; it must not be read after this.
        typedArray.recycle();

        // The four shared colors are picked by position in R.array.colors, so reordering that
        // array changes TEXT, BACKGROUND, HEADLINE and SUBLINE.
        TEXT = defaultColors[  9 ];
        BACKGROUND = defaultColors[ 13 ];
        HEADLINE = defaultColors[ 14 ];
        SUBLINE = defaultColors[ 15 ];
    }
    // ----------------------------------------------------------------------------------------------

    public void setChart( Charts _chart )
    {
        this.chart = _chart;
        // Setting the chart also makes it the base chart, so setBaseChart has to follow setChart
        // to keep a different base.
        setBaseChart( chart );
    }
    // ----------------------------------------------------------------------------------------------

    public void setSynChart( Charts _synChart )
    {
        this.synChart = _synChart;
    }
    // ----------------------------------------------------------------------------------------------

    public void setBaseChart( Charts _baseChart )
    {
        this.baseChart = _baseChart;
    }
    // ----------------------------------------------------------------------------------------------

    public Charts getChart()
    {
        return chart;
    }
    // ----------------------------------------------------------------------------------------------

    public Charts getBaseChart()
    {
        return baseChart;
    }

    // ----------------------------------------------------------------------------------------------
    public Charts getSynChart()
    {
        return synChart;
    }

    public void restartAfterCoreSettingChanged()
    {
        // Rebuilds the whole screen so a changed theme and language take effect. The steps mirror
        // setContent but skip the import check, the saved-state restore and the debug buttons, and
        // the screen ends on the settings fragment instead of the chart list.
        setAstroWorxTheme();
        LanguageHelper languageHelper = new LanguageHelper();
        Configuration config2 = languageHelper.setLanguage( getApplicationContext());
        getResources().updateConfiguration(config2, null);
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout is set again after the theme so the new views are inflated with it.
        setContentView( R.layout.core );
        findViewById(R.id.progress_spinner).setVisibility( View.GONE );
        setSupportActionBar( toolbar = findViewById( R.id.toolbar ) );
        drawerLayout = findViewById( R.id.drawer_layout );
        actionBarDrawerToggle = new ActionBarDrawerToggle( this, drawerLayout, toolbar, R.string.app_name, R.string.app_name )
        {
            public void onDrawerClosed( View drawerView )
            {
                super.onDrawerClosed( drawerView );
                try
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
                    //noinspection ConstantConditions
                    imm.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), 0 );
                }
                catch( NullPointerException ignore )
                {
                }
            }

            public void onDrawerOpened( View drawerView )
            {
                super.onDrawerOpened( drawerView );
                try
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
                    //noinspection ConstantConditions
                    imm.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), 0 );
                }
                catch( NullPointerException ignore )
                {
                }
            }
        };

        drawerLayout.addDrawerListener( actionBarDrawerToggle );
        actionBarDrawerToggle.syncState();

        navigationView = findViewById( R.id.nav_view );
        navigationView.setNavigationItemSelectedListener( this );
        // Goes through onNavigationItemSelected; if LIST_PREPARING is true, that only closes the
        // drawer, and the new content frame stays empty.
        onNavigationItemSelected( navigationView.getMenu().findItem( R.id.nav_settings ) );
        if (UserSettings.getInstance().getSettings().getLanguage().equalsIgnoreCase( Enums.Language.DE.getAbbrev() ))
            navigationView.getMenu().setGroupVisible( R.id.group3, true );
    }
}
