// Stand-in for the GeoNames Java client's Style: how much of each place a reply holds.
package org.geonames;

public enum Style {
    SHORT, MEDIUM, LONG, FULL
}
