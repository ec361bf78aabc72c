/*
 * Supplies the calling thread's ThreadLocalRandom as this RandomSource's Random, after a not-null
 * check on the value returned by current().
 */
package app.random;

import app.platform.RandomSource;
import app.util.Intrinsics;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomProvider extends RandomSource {
    @Override
    public Random getRandom() {
        // The instance belongs to the current thread, so callers should use it on that thread and
        // not hand it to others.
        ThreadLocalRandom threadLocalRandomCurrent = ThreadLocalRandom.current();
        Intrinsics.checkNotNullExpressionValue(threadLocalRandomCurrent, "current(...)");
        return threadLocalRandomCurrent;
    }
}
