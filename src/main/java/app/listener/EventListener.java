/*
 * Receiver for named string events, plus a notification when it is closed.
 */
package app.listener;

public interface EventListener {
   void onEvent(String eventName, String eventValue);

   void onClose();
}
