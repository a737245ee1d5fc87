/*
 * Splits document statuses into two groups, PRINTABLE and UNPRINTABLE, each bundling its
 * RDEDocumentStatus values with three string keys for a table, a target-status column and a
 * status-name column. The getters expose these fixed values, and getDescription maps each group to
 * a localized description through Messages.
 */
package com.zenlatix.ds.dp.share.adapter.rde;

import com.zenlatix.ds.common.fw.Assert;

public enum DocumentStatusGroup {
    /**
     * PRINTABLE holds five statuses and UNPRINTABLE twelve, and no status appears in both, so a
     * status belongs to at most one group.
     */
    PRINTABLE(
            "PRINTABLE_STATUS_TABLE", "TARGET_PRINTABLE_STATUS_COLUMN",  //$NON-NLS-1$  //$NON-NLS-2$
            "PRINTABLE_STATUS_NAME_COLUMN", //$NON-NLS-1$
            new RDEDocumentStatus[] {
                    RDEDocumentStatus.STATUS_SPOOL_COMPLETE,
                    RDEDocumentStatus.STATUS_PRINTED,
                    RDEDocumentStatus.STATUS_PRINT_SUSPENDED,
                    RDEDocumentStatus.STATUS_ABNORMAL_END,
                    RDEDocumentStatus.STATUS_PRINTING_STOP}),
    UNPRINTABLE(
            "UNPRINTABLE_STATUS_TABLE", "TARGET_UNPRINTABLE_STATUS_COLUMN",  //$NON-NLS-1$  //$NON-NLS-2$
            "UNPRINTABLE_STATUS_NAME_COLUMN", //$NON-NLS-1$

            new RDEDocumentStatus[] {
                    RDEDocumentStatus.STATUS_SPOOLING,
                    RDEDocumentStatus.STATUS_SPOOL_FAIL,
                    RDEDocumentStatus.STATUS_PRINT_WAITING,
                    RDEDocumentStatus.STATUS_PRINTING,
                    RDEDocumentStatus.STATUS_ABORTING,
                    RDEDocumentStatus.STATUS_CREATING_DATA,
                    RDEDocumentStatus.STATUS_DATA_READY,
                    RDEDocumentStatus.STATUS_PRINT_PREPARING,
                    RDEDocumentStatus.STATUS_TEST_PRINTING,
                    RDEDocumentStatus.STATUS_WAIT_PRINTER_READY,
                    RDEDocumentStatus.STATUS_PAPER_CHANGE_WAIT,
                    RDEDocumentStatus.STATUS_UNKNOWN,
            });

    private DocumentStatusGroup(String tableKey, String targetStatusKey,
            String statusNameKey, RDEDocumentStatus[] statuses) {
        this.tableKey = tableKey;
        this.targetStatusKey = targetStatusKey;
        this.statusNameKey = statusNameKey;
        this.statuses = statuses;
    }

    public String getTableKey() {
        return tableKey;
    }

    public String getTargetStatusKey() {
        return targetStatusKey;
    }

    public String getStatusNameKey() {
        return statusNameKey;
    }

    /**
     * Returns the array held by the constant, not a copy, so a caller that writes into it changes
     * the group for every later caller.
     */
    public RDEDocumentStatus[] getStatuses() {
        return statuses;
    }

    /**
     * Each constant needs its own case here. A constant without one reaches the default branch,
     * which calls Assert.fail naming the group while label is still null.
     */
    public String getDescription() {

        String label = null;

        switch (this) {

        case PRINTABLE:

            label = Messages
                    .getString("GetDocumentDataOperationFactory.printable.status.group.description"); //$NON-NLS-1$

            break;

        case UNPRINTABLE:

            label = Messages
                    .getString("GetDocumentDataOperationFactory.unprintable.status.group.description"); //$NON-NLS-1$
            break;

        default:

            Assert.fail("unexpected document group (" + this.toString() + ")"); //$NON-NLS-1$ //$NON-NLS-2$

            break;
        }

        return label;
    }

    private final String tableKey;
    private final String targetStatusKey;
    private final String statusNameKey;
    private final RDEDocumentStatus[] statuses;

}
