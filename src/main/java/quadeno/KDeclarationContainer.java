/*
 * Marker type with no members; ReflectionFactory returns one for a package.
 */
package quadeno;

public interface KDeclarationContainer {
}
