/*
 * Pairs a data source capability name with an allow or deny mode. Each enum stores its constants'
 * text forms and maps text back to a constant through create.
 */
package com.zenlatix.ds.dp.share.adapter.tableau.rest.model;

import java.util.Arrays;
import java.util.Optional;

public class DataSourceCapability {
    public enum CapabilityName {
        READ("Read"),
        CONNECT("Connect"),
        WRITE("Write"),
        EXPORT_XML("ExportXml"),
        DELETE("Delete"),
        CHANGE_PERMISSIONS("ChangePermissions");

        private final String value;

        /**
         * Scans the constants in order and compares text case-sensitively. Unknown text returns
         * null instead of throwing, so "Read" gives READ while "read" gives null.
         */
        public static CapabilityName create(String value) {
            Optional<CapabilityName> opt =
                    Arrays.stream(CapabilityName.values()).filter(v -> v.get().equals(value)).findFirst();

            return opt.orElse(null);
        }

        CapabilityName(String value) {
            this.value = value;
        }

        public String get() {
            return this.value;
        }
    }

    public enum CapabilityMode {
        ALLOW("Allow"),
        DENY("Deny");

        private final String value;

        /**
         * Uses the same lookup as CapabilityName.create: "Deny" gives DENY, and any text not
         * listed gives null.
         */
        public static CapabilityMode create(String value) {
            Optional<CapabilityMode> opt =
                    Arrays.stream(CapabilityMode.values()).filter(v -> v.get().equals(value)).findFirst();

            return opt.orElse(null);
        }

        CapabilityMode(String value) {
            this.value = value;
        }

        public String get() {
            return this.value;
        }
    }

    private DataSourceCapability.CapabilityName name;
    private DataSourceCapability.CapabilityMode mode;

    /**
     * Neither argument is checked, so a null result from create is stored as a null name or mode.
     */
    public DataSourceCapability(DataSourceCapability.CapabilityName name, DataSourceCapability.CapabilityMode mode) {
        this.name = name;
        this.mode = mode;
    }

    public CapabilityName getName() {
        return this.name;
    }

    public CapabilityMode getMode() {
        return this.mode;
    }
}
