package com.zenlatix.ds.dp.share.adapter.drsum;

/**
 * The output request of a report: /context/Rpt.dsw with the definition (D1001) and the file type
 * (D1003, CSV when none is given).
 */
public class DefaultMakeURLWithDownFileTypeAction implements Actions.MakeURLWithDownFileType {

	public String run(String contextName, String encodedDefineName, String fileType) throws Exception {
		String type = fileType == null || fileType.length() == 0 ? "CSV" : fileType; //$NON-NLS-1$
		return "/" + contextName + "/Rpt.dsw?MODE=OUTPUT&D1001=" + encodedDefineName + "&D1003=" + type; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
