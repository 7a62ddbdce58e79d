/*
 * Starts a StringBuilder with the given text, for callers that append to it.
 */
package app.util.text.builder;

public class StringBuilderHelper {

    public static StringBuilder newStringBuilder(String text) {
        return new StringBuilder(text);
    }
}
