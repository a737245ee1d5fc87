/*
 * Base class for operations that put XML data into a server through a configured server resource.
 * The resource is looked up lazily by the name stored under KEY_RESOURCE_NEO_SERVER and cached.
 * The put type and XQuery target are read from the operation configuration on every call. Input
 * data is turned into a string decoded with the encoding declared inside the XML. The input is one
 * XML value, and the output is XML plus a count.
 */
package com.zenlatix.ds.dp.share.adapter.neocore;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.InputStream;

public abstract class PutNeoCoreOperation extends NeoCoreAdapterOperation {

	private final OperationConfiguration conf;
	private final OperationContext context;

	private NeoServerResource resource;
	
	public PutNeoCoreOperation(OperationContext context, OperationConfiguration conf) throws Exception {
		super(context);
		this.conf = conf;
		this.context = context;
	}
	
	/**
	 * Releases nothing, since the resource is taken from the context rather than created here.
	 */
	@Override
	public void destroy() throws Exception {
	}
	
	/**
	 * OperationEvent と IOConistraint の関係を返します。 
	 * 
	 * 出力データと変更対象のXMLデータ件数を返します。 
	 * 
	 * 
	 * @return 出力値制約
	 * @throws Exception 例外
	 */
	static OutputValueConstraint[] getOutput() throws Exception{
		return new OutputValueConstraint[] {IOConstraint.createXmlOutputConstraint(),IOConstraint.createCountOutputConstraint()};
	}

	/**
	 * 入力制約を指定します。 
	 * 
	 * 入力は XML を指定します。 
	 * 
	 * 
	 * @return 入力値制約
	 * @throws Exception 例外
	 */
	static InputValueConstraint[] getInput() throws Exception {
		return new InputValueConstraint[] { IOConstraint.createXmlInputConstraint() };
	}
	
	protected OperationContext getContext(){
		return context;
	}
	
	protected NeoServerResource getNeoServerResource()throws Exception{

		// The lookup runs only on the first call; later calls return the cached resource without
		// reading the configuration again.
		if (resource == null) {
			String referenceName = conf.getValue(NeoServerResourceFactory.KEY_RESOURCE_NEO_SERVER).toString();
			// The cast assumes the named resource was created by a NeoServerResource subclass.
			resource = (NeoServerResource) getContext().getResource(referenceName);
			// A name with no matching resource raises ResourceNotFoundException carrying that
			// name.
			if (resource == null) {
				throw new ResourceNotFoundException(referenceName);
			}
		}

		return resource;
	}
	
	protected int getCommandType(){
		// The PUT_TYPE text is mapped to an int command code by NeoCoreAdapterUtil.
		return NeoCoreAdapterUtil.getputCommandType(conf.getValue("PUT_TYPE").toString());
	}
	
	protected String getXQuery(){
		return conf.getValue("XQUERY_TARGET").toString();
	}
	
	protected String getXmlString(Object data) throws Exception{
		String xmlString = null;
		InputStream in = null;
		try{
			in = XmlFrameworkUtil.getInputStream(data);
			// The whole stream is read into bytes first because the encoding must be found in the
			// XML declaration before the text can be decoded.
			byte[] buf = StreamUtil.toByteArray(in);
			String charset = XMLUtil.getDeclaredEncoding(buf);
			
			xmlString = new String(buf, charset);
			if (log().isDebugEnabled()) {
				log().debug("xmlString "+xmlString);
			}
			
		} finally {
			if (in!=null){
				in.close();
			}
		}
		
		return xmlString;
	}

}
