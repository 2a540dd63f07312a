/*
 * Listener with one no-argument method, onUpdated, that implementers receive notifications
 * through.
 */
package de.belbenex.utils;

public interface Callback {
    void onUpdated();
}
