/*
 * Generic resource configuration: a version number that starts at 0 and three lists whose element
 * types the caller picks through the type parameters. Each list starts empty, and the add methods
 * append to it in call order.
 */
package com.ixtafen.color.diamond.superui.model.config.res;

import java.util.ArrayList;
import java.util.List;

public class BaseResConfig<ItemInfo, ThemeInfo, RecommendInfo>{
    public static final String DEF_THEME = "def";

    public int version = 0;
    public List<ItemInfo> itemList = new ArrayList<>();
    public List<ThemeInfo> themeList = new ArrayList<>();
    public List<RecommendInfo> recommendList = new ArrayList<>();

    public void addItem(ItemInfo info){
        itemList.add(info);
    }

    public void addTheme(ThemeInfo info){
        themeList.add(info);
    }

    public void addRecommend(RecommendInfo info){
        recommendList.add(info);
    }

}
