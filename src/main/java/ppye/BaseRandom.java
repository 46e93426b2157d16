/*
 * Abstract source of ints, with one unbounded method and one that stays below a bound.
 */
package ppye;

/**
 * Random-number source; RandomSource implements it over a java.util.Random.
 */
public abstract class BaseRandom {
    public abstract int nextInt();

    public abstract int nextInt(int bound);
}
