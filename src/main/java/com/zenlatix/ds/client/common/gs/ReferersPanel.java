/*
 * Panel base type whose subclasses receive client services after construction and are then
 * configured for a schema name.
 */
package com.zenlatix.ds.client.common.gs;

import com.zenlatix.ds.client.common.Services;

import javax.swing.JPanel;

public abstract class ReferersPanel extends JPanel {

  public abstract void completeInitialization(final Services services);
  public abstract void configureReferersAsynchronously(final String schemaName);

}
