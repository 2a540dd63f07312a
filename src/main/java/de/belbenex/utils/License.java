/*
 * Holds one purchase record plus the letterhead fields as a plain bean: a no-argument constructor
 * and getter/setter pairs that keep the underscored field names, so property names derived from
 * the accessors match the fields. The four-argument constructor fills only the purchase fields;
 * everything else is set through setters.
 */
package de.belbenex.utils;

/**
 * Subscription licence as stored in users/{uid}/subscription: the purchase and the custom
 * letterhead data printed in PDF footers. Field names are the stored names.
 */
public class License {

    /**
     * Purchase fields default to null, zero or false until set.
     */
    private String purchase_data;
    private long purchase_date;
    private int purchase_state;
    private boolean is_auto_renewing;
    private long expiration_date;
    private boolean use_licence;
    /**
     * Letterhead fields start as empty strings, so reading them before any setter never returns
     * null.
     */
    private String company = "";
    private String name = "";
    private String title = "";
    private String address1 = "";
    private String address2 = "";
    private String country = "";
    private String email = "";
    private String phone = "";
    private String website = "";

    /**
     * Leaves the purchase fields at their defaults and the letterhead fields empty.
     */
    public License() {
    }

    /**
     * purchaseTime is stored in purchase_date; expiration_date and use_licence are not set here.
     */
    public License(String purchaseData, long purchaseTime, int purchaseState, boolean autoRenewing) {
        this.purchase_data = purchaseData;
        this.purchase_date = purchaseTime;
        this.purchase_state = purchaseState;
        this.is_auto_renewing = autoRenewing;
    }

    public String getPurchase_data() {
        return purchase_data;
    }

    public void setPurchase_data(String purchase_data) {
        this.purchase_data = purchase_data;
    }

    public long getPurchase_date() {
        return purchase_date;
    }

    public void setPurchase_date(long purchase_date) {
        this.purchase_date = purchase_date;
    }

    public int getPurchase_state() {
        return purchase_state;
    }

    public void setPurchase_state(int purchase_state) {
        this.purchase_state = purchase_state;
    }

    /**
     * The prefix doubles because the field itself starts with is_; renaming the accessor changes
     * the derived property name.
     */
    public boolean isIs_auto_renewing() {
        return is_auto_renewing;
    }

    public void setIs_auto_renewing(boolean is_auto_renewing) {
        this.is_auto_renewing = is_auto_renewing;
    }

    public long getExpiration_date() {
        return expiration_date;
    }

    public void setExpiration_date(long expiration_date) {
        this.expiration_date = expiration_date;
    }

    /**
     * No constructor sets this flag, so it stays false until setUse_licence is called.
     */
    public boolean isUse_licence() {
        return use_licence;
    }

    public void setUse_licence(boolean use_licence) {
        this.use_licence = use_licence;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
