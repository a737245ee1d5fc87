/*
 * Read-only contract for one wizard selection: its text, position, XPath, hypertext, URL and image
 * flag.
 */
package com.zenlatix.ds.dp.web.common.wizard;

import java.awt.Point;
import java.net.URL;
import java.util.Vector;

/**
 * Wizardのデータクラスのインターフェースです。
 * 
 */
public interface InfWizardData {
  Point getTxtPoint();

  Vector getPointVector();

  String getTxt();

  String getXpath();

  String getHypertext();

  URL getURL();

  boolean isImage();
}
