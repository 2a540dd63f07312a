// Stand-in for the GeoNames Java client's FeatureClass (P = populated places).
package org.geonames;

public enum FeatureClass {
    A, H, L, P, R, S, T, U, V
}
