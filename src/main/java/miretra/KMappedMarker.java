package miretra;

public interface Marker {
}
