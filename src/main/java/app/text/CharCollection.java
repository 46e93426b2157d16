package app.text;

import java.util.Collection;

import miretra.Marker;

/**
 * A collection of CharEntry values that also carries the Marker type.
 */
public interface CharCollection extends Collection<CharEntry>, Marker {
}
