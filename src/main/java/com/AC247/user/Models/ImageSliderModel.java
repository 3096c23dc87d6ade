/*
 * Mutable holder with public fields; counter starts null, which separates unset from zero.
 */
package com.AC247.user.Models;

import android.graphics.drawable.Drawable;

public class ImageSliderModel {

    public int image;
    public Drawable imageDrw;
    public String name;
    public String brief;
    public Integer counter = null;

}
