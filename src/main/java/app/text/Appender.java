package app.text;

/**
 * Ends a StringBuilder chain with two more pieces.
 */
public class Appender {

    /**
     * Appends a, then b, and returns the text.
     */
    public static String finish(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }
}
