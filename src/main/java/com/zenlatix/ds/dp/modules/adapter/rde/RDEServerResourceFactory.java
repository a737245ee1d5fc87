/*
 * Supplies the RD-E specifics to the shared RD-E resource factory. These are the label, the column
 * naming and indexing in CONSTANTS, and resources that open an RDEServerConnection with the
 * configured host, user and decrypted password. Those resources take a fresh PrintAttributes for
 * each request.
 */
package com.zenlatix.ds.dp.modules.adapter.rde;

import com.zenlatix.ds.dp.share.adapter.rde.DocumentDataItems;
import com.zenlatix.ds.dp.share.adapter.rde.RDEConnection;
import com.zenlatix.ds.dp.share.adapter.rde.RDEPrintAttributes;
import com.zenlatix.ds.dp.share.adapter.rde.RDEResource;
import com.zenlatix.ds.dp.share.adapter.rde.RDEResourceFactory;
import com.zenlatix.ds.dp.share.adapter.rde.RDEVersionConstants;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

/**
 * The RD-E server connection. Standard document columns are named on the server in camel case
 * ("DOC_NAME" is "DocName"; the management number is "DocNum" and the status "Status") and indexed
 * in the order of {@link DocumentDataItems.StandardColumn}.
 */
public class RDEServerResourceFactory extends RDEResourceFactory {

	private static final RDEVersionConstants CONSTANTS = new RDEVersionConstants() {
		public String getDocumentColumnPhysicalName(String documentProperty) {
			// Two properties do not follow the camel-case rule and are mapped directly.
			if ("MANAGE_NUM".equals(documentProperty)) { //$NON-NLS-1$
				return "DocNum"; //$NON-NLS-1$
			}
			if ("DOC_STATUS".equals(documentProperty)) { //$NON-NLS-1$
				return "Status"; //$NON-NLS-1$
			}
			StringBuilder name = new StringBuilder();
			// The rest are lowercased, split on underscores and each word capitalized:
			// "SPOOL_DATE" becomes "SpoolDate". An empty word, as from two underscores in a row,
			// makes charAt throw.
			for (String word : documentProperty.toLowerCase().split("_")) { //$NON-NLS-1$
				name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
			}
			return name.toString();
		}

		public int getDocumentColumnIndex(String documentProperty) {
			// The index is the enum constant's ordinal, so it shifts if the constants are
			// reordered; a name not in the enum makes valueOf throw IllegalArgumentException.
			return DocumentDataItems.StandardColumn.valueOf(documentProperty).ordinal();
		}
	};

	protected String getLabel() {
		return "RD-E"; //$NON-NLS-1$
	}

	protected RDEVersionConstants getVersionConstants() {
		return CONSTANTS;
	}

	protected Resource createRdeResource(final ResourceConfiguration conf, final ResourceContext context) {
		return new RDEResource(conf, context, this) {
			protected RDEConnection createRDEConnection() throws Exception {
				return new RDEServerConnection(getHostName(), getUsername(), getDecryptedPassword());
			}

			protected RDEPrintAttributes getRDEPrintAttributes() {
				// A new object per call, so settings made for one print do not carry over to the
				// next.
				return new PrintAttributes();
			}
		};
	}

	/** Print settings as the operation sets them. */
	private static class PrintAttributes implements RDEPrintAttributes {
		/**
		 * Defaults are every page and one copy; the other settings start at false, zero or null.
		 */
		private boolean allPageIsPrinted = true;
		private int copyCount = 1;
		private boolean collated;
		private int outputBin;
		private String pageRange;
		private int paperType;
		private int tray;

		public boolean isAllPageIsPrinted() { return allPageIsPrinted; }
		public int getCopyCount() { return copyCount; }
		public boolean isCollated() { return collated; }
		public int getOutputBin() { return outputBin; }
		public String getPageRange() { return pageRange; }
		public int getPaperType() { return paperType; }
		public int getTray() { return tray; }
		public void setAllPageIsPrinted(boolean allPageIsPrinted) { this.allPageIsPrinted = allPageIsPrinted; }
		public void setCopyCount(int copyCount) { this.copyCount = copyCount; }
		public void setCollated(boolean collated) { this.collated = collated; }
		public void setOutputBin(int outputBin) { this.outputBin = outputBin; }
		public void setPageRange(String pageRange) { this.pageRange = pageRange; }
		public void setPaperType(int paperType) { this.paperType = paperType; }
		public void setTray(int tray) { this.tray = tray; }
	}
}
