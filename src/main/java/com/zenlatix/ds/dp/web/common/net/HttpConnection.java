/*
 * Sends one HTTP request through java.net.HttpURLConnection and turns the reply into a response
 * object. send takes the request, falling back to getRequest when given null, and opens a new
 * connection. It copies the method and header onto the connection, writes any body, then reads the
 * content headers and status and builds a normal or an error response. An unresolved host becomes
 * an error response instead of an exception, and a finally block disconnects. The connection, both
 * headers and the response code sit in fields that each send overwrites.
 */
package com.zenlatix.ds.dp.web.common.net;

import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Iterator;

public class HttpConnection implements Connection {
	protected HttpURLConnection connection ;
	/**
	 * Used for responses when the request names no encoding; setResponseDefaultEncoding ignores
	 * null, so the last non-null value stays in effect.
	 */
	protected String responseDefaultEncoding = "ISO8859_1";
	protected String requestEncoding = "ISO8859_1";
	protected HttpHeader responseHeader = new HttpHeader();
	protected HttpHeader requestHeader = new HttpHeader();
	private URL url;
	private int responseCode = -1;
	public HttpConnection(URL url) {
		setURL(url);
	}
	
	/**
	 * @param url
	 *            URL
	 */
	private void setURL(URL url) {
		if(url == null){
			throw new IllegalArgumentException(WebRes.getString(WebLocalKeys.MESSAGE_URL_NULL));
		}
		this.url = url;
	}

	/**
	 * @return URL
	 */
	@Override
	public URL getURL() {
		return url;
	}
	
	@Override
	public ResponseData send(RequestData request) throws Exception{
		if(request == null){
			request = getRequest();
		}
		
		HttpRequest httpReq = checkRequest(request);

		// Set before any response is built, since both response builders copy this value into
		// their result.
		setResponseDefaultEncoding(httpReq.getResponseDefaultEncoding());
		
		// Must come before the steps below, which all use the connection field that this assigns.
		setUpConnection();
		this.connection.setRequestMethod(httpReq.getMethod());
		
		// Runs before requestData because a String body is encoded with the charset read from the
		// header stored here.
		setUpRequestHeader(httpReq);
		
		ResponseData response ;
		try{
			requestData(httpReq.getData());
			
			response = createResponse();
		}catch(UnknownHostException uhe){
			response = createUnknownHostResponse();
		}finally{
			close();
		}
		return response;
	}
	
	/**
	 * @param request RequestData
	 */
	private HttpRequest checkRequest(RequestData request) {
		if(HttpRequest.class.isInstance(request)){
			return (HttpRequest)request;
		}
		throw new IllegalArgumentException(WebRes.getString(WebLocalKeys.MESSAGE_REQUEST_ILLEGAL));
	}
	
	/**
	 * @param encoding String
	 */
	@Override
	public void setResponseDefaultEncoding(String encoding){
		if(encoding == null){
			return;
		}
		this.responseDefaultEncoding = encoding;
	}
	
	/**
	 * @return String
	 */
	public String getResponseDefaultEncoding(){
		return this.responseDefaultEncoding;
	}
	
	@Override
	public RequestData getRequest() {
		HttpRequest request = new HttpRequestImpl(url);
		request.setResponseDefaultEncoding(responseDefaultEncoding);
		return request;
	}
	
	private void setUpConnection() throws Exception{
		this.connection = (HttpURLConnection)url.openConnection();
		if(!this.connection.getDoOutput()){
			this.connection.setDoOutput(true);
		}
		if(!this.connection.getDoInput()){
			this.connection.setDoInput(true);
		}
		// setFollowRedirects is static, so this turns redirect following on for every
		// HttpURLConnection later created in the JVM, not only this one.
		if(!HttpURLConnection.getFollowRedirects()){
			HttpURLConnection.setFollowRedirects(true);
		}
		if(!this.connection.getInstanceFollowRedirects()){
			this.connection.setInstanceFollowRedirects(true);
		}
	}
	
	/**
	 * @param request HttpRequest
	 */
	private void setUpRequestHeader(HttpRequest request) {
		if(request == null){
			throw new IllegalArgumentException(WebRes.getString(WebLocalKeys.MESSAGE_REQUEST_NULL));
		}
		// The request's own header object is kept rather than copied, so getRequestEncoding sees
		// the Content-Type the request set.
		this.requestHeader = request.getHttpHeader();
		for(Iterator i = requestHeader.getHeaderNames().iterator(); i.hasNext();){
			String key = (String)i.next();
			connection.setRequestProperty(key, requestHeader.getHeader(key));
		}
	}
	
	private void requestData(Object data) throws Exception {
		checkConnection();
		byte[] bytes = null;
		// A null body writes nothing; the connection then opens when the response headers are
		// read.
		if(data == null){
			return;
		}
		// A String is encoded with getRequestEncoding, e.g. Content-Type
		// "application/x-www-form-urlencoded; charset=UTF-8" gives UTF-8 and no charset gives
		// ISO8859_1; a byte array goes out unchanged; any other type is rejected.
		if(String.class.isInstance(data)){
			bytes = ((String)data).getBytes(getRequestEncoding());
		}else if(byte[].class.isInstance(data)){
			bytes = (byte[])data;
		}else{
			throw new IllegalArgumentException(WebRes.getString(WebLocalKeys.MESSAGE_REQUEST_UNRECOGNIZE));
		}
		// Getting the output stream opens the connection, so every setRequestProperty call must
		// already be done.
		BufferedOutputStream wbuf = new BufferedOutputStream(connection.getOutputStream());
		wbuf.write(bytes, 0, bytes.length);
		wbuf.flush();
	}
	
	/**
	 * @return String
	 */
	private String getRequestEncoding() {
		String enc = requestHeader.getCharacterEncoding();
		if(enc == null){
			return requestEncoding;
		}
		return enc;
	}
	
	private HttpResponse createResponse() throws Exception{
		setUpResponse();
		
		// Any status outside the 2xx range is built as an error response from the error stream.
		if(responseCode < HttpURLConnection.HTTP_OK || responseCode >= HttpURLConnection.HTTP_MULT_CHOICE){
			return createErrorResponse();
		}
		return createNormalResponse();
	}
	
	private void setUpResponse() throws Exception{
		setUpResponseHeader();
		//response header is setuped
		setUpResponseCode();
		//response code is setuped
	}
	
	private void setUpResponseCode() throws IOException{
		checkConnection();
		this.responseCode = connection.getResponseCode();
	}
	
	/**
	 * @return HttpErrorResponse
	 */
	private HttpErrorResponse createErrorResponse() throws Exception{
		checkConnection();

		HttpErrorResponse error = new HttpErrorResponseImpl(url);
		error.setDefaultEncoding(getResponseDefaultEncoding());
		error.setResponseCode(responseCode);
		error.setResponseMessage(connection.getResponseMessage());
		
		// A redirect that is not followed (such as http to https) has no error stream.
		InputStream errorStream = connection.getErrorStream();
		byte[] data = errorStream == null ? new byte[0] : StreamUtil.toByteArray(errorStream);
		
		error.setHttpHeader(this.responseHeader);
		error.setData(data);
		return error;
	}
	
	/**
	 * @return HttpResponse
	 */
	private HttpResponse createNormalResponse() throws Exception{
		checkConnection();

		HttpResponse response = new HttpResponseImpl(url);
		response.setDefaultEncoding(getResponseDefaultEncoding());
		response.setResponseCode(responseCode);
		response.setResponseMessage(connection.getResponseMessage());
		
		// Only 2xx statuses reach here; HttpURLConnection throws from getInputStream for 4xx and
		// 5xx replies, which is why those read getErrorStream instead.
		byte[] data = StreamUtil.toByteArray(connection.getInputStream());
		
		response.setHttpHeader(this.responseHeader);
		
		response.setData(data);
		return response;
	}
	
	/**
	 * @return HttpErrorResponse
	 */
	private HttpErrorResponse createUnknownHostResponse() {
		checkConnection();
		
		HttpErrorResponse error = new HttpErrorResponseImpl(url);
		error.setDefaultEncoding(getResponseDefaultEncoding());
		// No status was read for an unresolved host, so this is the field's current value, -1 on a
		// fresh instance; the message names the host and no data is set.
		error.setResponseCode(responseCode);
		error.setResponseMessage(WebRes.getString(WebLocalKeys.MESSAGE_HTTP_UNKNOWN_HOST, new String []{url.getHost()}));
		error.setHttpHeader(this.responseHeader);
		return error;
	}
	
	
	private void setUpResponseHeader(){
		checkURL();
		checkConnection();
		
		// Only Content-Type and Content-Encoding are copied from the reply; other headers are
		// dropped, and absent ones are left unset rather than stored as null.
		HttpHeader header = new HttpHeader();
		
		String contentType = connection.getContentType();
		if(contentType != null){
			header.setContentType(contentType);
		}
		String contentEncoding = connection.getContentEncoding();
		if(contentEncoding != null){
			header.setContentEncoding(contentEncoding);
		}
		
		responseHeader = header;
	}
	
	private void checkURL(){
		if(url == null){
			throw new IllegalStateException(WebRes.getString(WebLocalKeys.MESSAGE_URL_NULL));
		}
	}
	
	private void checkConnection(){
		if(connection == null){
			throw new IllegalStateException(WebRes.getString(WebLocalKeys.MESSAGE_CONNECTION_NULL));
		}
	}
	
	private void close(){
		checkURL();
		checkConnection();
		connection.disconnect();
	}
}
