/*
 * Empty marker interface with no methods.
 */
package miretra;

public interface KMappedMarker {
}
