/*
 * Forwards a HULFT transfer result to a local DataSpider trigger endpoint over HTTP and exits with
 * a code taken from the reply. main collects HULFT's environment variables into a query string
 * behind the trigger ID given as the only argument. It then SAX-parses conf/dsserver.xml under the
 * dataspider.home system property, using a fresh instance of this class as the handler, to find
 * the web container port. The handler writes the static port field and stops parsing with a
 * private exception, so the port is ready before main builds the URL.
 */
package com.zenlatix.ds.trigger.hulftscriptrunner;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import com.zenlatix.ds.trigger.hulft.common.HulftErrorCode;

/**
 * ハルト連携スクリプト実行
 */
public class HulftScriptRunner extends DefaultHandler {

    /** webcontainerモジュールの解析中ならtrue */
    private boolean webFlag = false;

    /** webcontainerモジュールのportアトリビュートの解析中ならtrue */
    private boolean portFlag = false;

    /** XMLドキュメントから取得した要素のスタック */
    private Stack elements;

    /** XMLドキュメントのwebcontainerモジュールのポート */
    private static String port = "";

    /**
     * 引数の文字列をエンコードする.
     * @param str 文字列
     * @return エンコードした文字列
     * @throws Exception エンコードに失敗した場合
     */
    private static String encode(String str) throws Exception {
        // Null and "" are returned unchanged, so a missing variable stays null, and
        // StringBuilder.append then writes it as the text null in the query.
        if (str != null && !str.equals("")) {
            // Form-encodes the value, so "a b" becomes "a+b" and '&' or '=' cannot split the
            // query.
            return URLEncoder.encode(str, "UTF-8");
        }
        return str;
    }

    /**
     * Windowsであるかどうか判断する.
     * @return Windowsであればtrue
     */
    private static boolean isWindows() {
        // The default "" keeps toLowerCase from failing when os.name is unset.
        return System.getProperty("os.name", "").toLowerCase().contains("windows");
    }

    /**
     * <ul>
     * <li>ハルトから引数で渡されたトリガIDでトリガURLを呼び出す</li>
     * </ul>
     * @param args [0]:トリガID
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        // 引数の個数チェック
        if (args.length != 1) {
            // Prints the usage text and exits at once, so args[0] below is only read when exactly
            // one argument was given.
            System.err.println(Messages.getString("HulftScriptRunner.usage.msg"));
            System.exit(HulftErrorCode.TRIGGER_NOT_SPECIFIED);
        }

        String prefix = "";
        // On Windows each variable is looked up with a leading "$", for example "$HOST" instead of
        // "HOST".
        if (isWindows()) {
            prefix = "$";
        }
        // ハルトから受け取られる環境変数
        String host = encode(System.getenv(prefix + "HOST"));
        String fileid = encode(System.getenv(prefix + "FILEID"));
        String count = encode(System.getenv(prefix + "COUNT"));
        String filenm = encode(System.getenv(prefix + "FILENM"));
        String status = encode(System.getenv(prefix + "STATUS"));
        String detail = encode(System.getenv(prefix + "DETAIL"));
        String sdate = encode(System.getenv(prefix + "SDATE"));
        String edate = encode(System.getenv(prefix + "EDATE"));
        String stime = encode(System.getenv(prefix + "STIME"));
        String etime = encode(System.getenv(prefix + "ETIME"));
        String sdate2 = encode(System.getenv(prefix + "SDATE2"));
        String edate2 = encode(System.getenv(prefix + "EDATE2"));
        String msg0 = encode(System.getenv(prefix + "MSG0"));
        String msg1 = encode(System.getenv(prefix + "MSG1"));
        String msg2 = encode(System.getenv(prefix + "MSG2"));
        String msg3 = encode(System.getenv(prefix + "MSG3"));
        String msg4 = encode(System.getenv(prefix + "MSG4"));
        String msg5 = encode(System.getenv(prefix + "MSG5"));
        String msgl0 = encode(System.getenv(prefix + "MSGL0"));
        String msgl1 = encode(System.getenv(prefix + "MSGL1"));
        String starttransferid = encode(System.getenv(prefix + "STARTTRANSFERID"));
        String newtransferid = encode(System.getenv(prefix + "NEWTRANSFERID"));

        // Parameter names are positional: P0 is HOST through P21 NEWTRANSFERID, in the order read
        // above; the receiving side must use the same numbering.
        StringBuilder parambld = new StringBuilder();
        String triggerId = args[0];
        // With trigger ID abc and HOST h1 the text begins "abc?P0=h1&P1=..."; the trigger ID
        // itself is not encoded.
        parambld.append(triggerId).append("?");
        parambld.append("P0=").append(host).append("&");
        parambld.append("P1=").append(fileid).append("&");
        parambld.append("P2=").append(count).append("&");
        parambld.append("P3=").append(filenm).append("&");
        parambld.append("P4=").append(status).append("&");
        parambld.append("P5=").append(detail).append("&");
        parambld.append("P6=").append(sdate).append("&");
        parambld.append("P7=").append(edate).append("&");
        parambld.append("P8=").append(stime).append("&");
        parambld.append("P9=").append(etime).append("&");
        parambld.append("P10=").append(sdate2).append("&");
        parambld.append("P11=").append(edate2).append("&");
        parambld.append("P12=").append(msg0).append("&");
        parambld.append("P13=").append(msg1).append("&");
        parambld.append("P14=").append(msg2).append("&");
        parambld.append("P15=").append(msg3).append("&");
        parambld.append("P16=").append(msg4).append("&");
        parambld.append("P17=").append(msg5).append("&");
        parambld.append("P18=").append(msgl0).append("&");
        parambld.append("P19=").append(msgl1).append("&");
        parambld.append("P20=").append(starttransferid).append("&");
        parambld.append("P21=").append(newtransferid);

        HttpURLConnection urlCon = null;

        // 構成ファイルからportの値を取得する
        try {
            SAXParserFactory spfactory = SAXParserFactory.newInstance();
            // 外部エンティティを読み込まない
            spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser parser = spfactory.newSAXParser();
            String dataspiderHome = System.getProperty("dataspider.home");
            File dsserverFile = new File(new File(dataspiderHome, "conf"), "dsserver.xml");
            // The handler throws ParserStopRequest as soon as it has the port, so reaching the
            // first catch means the port was found; any other exception, including parse errors
            // rethrown by error and fatalError, exits with UNKNOWN.
            parser.parse(dsserverFile, new HulftScriptRunner());
        } catch (HulftScriptRunner.ParserStopRequest request) {
            // 処理なし
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(HulftErrorCode.UNKNOWN);
        }
        // hulft trigger呼び出し処理
        try {
            String dshost = "localhost";
            StringBuilder urlbld = new StringBuilder();
            urlbld.append("http://").append(dshost).append(":")
                .append(port).append("/dataspider/hulfttrigger/").append(parambld);
            URL objUrl = new URL(urlbld.toString());
            urlCon = (HttpURLConnection)objUrl.openConnection();
            urlCon.setRequestMethod("GET");
            // HULFTトリガーの結果コード取得
            String hulftReturnCode = urlCon.getHeaderField("X-HulftTriggerReturnCode");
            if (hulftReturnCode != null && !"".equals(hulftReturnCode)) {
                System.exit(Integer.parseInt(hulftReturnCode));
            }
            // HTTPレスポンスコードのチェック
            int responseCode = urlCon.getResponseCode();
            // Only reached when the header was missing or empty; then any status other than 200
            // exits with UNKNOWN.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                System.exit(HulftErrorCode.UNKNOWN);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to connect or read the reply exits with CONNECTION_ERROR.
            System.exit(HulftErrorCode.CONNECTION_ERROR);
        } finally {
            if (urlCon != null) {
                urlCon.disconnect();
            }
        }
        // Exit code 0 is only reached when there was no return code header and the status was 200.
        System.exit(0);
    }

    /**
     * 文書の解析を途中で強制停止するための例外.
     */
    private static class ParserStopRequest extends SAXException {

    }

    /**
     * SAXハンドラの処理：ドキュメント解析開始時.
     */
    public void startDocument() {
        // A new stack per document keeps elements from an earlier parse out of the top-of-stack
        // check in characters.
        this.elements = new Stack();
    }

    /**
     * SAXハンドラの処理：要素を検出時.
     * @param uri 名前空間のURI
     * @param localName 名前空間を持つ要素の基本名
     * @param qName 名前空間を持つ要素の修飾された名前
     * @param attributes 要素の属性
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        this.elements.push(qName);

        if (qName.equals("module")) {
            for (int i = 0; i < attributes.getLength(); i++) {
                // Attribute values are compared, not attribute names, so any attribute of module
                // whose value is webcontainer sets the flag.
                String aname = attributes.getValue(i);
                if (aname.equals("webcontainer")) {
                    webFlag = true;
                }
            }
        }
        if (qName.equals("attribute")) {
            for (int i = 0; i < attributes.getLength(); i++) {
                String aname = attributes.getValue(i);
                // Same check on attribute elements: a value of port marks the element whose text
                // holds the port number.
                if (aname.equals("port")) {
                    portFlag = true;
                }
            }
        }
    }

    /**
     * SAXハンドラの処理：テキスト文字のチャンクを受け取る.
     * @param ch 文字
     * @param start 配列中の開始位置
     * @param length 配列から読み込む文字数
     * @exception SAXException SAXで発生する例外
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Both flags must be set, and the innermost open element must be attribute, so text from a
        // child element is not taken.
        if ((this.webFlag) && (this.portFlag)) {
            String text = new String(ch, start, length);
            if (((String)this.elements.peek()).equals("attribute")) {
                // Stores only this chunk of text and stops, so the rest of the document is not
                // read.
                port = text;
                throw new HulftScriptRunner.ParserStopRequest();
            }
        }
    }

    /**
     * SAXハンドラの処理：要素の終了を受け取る.
     * @param uri 名前空間のURI
     * @param localName 名前空間を持つ要素の基本名
     * @param qName 名前空間を持つ要素の修飾された名前
     */
    public void endElement(String uri, String localName, String qName) {
        // Pops for every element, keeping the stack matched with startElement.
        this.elements.pop();
        if (qName.equals("attribute")) {
            // Closing any attribute element clears both flags, so after the first attribute
            // element inside the webcontainer module closes, later ones are no longer matched.
            webFlag = false;
            portFlag = false;
        }
    }

    /**
     * SAXハンドラの処理：文書の終了を受け取る.
     */
    public void endDocument() {
    }

    /**
     * SAXハンドラの処理：警告の受け取り.
     * @param e 解析例外を含むオブジェクト
     * @exception SAXException SAXで発生する例外
     */
    public void warning(SAXParseException e) throws SAXException {
        // Warnings are only printed; parsing goes on.
        System.err.println("Warning:" + e.getMessage() + "line:" + e.getLineNumber() + ", column:" + e.getColumnNumber());
    }

    /**
     * SAXハンドラの処理：回復可能なエラーを受け取る.
     * @param e 解析例外を含むオブジェクト
     * @exception SAXException SAXで発生する例外
     */
    public void error(SAXParseException e) throws SAXException {
        System.err.println("Error:" + e.getMessage() + "line:" + e.getLineNumber() + ", column:" + e.getColumnNumber());
        // Rethrowing ends the parse, and main turns it into the UNKNOWN exit code.
        throw e;
    }

    /**
     * SAXハンドラの処理：回復不可能なエラーを受け取る.
     * @param e 解析例外を含むオブジェクト
     * @exception SAXException SAXで発生する例外
     */
    public void fatalError(SAXParseException e) throws SAXException {
        System.err.println("Fatal error:" + e.getMessage() + "line:" + e.getLineNumber() + ", column:" + e.getColumnNumber());
        // Rethrown like error, so main exits with UNKNOWN.
        throw e;
    }

}
