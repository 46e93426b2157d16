/*
 * Single-method receiver for named events, each carrying a string value.
 */
package app.listener;

public interface EventCallback {
   void onEvent(String eventName, String eventValue);
}
