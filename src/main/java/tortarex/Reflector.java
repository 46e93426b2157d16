/*
 * Wraps an object, or a Class for static access, together with the type used for member lookup,
 * and performs reflective construction, field reads and method calls that each return a new
 * Reflector, so steps can be chained. Method lookup runs in two stages: first an exact match on
 * the arguments' runtime types, through public members and then declared members up the superclass
 * chain. If that fails, a looser match boxes primitives and accepts any parameter type for a null
 * argument. Members are made accessible before use, and failures are rethrown as
 * ReflectionException.
 */
package tortarex;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Optional;

public class Reflector {
    /**
     * Null when Optional.stream exists or when the constructor cannot be obtained; assigned once,
     * in the static block.
     */
    static final Constructor<MethodHandles.Lookup> lookupConstructor;

    // On runtimes without Optional.stream(), grab the private Lookup(Class) constructor
    static {
        // Stays null unless the fallback branch below completes.
        Constructor<MethodHandles.Lookup> c = null;
        try {
            try {
                // Optional.stream was added in Java 9, so finding it skips the fallback entirely.
                Optional.class.getMethod("stream");
            } catch (NoSuchMethodException fallback) {
                Constructor<MethodHandles.Lookup> declared = MethodHandles.Lookup.class.getDeclaredConstructor(Class.class);
                if (!declared.isAccessible()) declared.setAccessible(true);
                c = declared;
            }
        } catch (Throwable ignored) {
        }
        // Any Throwable above, such as setAccessible being refused, is swallowed and leaves the
        // field null.
        lookupConstructor = c;
    }

    /**
     * For forClass wrappers this holds the Class object itself; reflective calls to static members
     * ignore the receiver, so that works.
     */
    private final Object target;
    /**
     * Type used for member lookup, which can differ from the target's runtime class; getField
     * stores the field's declared type here.
     */
    private final Class<?> targetClass;

    private Reflector(Class<?> targetClass) {
        this(targetClass, targetClass);
    }

    private Reflector(Class<?> targetClass, Object target) {
        this.targetClass = targetClass;
        this.target = target;
    }

    private static Reflector wrapTyped(Class<?> targetClass, Object target) {
        return new Reflector(targetClass, target);
    }

    private static Reflector construct(Constructor<?> constructor, Object... args) {
        try {
            // The new object is wrapped with the constructor's declaring class as its lookup type.
            return wrapTyped(constructor.getDeclaringClass(), makeAccessible(constructor).newInstance(args));
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    /**
     * Maps each primitive, including void, to its boxed class; other classes come back unchanged
     * and null gives null. For example, int.class gives Integer.class, while String.class is
     * returned as is.
     */
    public static Class<?> toWrapperClass(Class<?> classToWrap) {
        if (classToWrap == null) {
            return null;
        }
        if (classToWrap.isPrimitive()) {
            if (boolean.class == classToWrap) {
                return Boolean.class;
            }
            if (int.class == classToWrap) {
                return Integer.class;
            }
            if (long.class == classToWrap) {
                return Long.class;
            }
            if (short.class == classToWrap) {
                return Short.class;
            }
            if (byte.class == classToWrap) {
                return Byte.class;
            }
            if (double.class == classToWrap) {
                return Double.class;
            }
            if (float.class == classToWrap) {
                return Float.class;
            }
            if (char.class == classToWrap) {
                return Character.class;
            }
            if (void.class == classToWrap) {
                return Void.class;
            }
        }
        return classToWrap;
    }

    public static Reflector forClass(Class<?> clazz) {
        return new Reflector(clazz);
    }

    /**
     * A void method yields a wrapper of the receiver (for static access, of the class again), so
     * calls can be chained. Otherwise the result is wrapped, and null becomes an Object-typed wrapper.
     */
    private static Reflector invoke(Method method, Object target, Object... args) {
        try {
            makeAccessible(method);
            if (method.getReturnType() == Void.TYPE) {
                method.invoke(target, args);
                // The Class check means a static method called through wrap(instance) returns
                // wrap(target), not a class wrapper.
                return Modifier.isStatic(method.getModifiers()) && target instanceof Class
                        ? forClass((Class<?>) target) : wrap(target);
            } else {
                return wrap(method.invoke(target, args));
            }
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    public static Reflector forName(String name) {
        return forClass(loadClass(name));
    }

    /**
     * A null varargs array gives no types, and each null element becomes NullArg. For example,
     * ("a", null) gives [String.class, NullArg.class], which no exact lookup can match, so those
     * calls fall through to the loose search.
     */
    private static Class<?>[] argTypes(Object... args) {
        if (args == null) {
            return new Class[0];
        }
        Class<?>[] argTypes = new Class[args.length];
        for (int i = 0; i < args.length; i++) {
            argTypes[i] = args[i] == null ? NullArg.class : args[i].getClass();
        }
        return argTypes;
    }

    /**
     * getField finds public fields, inherited ones included; the loop then checks declared fields
     * class by class up to Object, so private superclass fields are found too. If none match, the
     * first NoSuchFieldException is wrapped.
     */
    private Field findField(String name) {
        Class<?> clazz = getTargetClass();
        try {
            Field field = clazz.getField(name);
            return makeAccessible(field);
        } catch (NoSuchFieldException e) {
            while (true) {
                try {
                    Field field = clazz.getDeclaredField(name);
                    return makeAccessible(field);
                } catch (NoSuchFieldException ignored) {
                    clazz = clazz.getSuperclass();
                    if (clazz == null) {
                        throw new ReflectionException(e);
                    }
                }
            }
        }
    }

    /**
     * Same search order as findField but with exact parameter types and no accessibility change;
     * invoke handles that. The plain NoSuchMethodException thrown at the end is what makes
     * callMethod try findSimilarMethod.
     */
    private Method findMethod(String name, Class<?>[] types) throws NoSuchMethodException {
        Class<?> clazz = getTargetClass();
        try {
            return clazz.getMethod(name, types);
        } catch (NoSuchMethodException e) {
            while (true) {
                try {
                    return clazz.getDeclaredMethod(name, types);
                } catch (NoSuchMethodException ignored) {
                    clazz = clazz.getSuperclass();
                    if (clazz == null) {
                        throw new NoSuchMethodException();
                    }
                }
            }
        }
    }

    private boolean matchesMethod(Method method, String name, Class<?>[] types) {
        return method.getName().equals(name) && paramsMatch(method.getParameterTypes(), types);
    }

    /**
     * A null object gets Object.class as its lookup type.
     */
    public static Reflector wrap(Object object) {
        return new Reflector(object == null ? Object.class : object.getClass(), object);
    }

    /**
     * Lengths must agree; a NullArg position passes, and other positions compare boxed forms. For
     * example, an Integer argument fits an int or Number parameter but not a long.
     */
    private boolean paramsMatch(Class<?>[] methodParams, Class<?>[] types) {
        if (methodParams.length != types.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i] != NullArg.class && !Reflector.toWrapperClass(methodParams[i]).isAssignableFrom(
                    Reflector.toWrapperClass(types[i]))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Class.forName uses the caller's class loader and initializes the class;
     * ClassNotFoundException is wrapped.
     */
    private static Class<?> loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    /**
     * The first matching method wins, public methods before declared ones. The platform does not
     * fix the order of these arrays, so when several overloads match, which one is chosen is not
     * fixed.
     */
    private Method findSimilarMethod(String name, Class<?>[] types) throws NoSuchMethodException {
        Class<?> clazz = getTargetClass();
        for (Method method : clazz.getMethods()) {
            if (matchesMethod(method, name, types)) {
                return method;
            }
        }
        do {
            for (Method method : clazz.getDeclaredMethods()) {
                if (matchesMethod(method, name, types)) {
                    return method;
                }
            }
            clazz = clazz.getSuperclass();
        } while (clazz != null);
        throw new NoSuchMethodException("No similar method " + name
                + " with params " + Arrays.toString(types)
                + " could be found on type " + getTargetClass() + ".");
    }

    /**
     * A public member of a public class is returned untouched; anything else, or a non-member,
     * gets setAccessible(true). Null gives null.
     */
    public static <T extends AccessibleObject> T makeAccessible(T ao) {
        if (ao == null) {
            return null;
        }
        if (ao instanceof Member) {
            Member m = (Member) ao;
            if (Modifier.isPublic(m.getModifiers())) {
                if (Modifier.isPublic(m.getDeclaringClass().getModifiers())) {
                    return ao;
                }
            }
        }
        if (!ao.isAccessible()) {
            ao.setAccessible(true);
        }
        return ao;
    }

    public Reflector getField(String name) {
        try {
            Field f = findField(name);
            // The result's lookup type is the field's declared type. For example, a field declared
            // as List that holds an ArrayList is searched as List afterwards.
            return wrapTyped(f.getType(), f.get(target));
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    public <T> T getTarget() {
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) target;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Reflector) {
            Reflector other = (Reflector) obj;
            // Equality and hashCode use only the target, so forClass(X) equals wrap(X.class), and
            // the lookup type is ignored.
            return java.util.Objects.equals(target, other.getTarget());
        }
        return false;
    }

    /**
     * Tries the exact declared constructor first, then the first declared one that accepts the
     * argument types with boxing. For example, create(3) can reach a constructor taking int.
     */
    public Reflector create(Object... args) {
        Class<?>[] argTypes = argTypes(args);
        try {
            // Arguments containing null never match here, because their types include NullArg, so
            // they always reach the loop below.
            return construct(getTargetClass().getDeclaredConstructor(argTypes), args);
        } catch (NoSuchMethodException e) {
            for (Constructor<?> constructor : getTargetClass().getDeclaredConstructors()) {
                if (paramsMatch(constructor.getParameterTypes(), argTypes)) {
                    return construct(constructor, args);
                }
            }
            throw new ReflectionException(e);
        }
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(target);
    }

    public Reflector call(String name) {
        // The empty varargs array means only zero-parameter methods can match.
        return callMethod(name);
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public Reflector callMethod(String name, Object... args) {
        Class<?>[] paramTypes = argTypes(args);
        try {
            // Only a failed lookup triggers the loose search; exceptions thrown by the invoked
            // method come back from invoke already wrapped.
            return invoke(findMethod(name, paramTypes), target, args);
        } catch (NoSuchMethodException e) {
            try {
                return invoke(findSimilarMethod(name, paramTypes), target, args);
            } catch (NoSuchMethodException e2) {
                throw new ReflectionException(e2);
            }
        }
    }

    @Override
    public String toString() {
        return String.valueOf(target);
    }

    public Reflector newInstance() {
        // Same as create with no arguments: the declared no-argument constructor, which may be
        // private.
        return create();
    }

    // Stands in for the type of a null argument; matches any parameter type
    private static class NullArg {
    }
}
