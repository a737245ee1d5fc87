/*
 * Serves resources from the module's class loader over HTTP. The part of the request URI after the
 * servlet path is used as the resource name. The servlet context supplies the MIME type. A missing
 * resource or an empty path gets a 404.
 */
package com.zenlatix.ds.kernel.modules.node.dsserver;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.ModuleContext;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class ClassLoaderServlet extends HttpServlet {
	
	private ModuleContext moduleContext;
	
	ClassLoaderServlet(ModuleContext moduleContext) {
		Assert.notNull(moduleContext, "ModuleContext");
		this.moduleContext = moduleContext;
	}
	
	public void init() throws ServletException {
		
	}
	
	public void service(HttpServletRequest req, 
			HttpServletResponse res) throws ServletException, IOException {
		String uri = req.getRequestURI();
		String servletPath = req.getServletPath();
		// Example: URI "/classes/a/B.class" with servlet path "/classes" gives "a/B.class". A bare
		// "/classes" has nothing after it, so it gets a 404.
		if (servletPath != null) {
			// resource path is what follows the servlet path and its slash
			int index = uri.indexOf(servletPath);
			if (index + servletPath.length() >= uri.length()) {
				res.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			uri = uri.substring(index + servletPath.length() + 1);
		}
		// May be null for unknown extensions, in which case no content type is set.
		String contentType = getServletContext().getMimeType(uri);
		
		InputStream in = null;
		try {
			ClassLoader classLoader = moduleContext.getModuleClassLoader();
			in = classLoader.getResourceAsStream(uri);
			if (in == null) {
				throw new FileNotFoundException();
			}
			OutputStream out = null;
			try {
				if (contentType != null) {
					res.setContentType(contentType);
				}
				out = res.getOutputStream();
				byte[] b = new byte[1024];
				int r = in.read(b);
				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				while (r > 0) {
					out.write(b, 0, r);
					r = in.read(b);
				}
				out.flush();
			} finally {
				if (out != null) {
					out.close();
				}
			}
		} catch (FileNotFoundException ex) {
			res.sendError(HttpServletResponse.SC_NOT_FOUND);
		} catch (IOException ex) {
			throw ex;
		} catch (Exception ex) {
			ServletException e = new ServletException(ex.toString());
			e.initCause(ex);
			throw e;
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}
	
}
