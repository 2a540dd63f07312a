/*
 * Immutable pair of a letter and an adapter position; neither value is checked.
 */
package de.belbenex.utils;

public class ItemRegister {

    private final String letter;
    private final int adapterPosition;

    public ItemRegister(String letter, int adapterPosition) {
        this.letter = letter;
        this.adapterPosition = adapterPosition;
    }

    public String getLetter() {
        return letter;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

}
