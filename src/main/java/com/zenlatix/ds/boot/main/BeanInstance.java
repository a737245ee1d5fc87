/*
 * Wraps one bean and its BeanInfo. The constructor creates the bean through its no-argument
 * constructor, setAsText and setProperties convert text through PropertyEditors and call the
 * setters, and invoke calls a public no-argument method. Each reflective call goes through call,
 * which unwraps InvocationTargetException so the caller sees the bean's own exception.
 */
package com.zenlatix.ds.boot.main;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Properties;

/**
 * The launch bean: created from its class, its properties set from text, then a method invoked.
 */
class BeanInstance {
  private final Object bean;

  private final BeanInfo info;

  BeanInstance(final Class cls) throws Exception {
    // The class needs a no-argument constructor; a private one fails with IllegalAccessException.
    this.bean = cls.getDeclaredConstructor().newInstance();
    this.info = Introspector.getBeanInfo(cls);
  }

  /**
   * Sets the property from its text form, converted by the property type's editor.
   */
  void setAsText(final String name, final String text) throws Exception {
    final PropertyDescriptor[] props = info.getPropertyDescriptors();
    for (int i = 0; i < props.length; i++) {
      // Only a property with exactly this name and a setter matches; a read-only property falls
      // through to "No such property".
      if (props[i].getName().equals(name) && props[i].getWriteMethod() != null) {
        // The editor is found by property type: for a boolean property, text "false" becomes
        // Boolean.FALSE. Types without a registered editor are rejected.
        final PropertyEditor editor = PropertyEditorManager.findEditor(props[i].getPropertyType());
        if (editor == null) {
          throw new IllegalArgumentException("No editor for property " + name);
        }
        editor.setAsText(text);
        call(props[i].getWriteMethod(), new Object[] { editor.getValue() });
        return;
      }
    }
    throw new IllegalArgumentException("No such property: " + name);
  }

  void setProperties(final Properties props) throws Exception {
    // Properties yields its keys in no defined order, so setters run in no defined order; the
    // first failing key stops the loop, leaving earlier properties set.
    for (final Iterator i = props.keySet().iterator(); i.hasNext();) {
      final String name = (String) i.next();
      setAsText(name, props.getProperty(name));
    }
  }

  Object invoke(final String methodName) throws Exception {
    return call(bean.getClass().getMethod(methodName), new Object[0]);
  }

  private Object call(final Method method, final Object[] args) throws Exception {
    try {
      return method.invoke(bean, args);
    }
    catch (final InvocationTargetException e) {
      final Throwable t = e.getTargetException();
      // The bean's checked or runtime exception, or Error, is rethrown as is; any other Throwable
      // leaves the wrapper to be thrown.
      if (t instanceof Exception) {
        throw (Exception) t;
      }
      if (t instanceof Error) {
        throw (Error) t;
      }
      throw e;
    }
  }
}
