/*
 * Keeps environment variables in two in-memory maps and mirrors them to an XML file that is read
 * and written through the file manager. The module context must be set before init, which resolves
 * the session and file manager proxies and then loads the file as root. If the file is missing,
 * init writes an empty one instead. Define, update and undefine each change both maps under one
 * lock and then rewrite the whole file, while reload replaces both maps from the file. Readers get
 * an array or a copy that is taken under the same lock.
 */
package com.zenlatix.ds.kernel.modules.mgr.env;

import com.zenlatix.ds.common.env.EnvironmentException;
import com.zenlatix.ds.common.env.EnvironmentVariable;
import com.zenlatix.ds.common.env.VariableAlreadyDefinedException;
import com.zenlatix.ds.common.env.VariableNotDefinedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.share.modules.DataSpiderSessionManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DataSpiderEnvironmentManagerImpl implements ModuleComponent, EnvironmentManager {

	/**
	 * 환경변수 파일 경로
	 */
	private static final String ENV_FILE_PATH = "/etc/env.xml";

	private static final String ELEM_ENV = "env";

	private static final String ELEM_VAR = "var";

	private static final String ELEM_VALUE = "value";

	private static final String ELEM_DESCRIPTION = "description";

	/**
	 * Because this lock is static, every instance of this class shares it; it guards varMap and
	 * envMap together so that the two maps always hold the same names.
	 */
	private static final Object mutex = new Object();

	/**
	 * init dereferences this field, so setModuleContext has to run first or init throws a
	 * NullPointerException.
	 */
	private ModuleContext context = null;

	private DataSpiderSessionManager sessionManager;

	private FileManager fileManager;

	/**
	 * 환경변수 정보
	 */
	private final Map<String, EnvironmentVariable> varMap = new HashMap<String, EnvironmentVariable>();

	/**
	 * 환경변수 이름, 값 정보
	 */
	private final Map<String, String> envMap = new HashMap<String, String>();

	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	public void init() throws Exception {
		sessionManager = context.getModuleProxy(DataSpiderSessionManager.class);
		fileManager = context.getModuleProxy(FileManager.class);

		sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				try {
					load();
				} catch (FileNotFoundException e) {
					// A missing file is not treated as an error: both maps are still empty here,
					// so store writes a file with an empty env root that later loads can read.
					Res.mgr().info(Res.ENV_FILE_NOT_FOUND, ENV_FILE_PATH);
					store();
				}
				return null;
			}
		});
	}

	public void destroy() throws Exception {
	}

	public void defineVariable(EnvironmentVariable var) throws IOException, EnvironmentException {
		com.zenlatix.ds.common.fw.Assert.notNull(var, "Variable");

		synchronized (mutex) {
			if (varMap.containsKey(var.getName()))
				throw new VariableAlreadyDefinedException(var.getName());

			// Both maps are changed before store runs, so if store fails the new entry stays in
			// memory while the file keeps its old content.
			varMap.put(var.getName(), var);
			envMap.put(var.getName(), var.getValue());

			try {
				store();
			} catch (IOException e) {
				// An IOException is passed on unchanged so that callers see the declared I/O type,
				// and any other failure from building or writing the XML is wrapped in an
				// EnvironmentException.
				throw e;
			} catch (Exception e) {
				throw new EnvironmentException(e);
			}
		}
	}

	public EnvironmentVariable updateVariable(EnvironmentVariable var) throws IOException, EnvironmentException {
		com.zenlatix.ds.common.fw.Assert.notNull(var, "Variable");

		EnvironmentVariable ret = null;

		synchronized (mutex) {
			if (!varMap.containsKey(var.getName()))
				throw new VariableNotDefinedException(var.getName());

			// put returns the variable it replaced, and that previous variable is what the caller
			// gets back.
			ret = varMap.put(var.getName(), var);
			envMap.put(var.getName(), var.getValue());

			try {
				store();
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw new EnvironmentException(e);
			}
		}

		return ret;
	}

	public EnvironmentVariable undefineVariable(String name) throws IOException, EnvironmentException {
		com.zenlatix.ds.common.fw.Assert.notNullNorBlank(name, "name");

		EnvironmentVariable ret = null;

		synchronized (mutex) {
			if (!varMap.containsKey(name))
				throw new VariableNotDefinedException(name);

			ret = varMap.remove(name);
			envMap.remove(name);

			try {
				store();
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw new EnvironmentException(e);
			}
		}

		return ret;
	}

	public EnvironmentVariable[] getVariables() throws IOException, EnvironmentException {
		synchronized (mutex) {
			return varMap.values().toArray(new EnvironmentVariable[0]);
		}
	}

	public EnvironmentVariable getVariable(String name) throws IOException, EnvironmentException {
		EnvironmentVariable v = null;

		synchronized (mutex) {
			// Only the map lookup is done under the lock; a name that has no entry gives null and
			// is reported as VariableNotDefinedException.
			v = varMap.get(name);
		}

		if (v == null)
			throw new VariableNotDefinedException(name);

		return v;
	}

	public void reload() throws IOException, EnvironmentException {
		try {
			synchronized (mutex) {
				// Holding the lock during the load means readers never see the maps half-cleared
				// or partly refilled.
				load();
			}
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new EnvironmentException(e);
		}
	}

	/**
	 * Returns a copy of the internal map, taken under the mutex.
	 */
	public Map getEnv() throws IOException, EnvironmentException {
		synchronized (mutex) {
			return new HashMap<String, String>(envMap);
		}
	}

	private void load() throws Exception {
		MementoObject memento = new MementoObject();
		InputStream in = null;

		try {
			in = fileManager.getInputStream(ENV_FILE_PATH);
			memento.deserialize(XMLUtil.parseStream(in).getDocumentElement());
		} finally {
			if (in != null) {
				in.close();
			}
		}

		// The maps are cleared only after the whole file has been read and parsed, so a read or
		// parse error leaves the previous contents in place.
		varMap.clear();
		envMap.clear();

		for (Iterator i = memento.getAttributes().keySet().iterator(); i.hasNext();) {
			String name = (String) i.next();
			// Each top-level attribute key is taken as a variable name, and its nested attributes
			// supply the value and description.
			Attributes attrs = memento.getAttributes().getAttributes(name);
			EnvironmentVariable v = new EnvironmentVariable(name);

			v.setValue(attrs.getString(ELEM_VALUE));
			v.setDescription(attrs.getString(ELEM_DESCRIPTION));

			varMap.put(name, v);
			envMap.put(name, v.getValue());
		}
	}

	private void store() throws Exception {
		MementoObject memento = new MementoObject(ELEM_ENV);

		// Only varMap is written here; envMap is never read, so callers must keep it in step
		// themselves.
		for (Iterator i = varMap.keySet().iterator(); i.hasNext();) {
			String name = (String) i.next();
			EnvironmentVariable v = varMap.get(name);
			Attributes attrs = memento.getAttributes().getAttributes(name);

			// The value and description keys written here are the same ones load reads back, so a
			// stored file round-trips.
			attrs.setTagName(ELEM_VAR);
			attrs.setString(ELEM_VALUE, v.getValue());
			attrs.setString(ELEM_DESCRIPTION, v.getDescription());
		}

		Document doc = XMLUtil.createDocument();
		Element elem = memento.serialize(doc);
		doc.appendChild(elem);

		OutputStream out = null;
		try {
			out = fileManager.getOutputStream(ENV_FILE_PATH);
			XMLUtil.print(out, doc);
		} finally {
			if (out != null) {
				// Closing the stream in finally releases it even when printing fails, and the
				// failure still propagates.
				out.close();
			}
		}

	}
}
