/*
 * An empty class with no members and no behaviour.
 */
package cl.app.utils;

public class PlaceholderUtils {
}
