/*
 * Final class with no members.
 */
package calmelio;

public final class LazyUtils {

}
