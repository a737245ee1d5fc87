/*
 * Runs one XSLT stylesheet over input data and returns the built result. convert gives each call a
 * new transformation id, opens a Variable store under it, passes the id to every transformer as a
 * stylesheet parameter, and releases the store at the end. The input is parsed on a helper thread
 * straight into a SAX TransformerHandler, whose output goes either to one XmlBuilder or, in
 * separation mode, to a SeparatableXmlHandler that installs a freshly compiled transformer at each
 * start of separation. Recoverable and fatal XSLT errors are collected during the run and the
 * first one is thrown afterwards.
 */
package com.zenlatix.ds.xmlfw.xslt;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerDelegate;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;
import com.zenlatix.ds.xmlfw.compat.ConcatinatableXmlHandler;
import com.zenlatix.ds.xmlfw.compat.SeparatableXmlHandler;
import com.zenlatix.ds.xmlfw.compat.SeparatableXmlHandlerListener;
import com.zenlatix.ds.xmlfw.compat.SeparatedXmlWriter;
import com.zenlatix.ds.xmlfw.compat.SeparationEvent;
import com.zenlatix.ds.xmlfw.compat.SeparationInfo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.SAXException;

public final class XSLTEngine {

    /**
     * Parameter name under which the current id reaches the stylesheet; it is the same key convert
     * uses for the Variable store.
     */
    private static final String TID_VARIABLE_NAME = "TRANSFORMATION_ID";

    /**
     * Stylesheet source text, compiled again on every getTransformerHandler call.
     */
    private final String xslt;

    /**
     * Passed with isIgnoreInvalidCharSelected to DataBuilderFactory in standard mode only.
     */
    private final boolean isLargeDataSelected;

    /**
     * Picks convertBySeparation over convertByStandardMethod; the two paths and division are only
     * read when it is true.
     */
    private final boolean separation;

    private final String separationPath;

    private final String concatinationPath;

    private final int division;

    private final boolean isIgnoreInvalidCharSelected;

    private final LoggingContext log;

    /**
     * When true, the JAXP default factory lookup is used and Xalan's incremental attribute is set;
     * otherwise XMLUtil supplies the factory.
     */
    private final boolean compatBefore30;

    /**
     * This field, transformError and lastConcatHandler hold the state of the convert call in
     * progress and are overwritten by the next call.
     */
    private String tid;

    private Throwable transformError;

    private ConcatinatableXmlHandler lastConcatHandler;

    // ------------------------------------------------------------------------
    // ctor
    // ------------------------------------------------------------------------

    public XSLTEngine(String xslt, boolean isLargeDataSelected,
                      boolean separation, String separationPath,
                      String concatinationPath, int division,
                      boolean isIgnoreInvalidCharSelected, LoggingContext log) {
        // Defaults compatBefore30 to false, so XMLUtil's factory is used.
        this(xslt, isLargeDataSelected, separation, separationPath,
             concatinationPath, division, isIgnoreInvalidCharSelected, log,
             false);
    }

    public XSLTEngine(String xslt, boolean isLargeDataSelected,
                      boolean separation, String separationPath,
                      String concatinationPath, int division,
                      boolean isIgnoreInvalidCharSelected, LoggingContext log,
                      boolean compatBefore30) {
        // Only the object arguments are checked; division is passed unchecked to SeparationInfo.
        Assert.notNull(xslt, "xslt");
        Assert.notNull(separationPath, "separationPath");
        Assert.notNull(concatinationPath, "concatinationPath");
        Assert.notNull(log, "log");

        this.xslt = xslt;
        this.isLargeDataSelected = isLargeDataSelected;
        this.separation = separation;
        this.separationPath = separationPath;
        this.concatinationPath = concatinationPath;
        this.division = division;
        this.isIgnoreInvalidCharSelected = isIgnoreInvalidCharSelected;
        this.log = log;
        this.compatBefore30 = compatBefore30;
    }

    // ------------------------------------------------------------------------
    // public
    // ------------------------------------------------------------------------

    public Object convert(Object data) throws Exception {
        Assert.notNull(data, "data");

        // A fresh id per call keeps this run's variables apart from other runs sharing the static
        // Variable map.
        tid = GID.nextID();

        Variable.prepare(tid);

        // The finally releases the store whether the transform succeeds, throws, or a collected
        // error is rethrown.
        try {
            XmlParser parser = DataParserFactory.newXmlParser(data);
            XsltErrorListener errorListener = new XsltErrorListener();
            if (separation) {
                SeparatableXmlHandler handler = convertBySeparation(parser,
                                                                    errorListener);
                // Reported errors do not stop the transform, so they are checked only after it
                // ends, and only the first is thrown.
                if (errorListener.hasError()) {
                    throw errorListener.getFirstException();
                }
                return handler.getXmlData();
            }
            else {
                XmlBuilder builder = convertByStandardMethod(parser,
                                                             errorListener);
                if (errorListener.hasError()) {
                    throw errorListener.getFirstException();
                }
                return builder.getResult();
            }
        }
        finally {
            Variable.release(tid);
        }
    }

    // ------------------------------------------------------------------------
    // private
    // ------------------------------------------------------------------------

    private XmlBuilder convertByStandardMethod(XmlParser parser,
                                               ErrorListener errorListener)
                                                                           throws Exception {

        // Events flow parser, then transformer, then builder; the builder is returned so convert
        // can read its result.
        XmlBuilder builder = DataBuilderFactory.newXmlBuilder(isLargeDataSelected,
                                                              isIgnoreInvalidCharSelected);
        XmlHandler handler = getResultHandler(new SAXResult(builder),
                                              errorListener);
        transform(parser, handler);

        return builder;
    }

    private SeparatableXmlHandler convertBySeparation(XmlParser parser,
                                                      final ErrorListener errorListener)
                                                                                        throws Exception {

        SeparationInfo info = new SeparationInfo(separationPath,
                                                 concatinationPath, division);
        SeparatedXmlWriter writer = new SeparatedXmlWriter(info);
        final SeparatableXmlHandler handler = new SeparatableXmlHandler(writer,
                                                                        info);
        // On each start of separation, a new transformer writing into the writer's concatenating
        // handler becomes the writer's current handler, and that concatenating handler is
        // remembered so it can be closed at the end.
        handler.addSeparatableXmlHandlerListener(new SeparatableXmlHandlerListener() {

            @Override
            public void startOfSeparation(SeparationEvent e) throws Exception {
                SeparatableXmlHandler sourceHandler = e.getSourceHandler();
                SeparatedXmlWriter writer = sourceHandler.getSeparatedXmlWriter();
                ConcatinatableXmlHandler concatHandler = writer.getConcatinatableXmlHandler();
                lastConcatHandler = concatHandler;
                writer.setCurrentHandler(getResultHandler(new SAXResult(concatHandler),
                                                          errorListener));
            }
        });
        transform(parser, handler);

        // Once parsing ends, the most recently remembered concatenating handler is told to close
        // tags still open; earlier ones are not touched here.
        if (lastConcatHandler != null) {
            lastConcatHandler.closeOpeningTags(true);
        }

        return handler;
    }

    /**
     * Parses on a new thread and blocks in join until it finishes; anything the thread throws is
     * kept in transformError and rethrown on the calling thread.
     */
    private void transform(final XmlParser parser, final XmlHandler handler)
                                                                                       throws Exception {
        try {
            transformError = null;
            Thread t = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        parser.parse(handler);
                    }
                    catch (Throwable t) {
                        transformError = t;
                    }
                }
            });

            t.start();
            t.join();

            // Rethrowing here lands in the catch below, so a failed parse still gets endDocument
            // called.
            if (transformError != null) {
                if (transformError instanceof Exception) {
                    throw (Exception)transformError;
                }
                else {
                    throw (Error)transformError;
                }
            }
        }
        catch (Throwable t) {
            // On any failure, including an interrupted join, the handler is ended so its output is
            // finished; a SAXException from that is ignored so the original failure is reported.
            try {
                handler.endDocument();
            }
            catch (SAXException e) {
                // ignore
            }

            if (t instanceof SAXException) {
                // A SAXException is replaced by the exception it wraps, if any.
                Exception inner = ((SAXException)t).getException();
                throw inner != null ? inner : (SAXException)t;
            }
            else if (t instanceof Exception) {
                // Other exceptions and errors pass through unchanged.
                throw (Exception)t;
            }
            else {
                throw (Error)t;
            }
        }
    }

    private XmlHandler getResultHandler(Result result,
                                        ErrorListener errorListener)
                                                                    throws Exception {

        // Each call compiles the stylesheet and builds a new handler, so in separation mode every
        // separation compiles it again.
        TransformerHandler transformHandler = getTransformerHandler();
        transformHandler.setResult(result);
        Transformer transformer = transformHandler.getTransformer();
        transformer.setParameter(TID_VARIABLE_NAME, tid);
        transformer.setErrorListener(errorListener);

        // The same object fills all three delegate roles, since a TransformerHandler is a
        // ContentHandler, LexicalHandler and DTDHandler.
        return new XmlHandlerDelegate(transformHandler,
                                      transformHandler, transformHandler);
    }

    private TransformerHandler getTransformerHandler() throws Exception {

        StreamSource source = new StreamSource(new StringReader(xslt));
        SAXTransformerFactory factory = createFactory(compatBefore30);
        Templates templates = factory.newTemplates(source);

        return factory.newTransformerHandler(templates);
    }

    private static SAXTransformerFactory createFactory(boolean compatBefore30)
                                                                                                   throws Exception {

        TransformerFactory factory;
        if (compatBefore30) {
            factory = TransformerFactory.newInstance();
        }
        else {
            factory = XMLUtil.createTransformerFactory();
        }

        // A factory without SAX support is rejected with UnsupportedOperationException naming its
        // class.
        if (factory.getFeature(SAXTransformerFactory.FEATURE)) {
            // Under JAXP, a factory that does not recognize this attribute throws
            // IllegalArgumentException.
            if (compatBefore30) {
                // enable Xalan's incremental transformation
                factory.setAttribute("http://xml.apache.org/xalan/features/incremental",
                                     Boolean.TRUE);
            }


            return (SAXTransformerFactory)factory;
        }
        throw new UnsupportedOperationException("SAXTransformerFactory is not supported.: "
                                                + factory.getClass());
    }

    // ------------------------------------------------------------------------
    // implements ErrorListener
    // ------------------------------------------------------------------------

    private class XsltErrorListener implements ErrorListener {

        /**
         * Holds error and fatalError reports in arrival order; they are not rethrown here, so the
         * transform goes on.
         */
        private final List errorList = new ArrayList();

        @Override
        public void warning(TransformerException exception) throws TransformerException {
            // Warnings are only logged and never count as errors.
            log.warn("XSLT Warning: " + exception);
        }

        @Override
        public void error(TransformerException exception) throws TransformerException {
            errorList.add(exception);
        }

        @Override
        public void fatalError(TransformerException exception) throws TransformerException {
            errorList.add(exception);
        }

        public boolean hasError() {
            return errorList.size() > 0;
        }

        /**
         * Call only after hasError is true; on an empty list get(0) throws
         * IndexOutOfBoundsException.
         */
        public TransformerException getFirstException() {
            return (TransformerException)errorList.get(0);
        }

        /**
         * Returns a new array of every collected exception in arrival order.
         */
        public TransformerException[] getExceptions() {
            return (TransformerException[])errorList.toArray(new TransformerException[errorList.size()]);
        }
    }
}
