/*
 * Writes the display label of an evaluated SPARQL expression into the page, escaped for XML; with
 * no expression, or a null result, it writes nothing.
 */
package org.norvovik.jsp.taglib;

import com.hp.hpl.jena.rdf.model.RDFNode;

import javax.servlet.jsp.JspException;

import org.norvovik.core.labels.DisplayLabels;
import org.norvovik.eclipsex.log.Log;

public class EvalTag extends AbstractEvalTag {

	
	public void doTag() throws JspException {

		if (expression != null) {
			try {
				RDFNode result = evaluate();
				
				if (result != null) {
					// Output result to page, using labels.
					getJspContext().getOut().append(escapeXml(DisplayLabels.getLabel(result)));
				}
			} catch (Exception ex) {
				// Any failure, including an output error, is logged with the expression text and
				// rethrown wrapped in a JspException.
				Log.logWarning("org.norvovik.jsp", "Failed to evaluate expression " + expression, ex);
				throw new JspException(ex.toString(), ex);
			}
		}
	}

	/**
	 * Replaces the five markup characters with entities, so a<b & "c" becomes a&lt;b &amp;
	 * &quot;c&quot;; null passes through as null.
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
