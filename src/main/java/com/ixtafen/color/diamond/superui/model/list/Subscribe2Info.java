/*
 * Subscription option row with a price, title and SKU string; TYPE_1 to TYPE_3 are the values 0, 1
 * and 2.
 */
package com.ixtafen.color.diamond.superui.model.list;

import com.tjbaobao.framework.entity.base.BaseListInfo;

public class Subscribe2Info extends BaseListInfo{
    public static final int TYPE_1=0;
    public static final int TYPE_2=1;
    public static final int TYPE_3=2;
    public String price;
    public String title;
    public String sku;
}
