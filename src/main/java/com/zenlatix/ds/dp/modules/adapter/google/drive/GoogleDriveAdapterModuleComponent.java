/*
 * Plugs the Google Drive adapter into the module framework. It supplies the drive resource factory
 * and the factories for listing, getting, putting and deleting files, filtered by what the licence
 * allows. The static block registers the four operation classes and the parameter updaters with
 * DependencySolver when the class loads, before any instance hands out factories. Each licence
 * call fetches the LicenseManager proxy from the context afresh.
 */
package com.zenlatix.ds.dp.modules.adapter.google.drive;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.operation.DeleteFileOperation;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.operation.DeleteFileOperationFactory;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.operation.GetFileOperation;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.operation.GetFileOperationFactory;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.operation.ListFileOperation;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.operation.ListFileOperationFactory;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.operation.PutFileOperation;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.operation.PutFileOperationFactory;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.resource.GoogleDriveParameterUpdaters;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.resource.GoogleDriveResourceFactory;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.DependencySolver;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Drive adapter: the drive connection and the document operations the licence permits. The
 * operations and the refresh buttons' updaters are bound to the connection once, when the class is loaded.
 */
public class GoogleDriveAdapterModuleComponent extends AdapterModuleComponent {

    /**
     * Used as the licence key both for the component check and for every per-operation check, so
     * both must use this same name.
     */
    private static final String MODULE_COMPONENT_NAME = "Google Drive Adapter";

    static {
        try {
            // Registration runs once per class load. An exception becomes
            // ExceptionInInitializerError, after which the class cannot be used and later
            // references fail.
            DependencySolver.registerOperations(ListFileOperation.class, GetFileOperation.class, PutFileOperation.class,
                    DeleteFileOperation.class);
            DependencySolver.registerParameterUpdaters(GoogleDriveParameterUpdaters.class);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public void checkLicense() throws Exception {
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        // The whole component is checked by its name; a refusal surfaces as the exception thrown
        // by checkLicense.
        licenseManager.checkLicense(MODULE_COMPONENT_NAME, new int[0]);
    }

    public ResourceFactory[] getResourceFactories() throws Exception {
        return new ResourceFactory[] { new GoogleDriveResourceFactory() };
    }

    public OperationFactory[] getOperationFactories() throws Exception {
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        List<OperationFactory> factories = new ArrayList<>();
        // All four factories are created up front and each is kept only if checkOperation permits
        // its operation name. The order list, get, put, delete is preserved, and none permitted
        // yields an empty array.
        for (OperationFactory factory : new OperationFactory[] { new ListFileOperationFactory(), new GetFileOperationFactory(),
                new PutFileOperationFactory(), new DeleteFileOperationFactory() }) {
            if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, factory.getOperationName())) {
                factories.add(factory);
            }
        }
        return factories.toArray(new OperationFactory[0]);
    }
}
