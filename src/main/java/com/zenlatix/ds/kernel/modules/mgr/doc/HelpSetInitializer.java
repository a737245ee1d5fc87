/*
 * Loads the localized main JavaHelp set from a help directory and attaches the other help set
 * files there whose names end in the current language plus ".hs". getDesignerHelpSet returns null
 * when the main set can't be found or parsed. A sub set that fails to load is logged and left out,
 * and the remaining files are still tried.
 */
package com.zenlatix.ds.kernel.modules.mgr.doc;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.locale.ThreadLocaleManager;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;

import javax.help.HelpSet;

final class HelpSetInitializer {

	static final String HELP_SET_BASE_NAME = "DesignerHelp.hs";
	static final String CONF_NAME = "DesignerHelp.conf";

	static HelpSet getDesignerHelpSet(File helpDirectory) throws MalformedURLException {
		Assert.notNull(helpDirectory, "helpDirectory");
		// The class loader is rooted at the directory so findHelpSet can pick the locale variant
		// of DesignerHelp.hs for the thread's locale.
		ClassLoader cl = new URLClassLoader(new URL[]{helpDirectory.toURI().toURL()});
		final URL designerHelpSetURL = HelpSet.findHelpSet(cl, HELP_SET_BASE_NAME, ThreadLocaleManager.get());
		if (designerHelpSetURL == null) {
			Res.mgr().info(Messages.getString("log.helpset.initialize.failed",HELP_SET_BASE_NAME));
			return null;
		}
		Res.mgr().info(Messages.getString("log.helpset.initialize.start", designerHelpSetURL.toString()));
		final HelpSet designerHelpSet;
		try {
			designerHelpSet = new HelpSet(null, designerHelpSetURL);
			Res.mgr().info(Messages.getString("log.helpset.initialize.succeeded",HELP_SET_BASE_NAME));
		} catch (Exception e) {
			Res.mgr().info(Messages.getString("log.helpset.initialize.failed",HELP_SET_BASE_NAME),e);
			return null;
		}

		for (File file : helpDirectory.listFiles()) {
			if (isSubHelpSet(designerHelpSet, file)) {
				String fileName = file.getName();
				try {
					Res.mgr().info(Messages.getString("log.helpset.initialize.start",fileName));
					final URL subHelpSetURL = HelpSet.findHelpSet(cl, fileName);
					HelpSet subHelpSet = new HelpSet(null, subHelpSetURL);
					designerHelpSet.add(subHelpSet);
					Res.mgr().info(Messages.getString("log.helpset.initialize.succeeded",fileName));
				} catch (Exception e) {
					Res.mgr().info(Messages.getString("log.helpset.initialize.failed",fileName),e);
					//Ignore
				}
			}
		}

		return designerHelpSet;
	}

	private static boolean isSubHelpSet(HelpSet designerHelpSet, File file) {
		if (file.isDirectory()) {
			return false;
		}
		try {
			// The main help set file also matches the language suffix, so it is excluded here; a
			// URI that cannot be built excludes the file as well.
			if (file.toURI().equals(designerHelpSet.getHelpSetURL().toURI())) {
				return false;
			}
		} catch (URISyntaxException e) {
			return false;
		}
		// For language ja only names ending in ja.hs pass, such as Sub_ja.hs.
		if (!file.getName().endsWith(ThreadLocaleManager.get().getLanguage() + ".hs")) {
			return false;
		}
		return true;
	}

}
