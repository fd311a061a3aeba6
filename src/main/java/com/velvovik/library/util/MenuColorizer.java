package com.velvovik.library.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;

/**
 * 菜单着色:给每个菜单项的图标和文字(包括子菜单)染上指定颜色
 */
public class MenuColorizer {

    public static void colorMenu(Context context, Menu menu, int colorRes) {
        if (context == null || menu == null) {
            return;
        }
        // colorRes is a colour resource id, not a colour value.
        int color = ContextCompat.getColor(context, colorRes);
        for (int i = 0; i < menu.size(); i++) {
            colorMenuItem(menu.getItem(i), color);
        }
    }

    private static void colorMenuItem(MenuItem item, int color) {
        Drawable icon = item.getIcon();
        if (icon != null) {
            // mutate keeps the tint from reaching other users of the same drawable, which share
            // its state.
            icon = icon.mutate();
            // SRC_IN keeps the icon's shape and alpha and replaces its colour.
            icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            item.setIcon(icon);
        }
        CharSequence title = item.getTitle();
        if (title != null) {
            // Built from toString, so spans already in the title are dropped.
            SpannableString span = new SpannableString(title.toString());
            span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            item.setTitle(span);
        }
        if (item.hasSubMenu()) {
            Menu subMenu = item.getSubMenu();
            for (int i = 0; i < subMenu.size(); i++) {
                // Recurses, so submenus at any depth are coloured.
                colorMenuItem(subMenu.getItem(i), color);
            }
        }
    }
}
