/*
 * Wraps another ResourceConfiguration, forwards every interface call to it unchanged, and adds
 * package-level getters for the host and database name. When the EDIT_URL value is set and true,
 * those getters parse the URL value with SQLServerUrl instead of reading HOST and DB_NAME. A URL
 * that fails to parse yields an empty string rather than an exception.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

/**
 * <p>
 * SQL Server용 ResourceConfiguration 래퍼 클래스. URL 편집 모드에서는 URL에서 호스트명과 DB명을 얻는다.
 * </p>
 */
class SQLServerResourceConfiguration implements ResourceConfiguration {

    /**
     * Returned when the URL cannot be parsed, so callers get an empty name instead of a
     * ParseException.
     */
    private static final String EMPTY = "";

    /**
     * The wrapped configuration; every override below delegates to it, so values written through
     * setValue are seen by the host and database getters as well.
     */
    private ResourceConfiguration configuration;

    SQLServerResourceConfiguration(ResourceConfiguration configuration) {
        Assert.notNull(configuration, "ResourceConfiguration");
        this.configuration = configuration;
    }

    String getDatabaseName() {
        if (isEditUrlMode()) {
            String url = configuration.getValue("URL").toString();
            return getDatabaseNameFromUrl(url);
        }
        return configuration.getValue("DB_NAME").toString();
    }

    /**
     * Uses the same mode choice as getDatabaseName; the example URL there yields db1.
     */
    String getHostName() {
        if (isEditUrlMode()) {
            String url = configuration.getValue("URL").toString();
            return getHostNameFromUrl(url);
        }
        return configuration.getValue("HOST").toString();
    }

    /**
     * A missing EDIT_URL value counts as false, and the isNull check keeps toBoolean from being
     * called on an absent value.
     */
    private boolean isEditUrlMode() {
        Configuration.Value editUrl = configuration.getValue("EDIT_URL");
        return !editUrl.isNull() && editUrl.toBoolean();
    }

    private String getDatabaseNameFromUrl(String url) {
        try {
            return SQLServerUrl.parse(url).getDatabase();
        } catch (com.zenlatix.ds.dp.share.adapter.resource.SQLServerUrl.ParseException ignore) {
            // nothing
        }
        return EMPTY;
    }

    private String getHostNameFromUrl(String url) {
        try {
            return SQLServerUrl.parse(url).getHost();
        } catch (com.zenlatix.ds.dp.share.adapter.resource.SQLServerUrl.ParseException ignore) {
            // nothing
        }
        return EMPTY;
    }

    @Override
    public Configuration.Value getValue(String key) {
        return configuration.getValue(key);
    }

    @Override
    public void setValue(String key, String value) {
        configuration.setValue(key, value);
    }

    @Override
    public String getRawString(String key) {
        return configuration.getRawString(key);
    }

    @Override
    public void setReferenceName(String key, String value) {
        configuration.setReferenceName(key, value);
    }

    @Override
    public boolean isTable(String key) {
        return configuration.isTable(key);
    }

    @Override
    public Configuration.Table getTable(String key) {
        return configuration.getTable(key);
    }

    @Override
    public com.zenlatix.ds.common.spi.param.Configuration.Table createTable(String key, TableColumn[] columns) {
        return configuration.createTable(key, columns);
    }

    @Override
    public com.zenlatix.ds.common.spi.param.Configuration.Table createTable(String key, TableColumn[] columns,
            String[][] values) {
        return configuration.createTable(key, columns, values);
    }

    @Override
    public boolean isTree(String key) {
        return configuration.isTree(key);
    }

    @Override
    public Configuration.Tree getTree(String key) {
        return configuration.getTree(key);
    }

    @Override
    public com.zenlatix.ds.common.spi.param.Configuration.Tree createTree(String key) {
        return configuration.createTree(key);
    }

    @Override
    public Configuration.Tree createTree(String key, NodeValue values) {
        return configuration.createTree(key, values);
    }

}
