/*
 * Fixed entries for the index menu, each pairing a type, a drawable icon, a string title and a
 * tag. IMAGE_BIG has type 0, no title and tag 0; the seven others share type 2 and one icon, with
 * tags 1 to 7 in declaration order.
 */
package com.ixtafen.color.diamond.superui.model.enums;

import com.ixtafen.color.diamond.superui.R;

public enum IndexMenuEnum {
    IMAGE_BIG(0, R.drawable.logo,0,0),
    IT_Prompt(2, R.drawable.ic_launcher_background, R.string.index_left_course, 1),
    IT_Score(2, R.drawable.ic_launcher_background, R.string.index_left_rate, 2),
    IT_Feedback(2, R.drawable.ic_launcher_background, R.string.index_left_feedback, 3),
    IT_About(2, R.drawable.ic_launcher_background, R.string.index_left_about, 4),
    IT_Subscribe(2, R.drawable.ic_launcher_background,R.string.index_left_subscribe_info,5),
    IT_TermsOfService(2, R.drawable.ic_launcher_background,R.string.index_left_terms,6),
    IT_PrivacyPolicy(2, R.drawable.ic_launcher_background,R.string.index_left_policy,7);
    public int type;
    public int iconId;
    public int titleId;
    /**
     * The fourth argument is stored in tag.
     */
    IndexMenuEnum(int type, int iconId, int titleId,int tag) {
        this.type = type;
        this.iconId = iconId;
        this.titleId = titleId;
        this.tag=tag;
    }

    public int tag;


}
