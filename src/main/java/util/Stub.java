/*
 * A final class with no members, so it has nothing to call or construct beyond the default.
 */
package util;

public final class Stub {
}
