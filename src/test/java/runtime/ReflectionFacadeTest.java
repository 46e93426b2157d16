/*
 * Builds type objects through ReflectionFacade from Java classes and checks how they render. A
 * plain class keeps its name, has no nullability mark and has no arguments. A nullable type gains
 * a trailing question mark, and projections print their variance keyword. An invariant projection
 * prints bare, and a projection with null variance and null type prints as a star.
 */
package runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import kotlin.jvm.internal.ReflectionFacade;
import quadeno.TypeReference;
import quadeno.KClass;
import quadeno.KType;
import quadeno.KTypeProjection;
import quadeno.Variance;

public class ReflectionFacadeTest {
    @Test
    public void classBasedEntriesBuildAndRenderTypes() {
        assertEquals("java.lang.String", ReflectionFacade.getOrCreateKotlinClass(String.class).getName());
        KType string = ReflectionFacade.createTypeOfClass(String.class);
        assertEquals("java.lang.String", ((KClass) string.getClassifier()).getName());
        assertFalse(string.isMarkedNullable());
        assertTrue(string.getArguments().isEmpty());

        // The cast to TypeReference is needed because renderKType takes that type while the
        // factories return KType.
        assertEquals("java.lang.Integer?", ReflectionFacade.renderKType((TypeReference) ReflectionFacade.nullableTypeOf(Integer.class)));
        KType list = ReflectionFacade.typeOfWithArg(List.class, new KTypeProjection(Variance.OUT, string));
        assertEquals("java.util.List<out java.lang.String>", ReflectionFacade.renderKType((TypeReference) list));
        KType map = ReflectionFacade.typeOfWithTwoArgs(Map.class, new KTypeProjection(Variance.INVARIANT, string), new KTypeProjection(null, null));
        assertEquals("java.util.Map<java.lang.String, *>", ReflectionFacade.renderKType((TypeReference) map));
        // The package's text only has to contain the class name, not equal it.
        assertTrue(ReflectionFacade.getOrCreateKotlinPackage(String.class).toString().contains("java.lang.String"));
    }
}
