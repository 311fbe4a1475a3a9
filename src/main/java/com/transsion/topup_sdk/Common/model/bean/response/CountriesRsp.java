package com.transsion.topup_sdk.Common.model.bean.response;

/**
 * A country the service sells in: its code (e.g. NG), flag image url and mobile code (e.g. 234).
 */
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
