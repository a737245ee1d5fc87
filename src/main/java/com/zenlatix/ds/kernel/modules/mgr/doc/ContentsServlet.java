/*
 * Serves help pages and other files under the DataSpider home directory over HTTP, and answers
 * help searches with a page rendered from a Velocity template. A GET without a type parameter
 * strips the context path from the request URI, resolves the rest against the home directory and
 * streams that file. A GET with type=search re-decodes the query, sets the thread locale from the
 * l parameter and asks HelpSearchService, which the constructor builds over one index directory
 * per language. The context path and its pattern are only set in init, so doGet relies on the
 * container calling init first.
 */
package com.zenlatix.ds.kernel.modules.mgr.doc;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.locale.ThreadLocaleManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.help.HelpSet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

/**
 * コンテンツサーバーです。
 */
public class ContentsServlet extends HttpServlet {

    /**
     * Charset used both to re-decode the raw search query and to encode the rendered search page.
     */
    private static final String ENCODING = "MS932";

    /**
     * Root that request paths resolve against; doTransferContent refuses any file that normalizes
     * to a location outside it.
     */
    private final File homedDir;
    private final HelpSearchService helpSearchService;
    private String contextPath;
    private Pattern pattern;

    /**
     * コンストラクタです。
     *
     * @param designerHelpSetMap
     *            言語ごとのDataSpiderヘルプの<tt>HelpSet</tt>
     */
    public ContentsServlet(Map<String, HelpSet> designerHelpSetMap) {

        this.homedDir = new File(LocalSystem.getDataSpiderHomeDir());

        // Maps each language key to the JavaHelpSearch directory inside that language's help
        // locale directory, the same directory HelpLuceneIndexer writes its index into.
        Map<String, File> helpIndexDirMap = new HashMap<>();
        for (String language : designerHelpSetMap.keySet()) {
            helpIndexDirMap.put(language, new File(HelpSetLocaleUtil.getHelpLocaleDirectory(
                    designerHelpSetMap.get(language).getHelpSetURL()), "JavaHelpSearch"));
        }
        this.helpSearchService = new HelpSearchService(helpIndexDirMap);
    }

    /** {@inheritDoc} */
    @Override
    public void init() throws ServletException {

        // The context path comes from the servlet context, so it is captured here rather than in
        // the constructor; the anchored pattern lets convertPath remove it only from the front of
        // a request URI.
        this.contextPath = getServletContext().getContextPath();
        this.pattern = Pattern.compile("^" + this.contextPath);
    }

    /** {@inheritDoc} */
    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {

        String type = req.getParameter("type");
        // The content type is set before any body is written, since headers can no longer change
        // once the response output has been committed.
        setContentType(req, resp, type);

        if (type == null) {
            this.doTransferContent(req, resp);
        } else if ("search".equals(type)) {
            // ISO-8859-1として解釈されたクエリをMS932で再デコードする
            String query = new String(req.getParameter("q").getBytes("iso-8859-1"), ENCODING);
            // The l parameter names the language; it selects both the thread locale and the index
            // that HelpSearchService queries.
            String language = req.getParameter("l");
            try {
                // The locale is removed in the finally block so a pooled request thread does not
                // carry it into the next request; checked exceptions from doSearch are wrapped as
                // IllegalStateException.
                ThreadLocaleManager.set(new Locale(language));
                this.doSearch(req, resp, query, language);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            } finally {
                ThreadLocaleManager.remove();
            }
        } else {
            // Any type other than absent or search is rejected with an exception rather than a
            // status code.
            throw new IllegalArgumentException("Type [" + type + "] is not supported.");
        }
    }

    /**
     * Copies the requested file to the response byte by byte through buffered streams; a missing
     * file, or a path naming a directory, which FileInputStream also reports as
     * FileNotFoundException, yields 404.
     */
    private void doTransferContent(HttpServletRequest req, HttpServletResponse resp) throws IOException {

        File contentFile = new File(homedDir, convertPath(req.getRequestURI()));
        // Example: with context path /app, the URI /app/doc/../../etc/x becomes doc/../../etc/x
        // under the home directory, which normalizes outside it, so 404 is returned before any
        // file is opened.
        if (!isUnderHomeDir(contentFile)) {
            resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
            return;
        }

        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        try {
            input = new BufferedInputStream(new FileInputStream(contentFile));
            output = new BufferedOutputStream(resp.getOutputStream());

            int data;
            while ((data = input.read()) != -1) {
                output.write(data);
            }
        } catch (FileNotFoundException e) {
            resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
        } finally {
            // Output is closed first so its buffered bytes are flushed to the response; close
            // failures are ignored on both streams.
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    // NOP
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    // NOP
                }
            }
        }
    }

    /**
     * Example: with context path /app, /app/doc/help/ja/index.html becomes
     * /doc/help/ja/index.html; with an empty context path the pattern is just ^ and the URI is
     * unchanged.
     */
    private String convertPath(String requestURI) {
        return this.pattern.matcher(requestURI).replaceFirst("");
    }

    /**
     * Both paths are made absolute and normalized so that .. segments are resolved before the
     * prefix test; startsWith compares whole path elements, so a sibling directory such as home2
     * does not pass as being under home.
     */
    private boolean isUnderHomeDir(File file) {
        java.nio.file.Path base = homedDir.toPath().toAbsolutePath().normalize();
        java.nio.file.Path target = file.toPath().toAbsolutePath().normalize();
        return target.startsWith(base);
    }

    /**
     * A fresh Velocity engine loads the template from the classpath; the context gets the default
     * labels and the query, then either the hit count and item list or an error message, and the
     * merged page is written in MS932.
     */
    private void doSearch(final HttpServletRequest req, final HttpServletResponse resp,
            final String queryString, final String language) throws Exception {

        VelocityEngine velocityEngine = createEngine();
        Template template = velocityEngine
                .getTemplate("com/zenlatix/ds/kernel/modules/mgr/doc/online_help_search.vm");

        VelocityContext context = createDefaultContext(language);
        context.put("backToToc", Messages.getString("help.back.to.toc"));
        context.put("query", queryString);

        BufferedWriter writer = null;
        try {
            try {
                List<SearchResultItem> list = this.helpSearchService.search(queryString, language);
                context.put("searchResult", Messages.getString("search.result", Integer
                        .valueOf(list.size())));
                context.put("itemList", list);
            } catch (Exception e) {
                context.put("errorMessage", Messages.getString("search.result.other.error", e
                        .getMessage() != null ? e.getMessage() : ""));
                Res.mgr().fwarn("HelpSearchException=" + e.getMessage(), e);
            }

            writer = new BufferedWriter(new OutputStreamWriter(resp.getOutputStream(), ENCODING));
            template.merge(context, writer);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    // NOP
                }
            }
        }
    }

    /**
     * Builds a new engine on each call, configured with a single classpath loader named LOADER and
     * Shift_JIS template input.
     */
    private VelocityEngine createEngine() throws Exception {

        Properties properties = new Properties();
        properties.setProperty("resource.loader", "LOADER");
        properties.setProperty("LOADER.resource.loader.class",
                "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
        properties.setProperty("input.encoding", "Shift_JIS");

        VelocityEngine engine = new VelocityEngine();
        engine.init(properties);

        return engine;
    }

    /**
     * Fills the labels the search page needs: the title built from the product title, the contents
     * and search headings, and the language code.
     */
    private VelocityContext createDefaultContext(String language) {

        VelocityContext context = new VelocityContext();
        final String productName = LocalSystem.getProductionTitle();

        String title = Messages.getString("log.help.html.conversion.title.toc", productName);
        context.put("title", title);
        context.put("contentsTitle", Messages.getString("help.toc.contents.title"));
        context.put("searchTitle", Messages.getString("help.toc.search.title"));
        context.put("language", language);

        return context;
    }

    /**
     * Search responses are always Shift_JIS HTML. Otherwise the type comes from the text after the
     * last period in the URI: html outside scriptrunnerproxy/api gets Shift_JIS HTML, other
     * extensions get the container's MIME mapping, and a URI with no period or ending in one gets
     * no content type.
     */
    private void setContentType(HttpServletRequest req, HttpServletResponse resp, String type) {

        if ("search".equals(type)) {
            resp.setContentType("text/html; charset=Shift_JIS");
            return;
        }

        String requestURI = req.getRequestURI();
        // Example: in /doc/v1.2/readme the last period lies inside a directory name, so the
        // extension is 2/readme, which is not html and falls through to getMimeType.
        int periodIndex = requestURI.lastIndexOf(".");
        if (periodIndex >= 0 && periodIndex < requestURI.length() - 1) {
            String extension = requestURI.substring(periodIndex + 1);
            if ("html".equals(extension) && !requestURI.contains("scriptrunnerproxy/api")) {
                resp.setContentType("text/html; charset=Shift_JIS");
            } else {
                String mimeType = getServletContext().getMimeType(requestURI);
                if (mimeType != null) {
                    resp.setContentType(mimeType);
                }
            }
        }
    }
}
