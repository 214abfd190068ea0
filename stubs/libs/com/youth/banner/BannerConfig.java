// Stand-in for Banner 1.4.x (com.youth.banner.BannerConfig): the style and indicator-position constants.
package com.youth.banner;

public class BannerConfig {
    /** Banner style: a row of dots, one per image (style 0 shows no indicator). */
    public static final int CIRCLE_INDICATOR = 1;
    /** Indicator position: centred at the bottom (any other value puts it at the bottom right). */
    public static final int CENTER = 6;
}
