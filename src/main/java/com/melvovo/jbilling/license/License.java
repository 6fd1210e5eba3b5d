package com.melvovo.jbilling.license;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds the six values a license key carries. toString writes them in the same order that
 * LicenseManager.generate reads them back.
 */
public class License {
    /**
     * Must match the number of ';'-separated fields that toString writes and generate reads.
     */
    public static final int NUM_OF_PROPERTIES = 6;
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
    static {
        // a date such as 20261399 or 2026-12-11 is refused, not rolled over
        DATE_FORMAT.setLenient(false);
    }

    private String companyName  = null;
    private String companyAddress = null;
    /**
     * -1 here and below marks an unset number. The start date must be set before toString, because
     * formatting a null date throws.
     */
    private int daysOfLicense = -1;
    private int activeCustomers = -1;
    private Date startDate = null;
    private String licenseType = null;

    @Override
    public String toString() {
        // Fields are joined as name;address;yyyyMMdd;days;customers;type. A ';' inside the name or
        // address would shift every later field.
        StringBuilder sb = new StringBuilder();
        sb.append(getCompanyName());
        sb.append(";");
        sb.append(getCompanyAddress());
        sb.append(";");
        sb.append(DATE_FORMAT.format(getStartDate()));
        sb.append(";");
        sb.append(String.valueOf(getDaysOfLicense()));
        sb.append(";");
        sb.append(String.valueOf(getActiveCustomers()));
        sb.append(";");
        sb.append(getLicenseType());
        return sb.toString();
    }

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public int getDaysOfLicense() {
		return daysOfLicense;
	}

	public void setDaysOfLicense(int daysOfLicense) {
		this.daysOfLicense = daysOfLicense;
	}

	public int getActiveCustomers() {
		return activeCustomers;
	}

	public void setActiveCustomers(int activeCustomers) {
		this.activeCustomers = activeCustomers;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public String getLicenseType() {
		return licenseType;
	}

	public void setLicenseType(String licenseType) {
		this.licenseType = licenseType;
	}
}
