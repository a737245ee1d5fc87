package com.zenlatix.ds.common.auth;

/**
 * Converts between a umask and the modes of new files and directories (Unix style, octal).
 */
public final class Umask {

    private Umask() {
    }

    public static int toDirMode(int umask) {
        return 0777 & ~umask;
    }

    public static int toFileMode(int umask) {
        return 0666 & ~umask;
    }

    public static int toUmask(int dirMode) {
        return 0777 & ~dirMode;
    }
}
