/*
 * A plain value holder that pairs an integer id with a colour string and exposes both through
 * getters and setters.
 */
package de.belbenex.settings;

public class SettingsModelAstroObj {
    private int awID;
    private String color;

    /**
     * Leaves the id at 0 and the colour null.
     */
    public SettingsModelAstroObj() {

    }

    public SettingsModelAstroObj(int ID, String color) {
        super();
        this.awID = ID;
        this.color = color;
    }

    public void setAwID(int ID) {
        this.awID = ID;
    }

    public int getAwID() {
        return this.awID;
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public String toString() {
        // Debug text such as "ModelValues ### id: 3, color: red".
        return "ModelValues ### id: " + this.awID + ", color: " + this.color;
    }

}
