/*
 * Single-method generic interface that maps one P argument to an R.
 */
package functions;

/**
 * One-argument function (a property getter T -> V or setter V -> Unit).
 */
public interface Function1<P, R> {
    R invoke(P p);
}
