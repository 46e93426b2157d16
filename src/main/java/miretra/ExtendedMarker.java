/*
 * Marker interface that extends KMappedMarker without adding members.
 */
package miretra;

public interface ExtendedMarker extends KMappedMarker {
}
