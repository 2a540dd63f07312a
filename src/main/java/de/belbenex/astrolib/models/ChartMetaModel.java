/*
 * Holds a chart's comment, source fields and extra attributes; both constructors give a "*" source
 * quality, empty strings and an empty attribute map.
 */
package de.belbenex.astrolib.models;

import java.util.HashMap;

public class ChartMetaModel {

    public String comment;
    public String srcQuality;
    public String srcComment;
    public String via;
    public HashMap<String, String> attrb;

    public ChartMetaModel() {
        comment = "";
        srcQuality = "*";
        srcComment = "";
        via = "";

        attrb = new HashMap<>();
    }

    public ChartMetaModel(String comment) {
        this.comment = comment;
        this.srcQuality = "*";
        this.srcComment = "";
        this.via = "";
        this.attrb = new HashMap<>();
    }
}
