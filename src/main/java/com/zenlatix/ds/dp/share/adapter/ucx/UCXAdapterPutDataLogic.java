/*
 * Writes the incoming data as an XML temp file and then runs a print transaction, turning its two
 * status codes into success or a PrintFailureException. doPutData runs saveAsTempFile before
 * printPDFFile, so the subclass's doTransaction runs only after the file exists at
 * props.getTempFileName(). That name is fixed when the UCXAdapterRuntimeProperties is built in the
 * constructor, so every call on one instance writes to the same path.
 */
package com.zenlatix.ds.dp.share.adapter.ucx;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.w3c.dom.Document;

/**
 * UCXAdapterPutDataロジック基底クラス.
 */
public abstract class UCXAdapterPutDataLogic {

  private final LoggingContext log;

  private final UCXAdapterRuntimeProperties props;

  /**
   * コンストラクタ.
   *
   * @param props ランタイムプロパティ
   * @param log ロギングコンテキスト
   */
  public UCXAdapterPutDataLogic(Properties props, LoggingContext log) {
    this.log = log;
    // The temp XML file name is computed once here, inside UCXAdapterRuntimeProperties, so
    // repeated doPutData calls overwrite the same file.
    this.props = new UCXAdapterRuntimeProperties(props);
  }

  /**
   * 入力されたデータをtmpファイルに出力し、UniConX/UCXSでPDF印刷を行う.
   *
   * @param data 出力データ
   * @return 常にnull
   * @throws Exception 出力または印刷に失敗した場合
   */
  Object doPutData(Object data) throws Exception {
    // The file must be written first, because the transaction started by printPDFFile works from
    // it; any exception here stops the print.
    saveAsTempFile(data);
    printPDFFile();
    return null;
  }

  // 出力データをtmpファイルに出力する.
  private void saveAsTempFile(Object data) throws Exception {
    // ディレクトリ情報と一意のファイル名を含むファイルパス
    String tempFileName = props.getTempFileName();
    // The data is converted to a DOM Document before any file is opened, so a conversion failure
    // leaves no file behind.
    Document document = XmlFrameworkUtil.toDocument(data);
    String encoding = props.getXMLEncode();

    if (log.isFinestEnabled()) {
      log.finest(Messages.getString("UCXAdapterPutDataLogic.msg.output.tmp.file"));
    }
    if (log.isDebugEnabled()) {
      log.debug(Messages.getString("UCXAdapterPutDataLogic.msg.tmp.filepath", tempFileName));
      log.debug(Messages.getString("UCXAdapterPutDataLogic.msg.encode", encoding));
    }
    OutputStream os = null;
    try {
      File dataSourceTempFile = new File(tempFileName);
      // Missing parent directories are created so that FileOutputStream can open the file inside
      // them.
      if (!dataSourceTempFile.getParentFile().exists()) {
        dataSourceTempFile.getParentFile().mkdirs();
      }
      os = new BufferedOutputStream(new FileOutputStream(dataSourceTempFile));
      XMLUtil.print(os, document, encoding, false, 0);
    } finally {
      // os stays null if opening the stream threw, so close is called only on a stream that was
      // actually opened.
      if (os != null) {
        os.close();
      }
    }
  }

  // UniConX/UCXSを呼び出してPDF印刷を行う.
  private void printPDFFile() throws Exception {

    // The subclass receives the same properties object, so it can read the temp file name and
    // other settings.
    TransactionResult result = doTransaction(props);

    int ucxSingleResult = result.getUCXSingleResult();
    int uniConXResult = result.getUniConXResult();
    handleResult(ucxSingleResult, uniConXResult);

  }

  /**
   * ロギングコンテキストを返す.
   * 
   * @return ロギングコンテキスト
   */
  protected LoggingContext log() {
    return log;
  }

  /**
   * UCXSを実行し、結果を返す.
   *
   * @param props ランタイムプロパティ
   * @return 実行結果
   * @throws Exception 実行に失敗した場合
   */
  protected abstract TransactionResult doTransaction(UCXAdapterRuntimeProperties props)
      throws Exception;

  // UniConX/UCXSからの戻り値をチェックする.
  private void handleResult(int ucxSingleResult, int uniConXResult) throws PrintFailureException {
    if (succeeded(ucxSingleResult, uniConXResult)) {
      return;
    }

    // エラーメッセージの生成.
    boolean knownError = ErrorCode.isKnownErrorCode(ucxSingleResult, uniConXResult);

    // knownError is passed through so ErrorCode can build a message for both known and unknown
    // code pairs; the method always throws at this point.
    String errorMessage = ErrorCode.createErrorMessage(ucxSingleResult, uniConXResult, knownError);
    throw new PrintFailureException(errorMessage);
  }

  // UniConX/UCXSから返されたステータスコードがどちらも0の場合は、正常終了とみなす.
  private boolean succeeded(int ucxSingleResult, int uniConXResult) {
    // Both codes must be 0; for example, (0, 5) or (3, 0) is treated as failure.
    return (0 == ucxSingleResult && 0 == uniConXResult);
  }
}
