// Stand-in for the GeoNames Java client's ToponymSearchResult: the places a search found.
package org.geonames;

import java.util.List;

public class ToponymSearchResult {

    private final List<Toponym> toponyms;

    ToponymSearchResult(List<Toponym> toponyms) {
        this.toponyms = toponyms;
    }

    public List<Toponym> getToponyms() {
        return toponyms;
    }
}
