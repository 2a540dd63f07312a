package de.belbenex.tabs;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AdapterAspectsList;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.models.Aspect;
import de.belbenex.dialogs.DialogAspect;
import de.belbenex.drawing.ImageAspectarian;
import de.belbenex.fragments.FragChartCommon;

import java.util.ArrayList;
import java.util.List;

/**
 * Container element for chart aspect information
 */
public class TabAspects extends LinearLayout implements View.OnClickListener {

	 private static final String TAG = "TabAspects";
	 /**
	  * Horizontal size of the aspects fragment panel
	  */
	 private int							imgWidth;
	 /**
	  * Vertical size of the aspects fragment panel
	  */
	 private int							imgHeight;
	 /**
	  * Size of all display elements 
	  */
	 private int							size;

	 /**
	  * Device orientation. Landscape mode usually uses two fragments
	  */
	 private int							orientationValue;

	 /**
	  * Main radix chart
	  */
	 private Charts						firstChart;

	 /**
	  * Transit/Progression/Composite radix chart
	  */
	 private Charts						secondChart;

	 /**
	  * Chart mode (single or double)
	  */
	 private AW.ViewMode					viewMode;

	 /**
	  * Chart type (Natal / Transit / Solar ...)
	  */
	 private Core.RADIX						chartType;
	 private Typeface					typeface;

	 /**
	  * The main container object
	  */
	private ViewSwitcher 			viewSwitcher;

	/**
	 * Sort bar for the {@link #aspectarian}
	 */
	private LinearLayout 			sortingButtonsAspectarian;
	/**
	 * Sort bar for the {@link #aspectslist}
	 */
	private LinearLayout 			sortingButtonsAspectlist;
	
	/**
	 * list of aspects
	 */
	private RecyclerView 			aspectslist;
	
	/**
	 * matrix representation of aspects
	 */
	private ImageAspectarian			aspectarian;
	
	private AdapterAspectsList 			listAdapter;

	private ImageView					sortingPlanets, sortingAspects, sortingOrbs;
	private ImageView					showAspects, showDistance, showMidsum;

	/**
	 * currently active buttons of the list sort bar and the matrix bar
	 */
	private ImageView					lastActiveMethodAspectlist;
	private ImageView					lastActiveMethodAspectarian;
	
	private TextView					button;

	public TabAspects(Context context) {
		super(context);
		createView();
	}

	public TabAspects(Context context, AttributeSet attrs) {
		super(context, attrs);
		createView();
	}

	public TabAspects(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createView();
	}

	/**
	 * Sets the view for the element.
	 * <br>
	 * That is, getting references to view elements and dimensions
	 */
	private void createView() {
		// Runs before inflation because orientationValue decides later whether the portrait toggle
		// or both sort bars are used; imgWidth set here is replaced by setSize once charts arrive.
		setDimensions();
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tab_aspects, this, true);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.aspectSwitcher);
		aspectslist = (RecyclerView) findViewById(R.id.aspectslist);
		aspectarian = (ImageAspectarian) findViewById(R.id.aspectarian);
		sortingButtonsAspectarian = (LinearLayout) findViewById(R.id.sort_bar_aspectarian);
		sortingButtonsAspectlist = (LinearLayout) findViewById(R.id.sort_bar_aspectlist);
		sortingPlanets = (ImageView) findViewById(R.id.sorting_planets);
		sortingAspects = (ImageView) findViewById(R.id.sorting_aspects);
		sortingOrbs = (ImageView) findViewById(R.id.sorting_orbs);
		showAspects = (ImageView) findViewById(R.id.show_aspects);
		showDistance = (ImageView) findViewById(R.id.show_distance);
		showMidsum = (ImageView) findViewById(R.id.show_midsum);
		button = (TextView) findViewById(R.id.sliderButton);
	}

	/**
	 * Sets the content of the view. Adapter, listeners, etc will be set
	 * in this method
	 * <br>
	 * And dialogs
	 */
	public void setContent() {
		// Precondition: firstChart must already be set through setChart or setCharts. A chart with
		// no planets leaves adapter, callback and listeners unset, so the tab stays inert.
		if (firstChart.getPlanetsSize() > 0) {
			ImageAspectarian.Callback callback = aspect -> {
				// Aspects drawn in the matrix with a known aspect type open the selection dialog;
				// every other cell opens the read-only aspect dialog.
				if(aspect.showInAspectarian()==true&&aspect.getAspectEnum()!=null){
					new DialogAspect(getContext(),aspect,firstChart,secondChart).selectAspectDialog(chartType,true);

				}else{
					new DialogAspect(getContext(),aspect,firstChart,secondChart).showAspectDialog(chartType,false);

				}
			};

			aspectarian.setCallback(callback);
			aspectarian.setCharts(firstChart, secondChart, viewMode, imgWidth, imgHeight, size, chartType);
			// The initial sort comes from the static FragChartCommon.ASPECT_SORT, so the last
			// choice carries over to every new tab instance.
			listAdapter = new AdapterAspectsList(getContext(), getListAspects(), FragChartCommon.ASPECT_SORT, firstChart, secondChart, chartType, typeface);
			aspectslist.setAdapter(listAdapter);
			aspectslist.setLayoutManager(new LinearLayoutManager(getContext()));
			sortingPlanets.setOnClickListener(this);
			sortingAspects.setOnClickListener(this);
			sortingOrbs.setOnClickListener(this);
			showAspects.setOnClickListener(this);
			showDistance.setOnClickListener(this);
			showMidsum.setOnClickListener(this);

			// GRID_TYPE 2 is midpoints, 1 is distances, and any other value falls back to plain
			// aspects.
			if (FragChartCommon.GRID_TYPE == 2) {
				lastActiveMethodAspectarian = showMidsum;
			} else if (FragChartCommon.GRID_TYPE == 1) {
				lastActiveMethodAspectarian = showDistance;
			} else {
				lastActiveMethodAspectarian = showAspects;
			}
			// ASPECT_SORT 0 sorts by aspect, 2 by orb, and any other value, including 1, by
			// planet.
			if (FragChartCommon.ASPECT_SORT == 0) {
				lastActiveMethodAspectlist = sortingAspects;
			} else if (FragChartCommon.ASPECT_SORT == 2) {
				lastActiveMethodAspectlist = sortingOrbs;
			} else {
				lastActiveMethodAspectlist = sortingPlanets;
			}
			// Portrait shows one ViewSwitcher child at a time behind a toggle button; otherwise
			// only the highlights of both bars are set.
			if (orientationValue == Configuration.ORIENTATION_PORTRAIT) {
				button.setOnClickListener(view->{
                    // The static ADAPTER_TYPE flips between 0 (matrix) and 1 (list) and is shared
                    // by all instances.
                    FragChartCommon.ADAPTER_TYPE = FragChartCommon.ADAPTER_TYPE == 0 ? 1 : 0;
                    setAspectarianOrAspectList();
                });
				setAspectarianOrAspectList();
			} else {
				// Each call resets only the button group its argument belongs to, so both calls
				// are needed to highlight both bars.
				setSortingButtonsBackgrounds(lastActiveMethodAspectarian);
				setSortingButtonsBackgrounds(lastActiveMethodAspectlist);
			}

		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only orientation and width are recomputed here; imgHeight and size keep the values from
		// the last setSize.
		setDimensions();
		aspectarian.setCharts(firstChart, secondChart, viewMode, imgWidth, imgHeight, size, chartType);
	}

	/**
	 * Sets the natal radix for the chart
	 * 
	 * @param chart
	 */
	public void setChart(Charts chart, AW.ViewMode viewMode, int imgWidth, int imgHeight, int size, Core.RADIX chartType, Typeface typeface) {
		// secondChart is left as it was, so a chart passed earlier through setCharts stays in use.
		this.firstChart = chart;
		this.viewMode = viewMode;
		this.chartType = chartType;
		this.typeface = typeface;
		// Must precede setContent, which passes the stored width, height and size to the
		// aspectarian.
		setSize(imgWidth, imgHeight, size);
		setContent();
		invalidate();
	}

	 /**
	  * Sets the both charts in the container
	  * 
	  * @param chart1		Main radix
	  * @param chart2		Transit, Composite, Solar, whatever
	  * @param viewMode		Indicates, what the view mode is
	  * @param imgWidth		width of the container
	  * @param imgHeight	height of the container
	  * @param size			size of the main container, usually used in the aspectarian
	  * @param chartType	indicates, —with what type of chart formation 
	  * it is necessary to work —Transit, Composite...
	  */
	public void setCharts(Charts chart1, Charts chart2, AW.ViewMode viewMode, int imgWidth, int imgHeight, int size, Core.RADIX chartType, Typeface typeface) {
		this.firstChart = chart1;
		this.secondChart = chart2;
		this.viewMode = viewMode;
		this.chartType = chartType;
		this.typeface = typeface;
		setSize(imgWidth, imgHeight, size);
		setContent();
		invalidate();
	}

	private void setSize(int imgWidth, int imgHeight, int size) {
		setLayoutParams(new RelativeLayout.LayoutParams(imgWidth, imgHeight));
		setMinimumHeight(size);
		setMinimumWidth(imgWidth);
		measure(imgWidth, imgHeight);
		// Overwrites the display-based width computed in setDimensions.
		this.imgWidth = imgWidth;
		this.imgHeight = imgHeight;
		this.size = size;
	}
	

	private void setAspectarianOrAspectList() {
		if (FragChartCommon.ADAPTER_TYPE == 0) {
			setAspectarian();
		} else {
			setAspectList();
		}
	}

	private void setAspectList() {
		// Child 1 of the switcher is the aspect list and child 0 is the aspectarian.
		viewSwitcher.setDisplayedChild(1);
		sortingButtonsAspectarian.setVisibility(View.VISIBLE);
		sortingButtonsAspectlist.setVisibility(View.GONE);
		setSortingButtonsBackgrounds(lastActiveMethodAspectlist);
		button.setText(R.string.aspectarian);
	}

	private void setAspectarian() {
		viewSwitcher.setDisplayedChild(0);
		sortingButtonsAspectarian.setVisibility(View.GONE);
		sortingButtonsAspectlist.setVisibility(View.VISIBLE);
		setSortingButtonsBackgrounds(lastActiveMethodAspectarian);
		button.setText(R.string.aspectlist);
	}

	/**
	 * Handles the sort buttons of the list and the mode buttons of the matrix
	 * <br>
	 * Changes in the button icons in each state
	 */
	@Override
	public void onClick(View view) {
		// Sort choices are written to the static FragChartCommon fields before the view is
		// updated, so they persist beyond this instance. Matrix modes only invalidate the
		// aspectarian to force a redraw.
		if (view.getId() == R.id.sorting_planets) {
			FragChartCommon.ASPECT_SORT = 1;
			listAdapter.setSortType(1);
			setSortingButtonsBackgrounds(sortingPlanets);

		} else if (view.getId() == R.id.sorting_aspects) {
			FragChartCommon.ASPECT_SORT = 0;
			listAdapter.setSortType(0);
			setSortingButtonsBackgrounds(sortingAspects);

		} else if (view.getId() == R.id.sorting_orbs) {
			FragChartCommon.ASPECT_SORT = 2;
			listAdapter.setSortType(2);
			setSortingButtonsBackgrounds(sortingOrbs);

		} else if (view.getId() == R.id.show_aspects) {
			FragChartCommon.GRID_TYPE = 0;
			aspectarian.invalidate();
			setSortingButtonsBackgrounds(showAspects);

		} else if (view.getId() == R.id.show_distance) {
			FragChartCommon.GRID_TYPE = 1;
			aspectarian.invalidate();
			setSortingButtonsBackgrounds(showDistance);

		} else if (view.getId() == R.id.show_midsum) {
			FragChartCommon.GRID_TYPE = 2;
			aspectarian.invalidate();
			setSortingButtonsBackgrounds(showMidsum);

		}

	}

	private void setSortingButtonsBackgrounds(ImageView image) {
		if (orientationValue == Configuration.ORIENTATION_PORTRAIT) {
			// Re-applies the switcher child from ADAPTER_TYPE, so highlighting a button never
			// leaves the wrong panel shown.
			viewSwitcher.setDisplayedChild(FragChartCommon.ADAPTER_TYPE == 0 ? 0 : 1);
		}
		// Only the group that the image belongs to is reset and remembered as last active; an
		// image from neither group is just coloured active.
		if (image.getId() == R.id.sorting_planets || image.getId() == R.id.sorting_aspects || image.getId() == R.id.sorting_orbs) {
			sortingPlanets.setBackgroundColor(ContextCompat.getColor(getContext(), Core.INACTIVE_BACK_COLOR));
			sortingAspects.setBackgroundColor(ContextCompat.getColor(getContext(), Core.INACTIVE_BACK_COLOR));
			sortingOrbs.setBackgroundColor(ContextCompat.getColor(getContext(), Core.INACTIVE_BACK_COLOR));
			lastActiveMethodAspectlist = image;
		} else if (image.getId() == R.id.show_aspects || image.getId() == R.id.show_distance || image.getId() == R.id.show_midsum) {
			showAspects.setBackgroundColor(ContextCompat.getColor(getContext(), Core.INACTIVE_BACK_COLOR));
			showDistance.setBackgroundColor(ContextCompat.getColor(getContext(), Core.INACTIVE_BACK_COLOR));
			showMidsum.setBackgroundColor(ContextCompat.getColor(getContext(), Core.INACTIVE_BACK_COLOR));
			lastActiveMethodAspectarian = image;
		}
		image.setBackgroundColor(ContextCompat.getColor(getContext(), Core.ACTIVE_BACK_COLOR));
	}



	 /**
	  * Gets a list of aspects to display them in the recycler view 
	  * 
	  * @return A list of {@link Aspect} accessible from  both charts
	  */
	private List<Aspect> getListAspects() {
		List<Aspect> listAspects;
		try {
			// Double charts take synastry aspects for Synastry, forecast aspects for Transit and
			// Solar, and inter-aspects for every other type.
			if (viewMode == AW.ViewMode.DoubleChart) {
				switch (chartType) {
					case Synastry:
						listAspects = new ArrayList<>(firstChart.getSynastryAspects());
						break;
					case Transit:
					case Solar:
						listAspects = new ArrayList<>(firstChart.getForecastAspects());
						break;
					default:
						listAspects = new ArrayList<>(firstChart.getInterAspects());
						break;
				}
			} else if (viewMode == AW.ViewMode.MixedChartWithFirst) {
				listAspects = new ArrayList<>(firstChart.getInterAspects());
	
			} else if (viewMode == AW.ViewMode.MixedChartWithSecond) {
				listAspects = new ArrayList<>(secondChart.getInterAspects());
	
			} else {
				// Single mode uses the chart's own list directly instead of a copy.
				listAspects = firstChart.aspects;
			}
		} catch (NullPointerException npe) {
			return new ArrayList<>();
		}
		List<Aspect> shortAspects = new ArrayList<>();
		if (listAspects != null) {
			for (Aspect asp : listAspects) {
				// Only aspects flagged by showAspect are listed; a null source list gives an empty
				// result.
				if (asp.showAspect() == true) {
					shortAspects.add(asp);
				}
			}
		}
		return shortAspects;
	}
	
	/**
	 * Orientation recognition
	 * <br>
	 * If landscape mod goes into two fragments
	 */
	private void setDimensions() {
		DisplayMetrics display = getResources().getDisplayMetrics();
		orientationValue = getResources().getConfiguration().orientation;
		if (orientationValue == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait subtracts padding on both sides, e.g. 1080 px and 16 px padding give 1080 -
			// 32 = 1048.
			imgWidth = display.widthPixels - getResources().getDimensionPixelSize(R.dimen.normal_padding) * 2;
		}
		if (orientationValue == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape uses half the screen, e.g. 1080 / 2 - 32 = 508.
			imgWidth = display.widthPixels / 2 - getResources().getDimensionPixelSize(R.dimen.normal_padding) * 2;
		}
	}
}
