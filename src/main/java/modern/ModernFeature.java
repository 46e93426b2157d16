/*
 * RandomSource whose getRandom returns the calling thread's own ThreadLocalRandom, so each thread
 * gets its own generator without locking.
 */
package modern;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import ppye.RandomSource;

/**
 * Random source over the platform's ThreadLocalRandom (chosen on SDK 34+ or off Android).
 */
public class ModernFeature extends RandomSource {
    @Override
    public Random getRandom() {
        return ThreadLocalRandom.current();
    }
}
