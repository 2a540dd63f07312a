/*
 * Inherits SelectorBuilder's constants and helpers; its one private method has an empty body.
 */
package de.belbenex.astrolib;

public class SelectorBuilderSynastry extends SelectorBuilder {

    private void calculateElementSelectors() {
    }
}
