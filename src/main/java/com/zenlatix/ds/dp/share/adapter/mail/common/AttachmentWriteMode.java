/*
 * Two fixed modes for writing attachments, overwrite and sequential, each pairing a stored key
 * with a localized display string. The private constructor leaves the two nested classes as the
 * only subclasses.
 */
package com.zenlatix.ds.dp.share.adapter.mail.common;

public abstract class AttachmentWriteMode implements PropertyKey {

    public static final AttachmentWriteMode OVERWRITE = new OverwriteMode();

    public static final AttachmentWriteMode SEQUENTIAL = new SequentialMode();

    private AttachmentWriteMode() {
    }

    public abstract String getKey();

    public abstract String getDisplayString();

    /**
     * Only an exact match of ATTACH_MODE_SEQUENTIAL selects SEQUENTIAL. Null, empty or any other
     * value falls back to OVERWRITE, and null input is handled because equals is called on the
     * key, not on value.
     */
    public static AttachmentWriteMode getAttachmentWriteMode(String value) {
        String sequentialModeValue = SEQUENTIAL.getKey();
        if (sequentialModeValue.equals(value)) {
            return SEQUENTIAL;
        } else {
            return OVERWRITE;
        }
    }

    private static class OverwriteMode extends AttachmentWriteMode {

        @Override
        public String getKey() {
            return "ATTACH_OVERWRITE"; //$NON-NLS-1$
        }

        @Override
        public String getDisplayString() {
            return Messages.getString("AttachmentWriteMode.OVERWRITE");//$NON-NLS-1$
        }
    }

    private static class SequentialMode extends AttachmentWriteMode {

        @Override
        public String getKey() {
            return "ATTACH_MODE_SEQUENTIAL"; //$NON-NLS-1$
        }

        @Override
        public String getDisplayString() {
            return Messages.getString("AttachmentWriteMode.SEQUENTIAL");//$NON-NLS-1$
        }
    }
}
