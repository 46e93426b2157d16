/*
 * Empty interface that declares no methods.
 */
package evtanex;

public interface Marker {
}
