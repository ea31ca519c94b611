/*
 * Two constant four-element integer arrays, one with the loading bar bounds and one with the
 * dialog area bounds.
 */
package com.telredex;

final class LayoutBounds
{
    public static final int[] loadingBarBounds;
    public static final int[] dialogArea;
    
    static {
        loadingBarBounds = new int[] { 39, 189, 239, 8 };
        dialogArea = new int[] { 12, 38, 290, 182 };
    }
}
