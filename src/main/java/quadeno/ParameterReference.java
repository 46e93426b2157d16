package quadeno;

/**
 * A parameter of a compiled function; ReflectionFactory.renderParameter renders it by toString.
 */
public abstract class ParameterReference {
}
