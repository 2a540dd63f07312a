/*
 * Carries one purchase record as a list row of kind TYPE_ITEM_PURCHASE: person and chart data,
 * place, house system, show values and purchase details. All of these fields are final and exposed
 * through getters. The constructor is the only place they are set, and the inherited public
 * AWListItem fields stay at their defaults.
 */
package de.belbenex.adapter;

@SuppressWarnings("unused")
public class AWListItemPurchase extends AWListItem {
    private final String firstname;
    private final String lastname;
    private final String chartGender;
    private final String purchaseToken;
    private final String country;
    private final String region;
    private final String city;
    private final String housesystem;
    /**
     * birthDate, offset and purchaseDate are kept as raw long values and returned unchanged; no
     * conversion happens in this class.
     */
    private final long birthDate;
    private final long offset;
    private final long purchaseDate;
    private final int purchaseState;
    private final String purchaseType;
    /**
     * Four show values, one for each mix of planets or aspects with radix or aspectarian, kept as
     * long and passed through as given.
     */
    private final long showPlanetsRadix;
    private final long showPlanetsAspectarian;
    private final long showAspectsRadix;
    private final long showAspectsAspectarian;
    private final boolean birthtimeUnknown;
    private final double lat;
    private final double lng;

    /**
     * The boxed Long, Boolean and Double arguments are unboxed into primitive fields, so passing
     * null for any of them throws NullPointerException here. The String arguments may be null.
     */
    public AWListItemPurchase(String firstname, String lastname, String chartGender, Long birthDate, Long offset, Boolean birthtimeUnknown, Long purchaseDate, int purchaseState, String purchaseToken, String purchaseType, String country, String region, String city, Double lat, Double lng, String housesystem, Long showPlanetsRadix, Long showPlanetsAspectarian, Long showAspectsRadix, Long showAspectsAspectarian) {
        // Sets the inherited row kind to TYPE_ITEM_PURCHASE; this is the only value passed to
        // AWListItem.
        super(TYPE_ITEM_PURCHASE);
        this.firstname = firstname;
        this.lastname = lastname;
        this.chartGender = chartGender;
        this.purchaseToken = purchaseToken;
        this.country = country;
        this.region = region;
        this.city = city;
        this.housesystem = housesystem;
        this.birthDate = birthDate;
        this.offset = offset;
        this.purchaseDate = purchaseDate;
        this.purchaseState = purchaseState;
        this.purchaseType = purchaseType;
        this.showPlanetsRadix = showPlanetsRadix;
        this.showPlanetsAspectarian = showPlanetsAspectarian;
        this.showAspectsRadix = showAspectsRadix;
        this.showAspectsAspectarian = showAspectsAspectarian;
        this.birthtimeUnknown = birthtimeUnknown;
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * Returns lat as it was unboxed at construction; its partner lng is read by getLng at the end
     * of the class.
     */
    public double getLat() {
        return lat;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getChartGender() {
        return chartGender;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getCountry() {
        return country;
    }

    public String getRegion() {
        return region;
    }

    public String getCity() {
        return city;
    }

    public String getHousesystem() {
        return housesystem;
    }

    public long getBirthDate() {
        return birthDate;
    }

    public long getOffset() {
        return offset;
    }

    public long getPurchaseDate() {
        return purchaseDate;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public long getShowPlanetsRadix() {
        return showPlanetsRadix;
    }

    public long getShowPlanetsAspectarian() {
        return showPlanetsAspectarian;
    }

    public long getShowAspectsRadix() {
        return showAspectsRadix;
    }

    public long getShowAspectsAspectarian() {
        return showAspectsAspectarian;
    }

    public double getLng() {
        return lng;
    }

    public boolean isBirthtimeUnknown() {
        return birthtimeUnknown;
    }
}
