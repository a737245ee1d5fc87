package com.zenlatix.ds.boot.main;

import com.zenlatix.ds.boot.Configuration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Properties;

/**
 * Brings the files of an application up to date from the server's /system/synchronization
 * servlet. The servlet lists the files of the application as "target!path" keys with their
 * modification times; a file that is missing here, or older (newer with force), is downloaded
 * into the folder of its target under the DataSpider home.
 */
class Synchronization {
  private String applicationType;

  private boolean force;

  private boolean requireRestart;

  void setApplicationType(final String applicationType) {
    this.applicationType = applicationType;
  }

  void setForce(final boolean force) {
    this.force = force;
  }

  boolean isRequireRestart() {
    return requireRestart;
  }

  /**
   * True when the server answers the list request.
   */
  boolean isAvailable() {
    try {
      request(null);
      return true;
    }
    catch (final Exception e) {
      return false;
    }
  }

  void synchronize() throws Exception {
    final Properties props = (Properties) request(null);
    for (final Iterator i = props.keySet().iterator(); i.hasNext();) {
      final String name = (String) i.next();
      final int index = name.indexOf('!');
      if (index < 0) {
        continue;
      }
      final File file = new File(Configuration.getDataSpiderDir(name.substring(0, index)), name.substring(index + 1));
      final long serverTime = Long.parseLong(props.getProperty(name));
      if (file.exists() && (force ? file.lastModified() == serverTime : file.lastModified() >= serverTime)) {
        continue;
      }
      final byte[] data = (byte[]) request(name);
      file.getParentFile().mkdirs();
      try (OutputStream out = new FileOutputStream(file)) {
        out.write(data);
      }
      file.setLastModified(serverTime);
      System.out.println(Messages.getString("sync.updated", file.getPath()));
      requireRestart = true;
    }
  }

  private Object request(final String resource) throws IOException, ClassNotFoundException {
    final Configuration conf = Configuration.getInstance();
    final URL url = new URL(conf.getProtocol(), conf.getServerHost(), conf.getServerPort(), conf.getServerContext()
        + "/system/synchronization");
    final HttpURLConnection con = (HttpURLConnection) url.openConnection();
    try {
      con.setDoOutput(true);
      con.setRequestMethod("POST");
      try (ObjectOutputStream out = new ObjectOutputStream(con.getOutputStream())) {
        out.writeObject(new String[] { applicationType, resource });
      }
      try (InputStream in = con.getInputStream(); ObjectInputStream oin = new ObjectInputStream(in)) {
        return oin.readObject();
      }
    }
    finally {
      con.disconnect();
    }
  }
}
