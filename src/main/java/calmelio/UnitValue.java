/*
 * Stateless singleton whose toString always returns a fixed string.
 */
package calmelio;

public final class UnitValue {
    public static final UnitValue instance = new UnitValue();

    private UnitValue() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
