package app.text;

/**
 * StringBuilder starters for text joined in the feed classes.
 */
public class Builders {

    /**
     * A builder holding the text.
     */
    public static StringBuilder of(String text) {
        return new StringBuilder(text);
    }

    /**
     * A builder holding a, then b.
     */
    public static StringBuilder concat(String a, String b) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        return sb;
    }
}
