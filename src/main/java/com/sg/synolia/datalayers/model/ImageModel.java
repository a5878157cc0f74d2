/*
 * A plain holder with setters only: a tile's index into its tab's resources and its selected flag,
 * which stay 0 and false until set.
 */
package com.sg.synolia.datalayers.model;

/**
 * One tile of a wallpaper tab: its index in the tab's resource array and whether it is the stored
 * background.
 */
public class ImageModel {

    private int position;
    private boolean select;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
