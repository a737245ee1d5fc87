package com.zenlatix.ds.dp.share.adapter.listcreator;

/**
 * lcform ended with a non-zero exit code while reading the form information.
 */
class GetFormInfoExecutionException extends Exception {

    private static final long serialVersionUID = 1L;

    static final String ERROR_MSG = Messages.getString("GetFormInfoExecutionException.error"); //$NON-NLS-1$

    private final int resultCode;

    GetFormInfoExecutionException(int resultCode) {
        super(ERROR_MSG);
        this.resultCode = resultCode;
    }

    /**
     * The exit code of lcform, for the dialog.
     */
    String getLabelMessage() {
        return Messages.getString("GetFormInfoExecutionException.resultCode", Integer.toString(resultCode)); //$NON-NLS-1$
    }
}
