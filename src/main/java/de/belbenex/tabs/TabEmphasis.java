/*
 * Shows how one chart, or two charts side by side, spread over qualities, elements, energies and
 * quadrants, as a grid of image cards. setChart or setCharts first builds arrays of EmphasisGroup
 * entries from the chart getters. Each entry holds child groups of planets, their values and an
 * image drawn by ImageEmphasis. The code then creates the adapter and fills it with the array
 * picked by the selection stored in the static FragChartCommon.EMPHASIS. The four buttons write
 * that shared selection in onClick and refresh the list, and a configuration change recomputes
 * image size and column count and rebuilds the adapter. Groups must be built before the adapter is
 * created, and the adapter must exist before any selection can be shown.
 */
package de.belbenex.tabs;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AdapterEmphasisGroup;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Charts;
import de.belbenex.constants.Constants;
import de.belbenex.drawing.ImageEmphasis;
import de.belbenex.fragments.FragChartCommon;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.EmphasisChildGroup;
import de.belbenex.utils.EmphasisGroup;
import de.belbenex.utils.Functions;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Listens to its own selection buttons; the quadrants button only gets this listener once a chart
 * with a known birth time is set.
 */
public class TabEmphasis extends LinearLayout implements View.OnClickListener {
  /**
   * These four values are what is stored in FragChartCommon.EMPHASIS and matched in
   * setEmphasisView and onClick; they run 0 to 3 in the same order as the buttons in allButtons.
   */
  public static final int QUALITIES = 0;
  public static final int ELEMENTS = QUALITIES + 1;
  public static final int ENERGIES = ELEMENTS + 1;
  public static final int QUADRANTS = ENERGIES + 1;

  /**
   * Each group array holds the signs-based entry at index 0 and, when built, the house-based entry
   * at index 1; quadrantsGroups holds at most one entry and is null when no birth time is known.
   */
  private EmphasisGroup[] qualitiesGroups;
  private EmphasisGroup[] elementsGroups;
  private EmphasisGroup[] energiesGroups;
  private EmphasisGroup[] quadrantsGroups;
  /**
   * Kept from the last setChart or setCharts call because setRecyclerView, which runs again on a
   * configuration change, hands it to each new adapter.
   */
  private Typeface typeface;
  /**
   * True after setChart and false after setCharts, but only written when the charts have planets;
   * each new adapter is told whether the groups carry one chart's data or two.
   */
  private boolean isSingleMode;
  protected RecyclerView recyclerView;
  protected TextView btnQualities;
  protected TextView btnElements;
  protected TextView btnEnergies;
  protected TextView btnQuadrants;
  /**
   * Passed whole, together with the chosen button, to
   * Functions.setSortingTextViewButtonsBackgrounds in setEmphasisView so all button backgrounds
   * are set in one call.
   */
  protected TextView[] allButtons;
  /**
   * Null until a chart with planets is set; setEmphasisView and onConfigurationChanged check it,
   * so nothing is shown or rebuilt before then.
   */
  protected AdapterEmphasisGroup adapter;
  /**
   * Pixel size of each group image, computed by setDimensions and used both to draw the images and
   * to size the adapter's cards.
   */
  protected int imgWidth;
  protected int imgHeight;
  /**
   * Column count of the GridLayoutManager, 1 or 2, as chosen by setDimensions.
   */
  private int cols;

  /**
   * All three constructors end in createView, so the inflated layout and the button references
   * exist whichever constructor the inflater or code uses.
   */
  public TabEmphasis(Context context) {
    super(context);
    createView();
  }

  public TabEmphasis(Context context, AttributeSet attrs) {
    super(context, attrs);
    createView();
  }

  public TabEmphasis(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    createView();
  }

  private void createView() {
    // Sizes are computed first so imgWidth and imgHeight are already set when a chart is later
    // passed in and its images are drawn.
    setDimensions();
    LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflating with this view as root and attaching adds the layout's views as children here,
    // which is why findViewById on this view works right after.
    layoutInflater.inflate(R.layout.tab_emphasis, this, true);
    recyclerView = (RecyclerView) findViewById(R.id.emphasis_group);

    btnQualities = (TextView) findViewById(R.id.btn_emphases_qualities);
    // Taps before a chart with planets is set only store the selection; there is no adapter yet.
    btnQualities.setOnClickListener(this);
    btnElements = (TextView) findViewById(R.id.btn_emphases_elements);
    btnElements.setOnClickListener(this);
    btnEnergies = (TextView) findViewById(R.id.btn_emphases_energies);
    btnEnergies.setOnClickListener(this);
    // The quadrants button gets no listener here; setChart or setCharts add it only when a birth
    // time is known, and hide the button otherwise.
    btnQuadrants = (TextView) findViewById(R.id.btn_emphases_quadrants);
    allButtons = new TextView[]{btnQualities, btnElements, btnEnergies, btnQuadrants};
  }

  /**
   * Builds the groups for one chart, then shows them only if the chart has planets. With zero
   * planets the groups are still built, but no new adapter is created and no selection is applied.
   */
  public void setChart(Charts c, Typeface typeface) {
    // Stored before setRecyclerView, which reads it.
    this.typeface = typeface;
    buildEmphasisGroupsSingle(c);
    // The button is hidden with GONE; no code in this class makes it visible again.
    if (c.getChartData().isBirthTimeUnknown()) {
      btnQuadrants.setVisibility(GONE);
    } else {
      btnQuadrants.setOnClickListener(this);
    }
    // isSingleMode must be set before setRecyclerView, which passes it to the new adapter, and
    // setEmphasisView must follow because the new adapter starts with no groups.
    if (c.getPlanetsSize() > 0) {
      isSingleMode = true;
      setRecyclerView();
      setEmphasisView();
    }
  }

  /**
   * Same steps as setChart for a pair of charts. Quadrant and house-based groups are built when at
   * least one chart has a known birth time, and the list is shown only when both charts have
   * planets.
   */
  public void setCharts(Charts c1, Charts c2, Typeface typeface) {
    this.typeface = typeface;
    buildEmphasisGroupsDouble(c1, c2);
    // Hidden only when both birth times are unknown, the same condition under which
    // buildEmphasisGroupsDouble leaves quadrantsGroups null.
    if (c1.getChartData().isBirthTimeUnknown() && c2.getChartData().isBirthTimeUnknown()) {
      btnQuadrants.setVisibility(GONE);
    } else {
      btnQuadrants.setOnClickListener(this);
    }
    if (c1.getPlanetsSize() > 0 && c2.getPlanetsSize() > 0) {
      isSingleMode = false;
      setRecyclerView();
      setEmphasisView();
    }
  }

  /**
   * Reads the shared selection, highlights its button and hands the matching group array to the
   * adapter. While no adapter exists it returns at once; the stored selection is applied on the
   * next call after setRecyclerView.
   */
  private void setEmphasisView() {
    if (adapter == null) {
      return;
    }
    int emphasisType = FragChartCommon.EMPHASIS;
    // A chart without quadrant groups shows the qualities instead, leaving the shared selection as is.
    if (emphasisType == QUADRANTS && quadrantsGroups == null) {
      emphasisType = QUALITIES;
    }
    // A value outside 0 to 3 matches no case, so the adapter keeps its previous groups and the
    // buttons keep their backgrounds, yet the notify below still runs.
    switch (emphasisType) {
      case QUALITIES:
        Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, btnQualities);
        adapter.setEmphasisGroup(qualitiesGroups);
        break;
      case ELEMENTS:
        Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, btnElements);
        adapter.setEmphasisGroup(elementsGroups);
        break;
      case ENERGIES:
        Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, btnEnergies);
        adapter.setEmphasisGroup(energiesGroups);
        break;
      case QUADRANTS:
        Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, btnQuadrants);
        adapter.setEmphasisGroup(quadrantsGroups);
        break;
    }
    // A full refresh, because the whole group array may have been replaced rather than single
    // items.
    adapter.notifyDataSetChanged();
  }

  /**
   * Fills the four group arrays from one chart. Each EmphasisGroup gets a title, child groups
   * pairing a label with the chart's planets for that category, a parallel list of values in the
   * same order, an image drawn from those same values, and a flag that is true only for the
   * house-based entries. The child list, the value list and the image arguments must stay in
   * matching order, for qualities cardinal, fixed, flexible.
   */
  private void buildEmphasisGroupsSingle(Charts c) {
    // One ImageEmphasis sized by the current imgWidth and imgHeight draws every image of this
    // build.
    final ImageEmphasis emphasis = new ImageEmphasis(getContext(), imgWidth, imgHeight);
    // Array length: 2 holds signs and houses. A paid build with a known birth time keeps 2, an
    // unknown birth time gives 1, and any other build type forces 1, so index 1 is only written
    // when the length is 2.
    int numberOfImages = 2;
    if (c.getChartData().isBirthTimeUnknown()) {
      numberOfImages--;
    }
    // house-based groups are only shown in the paid version
    if (Constants.VERSION != Constants.TYPE.PAID) {
      numberOfImages = 1;
    }

    qualitiesGroups = new EmphasisGroup[numberOfImages];
    // The title joins two resource strings with a space: the category label, then the signs label.
    qualitiesGroups[0] = new EmphasisGroup(String.format("%s %s", getContext().getString(R.string.qualities), getContext().getString(R.string.values_signs)),
        new ArrayList<>(Arrays.asList(
            new EmphasisChildGroup(getContext().getString(R.string.Kardinal), c.getKardinals()),
            new EmphasisChildGroup(getContext().getString(R.string.Fix), c.getFixes()),
            new EmphasisChildGroup(getContext().getString(R.string.Flexible), c.getFlexibles())
        )),
        new ArrayList<>(Arrays.asList(
            c.getKardinalsValue(),
            c.getFixesValue(),
            c.getFlexiblesValue()
        )),
        emphasis.getCanvasQualitiesSingle(c.getKardinalsValue(), c.getFixesValue(), c.getFlexiblesValue()),
        false
    );

    // Four child groups in fire, earth, air, water order, matched by the value list and the
    // drawing call.
    elementsGroups = new EmphasisGroup[numberOfImages];
    elementsGroups[0] = new EmphasisGroup(String.format("%s %s", getContext().getString(R.string.elements), getContext().getString(R.string.values_signs)),
        new ArrayList<>(Arrays.asList(
            new EmphasisChildGroup(getContext().getString(R.string.Fire), c.getFire()),
            new EmphasisChildGroup(getContext().getString(R.string.Earth), c.getEarth()),
            new EmphasisChildGroup(getContext().getString(R.string.Air), c.getAir()),
            new EmphasisChildGroup(getContext().getString(R.string.Water), c.getWater())
        )),
        new ArrayList<>(Arrays.asList(
            c.getFireValue(),
            c.getEarthValue(),
            c.getAirValue(),
            c.getWaterValue()
        )),
        emphasis.getCanvasElementsSingle(c.getFireValue(), c.getEarthValue(), c.getAirValue(), c.getWaterValue()),
        false
    );

    // Two child groups, male then female, in the same order as the values and the image arguments.
    energiesGroups = new EmphasisGroup[numberOfImages];
    energiesGroups[0] = new EmphasisGroup(String.format("%s %s", getContext().getString(R.string.energies), getContext().getString(R.string.values_signs)),
        new ArrayList<>(Arrays.asList(
            new EmphasisChildGroup(getContext().getString(R.string.e_male), c.getMales()),
            new EmphasisChildGroup(getContext().getString(R.string.e_female), c.getFemales())
        )),
        new ArrayList<>(Arrays.asList(
            c.getMalesValue(),
            c.getFemalesValue()
        )),
        emphasis.getCanvasEnergiesSingle(c.getMalesValue(), c.getFemalesValue()),
        false
    );

    // With an unknown birth time no quadrant group is built and quadrantsGroups stays null. The
    // quadrants button is hidden in that case.
    quadrantsGroups = null;
    // Both the house-based groups and the quadrants need a known birth time; in a non-paid build
    // only the quadrant group is built inside this branch.
    if (!c.getChartData().isBirthTimeUnknown()) {
      if (Constants.VERSION == Constants.TYPE.PAID) {
        // Index 1 exists here because numberOfImages stayed 2 under these same two conditions; the
        // final true marks the entry as house-based.
        qualitiesGroups[1] = new EmphasisGroup(String.format("%s %s", getContext().getString(R.string.qualities), getContext().getString(R.string.values_houses)),
            new ArrayList<>(Arrays.asList(
                new EmphasisChildGroup(getContext().getString(R.string.Kardinal), c.getKardinalsHousePlanets()),
                new EmphasisChildGroup(getContext().getString(R.string.Fix), c.getFixesHousePlanets()),
                new EmphasisChildGroup(getContext().getString(R.string.Flexible), c.getFlexiblesHousePlanets())
            )),
            new ArrayList<>(Arrays.asList(
                c.getKardinalsHousesValue(),
                c.getFixesHousesValue(),
                c.getFlexiblesHousesValue()
            )),
            emphasis.getCanvasQualitiesSingle(c.getKardinalsHousesValue(), c.getFixesHousesValue(), c.getFlexiblesHousesValue()),
            true
        );

        elementsGroups[1] = new EmphasisGroup(String.format("%s %s", getContext().getString(R.string.elements), getContext().getString(R.string.values_houses)),
            new ArrayList<>(Arrays.asList(
                new EmphasisChildGroup(getContext().getString(R.string.Fire), c.getFireHousesPlanets()),
                new EmphasisChildGroup(getContext().getString(R.string.Earth), c.getEarthHousesPlanets()),
                new EmphasisChildGroup(getContext().getString(R.string.Air), c.getAirHousesPlanets()),
                new EmphasisChildGroup(getContext().getString(R.string.Water), c.getWaterHousesPlanets())
            )),
            new ArrayList<>(Arrays.asList(
                c.getFireHousesValue(),
                c.getEarthHousesValue(),
                c.getAirHousesValue(),
                c.getWaterHousesValue()
            )),
            emphasis.getCanvasElementsSingle(c.getFireHousesValue(), c.getEarthHousesValue(), c.getAirHousesValue(), c.getWaterHousesValue()),
            true
        );

        energiesGroups[1] = new EmphasisGroup(String.format("%s %s", getContext().getString(R.string.energies), getContext().getString(R.string.values_houses)),
            new ArrayList<>(Arrays.asList(
                new EmphasisChildGroup(getContext().getString(R.string.e_male), c.getMalesHousePlanets()),
                new EmphasisChildGroup(getContext().getString(R.string.e_female), c.getFemalesHousePlanets())
            )),
            new ArrayList<>(Arrays.asList(
                c.getMalesHousesValue(),
                c.getFemalesHousesValue()
            )),
            emphasis.getCanvasEnergiesSingle(c.getMalesHousesValue(), c.getFemalesHousesValue()),
            true
        );
      }

      // A single quadrant entry, since quadrants have no signs-based counterpart.
      quadrantsGroups = new EmphasisGroup[1];
      quadrantsGroups[0] = new EmphasisGroup(getContext().getString(R.string.quadrants),
          new ArrayList<>(Arrays.asList(
              new EmphasisChildGroup(getContext().getString(R.string.quadrant1), c.getQuadrant1()),
              new EmphasisChildGroup(getContext().getString(R.string.quadrant2), c.getQuadrant2()),
              new EmphasisChildGroup(getContext().getString(R.string.quadrant3), c.getQuadrant3()),
              new EmphasisChildGroup(getContext().getString(R.string.quadrant4), c.getQuadrant4())
          )),
          new ArrayList<>(Arrays.asList(
              c.getQuadrant1Value(),
              c.getQuadrant2Value(),
              c.getQuadrant3Value(),
              c.getQuadrant4Value()
          )),
          emphasis.getCanvasQuadrantsSingle(c.getQuadrant1Value(), c.getQuadrant2Value(), c.getQuadrant3Value(), c.getQuadrant4Value()),
          false
      );
    }
  }

  /**
   * Same structure as buildEmphasisGroupsSingle, but each EmphasisGroup receives two child lists
   * and two value lists, first chart then second, and an image from the Double drawing methods fed
   * with the values of both charts.
   */
  private void buildEmphasisGroupsDouble(Charts c1, Charts c2) {
    final ImageEmphasis emphasis = new ImageEmphasis(getContext(), imgWidth, imgHeight);
    int numberOfImages = 2;
    // Only two unknown birth times drop the house entry; one known time keeps the length at 2 in a
    // paid build.
    if (c1.getChartData().isBirthTimeUnknown() && c2.getChartData().isBirthTimeUnknown()) {
      numberOfImages--;
    }
    // house-based groups are only shown in the paid version
    if (Constants.VERSION != Constants.TYPE.PAID) {
      numberOfImages = 1;
    }

    qualitiesGroups = new EmphasisGroup[numberOfImages];
    // Arguments go c1 children, c1 values, c2 children, c2 values; swapping the pairs would swap
    // which chart each card and image shows first.
    qualitiesGroups[0] = new EmphasisGroup(String.format("%s %s", getContext().getString(R.string.qualities), getContext().getString(R.string.values_signs)),
        new ArrayList<>(Arrays.asList(
            new EmphasisChildGroup(getContext().getString(R.string.Kardinal), c1.getKardinals()),
            new EmphasisChildGroup(getContext().getString(R.string.Fix), c1.getFixes()),
            new EmphasisChildGroup(getContext().getString(R.string.Flexible), c1.getFlexibles())
        )),
        new ArrayList<>(Arrays.asList(
            c1.getKardinalsValue(),
            c1.getFixesValue(),
            c1.getFlexiblesValue()
        )),
        new ArrayList<>(Arrays.asList(
            new EmphasisChildGroup(getContext().getString(R.string.Kardinal), c2.getKardinals()),
            new EmphasisChildGroup(getContext().getString(R.string.Fix), c2.getFixes()),
            new EmphasisChildGroup(getContext().getString(R.string.Flexible), c2.getFlexibles())
        )),
        new ArrayList<>(Arrays.asList(
            c2.getKardinalsValue(),
            c2.getFixesValue(),
            c2.getFlexiblesValue()
        )),
        emphasis.getCanvasQualitiesDouble(
            c1.getKardinalsValue(), c1.getFixesValue(), c1.getFlexiblesValue(),
            c2.getKardinalsValue(), c2.getFixesValue(), c2.getFlexiblesValue()),
        false
    );

    elementsGroups = new EmphasisGroup[numberOfImages];
    elementsGroups[0] = new EmphasisGroup(String.format("%s %s", getContext().getString(R.string.elements), getContext().getString(R.string.values_signs)),
        new ArrayList<>(Arrays.asList(
            new EmphasisChildGroup(getContext().getString(R.string.Fire), c1.getFire()),
            new EmphasisChildGroup(getContext().getString(R.string.Earth), c1.getEarth()),
            new EmphasisChildGroup(getContext().getString(R.string.Air), c1.getAir()),
            new EmphasisChildGroup(getContext().getString(R.string.Water), c1.getWater())
        )),
        new ArrayList<>(Arrays.asList(
            c1.getFireValue(),
            c1.getEarthValue(),
            c1.getAirValue(),
            c1.getWaterValue()
        )),
        new ArrayList<>(Arrays.asList(
            new EmphasisChildGroup(getContext().getString(R.string.Fire), c2.getFire()),
            new EmphasisChildGroup(getContext().getString(R.string.Earth), c2.getEarth()),
            new EmphasisChildGroup(getContext().getString(R.string.Air), c2.getAir()),
            new EmphasisChildGroup(getContext().getString(R.string.Water), c2.getWater())
        )),
        new ArrayList<>(Arrays.asList(
            c2.getFireValue(),
            c2.getEarthValue(),
            c2.getAirValue(),
            c2.getWaterValue()
        )),

        emphasis.getCanvasElementsDouble(
            c1.getFireValue(), c1.getEarthValue(), c1.getAirValue(), c1.getWaterValue(),
            c2.getFireValue(), c2.getEarthValue(), c2.getAirValue(), c2.getWaterValue()),
        false
    );

    energiesGroups = new EmphasisGroup[numberOfImages];
    energiesGroups[0] = new EmphasisGroup(String.format("%s %s", getContext().getString(R.string.energies), getContext().getString(R.string.values_signs)),
        new ArrayList<>(Arrays.asList(
            new EmphasisChildGroup(getContext().getString(R.string.e_male), c1.getMales()),
            new EmphasisChildGroup(getContext().getString(R.string.e_female), c1.getFemales())
        )),
        new ArrayList<>(Arrays.asList(
            c1.getMalesValue(),
            c1.getFemalesValue()
        )),
        new ArrayList<>(Arrays.asList(
            new EmphasisChildGroup(getContext().getString(R.string.e_male), c2.getMales()),
            new EmphasisChildGroup(getContext().getString(R.string.e_female), c2.getFemales())
        )),
        new ArrayList<>(Arrays.asList(
            c2.getMalesValue(),
            c2.getFemalesValue()
        )),
        emphasis.getCanvasEnergiesDouble(c1.getMalesValue(), c1.getFemalesValue(), c2.getMalesValue(), c2.getFemalesValue()),
        false
    );

    quadrantsGroups = null;
    // Built when either chart has a known birth time, so the other chart's house and quadrant
    // values are used as its getters return them, even if its own birth time is unknown.
    if (!c1.getChartData().isBirthTimeUnknown() || !c2.getChartData().isBirthTimeUnknown()) {
      if (Constants.VERSION == Constants.TYPE.PAID) {
        // Index 1 exists because the length stayed 2 under the same conditions; true again marks
        // the house-based entry.
        qualitiesGroups[1] = new EmphasisGroup(String.format("%s %s", getContext().getString(R.string.qualities), getContext().getString(R.string.values_houses)),
            new ArrayList<>(Arrays.asList(
                new EmphasisChildGroup(getContext().getString(R.string.Kardinal), c1.getKardinalsHousePlanets()),
                new EmphasisChildGroup(getContext().getString(R.string.Fix), c1.getFixesHousePlanets()),
                new EmphasisChildGroup(getContext().getString(R.string.Flexible), c1.getFlexiblesHousePlanets())
            )),
            new ArrayList<>(Arrays.asList(
                c1.getKardinalsHousesValue(),
                c1.getFixesHousesValue(),
                c1.getFlexiblesHousesValue()
            )),
            new ArrayList<>(Arrays.asList(
                new EmphasisChildGroup(getContext().getString(R.string.Kardinal), c2.getKardinalsHousePlanets()),
                new EmphasisChildGroup(getContext().getString(R.string.Fix), c2.getFixesHousePlanets()),
                new EmphasisChildGroup(getContext().getString(R.string.Flexible), c2.getFlexiblesHousePlanets())
            )),
            new ArrayList<>(Arrays.asList(
                c2.getKardinalsHousesValue(),
                c2.getFixesHousesValue(),
                c2.getFlexiblesHousesValue()
            )),
            emphasis.getCanvasQualitiesDouble(
                c1.getKardinalsHousesValue(), c1.getFixesHousesValue(), c1.getFlexiblesHousesValue(),
                c2.getKardinalsHousesValue(), c2.getFixesHousesValue(), c2.getFlexiblesHousesValue()
            ), true);

        elementsGroups[1] = new EmphasisGroup(String.format("%s %s", getContext().getString(R.string.elements), getContext().getString(R.string.values_houses)),
            new ArrayList<>(Arrays.asList(
                new EmphasisChildGroup(getContext().getString(R.string.Fire), c1.getFireHousesPlanets()),
                new EmphasisChildGroup(getContext().getString(R.string.Earth), c1.getEarthHousesPlanets()),
                new EmphasisChildGroup(getContext().getString(R.string.Air), c1.getAirHousesPlanets()),
                new EmphasisChildGroup(getContext().getString(R.string.Water), c1.getWaterHousesPlanets())
            )),
            new ArrayList<>(Arrays.asList(
                c1.getFireHousesValue(),
                c1.getEarthHousesValue(),
                c1.getAirHousesValue(),
                c1.getWaterHousesValue()
            )),
            new ArrayList<>(Arrays.asList(
                new EmphasisChildGroup(getContext().getString(R.string.Fire), c2.getFireHousesPlanets()),
                new EmphasisChildGroup(getContext().getString(R.string.Earth), c2.getEarthHousesPlanets()),
                new EmphasisChildGroup(getContext().getString(R.string.Air), c2.getAirHousesPlanets()),
                new EmphasisChildGroup(getContext().getString(R.string.Water), c2.getWaterHousesPlanets())
            )),
            new ArrayList<>(Arrays.asList(
                c2.getFireHousesValue(),
                c2.getEarthHousesValue(),
                c2.getAirHousesValue(),
                c2.getWaterHousesValue()
            )),
            emphasis.getCanvasElementsDouble(
                c1.getFireHousesValue(), c1.getEarthHousesValue(), c1.getAirHousesValue(), c1.getWaterHousesValue(),
                c2.getFireHousesValue(), c2.getEarthHousesValue(), c2.getAirHousesValue(), c2.getWaterHousesValue()
            ), true);

        energiesGroups[1] = new EmphasisGroup(String.format("%s %s", getContext().getString(R.string.energies), getContext().getString(R.string.values_houses)),
            new ArrayList<>(Arrays.asList(
                new EmphasisChildGroup(getContext().getString(R.string.e_male), c1.getMalesHousePlanets()),
                new EmphasisChildGroup(getContext().getString(R.string.e_female), c1.getFemalesHousePlanets())
            )),
            new ArrayList<>(Arrays.asList(
                c1.getMalesHousesValue(),
                c1.getFemalesHousesValue()
            )),
            new ArrayList<>(Arrays.asList(
                new EmphasisChildGroup(getContext().getString(R.string.e_male), c2.getMalesHousePlanets()),
                new EmphasisChildGroup(getContext().getString(R.string.e_female), c2.getFemalesHousePlanets())
            )),
            new ArrayList<>(Arrays.asList(
                c2.getMalesHousesValue(),
                c2.getFemalesHousesValue()
            )),
            emphasis.getCanvasEnergiesDouble(
                c1.getMalesHousesValue(), c1.getFemalesHousesValue(),
                c2.getMalesHousesValue(), c2.getFemalesHousesValue()
            ), true);
      }

      // One quadrant entry holding both charts' quadrant children, values and a combined image.
      quadrantsGroups = new EmphasisGroup[1];
      quadrantsGroups[0] = new EmphasisGroup(getContext().getString(R.string.quadrants),
          new ArrayList<>(Arrays.asList(
              new EmphasisChildGroup(getContext().getString(R.string.quadrant1), c1.getQuadrant1()),
              new EmphasisChildGroup(getContext().getString(R.string.quadrant2), c1.getQuadrant2()),
              new EmphasisChildGroup(getContext().getString(R.string.quadrant3), c1.getQuadrant3()),
              new EmphasisChildGroup(getContext().getString(R.string.quadrant4), c1.getQuadrant4())
          )),
          new ArrayList<>(Arrays.asList(
              c1.getQuadrant1Value(),
              c1.getQuadrant2Value(),
              c1.getQuadrant3Value(),
              c1.getQuadrant4Value()
          )),
          new ArrayList<>(Arrays.asList(
              new EmphasisChildGroup(getContext().getString(R.string.quadrant1), c2.getQuadrant1()),
              new EmphasisChildGroup(getContext().getString(R.string.quadrant2), c2.getQuadrant2()),
              new EmphasisChildGroup(getContext().getString(R.string.quadrant3), c2.getQuadrant3()),
              new EmphasisChildGroup(getContext().getString(R.string.quadrant4), c2.getQuadrant4())
          )),
          new ArrayList<>(Arrays.asList(
              c2.getQuadrant1Value(),
              c2.getQuadrant2Value(),
              c2.getQuadrant3Value(),
              c2.getQuadrant4Value()
          )),
          emphasis.getCanvasQuadrantsDouble(
              c1.getQuadrant1Value(), c1.getQuadrant2Value(), c1.getQuadrant3Value(), c1.getQuadrant4Value(),
              c2.getQuadrant1Value(), c2.getQuadrant2Value(), c2.getQuadrant3Value(), c2.getQuadrant4Value()
          ),
          false
      );
    }
  }

  /**
   * Stores the tapped button's constant in the static FragChartCommon.EMPHASIS, so the choice is
   * shared with every other reader of that field and outlasts later setChart calls, then refreshes
   * this view from it.
   */
  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btn_emphases_qualities) {
      FragChartCommon.EMPHASIS = QUALITIES;
    } else if (v.getId() == R.id.btn_emphases_elements) {
      FragChartCommon.EMPHASIS = ELEMENTS;
    } else if (v.getId() == R.id.btn_emphases_energies) {
      FragChartCommon.EMPHASIS = ENERGIES;
    } else if (v.getId() == R.id.btn_emphases_quadrants) {
      FragChartCommon.EMPHASIS = QUADRANTS;
    }
    setEmphasisView();
  }

  /**
   * After a rotation or screen size change, column count and image size are recomputed and a new
   * adapter is built with them; the group arrays themselves are not rebuilt here.
   */
  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    setDimensions();
    // No adapter means no chart with planets has been shown yet, so there is nothing to rebuild.
    if (adapter != null) {
      setRecyclerView();
      setEmphasisView();
    }
  }

  /**
   * Derives column count and image size from the current configuration. Portrait at 1080 by 2400
   * pixels gives 1 column, imgHeight 800 and imgWidth 1080; landscape at 2400 by 1080 gives 2
   * columns, imgHeight 432 and imgWidth 960.
   */
  private void setDimensions() {
    cols = 1;
    int orientation = getResources().getConfiguration().orientation;
    // Masking screenLayout keeps only the size class bits, which are compared below with
    // SCREENLAYOUT_SIZE_XLARGE.
    int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      cols = 1;
    }
    // This check runs after the portrait one, so an extra-large screen gets 2 columns even in
    // portrait.
    if (orientation == Configuration.ORIENTATION_LANDSCAPE || size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
      cols = 2;
    }

    DisplayMetrics metrics = getResources().getDisplayMetrics();
    // Integer division; in portrait each image spans the full width and a third of the height.
    imgHeight = metrics.heightPixels / 3;
    imgWidth = metrics.widthPixels;
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      // In landscape both sides are divided by 2.5 and truncated, so two images of 0.4 of the
      // width fit side by side in the 2-column grid.
      imgHeight = (int) ((double) metrics.heightPixels / 2.5);
      imgWidth = (int) ((double) metrics.widthPixels / 2.5);
    }
  }

  /**
   * Replaces any previous adapter and layout manager. The adapter starts with a null group array,
   * so setEmphasisView must follow to give it data.
   */
  private void setRecyclerView() {
    // The percent flag tests one bit of the graphic options, the one at position
    // EmphasisShowValuePercent.getId(); for an id of 3 the mask is 1 << 3 = 8, and the flag is
    // true when that bit is set. Height is passed before width here.
    adapter = new AdapterEmphasisGroup(getContext(), null, ((UserSettings.getInstance().getSettings().getGraphicOptions() & 1 << AW.GRAPHIC_OPTIONS.EmphasisShowValuePercent.getId()) != 0), imgHeight, imgWidth, typeface);
    adapter.setIsSingleMode(isSingleMode);
    recyclerView.setAdapter(adapter);
    // The column count from the last setDimensions call decides between 1 and 2 grid columns.
    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), cols));
  }
}
