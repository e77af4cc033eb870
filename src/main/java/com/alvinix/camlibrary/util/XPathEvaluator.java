/*
 * Evaluates XPath expressions against one XML string held since construction. Each call reads the
 * string through a new byte stream, so the document is parsed again every time.
 * evaluateXPathString returns the text of the first match, or null when nothing matches or any
 * step fails.
 */
package com.alvinix.camlibrary.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XPathEvaluator {

	// XML document the expressions are evaluated against
	private String xmlContent = null;

	public XPathEvaluator(String xmlContent) {
		this.xmlContent = xmlContent;
	}

	protected InputStream String2InputStream(String in) {
		return new ByteArrayInputStream(in.getBytes());
	}

	public NodeList evaluateXPath(String expn) throws IOException {
		XPath xpath = XPathFactory.newInstance().newXPath();

		try {
			InputStream stream = this.String2InputStream(this.xmlContent);

			return (NodeList)xpath.evaluate(expn, new InputSource(stream), XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			// Only the message is carried over; the XPathExpressionException is not attached as
			// the cause.
			throw new IOException("Error evaluating XPath: " + e.getMessage());
		}
	}

	public String evaluateXPathString(String expn) {
		try {
			NodeList nodes = this.evaluateXPath(expn);
			if (nodes.getLength() > 0){
				// getTextContent joins the text of the node and of all its descendants.
				return nodes.item(0).getTextContent();
			}
			else{
				return null;
			}
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
