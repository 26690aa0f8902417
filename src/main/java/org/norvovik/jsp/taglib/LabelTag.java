/*
 * Writes the customized display label of an RDFNode attribute into the page, escaped for XML, and
 * never processes the tag body.
 */
package org.norvovik.jsp.taglib;

import com.hp.hpl.jena.rdf.model.RDFNode;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.norvovik.core.labels.DisplayLabels;

public class LabelTag extends BodyTagSupport {

	private Object resource;

	public int doStartTag() throws JspException {
		// Any value that is not an RDFNode, including null, produces no output.
		if(resource instanceof RDFNode) {
			try {
				RDFNode r = (RDFNode)resource;
				pageContext.getOut().append(escapeXml(DisplayLabels.getCustomizedLabel(r)));
			}
			catch(IOException ex) {
				throw new JspException(ex.toString(), ex);
			}
		}
		return SKIP_BODY;
	}	

	public void setResource(Object value) {
		resource = value;
	}

	/**
	 * Each of < > & " ' maps to its entity, so O'Brien becomes O&#39;Brien; all other characters
	 * are copied unchanged, and null stays null.
	 */
	private static String escapeXml(String s) {
		if (s == null) return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(ch);
			}
		}
		return sb.toString();
	}
}
