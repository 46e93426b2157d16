package miretra;

public interface ExtendedMarker extends Marker {
}
