/*
 * Stand-in for the commercial Maverick Legacy SSHD API (no public registry serves it): only the
 * members the SFTP manager calls, doing the work through Apache MINA SSHD.
 */
package com.maverick.events;

import java.util.HashMap;
import java.util.Map;

/** One server event: an id and named attributes. */
public class Event {
  private final int id;
  private final Map<String, Object> attributes = new HashMap<>();

  public Event(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }

  public Event addAttribute(String name, Object value) {
    attributes.put(name, value);
    return this;
  }

  /** @deprecated kept as the vendor API marks it. */
  @Deprecated
  public Object getAttribute(String name) {
    return attributes.get(name);
  }
}
