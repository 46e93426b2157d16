/*
 * Hands out a RandomSource backed by a per-thread java.util.Random, which is created lazily on
 * first use in each thread.
 */
package base;

import java.util.Random;

import ppye.BaseRandom;
import ppye.RandomSource;

/**
 * Default random selection: one java.util.Random per thread.
 */
public class BaseSelector {
    private static final ThreadLocal<Random> RANDOMS = new ThreadLocal<Random>() {
        @Override
        protected Random initialValue() {
            return new Random();
        }
    };

    public BaseRandom select() {
        return new RandomSource() {
            @Override
            public Random getRandom() {
                // Looked up on every call, so one RandomSource shared across threads gives each
                // thread its own instance.
                return RANDOMS.get();
            }
        };
    }
}
