/*
 * Presents a File as a PropertySource, using the file's name as the name and the upper-cased name
 * as the display name.
 */
package sample.extensionobject;

import com.zenlatix.ds.common.fw.Assert;

public class FilePropertySourceAdapter implements PropertySource {

	private final File file;

	public FilePropertySourceAdapter(File file) {
		Assert.notNull(file, "File");//$NON-NLS-1$
		this.file = file;
	}
	@Override
	public String getName() {
		return file.getName();
	}
	@Override
	public String getDisplayName() {
		// toUpperCase with no locale argument uses the default locale; "testName" becomes
		// "TESTNAME".
		return file.getName().toUpperCase();
	}
}
