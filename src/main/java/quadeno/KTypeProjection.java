/*
 * Immutable pair of variance and type whose toString gives the text TypeReference places inside
 * angle brackets.
 */
package quadeno;

/**
 * Type argument of a KType: a variance and a type, or the star projection when both are null.
 */
public final class KTypeProjection {
    private final Variance variance;
    private final KType type;

    public KTypeProjection(Variance variance, KType type) {
        this.variance = variance;
        this.type = type;
    }

    public Variance getVariance() {
        return variance;
    }

    public KType getType() {
        return type;
    }

    @Override
    public String toString() {
        // A null variance prints "*" whatever the type; a variance other than IN or OUT prints the
        // bare type, and a null type prints as "null".
        if (variance == null) return "*";
        if (variance == Variance.IN) return "in " + type;
        if (variance == Variance.OUT) return "out " + type;
        return String.valueOf(type);
    }
}
