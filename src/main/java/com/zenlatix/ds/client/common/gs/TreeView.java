/*
 * Produces a Swing tree, or an image, from the client services.
 */
package com.zenlatix.ds.client.common.gs;

import com.zenlatix.ds.client.common.Services;

import java.awt.Image;

import javax.swing.JTree;

public interface TreeView {
  JTree generate(final Services services);
  Image generateImage(final Services services);
}
