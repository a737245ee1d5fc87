/*
 * Declares document generation from a source path to a destination path under a SpecGenOption,
 * either for a whole project or for one script within a named project; failures in both come as
 * SpecGenFailedException.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.specgen.SpecGenFailedException;
import com.zenlatix.ds.common.kernel.specgen.SpecGenOption;

public interface SpecGenManager {
	public void generateProjectDocument(FilePath srcPath, FilePath destPath, SpecGenOption option) throws SpecGenFailedException;
	public void generateScriptDocument(FilePath srcPath, FilePath destPath, String projectName, SpecGenOption option) throws SpecGenFailedException;
}
