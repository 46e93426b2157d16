/*
 * The four visibility levels that KCallable.getVisibility reports for a declaration.
 */
package quadeno;

/**
 * Represents declaration visibilities.
 */
public enum KVisibility {
    PUBLIC,
    
    PROTECTED,
    
    INTERNAL,
    
    PRIVATE
}
