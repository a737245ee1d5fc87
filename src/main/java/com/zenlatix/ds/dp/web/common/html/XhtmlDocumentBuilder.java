/*
 * Fetches the page named by a CompatWebContext and wraps its text in an XhtmlDocument.
 * getXhtmlDocument asks ConnectionFactory for a connection, sends that connection's own request
 * and branches on the response. Error responses go to getErrorMessage, which turns them into
 * exceptions with localized messages. Text responses become a document built from the connection
 * URL and the context's default output encoding, and binary responses are rejected.
 */
package com.zenlatix.ds.dp.web.common.html;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.web.common.CompatWebContext;
import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;
import com.zenlatix.ds.dp.web.common.net.Connection;
import com.zenlatix.ds.dp.web.common.net.ConnectionFactory;
import com.zenlatix.ds.dp.web.common.net.ErrorResponse;
import com.zenlatix.ds.dp.web.common.net.HttpErrorResponse;
import com.zenlatix.ds.dp.web.common.net.RequestData;
import com.zenlatix.ds.dp.web.common.net.ResponseData;

import java.io.IOException;

/**
 * Generates XhtmlDocument object which is repsented by specifed CompatWebContext.
 *
 */
public class XhtmlDocumentBuilder {
    
    // WebContext 
    private final CompatWebContext ctx;
    
    /**
     * Construct the XhtmlDocument with specified WebContext.
     * 
     * @param ctx the context object which represents web server's property.
     * @exception NullPointerException if target is null.
     */
    public XhtmlDocumentBuilder(CompatWebContext ctx) {
        // Validated once here so that later reads of the target URL and encoding from ctx can rely
        // on it.
        Assert.notNull(ctx, "ctx");
        this.ctx = ctx;
    }

    /**
     * Get XhtmlDocument.
     *
     * @return XhtmlDocument which represents webserver's context.
     * @exception Exception when uncaught exception occurs.
     */
    public XhtmlDocument getXhtmlDocument() throws Exception {
        // A fresh connection is obtained on each call, so calling this again fetches the target
        // again.
        Connection con = ConnectionFactory.getConnection(ctx);
        RequestData req = con.getRequest();
        ResponseData res = con.send(req);
        // The error flag is tested before the binary flag, so a response marked both ways is
        // reported as an error.
        if (res.getIsError()) {
            // getErrorMessage throws on every path, so this branch never actually returns a
            // document.
            return getErrorMessage(res);
        } else if (!res.getIsBinary()) {
            
            // The data is cast to String only after the response is known to be non-binary.
            return new XhtmlDocument(con.getURL(), (String)res.getData(), ctx.getDefaultOutputEncoding());
        } else {
            throw new IllegalStateException(WebRes.getString(WebLocalKeys.MESSAGE_RESPONSE_UNRECOGNIZE));
        }
    }
    
    /*
     * Get error information from failed result.
     */
    private XhtmlDocument getErrorMessage(ResponseData res) throws Exception {
        if (res == null) {
            throw new IllegalArgumentException(WebRes.getString(WebLocalKeys.MESSAGE_RESPONSE_NULL));
        }
        if (ErrorResponse.class.isInstance(res)) {
            ErrorResponse err = (ErrorResponse)res;
            String msg = err.getErrorMessage();
            // With no message, this falls back to the default text naming only the target URL, the
            // same text used for responses that are not ErrorResponse.
            if (msg == null) {
                throw new IOException(WebRes.getString(WebLocalKeys.MESSAGE_HTML_CANNOT_GET_DOCUMENT_DEFAULT, 
                                                       new String[]{ctx.getTargetUrl()}));
            } else if (HttpErrorResponse.class.isInstance(err)) {                
                HttpErrorResponse httpError = (HttpErrorResponse)err;
                // HTTP failures pass three arguments to the message: the target URL, the error
                // message and the status code as text, for example "404".
                throw new IOException(WebRes.getString(
                    WebLocalKeys.MESSAGE_HTML_CANNOT_GET_DOCUMENT_HTTP, 
                    new String[]{
                            ctx.getTargetUrl(), 
                            msg, 
                            Integer.toString(httpError.getErrorCode())
                    }));
            } else {
                throw new IOException(WebRes.getString(WebLocalKeys.MESSAGE_HTML_CANNOT_GET_DOCUMENT, 
                                                       new String[]{ctx.getTargetUrl(), msg}));
            }
        } else {
            throw new IOException(WebRes.getString(WebLocalKeys.MESSAGE_HTML_CANNOT_GET_DOCUMENT_DEFAULT, 
                                                   new String[]{ctx.getTargetUrl()}));
        }
    }

}
