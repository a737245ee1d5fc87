/*
 * Collects the capabilities granted to one grantee, each with a name and an allow or deny mode.
 */
package com.zenlatix.ds.dp.share.adapter.tableau.rest.model;

import java.util.LinkedList;
import java.util.List;

public class GranteeDataSourceCapabilities {
    private Grantee grantee;
    private List<DataSourceCapability> capabilities = new LinkedList<>();

    public GranteeDataSourceCapabilities(Grantee grantee) {
        this.grantee = grantee;
    }

    public Grantee getGrantee() {
        return this.grantee;
    }

    /**
     * Returns the field itself, so callers add DataSourceCapability entries to it directly.
     */
    public List<DataSourceCapability> getCapabilities() {
        return this.capabilities;
    }
}
