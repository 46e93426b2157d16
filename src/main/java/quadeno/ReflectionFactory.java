/*
 * Builds the reflection views compiled code asks for without any reflection library: a Class
 * becomes a new ClassView, a type becomes a TypeReference, and each compiled reference is returned
 * unchanged as its own view. Nothing is cached, so two calls for the same class give distinct
 * objects that compare unequal.
 */
package quadeno;

import java.lang.annotation.Annotation;
import java.util.Arrays;
import java.util.List;

/**
 * Plain factory used when kotlin-reflect is absent: classes are wrapped by name, types are plain
 * TypeReferences, and the compiled references are their own views.
 */
public class ReflectionFactory {
    /**
     * The arguments list is passed through as is, and the KClass becomes the type's classifier.
     */
    public KType createType(KClass klass, List<KTypeProjection> arguments, boolean nullable) {
        return new TypeReference(klass, arguments, nullable);
    }

    public String renderType(TypeReference type) {
        return type.toString();
    }

    public String renderParameter(ParameterReference parameter) {
        return String.valueOf(parameter);
    }

    public KTypeParameter typeParameter(TypeParameterReference reference) {
        return reference;
    }

    public KClass getOrCreateKotlinClass(Class jClass) {
        return new ClassView(jClass);
    }

    /**
     * The returned container only carries a toString naming the class and has no other members.
     */
    public KDeclarationContainer getOrCreateKotlinPackage(final Class jClass, String moduleName) {
        return new KDeclarationContainer() {
            @Override
            public String toString() {
                return jClass + " (Kotlin reflection is not available)";
            }
        };
    }

    public KMutableProperty mutableProperty0(MutablePropertyReference reference) {
        return reference;
    }

    public KProperty property1(PropertyReference1 reference) {
        return reference;
    }

    public KMutableProperty1 mutableProperty1(MutablePropertyReference1 reference) {
        return reference;
    }

    /**
     * Thin wrapper over a Java Class that reads the name and annotations from it on every call.
     */
    private static final class ClassView implements KClass {
        private final Class<?> jClass;

        ClassView(Class<?> jClass) {
            this.jClass = jClass;
        }

        @Override
        public String getName() {
            return jClass.getName();
        }

        @Override
        public List<Annotation> getAnnotations() {
            // Arrays.asList gives a fixed-size list, so callers cannot add to it or remove from
            // it.
            return Arrays.asList(jClass.getAnnotations());
        }

        @Override
        public String toString() {
            return jClass + " (Kotlin reflection is not available)";
        }
    }
}
