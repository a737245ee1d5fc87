/*
 * Runs a module call sent over HTTP. The request body holds a serialized ModuleName followed by a
 * Parameter. moduleContext.invoke runs the call, and its result is serialized and written back as
 * application/octet-stream. Any Throwable from reading or invoking is serialized as the reply
 * instead. If that throwable cannot be serialized, its toString text is sent instead.
 */
package com.zenlatix.ds.kernel.modules.node.dsserver;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.Parameter;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class KernelServlet extends HttpServlet {
	
	private ModuleContext moduleContext;
	
	KernelServlet(ModuleContext moduleContext) {
		Assert.notNull(moduleContext, "ModuleContext");
		this.moduleContext = moduleContext;
	}
	
	public void init() throws ServletException {
		
	}
	
	public void service(HttpServletRequest req, 
			HttpServletResponse res) throws ServletException, IOException {
		InputStream in = null;
		try {
			in = req.getInputStream();
			ObjectInputStream oin = new ObjectInputStream(in);
			byte[] ret = null;
			try {
				// Reads must follow the order the client wrote them: name first, then parameter.
				ModuleName name = (ModuleName)oin.readObject();
				Parameter param = (Parameter)oin.readObject();
				Object obj = moduleContext.invoke(name, param);
				ret = StreamUtil.toByteArray(obj);
			} catch (Throwable t) {
				// failures are sent back to the caller in serialized form
				try {
					ret = StreamUtil.toByteArray(t);
				} catch (Throwable tt) {
					// Falls back to the string form when the throwable itself cannot be turned
					// into bytes.
					ret = StreamUtil.toByteArray(t.toString());
				}
			} finally {
				if (ret == null) {
					// Ensures a non-null array, so an empty body is written rather than passing
					// null to write.
					ret = new byte[0];
				}
			}
			OutputStream out = null;
			try {
				res.setContentType("application/octet-stream");
				out = res.getOutputStream();
				out.write(ret);
				out.flush();
			} finally {
				if (out != null) {
					out.close();
				}
			}
		} catch (IOException ex) {
			// Rethrown as is so the general Exception catch below does not wrap it.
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
