/*
 * An empty final class with no fields or methods declared.
 */
package constants;

public final class Constants {
}
