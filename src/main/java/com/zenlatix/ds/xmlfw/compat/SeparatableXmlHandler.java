/*
 * Keeps a stack of open element names with copied attributes, and counts the depth inside a
 * separated element in inTarget. A group opens at a separation-path element when none is open:
 * listeners run first, then the writer gets startDocument and copies of every ancestor start tag.
 * A group closes after division elements, when an ancestor above the path ends, or at endDocument,
 * by ending the ancestor copies and the writer's document. Listener exceptions other than
 * SAXException are wrapped in one.
 */
package com.zenlatix.ds.xmlfw.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Cuts the document it receives into groups of the elements at the separation path. Each group is
 * written to the {@link SeparatedXmlWriter} as a document of its own, inside copies of the
 * ancestor elements; listeners are told before each group starts. Content outside the separated
 * elements is not handed on.
 */
public class SeparatableXmlHandler extends XmlHandlerAdapter {

    private final SeparatedXmlWriter writer;
    private final String[] path;
    private final int division;
    private final List<SeparatableXmlHandlerListener> listeners = new ArrayList<>();
    /**
     * Parallel stacks for every open element; attributes are copied because ancestors are replayed
     * into each new group after the parser has moved on.
     */
    private final List<String[]> openNames = new ArrayList<>();
    private final List<Attributes> openAttributes = new ArrayList<>();
    private boolean groupOpen;
    /**
     * 1 on a separated element itself, higher on its descendants, 0 outside.
     */
    private int inTarget;
    /**
     * Separated elements completed in the open group; startGroup resets it.
     */
    private int count;

    public SeparatableXmlHandler(SeparatedXmlWriter writer, SeparationInfo info) {
        Assert.notNull(writer, "SeparatedXmlWriter");
        Assert.notNull(info, "SeparationInfo");
        this.writer = writer;
        this.path = info.getSeparationPath();
        this.division = info.getDivision();
    }

    public void addSeparatableXmlHandlerListener(SeparatableXmlHandlerListener listener) {
        listeners.add(listener);
    }

    public SeparatedXmlWriter getSeparatedXmlWriter() {
        return writer;
    }

    /** The joined result of all groups. */
    public Object getXmlData() {
        return writer.getConcatinatableXmlHandler().getXmlData();
    }

    /**
     * Requires the exact depth and an equal qName at each step, so prefixes must match as written:
     * "p:row" does not match "row".
     */
    private boolean atSeparationPath() {
        if (openNames.size() != path.length) {
            return false;
        }
        for (int i = 0; i < path.length; i++) {
            if (!path[i].equals(openNames.get(i)[2])) {
                return false;
            }
        }
        return true;
    }

    private void startGroup() throws SAXException {
        try {
            for (SeparatableXmlHandlerListener listener : listeners) {
                listener.startOfSeparation(new SeparationEvent(this));
            }
        } catch (SAXException e) {
            throw e;
        } catch (Exception e) {
            throw new SAXException(e);
        }
        writer.startDocument();
        // Stops before the last entry, the separation element itself, which startElement writes
        // after this returns.
        for (int i = 0; i < openNames.size() - 1; i++) {
            String[] name = openNames.get(i);
            writer.startElement(name[0], name[1], name[2], openAttributes.get(i));
        }
        groupOpen = true;
        count = 0;
    }

    private void endGroup(int ancestors) throws SAXException {
        // Ends the ancestor copies innermost first; after a full group the count is path length
        // minus one, and when an ancestor closes it is that ancestor's depth.
        for (int i = ancestors - 1; i >= 0; i--) {
            String[] name = openNames.get(i);
            writer.endElement(name[0], name[1], name[2]);
        }
        writer.endDocument();
        groupOpen = false;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        openNames.add(new String[] {uri, localName, qName});
        openAttributes.add(new AttributesImpl(atts));
        if (inTarget == 0 && atSeparationPath()) {
            if (!groupOpen) {
                startGroup();
            }
            inTarget = 1;
        } else if (inTarget > 0) {
            inTarget++;
        }
        if (inTarget > 0) {
            writer.startElement(uri, localName, qName, atts);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (inTarget > 0) {
            writer.endElement(uri, localName, qName);
            // Example with division 2 and five row elements: groups hold rows 1-2 and 3-4, and row
            // 5's group closes when rows ends.
            if (--inTarget == 0 && ++count == division) {
                endGroup(openNames.size() - 1);
            }
        } else if (groupOpen && openNames.size() < path.length) {
            endGroup(openNames.size());
        }
        openNames.remove(openNames.size() - 1);
        openAttributes.remove(openAttributes.size() - 1);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (inTarget > 0) {
            writer.characters(ch, start, length);
        }
    }

    @Override
    public void startCDATA() throws SAXException {
        if (inTarget > 0) {
            writer.startCDATA();
        }
    }

    @Override
    public void endCDATA() throws SAXException {
        if (inTarget > 0) {
            writer.endCDATA();
        }
    }

    @Override
    public void endDocument() throws SAXException {
        if (groupOpen) {
            endGroup(0);
        }
    }
}
