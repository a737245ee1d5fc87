/*
 * Keeps Ftplets in a ConcurrentHashMap keyed by prefix and fans each server callback out to them.
 * init stores the server's FtpletContext and initializes every Ftplet already present. add
 * initializes later arrivals with the stored context, so an Ftplet is initialized whether it is
 * added before or after the server starts. destroy only clears the context. Registered Ftplets
 * stay, and the next init initializes them again.
 */
package com.zenlatix.ds.kernel.modules.mgr.ftp;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletContext;
import org.apache.ftpserver.ftplet.FtpletResult;

/**
 * The one Ftplet the server knows: hands each call on to the Ftplets registered by prefix, so they
 * can come and go while the server runs. The first result other than DEFAULT wins.
 */
class FtpletDispatcher implements Ftplet {

  private final Map<String, Ftplet> ftplets = new ConcurrentHashMap<>();
  private volatile FtpletContext ftpletContext;

  void add(String prefix, Ftplet ftplet) {
    try {
      // Before the server has called init there is no context, and the Ftplet waits for that init.
      if (ftpletContext != null) {
        ftplet.init(ftpletContext);
      }
    } catch (FtpException e) {
      throw new IllegalStateException(e);
    }
    // The new Ftplet is initialized before the put, so a failing init leaves the map unchanged. An
    // Ftplet already under the same prefix is replaced and destroyed.
    Ftplet old = ftplets.put(prefix, ftplet);
    if (old != null) {
      old.destroy();
    }
  }

  void remove(String prefix) {
    Ftplet old = ftplets.remove(prefix);
    if (old != null) {
      old.destroy();
    }
  }

  @Override
  public void init(FtpletContext ftpletContext) throws FtpException {
    this.ftpletContext = ftpletContext;
    for (Ftplet f : ftplets.values()) {
      f.init(ftpletContext);
    }
  }

  @Override
  public void destroy() {
    // Registered Ftplets are not destroyed here, so after a restart the server's init reaches them
    // again.
    ftpletContext = null;
  }

  @Override
  public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
    // ConcurrentHashMap does not keep insertion order, so which Ftplet counts as first is the
    // map's iteration order, not the order of registration.
    for (Ftplet f : ftplets.values()) {
      FtpletResult r = f.beforeCommand(session, request);
      // A null result is treated like DEFAULT, and the next Ftplet is asked.
      if (r != null && r != FtpletResult.DEFAULT) {
        return r;
      }
    }
    return FtpletResult.DEFAULT;
  }

  @Override
  public FtpletResult afterCommand(FtpSession session, FtpRequest request, FtpReply reply) throws FtpException, IOException {
    for (Ftplet f : ftplets.values()) {
      FtpletResult r = f.afterCommand(session, request, reply);
      if (r != null && r != FtpletResult.DEFAULT) {
        return r;
      }
    }
    return FtpletResult.DEFAULT;
  }

  @Override
  public FtpletResult onConnect(FtpSession session) throws FtpException, IOException {
    for (Ftplet f : ftplets.values()) {
      FtpletResult r = f.onConnect(session);
      if (r != null && r != FtpletResult.DEFAULT) {
        return r;
      }
    }
    return FtpletResult.DEFAULT;
  }

  @Override
  public FtpletResult onDisconnect(FtpSession session) throws FtpException, IOException {
    for (Ftplet f : ftplets.values()) {
      FtpletResult r = f.onDisconnect(session);
      if (r != null && r != FtpletResult.DEFAULT) {
        return r;
      }
    }
    return FtpletResult.DEFAULT;
  }
}
