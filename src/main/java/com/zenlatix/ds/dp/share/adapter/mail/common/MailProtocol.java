/*
 * Three shared protocol instances, each reporting whether it receives or sends mail and giving its
 * lowercase protocol name through toString. IMAP4 and POP3 are receive-only and SMTP is send-only.
 */
package com.zenlatix.ds.dp.share.adapter.mail.common;

public interface MailProtocol {

    /**
     * Interface fields are implicitly public, static and final, so these three are the shared
     * instances callers use.
     */
    public static final MailProtocol IMAP4 = new IMAP4();
    public static final MailProtocol POP3 = new POP3();
    public static final MailProtocol SMTP = new SMTP();

    boolean isReceiveProtocol();
    boolean isSendProtocol();

    static class IMAP4 implements MailProtocol {

        @Override
        public boolean isReceiveProtocol() {
            return true;
        }

        @Override
        public boolean isSendProtocol() {
            return false;
        }

        /**
         * The name given out is "imap", not "imap4".
         */
        @Override
        public String toString() {
            return "imap";
        }
    }

    static class POP3 implements MailProtocol {

        @Override
        public boolean isReceiveProtocol() {
            return true;
        }

        @Override
        public boolean isSendProtocol() {
            return false;
        }

        @Override
        public String toString() {
            return "pop3";
        }
    }

    static final class SMTP implements MailProtocol {

        @Override
        public boolean isReceiveProtocol() {
            return false;
        }

        @Override
        public boolean isSendProtocol() {
            return true;
        }

        @Override
        public String toString() {
            return "smtp";
        }
    }
}
