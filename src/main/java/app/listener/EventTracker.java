/*
 * Event-tracking entry point whose track method does nothing and never calls the listener.
 */
package app.listener;

public final class EventTracker {
   public EventTracker() {
   }

   // No-op
   public static void track(EventListener listener, String eventName, String eventValue) {
   }
}
