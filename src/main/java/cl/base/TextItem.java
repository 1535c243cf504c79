/*
 * Pairs an integer id with a content string; both fields are public and mutable.
 */
package cl.base;

public class TextItem {
    public int id;
    public String content;
}
