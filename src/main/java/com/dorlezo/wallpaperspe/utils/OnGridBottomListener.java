package com.dorlezo.wallpaperspe.utils;

/**
 *
 * Listen scroll for the grid and get the offset position
 *
 */
public interface OnGridBottomListener {

    /**
     * Called when the grid reach the bottom of the scroll(it hold on the screen)
     * @param offset
     */
    public void onGridBottom(int offset);
}
