package com.zenlatix.ds.dp.share.adapter.azure.common.param;

import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.InformationParameter;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.TreeParameter;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;

import java.util.Arrays;

/**
 * Computes one state from the changed parameter and applies it to the constraint of every target
 * parameter.
 */
public abstract class LumpParameterObserver<T> implements ParameterObserver {

	private final String[] updatedParameterKeys;

	public LumpParameterObserver(String... targetParameterKeys) {
		// Copied so later changes to the caller's array do not alter the targets.
		this.updatedParameterKeys = Arrays.copyOf(targetParameterKeys, targetParameterKeys.length);
	}

	@Override
	public String[] valueChanged(ParameterObject arg, Configurator configurator) throws Exception {
		final Configuration configuration;
		if (configurator instanceof OperationConfigurator) {
			configuration = ((OperationConfigurator) configurator).getConfiguration();
		} else if (configurator instanceof ResourceConfigurator) {
			configuration = ((ResourceConfigurator) configurator).getConfiguration();
		} else {
			// Only operation and resource configurators provide a Configuration; any other
			// configurator fails here.
			throw new UnsupportedOperationException("Unsupported configurator: " + configurator);
		}
		T state = this.getState(arg, configuration);

		for (String key : this.updatedParameterKeys) {
			ParameterObject p = configurator.getParameter(key);
			// Target keys the configurator does not know are skipped silently.
			if (p == null) {
				continue;
			}
			// Each parameter type has its own getConstraint, so each needs its own cast. Types not
			// listed here are left untouched.
			if (p instanceof ActionParameter) {
				update(state, ((ActionParameter) p).getConstraint());
			} else if (p instanceof SimpleParameter) {
				update(state, ((SimpleParameter) p).getConstraint());
			} else if (p instanceof ResourceParameter) {
				update(state, ((ResourceParameter) p).getConstraint());
			} else if (p instanceof TableParameter) {
				update(state, ((TableParameter) p).getConstraint());
			} else if (p instanceof TreeParameter) {
				update(state, ((TreeParameter) p).getConstraint());
			} else if (p instanceof InformationParameter) {
				update(state, ((InformationParameter) p).getConstraint());
			}
		}
		// All target keys are reported as updated, including skipped ones. The internal array
		// itself is returned.
		return updatedParameterKeys;
	}

	protected abstract T getState(ParameterObject arg, Configuration configuration);

	protected abstract void update(T state, FieldConstraint constraint);
}
