package com.zenlatix.ds.kernel.modules.mgr.doc;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.DocumentManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderWebContainer;
import com.zenlatix.ds.common.locale.ThreadLocaleManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

import javax.help.HelpSet;

public class DataSpiderDocumentManagerImpl implements DocumentManager, ModuleComponent {

	/**
	 * 同期用ファイル名
	 */
	private static final String SYNCH_NANE = ".synchronization";

	private ModuleContext context = null;
	/**
	 * Keyed by language directory name and filled only in init; the same map instance is handed to
	 * each ContentsServlet.
	 */
	private final Map<String, HelpSet> helpSetMap = new HashMap<>();

	@Override
	public void setModuleContext(ModuleContext ctx) throws Exception {
		context = ctx;
	}

	@Override
	public void init() throws Exception {

		File homedDir = new File(LocalSystem.getDataSpiderHomeDir());
		File helpDir = new File(new File(homedDir, "doc"), "help");
		// Each subdirectory name is taken as a language code, for example "en" becomes new
		// Locale("en").
		for (File langDir : helpDir.listFiles(file -> file.isDirectory())) {
			String language = langDir.getName();
			// The calls below receive helpDir and never langDir, so the thread locale is what
			// varies per language; finally removes it so it cannot leak into the next iteration.
			ThreadLocaleManager.set(new Locale(language));
			try {

				HelpSet helpSet = HelpSetInitializer.getDesignerHelpSet(helpDir);
				helpSetMap.put(language, helpSet);
				TOC2HTMLConverter converter = new TOC2HTMLConverter();
				converter.setHelpDirectory(helpDir);
				converter.setDesignerHelpSet(helpSet);
				converter.run();

				MessageCodeListHTMLGenerator.run(helpSet);

				checkSynchronazation(homedDir, helpDir, helpSet);
			} finally {
				ThreadLocaleManager.remove();
			}
		}

		DataSpiderWebContainer container = context.getModuleProxy(DataSpiderWebContainer.class);
		container.addServlet("/doc/*", new ContentsServlet(helpSetMap));
		// This second registration of the same path is scoped to "Studio for Web" and happens only
		// when the license is present.
		if (isWebStudioAcceped()) // Studio for Web向けの公開
			container.addServlet("/doc/*", new ContentsServlet(helpSetMap), "Studio for Web");
	}

	@Override
	public String getHelpPathFromId(String id) {

		// Returns null when there is no help set for the default language, the id is invalid, the
		// URL cannot be built, or the URL path lacks the language directory.
		String useLanguage = Locale.getDefault().getLanguage();
		HelpSet helpSet = helpSetMap.get(useLanguage);
		if (helpSet == null) {
			return null;
		}

		javax.help.Map combinedMap = helpSet.getCombinedMap();
		if (!combinedMap.isValidID(id, helpSet)) {
			return null;
		}

		javax.help.Map.ID helpContentId = javax.help.Map.ID.create(id, helpSet);
		URL url = null;
		try {
			url = combinedMap.getURLFromID(helpContentId);
		} catch (MalformedURLException e) {
			if (Res.mgr().isDebugEnabled()) {
				Res.mgr().debug("Help path is not found.: HelpContentId [" + helpContentId + "]", e);
			}
		}
		if (url == null) {
			return null;
		}

		// Example: with language "en" and URL path /home/doc/help/en/flow/a.html, the last "/en/"
		// is found and the result is "/flow/a.html".
		String languageDirName = "/" + useLanguage + "/";
		String absoluteHelpFilePath = url.getPath();
		int index = absoluteHelpFilePath.lastIndexOf(languageDirName);
		if (index < 0) {
			return null;
		}

		String helpPath = absoluteHelpFilePath.substring(index + languageDirName.length());
		return "/" + helpPath;
	}

	@Override
	public String getIdFromMessageCode(String messageCode) {

		// Both message-code lookups share one page scan and return null when no page matches.
		return getMessageCodeCategoryModel(messageCode).map(MessageCodeCategoryModel::getId).orElse(null);
	}

	@Override
	public String getHelpPathFromMessageCode(String messageCode) {

		return getMessageCodeCategoryModel(messageCode).map(MessageCodeCategoryModel::getPath).orElse(null);
	}

	private void checkSynchronazation(File homeDir, File helpDirctory, HelpSet helpSet) throws IOException {

		// A null locale directory means there is nothing to index, so no rebuild is attempted.
		File helpLocaleDirctory = HelpSetLocaleUtil.getHelpLocaleDirectory(helpSet.getHelpSetURL());
		if (helpLocaleDirctory == null) {
			return;
		}

		File synchronization = new File(helpLocaleDirctory, SYNCH_NANE);
		if (synchronization.exists()) {
			Res.mgr().info(Messages.getString("log.help.index.rebuild.start"));
			try {
				HelpLuceneIndexer luceneIndexer = new HelpLuceneIndexer();
				File helpLocaleDir = helpLocaleDirctory;
				luceneIndexer.setHelpDirectory(new File(new File(homeDir, "doc"), "help"));
				luceneIndexer.setHelpLocaleDirectory(helpLocaleDir);
				luceneIndexer.run();
			} finally {
				// The marker is deleted even if indexing fails, so a failed rebuild is not
				// repeated at the next start.
				synchronization.delete();
			}
		}
	}

	@Override
	public void destroy() throws Exception {

		// NOP
	}

	/**
	 * Studio for Webのライセンスが存在するかを判定します。
	 *
	 */
	private boolean isWebStudioAcceped() {

		final int[] permittedPackageTypes = { 4, 5, 6 };
		// Any exception from checkLicense counts as not licensed and makes the method return
		// false.
		try {
			LicenseManager licenseManager = context.getModuleProxy(LicenseManager.class);
			licenseManager.checkLicense("Studio for Web", permittedPackageTypes);
			return true;
		} catch (Exception e) {
			if (Res.mgr().isDebugEnabled()) {
				Res.mgr().debug("License for Studio for Web not found.");
			}
		}

		return false;
	}

	/**
	 * Pairs a help content id with that page's path relative to the language directory.
	 */
	private static class MessageCodeCategoryModel {

		private final String id;
		private final String path;
	
		MessageCodeCategoryModel(String id, String path) {
	
			this.id = id;
			this.path = path;
		}
	
		String getId() {
	
			return id;
		}
	
		String getPath() {
	
			return path;
		}
	
	}

	/**
	 * Reads each message page of the current language in MS932 and returns the first page with a
	 * line that fully matches the heading pattern. URI and IO errors are logged at debug level and
	 * yield an empty result.
	 */
	private Optional<MessageCodeCategoryModel> getMessageCodeCategoryModel(String messageCode) {

		try {
			String language = Locale.getDefault().getLanguage();
			Path languagePath = Paths.get(LocalSystem.getDataSpiderHomeDir()).resolve("doc/help").resolve(language);
			// %S upper-cases the code, so "abc" gives the pattern <h2><a .*>(ABC)</a></h2>, and
			// matches() requires the whole line to fit it.
			Pattern pattern = Pattern.compile(String.format("<h2><a .*>(%S)</a></h2>", messageCode));
			HelpSet helpSet = helpSetMap.get(language);
			if (helpSet == null) {
				return Optional.empty();
			}
			Enumeration<javax.help.Map.ID> ids = helpSet.getCombinedMap().getAllIDs();
			while (ids.hasMoreElements()) {
				javax.help.Map.ID id = ids.nextElement();
				if (!isMessageCodePage(id)) {
					continue;
				}

				// Decoding percent escapes before Paths.get makes the file path match the real
				// file name, for example %20 becomes a space.
				URI pageUri = decodePath(id.getURL().toURI());
				try (BufferedReader reader = Files.newBufferedReader(Paths.get(pageUri), Charset.forName("MS932"))) {
					String line = null;
					while ((line = reader.readLine()) != null) {
						if (pattern.matcher(line).matches()) {
							String contentId = id.getIDString();
							// The language directory is decoded the same way, so both sides of the
							// relativization use one form.
							String pagePath = URIRelativizeUtil.relativeURI(decodePath(languagePath.toUri()), pageUri);
							return Optional.of(new MessageCodeCategoryModel(contentId, pagePath));
						}
					}
				}
			}
		} catch (URISyntaxException | IOException e) {
			Res.mgr().debug(() -> String.format("Message code page is not found.: MessageCode [%S]", messageCode), e);
		}

		return Optional.empty();
	}

	/**
	 * Rebuilds the URI with only its path URL-decoded as UTF-8; URLDecoder also turns '+' into a
	 * space.
	 */
	static URI decodePath(URI original) throws URISyntaxException, UnsupportedEncodingException {
		return new URI(original.getScheme(), original.getAuthority(),
				URLDecoder.decode(original.getPath(), StandardCharsets.UTF_8.toString()), original.getQuery(),
				original.getFragment());
	}

	/**
	 * True only for ids ending in ".message", excluding the exact id "all.message"; for example,
	 * "error.message" counts.
	 */
	static boolean isMessageCodePage(javax.help.Map.ID id) {
		if (id == null) {
			return false;
		}

		String idString = id.getIDString();
		if ("all.message".equals(idString)) {
			return false;
		}
		if ("message".equals(idString)) {
			return false;
		}

		return idString.endsWith(".message");
	}

}
