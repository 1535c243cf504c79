package cl.zj.pomelo;

public class PomeloUtils {

    private PomeloUtils() {
    }

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
