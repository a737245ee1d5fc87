package com.zenlatix.ds.dp.share.adapter.windowsazure;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.dp.spi.Resource;

/**
 * Windows azure storage resource.
 * 
 */
public abstract class WindowsAzureStorageResource implements Resource {

  private final String accountName;
  private final String accessKey;

  /**
   * Constructor.
   * 
   * @param accountName     the account name
   * @param accessKey       the accessKey
   * @param enableCustomDomain  whether a custom domain end-point is used
   * @param endPoint          Custom domain end-point
   * @throws Exception if accountName, accessKey are not valid, or enableCustomDomain is true and endPoint is not valid
   */
  public WindowsAzureStorageResource(String accountName, String accessKey, boolean enableCustomDomain, String endPoint) throws Exception {
    this.accountName = accountName;
    // Empty strings are rejected as well as null, but whitespace-only values pass.
    if (this.accountName == null || this.accountName.length() == 0)
      throw new InvalidPropertyConfigurationException(Messages.getString("WindowsAzureStorageResource.ErrAccountNotSpecified.Message"));

    this.accessKey = accessKey;
    if (this.accessKey == null || this.accessKey.length() == 0)
      throw new InvalidPropertyConfigurationException(Messages.getString("WindowsAzureStorageResource.ErrAccessKeyNotSpecified.Message"));
    
    // The endpoint is checked only when the custom domain is enabled, and this class never stores
    // it.
    if (enableCustomDomain && (endPoint == null || endPoint.length() == 0))
        throw new InvalidPropertyConfigurationException(Messages.getString("WindowsAzureStorageResource.ErrEndPointNotSpecified.Message"));
  }

  /**
   * This class acquires nothing, so setup, cleanup and destroy are empty and subclasses override
   * them as needed.
   */
  @Override
  public void cleanup() throws Exception {
  }

  @Override
  public void destroy() throws Exception {
  }

  @Override
  public void setup() throws Exception {
  }

  /**
   * Returns account name for this resource.
   * @return    the account name for this resource
   */
  public String getAccountName() {
    return accountName;
  }

  /**
   * Returns the access key for this resource.
   * @return    the access key for this resource
   */
  public String getAccessKey() {
    return accessKey;
  }

}
