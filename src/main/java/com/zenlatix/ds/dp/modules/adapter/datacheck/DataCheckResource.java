package com.zenlatix.ds.dp.modules.adapter.datacheck;

import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

/**
 * データチェックリソースクラスです。
 */
public class DataCheckResource implements Resource {

    /**
     * Only the configuration is kept; the context argument is not stored.
     */
    private final ResourceConfiguration conf;

    /**
     * コンストラクタです。
     * @param conf リソース構成情報
     * @param context リソースコンテキスト
     */
    public DataCheckResource(ResourceConfiguration conf, ResourceContext context) {
        this.conf = conf;
    }

    /*
     * リソースクリーンアップ処理です。
     *
     * (非 Javadoc)
     * @see com.zenlatix.ds.dp.spi.Resource#cleanup()
     */
    public void cleanup() throws Exception {
        // nothing to do.
    }

    /*
     * リソース破棄処理です。
     * (非 Javadoc)
     * @see com.zenlatix.ds.dp.spi.Resource#destroy()
     */
    public void destroy() throws Exception {
        // nothing to do.
    }

    /*
     * リソースセットアップ処理です。
     * (非 Javadoc)
     * @see com.zenlatix.ds.dp.spi.Resource#setup()
     */
    public void setup() throws Exception {
        // nothing to do.
    }

    /**
     * 条件テーブルを取得します。
     * @return 条件テーブル
     */
    public Configuration.Table getConditionTable() {
        // Uses RESOURCE_CONDITION_TABLE, not CONDITION_TABLE, which is the key for the table set
        // on the operation itself.
        return conf.getTable(ParameterKeys.RESOURCE_CONDITION_TABLE);
    }

}
