/*
 * Package-private subclass of LazyBase that adds no members.
 */
package calmelio;

class LazyImplBase extends LazyBase {
}
