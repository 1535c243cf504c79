package cl.base;

import java.io.Serializable;

/**
 * A card of the new-year card activity.
 */
public class CnYearCard implements Serializable {
}
