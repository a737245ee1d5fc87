/*
 * Defines a fixed-length text read operation: its metadata, its output description, its parameters
 * and the runtime operation itself. getOperationMetaData reuses the superclass metadata and only
 * overrides the label, base name and feature flags. createOperationIO declares an XML output and a
 * count output plus the error constraint. The XML schema is built from the resource named by the
 * RESOURCE parameter, which setupParameter registers. createOperation opens the connection for
 * FILE_PATH and hands it, the large-data flag and the constructor's properties to
 * GetFixedLengthDataOperation.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

import com.zenlatix.ds.common.dp.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.dp.constraint.XMLOutput;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.dp.share.adapter.common.CompatibilityUtil;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.GetStructuredTextDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.GetStructuredTextResource;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.GetStructuredTextResourceFactory;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.FixedLengthCompatPropertyConstraintUtil;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.util.Properties;

public class GetFixedLengthDataOperationFactory extends GetStructuredTextDataOperationFactory {

	/**
	 * Held from construction and passed to every operation that createOperation builds.
	 */
	private final Properties props;

	public GetFixedLengthDataOperationFactory(Properties props) {
		this.props = props;
	}

	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = super.getOperationMetaData(context);
		meta.setLabel(Messages.getString("GetFixedLengthDataOperationFactory.0"));
		meta.setBaseName("fixedlength_read");
		meta.setEditSchemaSupported(false);
		meta.setPSPSupported(true);
		return meta;
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
		return super.createOperationConfigurator(conf, context);
	}

	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		io.addOutput(getOutput(conf, context));
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	/**
	 * Returns the XML output first and the count output second. In compatibility mode the XML
	 * output gets no schema.
	 */
	private static OutputValueConstraint[] getOutput(OperationConfiguration conf, OperationContext context) throws Exception {
		XMLOutput output = IOConstraint.createXmlOutputConstraint();
		if (!CompatibilityUtil.isCompatibility(conf)) {
			// Calling toString throws NullPointerException if getValue returns null for RESOURCE.
			String referenceName = conf.getValue("RESOURCE").toString();
			// The cast throws ClassCastException if the named resource is not a
			// GetStructuredTextResource.
			GetStructuredTextResource formatResource = (GetStructuredTextResource) context.getResource(referenceName);
			output.setSchema(FixedLengthAdapterUtil.createXMLSchema(formatResource));
		}
		return new OutputValueConstraint[] {
			output,
			IOConstraint.createCountOutputConstraint(),
		};
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		// The file connection is resolved from FILE_PATH each time an operation is created.
		FileConnection con = FileAdapterUtil.getConnection(conf.getValue("FILE_PATH").toString(), context, conf);
		boolean largeData = XmlFrameworkConstraints.isLargeDataSelected(conf, context);
		return new GetFixedLengthDataOperation(con, context, conf, largeData, props);
	}

	public void setupParameter(OperationConfigurator configurator, OperationContext context, OperationConfiguration conf) throws Exception {
		// Registers the RESOURCE key that getOutput later reads to build the XML schema.
		configurator.addResourceParameter("RESOURCE", GetStructuredTextResourceFactory.createResourceConstraint(conf));
		XmlFrameworkConstraints.addTableDataParameter(configurator);
		MigrationManager migrationManager = context.getProxy(MigrationManager.class);
		// The compatibility constraints are added only when the migration kit is installed.
		if (migrationManager.isMigrationKitInstalled()) {
			FixedLengthCompatPropertyConstraintUtil.addGetCompatConstraints(configurator, conf);
		}
	}
}
