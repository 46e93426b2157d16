package app.text;

import java.util.Collection;

import miretra.KMappedMarker;

/**
 * A collection of MatchGroup values that also carries the KMappedMarker type.
 */
public interface MatchGroupCollection extends Collection<MatchGroup>, KMappedMarker {
}
