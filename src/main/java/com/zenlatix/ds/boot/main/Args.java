package com.zenlatix.ds.boot.main;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Command-line arguments of the form name=value, as bean properties; an argument without '=' sets
 * the property to "true". Read as a command line too: "--key=value" options, "-x" flags and the
 * other (positional) arguments.
 */
public class Args {
  private final Properties props = new Properties();
  private final Properties options = new Properties();
  private final List<String> argsList = new ArrayList<String>();
  private final StringBuilder flags = new StringBuilder();

  public Args(final String[] args) {
    for (int i = 0; i < args.length; i++) {
      // The launcher may pass an argument in double quotes (one holding a space).
      String arg = args[i].length() > 1 && args[i].startsWith("\"") && args[i].endsWith("\"")
          ? args[i].substring(1, args[i].length() - 1) : args[i];
      if (arg.startsWith("--") && arg.indexOf('=') > 2) {
        options.setProperty(arg.substring(2, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
      }
      else if (arg.startsWith("-") && arg.length() > 1) {
        flags.append(arg.substring(1));
      }
      else {
        argsList.add(arg);
      }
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

  public List<String> getArgsList() {
    return argsList;
  }

  public String getString(int index) {
    return argsList.get(index);
  }

  public int getInt(int index) {
    return Integer.parseInt(argsList.get(index));
  }

  public boolean getBoolean(int index) {
    return Boolean.parseBoolean(argsList.get(index));
  }

  /** The value of the option --key=value, or null. */
  public String getProperty(String key) {
    return options.getProperty(key);
  }

  /** Whether the flag -c was given (alone or among others, as in -vx). */
  public boolean getOption(char c) {
    return flags.indexOf(String.valueOf(c)) >= 0;
  }
}
