/*
 * Static entry points for Kotlin reflection objects, each of which delegates to one
 * ReflectionFactory chosen when the class initializes. The static block tries to instantiate
 * kotlin.reflect.jvm.internal.ReflectionFactoryImpl by name. It keeps the base ReflectionFactory
 * when that class is absent or cannot be created, so callers work with or without the full
 * reflection library. The type builders first turn a Java class into a KClass and then build a
 * KType from it with zero, one or two type-argument projections.
 */
package kotlin.jvm.internal;

import quadeno.KClass;
import quadeno.KMutableProperty;
import quadeno.KMutableProperty1;
import quadeno.KProperty;
import quadeno.KType;
import quadeno.KTypeParameter;
import quadeno.KTypeProjection;
import quadeno.KDeclarationContainer;
import quadeno.MutablePropertyReference;
import quadeno.MutablePropertyReference1;
import quadeno.ParameterReference;
import quadeno.PropertyReference1;
import quadeno.ReflectionFactory;
import quadeno.TypeParameterReference;
import quadeno.TypeReference;

import java.util.Arrays;
import java.util.Collections;

public class ReflectionFacade {

    /**
     * Same as createTypeOfClass but with the nullable flag set to true, giving the nullable form
     * of the type with no type arguments.
     */
    public static KType nullableTypeOf(final Class jClass) {
        return factory.createType(getOrCreateKotlinClass(jClass), Collections.emptyList(), true);
    }

    public static KType createTypeOfClass(final Class jClass) {
        return factory.createType(getOrCreateKotlinClass(jClass), Collections.emptyList(), false);
    }

    public static String renderKType(final TypeReference type) {
        return factory.renderType(type);
    }

    public static String renderParameter(final ParameterReference parameter) {
        return factory.renderParameter(parameter);
    }

    public static KTypeParameter typeParameter(final TypeParameterReference reference) {
        return factory.typeParameter(reference);
    }

    public static KClass getOrCreateKotlinClass(final Class jClass) {
        return factory.getOrCreateKotlinClass(jClass);
    }

    public static KDeclarationContainer getOrCreateKotlinPackage(final Class jClass) {
        return factory.getOrCreateKotlinPackage(jClass, "");
    }

    public static KMutableProperty mutableProperty0(final MutablePropertyReference ref) {
        return factory.mutableProperty0(ref);
    }

    public static KProperty property1(final PropertyReference1 ref) {
        return factory.property1(ref);
    }

    public static KMutableProperty1 mutableProperty1(final MutablePropertyReference1 ref) {
        return factory.mutableProperty1(ref);
    }

    public static KType typeOfWithTwoArgs(final Class jClass, final KTypeProjection projection1, final KTypeProjection projection2) {
        // The projections are passed in order, projection1 first, and the resulting type is
        // non-nullable.
        return factory.createType(getOrCreateKotlinClass(jClass), Arrays.asList(projection1, projection2), false);
    }

    public static KType typeOfWithArg(final Class jClass, final KTypeProjection projection) {
        return factory.createType(getOrCreateKotlinClass(jClass), Collections.singletonList(projection), false);
    }

    private static final ReflectionFactory factory;

    private static final KClass[] emptyArray;

    static {
        // Stays null when loading fails with one of the caught exceptions, which selects the
        // fallback below.
        ReflectionFactory factoryImpl = null;
        try {
            @SuppressWarnings("all")
            Class factoryClass = Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl");
            // newInstance needs an accessible no-argument constructor; the cast fails with
            // ClassCastException if the class does not extend ReflectionFactory.
            factoryImpl = (ReflectionFactory) factoryClass.newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            // ignore this error
        }

        // use the plain factory when the full implementation can't be loaded
        factory = (factoryImpl != null) ? factoryImpl : new ReflectionFactory();
        emptyArray = new KClass[0];
    }
}
