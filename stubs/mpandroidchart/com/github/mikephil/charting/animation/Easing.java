/*
 * Stand-in for MPAndroidChart 3.0 (not served): the easing names the charts' animations take.
 */
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        Linear, EaseInOutQuad
    }
}
