/*
 * Turns an XML input into a CRLF text file of API calls and returns that file's path. The API
 * names and their argument counts come from the operation's configuration. execute first checks
 * that the data file path is absolute. It then reads the configuration, parses the "main_data"
 * input into a DOM document and checks that document against the configured list. Next it copies
 * each argument's text into the matching ApiFunction, and finally writes one "name=v1,v2" line per
 * API between "<start>" and "<end>" lines. The ApiFunction list is built anew in each execute call
 * and passes through the check, fill and write steps in that order.
 */
package com.zenlatix.ds.dp.share.adapter.ucx;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.InvalidSchemaException;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.PathIsNotAbsoluteException;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterOperation;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.Newline;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DataPrepのアダプタ層の処理を行うクラスです.
 * 
 * 
 */
 public class UCXCSVApiOperation extends
    FileAdapterOperation {
  /**
   * Read again in execute for the API_FUNCTION table and DATA_FILE_ENCODE; the DATA_FILE_PATH
   * value from the same configuration is used once, in the constructor.
   */
  private final OperationConfiguration conf;

  /**
   * コンストラクタです.
   * 
   * @param conf 実行用Configuration
   * @param context OperationContext
   * @throws Exception 失敗
   */
  UCXCSVApiOperation(final OperationConfiguration conf,
      final OperationContext context) throws Exception {
    // getDataFilePath is static because it runs inside the super call, before any instance field
    // can be used.
    super(FileAdapterUtil.getConnection(getDataFilePath(conf), context, conf),
        context);
    this.conf = conf;
  }


  /**
   * Steps must stay in this order: checkStructure proves the API and argument counts match, and
   * setupApiArguments and writeApiFunctions then index lists by position without bounds checks of
   * their own. The result map holds only the key "data_file_path".
   */
  @Override
public Map execute(final Map inputData) throws Exception {
    // Runs before configuration or input is read, so a relative path fails before anything is
    // parsed or written.
    checkDataFilePath();

    List<ApiFunction> apiFunctionList = getApiFunction();
    String encode = getEncode();
    Object data = inputData.get("main_data");
    Document document = XmlFrameworkUtil.toDocument(data);
    checkStructure(document, apiFunctionList);
    setupApiArguments(apiFunctionList, document);

    writeApiFunctions(apiFunctionList, encode);

    Map<String, Object> result = new HashMap<String, Object>();
    result.put("data_file_path", getFilePath());
    return result;
  }


  /**
   * データファイルパスが絶対パスかチェックします。 絶対パスでない場合は、例外をスローします。
   * 
   * @throws Exception 絶対パスでない
   */
  private void checkDataFilePath() throws Exception {
    String dataFilePath = getFilePath();

    if (!FilePath.isAbsolutePath(dataFilePath)) {
      throw new PathIsNotAbsoluteException(dataFilePath);
    }
  }


  /**
   * ApiFunctionを出力します.
   * 
   * @param apiFunctionList ApiFunctionのList
   * @param encode エンコード
   * @throws Exception 出力に失敗した場合
   */
  private void writeApiFunctions(final List<ApiFunction> apiFunctionList,
      final String encode) throws Exception {
    getContext().log().finfo(
        Messages.getString("UCXCSVApiOperationFactory.write.start"));

    // Closing the BufferedWriter at the end of the try block also closes the wrapped stream, even
    // when a write fails. The encoding is used as a charset name, so an unknown name makes
    // OutputStreamWriter throw UnsupportedEncodingException.
    try (BufferedWriter writer =
        new BufferedWriter(new OutputStreamWriter(getOutputStream(true),
            encode))) {
      // Every written line ends with CRLF, including the closing "<end>" line.
      String newLine = Newline.CRLF.toString();
      // 設定ファイルの先頭にあるタグ
      writer.write("<start>");
      writer.write(newLine);
      for (ApiFunction apiFunction : apiFunctionList) {
        // API名を書き込む
        writer.write(apiFunction.getApiName());
        // APIの名前とAPIの引数の間を区切る=設定
        writer.write("=");

        // Example: an API "foo" configured with 3 arguments and holding the values a, b, c is
        // written as "foo=a,b,c".
        int length = apiFunction.getArgumentCount();
        // 引数の値を書き込む
        for (int argIndex = 0; argIndex < length; argIndex++) {
          // Commas go only between values, so n arguments give n-1 separators.
          if (argIndex != 0) {
            writer.write(",");
          }
          writer.write(apiFunction.getValue(argIndex));
        }
        writer.write(newLine);
      }

      writer.write("<end>");
      writer.write(newLine);
    }

    getContext().log().finfo(
        Messages.getString("UCXCSVApiOperationFactory.write.end"));
  }


  /**
   * 入力XMLの構造をチェックします.<br>
   * 
   * <ul>
   * <li>要素名が正しいか</li>
   * <li>API要素が指定された個数であるか</li>
   * <li>XMLのルート要素から見てのAPI要素の要素パスが一致するか</li>
   * <li>引数要素の個数が正しいか</li>
   * <li>引数要素の要素パスが正しいか</li>
   * </ul>
   * 
   * @param document 入力XMLのDocument
   * @param apiFunctionList APIのリスト
   * @throws InvalidSchemaException 構造が不正な場合
   */
  private void checkStructure(final Document document,
      final List<ApiFunction> apiFunctionList) throws InvalidSchemaException {

    // The root element is treated as the "apis" element.
    Element apisElement = document.getDocumentElement();
    checkApisStructure(apisElement, apiFunctionList);

  }


  /**
   * 入力XMLのapis要素以上の構造をチェックします.
   * 
   * @param apisElement XMLのapis要素
   * @param apiFunctionList APIのリスト
   * @throws InvalidSchemaException 構造が不正な場合
   */
  private void checkApisStructure(final Element apisElement,
      final List<ApiFunction> apiFunctionList) throws InvalidSchemaException {
    checkElementName(apisElement, "apis");
    checkApiStructure(apisElement, apiFunctionList);
  }


  /**
   * 入力XMLのapi要素以上の構造をチェックします.
   * 
   * @param apisElement XMLのapis要素
   * @param apiFunctionList APIのリスト
   * @throws InvalidSchemaException 構造が不正な場合
   */
  private void checkApiStructure(final Element apisElement,
      final List<ApiFunction> apiFunctionList) throws InvalidSchemaException {
    // Holds the number of api elements seen so far and also serves as the index into
    // apiFunctionList.
    int apiElementIndex = 0;
    int expectedCount = apiFunctionList.size();

    for (Element child = getFirstChildElement(apisElement); child != null; child =
        getNextSiblingElement(child)) {
      checkElementName(child, "api");

      // Checked before apiFunctionList.get, so an extra api element raises InvalidSchemaException
      // rather than IndexOutOfBoundsException. Example: with 2 configured APIs, a third api
      // element gives actualCount 3 > 2 and throws.
      checkElementMaxCount("api", expectedCount,
          apiElementIndex + 1);

      ApiFunction apiFunction = apiFunctionList.get(apiElementIndex);
      checkArgumentStructure(child, apiFunction);

      apiElementIndex++;
    }

    // Together with the per-element max check, this requires exactly as many api elements as
    // configured rows. An empty configuration table passes only when the root has no element
    // children, and the file then holds just the start and end lines.
    checkElementMinCount("api", expectedCount,
        apiElementIndex);
  }


  /**
   * 要素の個数が妥当であることをチェックします.
   * 
   * @param elementName 要素名
   * @param expectedCount 期待する個数
   * @param actualCount 対象の要素までの個数
   * @throws InvalidSchemaException 不正な個数の場合
   */
  private void checkElementMaxCount(final String elementName,
      final int expectedCount, final int actualCount)
      throws InvalidSchemaException {
    // actualCount is a 1-based running count, so the check fails at the first element beyond the
    // expected number.
    if (actualCount > expectedCount) {
      throw new InvalidSchemaException(Messages.getString(
          "InvalidSchemaException.element.count.invalid",
          "api", String.valueOf(expectedCount),
          String.valueOf(actualCount)));
    }
  }


  /**
   * 要素の個数が期待値を満たしているかチェックします.
   * 
   * @param elementName 要素名
   * @param expectedCount 期待する個数
   * @param actualCount 対象要素までの個数
   * @throws InvalidSchemaException 不正な個数の場合
   */
  private void checkElementMinCount(final String elementName,
      final int expectedCount, final int actualCount)
      throws InvalidSchemaException {
    // Runs once after all elements are counted, so it catches a shortfall that the running max
    // check cannot.
    if (actualCount < expectedCount) {
      throw new InvalidSchemaException(Messages.getString(
          "InvalidSchemaException.element.count.invalid",
          "api", String.valueOf(expectedCount),
          String.valueOf(actualCount)));
    }
  }


  /**
   * api要素の構造をチェックします.<br>
   * 
   * @param apiElement Xmlのapi要素
   * @param apiFunction api要素に相当するApi
   * @throws InvalidSchemaException 構造が不正な場合
   */
  private void checkArgumentStructure(final Element apiElement,
      final ApiFunction apiFunction) throws InvalidSchemaException {
    // Only element children are counted; whitespace text and comments between tags are skipped by
    // the sibling helpers.
    int argmentElementIndex = 0;

    for (Element child = getFirstChildElement(apiElement); child != null; child =
        getNextSiblingElement(child)) {
      // Each child's name is checked while counting, so a wrongly named child fails before any
      // count mismatch is reported.
      checkElementName(child, "argument");
      argmentElementIndex++;
    }

    int expectedCount = apiFunction.getArgumentCount();

    // The count must match exactly. Because getApiFunction rejects counts below 1, an api element
    // with no argument children always fails here.
    if (argmentElementIndex != expectedCount) {
      throw new InvalidSchemaException(Messages.getString(
          "InvalidSchemaException.element.count.invalid",
          "argument", String.valueOf(expectedCount),
          String.valueOf(argmentElementIndex)));
    }
  }


  /**
   * 要素名がチェック対象と一致するかチェックします.<br>
   * 一致しない場合はスローします.
   * 
   * @param element 要素
   * @param expectedName 期待値
   * @throws InvalidSchemaException 要素名が不正な場合
   */
  private static void checkElementName(final Element element,
      final String expectedName) throws InvalidSchemaException {

    // getNodeName on an element returns its qualified name, so a prefixed element such as "x:api"
    // does not match "api".
    String name = element.getNodeName();
    if (!name.equals(expectedName)) {
      throw new InvalidSchemaException(Messages.getString(
          "InvalidSchemaException.element.name.invalid", name, expectedName));
    }
  }


  /**
   * apiFunctionListにXML構造から取得したApi引数を追加します.
   * 
   * @param apiFunctionList API名と個数をまとめたApiFunctionのリスト
   * @param document 入力XMLのドキュメント
   */
  private void setupApiArguments(final List<ApiFunction> apiFunctionList,
      final Document document) {
    // XML構造のdocumentElementはapisタグとする //
    Element apisElement = document.getDocumentElement();

    // No bounds or count check here; this relies on checkStructure having already run on the same
    // document and list.
    int apiElementIndex = 0;

    for (Element apiElement = getFirstChildElement(apisElement); apiElement != null; apiElement =
        getNextSiblingElement(apiElement)) {
      ApiFunction apiFunction = apiFunctionList.get(apiElementIndex);

      for (Element argElement = getFirstChildElement(apiElement); argElement != null; argElement =
          getNextSiblingElement(argElement)) {
        // Adds one value per argument element in document order. After the structure check, the
        // list size therefore equals argumentCount, which writeApiFunctions relies on.
        apiFunction.addValue(getText(argElement));
      }

      apiElementIndex++;
    }
  }


  /**
   * 要素の子供のうち最初のElementを返します.
   * 
   * @param parent 親要素
   * @return 要素の子供のうち最初のElement
   */
  private Element getFirstChildElement(final Node parent) {
    // Returns null when there is no element child, which ends the callers' for loops.
    Node child = parent.getFirstChild();
    while (child != null) {
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        return (Element) child;
      }
      child = child.getNextSibling();
    }
    return null;
  }


  /**
   * 要素の兄弟要素のうち次のElementを返します.
   * 
   * @param node 兄弟要素
   * @return 要素の兄弟要素のうち次のElement
   */
  private Element getNextSiblingElement(final Node node) {
    // Skips non-element siblings such as whitespace text between tags; returns null after the last
    // element.
    Node sibling = node.getNextSibling();
    while (sibling != null) {
      if (sibling.getNodeType() == Node.ELEMENT_NODE) {
        return (Element) sibling;
      }
      sibling = sibling.getNextSibling();
    }
    return null;
  }


  /**
   * 要素のテキストを返します.<br>
   * ここでのテキストはタグ要素以外のノードのテキストを指します.<br>
   * テキストにタグが含まれてもタグは無視されます.
   * 
   * @param element 要素
   * @return 要素のテキスト
   */
  private String getText(final Element element) {
    // Only direct text and CDATA children are joined, without trimming. Example: <argument>
    // a<b>x</b>c</argument> yields " ac", and an empty argument yields "".
    StringBuilder builder = new StringBuilder();

    for (Node child = element.getFirstChild(); child != null; child =
        child.getNextSibling()) {
      if (child.getNodeType() == Node.CDATA_SECTION_NODE
          || child.getNodeType() == Node.TEXT_NODE) {
        CharacterData childElement = (CharacterData) child;
        builder.append(childElement.getData());
      }
    }

    return builder.toString();
  }


  /**
   * 設定ファイルからAPI名とAPIの引数個数のListを取得します.
   * 
   * @return API名とAPIの引数個数を保持したApiFunctionのList
   * @throws InvalidPropertyConfigurationException 不正な設定の場合
   */
  private List<ApiFunction> getApiFunction()
      throws InvalidPropertyConfigurationException {
    // Each row of the table describes one API: column 0 holds its name and column 1 its argument
    // count. Row order fixes the expected order of the api elements.
    List<ApiFunction> apiFunctionList = new ArrayList<ApiFunction>();
    Configuration.Table table = conf.getTable("API_FUNCTION");

    int rowCount = table.getRowCount();
    for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
      // rowIndex + 1 gives the user a 1-based row number in the error message.
      String apiName = table.getValue(rowIndex, 0).toString();

      if (UCXAdapterUtil.isStringParamEmpty(apiName)) {
        throw new InvalidPropertyConfigurationException(
            Messages.getString(
                "InvalidPropertyConfigurationException.table.param.not.input",
                Messages
                    .getString("UCXCSVApiOperationFactory.ApiName.Label"),
                String.valueOf(rowIndex + 1)));
      }


      String argumentCountString = table.getValue(rowIndex, 1).toString();

      if (UCXAdapterUtil.isStringParamEmpty(argumentCountString)) {
        throw new InvalidPropertyConfigurationException(
            Messages.getString(
                "InvalidPropertyConfigurationException.argument.count.not.input",
                apiName));
      } else {
        int argumentCount = 0;

        try {
          // parseInt accepts a sign such as "+2" but rejects "2.0" or " 2"; the
          // NumberFormatException is rethrown as a configuration error.
          argumentCount = Integer.parseInt(argumentCountString);
        } catch (NumberFormatException e) {
          throw new InvalidPropertyConfigurationException(
              Messages.getString(
                  "InvalidPropertyConfigurationException.argument.count.not.integer",
                  apiName, argumentCountString));
        }

        // Zero and negative counts are rejected, so every API keeps at least one argument.
        // Example: "0" throws here.
        if (argumentCount <= 0) {
          throw new InvalidPropertyConfigurationException(
              Messages.getString(
                  "InvalidPropertyConfigurationException.argument.count.not.greater.than.1",
                  apiName, argumentCountString));
        }

        apiFunctionList.add(new ApiFunction(apiName, argumentCount));
      }
    }

    return apiFunctionList;
  }


  /**
   * データファイルのエンコードを取得します。
   * 
   * @return データファイルのエンコード
   * @throws InvalidPropertyConfigurationException 不正な設定の場合
   */
  private String getEncode() throws InvalidPropertyConfigurationException {
    // The value must be a charset name that OutputStreamWriter accepts when the file is written.
    String encode =
        conf.getValue("DATA_FILE_ENCODE")
            .toString();
    if (UCXAdapterUtil.isStringParamEmpty(encode)) {
      throw new InvalidPropertyConfigurationException(
          Messages
              .getString("InvalidPropertyConfigurationException.encode.not.specified"));
    }

    return encode;
  }


  /**
   * 操作の設定からDataPrepDataFilePathを取得します.
   * 
   * @param conf 設定
   * @return DataPrepDataFilePath
   */
  private static String getDataFilePath(final OperationConfiguration conf) {
    // Called from the constructor's super call, before the conf field is assigned.
    return conf.getValue("DATA_FILE_PATH")
        .toString();
  }


  /**
   * API名と設定に設定された個数を保持するクラスです.
   * 
   * 
   */
  private static class ApiFunction {
    private final String apiName;
    private final int argumentCount;
    /**
     * Starts empty and is filled only by setupApiArguments; its size is matched to argumentCount
     * by the structure check.
     */
    private final List<String> valueList;


    /**
     * コンストラクタです.
     * 
     * @param apiName API名
     * @param argumentCount APIの引数個数
     */
    private ApiFunction(final String apiName, final int argumentCount) {
      this.apiName = apiName;
      this.argumentCount = argumentCount;
      valueList = new ArrayList<>();
    }


    /**
     * APIの名前を取得します.
     * 
     * @return APIの名前
     */
    public String getApiName() {
      return apiName;
    }


    /**
     * APIの引数個数を取得します.
     * 
     * @return APIの引数個数
     */
    public int getArgumentCount() {
      return argumentCount;
    }


    /**
     * APIの引数の値を追加します.
     * 
     * @param value APIの引数
     */
    public void addValue(final String value) {
      // Sets no limit of its own; the structure check is what caps the number of values.
      valueList.add(value);
    }


    /**
     * 指定番目のAPIの引数を取得します.
     * 
     * @param index APIの引数のインデック
     * @return APIの引数
     */
    public String getValue(final int index) {
      // index must be less than the number of added values; otherwise the list throws
      // IndexOutOfBoundsException.
      return valueList.get(index);
    }

  }
}
