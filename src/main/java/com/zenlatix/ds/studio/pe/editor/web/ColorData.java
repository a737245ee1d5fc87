package com.zenlatix.ds.studio.pe.editor.web;

import java.awt.Color;

/**
 * Wraps a colour key. A null key is rejected at construction, so getKey never returns null.
 */
class ColorData {
    private String colorName;
    
    /**
     * Initializes this instance with a specified color name. 
     * @param colorName
     */
    ColorData(String colorName) {
        setColorName(colorName);
    }
    
    /**
     * Sets a key for the current color. Note, the invoking object selects colors by this key.
     * @param colorName
     */
    private void setColorName(String colorName) {
        if(colorName == null) {
            throw new IllegalArgumentException(Res.getString(Res.MESSAGE_COLOR_NAME_NULL));
        }

        this.colorName = colorName;
    }
    
    /**
     * Gets a key for the current color. 
     * @return the color key
     */
    String getKey() {
        return colorName;
    }
    
    /**
     * Returns a String that represents the key for current color.
     */
    public String toString() {
        // Returns the localized display name for the key, while getKey returns the raw key.
        return Res.getString(colorName);
    }
    
    /**
     * Returns a AWT Color corresponding to the current color.
     * @return Color Color which corresponds to the current color.
     */
    Color getColor() {
        // Returns null for a key that ColorMap does not contain.
        return ColorMap.getColor(colorName);
    }
}
