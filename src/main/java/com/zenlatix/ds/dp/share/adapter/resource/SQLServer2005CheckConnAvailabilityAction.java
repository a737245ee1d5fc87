package com.zenlatix.ds.dp.share.adapter.resource;

/**
 * SQL Server 2005 connections are checked as other SQL Server connections.
 */
public class SQLServer2005CheckConnAvailabilityAction extends SQLServerCheckConnAvailabilityAction {
}
