/*
 * Ties one data source id to the capability entries granted to each grantee on that source.
 */
package com.zenlatix.ds.dp.share.adapter.tableau.rest.model;

import java.util.LinkedList;
import java.util.List;

public class DataSourcePermissions {
    private String dataSourceId;
    private List<GranteeDataSourceCapabilities> granteeCapabilitiesList = new LinkedList<>();

    public DataSourcePermissions(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public String getDataSourceId() {
        return this.dataSourceId;
    }

    /**
     * Returns the field itself rather than a copy, so callers fill it by adding
     * GranteeDataSourceCapabilities entries directly.
     */
    public List<GranteeDataSourceCapabilities> getGranteeCapabilitiesList() {
        return this.granteeCapabilitiesList;
    }
}
