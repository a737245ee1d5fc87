package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi;

/**
 * Marker interface for Google Sheets resource data.
 */
public interface GoogleSheetsResource {
}
