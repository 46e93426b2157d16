package app.text;

import java.util.Collection;

import miretra.KMappedMarker;

/**
 * A collection of CharEntry values that also carries the KMappedMarker type.
 */
public interface CharCollection extends Collection<CharEntry>, KMappedMarker {
}
