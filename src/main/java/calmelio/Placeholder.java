/*
 * Singleton object with a private constructor and no state.
 */
package calmelio;

public final class Placeholder {
    public static final Placeholder instance = new Placeholder();

    private Placeholder() {
    }
}
