/*
 * Static fields shared by the activities: search flag, contact names and language code.
 */
package com.calrevex.friend_search_tool;

import java.util.ArrayList;

public class AppState {

    public static boolean searchAllowed = true;
    public static ArrayList<String> contactNames = new ArrayList<>();
    public static String language = "en";
}
