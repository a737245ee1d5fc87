/*
 * Stand-in for the commercial Maverick Legacy SSHD API (no public registry serves it): only the
 * members the SFTP manager calls, doing the work through Apache MINA SSHD.
 */
package com.maverick.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Process-wide event bus the server fires its events on. */
public class EventServiceImplementation {
  private static final EventServiceImplementation INSTANCE = new EventServiceImplementation();
  private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

  public static EventServiceImplementation getInstance() {
    return INSTANCE;
  }

  public void addListener(EventListener listener) {
    listeners.add(listener);
  }

  public void removeListener(EventListener listener) {
    listeners.remove(listener);
  }

  /** Event codes are plain constants here; nothing needs registering. */
  public void registerEventCodeDescriptor(Class<?> descriptor) {
  }

  public void fireEvent(Event event) {
    for (EventListener l : listeners) {
      l.processEvent(event);
    }
  }
}
