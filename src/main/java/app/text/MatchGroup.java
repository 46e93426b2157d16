/*
 * Immutable pair of a captured group's text and its IntInterval position within the input.
 */
package app.text;

/**
 * A captured regex group: its text and where it lies in the input.
 */
public final class MatchGroup {
    public final String value;
    public final ranges.IntInterval range;

    public MatchGroup(String value, ranges.IntInterval range) {
        this.value = value;
        this.range = range;
    }
}
