/*
 * Holds the app's user settings: display and calculation choices as plain fields with factory
 * defaults, eleven per-chart-type settings objects, and lists of named astrological objects
 * (planets, signs, aspects, elements, qualities, energies, quadrants). The context constructor
 * fills those lists from a JSON title file, then adds per-planet emphasis values from a second
 * file, so the emphasis step depends on the planets list built first. Both files are read from
 * app-private storage and are first copied there from the bundled assets when absent. Most other
 * members are getters and setters over one field each.
 */
package de.belbenex.settings;

import android.content.Context;

import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.models.Place;
import de.belbenex.constants.AppVersion;
import de.belbenex.utils.Enums;
import de.belbenex.utils.License;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsModelBase implements Serializable
{
	private String language = Enums.Language.DE.getAbbrev();

	private int chartlistSortBy = 1;
	private int chartlistNameOrder = 1;
	private int chartlistSignFormat = 1;
	private boolean chartlistShowNative = true;
	private boolean showQuickInfo = true;

	private int showLastUsedCount = 5;

	private String defaultCountry = "DE";
	/**
	 * Seeded with nine country codes; the list object is handed out and replaced by reference, so
	 * edits through getRecentCountries change this setting directly.
	 */
	private ArrayList<String> recentCountries = new ArrayList<>(Arrays.asList("DE", "AT", "CH", "IT", "FR", "ES", "PT", "EN", "US"));
	private Place defaultPlace = new Place();
	/**
	 * Keeps the house system's numeric id from AW.HOUSES rather than the enum itself, defaulting
	 * to Placidus.
	 */
	private int defaultHousesystem = AW.HOUSES.Placidus.getHouseID();

	private int unitSystem = 0;

	private int theme = AppVersion.THEME_ID;
	private String symbolFont = AppVersion.SYMBOL_FONT.getFilenameNoDirExt();
	private int alternativePlanetSigns = AW.getFactoryAlternateSigns();
	// bit mask of the default drawing options
	private int graphicOptions = 197062;
	private int calcModelMode = 0;
	private int zodiacMode = 0;
	private int ayanamshaMode = 0;

	/**
	 * These modes are stored as enum ordinals, so reordering those enums changes what a saved
	 * value means; for example Enums.Lilith.Mean is kept as its position index, not its name.
	 */
	private int lunarNodeMode = Enums.MeanNode.Mean.ordinal();
	private int lilithMode = Enums.Lilith.Mean.ordinal();
	private int partOfFortuneMode = Enums.GPCalcModes.DayNightFormula.ordinal();

	private int calcuationOrbMode = Enums.OrbCalculationMode.MeanValue.ordinal();


	private int planetIntoHouseMode = Enums.PlanetInHouse.OnlyFirstHouse.ordinal();
	private int planetIntoHouseUnit = Enums.PlanetInNextHouseUnit.Degree.ordinal();
	private double planetIntoHouseValue = 5.0;

	private int rulerMode = 1;
	private int faceMode = 0;
	private int terminiMode = 0;


	private int exportImageFormat = 0;
	private int exportImageSize = 1;


	/**
	 * Each chart type gets its own settings object with the same defaults, so changing one, say
	 * transits, leaves the others untouched.
	 */
	private SettingsModelCharttype radix = new SettingsModelCharttype();

	private SettingsModelCharttype astrotime = new SettingsModelCharttype();

	private SettingsModelCharttype transits = new SettingsModelCharttype();

	private SettingsModelCharttype returnCharts = new SettingsModelCharttype();

	private SettingsModelCharttype synastry = new SettingsModelCharttype();

	private SettingsModelCharttype compcomb = new SettingsModelCharttype();

	private SettingsModelCharttype dirprog = new SettingsModelCharttype();

	private SettingsModelCharttype mirrorpoints = new SettingsModelCharttype();

	private SettingsModelCharttype rhythmic = new SettingsModelCharttype();

	private SettingsModelCharttype personar = new SettingsModelCharttype();

	private SettingsModelCharttype harmonics = new SettingsModelCharttype();


	/**
	 * The object lists start empty and only the context constructor fills them, so after the
	 * no-argument constructor they stay empty until set.
	 */
	private ArrayList<SettingsModelAstroObj> aspects = new ArrayList<SettingsModelAstroObj>();

	private ArrayList<SettingsModelPlanet> planets = new ArrayList<>();

	private ArrayList<SettingsModelAstroObj> zodiacsigns = new ArrayList<>();

	private ArrayList<SettingsModelAstroObj> qualities = new ArrayList<>();

	private ArrayList<SettingsModelAstroObj> elements = new ArrayList<>();

	private ArrayList<SettingsModelAstroObj> energies = new ArrayList<>();

	private ArrayList<SettingsModelAstroObj> quadrants = new ArrayList<>();

	private boolean isLicencing = false;

	/**
	 * Leaves every field at its declared default and all object lists empty.
	 */
	public SettingsModelBase()
	{

	}

	/**
	 * Each top-level array element is one record whose "forID" value, compared without case, picks
	 * the list to fill; the record then maps each enum value's id, or its ordinal for elements,
	 * qualities, energies and quadrants, written as a string, to the title stored for it. Records
	 * with any other forID are ignored, and a second record with the same forID appends a second
	 * set of entries.
	 */
	public SettingsModelBase(Context ctx, String jsonFilename)
	{

		JSONArray jsonArray = null;

		try
		{
			// A parse failure here, or a NullPointerException, jumps to the outer catch and skips
			// every record.
			jsonArray = new JSONArray(loadJSONFile(ctx, jsonFilename));

			for(int i=0; i < jsonArray.length(); ++i)
			{
				// The per-record try means a missing key stops only this record: entries added
				// before the missing key remain, so a list can end up shorter than its enum.
				try
				{
					JSONObject rec = jsonArray.getJSONObject(i);

					if(rec.getString("forID").equalsIgnoreCase("planets"))
					{
						for(AW.PLANETS pl : AW.PLANETS.values())
						{
							// Planets use getPlanetId() as both entry id and JSON key; a planet
							// whose id is 3 takes its title from key "3".
							planets.add(new SettingsModelPlanet(pl.getPlanetId(), rec.getString(String.valueOf(pl.getPlanetId()))));
						}
					}
					else if(rec.getString("forID").equalsIgnoreCase("signs"))
					{
						for(AW.SIGNS sign : AW.SIGNS.values())
						{
							zodiacsigns.add(new SettingsModelAstroObj(sign.getSignId(), rec.getString(String.valueOf(sign.getSignId()))));
						}
					}
					else if(rec.getString("forID").equalsIgnoreCase("aspects"))
					{
						for(AW.ASPECTS asp : AW.ASPECTS.values())
						{
							aspects.add(new SettingsModelAstroObj(asp.getAspectId(), rec.getString(String.valueOf(asp.getAspectId()))));
						}
					}
					else if(rec.getString("forID").equalsIgnoreCase("elements"))
					{
						for(AW.ELEMENT elem : AW.ELEMENT.values())
						{
							// The element with ordinal 2 reads key "2" and gets id 2.
							elements.add(new SettingsModelAstroObj(elem.ordinal(), rec.getString(String.valueOf(elem.ordinal()))));
						}
					}
					else if(rec.getString("forID").equalsIgnoreCase("qualities"))
					{
						for(AW.QUALITY qua : AW.QUALITY.values())
						{
							qualities.add(new SettingsModelAstroObj(qua.ordinal(), rec.getString(String.valueOf(qua.ordinal()))));
						}
					}
					else if(rec.getString("forID").equalsIgnoreCase("energies"))
					{
						for(AW.ENERGIES ene : AW.ENERGIES.values())
						{
							energies.add(new SettingsModelAstroObj(ene.ordinal(), rec.getString(String.valueOf(ene.ordinal()))));
						}
					}
					else if(rec.getString("forID").equalsIgnoreCase("quadrants"))
					{
						for(AW.QUADRANTS quadrant : AW.QUADRANTS.values())
						{
							quadrants.add(new SettingsModelAstroObj(quadrant.ordinal(), rec.getString(String.valueOf(quadrant.ordinal()))));
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (JSONException | NullPointerException e)
		{
			e.printStackTrace();
		}

		// Runs after the title pass because emphasis values are written into planets already in
		// the list; the file name is fixed and does not depend on jsonFilename.
		try
		{
			jsonArray = new JSONArray(loadJSONFile(ctx, "emphasis.astroworx"));

			// Reads exactly as many records as AW.PLANETS has values, by position; a shorter array
			// makes getJSONObject throw for the extra positions, which is caught per record.
			for(int i=0; i < AW.PLANETS.values().length; ++i)
			{
				try
				{
					JSONObject rec = jsonArray.getJSONObject(i);
					// The planetId is used as a list index, so it addresses the entry at that
					// position of planets, which was filled in AW.PLANETS.values() order; an index
					// beyond the list, as when the title pass added no planets, is caught and the
					// record skipped.
					int id = rec.getInt("planetId");
					// "emphasis" holds the sign weight and "emphasish" the house weight.
					this.planets.get(id).setEmphasisInSign(rec.getInt("emphasis"));
					this.planets.get(id).setEmphasisInHouse(rec.getInt("emphasish"));
				}
				catch (JSONException | IndexOutOfBoundsException e)
				{
					e.printStackTrace();
				}
			}
		} catch (JSONException | NullPointerException e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Prefers the copy in app-private storage, creating it from the bundled asset of the same name
	 * on first use, so a copy already there takes precedence over the asset. Returns the whole
	 * file decoded as UTF-8, or null when it cannot be opened or read.
	 */
	private String loadJSONFile(Context ctx, String jsonFilename)
	{
		String json = null;

		if (!new File(ctx.getFilesDir(), jsonFilename).exists())
		{
			copyFileFromAssets(ctx, jsonFilename);
		}

		try (InputStream is = ctx.openFileInput(jsonFilename))
		{
			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			json = new String(buffer, StandardCharsets.UTF_8);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();

			return null;
		}

		return json;
	}

	/**
	 * Copies the asset into app-private storage under the same name; when the asset cannot be read
	 * it returns before writing, so the later open in loadJSONFile fails and null is returned.
	 */
	private void copyFileFromAssets(Context ctx, String name)
	{
		String mJsonString = null;

		try (InputStream is = ctx.getAssets().open(name)) {
			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			mJsonString = new String(buffer, StandardCharsets.UTF_8);
		}catch (IOException ex)
		{
			ex.printStackTrace();
			return;
		}

		// MODE_PRIVATE makes the file accessible only to this app and truncates an existing file
		// of that name.
		try (FileOutputStream writer = ctx.openFileOutput(name, Context.MODE_PRIVATE)) {
			writer.write(mJsonString.toString().getBytes());
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	public String getLanguage()
	{
		return language;
	}

	public int getChartlistSortBy()
	{
		return chartlistSortBy;
	}

	public void setChartlistSortBy(int chartlistSortBy)
	{
		this.chartlistSortBy = chartlistSortBy;
	}

	public int getChartlistNameOrder()
	{
		return chartlistNameOrder;
	}

	public void setChartlistNameOrder(int chartlistNameOrder)
	{
		this.chartlistNameOrder = chartlistNameOrder;
	}

	public int getChartlistSignFormat()
	{
		return chartlistSignFormat;
	}

	public void setChartlistSignFormat(int chartlistSignFormat)
	{
		this.chartlistSignFormat = chartlistSignFormat;
	}

	public String getDefaultCountry()
	{
		return defaultCountry;
	}

	public void setDefaultCountry(String defaultCountry)
	{
		this.defaultCountry = defaultCountry;
	}

	public ArrayList<String> getRecentCountries()
	{
		return recentCountries;
	}

	public void setRecentCountries(ArrayList<String> recentCountries)
	{
		this.recentCountries = recentCountries;
	}

	public Place getDefaultPlace()
	{
		return defaultPlace;
	}

	public int getDefaultHousesystem()
	{
		return defaultHousesystem;
	}

	public void setDefaultHousesystem(int defaultHousesystem)
	{
		this.defaultHousesystem = defaultHousesystem;
	}

	public int getUnitSystem()
	{
		return unitSystem;
	}

	public int getTheme()
	{
		return theme;
	}

	public String getSymbolFont()
	{
		return symbolFont;
	}

	public int getAlternativePlanetSigns()
	{
		return alternativePlanetSigns;
	}

	public void setAlternativePlanetSigns(int alternativePlanetSigns)
	{
		this.alternativePlanetSigns = alternativePlanetSigns;
	}

	public int getGraphicOptions()
	{
		return graphicOptions;
	}

	public int getCalcModelMode()
	{
		return calcModelMode;
	}

	public int getZodiacMode()
	{
		return zodiacMode;
	}

	public int getAyanamshaMode()
	{
		return ayanamshaMode;
	}

	public int getLunarNodeMode() { return lunarNodeMode; }

	public void setLunarNodeMode(int value) { this.lunarNodeMode = value; }

	public int getLilithMode() { return lilithMode; }

	public void setLilithMode(int value) { this.lilithMode = value; }

	public int getPartOfFortuneMode() { return partOfFortuneMode; }

	public void setPartOfFortuneMode(int value) { this.partOfFortuneMode = value; }

	public int getCalcuationOrbMode() { return calcuationOrbMode; }

	public void setCalcuationOrbMode(int value)
	{
		this.calcuationOrbMode = value;
	}

	public int getPlanetIntoHouseMode()
	{
		return planetIntoHouseMode;
	}

	public void setPlanetIntoHouseMode(int planetIntoHouseMode)
	{
		this.planetIntoHouseMode = planetIntoHouseMode;
	}

	public int getPlanetIntoHouseUnit()
	{
		return planetIntoHouseUnit;
	}

	public void setPlanetIntoHouseUnit(int planetIntoHouseUnit)
	{
		this.planetIntoHouseUnit = planetIntoHouseUnit;
	}

	public double getPlanetIntoHouseValue()
	{
		return planetIntoHouseValue;
	}

	public void setPlanetIntoHouseValue(double planetIntoHouseValue)
	{
		this.planetIntoHouseValue = planetIntoHouseValue;
	}

	public int getRulerMode() { return rulerMode; }

	public void setRulerMode(int rulerMode) { this.rulerMode = rulerMode; }

	public int getFaceMode() { return faceMode; }

	public int getTerminiMode() { return terminiMode; }

	public int getExportImageFormat() { return exportImageFormat; }

	public int getExportImageSize() { return exportImageSize; }


	public SettingsModelCharttype getRadix()
	{
		return radix;
	}

	public void setRadix(SettingsModelCharttype radix)
	{
		this.radix = radix;
	}

	public SettingsModelCharttype getAstrotime()
	{
		return astrotime;
	}

	public void setAstrotime(SettingsModelCharttype astrotime)
	{
		this.astrotime = astrotime;
	}

	public SettingsModelCharttype getTransits()
	{
		return transits;
	}

	public void setTransits(SettingsModelCharttype transits)
	{
		this.transits = transits;
	}

	public SettingsModelCharttype getReturnCharts()
	{
		return returnCharts;
	}

	public void setReturnCharts(SettingsModelCharttype returnCharts)
	{
		this.returnCharts = returnCharts;
	}

	public SettingsModelCharttype getSynastry()
	{
		return synastry;
	}

	public void setSynastry(SettingsModelCharttype synastry)
	{
		this.synastry = synastry;
	}

	public SettingsModelCharttype getCompcomb()
	{
		return compcomb;
	}

	public void setCompcomb(SettingsModelCharttype compcomb)
	{
		this.compcomb = compcomb;
	}

	public SettingsModelCharttype getDirprog()
	{
		return dirprog;
	}

	public void setDirprog(SettingsModelCharttype dirprog)
	{
		this.dirprog = dirprog;
	}

	public SettingsModelCharttype getMirrorpoints()
	{
		return mirrorpoints;
	}

	public void setMirrorpoints(SettingsModelCharttype mirrorpoints)
	{
		this.mirrorpoints = mirrorpoints;
	}

	public SettingsModelCharttype getRhythmic()
	{
		return rhythmic;
	}

	public void setRhythmic(SettingsModelCharttype rhythmic)
	{
		this.rhythmic = rhythmic;
	}

	public SettingsModelCharttype getPersonar()
	{
		return personar;
	}

	public void setPersonar(SettingsModelCharttype personar)
	{
		this.personar = personar;
	}

	public SettingsModelCharttype getHarmonics()
	{
		return harmonics;
	}

	public void setHarmonics(SettingsModelCharttype harmonics)
	{
		this.harmonics = harmonics;
	}

	public ArrayList<SettingsModelAstroObj> getAspects()
	{
		return aspects;
	}

	public void setAspects(ArrayList<SettingsModelAstroObj> aspects)
	{
		this.aspects = aspects;
	}

	/**
	 * Returns the live list, so callers editing a planet's emphasis or title change these settings
	 * directly; there is no setter for it.
	 */
	public ArrayList<SettingsModelPlanet> getPlanets()
	{
		return planets;
	}

	public ArrayList<SettingsModelAstroObj> getZodiacsigns()
	{
		return zodiacsigns;
	}

	public ArrayList<SettingsModelAstroObj> getQualities()
	{
		return qualities;
	}

	public ArrayList<SettingsModelAstroObj> getElements()
	{
		return elements;
	}

	public ArrayList<SettingsModelAstroObj> getEnergies()
	{
		return energies;
	}

	public ArrayList<SettingsModelAstroObj> getQuadrants()
	{
		return quadrants;
	}

	public void setQuadrants(ArrayList<SettingsModelAstroObj> quadrants) { this.quadrants = quadrants; }

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public void setDefaultPlace(Place defaultPlace)
	{
		this.defaultPlace = defaultPlace;
	}

	public void setTheme(int theme)
	{
		this.theme = theme;
	}

	public void setSymbolFont(String symbolFont)
	{
		this.symbolFont = symbolFont;
	}

	public void setGraphicOptions(int graphicOptions)
	{
		this.graphicOptions = graphicOptions;
	}

	public void setCalcModelMode(int calcModelMode)
	{
		this.calcModelMode = calcModelMode;
	}

	public void setZodiacMode(int zodiacMode)
	{
		this.zodiacMode = zodiacMode;
	}

	public void setLicencingData(License licencing)
	{

	}

	public boolean isLicencing()
	{
		return isLicencing;
	}

	public void setLicencing(boolean licencing)
	{
		isLicencing = licencing;
	}

	public boolean isChartlistShowNative()
	{
		return chartlistShowNative;
	}

	public void setChartlistShowNative(boolean chartlistShowNative)
	{
		this.chartlistShowNative = chartlistShowNative;
	}

	public int getShowLastUsedCount()
	{
		return showLastUsedCount;
	}

	public void setShowLastUsedCount(int showLastUsedCount)
	{
		this.showLastUsedCount = showLastUsedCount;
	}

	public boolean isShowQuickInfo()
	{
		return showQuickInfo;
	}

	public void setShowQuickInfo(boolean showQuickInfo)
	{
		this.showQuickInfo = showQuickInfo;
	}
}
