// Stand-in for the GeoNames Java client's ToponymSearchCriteria: the parameters of a place search.
package org.geonames;

/**
 * Holds search parameters in package-private fields with no getters in this stub, unlike the
 * GeoNames client's class, which offers public getters.
 */
public class ToponymSearchCriteria {

    Style style = Style.MEDIUM;
    String q;
    String nameStartsWith;
    FeatureClass featureClass;
    String language;

    public void setStyle(Style style) {
        this.style = style;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public void setNameStartsWith(String nameStartsWith) {
        this.nameStartsWith = nameStartsWith;
    }

    public void setFeatureClass(FeatureClass featureClass) {
        this.featureClass = featureClass;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
