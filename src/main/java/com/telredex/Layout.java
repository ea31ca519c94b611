package com.telredex;

final class Layout
{
    /**
     * Rectangles are {x, y, width, height}. The menuRects index matches the navTable columns.
     */
    public static final int panelRect[] = {
        4, 22, 120, 115
    };
    public static final int scoreRect[] = {
        69, 54, 56, 15
    };
    public static final int menuRects[][] = {
        {
            1, 3, 39, 25
        }, {
            42, 3, 44, 25
        }, {
            88, 3, 38, 25
        }, {
            1, 31, 60, 17
        }, {
            1, 51, 60, 17
        }, {
            64, 31, 62, 17
        }, {
            64, 51, 62, 17
        }
    };

}
