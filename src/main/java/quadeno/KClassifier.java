package quadeno;

/**
 * Represents a classifier.
 */
public interface KClassifier {
}
