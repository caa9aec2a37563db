/*
 * Implements DataSource with three methods that each return an empty string, so remote, cached and
 * custom reads all give no data.
 */
package com.quavivia.client.account.model.dataimpl;

import com.quavivia.client.DataSource;

/**
 * 发票额度数据仓库实现
 *
 */
public class InvoiceQuotaDataSourceImpl implements DataSource {

    @Override
    public String getDataFromRemote() {
        return "";
    }

    @Override
    public String getDataFromCache() {
        return "";
    }

    @Override
    public String getDataFromCustom() {
        return "";
    }
}
