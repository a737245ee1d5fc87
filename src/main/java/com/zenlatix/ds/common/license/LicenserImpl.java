package com.zenlatix.ds.common.license;

/**
 * Mutable licence issuer whose company, division and name are plain settable strings; all three
 * stay null until set, and no setter checks or trims its value.
 */
public class LicenserImpl implements Licenser {

    private static final long serialVersionUID = 1L;

    private String company;

    private String division;

    private String name;

    @Override
    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    @Override
    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
