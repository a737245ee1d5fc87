package com.zenlatix.ds.dp.mgr;

/**
 * The parameters of a resource.
 */
public interface ResourceConfiguratorComponent extends ConfiguratorComponent {
}
