/*
 * Describes a send operation to the host framework: its metadata and display name, an editor
 * configurator of grouped parameters, its IO shape, and the runtime operation itself. Both
 * createOperationConfigurator and createOperation first rewrite radio-button labels in the
 * configuration to fixed keys, so editor and runtime code see the same values. The configurator
 * wires observers to the resource, sync, chooseTime, chooseReciever and choosePriority parameters.
 * Each observer either reloads the resource-dependent lists or re-runs a toggle helper, then
 * returns the keys of the parameters to refresh.
 */
package com.zenlatix.ds.dp.share.adapter.hulft;

import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

import java.util.ArrayList;
import java.util.List;

public class HulftSndOperationFactory implements OperationFactory ,Constants {

	/* (非 Javadoc)
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#getOperationMetaData(com.zenlatix.ds.dp.spi.OperationContext)
	 */
	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(Messages.getString("op.send.label"));
		meta.setBaseName(Messages.getString("op.send.basename"));
		meta.setEditSchemaSupported(false);
		return meta;
	}

	@Override
	public String getOperationName() {
		return Messages.getString("op.send.opname");
	}

	/* (非 Javadoc)
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperationConfigurator(com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
	 */
	@Override
	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
		// Labels are converted to keys before any parameter is built, so the parameters below
		// start from the converted keys rather than the labels.
		RadioButtonValueConvertUtils.convert(conf);
		OperationConfigurator configurator = new OperationConfigurator(conf, context);
		//必須項目
		configurator.addGroup(new ParameterGroup("requred", Messages.getString("required.group.label")));
		configurator.addResourceParameter("requred", HulftAdapterUtil.createResourceParameter());
		configurator.addSimpleParameter("requred", HulftAdapterUtil.createFileidParameter());
		configurator.addSimpleParameter("requred", HulftAdapterUtil.createSyncParameter());
		configurator.addSimpleParameter("requred", HulftAdapterUtil.createChooseTimeParameter());
		// Each toggle call sits right after the parameters it is named for are added. These are
		// the same pairings the observers later re-run: a sync change reapplies both the
		// chooseTime and time toggles, while a chooseTime change reapplies only the time toggle.
		HulftAdapterUtil.toggleChooseTimeEnabled(configurator);
		configurator.addSimpleParameter("requred", HulftAdapterUtil.createTimeParameter());
		HulftAdapterUtil.toggleTimeEnabled(configurator);
		//任意項目
		configurator.addGroup(new ParameterGroup("optional", Messages.getString("optional.group.label")));
		configurator.addSimpleParameter("optional", HulftAdapterUtil.createFilenameParameter());
		configurator.addSimpleParameter("optional", HulftAdapterUtil.createChooseRevieverParameter());
		configurator.addSimpleParameter("optional", HulftAdapterUtil.createTgrpParameter());
		configurator.addSimpleParameter("optional", HulftAdapterUtil.createHostnameSndParameter());
		// Runs once both the tgrp and hostname parameters exist, the same pair that
		// ChooseRecieverObserver reports for refresh.
		HulftAdapterUtil.toggleHostOrTgrpEnabled(configurator);
		configurator.addSimpleParameter("optional", HulftAdapterUtil.createChoosePriorityParameter());
		configurator.addSimpleParameter("optional", HulftAdapterUtil.createPriorityParameter());
		HulftAdapterUtil.togglePriorityEnabled(configurator);
		//メッセージ項目
		configurator.addGroup(new ParameterGroup("messages", Messages.getString("message.group.label")));
		// Six short message parameters with indexes 0 to 5 are followed by two long ones with
		// indexes 0 and 1. The long count must stay in step with the msgl loop in
		// ResourceObserver.
		for(int i = 0; i < 6; i++) {
			configurator.addSimpleParameter("messages", HulftAdapterUtil.createMessageParameter(i));
		}
		for(int i = 0; i < 2; i++) {
			configurator.addSimpleParameter("messages", HulftAdapterUtil.createLongMessageParameter(i));
		}
		//オブザーバー登録
		configurator.setObserver("resource", new ResourceObserver());
		configurator.setObserver("sync", new SyncObserver());
		configurator.setObserver("chooseTime", new ChooseTimeObserver());
		configurator.setObserver("chooseReciever", new ChooseRecieverObserver());
		configurator.setObserver("choosePriority", new ChoosePriorytyObserver());

	    // valueテーブル(repoファイル)にリソース選択値補完値がない可能性があるため、ここでも設定する
	    Configuration.Value resourceNameValue = conf.getValue("resource");
	     //must parse when configuration load time( editor did not change value yet).
	    if (resourceNameValue != null && !resourceNameValue.isNull()) {
	    	String resourceName = resourceNameValue.toString();
	    	// An empty name, or one the context cannot resolve, returns the configurator without
	    	// filling the lists or changing message visibility.
	    	if ((resourceName==null) || (resourceName.length() == 0) || (context.getResource(resourceName) == null)) {
	    		return configurator;
	    	}
	    	try{
	    		HulftAdapterUtil.setSndIdlist(resourceName, configurator);
	    		HulftAdapterUtil.setTgrpIdlist(resourceName, configurator);
	    		HulftAdapterUtil.setHstIdlist(resourceName, configurator);
	    	}
	    	catch (Exception e) {
	    		// A failure in any list load is logged and swallowed, so the configurator is still
	    		// returned. Lists loaded before the failing call keep their values, and the
	    		// visibility toggle below still runs.
	    		Res.boot().warn("Failed to execute hulft command. resourceName="+resourceName);
	    	}
			HulftAdapterUtil.toggleSndMsglVisible(resourceName, configurator);
		}
		return configurator;
	}

	/* (非 Javadoc)
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperationIO(com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
	 */
	@Override
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		// Declares a single integer output, exit_status, and then adds the shared error
		// constraints.
		OperationIO io = new OperationIO();
		//出力項目
		io.addOutput(new IntegerOutput("exit_status"));
		//エラー設定
		IOConstraint.addErrorConstraint(io);

		return io;
	}

	/* (非 Javadoc)
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperation(com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
	 */
	@Override
	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		// Mirrors the conversion in createOperationConfigurator, so the operation receives keys
		// such as TRANSFER_SYNC. Re-running it is harmless because the keys match no label case.
		RadioButtonValueConvertUtils.convert(conf);
		return new HulftSndOperation(conf, context);
	}

	/**
	 * Reloads the fileid, tgrp and hostname lists and the long-message visibility for the newly
	 * chosen resource.
	 */
	private class ResourceObserver implements ParameterObserver {

		/* (非 Javadoc)
		 * @see com.zenlatix.ds.common.spi.param.ParameterObserver#valueChanged(com.zenlatix.ds.common.spi.param.ParameterObject, com.zenlatix.ds.common.spi.param.Configurator)
		 */
		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			List<String> parameterKeys = new ArrayList<String>();
			String resourceName = ((ResourceParameter)parameter).getCurrentValue();
			// With no resource selected it returns an empty array, so no parameter is reported for
			// refresh.
			if ((resourceName==null) || (resourceName.length() == 0)) {
				return  parameterKeys.toArray(new String[parameterKeys.size()]);
			}
			// Unlike the load-time path, exceptions from these calls are not caught and propagate
			// out of valueChanged.
			HulftAdapterUtil.setSndIdlist(resourceName, configurator);
			HulftAdapterUtil.setTgrpIdlist(resourceName, configurator);
			HulftAdapterUtil.setHstIdlist(resourceName, configurator);
			parameterKeys.add("fileid");
			parameterKeys.add("tgrp");
			parameterKeys.add("hostname");
			HulftAdapterUtil.toggleSndMsglVisible(resourceName, configurator);
			// Adds msgl0 and msgl1, one for each of the two long-message parameters, because
			// toggleSndMsglVisible runs just before.
			for(int i = 0; i < 2; i++) {
				parameterKeys.add("msgl"+i);
			}
			return  parameterKeys.toArray(new String[parameterKeys.size()]);
		}
	}

	/**
	 * A sync change re-runs the chooseTime toggle and then the time toggle, in the same order as
	 * at build time, and reports both keys.
	 */
	private class SyncObserver implements ParameterObserver {

		/* (非 Javadoc)
		 * @see com.zenlatix.ds.common.spi.param.ParameterObserver#valueChanged(com.zenlatix.ds.common.spi.param.ParameterObject, com.zenlatix.ds.common.spi.param.Configurator)
		 */
		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			HulftAdapterUtil.toggleChooseTimeEnabled(configurator);
			HulftAdapterUtil.toggleTimeEnabled(configurator);
			return new String[] { "chooseTime", "time"};
		}
	}

	private class ChooseTimeObserver implements ParameterObserver {

		/* (非 Javadoc)
		 * @see com.zenlatix.ds.common.spi.param.ParameterObserver#valueChanged(com.zenlatix.ds.common.spi.param.ParameterObject, com.zenlatix.ds.common.spi.param.Configurator)
		 */
		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			HulftAdapterUtil.toggleTimeEnabled(configurator);
			return new String[] { "time"};
		}
	}
	private class ChooseRecieverObserver implements ParameterObserver {

		/* (非 Javadoc)
		 * @see com.zenlatix.ds.common.spi.param.ParameterObserver#valueChanged(com.zenlatix.ds.common.spi.param.ParameterObject, com.zenlatix.ds.common.spi.param.Configurator)
		 */
		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			HulftAdapterUtil.toggleHostOrTgrpEnabled(configurator);
			return new String[]{"tgrp", "hostname"};
		}
	}
	/**
	 * Re-runs the priority toggle and reports only the priority key.
	 */
	private class ChoosePriorytyObserver implements ParameterObserver {

		/* (非 Javadoc)
		 * @see com.zenlatix.ds.common.spi.param.ParameterObserver#valueChanged(com.zenlatix.ds.common.spi.param.ParameterObject, com.zenlatix.ds.common.spi.param.Configurator)
		 */
		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			HulftAdapterUtil.togglePriorityEnabled(configurator);
			return new String[] { "priority"};
		}
	}
}
