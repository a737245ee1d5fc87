/*
 * Holds the tunable settings of the AppFabric trigger, read once from
 * META-INF/appfabric_trigger.properties through the module's class loader. loadProperties always
 * returns an instance: if the resource is missing or cannot be read, the error is logged and the
 * built-in defaults fill every value. Numeric settings fall back to their default when a key is
 * absent or not an integer. String settings fall back only when the key is absent.
 */
package com.zenlatix.ds.trigger.appfabric;

import com.zenlatix.ds.trigger.spi.TriggerModuleContext;

import java.io.InputStream;
import java.util.Properties;

/**
 * AppFabricTriggerのプロパティを保持する
 *
 */
class AppFabricTriggerProperties {

    private static final int DEFAULT_RETRIEVETIMEOUT = 20;
    private static final int DEFAULT_SENDTIMEOUT = 60;
    private static final int DEFAULT_SENDRETRYTIMES = 5;

    private static final String DEFAULT_AUTHORIZATION = "Required";
    private static final String DEFAULT_TRANSPORTPROTECTION = "AllPaths";
    private static final String DEFAULT_EXPIRESAFTER = "PT5M";
    private static final int DEFAULT_MAXMESSAGECOUNT = 10;

    private final int retrieveTimeout;
    private final int sendTimeout;
    private final int sendRetryTimes;
    private final String authorization;
    private final String transportProtection;
    private final String expiresAfter;
    private final int maxMessageCount;

    /**
     * Each field is read once here and is final, so later changes to props have no effect on this
     * object.
     */
    private AppFabricTriggerProperties(Properties props) {
        retrieveTimeout = this.getIntProperty(props,
                "trigger.appfabric.retrieveTimeout", DEFAULT_RETRIEVETIMEOUT);
        sendTimeout = this.getIntProperty(props, "trigger.appfabric.sendTimeout",
                DEFAULT_SENDTIMEOUT);
        sendRetryTimes = this.getIntProperty(props, "trigger.appfabric.sendRetryTimes",
                DEFAULT_SENDRETRYTIMES);

        // A key that is present but empty yields the empty string, not the default.
        authorization = props.getProperty("trigger.appfabric.authorization", DEFAULT_AUTHORIZATION);
        transportProtection = props.getProperty("trigger.appfabric.transportProtection",
                DEFAULT_TRANSPORTPROTECTION);
        expiresAfter = props.getProperty("trigger.appfabric.expiresAfter", DEFAULT_EXPIRESAFTER);
        maxMessageCount = this.getIntProperty(props, "trigger.appfabric.maxMessageCount",
                DEFAULT_MAXMESSAGECOUNT);

    }

    /**
     * プロパティをロードして返す.
     * <p>
     * AppFabric Trigger用プロパティファイル(appfabric_trigger.properties)の内容をロードする。
     * 
     * @param context モジュールコンテキスト
     * @return AppFabricTriggerプロパティ
     */
    static AppFabricTriggerProperties loadProperties(TriggerModuleContext context) {
        Properties props = new Properties();
        InputStream inStream = null;
        try {
            try {
                // A missing resource gives null. The properties then stay empty and every setting
                // takes its default.
                inStream = context.getClassLoader().getResourceAsStream(
                        "META-INF/appfabric_trigger.properties");

                if (inStream != null) {
                    props.load(inStream);
                }
            }
            finally {
                if (inStream != null)
                    inStream.close();
            }
        }
        catch (Exception e) {
            // Both read and close errors are logged and not rethrown, so init keeps going with
            // whatever props holds.
            Res.log().error("Failed to load AppFabric Trigger propeties file:", e);
        }
        return new AppFabricTriggerProperties(props);
    }

    int getRetrieveTimeout() {
        return retrieveTimeout;
    }

    int getSendTimeout() {
        return sendTimeout;
    }

    int getSendRetryTimes() {
        return sendRetryTimes;
    }

    String getAuthorization() {
        return authorization;
    }

    String getTransportProtection() {
        return transportProtection;
    }

    String getExpiresAfter() {
        return expiresAfter;
    }

    int getMaxMessageCount() {
        return maxMessageCount;
    }

    /**
     * プロパティから整数値を取得する.
     * <p>
     * 整数値として変換できない場合は、第3引数のデフォルト値を返す。
     * <p>
     * 
     * @param props プロパティ
     * @param key プロパティのキー
     * @param defaultValue デフォルト値
     * @return 整数値
     */
    private int getIntProperty(Properties props, String key, int defaultValue) {
        try {
            // Integer.parseInt throws NumberFormatException for null as well as bad text. For
            // example, an absent retrieveTimeout or a value of "abc" gives 20, while " 30" with a
            // space also fails and gives 20.
            return Integer.parseInt(props.getProperty(key));
        }
        catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
