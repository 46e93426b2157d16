package ppye;

import java.util.Random;

public abstract class RandomSource extends BaseRandom {

    @Override
    public int nextInt() {
        return getRandom().nextInt();
    }

    @Override
    public int nextInt(int paramInt) {
        return getRandom().nextInt(paramInt);
    }

    public abstract Random getRandom();
}
