/*
 * Delegates BaseRandom's integer draws to a java.util.Random that each subclass supplies through
 * getRandom.
 */
package ppye;

import java.util.Random;

public abstract class RandomSource extends BaseRandom {

    @Override
    public int nextInt() {
        return getRandom().nextInt();
    }

    @Override
    public int nextInt(int bound) {
        return getRandom().nextInt(bound);
    }

    public abstract Random getRandom();
}
