package quadeno;

public interface Marker {
}
