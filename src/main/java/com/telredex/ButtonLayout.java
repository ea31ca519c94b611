package com.telredex;

/**
 * Holds the fixed layout rectangles of the main menu.
 */
final class ButtonLayout
{

    public static final int[] columnStarts = {12, 50, 220, 245};

    /**
     * Besides row starts, these four values also serve as the score rectangle x, y, width, height
     * in MainMenuScreen.
     */
    public static final int[] rowStarts = {136, 134, 97, 32};

    /**
     * Each entry is x, y, width, height for one button, indexed like the NAVIGATION columns.
     */
    public static final int[][] buttonBounds = {{8, 7, 69, 39}, {80, 7, 81, 39}, {164, 7, 68, 39},
            {8, 52, 107, 29}, {8, 87, 107, 27}, {120, 52, 112, 29}, {120, 87, 112, 27}};

}
