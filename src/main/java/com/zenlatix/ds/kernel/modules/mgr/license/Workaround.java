/*
 * Turns trailing NUL bytes of a decrypted buffer into spaces, in place.
 */
package com.zenlatix.ds.kernel.modules.mgr.license;

/**
 * 복호화된 평문 끝에 붙은 NUL 바이트를 공백으로 바꾼다.
 */
class Workaround {

    private static final byte ASCII_NUL = 0;
    private static final byte ASCII_SP = 32;

    /**
     * Walks back from the end, changing each 0 byte to 32 until it meets a non-zero byte or the
     * start; zeros in the middle are kept, e.g. {65, 0, 66, 0, 0} becomes {65, 0, 66, 32, 32}, and
     * an empty array is left as it is.
     */
    static void convertNUL2SP(byte[] cleartext) {
        int count = cleartext.length;
        while (count > 0 && ASCII_NUL == cleartext[count - 1]) {
            cleartext[count - 1] = ASCII_SP;
            count--;
        }
    }

}
