package de.belbenex.astrolib.models;

import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.CalcHelper;

/**
 * Planet
 */
public class Planet {
  private double decDegree;
  private final boolean retrograde;
  private final AW.PLANETS planetEnum;
  /**
   * The house fields stay 0 and false until their setters are called.
   */
  private int inHouseOfRad1;
  private boolean isAtEndOfHouse;
  private int inHouseOfRad2;
  private boolean isAtEndOfHouse2;
  private double         speed;
  private AW.SIGNS planetSign;
  private String         planet2InHouseOf1ArcDegree;
  private String   arcDegree;
  private boolean showInAspectarian = false;
  private boolean showInRadix       = false;
  
  /**
   * Creates new Planet
   *
   * @param decDegree Absolute degree
   * @param isRetrograde Is retrograde
   * @param planet Planet index
   * @param speed Speed of planet
   */
  public Planet(double decDegree, boolean isRetrograde, int planet, double speed) {
    // The arc degree and the sign are derived from the degree, here and in setDecDegree.
    this.decDegree    = decDegree;
    this.retrograde   = isRetrograde;
    // The planet value is an index into AW.PLANETS.values(). An out-of-range value throws
    // ArrayIndexOutOfBoundsException.
    this.planetEnum   = AW.PLANETS.values()[planet];
    this.arcDegree    = CalcHelper.getArcDegree(decDegree);
    this.planetSign   = CalcHelper.getSign(decDegree);
    this.speed        = speed;
  }
  
  /**
   * Returns current sign of planet
   *
   * @return SIGNS
   */
  public AW.SIGNS getPlanetSign() {
    return planetSign;
  }

  /**
   * Returns decimal degree
   *
   * @return decimal degree
   */
  public double getDecDegree() {
    return decDegree;
  }
  
  /**
   * Sets decimal degree
   *
   * @param decDegree Decimal degree
   */
  public void setDecDegree(double decDegree) {
    this.decDegree = decDegree;
    this.arcDegree = CalcHelper.getArcDegree(decDegree);
    this.planetSign = CalcHelper.getSign(decDegree);
  }

  /**
   * Returns retrograde is positive
   *
   * @return Is retrograde
   */
  public boolean isRetrograde() {
    return retrograde;
  }
  
  /**
   * Return retrograde symbol (" R" or empty)
   *
   * @return String
   */
  public String getRetrograde() {
    // The leading space lets the result be appended directly after degree text.
    return isRetrograde() ? " R" : "";
  }
  
  /**
   * Returns in house of first Ring
   *
   * @return Int
   */
  public int getInHouseOfRad1() {
    return inHouseOfRad1;
  }
  
  /**
   * Sets in house of first Ring
   *
   * @param inHouse House index
   */
  public void setInHouseOfRad1(int inHouse) {
    this.inHouseOfRad1 = inHouse;
  }
  
  /**
   * Returns is planet is at End of house
   *
   * @return Boolean
   */
  public boolean isAtEndOfHouse() {
    return isAtEndOfHouse;
  }
  
  /**
   * Sets is planet is at End of house
   *
   * @param isAtEndOfHouse Is at end of house
   */
  public void setAtEndOfHouse(boolean isAtEndOfHouse) {
    this.isAtEndOfHouse = isAtEndOfHouse;
  }
  
  /**
   * Returns Planet enum
   *
   * @return PlanetEnum
   */
  public AW.PLANETS getPlanetEnum() {
    return planetEnum;
  }
  
  /**
   * Returns arc degree
   *
   * @return String
   */
  public String getArcDegree() {
    return arcDegree;
  }
  
  /**
   * Returns in house of second Ring
   *
   * @return Int
   */
  public int getInHouseOfRad2() {
    return inHouseOfRad2;
  }
  
  /**
   * Sets in house of second Ring
   *
   * @param inHouse House index
   */
  public void setInHouseOfRad2(int inHouse) {
    this.inHouseOfRad2 = inHouse;
  }
  
  /**
   * Sets is planet is at End of house2
   *
   * @param isAtEndOfHouse Is at end of house
   */
  public void setAtEndOfHouse2(boolean isAtEndOfHouse) {
    this.isAtEndOfHouse2 = isAtEndOfHouse;
  }
  
  /**
   * Returns is planet is at End of house2
   *
   * @return Boolean
   */
  public boolean isAtEndOfHouse2() {
    return isAtEndOfHouse2;
  }
  
  /**
   * Sets speed of planet
   *
   * @param speed Speed
   */
  public void setSpeed(double speed) {
    this.speed = speed;
  }
  
  /**
   * Gets speed of planet
   *
   * @return Double
   */
  public double getSpeed() {
    return speed;
  }
  
  /**
   * Gets transposed arc degree in context of ring 2
   *
   * @return String
   */
  public String getPlanet2InHouseOf1ArcDegree() {
    // This returns null until setPlanet2InHouseOf1ArcDegree has been called.
    return planet2InHouseOf1ArcDegree;
  }
  
  /**
   * Sets transposed degree in context of ring 2
   *
   * @param planet2InHouseOf1Degree Degree, negative values are shifted by 360
   */
  public void setPlanet2InHouseOf1ArcDegree(double planet2InHouseOf1Degree) {
    // A negative degree is shifted once into range, so -15 becomes 345. Values below -360 stay
    // negative, and values of 360 or more are passed on unchanged.
    planet2InHouseOf1Degree = planet2InHouseOf1Degree < 0 ? 360d
            + planet2InHouseOf1Degree : planet2InHouseOf1Degree;
    this.planet2InHouseOf1ArcDegree = CalcHelper.getArcDegree(planet2InHouseOf1Degree);
  }
  
  /**
   * Sets show planet in radix
   *
   * @param show Show
   */
  public void setShowInRadix(boolean show) {
    this.showInRadix = show;
  }
  
  /**
   * Sets show planet in aspectarian
   *
   * @param show Show
   */
  public void setShowInAspectarian(boolean show) {
    this.showInAspectarian = show;
  }
  
  /**
   * Returns show planet is in aspectarian
   *
   * @return Boolean
   */
  public boolean showInAspectarian() {
    return showInAspectarian;
  }
  
  /**
   * Returns is planet is radix planet
   *
   * @return Boolean
   */
  public boolean showInRadix() {
    return showInRadix;
  }
  
  @Override
  public String toString() {
    return "Planet{" + "planetEnum=" + planetEnum.toString() + ", planetSign=" + planetSign.toString() + ", arcDegree='" + arcDegree + '\'' + ", decDegree=" + decDegree + ", speed=" + speed + ", showInAspectarian=" + showInAspectarian + ", showInRadix=" + showInRadix + ", retrograde=" + retrograde + ", retrograde=" + retrograde + '}';
  }
  
}
