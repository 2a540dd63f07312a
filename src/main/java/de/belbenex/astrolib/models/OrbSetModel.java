package de.belbenex.astrolib.models;

import de.belbenex.astrolib.AW;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * OrbSetModel
 */
@SuppressWarnings("unused")
public class OrbSetModel {
  private ArrayList<OrbsetPlanetValueModel> base;
  private boolean sys = false;
  private String id;
  private String name;
  private int type = 0;
  private String description = "";
  
  /**
   * Creates new OrbSetModel
   */
  public OrbSetModel() {
  }
  
  /**
   * Creates new OrbSetModel
   *
   * @param id   id
   * @param name name
   * @param base base orbs
   * @param sys is system orb set
   */
  public OrbSetModel(String id, String name, ArrayList<OrbsetPlanetValueModel> base, boolean sys) {
    this.id   = id;
    this.name = name;
    this.base = base;
    this.sys  = sys;
  }
  
  /**
   * Returns orb for planet and aspect
   *
   * @param planet planet id
   * @param aspect aspect id
   * @return Orb value
   */
  public Double getOrbForPlanetAndAspect(int planet, int aspect) {
    // The first entry with a matching planet id wins, and later duplicates are never read. The
    // base list must be set first, because the no-argument constructor leaves it null.
    for (OrbsetPlanetValueModel planetVal : base) {
      if (planetVal.getPlanetId() == planet) {
        // The aspect value is a list index. An index outside the planet's orb list throws
        // IndexOutOfBoundsException.
        return planetVal.getOrbs().get(aspect);
      }
    }
    
    // An unknown planet gives an orb of 0 rather than null.
    return 0d;
  }
  
  /**
   * Returns base orbs
   *
   * @return base orbs
   */
  public ArrayList<OrbsetPlanetValueModel> getBase() {
    return base;
  }
  
  /**
   * Sets base orbs
   *
   * @param base base orbs
   */
  public void setBase(ArrayList<OrbsetPlanetValueModel> base) {
    this.base = base;
  }
  
  /**
   * Is system orb set
   *
   * @return is system orb set
   */
  public boolean isSys() {
    return sys;
  }
  
  /**
   * Sets is system orb set
   *
   * @param sys is system orb set
   */
  public void setSys(boolean sys) {
    this.sys = sys;
  }
  
  /**
   * Gets unique identifier
   *
   * @return Unique identifier
   */
  public String getId() {
    return id;
  }
  
  /**
   * Sets unique identifier
   *
   * @param id Unique identifier
   */
  public void setId(String id) {
    this.id = id;
  }
  
  /**
   * Gets name
   *
   * @return name
   */
  public String getName() {
    return name;
  }
  
  /**
   * Sets name
   *
   * @param name Name
   */
  public void setName(String name) {
    this.name = name;
  }
  
  /**
   * Gets type
   *
   * @return type
   */
  public int getType() {
    return type;
  }
  
  /**
   * Sets orb type
   *
   * @param type orb type
   */
  public void setType(int type) {
    this.type = type;
  }
  
  /**
   * Gets description
   *
   * @return description
   */
  public String getDescription() {
    return description;
  }
  
  /**
   * Sets description
   *
   * @param description Description
   */
  public void setDescription(String description) {
    this.description = description;
  }
  
  /**
   * Returns system default orb set for radix
   *
   * @return OrbSetModel
   */
  public static OrbSetModel getSystemDefaultRadix() {
    // Each list holds one orb per aspect index (0 to 10), with one row per planet category; for
    // example, a personal planet at aspect index 6 gets an orb of 5.
    List<Double> orbs1 = Arrays.asList(8d, 8d, 8d, 8d, 6d, 3d, 5d, 3d, 3d, 2d, 2d);
    List<Double> orbs2 = Arrays.asList(8d, 8d, 8d, 8d, 6d, 3d, 4d, 2d, 2d, 1d, 1d);
    List<Double> orbs3 = Arrays.asList(8d, 8d, 8d, 8d, 6d, 3d, 2d, 1d, 1d, 1d, 1d);
    List<Double> orbs4 = Arrays.asList(6d, 6d, 6d, 6d, 4d, 3d, 2d, 1d, 1d, 1d, 1d);
    List<Double> orbs5 = Arrays.asList(4d, 4d, 4d, 4d, 4d, 2d, 2d, 1d, 1d, 1d, 1d);

    ArrayList<OrbsetPlanetValueModel> base = new ArrayList();

    // The category checks run in order, and the first match wins. A planet that fits no category
    // gets no entry, so its lookups return 0.
    for (AW.PLANETS planet : AW.PLANETS.values()) {
      if (AW.isPersonal(planet)) {
        // All planets in a category share the same fixed-size list. Calling set on one planet's
        // orbs changes them for every planet in that category, and calling add or remove throws.
        base.add(new OrbsetPlanetValueModel(planet.getPlanetId(), orbs1));
      } else if (AW.isFast(planet)) {
        base.add(new OrbsetPlanetValueModel(planet.getPlanetId(), orbs2));
      } else if (AW.isSlow(planet)) {
        base.add(new OrbsetPlanetValueModel(planet.getPlanetId(), orbs3));
      } else if (AW.isMinor(planet)) {
        base.add(new OrbsetPlanetValueModel(planet.getPlanetId(), orbs4));
      } else if (AW.isAxe(planet)) {
        base.add(new OrbsetPlanetValueModel(planet.getPlanetId(), orbs5));
      }
    }

    return new OrbSetModel("DEFAULTS_ORBS_RADIX", "DEFAULTS_ORBS_RADIX", base, true);
  }
  
  /**
   * Returns defaults orb set
   *
   * @param name         Name
   * @param uniformOrb   Orb
   * @return OrbSetModel
   */
  public static OrbSetModel getSystemDefaultForDegree(String name, double uniformOrb) {
    // Every aspect index holds uniformOrb, so a value of 3 gives every planet an orb of 3. Valid
    // aspect indexes run from 0 to the planet count minus 1, and all planets share this one list.
    List<Double> orbs = new ArrayList();

    for (int idx = 0; idx < AW.PLANETS.values().length; idx++) {
      orbs.add(uniformOrb);
    }
    ArrayList<OrbsetPlanetValueModel> pv = new ArrayList();

    for (AW.PLANETS planet : AW.PLANETS.values()) {
      pv.add(new OrbsetPlanetValueModel(planet.getPlanetId(), orbs));
    }
    // The id and the name are both set to name.
    return new OrbSetModel(name, name, pv, true);
  }
}
