/*
 * The three modes accepted by LazyKt.lazyWithMode.
 */
package calmelio;

public enum LazyMode {
    SYNCHRONIZED,
    PUBLICATION,
    NONE
}
