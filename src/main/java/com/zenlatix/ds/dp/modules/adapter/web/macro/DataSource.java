package com.zenlatix.ds.dp.modules.adapter.web.macro;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.dp.web.common.html.XhtmlGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.tidy.Tidy;

/**
 * データソースクラス
 * 
 */
public class DataSource {

	/**
	 * 書き込まれたデータを破棄する出力ストリーム
	 */
	private static class EmptyOutputStream extends OutputStream {

		/**
		 * Every byte is dropped; instances silence JTidy's error output and the XHTML generator's
		 * second output.
		 */
		@Override
		public void write(int b) {
		}
	}

	/**
	 * データ
	 */
	private final byte[] data;

	/**
	 * コンテントタイプ
	 */
	private final String contentType;

	/**
	 * コンストラクタ
	 * 
	 * @param data
	 *            データ
	 * @param contentType
	 *            コンテントタイプ
	 */
	public DataSource(byte[] data, String contentType) {

		Assert.notNull(data, "data");
		Assert.notNull(contentType, "contentType");
		this.data = data;
		// Only a bare text/xml, compared ignoring case, gets the charset from the XML declaration
		// appended; text/xml that already has parameters is kept as given.
		if ("text/xml".equalsIgnoreCase(contentType)) {
			String charset = XMLUtil.getDeclaredEncoding(this.data);
			this.contentType = "text/xml;charset=" + charset;
		} else {
			this.contentType = contentType;
		}
	}

	/**
	 * コンストラクタ
	 * 
	 * @param in
	 *            入力ストリーム
	 * @param contentType
	 *            コンテントタイプ
	 * @throws Exception
	 */
	public DataSource(InputStream in, String contentType) throws Exception {

		// The stream is read fully into memory, so the bytes can be read any number of times
		// afterwards.
		this(StreamUtil.toByteArray(in), contentType);
	}

	public java.io.InputStream getInputStream() throws IOException {

		// Each call returns a new stream positioned at the start of the same array.
		return new java.io.ByteArrayInputStream(this.data);
	}

	public String getContentType() {

		return this.contentType;
	}

	/**
	 * パラメータから抽出したcharsetを取得するメソッド
	 * 
	 * @return charset
	 */
	public String getCharset() {

		// Returns null both when the content type cannot be parsed and when it has no charset
		// parameter.
		try {
			ContentType c = new ContentType(this.contentType);
			return c.getParameter("charset");
		} catch (ParseException pe) {
		}

		return null;
	}

	/**
	 * 
	 * @return ページ本体のエンコーディング
	 * @throws Exception
	 */
	public String getPageEncoding() throws Exception {

		// Unlike getCharset, an unparsable content type throws here. For example, text/html with
		// no charset and no meta tag gives JISAutoDetect under a Japanese locale, and
		// application/octet-stream with neither gives null.
		ContentType c = new ContentType(this.contentType);

		String charset = c.getParameter("charset");
		if (charset == null)
			charset = detectCharset();
		// HTML原稿内のコードからエンコーディング取得

		if (c.match("text/*") && charset == null)
			charset = getDefaultReadEncoding();

		return charset;
	}

	/**
	 * HTML内のcharsetを取得するメソッド
	 * 
	 * @return charset
	 * @throws Exception
	 */
	private String detectCharset() throws Exception {

		Tidy tidy = new Tidy();
		tidy.setErrout(new PrintWriter(new EmptyOutputStream()));

		Document document = tidy.parseDOM(new ByteArrayInputStream(this.data),
				null);

		// Only direct children are searched: html under the document, head under html, and meta
		// under head. The first meta whose http-equiv is Content-Type in any case and that has a
		// content attribute decides the result, even when that content has no charset.
		Node html = detectNode(document, "html");
		if (html == null)
			return null;

		Node head = detectNode(html, "head");
		if (head == null)
			return null;

		List<Node> metas = collectNodes(head, "meta");
		for (Iterator<Node> it = metas.iterator(); it.hasNext();) {
			Node meta = it.next();
			NamedNodeMap attributes = meta.getAttributes();
			Node httpEquiv = detectNode(attributes, "http-equiv");
			if (httpEquiv != null
					&& "Content-Type".equalsIgnoreCase(httpEquiv.getNodeValue())) {
				Node content = detectNode(attributes, "content");
				if (content != null) {
					// A malformed content attribute makes ContentType throw ParseException out of
					// this method.
					return new ContentType(content.getNodeValue())
							.getParameter("charset");
				}
			}
		}

		return null;
	}

	/**
	 * エンコーディングを検出するのに必要なメソッド
	 * 
	 * @param parent
	 *            親ノード
	 * @param nodeName
	 *            ノード
	 * @return ノード
	 */
	private static Node detectNode(Node parent, final String nodeName) {

		NodeList nodes = parent.getChildNodes();
		for (int i = 0, length = nodes.getLength(); i < length; i++) {
			Node node = nodes.item(i);
			if (nodeName.equalsIgnoreCase(node.getNodeName())) {
				return node;
			}
		}

		return null;
	}

	/**
	 * エンコーディングを検出するのに必要なメソッド
	 * 
	 * @param nodeMap
	 *            ノードマップ
	 * @param nodeName
	 *            ノード
	 * @return ノード
	 */
	private static Node detectNode(NamedNodeMap nodeMap, final String nodeName) {

		for (int i = 0, length = nodeMap.getLength(); i < length; i++) {
			Node node = nodeMap.item(i);
			if (nodeName.equalsIgnoreCase(node.getNodeName())) {
				return node;
			}
		}

		return null;
	}

	/**
	 * エンコーディングを検出するのに必要なメソッド
	 * 
	 * @param parent
	 *            親ノード
	 * @param nodeName
	 *            ノード
	 * @return ノードリスト
	 */
	private static List<Node> collectNodes(Node parent, final String nodeName) {

		List<Node> result = new ArrayList<Node>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0, length = nodes.getLength(); i < length; i++) {
			Node node = nodes.item(i);
			if (nodeName.equalsIgnoreCase(node.getNodeName())) {
				result.add(node);
			}
		}

		return result;
	}

	/**
	 * エンコーディングを検出するのに必要なメソッド
	 * 
	 * @return エンコーディングタイプ
	 */
	private String getDefaultReadEncoding() {

		// Depends on the JVM default locale: Japanese maps to the JISAutoDetect decoder and every
		// other language to us-ascii.
		Locale l = Locale.getDefault();
		String language = l.getLanguage();
		if ("ja".equals(language)) {
			return "JISAutoDetect";
		} else {
			return "us-ascii";
		}
	}

	public boolean isTextContents() throws Exception {

		ContentType c = new ContentType(this.contentType);
		return c.match("text/*");
	}

	public Document toDocument() throws Exception {

		InputStream in = null;
		try {
			in = getInputStream();
			return XMLUtil.parseStream(in);
		} catch (XMLException xmle) {
			InputStream htmlIn = null;
			try {
				htmlIn = getInputStream();
				ByteArrayOutputStream out = null;
				try {
					out = new ByteArrayOutputStream();
					// The fallback runs only on XMLException and other failures of the first parse
					// propagate; it reads a new stream from the start.
					XhtmlGenerator xhtmlGenerator = new XhtmlGenerator(htmlIn,
							getPageEncoding());
					xhtmlGenerator.generate(out, new EmptyOutputStream(),
							"UTF-8");
					out.flush();
					InputStream xhtmlIn = null;
					try {
						byte[] b = out.toByteArray();
						xhtmlIn = new ByteArrayInputStream(b);
						return XMLUtil.parseStream(xhtmlIn);
					} finally {
						if (xhtmlIn != null) {
							xhtmlIn.close();
						}
					}
				} finally {
					if (out != null) {
						out.close();
					}
				}
			} finally {
				if (htmlIn != null) {
					htmlIn.close();
				}
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	@Override
	public String toString() {

		// Decodes with the charset parameter, or else the locale default; an unsupported charset
		// name returns null instead of throwing.
		try {
			String charset = getCharset();
			if (charset != null) {
				return new String(this.data, getCharset());
			} else {
				return new String(this.data, getDefaultReadEncoding());
			}
		} catch (UnsupportedEncodingException uee) {
			return null;
		}
	}
}
