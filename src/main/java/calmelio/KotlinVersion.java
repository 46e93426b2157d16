/*
 * Holds a three-part version number and prints it as major.minor.patch.
 */
package calmelio;

/**
 * Version triple, e.g. 1.7.21 (VersionHolder.currentVersion).
 */
final class KotlinVersion {
    private final int major;
    private final int minor;
    private final int patch;

    KotlinVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    @Override
    public String toString() {
        // The parts are joined with no padding or checks, so (1, 7, 21) prints as 1.7.21.
        return major + "." + minor + "." + patch;
    }
}
