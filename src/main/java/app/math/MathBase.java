/*
 * Empty package-private class that adds no members or behavior of its own.
 */
package app.math;

class MathBase {
}
