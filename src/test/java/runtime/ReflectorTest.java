/*
 * Exercises the fluent Reflector wrapper on a small Counter class. It covers construction by name
 * with boxed arguments matched to int parameters, and calls to private methods. It also covers
 * reading private fields, including one declared on a superclass, reaching a private no-argument
 * constructor, calling static methods and wrapping a null target.
 */
package runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tortarex.ReflectionException;
import tortarex.Reflector;

public class ReflectorTest {
    /**
     * Offers a private no-argument constructor, a private instance method and static members, so
     * each access path gets tested. total is static, so its value carries between tests, and the
     * reset test sets it before checking.
     */
    static class Counter {
        static int total;
        private int count;

        private Counter() {
        }

        Counter(int start) {
            count = start;
        }

        private void add(int n) {
            count += n;
            total += n;
        }

        static void reset() {
            total = 0;
        }

        static int twice(int value) {
            return 2 * value;
        }
    }

    static class Child extends Counter {
        Child() {
            super(5);
        }
    }

    @Test
    public void fluentCallsMatchBoxedArgumentsFieldsAndConstructors() {
        Reflector counter = Reflector.forName(Counter.class.getName()).create(3);
        // add returns void, so callMethod keeps the same target and both calls chain on one
        // instance: 3 + 4 + 1 = 8.
        assertSame(counter.getTarget(), counter.callMethod("add", 4).callMethod("add", 1).getTarget());
        assertEquals(8, (int) counter.getField("count").<Integer>getTarget());
        assertEquals(int.class, counter.getField("count").getTargetClass());
        // count is declared on Counter, so reading it through a Child shows that fields are looked
        // up in superclasses too.
        assertEquals(5, (int) Reflector.wrap(new Child()).getField("count").<Integer>getTarget());
        assertEquals(0, (int) Reflector.forClass(Counter.class).newInstance().getField("count").<Integer>getTarget());
        assertEquals(42, (int) Reflector.forClass(Counter.class).callMethod("twice", 21).<Integer>getTarget());

        // A missing method is reported as ReflectionException carrying the underlying
        // NoSuchMethodException as its cause.
        ReflectionException missing = assertThrows(ReflectionException.class, () -> counter.call("missing"));
        assertTrue(missing.getCause() instanceof NoSuchMethodException);
    }

    @Test
    public void staticVoidCallKeepsTheClassForChaining() {
        Counter.total = 9;
        Reflector after = Reflector.forClass(Counter.class).call("reset");
        assertEquals(0, Counter.total);
        // A void static call leaves the wrapper on the class itself, so further static calls can
        // follow.
        assertEquals(Counter.class, after.getTargetClass());
        assertEquals(4, (int) after.callMethod("twice", 2).<Integer>getTarget());
    }

    @Test
    public void nullTargetSupportsEqualsHashCodeAndToString() {
        Reflector empty = Reflector.wrap(null);
        assertEquals(0, empty.hashCode());
        assertTrue(empty.equals(Reflector.wrap(null)));
        assertFalse(empty.equals(Reflector.wrap("x")));
        assertEquals("null", empty.toString());
    }
}
