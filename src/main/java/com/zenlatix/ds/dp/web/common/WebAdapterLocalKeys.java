package com.zenlatix.ds.dp.web.common;

/**
 * 
 *  WEB用のキー定数インタフェース
 *                              <BR>
 *                              <BR>
 */
public interface WebAdapterLocalKeys extends LocalKeys
{

}// end of interface WebAdapterLocalKeys
