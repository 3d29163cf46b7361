package com.meta;

public class AdConst {

    /**
     * Design width that Privacy scales its panel from: 720 in portrait; SysManager.init sets 1280
     * in landscape.
     */
    public static int DESIGN_WIDTH = 720;
}
