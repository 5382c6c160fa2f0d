/*
 * Gson target for a tbl_info row from queryToJson; the annotations map the column names my_phone
 * and country_key.
 */
package com.calrevex.friend_search_tool;

import com.google.gson.annotations.SerializedName;

public class PhoneInfo {
    @SerializedName("my_phone")
    private String phoneNumber;

    @SerializedName("country_key")
    private int countryCode;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getCountryCode() {
        return countryCode;
    }


}
