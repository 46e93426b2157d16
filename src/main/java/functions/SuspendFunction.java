package functions;

/**
 * One-argument function (a property getter T -> V or setter V -> Unit), despite the name.
 */
public interface SuspendFunction<P, R> {
    R invoke(P p);
}
