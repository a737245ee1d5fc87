/*
 * Runs the script of a registered task for each GET or POST request and sends back its result,
 * either written directly or by forwarding to a configured URL. execute finds the task by request
 * URI through HttpTriggerManager, prepares the session and character encodings, and builds script
 * arguments from the XML body or request parameters. It then resolves session placeholders, runs
 * the task over a ScriptExecutorConnection, copies the results into request attributes, and
 * responds through responseSuccess or responseError. Placeholders of the form ${trigger.name},
 * built by varWrap, in the trigger's args and output maps choose special values. The HttpSession
 * carries values between requests: registeredSession writes them and addSessionValue reads them
 * back.
 */
package com.zenlatix.ds.kernel.modules.cm.http;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.script.Failure;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.kernel.share.trigger.ScriptExecutorConnection;
import com.zenlatix.ds.trigger.Task;
import com.zenlatix.ds.trigger.httptrigger.HttpTrigger;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.xml.SaxParserFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/** 
 * HttpTriggerの実行を行うServlet<br/>
 * リクエストURIに該当するタスクのスクリプトを実行する
 * 
 */
class HttpTriggerServlet extends HttpServlet {

	/**
	 * Compared case-insensitively as a prefix of the request Content-Type to pick body parsing,
	 * and joined with the response encoding when writing XML.
	 */
	private static final String CONTENT_TYPE_TEXT_XML = "text/xml";

	/**
	 * Passed to each ScriptExecutorConnection opened for a request.
	 */
	private final ModuleContext context;
	/**
	 * Resolves the task for a URI, and is added as task event listener on every connection.
	 */
	private final HttpTriggerManager manager;
	private final LogAPI log;
	
	/**
	 * コンストラクタ
	 * @param context 
	 * @param manager
	 * @throws Exception 
	 *             パラメータが無効の場合
	 */
	HttpTriggerServlet(ModuleContext context, HttpTriggerManager manager) throws Exception {
		// Delegates with secure set to false.
		this(context, manager, false);
	}
	
	HttpTriggerServlet(ModuleContext context, HttpTriggerManager manager, boolean secure) throws Exception {
		// A null context or manager makes construction fail before any field is assigned.
		Assert.notNull(context, "ModuleContext");
		Assert.notNull(manager, "HttpTriggerManager");
		
		this.context = context;
		this.manager = manager;
		this.log = Res.log();
	}

	/* (非 Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		// GET and POST share one path, so arguments may come from the query string or a form body.
		execute(request, response);
	}

	/* (非 Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		execute(request, response);
	}

	/**
	 * 設定ファイルに従い後のサービスの実行を行う
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	private void execute(
			HttpServletRequest request,
			HttpServletResponse response)
		throws ServletException, IOException
	{
		// Stays null when an exception occurs before conn.execute returns; responseError then has
		// no Failure and reports the Throwable instead.
		ScriptRunnerResult result = null;

		// リクエストURIからHTTPトリガを検索する
		String requestUri = request.getRequestURI();
		
		// The servlet API's request URI includes the context path and excludes the query string.
		Task task = this.manager.searchTask(requestUri);
		
		// HTTPトリガの登録がない場合は、エラーとして実行終了
		if (task == null) {
			String msg = "The requested resource ("
					+ request.getRequestURI()
					+ ") is not found.";
			// Returns before any session is created or encoding is set.
			response.sendError(HttpServletResponse.SC_NOT_FOUND, msg);
			return;
		}

		// Cast relies on the manager only holding tasks whose trigger is an HttpTrigger.
		HttpTrigger trigger = (HttpTrigger) task.getTrigger();

		// セッションのチェック
		HttpSession session = null;
		if (trigger.useSession()) {
			// Passing true creates a session when the request has none; the timeout, in seconds,
			// is applied again on every request.
			session = request.getSession(true);
			session.setMaxInactiveInterval(trigger.getSessionTimeout());
		}

		// 文字のエンコードの設定
		request.setCharacterEncoding(trigger.getRequestCharactorEncoding());
		// Both encodings are set before debugRequest and createArguments read any parameter; once
		// parameters are parsed, the container ignores a later request encoding.
		response.setCharacterEncoding(trigger.getResponseCharactorEncoding());

		debugRequest(request);

		// タスクのステータスのチェック（2は無効状態）
		switch(task.getTaskStatus()) {
		case 2 :
			// A disabled task is rejected only after the session step, so a session may already
			// exist when 403 is sent.
			String msgDisabled = "The requested resource ("
					+ requestUri
					+ ") is forbidden.";
			response.sendError(HttpServletResponse.SC_FORBIDDEN, msgDisabled);
			return;
		default :
			break;
		}
		
		// Declared outside the try so the finally block can close it on every path.
		ScriptExecutorConnection conn = null;
		
		try {
			// サービスの実行
			String user = trigger.getUser();
			String password = trigger.getPassword();
			// The connection label is the trigger display name, then " - ", then the client
			// address.
			String displayName = task.getTrigger().getDisplayName()
					+ " - " + request.getRemoteAddr();
			
			conn = new ScriptExecutorConnection(this.context);
			// The manager is registered before connect so it receives the task's events.
			conn.addTaskEventListener(this.manager);
			conn.connect(user, password.toCharArray(), displayName);

			// Session placeholders are resolved after this step. For example, args {sid:
			// "${trigger.sessionId}"} with no sid parameter keeps the placeholder, which
			// addSessionValue then turns into the session id; a client-sent sid parameter replaces
			// it instead.
			Map args = createArguments(request, trigger.getArgs());
			if (trigger.useSession()) {
				args = addSessionValue(session, args);
			}

			// The returned result carries exit status, failure, script key and result data map,
			// all used below.
			result = conn.execute(task, args, displayName);

			// 実行結果をJSPのパラメータにセットする
			setResultProperties(request, result, task);

			// 主に実行結果に応じてHttpResponseにデータを書き込む
			if (result.isSucceeded()) {
				// registeredSession runs after the response is written or forwarded, and may
				// invalidate the session.
				responseSuccess(request, response, task, result);
				
				if (trigger.useSession()) {
					registeredSession(session, task, result);
				}
			} else {
				// The script ran but reported failure; t is null, so the error path uses the
				// Failure.
				responseError(request, response, task, result, null);
			}
		} catch (Throwable t) {
			// Any Throwable, including one raised while writing the success response, goes to
			// responseError with whatever result was obtained.
			Res.log().error("Failed script.", t);
			responseError(request, response, task, result, t);
		} finally {
	    	try {
	    		if (conn != null) {
	    			// A close failure is only logged, so it never replaces the response already
	    			// produced.
	    			conn.close();
	    		}
	    	} catch (Exception e) {
	    		Res.log().error("failed when script closing", e);
	    	}
		}
	}

	/**
	 * 実行成功時のレスポンスを返す<br/>
	 * 設定ファイルにより転送先URL、レスポンスの値は処理用に実装
	 * @param request
	 * @param response
	 * @param task
	 * @param result
	 * @throws ServletException
	 * @throws IOException
	 */
	private void responseSuccess(
			HttpServletRequest request,
			HttpServletResponse response,
			Task task, ScriptRunnerResult result)
		throws ServletException, IOException 
	{
		HttpTrigger trigger = (HttpTrigger) task.getTrigger();
		// A null or empty forward URL means the result is written directly.
		String forwardNormalUrl = trigger.getForwardNormalUrl();

		// 実行終了後の転送先が未指定ならばデフォルトで出力
		if (forwardNormalUrl == null || forwardNormalUrl.equals(""))
		{
			// タスクの出力設定マップを取得し、
			// 各設定に従いレスポンスのwriterに対して処理を行う
			// value="trigger.outputHtml"となる設定の場合レスポンスの内容としてkeyで実行結果から値を出力する
			Map<String, String> output = trigger.getOutput();
			// Only the first output entry whose value is ${trigger.outputHtml} is written before
			// returning, in the map's iteration order; if none matches, no body is written.
			Iterator<String> i = output.keySet().iterator();
	
			while(i.hasNext()) {
				String key = i.next();
				String value = output.get(key);
				if (value.equals("${trigger.outputHtml}")) {
					Map resultMap = result.getResultData();
					// サービス終了時のマップがnullの場合や要素がない場合は空文字を返す。
					if (resultMap == null) {
						PrintWriter writer = response.getWriter();
						writer.write("");
						writer.flush();
						return;
					}
					// Looked up by the same key as the output entry; e.g. output {page:
					// "${trigger.outputHtml}"} writes resultData.get("page").
					Object outputHtmlValue = resultMap.get(key);
					if (outputHtmlValue == null) {
						PrintWriter writer = response.getWriter();
						writer.write("");
						writer.flush();
						return;
					}
					// サービス終了時のマップの中身がByte配列の場合はバイナリデータと解釈し、
					// Document形式に変換し、Responseのcontentにセットする
					if (outputHtmlValue instanceof byte[]) {
						// Bytes that parse as XML are re-serialized as text/xml in the trigger
						// encoding; otherwise they are sent unchanged as application/octet-stream.
						byte[] byteValue = (byte[]) outputHtmlValue;
						try {
							//xmlの解析に成功すればヘッダに"text/xml"データとして出力する
							Document doc = XMLUtil.parseStream(
									new ByteArrayInputStream(byteValue));
							writeXmlData(response, trigger, doc);
						} catch (XMLException e) {
							//渡したバイナリデータがxmlでない場合、バイナリデータとして出力する
							writeBinaryData(response, byteValue);
						}
					} else if (outputHtmlValue instanceof Document) {
						Document doc = (Document) outputHtmlValue;
						try {
							writeXmlData(response, trigger, doc);
						} catch (XMLException e) {
							// Documentの変換に失敗したら、バイナリーデータとして出力する
							byte[] byteData = null;
							try {
								// Serialization failure becomes an IOException with the original
								// cause, which execute's handler passes to responseError.
								byteData = XMLUtil.toBytes(doc);
							} catch (XMLException xe) {
								IOException ioe = new IOException(xe.getMessage());
								ioe.initCause(xe);
								throw ioe;
							}
							writeBinaryData(response, byteData);
						}
					} else {
						// Any other type is written as its toString; no content type is set on
						// this path.
						writeStringData(response, outputHtmlValue.toString());
					}
					return;
				}
			}
		} else {
			// 実行終了後の転送先が設定された場合は該当URLに転送する
			RequestDispatcher reqJSP = 
				this.getServletContext().getRequestDispatcher(forwardNormalUrl);
			// The target sees the request attributes set by setResultProperties.
			reqJSP.forward(request, response);
		}
	}

	/**
	 * 文字列データを出力する
	 * @param response
	 * @param data
	 * @throws IOException
	 */
	private void writeStringData(HttpServletResponse response, String data)
			throws IOException
	{
		// Content type is left as already set on the response.
		PrintWriter writer = response.getWriter();
		writer.write(data);
		writer.flush();
	}

	/**
	 * XMLのDocからContentTypeをxmlに変換して出力する
	 * @param response
	 * @param trigger
	 * @param doc
	 * @throws IOException
	 * @throws XMLException
	 */
	private void writeXmlData(
			HttpServletResponse response,
			HttpTrigger trigger,
			Document doc)
		throws IOException, XMLException
	{
		// The same encoding goes into the charset header and into serialization, e.g. "UTF-8"
		// gives "text/xml; charset=UTF-8".
		String encoding = trigger.getResponseCharactorEncoding();
		
		// レスポンスのContent-Typeにエンコーディングを指定する
		response.setContentType(CONTENT_TYPE_TEXT_XML + "; charset=" + encoding);
		// Serialization runs before getWriter, so an XMLException here leaves the output stream
		// free for the binary fallback in responseSuccess.
		String xmlData = XMLUtil.toString(doc, encoding);
		// getWriter is called after setContentType, so the writer uses the declared charset.
		PrintWriter writer = response.getWriter();
		writer.write(xmlData);
		writer.flush();
	}

	/**
	 * バイナリーデータの書き出し
	 * @param response
	 * @param byteData
	 * @throws IOException
	 */
	private void writeBinaryData(HttpServletResponse response, byte[] byteData)
			throws IOException
	{
		response.setContentType("application/octet-stream");
		// The servlet API rejects getOutputStream once getWriter has been used on the same
		// response.
		OutputStream outStream = response.getOutputStream();
		outStream.write(byteData);
		outStream.flush();
	}

	/**
	 * 実行エラー時のレスポンスを返す<br/>
	 * 設定ファイルにより転送先URLが未指定であれば例外を発生させる
	 * @param request
	 * @param response
	 * @param task
	 * @param result
	 * @throws ServletException
	 * @throws IOException
	 */
	private void responseError(
			HttpServletRequest request,
			HttpServletResponse response,
			Task task, ScriptRunnerResult result,
			Throwable t)
		throws ServletException, IOException
	{
		HttpTrigger trigger = (HttpTrigger) task.getTrigger();
		String forwardErrorUrl = trigger.getForwardErrorUrl();
		Failure failure = null;

		// result is null when an exception ended the run before execute returned.
		if (result != null) {
			failure = result.getFailure();
		}
		
		// Without an error URL a ServletException reaches the container, carrying the failure text
		// and its detail on a second line when present.
		if (forwardErrorUrl == null || forwardErrorUrl.equals("")) {
			if (failure != null) {
				String errorString = failure.toString();
				String detail = failure.getDetail();
				if (detail != null) {
					errorString = errorString + "\n" + detail;
				}
				throw new ServletException(errorString);
			} else if (t != null) {
				throw new ServletException(t);
			} else {
				throw new ServletException("no messages.");
			}
		} else {
			RequestDispatcher reqJSP =
				this.getServletContext().getRequestDispatcher(forwardErrorUrl);
			// Either attribute may be null, so the error page must handle both.
			request.setAttribute("throwable", t);
			request.setAttribute("failure", failure);
			reqJSP.forward(request, response);
		}
	}

	/**
	 * 実行結果をHttpRequestにセットする
	 * @param request
	 * @param result
	 * @param task
	 */
	private void setResultProperties(
			HttpServletRequest request,
			ScriptRunnerResult result,
			Task task)
	{
		Map output = task.getTrigger().getOutput();
		// 定義上のStatusId
		int exitStatus = result.getExitStatus();
		// Empty string, not null, when the script reported no failure.
		String failureMessage = "";
		Failure failure = result.getFailure();
		if (failure != null) {
			failureMessage = failure.getMessage();
		}
		String serviceName = result.getScriptPK().getProjectName();
		String scriptName = result.getScriptPK().getScriptName();
		// When null, only the fixed trigger attributes below are set.
		Map outputMap = result.getResultData();

		if (outputMap != null) {
			Iterator i = outputMap.keySet().iterator();
			while (i.hasNext()) {
				String key = (String)i.next();
				Object value = outputMap.get(key);

				// 事前に作成したターゲットマップのvalueに応じて間接的に特殊キーが設定されている場合は実行結果から所定の値を取得する。
				// （一応コードの意図が読めるように冗長だが条件分岐を無理に端折らない）
				if (varWrap("trigger.exitStatus").equals(output.get(key))) {
					value = new Integer(exitStatus);
				} else if (varWrap("trigger.failureMessage").equals(output.get(key))) {
					value = failureMessage;
				} else if (varWrap("trigger.projectName").equals(output.get(key)) ||
							varWrap("trigger.serviceName").equals(output.get(key))) {
					value = serviceName;
				} else if (varWrap("trigger.scriptName").equals(output.get(key))) {
					value = scriptName;
				} else if (varWrap("trigger.outputHtml").equals(output.get(key))) {
					value = result.getResultData().get(key);
				}
				request.setAttribute(key, value);
			}

			// 出力結果をまるごとセットする
			request.setAttribute("trigger.outputMap", outputMap);
		}

		// 特殊キーは常に上書きしてセットする
		request.setAttribute("trigger.exitStatus", new Integer(exitStatus));
		// These are set last, so they override result keys of the same name; projectName and
		// serviceName both receive the project name.
		request.setAttribute("trigger.failureMessage", failureMessage);
		request.setAttribute("trigger.projectName", serviceName);
		request.setAttribute("trigger.serviceName", serviceName);
		request.setAttribute("trigger.scriptName", scriptName);
	}

	/**
	 * サービス実行用の引数を作成する<br/>
	 * 登録されているtriggerのvalue値に対して、
	 * ${trigger.inputData}ならばHtmlPost中のData、それ以外ならばvalueを引数に付加
	 * である以外は、keyに対応するリクエストのパラメータを実行の引数に付加する
	 * @param request
	 * @param args
	 * @return
	 * @throws Exception 
	 */
	private Map createArguments(HttpServletRequest request, Map args) throws Exception {
		// args is the trigger's configured argument map; a null map fails here.
		Assert.notNull(args, "args");
		
		String contentType = request.getContentType();
		
		if (this.log.isDebugEnabled()) {
			this.log.debug("Content-Type=" + contentType);
		}
		
		// "text/xml; charset=UTF-8" takes the body path; "application/xml" or a missing type uses
		// parameters.
		if (contentType != null && contentType.toLowerCase().startsWith(CONTENT_TYPE_TEXT_XML)) {
			try {
				return createArgumentsByInputStream(request, args);
			} catch (Exception e) {
				this.log.warn("Failed to get request body data.", e);
				// A body read or parse failure is logged at warn and arguments fall back to
				// request parameters.
				return createArgumentsByParameter(request, args);
			}
		} else {
			return createArgumentsByParameter(request, args);
		}
	}
	
	/**
	 * A request parameter overrides the configured value, which acts as default; an unmatched
	 * ${trigger.inputData} becomes "". E.g. {id: "42", data: "${trigger.inputData}"} with ?id=7
	 * gives {id: "7", data: ""}.
	 */
	private Map createArgumentsByParameter(HttpServletRequest request, Map args) {
		Map execArgs = new HashMap();
		
		Iterator i = args.keySet().iterator();
		while(i.hasNext()) {
			String key = (String) i.next();
			// For a multi-valued parameter only the first value is used.
			String param = request.getParameter(key);
			if (param == null) {
				String value = (String) args.get(key);
				if (varWrap("trigger.inputData").equals(value))
					param = "";
				else
					param = value;
			}
			execArgs.put(key, param);
		}
		
		return execArgs;
	}
	
	/**
	 * 引数マップを作成する。<br>
	 * contentTypeがtext/xmlの場合、
	 * BodyのXMLを変換してセットする<br>
	 * @param request
	 * @param args
	 * @return
	 * @throws Exception
	 */
	private Map createArgumentsByInputStream(
		HttpServletRequest request, Map<String, String> args)
		throws Exception
	{
		// In body mode request parameters are not consulted; other configured values, session
		// placeholders included, pass through as given.
		Map<String, Object> execArgs = new HashMap<String, Object>();

		Object body = null;
		for (String key : args.keySet()){
			String value = args.get(key);
			if (varWrap("trigger.inputData").equals(value)) {
				// The body is parsed at most once and the same object goes to every inputData key;
				// with no such key the body is never read.
				if (body == null) {
					body = getBodyXmlData(request);
				}
				execArgs.put(key, body);
			} else {
				execArgs.put(key, value);
			}
		}
		
		return execArgs;
	}

	/**
	 * リクエストボディのXMLをXmlBuilderで読み込んで取得
	 * @param request
	 * @return
	 * @throws Exception
	 */
	private Object getBodyXmlData(HttpServletRequest request)
		throws Exception
	{
		XmlBuilder builder = DataBuilderFactory.newXmlBuilder();
		// The reader feeds SAX events into the builder, whose getResult yields the parsed object.
		XMLReader reader = SaxParserFactory.createXMLReader(builder);

		// 外部エンティティ・外部DTDを読み込まない（未対応のパーサではそのまま続行）
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// SAX reports an unknown or unsupported feature as a SAXException subclass, logged
			// here, so parsing continues with the parser's defaults.
			this.log.debug("XMLReader does not support entity features.");
		}

		InputStream in = null;
		try {
			in = request.getInputStream();
			// The stream is closed in the finally block whether parsing succeeds or throws.
			reader.parse(new InputSource(in));

			return builder.getResult();
		} finally {
			if (in != null)
				in.close();
		}
	}

	
	/**
	 * セッション情報をサービスコールの引数にセット<br/>
	 * @param session
	 * @param args
	 * @return
	 */
	private Map addSessionValue(HttpSession session, Map args) {
		Assert.notNull(session, "session");
		Assert.notNull(args, "args");
		
		// A new map is returned; ${trigger.session} takes the session attribute with the same key
		// name, null when absent.
		Map execArgs = new HashMap();
		Iterator i = args.keySet().iterator();
		while(i.hasNext()) {
			String key = (String) i.next();
			Object value = args.get(key);
			if (value.equals(varWrap("trigger.sessionId"))) {
				execArgs.put(key, session.getId());
			} else if (value.equals(varWrap("trigger.session"))){
				execArgs.put(key, session.getAttribute(key));
			} else {
				execArgs.put(key, value);
			}
		}

		return execArgs;
	}

	/**
	 * セッション情報の設定<br/>
	 * @param session
	 * @param task
	 * @param result
	 */
	private void registeredSession(
			HttpSession session,
			Task task,
			ScriptRunnerResult result)
	{
		Assert.notNull(session, "session");
		Assert.notNull(task, "task");
		Assert.notNull(result, "result");

		Map<String, String> triggerOutput = task.getTrigger().getOutput();
		Map output = result.getResultData();
		// Null result data is treated as empty, so a configured sessionId key then invalidates the
		// session.
		if (output == null) {
			output = new HashMap();
		}
		
		// After invalidation, later session entries are skipped, since an invalidated session
		// rejects setAttribute; entries iterated before the sessionId entry have already been
		// stored.
		boolean sessionFlag = true;
		
		Iterator<String> i = triggerOutput.keySet().iterator();
		while(i.hasNext()) {
			String key = i.next();
			String value = triggerOutput.get(key);
			if (value.equals(varWrap("trigger.sessionId"))) {
				// The script keeps the session by returning a non-null value under the sessionId
				// key; e.g. output {sid: "${trigger.sessionId}"} with no sid in the result
				// invalidates it.
				Object sessionId = output.get(key);
				if(sessionId == null) {
					// セッションIdがセットされていなければInvalidate
					session.invalidate();
					sessionFlag = false;
				}
			} else if (value.equals(varWrap("trigger.session")) && sessionFlag) {
				// Stored under the same key, so addSessionValue reads it back on the next request
				// for keys set to ${trigger.session}.
				session.setAttribute(key, output.get(key));
			}
		}
	}

	/**
	 * デバッグ用にHttpRequestの値を出力する
	 * @param request
	 */
	private synchronized void debugRequest(HttpServletRequest request) {
		// Returns at once when debug is off; being synchronized, only one request at a time logs
		// its headers and parameters here.
		if (!this.log.isDebugEnabled()) {
			return;
		}

		this.log.debug("** HttpRequest Headers:");

		Enumeration enu = request.getHeaderNames();
		while (enu.hasMoreElements()) {
			StringBuilder builder = new StringBuilder();
			String name = enu.nextElement().toString();
			String value = request.getHeader(name);

			builder.append("name=").append(name);
			builder.append(" ");
			builder.append("value=").append(value);
			
			this.log.debug(builder.toString());
		}

		this.log.debug("** HttpRequest Parameters:");

		// Reading the parameter map decodes parameters with the request encoding set earlier.
		Map<String, String[]> requestParam = request.getParameterMap();
		Iterator<String> iterator = requestParam.keySet().iterator();
		
		while (iterator.hasNext()) {
			String name = iterator.next();
			String[] values = requestParam.get(name);
			
			StringBuilder builder = new StringBuilder();
			builder.append("name=").append(name);
			builder.append(" ");
			builder.append("value=");
			
			// Multiple values are comma-joined, e.g. "name=tag value=a,b".
			for (int i = 0; i < values.length; i++) {
				if (i != 0) {
					builder.append(",");
				}
				builder.append(values[i]);
			}
			
			this.log.debug(builder.toString());
		}
	}

	/**
	 * 変数を${}でラッピング
	 * @param var
	 * @return ${var}
	 */
	private String varWrap(String var) {
		// varWrap("trigger.exitStatus") gives "${trigger.exitStatus}", the form every placeholder
		// comparison uses.
		StringBuilder builder = new StringBuilder();
		builder.append("${").append(var).append("}");
		return builder.toString();
	}

}
