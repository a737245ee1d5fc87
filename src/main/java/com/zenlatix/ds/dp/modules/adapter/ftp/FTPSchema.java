/*
 * Builds an in-memory DOM document that records one FTP connection (server name, port, user) and a
 * list of pathname entries, and counts those entries by file type. The constructor creates the
 * ftpserver root with a single pathnames child and keeps that child in a field. Each addPathname
 * overload appends one pathname element to it, and the seven-argument overload writes its optional
 * attributes only when the configuration enables them. getResultCount walks the document once and
 * returns the counts as they stand at that moment, while getSchema returns a fixed template string
 * built once when the class loads.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlDataUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * ディレクトリ単位でのファイル格納情報を提供するクラスです。
 * 
 */
public class FTPSchema {

	/**
	 * schema-string.
	 */
	private static final String SCHEMA_STRING = createSchema();

	/**
	 * Owned by this instance and returned as-is by getDocument, so changes a caller makes to it
	 * also show up in later result counts.
	 */
	private final Document schema;

	/**
	 * Its flags decide which optional attributes the seven-argument addPathname writes; a null
	 * configuration fails there, not in the constructor.
	 */
	private final FTPSchemaConfiguration configuration;

	/**
	 * Held so that entries can be appended without searching the tree each time.
	 */
	private final Element elemPathnames;

	/**
	 * ディレクトリ単位でのファイル格納情報を提供するクラスです。
	 * 
	 * @param server
	 *            ファイルアップロードに用いるFTPサーバー名
	 * @param port
	 *            FTPサーバーのポート番号
	 * @param user
	 *            FTP接続に用いるユーザー名
	 */
	public FTPSchema(final String server, final String port, final String user) throws Exception {
		// Delegates with a newly constructed FTPSchemaConfiguration.
		this(server, port, user, new FTPSchemaConfiguration());
	}

	/**
	 * ディレクトリ単位でのファイル格納情報を提供するクラスです。
	 * 
	 * @param server
	 *            ファイルアップロードに用いるFTPサーバー名
	 * @param port
	 *            FTPサーバーのポート番号
	 * @param user
	 *            FTP接続に用いるユーザー名
	 * @param configuration
	 *            設定情報
	 */
	public FTPSchema(final String server, final String port, final String user, final FTPSchemaConfiguration configuration) throws Exception {
		// The three connection values are checked before any document is built; configuration is
		// not checked.
		Assert.notNull(server, "server");
		Assert.notNull(port, "port");
		Assert.notNull(user, "user");
		schema = XmlDataUtil.createDocument();
		this.configuration = configuration;
		/*
		 * ftpserverノード
		 */
		final Element elemServer = XMLUtil.createElement(schema, SchemaConstants.ELEM_FTPSERVER.toString());
		elemServer.setAttribute(SchemaConstants.ATTR_NAME.toString(), server);
		elemServer.setAttribute(SchemaConstants.ATTR_PORT.toString(), port);
		elemServer.setAttribute(SchemaConstants.ATTR_USER.toString(), user);
		/*
		 * pathnamesノード
		 */
		elemPathnames = XMLUtil.createElement(schema, SchemaConstants.ELEM_PATHNAMES.toString());
		// pathnames goes under ftpserver, and ftpserver becomes the document's single root, which
		// the layout ResultCount.init expects.
		elemServer.appendChild(elemPathnames);

		schema.appendChild(elemServer);
	}

	/**
	 * このクラスに関連づけられたXMLドキュメントを返します。
	 * 
	 * @return XMLドキュメント
	 */
	public Document getDocument() {
		return schema;
	}

	/**
	 * 格納対象となったファイルパスの情報を追加します。<br>
	 * 
	 * @param remote
	 *            リモートパス名
	 * @param filetype
	 *            ファイルタイプ
	 */
	public void addPathname(final String remote, final String filetype, final long size, final String date) {
		// Passes null for local, status and type, so with the local-path flag enabled the entry
		// gets an empty local attribute.
		addPathname(remote, null, null, null, filetype, size, date);
	}

	/**
	 * 格納対象となったファイルパスの情報を追加します。<br>
	 * 
	 * @param remote
	 *            リモートパス名
	 * @param local
	 *            ローカルパス名
	 * @param status
	 *            状態(Updated, Uptodated, Deleted)
	 * @param type
	 *            ファイルタイプ(Text, Binary)
	 * @param filetype
	 *            (File or Directory)
	 * @param size
	 *            ファイルのオクテット数
	 * @param date
	 *            タイムスタンプ
	 */
	public void addPathname(final String remote, final String local, final String status, final String type, final String filetype, final long size, final String date) {
		Assert.notNull(remote, "remote");
		Assert.notNull(filetype, "filetype");
		final Element elemPathname = XMLUtil.createElement(schema, SchemaConstants.ELEM_PATHNAME.toString());
		elemPathname.setAttribute(SchemaConstants.ATTR_REMOTE.toString(), remote);
		// Local is the one optional attribute written even when its value is missing (null becomes
		// ""); status, type and date are simply left out when null.
		if (configuration.isLocalPathAttributeEnabled()) {
			if (local == null) {
				elemPathname.setAttribute(SchemaConstants.ATTR_LOCAL.toString(), "");
			} else {
				elemPathname.setAttribute(SchemaConstants.ATTR_LOCAL.toString(), local);
			}
		}
		if (configuration.isStatusAttributeEnabled()) {
			if (status != null) {
				elemPathname.setAttribute(SchemaConstants.ATTR_STATUS.toString(), status);
			}
		}
		if (configuration.isTypeAttributeEnabled()) {
			if (type != null) {
				elemPathname.setAttribute(SchemaConstants.ATTR_TYPE.toString(), type);
			}
		}
		elemPathname.setAttribute(SchemaConstants.ATTR_FILETYPE.toString(), filetype);
		if (configuration.isSizeAttributeEnabled()) {
			// -1 means "no size": 0 is written as "0", -1 writes nothing, and any other negative
			// value is written as it is.
			if (size != -1) {
				// Concatenating with "" gives the decimal text, e.g. 1024 becomes "1024".
				elemPathname.setAttribute(SchemaConstants.ATTR_SIZE.toString(), size + "");
			}
		}
		if (configuration.isDateAttributeEnabled()) {
			if (date != null) {
				elemPathname.setAttribute(SchemaConstants.ATTR_DATE.toString(), date);
			}
		}
		// Entries stay in call order; duplicate remote paths are not detected.
		elemPathnames.appendChild(elemPathname);
	}

	/**
	 * 格納対象となったファイルパスの情報を追加します。<br>
	 * 格納状態とデータタイプを含んだXMLドキュメントのみを作成する
	 * 
	 * @param remote
	 *            リモートパス名
	 * @param local
	 *            ローカルパス名
	 * @param type
	 *            ファイルタイプ(text<br>
	 *            binary<br>
	 * @param status
	 *            状態(updated<br>
	 *            uptodated<br>
	 *            deleted<br>
	 */
	public void addPathname(final String remote, final String local, final String type, final String status) {
		// Ignores the configuration, requires all four values, and writes no filetype, so
		// ResultCount counts none of these entries. Note that type comes before status in this
		// signature.
		Assert.notNull(remote, "remote");
		Assert.notNull(local, "local");
		Assert.notNull(type, "type");
		Assert.notNull(status, "status");
		final Element elemPathname = XMLUtil.createElement(schema, SchemaConstants.ELEM_PATHNAME.toString());
		elemPathname.setAttribute(SchemaConstants.ATTR_REMOTE.toString(), remote);
		elemPathname.setAttribute(SchemaConstants.ATTR_LOCAL.toString(), local);
		elemPathname.setAttribute(SchemaConstants.ATTR_STATUS.toString(), status);
		elemPathname.setAttribute(SchemaConstants.ATTR_TYPE.toString(), type);
		elemPathnames.appendChild(elemPathname);
	}

	/**
	 * 転送結果をXMLドキュメントから取得します。
	 * 
	 * @return 転送結果
	 */
	public final ResultCount getResultCount() {
		// A new snapshot on every call; entries added after this call are not reflected in the
		// returned counts.
		return new ResultCount();
	}
	
	/**
	 * XML スキーマ定数クラス
	 */
	public final static class SchemaConstants {

		/**
		 * The exact text used as an element name, attribute name or attribute value.
		 */
		private final String name;

		/* 以下定数定義  */
		public static final SchemaConstants ELEM_FTPSERVER = new SchemaConstants("ftpserver");

		public static final SchemaConstants ELEM_PATHNAMES = new SchemaConstants("pathnames");

		public static final SchemaConstants ELEM_PATHNAME = new SchemaConstants("pathname");

		public static final SchemaConstants ATTR_NAME = new SchemaConstants("name");

		public static final SchemaConstants ATTR_PORT = new SchemaConstants("port");

		public static final SchemaConstants ATTR_USER = new SchemaConstants("user");

		public static final SchemaConstants ATTR_REMOTE = new SchemaConstants("remote");

		public static final SchemaConstants ATTR_LOCAL = new SchemaConstants("local");

		public static final SchemaConstants ATTR_STATUS = new SchemaConstants("status");

		public static final SchemaConstants ATTR_TYPE = new SchemaConstants("type");

		public static final SchemaConstants ATTR_FILETYPE = new SchemaConstants("filetype");

		public static final SchemaConstants ATTR_SIZE = new SchemaConstants("size");

		public static final SchemaConstants ATTR_DATE = new SchemaConstants("date");

		/**
		 * From here on the constants are attribute values, not names; DIRECTORY and FILE are the
		 * only ones that ResultCount compares against.
		 */
		public static final SchemaConstants UPDATED = new SchemaConstants("Updated");

		public static final SchemaConstants UPTODATED = new SchemaConstants("Uptodated");

		public static final SchemaConstants NG = new SchemaConstants("NG");

		public static final SchemaConstants DELETED = new SchemaConstants("Deleted");

		public static final SchemaConstants EXISTS = new SchemaConstants("Exists");

		public static final SchemaConstants RENAMED = new SchemaConstants("Renamed");
		
		public static final SchemaConstants DIRECTORY = new SchemaConstants("Directory");

		public static final SchemaConstants FILE = new SchemaConstants("File");

		@Override
		public String toString() {
			return name;
		}

		/**
		 * Private, so the constants declared above are the only instances.
		 */
		private SchemaConstants(final String name) {
			Assert.notNull(name, "name");
			this.name = name;
		}
	}

	/**
	 * pathname要素の数をカウントすることで、転送結果数を得ます。
	 * 
	 */
	public final class ResultCount {

		/**
		 * ファイル数。
		 */
		private int fileCount;

		/**
		 * ディレクトリ数。
		 */
		private int directoryCount;

		/**
		 * 生成時にスキーマから各カウントを初期化します。
		 */
		private ResultCount() {
			init();
		}

		/**
		 * スキーマから各カウントの初期化。
		 **/
		private void init() {
			// The root is the ftpserver element created by the constructor.
			final Element ftpserver = schema.getDocumentElement();
			// The first element child is pathnames; the null branch only applies if the document
			// was changed so that it has none.
			final Element pathnames = getFirstChildElement(ftpserver);
			if (pathnames == null) {
				fileCount = 0;
				directoryCount = 0;
				return;
			}
			for (Node child = pathnames.getFirstChild(); child != null; child = child.getNextSibling()) {
				// Text and other non-element nodes are skipped.
				if (Node.ELEMENT_NODE == child.getNodeType()) {
					final Element pathname = (Element) child;
					final String fileType = pathname.getAttribute(SchemaConstants.ATTR_FILETYPE.toString());
					// The match is exact and case-sensitive: a missing filetype reads as "" and a
					// value of "file" counts as neither.
					if (SchemaConstants.DIRECTORY.toString().equals(fileType)) {
						directoryCount++;
					} else if (SchemaConstants.FILE.toString().equals(fileType)) {
						fileCount++;
					}
				}
			}
		}

		/**
		 * スキーマからカウントを取得します。
		 * 
		 * @return カウント
		 */
		int getCount() {
			// Entries with any other filetype are left out, e.g. 3 File, 2 Directory and 1 unknown
			// give 5.
			return fileCount + directoryCount;
		}

		/**
		 * スキーマからファイルカウントを取得します。
		 * 
		 * @return ファイルカウント
		 */
		int getFileCount() {
			return fileCount;
		}

		/**
		 * スキーマからディレクトリカウントを取得します。
		 * 
		 * @return ディレクトリカウント
		 */
		int getDirectoryCount() {
			return directoryCount;
		}

		/**
		 * スキーマから第1階層のElementを取得します。
		 * 
		 * @param element
		 *            Node
		 * @return 第1階層のElement
		 */
		private final Element getFirstChildElement(final Element element) {
			// Returns the first element child, passing over whitespace text; null if there is
			// none.
			for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (Node.ELEMENT_NODE == child.getNodeType()) {
					return (Element) child;
				}
			}
			return null;
		}
	}

	/**
	 * このクラスに関連づけられたXMLスキーマ文字列を返します。
	 * 
	 * @return XMLスキーマ文字列
	 */
	final static String getSchema() {
		return SCHEMA_STRING;
	}

	/**
	 * A template with every attribute present but empty; it is independent of the documents that
	 * instances build.
	 */
	private static String createSchema() {
		final StringBuilder buf = new StringBuilder();
		buf.append("<?xml version=\"1.0\"?>\n");
		buf.append("<ftpserver name=\"\" port=\"\" user=\"\">");
		buf.append("<pathnames>");
		buf.append("<pathname date=\"\" filetype=\"\" local=\"\" remote=\"\" size=\"\" status=\"\" type=\"\" />");
		buf.append("</pathnames>");
		buf.append("</ftpserver>");
		return buf.toString();
	}
}
