/*
 * Names two display themes, LIGHT and DARK, as enum constants.
 */
package com.soltevan.robin;

public enum Theme {
    LIGHT,
    DARK
}
