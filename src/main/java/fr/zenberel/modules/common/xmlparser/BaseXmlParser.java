/*
 * Turns an XML input stream into a DOM tree and hands its root element to the subclass's
 * parseContent, which builds the result of type E. The protected helpers read text, nodes and
 * typed attributes from that tree in two styles: the getX* methods evaluate real XPath expressions
 * through one XPath object held by each parser instance, while getNode, getNodes and
 * getNodeContent match descendant elements by tag name only. Lookups that fail return null or a
 * caller-supplied default instead of throwing.
 */
package fr.zenberel.modules.common.xmlparser;

import fr.zenberel.modules.common.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class BaseXmlParser<E> {

    /**
     * Instance fields despite the constant-style names, so each parser object builds its own
     * XPath; JAXP does not make XPath objects thread-safe, so one parser instance should not be
     * shared across threads.
     */
    private final XPathFactory XPATH_FACTORY = XPathFactory.newInstance();
    private final XPath XPATH = XPATH_FACTORY.newXPath();

    /**
     * Throws whatever parseDocument or parseContent throws; the stream is left open for the caller
     * to close.
     */
    public E parseInputStream(final InputStream inputStream) throws Exception {
        // we create parser
        final Document document = parseDocument(inputStream);
        // we parse content
        return parseContent(document.getDocumentElement());
    }

    protected Document parseDocument(final InputStream inputStream)
            throws ParserConfigurationException, IOException, SAXException {
        // then we create parser
        final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // A fresh factory and builder are made on every call with default settings, so nothing
        // carries over between parses.
        final DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

        // Read XML document
        return documentBuilder.parse(inputStream);
    }

    protected String getXNodeContent(Node base, String xExpr) {
        return getXNodeContent(base, xExpr, null);
    }
    /**
     * @param base XPath will resolve xExpr from this Dom node
     * @param xExpr XPath expression
     * @return target node content
     */
    protected String getXNodeContent(Node base, String xExpr, String defaultval) {
        try {
            // An XPath string result of a missing node is an empty string, not null, so defaultval
            // is returned only when the expression itself is invalid; for example a missing
            // "title/text()" yields "".
            return (String) XPATH.evaluate(xExpr, base, XPathConstants.STRING);
        } catch (XPathExpressionException exc) {
            Logger.warn("Can't retrieve node content from expression: %s", exc, xExpr);
            return defaultval;
        }
    }

    protected String getNodeContent(Node base, String xExpr) {
        return getNodeContent(base, xExpr, null);
    }

    protected String getNodeContent(Node base, String xExpr, String defaultval) {
        // getNode matches by tag name, not XPath, so xExpr must be a plain element name such as
        // "title"; an XPath path like "a/b" matches nothing and returns defaultval.
        final Node n = getNode(base, xExpr);
        if (n!=null) {
            String v = n.getTextContent();
            if (v!=null)
                return v;
        }
        return defaultval;
    }

    protected Node getXNode(Node base, String xExpr) {
        try {
            // Returns the first matching node in document order, or null when nothing matches or
            // the expression is invalid.
            return (Node) XPATH.evaluate(xExpr, base, XPathConstants.NODE);
        } catch (XPathExpressionException exc) {
            Logger.warn("Can't retrieve node from expression: %s", exc, xExpr);
            return null;
        }
    }

    protected Node getNode(Node base, String xExpr) {
        final NodeList nl = getNodes(base, xExpr);
        // Takes the first descendant with that tag in document order; null when the base is not an
        // Element or no descendant matches.
        if (nl!=null && nl.getLength()>0)
            return nl.item(0);
        return null;
    }

    protected NodeList getXNodes(Node base, String xExpr) {
        try {
            return (NodeList) XPATH.evaluate(xExpr, base, XPathConstants.NODESET);
        } catch (XPathExpressionException exc) {
            Logger.warn("Can't retrieve nodes from expression: %s", exc, xExpr);
            return null;
        }
    }

    /**
     * Only Element bases are searched, so passing a Document returns null; the base element itself
     * is never included, only its descendants, and the tag "*" matches all of them.
     */
    protected NodeList getNodes(Node base, String xExpr) {
        if (base instanceof Element)
            return ((Element)base).getElementsByTagName(xExpr);
        return null;
    }

    protected Double getAttributeDoubleByName(Node node, String attName) {
        return getAttributeDoubleByName(node, attName, null);
    }

    protected Double getAttributeDoubleByName(Node node, String attName, Double defaultval) {
        try {
            // A missing attribute comes back as an empty string and a null node as null; both make
            // the parse throw and fall through to defaultval.
            String attValue = getAttributeByName(node, attName);
            return Double.parseDouble(attValue);
        }
        catch(Exception e) {
            return defaultval;
        }
    }

    protected Integer getAttributeIntegerByName(Node node, String attName) {
        return getAttributeIntegerByName(node, attName, null);
    }

    protected Integer getAttributeIntegerByName(Node node, String attName, Integer defaultval) {
        try {
            String attValue = getAttributeByName(node, attName);
            // Unlike Double.parseDouble, Integer.parseInt does not trim, so " 12" gives defaultval
            // here but 12.0 from getAttributeDoubleByName.
            return Integer.parseInt(attValue);
        }
        catch(Exception e) {
            return defaultval;
        }
    }

    protected Long getAttributeLongByName(Node node, String attName) {
        return getAttributeLongByName(node, attName, null);
    }

    protected Long getAttributeLongByName(Node node, String attName, Long defaultval) {
        try {
            String attValue = getAttributeByName(node, attName);
            return Long.parseLong(attValue);
        }
        catch(Exception e) {
            return defaultval;
        }
    }

    protected Float getAttributeFloatByName(Node node, String attName) {
        return getAttributeFloatByName(node, attName, null);
    }

    protected Float getAttributeFloatByName(Node node, String attName, Float defaultval) {
        try {
            String attValue = getAttributeByName(node, attName);
            return Float.parseFloat(attValue);
        }
        catch(Exception e) {
            return defaultval;
        }
    }

    protected boolean getAttributeBooleanByName(Node node, String attName) {
        return getAttributeBooleanByName(node, attName, false);
    }

    protected boolean getAttributeBooleanByName(Node node, String attName, Boolean defaultval) {
        try {
            String attValue = getAttributeByName(node, attName);
            // Empty or absent values use defaultval only when it is non-null; otherwise
            // parseBoolean gives true only for "true" in any case, so "yes" or "1" yield false
            // even with a default of true.
            if ((attValue == null || attValue.isEmpty()) && defaultval != null)
                return defaultval;
            return Boolean.parseBoolean(attValue);
        }
        catch(Exception e) {
            return defaultval;
        }
    }

    protected String getAttributeByName(Node node, String attName) {
        // Non-element nodes such as text or attribute nodes, and null, have no attributes here and
        // give null.
        if(node != null && node.getNodeType() == Node.ELEMENT_NODE) {
            try {
                Element elem = (Element) node;
                return elem.getAttribute(attName);
            }
            catch(Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Parse content of document child
     * @param root The root of the dom tree
     * @return the parsing result
     */
    protected abstract E parseContent(Element root);

}
