/*
 * Holds one interpretation text shown as a subline row in a chart list. The gendered constructors
 * build desc by merging a neutral text with either the male or the female variant. The other
 * constructors set desc directly, or leave it null and carry only the additional text. Keyword and
 * index are filled in afterwards through their setters.
 */
package de.belbenex.utils;

import de.belbenex.astrolib.AW;

public class Interpretation extends ItemChartList {
    private String subtitle;
    private String title;
    private String desc;
    private String additional;
    private String keyword;
    private String n_desc;
    private String m_desc;
    private String f_desc;
    private int index;

    public Interpretation(String subtitle, String title, String desc) {
        super();
        this.subtitle = subtitle;
        this.title = title;
        this.desc = desc;
    }

    public Interpretation(String subtitle, String title, String n_desc, String m_desc, String f_desc, AW.CHARTTYPE gender) {
        super();
        this.subtitle = subtitle;
        this.title = title;
        this.n_desc = n_desc;
        this.f_desc = f_desc;
        this.m_desc = m_desc;
        setDescription(gender);
    }

    public Interpretation(String subtitle, String title, String n_desc, String m_desc, String f_desc, String additional, AW.CHARTTYPE gender) {
        super();
        this.subtitle = subtitle;
        this.title = title;
        this.n_desc = n_desc;
        this.f_desc = f_desc;
        this.m_desc = m_desc;
        this.additional = additional;
        setDescription(gender);
    }

    /**
     * Only additional is set here, so subtitle, title and desc stay null.
     */
    public Interpretation(String additional) {
        super();
        this.additional = additional;
    }

    /**
     * Builds desc by concatenation: the neutral text comes first, then the male text when gender
     * is genderMale. Any other chart type, including null, gets the female text instead. Parts
     * that are null or the literal string "null" in any case are skipped. For example, n_desc "A",
     * m_desc "B" and f_desc "null" with a female gender give "A". If every part is skipped, desc
     * is the empty string, not null.
     */
    private void setDescription(AW.CHARTTYPE gender) {
        desc = "";
        if(n_desc != null && !n_desc.equalsIgnoreCase("null")) desc += n_desc;
        if (gender == AW.CHARTTYPE.genderMale) {
            if(m_desc != null && !m_desc.equalsIgnoreCase("null")) desc += m_desc;
        } else {
            if(f_desc != null && !f_desc.equalsIgnoreCase("null")) desc += f_desc;
        }
    }

    @Override
    public int getType() {
        return TYPE_SUBLINE;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() { return desc; }

    public String getAdditional() {
        return additional;
    }

    public void setAdditional(String additional) { this.additional = additional; }

    public void setKeyword(String keyword) { this.keyword = keyword; }

    public String getKeyword() { return keyword; }

    public int getIndex() { return index; }

    public void setIndex(int index) { this.index = index; }

}
