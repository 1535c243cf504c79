package cl.app.utils;

import java.math.BigDecimal;

/**
 * Money conversions.
 */
public class MoneyUtils {

    /**
     * Fen to yuan, without trailing zeros: 150 gives "1.5", 200 gives "2".
     */
    public static String changeF2Y(long fen) {
        return BigDecimal.valueOf(fen, 2).stripTrailingZeros().toPlainString();
    }
}
