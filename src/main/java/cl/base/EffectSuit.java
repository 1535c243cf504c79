/*
 * Holds only an effect suit name, which is public and mutable.
 */
package cl.base;

public class EffectSuit{
    public String effectSuitName;
}
