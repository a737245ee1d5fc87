/*
 * Stand-in for the commercial Maverick Legacy SSHD API (no public registry serves it): only the
 * members the SFTP manager calls, doing the work through Apache MINA SSHD.
 */
package com.maverick.events;

/** Receives server events. */
public interface EventListener {
  void processEvent(Event event);
}
