/*
 * Stand-in for the commercial Maverick Legacy SSHD API (no public registry serves it): only the
 * members the SFTP manager calls, doing the work through Apache MINA SSHD.
 */
package com.maverick.nio;

/** Takes the vendor licence text; MINA SSHD needs none, so it is only kept. */
public final class LicenseManager {
  private static volatile String license;

  private LicenseManager() {
  }

  public static void addLicense(String text) {
    license = text;
  }
}
