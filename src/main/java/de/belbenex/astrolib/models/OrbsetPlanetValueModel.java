package de.belbenex.astrolib.models;

import java.util.List;

/**
 * OrbsetPlanetValueModel
 */
@SuppressWarnings("unused")
public class OrbsetPlanetValueModel {
  private int planetId;
  private List<Double> orbs;

  /**
   * Creates new OrbsetPlanetValueModel
   */
  public OrbsetPlanetValueModel() {
  }

  /**
   * Creates new OrbsetPlanetValueModel
   *
   * @param planetId planet id
   * @param orbs orbs
   */
  public OrbsetPlanetValueModel(int planetId, List<Double> orbs) {
    this.planetId = planetId;
    // The list is stored as given, so later changes made through the caller's list show up here.
    this.orbs = orbs;
  }

  /**
   * Gets id of planet
   *
   * @return Planet id
   */
  public int getPlanetId() {
    return planetId;
  }
  
  /**
   * Sets id of planet
   * 
   * @param planetId Id of planet
   */
  public void setPlanetId(int planetId) {
    this.planetId = planetId;
  }

  /**
   * Gets orbs
   *
   * @return orbs
   */
  public List<Double> getOrbs() {
    return orbs;
  }
  
  /**
   * Sets orbs
   *
   * @param orbs Orbs
   */
  public void setOrbs(List<Double> orbs) {
    this.orbs = orbs;
  }

  /**
   * Gets orb for aspect
   *
   * @param planet index of planet
   * @param aspect Index of aspect
   * @return Double
   */
  public Double getOrbForAspect(int planet, int aspect) {
    // The orb is returned only when this entry belongs to the requested planet; any other planet
    // gets 0. An out-of-range aspect index throws IndexOutOfBoundsException.
    if (planetId == planet) {
      return orbs.get(aspect);
    }
    
    return 0d;
  }
}
