package com.zenlatix.ds.dp.share.adapter.lotusdomino;

import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;

/**
 * OperationConfigurationの値のI18N変換を行う。
 */
public class ConfigrationConverterForI18N
{
  /////////////////////////////////////////////////////////////////////////////

  // constructor
  
  /**
   * Private Constructor
   */
  private ConfigrationConverterForI18N()
  {
  }

  /////////////////////////////////////////////////////////////////////////////

  // package local method

  /**
   * The interface operation for LotusDomino bundle.
   * Conversion for the interface PUT operation.
   * @param conf A current interface configuration.
   */
  static void convertPutOperationConfiguration(final OperationConfiguration conf)
  {
    // A null configuration is ignored.
    if (conf == null)
    {
      return;
    }
    doConvertUpdateType(conf, "UPDATE_TYPE");
  }

  /////////////////////////////////////////////////////////////////////////////
  
  /**
   * Replaces a localized update type label with its internal value.
   */
  private static void doConvertUpdateType(final OperationConfiguration conf, final String key)
  {
    final Configuration.Value value = conf.getValue(key);
    // A missing or null setting is left as it is.
    if (value == null || value.isNull())
    {
      return;
    }
    // Japanese and English labels map to the same internal value, and "Insert/Update" becomes
    // "UPDATE". Any other text, including an already internal value, is left unchanged, so running
    // this twice is harmless.
    switch (value.toString())
    {
      case "挿入":
      case "Insert":
      {
        conf.setValue(key, "INSERT");
        break;
      }
      case "挿入/更新":
      case "Insert/Update":
      {
        conf.setValue(key, "UPDATE");
        break;
      }
      case "削除":
      case "Delete":
      {
        conf.setValue(key, "DELETE");
        break;
      }
    }
  }

}
