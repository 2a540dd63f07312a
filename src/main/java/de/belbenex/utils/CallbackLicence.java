/*
 * Listener that receives a License object through its single loaded method.
 */
package de.belbenex.utils;

public interface CallbackLicence {
    void loaded(License license);
}
