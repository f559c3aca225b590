/*
 * Declares an empty helper class with no fields or methods.
 */
package com.lorsavia.android.TropicalFish.utils;

public class LoginHelper {
}
