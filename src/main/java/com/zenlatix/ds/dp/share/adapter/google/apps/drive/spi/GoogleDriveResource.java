package com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi;

/**
 * {@link GoogleDriveResource} is a marker interface for resource entities which are shared among different Operation
 * implementations. Its implementing classes are used as keys by {@link DependencySolver}.
 */
public interface GoogleDriveResource {}
