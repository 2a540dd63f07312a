/*
 * Groups the settings for one chart type: names of the planet, aspect, orb and matrix sets to use,
 * separate "inter" orb and matrix set names, a reference place index, a show-houses flag, and
 * three string-keyed option maps for integer, text and decimal values. It only stores and returns
 * values.
 */
package de.belbenex.settings;

import java.util.HashMap;
import java.util.Map;

public class SettingsModelCharttype
{

	private String planetset = "PLANETS_DEFAULTS";
	private String aspectset = "ASPECTS_DEFAULTS";
	private String orbset = "DEFAULTS_ORBS_RADIX";
	private String interorbset = "DEFAULTS_ORBS_4DEGREE";
	private String matrixset = "MATRIX_DEFAULTS";
	private String intermatrixset = "MATRIX_DEFAULTS";
	private int referencePlace = 0;
	private boolean showHouses = true;

	/**
	 * Options without a dedicated field live in these maps; a key with no entry yields null from
	 * get, so callers must handle that case.
	 */
	private Map<String, Integer> optionsInt = new HashMap<>();

	private Map<String, String> optionsStr = new HashMap<>();

	private Map<String, Double> optionsDbl = new HashMap<>();

	public SettingsModelCharttype()
	{
	}

	/**
	 * Stores the three maps by reference rather than copying them, so later changes to the
	 * caller's maps show up here, and a null map is kept as null.
	 */
	public SettingsModelCharttype(String planetset, String aspectset, String orbset, String interorbset, String matrixset, String intermatrixset, int referencePlace, boolean showHouses, Map<String, Integer> optionsInt, Map<String, String> optionsStr, Map<String, Double> optionsDbl)
	{

		this.planetset = planetset;
		this.aspectset = aspectset;
		this.orbset = orbset;
		this.interorbset = interorbset;
		this.matrixset = matrixset;
		this.intermatrixset = intermatrixset;
		this.referencePlace = referencePlace;
		this.showHouses = showHouses;

		this.optionsInt = optionsInt;
		this.optionsStr = optionsStr;
		this.optionsDbl = optionsDbl;
	}

	public String getPlanetset()
	{
		return planetset;
	}

	public void setPlanetset(String planetset)
	{
		this.planetset = planetset;
	}

	public String getAspectset()
	{
		return aspectset;
	}

	public void setAspectset(String aspectset)
	{
		this.aspectset = aspectset;
	}

	public String getOrbset()
	{
		return orbset;
	}

	public void setOrbset(String orbset)
	{
		this.orbset = orbset;
	}

	public String getInterorbset()
	{
		return interorbset;
	}

	public void setInterorbset(String interorbset)
	{
		this.interorbset = interorbset;
	}

	public String getMatrixset()
	{
		return matrixset;
	}

	public void setMatrixset(String matrixset)
	{
		this.matrixset = matrixset;
	}

	public String getIntermatrixset()
	{
		return intermatrixset;
	}

	public void setIntermatrixset(String intermatrixset)
	{
		this.intermatrixset = intermatrixset;
	}

	public int getReferencePlace()
	{
		return referencePlace;
	}

	public void setReferencePlace(int referencePlace)
	{
		this.referencePlace = referencePlace;
	}

	public boolean isShowHouses()
	{
		return showHouses;
	}

	public void setShowHouses(boolean showHouses)
	{
		this.showHouses = showHouses;
	}

	/**
	 * Returns the live map, so puts through it change this chart type's options.
	 */
	public Map<String, Integer> getOptionsInt()
	{
		return optionsInt;
	}

	public void setOptionsInt(Map<String, Integer> optionsInt)
	{
		this.optionsInt = optionsInt;
	}

	public Map<String, String> getOptionsStr()
	{
		return optionsStr;
	}

	public void setOptionsStr(HashMap<String, String> optionsStr)
	{
		this.optionsStr = optionsStr;
	}

	public Map<String, Double> getOptionsDbl()
	{
		return optionsDbl;
	}

	public void setOptionsDbl(Map<String, Double> optionsDbl)
	{
		this.optionsDbl = optionsDbl;
	}
}
