package quadeno;

/**
 * Compiled reference to a one-receiver property. ReflectionFacade.property1 hands it out as a
 * KProperty, so that is the view it implements.
 */
public abstract class PropertyReference1 implements KProperty {
}
