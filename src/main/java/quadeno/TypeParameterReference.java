package quadeno;

/**
 * Compiled type-parameter reference; it is its own KTypeParameter view.
 */
public abstract class TypeParameterReference implements KTypeParameter {
}
