package com.zenlatix.ds.dp.web.common.wizard;

import java.awt.Point;
import java.io.Serializable;
import java.net.URL;

/**
 * Wizardのビューアのデータクラスです。
 * 
 */
public class WizardViewerDataModel extends WizardDataModel implements InfViewerDataModel, Serializable {
  /**
   * デフォルトコンストラクタです。
   */
  public WizardViewerDataModel() {
    // WizardDataModel is Serializable too, so deserialization restores its fields without running
    // this constructor.
    super();
  }

  /**
   * URLクラス等を使ってWizardViewerDataModelを生成するコンストラクタです。
   * 
   * @param _url 対象URL
   * @param txtPoint テキストの位置
   * @param txt テキスト
   */
  public WizardViewerDataModel(URL _url, Point txtPoint, String txt) {
    super(_url, txtPoint, txt);
  }

  /**
   * URLクラス等を使ってWizardViewerDataModelを生成するコンストラクタです。
   * 
   * @param _url 対象URL
   * @param txtPoint テキストの位置
   * @param txt テキスト
   * @param xpath 対象XPath
   * @param hypertext ハイパーテキスト
   */
  public WizardViewerDataModel(URL _url, Point txtPoint, String txt, String xpath, String hypertext) {
    super(_url, txtPoint, txt, xpath, hypertext);
  }

  /**
   * URLクラス等を使ってWizardViewerDataModelを生成するコンストラクタです。
   * 
   * @param _url 対象URL
   * @param txtPoint テキストの位置
   * @param txt テキスト
   * @param xpath 対象XPath
   * @param hypertext ハイパーテキスト
   * @param isImage 画像か
   */
  public WizardViewerDataModel(URL _url, Point txtPoint, String txt, String xpath, String hypertext, boolean isImage) {
    super(_url, txtPoint, txt, xpath, hypertext, isImage);
  }

  /**
   * テキストを文字列表現として返します。
   * 
   * @return テキスト
   */
  @Override
  public String toString() {
    // The list label is the text itself, so this returns null when no text has been set.
    return getTxt();
  }

}
