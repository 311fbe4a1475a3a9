/*
 * One country as listed by the backend. The constructor sets only the code, so the flag and the
 * mobile code stay null.
 */
package com.transsion.topup_sdk.Common.model.bean.response;

public class CountriesRsp {
    private String countryCode;
    private String nationalFlag;
    private String mobileCode;

    public CountriesRsp(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getNationalFlag() {
        return nationalFlag;
    }

    public String getMobileCode() {
        return mobileCode;
    }
}
