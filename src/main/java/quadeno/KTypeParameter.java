/*
 * Type-parameter classifier whose only member is its name, which TypeReference prints.
 */
package quadeno;

/**
 * A type parameter used as the classifier of a type.
 */
public interface KTypeParameter extends KClassifier {
    String getName();
}
