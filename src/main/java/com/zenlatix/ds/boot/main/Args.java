package com.zenlatix.ds.boot.main;

import java.util.Properties;

/**
 * Command-line arguments of the form name=value, as bean properties; an argument without '=' sets
 * the property to "true".
 */
class Args {
  private final Properties props = new Properties();

  Args(final String[] args) {
    for (int i = 0; i < args.length; i++) {
      final int index = args[i].indexOf('=');
      if (index < 0) {
        props.setProperty(args[i], "true");
      }
      else {
        props.setProperty(args[i].substring(0, index), args[i].substring(index + 1));
      }
    }
  }

  Properties getProperties() {
    return props;
  }
}
