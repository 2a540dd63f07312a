package de.belbenex.tabs;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AdapterAdditionalSingle;
import de.belbenex.adapter.AdapterHousesDouble;
import de.belbenex.adapter.AdapterHousesSingle;
import de.belbenex.adapter.AdapterPlanetsDouble;
import de.belbenex.adapter.AdapterPlanetsSingle;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.Charts;
import de.belbenex.fragments.FragChartCommon;
import de.belbenex.utils.Divider;
import de.belbenex.utils.Functions;

/**
 * Container element for chart position information
 */
public class TabPositions extends LinearLayout implements View.OnClickListener {

	/**
	 * Values stored in FragChartCommon.POSITIONS to remember the chosen list.
	 */
	public static final int ADDITIONAL = 2;
	public static final int HOUSES = 1;
	public static final int PLANETS = 0;
	
	/**
	 * Visual element for the list of planets|celestial bodies/houses|point-house
	 */
	private RecyclerView 						planetsList, housesList;
	/**
	 * The adapter for the planets|celestial bodies list 
	 */
	private RecyclerView.Adapter<RecyclerView.ViewHolder> planetsAdapter;
	/**
	 * The adapter for the house position list 
	 */
	private RecyclerView.Adapter<RecyclerView.ViewHolder> housesAdapter;
	
	/**
	 * List of additional points
	 */
	private RecyclerView.Adapter<RecyclerView.ViewHolder> additionalAdapter;
	
	/**
	 * Device orientation
	 */
	private int 							orientationValue;
	/**
	 * Main radix of the chart
	 */
	private Charts 							chart1;
	/**
	 * Secondary radix from transit/progression/solarreturn etc
	 */
	private Charts 							chart2;
	/**
	 * Current type of chart (single or mixed)
	 */
	private AW.ViewMode 						viewMode;
	/**
	 * Current type of chart forming
	 * 	<br>
	 * 	— Natal, Synastry, Transit, Solar ...
	 */
	private Core.RADIX 							chartType;
	private Typeface					typeface;	
	/**
	 * Planets /celestial bodies button whith a corresponding list or table
	 */
	private TextView planetsButton;
	/**
	 * Houses position button
	 */
	private TextView housesButton;
	
	private TextView additionalButton;
	
	private TextView[] 					allButtons;
	  
	public TabPositions(Context context) {
		super(context);
		createView();
	}
	
	public TabPositions(Context context, AttributeSet attrs) {
		super(context, attrs);
		createView();
	}

	public TabPositions(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createView();
	}
	
	/**
	 * Sets the view for the element.
	 * <br>
	 * That is, getting references to view elements and dimensions
	 */
	private void createView(){
		setDimensions();	
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tab_positions, this, true);
		planetsList = (RecyclerView) findViewById(R.id.positions);
		planetsButton = (TextView) findViewById(R.id.planetsButton);
		housesList = (RecyclerView) findViewById(R.id.houses);
		housesButton = (TextView) findViewById(R.id.housesButton);
		additionalButton = (TextView) findViewById(R.id.additionalButton);
		allButtons = new TextView[] {planetsButton,housesButton,additionalButton};
	}
	  
	private void setContent(){
		// In the double modes, houses are hidden only when both charts lack a birth time.
		boolean birthTime = chart1.getChartData().isBirthTimeUnknown();
		switch (viewMode) {
			case DoubleChart:
			case MixedChartWithFirst:
			case MixedChartWithSecond:
				planetsAdapter = new AdapterPlanetsDouble(chart1, chart2,chartType,typeface);
				housesAdapter = new AdapterHousesDouble(chart1, chart2, chartType,typeface);
				birthTime = chart1.getChartData().isBirthTimeUnknown() && chart2.getChartData().isBirthTimeUnknown();
				break;
			default:
				planetsAdapter = new AdapterPlanetsSingle(chart1,chartType, typeface);
				housesAdapter = new AdapterHousesSingle(chart1.getHouses(),typeface);
				break;
		}
		// The additional list exists only for ChartRhythm, and chart1 must then be a ChartNatal or
		// the cast throws. For other types additionalAdapter stays null.
		if(chartType==Core.RADIX.ChartRhythm){
			additionalButton.setVisibility(VISIBLE);

			additionalAdapter = new AdapterAdditionalSingle((ChartNatal)chart1,typeface);
		}
		// planetsList is the main list; in portrait it also shows houses or additional points by
		// swapping its adapter.
		planetsList.setAdapter(planetsAdapter);
		Divider divider = new Divider(ResourcesCompat.getDrawable(getResources(), R.drawable.divider, getContext().getTheme()));
		planetsList.addItemDecoration(divider);
		planetsList.setLayoutManager(new LinearLayoutManager(getContext()));
		if (orientationValue == Configuration.ORIENTATION_PORTRAIT) {
			setPortraitContent(birthTime);
		} else {
			setLandscapeContent(birthTime);
		}
	}
	
	private void setLandscapeContent(boolean birthTime){
		Divider divider = new Divider(ResourcesCompat.getDrawable(getResources(), R.drawable.divider, getContext().getTheme()));
		// Houses get their own list only when the layout provides one.
		if(housesList!=null){
			housesList.addItemDecoration(divider);
			housesList.setAdapter(housesAdapter);
			housesList.setVisibility(birthTime==true?GONE:VISIBLE);
			housesList.setLayoutManager(new LinearLayoutManager(getContext()));
		}
	}

	private void setPortraitContent(boolean birthTime){
		planetsButton.setOnClickListener(this);
		housesButton.setOnClickListener(this);
		additionalButton.setOnClickListener(this);
		// Planets are highlighted first and then replaced by houses or additional points if that was the stored choice.
		Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, planetsButton);
		if(FragChartCommon.POSITIONS== HOUSES){
			planetsList.setAdapter(housesAdapter);
			Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, housesButton);
		}else if(FragChartCommon.POSITIONS== ADDITIONAL && chartType==Core.RADIX.ChartRhythm){
			planetsList.setAdapter(additionalAdapter);
			Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, additionalButton);
		}
		// Without a birth time, only planets are shown, both buttons are hidden, and the stored
		// choice is reset to PLANETS.
		if(birthTime==true){
			housesButton.setVisibility(GONE);
			planetsButton.setVisibility(GONE);
			FragChartCommon.POSITIONS = PLANETS;
			planetsList.setAdapter(planetsAdapter);
			Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, planetsButton);
		}
	}
	
	/**
	 * Sets the radix to be displayed in the positions table
	 * <br>
	 * Sets one or two-chart mode and formation type
	 * 
	 * @param chart1	Main radix
	 * @param chart2	Secondary radix chart
	 * @param viewMode	Whether  drawn two, one or mixed charts
	 * @param chartType	Whether revolution, transit, synastry, etc.
	 * @param typeface	Font for the chart symbols
	 */
	public void setCharts(Charts chart1, Charts chart2, AW.ViewMode viewMode, Core.RADIX chartType, Typeface typeface){
		this.chart1 = chart1;
		this.chart2 = chart2;
		this.viewMode = viewMode;
		this.chartType = chartType;
		this.typeface = typeface;
		setContent();
	}

	/**
	 * Click listener of the planets, houses and additional buttons
	 * <br>
	 * Stores the chosen list in {@link FragChartCommon#POSITIONS}
	 * <br>
	 * Redraws the button backgrounds
	 */
	@Override
	public void onClick(View view) {
		// The stored choice lets the next setContent reopen the same list in portrait.
		if (view.getId() == R.id.planetsButton) {
			FragChartCommon.POSITIONS = PLANETS;
			planetsList.setAdapter(planetsAdapter);
			Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, planetsButton);
	
		} else if (view.getId() == R.id.housesButton) {
			FragChartCommon.POSITIONS = HOUSES;
			planetsList.setAdapter(housesAdapter);
			Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, housesButton);
	
		}else if (view.getId() == R.id.additionalButton) {
			FragChartCommon.POSITIONS = ADDITIONAL;
			planetsList.setAdapter(additionalAdapter);
			Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, additionalButton);
	
		}
	}

	/**
	 * Landscape mode and extra large screens use two fragments in the containing element
	 * <br>
	 * and are treated as landscape here
	 */	
	private void setDimensions(){
		int orientation = getResources().getConfiguration().orientation;
		int screenLayout = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Extra-large screens are treated as landscape whatever their actual orientation, so they
		// always get the separate houses list.
		boolean isLargeScreen = (screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		if(orientation== Configuration.ORIENTATION_LANDSCAPE|| isLargeScreen == true) {
			orientationValue = Configuration.ORIENTATION_LANDSCAPE;
		}else{
			orientationValue = Configuration.ORIENTATION_PORTRAIT;
		}
	}
}
