/*
 * Singleton whose currentVersion builds a new KotlinVersion from fixed numbers on every call.
 */
package calmelio;

final class VersionHolder {
    public static final VersionHolder instance = new VersionHolder();

    private VersionHolder() {
    }

    public static final KotlinVersion currentVersion() {
        return new KotlinVersion(1, 7, 21);
    }
}
