/*
 * Holds three colour channels. No method changes them after construction, and the constructor
 * keeps any int as given without checking the range.
 */
package com.taltevik.app.view;

/**
 * A colour's red, green and blue parts, 0-255 each.
 */
public class RGB {
    private int colorR;
    private int colorG;
    private int colorB;

    public RGB(int colorR, int colorG, int colorB) {
        this.colorR = colorR;
        this.colorG = colorG;
        this.colorB = colorB;
    }

    public int getColorR() {
        return colorR;
    }

    public int getColorG() {
        return colorG;
    }

    public int getColorB() {
        return colorB;
    }
}
