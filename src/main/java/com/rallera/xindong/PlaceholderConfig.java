/*
 * Declares an empty public class with no fields or methods.
 */
package com.rallera.xindong;

public class PlaceholderConfig {
}
