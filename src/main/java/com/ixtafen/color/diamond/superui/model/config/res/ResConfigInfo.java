/*
 * Binds the generic resource config to its picture type, its theme type and an untyped third
 * element type. This lets Gson read the whole file into typed lists.
 */
package com.ixtafen.color.diamond.superui.model.config.res;

/**
 * The resource config, bundled (diamond_super_ui_res_local.config) or remote: its pictures, themes
 * and recommend list.
 */
public class ResConfigInfo extends BaseResConfig<ResConfigInfo.Item, BaseResThemeInfo, Object> {

    /**
     * One picture: name is its .tj file and its code, img its preview PNG.
     */
    public static class Item {
        public String name;
        public String img;
        public String group;
        /**
         * layerNum, circleNum and colorNum are copied unchanged into the stored row's layer,
         * circle and colour-group counts.
         */
        public int layerNum;
        public int circleNum;
        public int colorNum;
        public boolean isFree;
        public int lockType;
        public long showAt;
    }
}
