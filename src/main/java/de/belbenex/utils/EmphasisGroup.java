/*
 * Holds one emphasis group, either for a single chart (children and values) or for a base and a
 * syn chart side by side. The constructor used decides which set of lists is filled; the other set
 * stays null. Title, bitmap and house flag are shared by both forms.
 */
package de.belbenex.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class EmphasisGroup {

    private final String groupTitle;
    private final Bitmap imgBitmap;
    private final boolean isHouseValue;

    /**
     * Set only by the single-chart constructor; null in the two-chart form.
     */
    private ArrayList<EmphasisChildGroup> children;
    private ArrayList<Float> values;

    /**
     * Set only by the two-chart constructor, like the other base and syn lists.
     */
    private ArrayList<EmphasisChildGroup> synChildren;
    private ArrayList<EmphasisChildGroup> baseChildren;
    private ArrayList<Float> synValues;
    private ArrayList<Float> baseValues;

    public EmphasisGroup(String groupTitle, ArrayList<EmphasisChildGroup> children, ArrayList<Float> values, Bitmap imgBitmap, boolean isHouseValue) {
        this.groupTitle = groupTitle;
        this.children = children;
        this.values = values;
        this.imgBitmap = imgBitmap;
        this.isHouseValue = isHouseValue;
    }

    public EmphasisGroup(String groupTitle, ArrayList<EmphasisChildGroup> baseChildren, ArrayList<Float> baseValues, ArrayList<EmphasisChildGroup> synChildren, ArrayList<Float> synValues, Bitmap imgBitmap, boolean isHouseValue) {
        this.groupTitle = groupTitle;
        this.baseChildren = baseChildren;
        this.synChildren = synChildren;
        this.baseValues = baseValues;
        this.synValues = synValues;
        this.imgBitmap = imgBitmap;
        this.isHouseValue = isHouseValue;
    }

    /**
     * Uses children when present. Otherwise it returns the longer of the base and syn lists, which
     * must then both be non-null. Example: 3 base and 5 syn children give 5.
     */
    public int getCountChildren() {
        if(children != null) {
            return children.size();
        }

        return Math.max(baseChildren.size(), synChildren.size());
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public ArrayList<Float> getValues() {
        return values;
    }

    public ArrayList<EmphasisChildGroup> getChildren() {
        return children;
    }

    public Bitmap getImgBitmap() {
        return imgBitmap;
    }

    public ArrayList<EmphasisChildGroup> getBaseChildren() {
        return baseChildren;
    }

    public ArrayList<EmphasisChildGroup> getSynChildren() {
        return synChildren;
    }

    public ArrayList<Float> getBaseValues() {
        return baseValues;
    }

    public ArrayList<Float> getSynValues() {
        return synValues;
    }

    public boolean isHouseValue() {
        return isHouseValue;
    }
}
