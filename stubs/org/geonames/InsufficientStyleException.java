// Stand-in for the GeoNames Java client's InsufficientStyleException: a field the style asked leaves out.
package org.geonames;

public class InsufficientStyleException extends Exception {

    public InsufficientStyleException(String message) {
        super(message);
    }
}
