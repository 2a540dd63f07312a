/*
 * Listener that receives a Texts object through its single getTexts method.
 */
package de.belbenex.utils;

import de.belbenex.tabs.Texts;

public interface CallbackTexts {
    void getTexts(Texts texts);
}
