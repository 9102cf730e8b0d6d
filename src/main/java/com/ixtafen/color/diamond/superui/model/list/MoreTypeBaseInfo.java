package com.ixtafen.color.diamond.superui.model.list;

import com.tjbaobao.framework.entity.base.BaseListInfo;

/**
 * An item of a list with several view types; its type is the view type.
 */
public class MoreTypeBaseInfo extends BaseListInfo {
}
