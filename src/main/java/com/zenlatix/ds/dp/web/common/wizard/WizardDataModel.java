/*
 * Holds one item picked in a wizard viewer: the page URL, the picked text and its position, an
 * optional XPath and page document, and an image flag. Each constructor first calls initialize()
 * to reset every field and then applies its arguments through the setters. addPoint appends the
 * current text position to a point list.
 */
package com.zenlatix.ds.dp.web.common.wizard;

import java.awt.Point;
import java.io.Serializable;
import java.net.URL;
import java.util.Vector;

/**
 * ViewerのData Modelクラスの雛型です。
 * 
 */
public abstract class WizardDataModel implements Serializable {
  private String text;
  private String xpath;
  private String hypertext;
  private Point textPoint;
  private Vector pointVector;
  private URL url;
  private boolean isImage;

  WizardDataModel() {
    initialize();
  }

  WizardDataModel(URL _url, Point point, String txt) {
    initialize();
    setURL(_url);
    setTxtPoint(point);
    setTxt(txt);
  }

  /**
   * URLクラス等を使ってWizardDataModelを生成するコンストラクタです。
   * 
   * @param _url URL
   * @param point Point
   * @param txt 要素
   * @param xpath ページ上のXPath
   * @param hypertext ページ上のドキュメント
   */
  WizardDataModel(URL _url, Point point, String txt, String xpath, String hypertext) {
    initialize();
    setURL(_url);
    setTxtPoint(point);
    setTxt(txt);
    setXpath(xpath);
    setHypertext(hypertext);
  }

  /**
   * URLクラス等を使ってWizardDataModelを生成するコンストラクタです。
   * 
   * @param _url URL
   * @param point Point
   * @param txt 要素
   * @param xpath ページ上のXPath
   * @param hypertext ページ上のドキュメント
   * @param isImage 画像か
   */
  WizardDataModel(URL _url, Point point, String txt, String xpath, String hypertext, boolean isImage) {
    initialize();
    setURL(_url);
    setTxtPoint(point);
    setTxt(txt);
    setXpath(xpath);
    setHypertext(hypertext);
    setIsImage(isImage);
  }

  /**
   * メンバーを初期化します。
   */
  protected void initialize() {
    url = null;
    text = null;
    xpath = null;
    hypertext = null;
    // textPoint starts as (0,0) rather than null, so getTxtPoint and addPoint work on a model
    // built by the no-argument constructor.
    textPoint = new Point();
    pointVector = new Vector();
    isImage = false;
  }

  /**
   * URLを設定します。
   * 
   * @param u URL
   */
  public void setURL(URL u) {
    this.url = u;
  }

  public URL getURL() {
    return url;
  }

  public String getTxt() {
    return text;
  }

  public void setTxt(String text) {
    this.text = text;
  }

  public String getXpath() {
    return xpath;
  }

  public void setXpath(String xpath) {
    this.xpath = xpath;
  }

  public String getHypertext() {
    return hypertext;
  }

  public void setHypertext(String hypertext) {
    this.hypertext = hypertext;
  }

  public Point getTxtPoint() {
    // Returns the held object itself, so a caller's edits change this model and any list entry
    // that addPoint added.
    return textPoint;
  }

  public void setTxtPoint(Point txtPnt) {
    // Copies the argument, so later changes to the caller's Point leave this model unchanged.
    this.textPoint = new Point(txtPnt);
  }

  public Vector getPointVector() {
    return pointVector;
  }

  public void addPoint() {
    // Stores the current Point object, not a copy; calling twice without setTxtPoint adds the same
    // object twice.
    pointVector.add(textPoint);
  }

  public void setIsImage(boolean isImage) {
    this.isImage = isImage;
  }

  public boolean isImage() {
    return isImage;
  }
}
