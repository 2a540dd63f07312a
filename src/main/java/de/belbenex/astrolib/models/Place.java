package de.belbenex.astrolib.models;

/**
 * Place
 */
@SuppressWarnings("unused")
public class Place {
  /**
   * There are no setters, so the values fixed by the constructor never change. The no-argument
   * constructor leaves every string null and every number 0.
   */
  private int code;
  private String city;
  private String region;
  private String countrycode;
  private String countryname;
  private double latitude;
  private double longitude;
  private String timezone;
  private int altitude;
  
  public Place() {}
  
  /**
   * The constructor takes countryname before countrycode, which is the reverse of the field and
   * getter order.
   */
  public Place(int code, String city, String region, String countryname, String countrycode,
          double latitude, double longitude, String timezone, int altitude) {
    this.code         = code;
    this.city         = city;
    // A null region or country name becomes an empty string, while city, country code and timezone
    // keep a null as given.
    this.region       = (region == null ? "" : region);
    this.countrycode  = countrycode;
    this.countryname  = (countryname == null ? "" : countryname);
    this.latitude     = latitude;
    this.longitude    = longitude;
    this.timezone     = timezone;
    this.altitude     = altitude;
  }

  /**
   * Gets the index code of city
   *
   * @return int
   */
  public int getCode() {
    return code;
  }
  
  /**
   * Gets the name of city
   *
   * @return String
   */
  public String getCity() {
    return city;
  }
  
  /**
   * Gets the name of region
   *
   * @return String
   */
  public String getRegion() {
    return region;
  }
  
  /**
   * Gets the code of country
   *
   * @return String
   */
  public String getCountrycode() {
    return countrycode;
  }
  
  /**
   * Gets the name of country
   *
   * @return String
   */
  public String getCountryname() {
    return countryname;
  }
  
  /**
   * Gets the latitude of location
   *
   * @return Double
   */
  public double getLatitude() {
    return latitude;
  }
  
  /**
   * Gets the longitude of location
   *
   * @return Double
   */
  public double getLongitude() {
    return longitude;
  }
  
  /**
   * Gets the altitude of location
   *
   * @return int
   */
  public int getAltitude() {
    return altitude;
  }
  
  /**
   * Gets the timezone of location
   *
   * @return String
   */
  public String getTimezone() {
    return timezone;
  }
}
