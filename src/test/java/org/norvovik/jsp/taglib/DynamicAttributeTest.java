/*
 * Checks that AskTag turns each dynamic attribute into a node stored in qparams under the
 * attribute name. It covers a URI in angle brackets, a quoted plain literal, a language-tagged
 * literal and a datatyped literal.
 */
package org.norvovik.jsp.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.hpl.jena.datatypes.xsd.XSDDatatype;
import com.hp.hpl.jena.graph.Node;

import javax.servlet.jsp.JspException;

import org.junit.Test;

public class DynamicAttributeTest {

	@Test
	public void attributesBecomeNodes() throws JspException {
		AskTag tag = new AskTag();
		tag.setDynamicAttribute(null, "u", "<http://example.org/a>");
		tag.setDynamicAttribute(null, "s", "\"x\"");
		tag.setDynamicAttribute(null, "l", "\"x\"@en");
		// The prefix xsd must resolve to the XSD namespace, since the expected node's datatype is
		// XSDint.
		tag.setDynamicAttribute(null, "i", "\"1\"^^xsd:int");

		assertEquals(Node.createURI("http://example.org/a"), tag.qparams.get("u").asNode());
		assertEquals(Node.createLiteral("x"), tag.qparams.get("s").asNode());
		assertEquals(Node.createLiteral("x", "en", false), tag.qparams.get("l").asNode());
		assertEquals(Node.createLiteral("1", null, XSDDatatype.XSDint), tag.qparams.get("i").asNode());
		// An unquoted, unbracketed value fits none of the forms and must raise JspException.
		try {
			tag.setDynamicAttribute(null, "bad", "x");
			fail();
		} catch(JspException expected) {
		}
	}
}
