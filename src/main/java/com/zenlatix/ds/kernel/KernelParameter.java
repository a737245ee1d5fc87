/*
 * Keeps per-module settings in an XML file in the configuration directory, laid out as root, then
 * node, then module elements keyed by type and optional container, then nested attribute elements
 * keyed by name. Loading parses the file into one shared DOM, and ModuleAttributesImpl objects
 * read and edit that DOM under a single mutex. Each edit writes the whole document back unless a
 * transaction is open. TransactionImpl then writes once on commit, or re-parses the file to throw
 * away uncommitted edits. Callers must hold the mutex from getMutex before starting a transaction.
 */
package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.util.PropertiesUtil;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.AttributeLoadFailedException;
import com.zenlatix.ds.common.kernel.AttributeRollbackFailedException;
import com.zenlatix.ds.common.kernel.AttributeRolledbackException;
import com.zenlatix.ds.common.kernel.AttributeStoreFailedException;
import com.zenlatix.ds.common.kernel.ModuleAttributes;
import com.zenlatix.ds.common.kernel.ModuleAttributesAdapter;
import com.zenlatix.ds.common.kernel.ModuleAttributesTransaction;
import com.zenlatix.ds.common.kernel.ModuleName;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class KernelParameter {
	private static final Object NULL_OBJECT = new Object();
		
	private static final String ELEM_ROOT = "root";
	private static final String ELEM_NODE = "node";	
	private static final String ELEM_MODULE = "module";
	private static final String ATTR_TYPE = "type";
	private static final String ATTR_CONTAINER = "container";
	private static final String ELEM_ATTRIBUTE = "attribute";
	private static final String ATTR_KEY = "key";
	
	/**
	 * Guards doc, the element maps and the transaction flags; store, getModuleElement and both
	 * ModuleAttributesImpl constructors assert the caller already holds it.
	 */
	private final Object mutex = new Object();
	private final TransactionImpl transaction = new TransactionImpl();
	
	private final File kernelParameterFile;
		
	/**
	 * Replaced wholesale by init, so ModuleAttributesImpl compares its cached reference against
	 * this field to tell whether its elements belong to a discarded tree.
	 */
	private Document doc;
	private Element rootElem;
	private Element nodeElem;
	
	/**
	 * Maps each ModuleName to its module element under nodeElem; it is rebuilt on every parse, so
	 * it always points into the current doc.
	 */
	private final Map moduleElements = new HashMap();
	private final Map moduleAttributes = new HashMap();
	
	/**
	 * A missing or zero-length file is seeded with an empty root element and written before
	 * parsing, so init always has a well-formed document to read.
	 */
	KernelParameter(String fileName) throws Exception {
		Assert.notNullNorBlank(fileName, "fileName");
		
		synchronized(mutex) {
			kernelParameterFile = new File(LocalSystem.getConfDir(), fileName);
			
			boolean newFile = !kernelParameterFile.exists();
			
			if(newFile) {
				try {
					if(kernelParameterFile.createNewFile()) {
						Res.boot().info(
									Messages.getString(
										"boot.kernel.parameter.not.found.create.new", 
										kernelParameterFile.getAbsolutePath()));
					} else {
						Res.boot().warn(
									Messages.getString(
											"boot.kernel.parameter.not.found.create.new.failed",
											kernelParameterFile.getAbsolutePath()));		
					}
				} catch(Exception e) {
					Res.boot().error(
								Messages.getString(
											"boot.kernel.parameter.not.found.create.new.failed",
											kernelParameterFile.getAbsolutePath()),
								e);
				}
			}
			
			// Also covers an existing but empty file, which the XML parser could not read.
			if(newFile || kernelParameterFile.length() == 0) {
				doc = XMLUtil.createDocument();
				doc.appendChild(doc.createElement(ELEM_ROOT));			
				// The constructor already holds the mutex, which satisfies the lock assertion in
				// store.
				store(true);
			}
			
			init();
		}
	}
	
	/**
	 * Re-parses the file and rebuilds nodeElem and moduleElements, so any unsaved in-memory edits
	 * are dropped; the transaction rollback relies on this.
	 */
	private void init() throws Exception {
		InputStream in = null;
		
		try {
			doc = XMLUtil.parseFile(kernelParameterFile);
			rootElem = doc.getDocumentElement();		
		} catch(Exception e) {
			Res.boot().error(
						Messages.getString(
									"boot.kernel.parameter.parse.failed", 
									kernelParameterFile.getAbsolutePath()));			
			throw e;
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch(Exception e) {
					Res.boot().warn("File close failed.", e);
				}
			}
		}
		
		// Only the first node element under root is used; any later ones are ignored.
		for(Node node = rootElem.getFirstChild(); node != null; node = node.getNextSibling()) {
			if(node.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			
			Element elem = (Element)node;
						
			if(elem.getTagName().equals(ELEM_NODE)) {
				nodeElem = elem;
				loadModuleElements();
				return;
			}			
		}
		
		// Node element is missing.
		nodeElem = doc.createElement(ELEM_NODE);
		// The new node element exists only in memory until the next store.
		rootElem.appendChild(nodeElem);
		
		loadModuleElements();
	}
	
	private void loadModuleElements() {
		moduleElements.clear();		
		
		for(Node node = nodeElem.getFirstChild(); node != null; node = node.getNextSibling()) {
			if(node.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			
			Element elem = (Element)node;
						
			if(elem.getTagName().equals(ELEM_MODULE)) {
				addModuleElement(elem);
			}			
		}
		
	}
	
	/**
	 * Module elements without a type are logged and skipped. An empty container attribute yields a
	 * type-only name, and a repeated name keeps the last element seen.
	 */
	private void addModuleElement(Element moduleElem) {
		String type = moduleElem.getAttribute(ATTR_TYPE);
		
		if(type == null || type.equals("")) {
			try {
				Res.boot().warn(Messages.getString("boot.kernel.parameter.invalid.module", XMLUtil.toString(moduleElem)));
			} catch(XMLException ignore) {}
			
			return;
		}
		String container = moduleElem.getAttribute(ATTR_CONTAINER);
		ModuleName name = null;
		
		if(container == null || container.equals("")) {
			name = new ModuleName(type);
		} else {
			name = new ModuleName(type, container);
		}
		
		moduleElements.put(name, moduleElem);
		return;
	}
	
	/**
	 * Returns a view of the module's attributes. If a matching properties file exists, it first
	 * copies every entry into the module, including the init.preserve key itself, and then renames
	 * or deletes the file so the import runs once.
	 */
	ModuleAttributes getModuleAttributes(ModuleName moduleName) throws Exception {
		// Load Module properties
		synchronized(mutex) {
			ModuleAttributesImpl impl = new ModuleAttributesImpl(moduleName);
			// For example, type "db" with container "main" reads "main.db.properties", and with no
			// container it reads "db.properties".
			File initFile = new File(LocalSystem.getSystemConfFile(
					moduleName.getContainer() == null ? moduleName.getType() + ".properties" :
					moduleName.getContainer() + "." + moduleName.getType() + ".properties"));
	
			if (initFile.exists()) {
				Properties props = PropertiesUtil.load(initFile);
				// Inside the transaction each setStringInternal call skips its own write, so
				// importing ten keys produces one file write at end rather than ten.
				transaction.start();
	
				try {
					Iterator iterate = props.keySet().iterator();
	
					while (iterate.hasNext()) {
						String key = (String) iterate.next();
						String value = props.getProperty(key);
						impl.setStringInternal(key, value);
					}
					transaction.setCommit();
				} finally {
					transaction.end();
				}
	
				// When preserve is true the file is renamed to its path plus "." plus the current
				// milliseconds plus "~". Either way it no longer has its original name on the next
				// call.
				if (Boolean.valueOf(props.getProperty("init.preserve", "false")).booleanValue() == true) {
					initFile.renameTo(new File(initFile.getAbsolutePath() + "." + System.currentTimeMillis() + "~"));
				} else {
					initFile.delete();
				}
			}
			
			return impl;
		}
	}
	
	ModuleAttributesTransaction getTransaction() {
		return this.transaction;
	}
	
	/**
	 * Writes the whole document; with force false, the write is skipped while a transaction is
	 * open and left to TransactionImpl.end.
	 */
	void store(boolean force) throws Exception {
		assert Thread.holdsLock(mutex);
		
		if(force == false) {
			if(transaction.inTransaction()) {
				return;
			}
		}		
		
		ByteArrayOutputStream buffer = null;
		
		// Serialising into memory first means a failure in XMLUtil.print happens before
		// FileOutputStream truncates the file, so the old contents survive.
		try {
			buffer = new ByteArrayOutputStream();						
			XMLUtil.print(buffer, doc);
		} finally {
			if(buffer != null) {
				buffer.close();
			}
		}
		
		try(OutputStream out = new FileOutputStream(kernelParameterFile)) {
			out.write(buffer.toByteArray());			
		}
	}

	/**
	 * Creates and registers a module element on first use; the new element is saved only by a
	 * later store.
	 */
	private Element getModuleElement(ModuleName moduleName) {
		assert Thread.holdsLock(mutex);
				
		Element moduleElem = (Element)moduleElements.get(moduleName);
		
		if(moduleElem == null) {
			moduleElem = doc.createElement(ELEM_MODULE);
			moduleElem.setAttribute(ATTR_TYPE, moduleName.getType());			
			
			if(moduleName.getContainer() != null) {
				moduleElem.setAttribute(ATTR_CONTAINER, moduleName.getContainer());
			}
			
			nodeElem.appendChild(moduleElem);			
			moduleElements.put(moduleName, moduleElem);
		}
		
		return moduleElem;
	}

	/**
	 * One level of attributes: the root instance wraps a module element, and a child wraps an
	 * attribute element of its parent. Every public operation takes the outer mutex and
	 * resynchronises with the current doc first.
	 */
	class ModuleAttributesImpl extends ModuleAttributesAdapter {
		private final ModuleName moduleNameForRootAttributes;
		private final ModuleAttributesImpl parent;
		private final String key;
		
		/**
		 * The doc this instance's parentElem and attributes map were built from; a mismatch means
		 * a rollback re-parsed the file.
		 */
		private Document cachedDocument;
		private Element parentElem;
		
		private final Map attributes = new HashMap();
		private final Map children = new HashMap();
		
		ModuleAttributesImpl(ModuleName moduleName) {
			assert Thread.holdsLock(mutex);
			
			Assert.notNull(moduleName, "ModuleName");
			
			this.moduleNameForRootAttributes = moduleName;
			this.parent = null;
			this.key = null;
			
			init();
		}

		/**
		 * Child instances locate their element through the parent, so the parent must already have
		 * resynchronised or be able to.
		 */
		ModuleAttributesImpl(ModuleAttributesImpl parent, String key) {
			assert Thread.holdsLock(mutex);

			Assert.notNull(parent, "Parent ModuleAttributesImpl");			
			Assert.notNullNorBlank(key, "key");
			
			this.moduleNameForRootAttributes = null;
			this.parent = parent;
			this.key = key;
			
			init();
		}
		
		/**
		 * Rebinds parentElem into the current doc and rebuilds the key-to-element map from its
		 * direct attribute children. A child calls into its parent here, so a stale chain
		 * resynchronises from the top down.
		 */
		private void init() {
			this.cachedDocument = doc;
			
			if(parent == null) {
				Assert.notNull(moduleNameForRootAttributes, "moduleNameForRootAttributes");
				this.parentElem = getModuleElement(moduleNameForRootAttributes);			
			} else {
				Assert.isNull(moduleNameForRootAttributes, "moduleNameForRootAttributes");
				this.parentElem = parent.getAttributeElement(key);			
			}
			
			attributes.clear();
			
			for(Node node = parentElem.getFirstChild(); node != null; node = node.getNextSibling()) {
				if(node.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				
				Element elem = (Element)node;
						
				// When two elements share a key, the later one replaces the earlier in the map.
				if(elem.getTagName().equals(ELEM_ATTRIBUTE)) {
					String key = elem.getAttribute(ATTR_KEY);
					if(key != null) {
						attributes.put(key, elem);										
					}
				}				
			}
		}
		
		/**
		 * Cheap identity check; without it, edits after a rollback would go into detached elements
		 * that are never written.
		 */
		private void reinitIfNecessary() {
			assert Thread.holdsLock(mutex);
			
			if(this.cachedDocument != doc) {
				init();
			}
		}

		/**
		 * Finds or creates the attribute element for a key, appending a new one under parentElem
		 * without storing it.
		 */
		private Element getAttributeElement(String key) {
			reinitIfNecessary();			

			Element elem = (Element)attributes.get(key);
				
			if(elem == null) {
				elem = XMLUtil.createElement(doc, ELEM_ATTRIBUTE,  ATTR_KEY,  key);
				parentElem.appendChild(elem);				
				attributes.put(key, elem);
			}
			
			return elem;
		}
		
		@Override
		public boolean isEmpty() {
			synchronized(mutex) {
				reinitIfNecessary();
				
				return (attributes.isEmpty());
			}
		}

		/**
		 * Returns the map's live key view, so it reflects later set and remove calls on this
		 * instance.
		 */
		@Override
		public Set keySet() {
			synchronized(mutex) {
				reinitIfNecessary();		
				return attributes.keySet();
			}
		}

		/**
		 * Creates the attribute element on first access without writing the file, and caches one
		 * child instance per key so repeated calls return the same object.
		 */
		@Override
		public ModuleAttributes getAttributes(String key) {
			Assert.notNullNorBlank(key, "key");
			
			synchronized(mutex) {
				reinitIfNecessary();
				ModuleAttributesImpl child = (ModuleAttributesImpl)children.get(key);
				if(child == null) {
					if(attributes.get(key) == null) {
						Element elem = XMLUtil.createElement(doc, ELEM_ATTRIBUTE,  ATTR_KEY,  key);
						parentElem.appendChild(elem);
						
						attributes.put(key, elem);
					}			
					
					child = new ModuleAttributesImpl(this, key);
					children.put(key, child);
				}
				
				return child;
			}
		}

		/**
		 * Null, meaning no element, yields the default without calling Crypto; stored text that
		 * fails to decrypt is reported as an AttributeLoadFailedException.
		 */
		@Override
		public String getPassword(String key, String defaultValue) {
			final String val = getString(key);			
			if(val == null) {
				return defaultValue;
			}
			
			try {
				return Crypto.decrypt(val);
			} catch (Exception e) {
				throw new AttributeLoadFailedException(key, "PASSWORD", e);
			}
		}

		@Override
		public String getString(String key) {
			synchronized(mutex) {
				reinitIfNecessary();
				
				Element elem = (Element)attributes.get(key);
				if(elem == null) {
					return null;
				}
				
				return XMLUtil.getConcatenatedValue(elem);
			}
		}

		/**
		 * Encryption happens before any DOM change, so an encryption failure leaves the attribute
		 * as it was.
		 */
		@Override
		public void setPassword(String key, String value) 
		           throws AttributeStoreFailedException {
			
			String encrypted = value;
			
			try {
				encrypted = Crypto.encrypt(value);
			} catch (Exception e) {
				throw new AttributeStoreFailedException(key, e);
			}
			
			setString(key, encrypted);
		}

		@Override
		public void setString(String key, String value)
		           throws AttributeStoreFailedException {
		
			setStringInternal(key, value);
		}

		@Override
		public void setNull(String key) throws AttributeStoreFailedException {
			setNullInternal(key);
		}
		
		/**
		 * A null value deletes the key. Otherwise the element's content is replaced by one CDATA
		 * section holding the value, and the document is stored unless a transaction is open.
		 */
		void setStringInternal(String key, String value) throws AttributeStoreFailedException {
			
			if(value == null) {
				setNullInternal(key);
				return;
			}
			
			synchronized(mutex) {
				reinitIfNecessary();
				
				Element elem = (Element)attributes.get(key);				
					
				if(elem == null) {
					elem = XMLUtil.createElement(doc, ELEM_ATTRIBUTE,  ATTR_KEY,  key);
					parentElem.appendChild(elem);
					
					attributes.put(key, elem);
				} else {
					// Removes every child node, nested attribute elements included, before the new
					// text is added.
					for(Node node = elem.getLastChild(); node != null; node = elem.getLastChild()) {
						elem.removeChild(node);
					}					
				}
				
				elem.appendChild(doc.createCDATASection(value));	
				
				try {
					store(false);
				} catch (Exception e) {
					Res.boot().warn(Messages.getString(
						"boot.kernel.parameter.attribute.store.failed", 
						parentElem.getAttribute(ATTR_TYPE), key, value), e);					
						
					throw new AttributeStoreFailedException(key, e);
				}
			}
		}
		
		/**
		 * Drops the element and any cached child instance for the key, then stores even when the
		 * key was absent.
		 */
		void setNullInternal(String key) throws AttributeStoreFailedException {
			synchronized(mutex) {
				reinitIfNecessary();
				
				Element elem = (Element)attributes.get(key);		
				if(elem != null) {
					// remove HashMap cache 
					attributes.remove(key);
					if(children.containsKey(key)) {
						children.remove(key);
					}
					parentElem.removeChild(elem);
				}				
				
				try {
					store(false);
				} catch (Exception e) {
					Res.boot().warn(Messages.getString(
						"boot.kernel.parameter.attribute.store.failed", 
						parentElem.getAttribute(ATTR_TYPE), key, "null"), e);					
	
					throw new AttributeStoreFailedException(key, e);					
				}
			}
		}
	}
	
	/**
	 * Holds one flat transaction per KernelParameter; the flags are only read and changed while
	 * the mutex is held.
	 */
	class TransactionImpl implements ModuleAttributesTransaction {
		private boolean inTransaction = false;
		private boolean commit = false;
		
		boolean inTransaction() {
			return inTransaction;
		}
		
		/**
		 * Exposes the same mutex the attribute methods use, so a caller can hold it across start,
		 * edits and end.
		 */
		public Object getMutex() {
			return mutex;
		}

		/**
		 * Refuses nesting, and it resets commit so a stale commit flag cannot carry over from an
		 * earlier transaction.
		 */
		public void start() {
			if(!Thread.holdsLock(mutex)) {
				throw new IllegalStateException("Lock is required to begin transaction");
			}	
			
			if(inTransaction) {
				throw new IllegalStateException("Nested transaction is not permitted.");				
			}
			
			this.inTransaction = true;
			this.commit = false;
		}

		public void setCommit() {
			if(!Thread.holdsLock(mutex)) {
				throw new IllegalStateException("Lock is required to rollback transaction");
			}
			
			if(!inTransaction) {
				throw new IllegalStateException("Transaction is not started.");
			}
			
			this.commit = true;
		}

		/**
		 * Committed: forces a write and returns. Not committed, or the write failed: re-parses the
		 * file to restore the last saved state. A rollback error becomes
		 * AttributeRollbackFailedException, carrying the commit error when there is one. A
		 * rollback after a failed write becomes AttributeRolledbackException.
		 */
		public void end() throws AttributeRolledbackException, AttributeRollbackFailedException {
			if(!Thread.holdsLock(mutex)) {
				throw new IllegalStateException("Lock is required to commit transaction");
			}
			
			if(!inTransaction) {
				throw new IllegalStateException("Transaction is not started.");
			}
			
			try {
				Throwable commitFailed = null;					
				if(commit) {
					try {						
						store(true);
						// The finally block still clears both flags on this early return.
						return;
					} catch (Throwable e) {
						Res.boot()
							.warn(Messages.getString("boot.kernel.parameter.attribute.commit.failed"), e);
						
						commitFailed = e;
					}
				}
				
				// Rollback transaction.
				try {
					// This resolves to KernelParameter.init; the new doc makes every
					// ModuleAttributesImpl rebuild on its next access.
					init();
				} catch (Throwable rollbackException) {
					Res.boot().warn(Messages.getString("boot.kernel.parameter.attribute.rollback.failed"), rollbackException);
					
					if(commitFailed == null) {
						throw new AttributeRollbackFailedException(rollbackException);							
					} else {
						throw new AttributeRollbackFailedException(rollbackException, commitFailed);
					}					
				}
				
				// A plain rollback without commit ends normally; only a rollback caused by a
				// failed write is reported.
				if(commitFailed != null) {
					throw new AttributeRolledbackException(commitFailed);					
				}
			} finally {
				inTransaction = false;
				commit = false;				
			}			
		}		
	}
}
