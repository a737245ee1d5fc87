/*
 * Describes the fixed-length write operation to the designer and builds it. The configurator asks
 * for the target file, a "put_format" resource and an append flag; the IO description takes its
 * input schema from that resource's output fields, and createOperation hands the file connection
 * and the settings to PutFixedLengthDataOperation, which reads RESOURCE and APPEND again when it
 * runs.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.SupportsTXConstraint;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.StructuredTextResource;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;

/**
 * Factory for the fixed-length write: a table whose columns are the output fields of the write
 * format named by RESOURCE, written to FILE_PATH.
 */
public class PutFixedLengthDataOperationFactory extends PutDataOperationFactory {

	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = super.getOperationMetaData(context);
		meta.setLabel(Messages.getString("PutFixedLengthDataOperationFactory.0"));
		meta.setBaseName("fixedlength_write");
		// Schema editing is off because the input schema is always derived from the chosen write
		// format in createOperationIO.
		meta.setEditSchemaSupported(false);
		return meta;
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationConfigurator configurator = new OperationConfigurator(conf, context);
		FileInputFillin filePath = new FileInputFillin();
		filePath.setLabel(Messages.getString("PutFixedLengthDataOperationFactory.1"));
		filePath.setRequired(true);
		configurator.addSimpleParameter("FILE_PATH", filePath);
		ResourceConstraint resource = new ResourceConstraint();
		resource.setLabel(Messages.getString("PutFixedLengthDataOperationFactory.2"));
		resource.setRequired(true);
		// Only resources whose names match "put_format" can be chosen, which ties this operation
		// to PutFixedLengthAdapterResourceFactory.
		resource.setResourceNameRegex(PutFixedLengthAdapterResourceFactory.RESOURCE_NAME);
		configurator.addResourceParameter("RESOURCE", resource);
		CheckBox append = new CheckBox();
		append.setLabel(Messages.getString("PutFixedLengthDataOperationFactory.3"));
		// APPEND is optional; the operation treats an unset value as false and replaces the file.
		configurator.addSimpleParameter("APPEND", append);
		// Adds the shared transaction-support parameter used by file adapters.
		SupportsTXConstraint.addSupportsTXParameter(configurator);
		return configurator;
	}

	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		XMLInput input = IOConstraint.createXmlInputConstraint();
		// The resource may not be found, for example while RESOURCE is still unset; the input then
		// keeps the plain XML input constraint with no schema.
		StructuredTextResource resource = (StructuredTextResource) context.getResource(conf.getValue("RESOURCE").toString());
		if (resource != null) {
			// One string column per output field, in format order, which is the order the
			// operation uses to match row columns by position.
			input.setSchema(FixedLengthAdapterUtil.createXMLSchema(resource));
		}
		io.addInput(input);
		// The count output matches the "count" entry returned by
		// PutFixedLengthDataOperation.execute.
		io.addOutput(IOConstraint.createCountOutputConstraint());
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		// The connection is made for FILE_PATH before the operation exists; the operation opens
		// its output stream on it only when it runs.
		return new PutFixedLengthDataOperation(FileAdapterUtil.getConnection(conf.getValue("FILE_PATH").toString(), context, conf),
				context, conf);
	}
}
