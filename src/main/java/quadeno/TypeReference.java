/*
 * Immutable KType that holds a classifier, its type arguments and a nullability flag exactly as
 * given; getAnnotations is always empty, and toString builds the readable form.
 */
package quadeno;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.List;

/**
 * Plain KType built by ReflectionFactory.createType; toString renders it as Name<Args>?.
 */
public class TypeReference implements KType {
    private final KClassifier classifier;
    private final List<KTypeProjection> arguments;
    private final boolean markedNullable;

    public TypeReference(KClassifier classifier, List<KTypeProjection> arguments, boolean markedNullable) {
        this.classifier = classifier;
        // The list is kept as passed, not copied, so later changes made by the caller show
        // through.
        this.arguments = arguments;
        this.markedNullable = markedNullable;
    }

    @Override
    public List<KTypeProjection> getArguments() {
        return arguments;
    }

    @Override
    public KClassifier getClassifier() {
        return classifier;
    }

    @Override
    public boolean isMarkedNullable() {
        return markedNullable;
    }

    @Override
    public List<Annotation> getAnnotations() {
        return Collections.emptyList();
    }

    @Override
    public String toString() {
        // Example: a KClass named java.util.Map with two projections printing K and V, marked
        // nullable, prints "java.util.Map<K, V>?"; any other classifier falls back to
        // String.valueOf.
        StringBuilder text = new StringBuilder(classifier instanceof KClass ? ((KClass) classifier).getName()
                : classifier instanceof KTypeParameter ? ((KTypeParameter) classifier).getName() : String.valueOf(classifier));
        for (int i = 0; i < arguments.size(); i++) {
            text.append(i == 0 ? "<" : ", ").append(arguments.get(i));
        }
        // With no arguments there are no brackets at all, never "<>".
        if (!arguments.isEmpty()) text.append('>');
        return markedNullable ? text.append('?').toString() : text.toString();
    }
}
