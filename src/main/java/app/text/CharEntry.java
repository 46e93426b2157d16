package app.text;

/**
 * A captured regex group: its text and where it lies in the input.
 */
public final class CharEntry {
    public final String value;
    public final ranges.IntInterval range;

    public CharEntry(String value, ranges.IntInterval range) {
        this.value = value;
        this.range = range;
    }
}
