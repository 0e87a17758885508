package com.obvalin.beside.ui.view;

/**
 * An enum of animation types.
 */
public class EasingType {
    /**
     * Sets the type of easing to be used.
     */
    public enum Type {
        /**
         * Indicates an ease in type of easing (accelerating from zero
         * velocity).
         */
        IN,
        /**
         * Indicates an ease out type of easing (decelerating to zero
         * velocity).
         */
        OUT, /**
         * Indicates an ease in/out type of easing (acceleration until
         * halfway, then deceleration).
         */
        INOUT
    }
}
