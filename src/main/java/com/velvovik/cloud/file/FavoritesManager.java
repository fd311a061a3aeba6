/*
 * Supplies four parallel six-entry lists for favorite colors: color strings and display names from
 * string resources, and normal and selected circle drawable ids. All four use the same order, red,
 * orange, yellow, green, blue, purple, so one index selects matching entries in each list. The
 * lists are built fresh on every call, so callers may change them freely.
 */
package com.velvovik.cloud.file;

import android.content.Context;

import com.velvovik.cloud.R;

import java.util.ArrayList;

public class FavoritesManager {

    /**
     * Strings are read through the given context's resources, so the values follow its
     * configuration; index 0 is red and index 5 is purple.
     */
    public static ArrayList<String> getColorHexStrList(Context context) {
        ArrayList<String> colorStrList = new ArrayList<>();
        colorStrList.add(context.getResources().getString(R.string.fav_color_red));
        colorStrList.add(context.getResources().getString(R.string.fav_color_orange));
        colorStrList.add(context.getResources().getString(R.string.fav_color_yellow));
        colorStrList.add(context.getResources().getString(R.string.fav_color_green));
        colorStrList.add(context.getResources().getString(R.string.fav_color_blue));
        colorStrList.add(context.getResources().getString(R.string.fav_color_purple));
        return colorStrList;
    }

    /**
     * Index i names the same color as index i of getColorHexStrList.
     */
    public static ArrayList<String> getColorNameList(Context context) {
        ArrayList<String> list = new ArrayList<>();
        list.add(context.getResources().getString(R.string.yk_user_default_favorite_name_red));
        list.add(context.getResources().getString(R.string.yk_user_default_favorite_name_orange));
        list.add(context.getResources().getString(R.string.yk_user_default_favorite_name_yellow));
        list.add(context.getResources().getString(R.string.yk_user_default_favorite_name_green));
        list.add(context.getResources().getString(R.string.yk_user_default_favorite_name_blue));
        list.add(context.getResources().getString(R.string.yk_user_default_favorite_name_purple));
        return list;
    }

    /**
     * Stores only resource ids, so no context is needed; callers resolve them into drawables.
     */
    public static ArrayList<Integer> getFavoritesNormalDrawableList() {
        ArrayList<Integer> colorList = new ArrayList<>();
        colorList.add(R.drawable.circle_red);
        colorList.add(R.drawable.circle_orange);
        colorList.add(R.drawable.circle_yellow);
        colorList.add(R.drawable.circle_green);
        colorList.add(R.drawable.circle_blue);
        colorList.add(R.drawable.circle_purple);
        return colorList;
    }

    /**
     * Entry i is the selected form of entry i in the normal list, so switching lists at one index
     * toggles the selection look.
     */
    public static ArrayList<Integer> getFavoritesSelectedDrawableList() {
        ArrayList<Integer> colorList = new ArrayList<>();
        colorList.add(R.drawable.circle_red_selected);
        colorList.add(R.drawable.circle_orange_selected);
        colorList.add(R.drawable.circle_yellow_selected);
        colorList.add(R.drawable.circle_green_selected);
        colorList.add(R.drawable.circle_blue_selected);
        colorList.add(R.drawable.circle_purple_selected);
        return colorList;
    }
}
