/*
 * Plugs a Lotus Domino adapter into the adapter module SPI: the license check asks the context's
 * LicenseManager proxy about this component's name with an empty array of permitted package types,
 * and the module supplies one resource factory and no operation factories.
 */
package com.zenlatix.ds.dp.modules.adapter.lotusdomino60;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class LotusDomino60AdapterModuleComponent extends AdapterModuleComponent {

	@Override
	public void checkLicense() throws Exception {
		LicenseManager lm = (LicenseManager) getContext().getProxy(LicenseManager.class);
		lm.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}

	private String getModuleComponentName() {
		return "Lotus Domino Adapter";
	}

	private int[] getPermittedPackageType() {
		return new int[0];
	}

	@Override
	public ResourceFactory[] getResourceFactories() throws Exception {
		// Each call builds a new factory instance.
		return new ResourceFactory[] { new LotusDomino60ResourceFactory() };
	}

	@Override
	public OperationFactory[] getOperationFactories() throws Exception {
		return new OperationFactory[] {};
	}
}
