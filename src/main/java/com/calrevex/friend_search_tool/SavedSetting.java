/*
 * Gson target for a tbl_setting row; both columns are held as strings, since queryToJson emits
 * every value as a string.
 */
package com.calrevex.friend_search_tool;

import com.google.gson.annotations.SerializedName;

public class SavedSetting {
    @SerializedName("last_phone_saved")
    String lastPhoneSaved;
    @SerializedName("countlastnum")
    String countLastNum;

    SavedSetting() {

    }

    public String getLastPhoneSaved() {
        return lastPhoneSaved;
    }

    public String getCountLastNum() {
        return countLastNum;
    }
}
