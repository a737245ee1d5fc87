/*
 * Checked exception for a HULFT resource lookup that found nothing. Its localized message tells an
 * empty or null resource name apart from a named resource that does not exist.
 */
package com.zenlatix.ds.dp.share.adapter.hulft;

/**
 * HULFTリソースが存在しない場合に発生する例外
 * 
 */
public class HulftResourceNotFoundException extends Exception {

    /**
     * コンストラクタ
     * 
     * @param resourceName リソース名
     */
    HulftResourceNotFoundException(String resourceName) {
        super(createMessage(resourceName));
    }

    private static String createMessage(String resourceName) {
        if (resourceName == null || resourceName.length() == 0) {
            return Messages.getString("resource.not.defined");
        }
        return Messages.getString("resource.not.found", resourceName);
    }

}
