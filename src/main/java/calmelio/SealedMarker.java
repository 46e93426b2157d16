package calmelio;

public interface SealedMarker<R> {
}
