/*
 * Models one relation in a chart grid: the grid type plus up to two Planet references, optionally
 * with an aspect kind, orb, applying flag, keyword, selector string and house number. Distance and
 * midpoint are computed from the planets' current degrees on each call. The three visibility
 * checks combine this object's own radix and aspectarian flags with those of whichever planets are
 * present. The aspectarian rectangle is set only through its setter.
 */
package de.belbenex.astrolib.models;

import android.graphics.RectF;

import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.ChartForecast;

public class Aspect {

	private Planet planet1, planet2;
	private AW.GRID_TYPE aspectType = AW.GRID_TYPE.None;
	private AW.ASPECTS aspectEnum;
	private ChartForecast.KEYWORD keyword;
	private String selector;
	private double aspectOrbDec;
	private boolean appl;
	/**
	 * Set only by the two house constructors; 0 otherwise.
	 */
	private int house;

	private boolean showInRadix;
	private boolean showInAspectarian;
	
	private RectF aspectarianPosition;

	public Aspect(AW.GRID_TYPE gridType) {
		this.aspectType = gridType;
	}
	public Aspect(AW.GRID_TYPE gridType, AW.ASPECTS aspectEnum, Planet planet1, Planet planet2, double aspectOrbDec, String selector, boolean appl, boolean showInRadix, boolean showInAspectarian) {
		this.aspectEnum = aspectEnum;
		this.planet1 = planet1;
		this.planet2 = planet2;
		this.aspectOrbDec = aspectOrbDec;
		this.aspectType = gridType;
		this.selector = selector;
		this.appl = appl;
		this.showInRadix = showInRadix;
		this.showInAspectarian = showInAspectarian;
	}
	public Aspect(AW.GRID_TYPE gridType, AW.ASPECTS aspectEnum, ChartForecast.KEYWORD keyword, Planet planet1, Planet planet2, double aspectOrbDec, String selector, boolean appl, boolean showInRadix, boolean showInAspectarian) {
		this.aspectEnum = aspectEnum;
		this.planet1 = planet1;
		this.planet2 = planet2;
		this.aspectOrbDec = aspectOrbDec;
		this.aspectType = gridType;
		this.selector = selector;
		this.appl = appl;
		this.keyword = keyword;
		this.showInRadix = showInRadix;
		this.showInAspectarian = showInAspectarian;
	}
	public Aspect(AW.GRID_TYPE gridType,Planet planet1, Planet planet2) {
		this.aspectType = gridType;
		this.planet1 = planet1;
		this.planet2 = planet2;
	}
	public Aspect(AW.GRID_TYPE gridType,Planet planet) {
		this.aspectType = gridType;
		this.planet1 = planet;
	}
	/**
	 * Puts the planet in planet2 and forces both visibility flags true. The constructor below puts
	 * it in planet1 instead, and the visibility checks accept either slot.
	 */
	public Aspect(Planet planet, String selectedSign, ChartForecast.KEYWORD keyword, int house) {
		this.planet2 = planet;
		this.house = house;
		this.keyword = keyword;
		this.selector = selectedSign;
		this.aspectType = AW.GRID_TYPE.House;
		this.showInRadix = true;
		this.showInAspectarian = true;
	}
	public Aspect(String selectedSign, ChartForecast.KEYWORD keyword, int house, Planet planet, boolean showInRadix, boolean showInAspectarian) {
		this.house = house;
		this.keyword = keyword;
		this.selector = selectedSign;
		this.planet1 = planet;
		this.aspectType = AW.GRID_TYPE.House;
		this.showInRadix = showInRadix;
		this.showInAspectarian = showInAspectarian;
	}
	public AW.ASPECTS getAspectEnum() {
		return aspectEnum;
	}

	public double getAspectOrbDec() {
		return aspectOrbDec;
	}

	public Planet getPlanet1() {
		return planet1;
	}

	public Planet getPlanet2() {
		return planet2;
	}

	public AW.GRID_TYPE getAspectType() {
		return aspectType;
	}

	public String getSelector() {
		return selector;
	}

	public boolean isAppl() {
		return appl;
	}

	public ChartForecast.KEYWORD getKeyword() {
		return keyword;
	}

	/**
	 * Shortest arc between the two positions, and both planets must be non-null. For example, 350
	 * and 10 give 340, folded to 20; a raw difference of exactly 180 takes the else branch and
	 * stays 180.
	 */
	public double getDistance() {
		double distance = Math.abs(planet1.getDecDegree() - planet2.getDecDegree());

		if (distance < 180.0) {
			return distance;
		} else {
			return 360 - distance;
		}
	}
	/**
	 * Delegates to CalcHelper.swe_deg_midp with planet1 first; both planets must be non-null.
	 */
	public double getMidsum() {
		return CalcHelper.swe_deg_midp(planet1.getDecDegree(), planet2.getDecDegree());
	}

	public void setAspectarianPosition(RectF aspectarianPosition) {
		this.aspectarianPosition = aspectarianPosition;
	}

	public RectF getAspectarianPosition() {
		return aspectarianPosition;
	}
	
	/**
	 * A missing planet is ignored. With only planet1 set, both this flag and planet1's flag must
	 * be true; with neither planet set the result is false.
	 */
	public boolean showInAspectarian() {
		
		if(planet1 == null || planet2 == null) {
			
			if(planet1 != null) {
				return (showInAspectarian && planet1.showInAspectarian());
			} else if(planet2 != null){
				return (showInAspectarian && planet2.showInAspectarian());
			} else {
				return false;
			}			
		} else {
			return (showInAspectarian && planet1.showInAspectarian() && planet2.showInAspectarian());
		}
	}
	
	/**
	 * Same null handling as showInAspectarian, using the radix flags.
	 */
	public boolean showInRadix() {
		
		if(planet1 == null || planet2 == null) {			
			if(planet1 != null) {
				return (showInRadix && planet1.showInRadix());
			} else if(planet2 != null){
				return (showInRadix && planet2.showInRadix());
			} else {
				return false;
			}			
		} else {
			return (showInRadix && planet1.showInRadix() && planet2.showInRadix());
		}
	}

	/**
	 * Looser than the two checks above, because each part may pass in a different view. Example:
	 * showInRadix true, showInAspectarian false, and a lone planet1 visible only in the
	 * aspectarian gives true here, while showInRadix() and showInAspectarian() both return false.
	 */
	public boolean showAspect() {

		if(planet1 == null || planet2 == null) {
			if(planet1 != null) {
				return ((showInAspectarian || showInRadix) && (planet1.showInAspectarian() || planet1.showInRadix()));
			} else if(planet2 != null){
				return ((showInAspectarian || showInRadix) && (planet2.showInAspectarian() || planet2.showInRadix()));
			} else {
				return false;
			}
		} else {
			return ((showInAspectarian || showInRadix) && (planet1.showInAspectarian() || planet1.showInRadix()) && (planet2.showInAspectarian() || planet2.showInRadix()));
		}
	}
	/**
	 * Replaces selector and keyword together; house and planets stay unchanged.
	 */
	public void setSelector(String hell, ChartForecast.KEYWORD upcomingKeyword) {
		this.selector = hell;
		this.keyword = upcomingKeyword;
	}

	@Override
	public String toString() {
		// Lists every field; a null planet, keyword or rectangle prints as the text null.
		return "Aspect {" +
				"aspectType=" + aspectType +
				", aspectEnum=" + aspectEnum +
				", planet1=" + planet1 +
				", planet2=" + planet2 +
				", keyword=" + keyword +
				", selector='" + selector + '\'' +
				", aspectOrbDec=" + aspectOrbDec +
				", appl=" + appl +
				", house=" + house +
				", showInRadix=" + showInRadix +
				", showInAspectarian=" + showInAspectarian +
				", aspectarianPosition=" + aspectarianPosition +
				'}';
	}
}
