/*
 * Writes the system label of an RDFNode attribute into the page as pure ASCII, turning markup
 * characters into entities and each code point above 127 into a hexadecimal reference; non-RDFNode
 * values write nothing.
 */
package org.norvovik.jsp.taglib;

import com.hp.hpl.jena.rdf.model.RDFNode;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.norvovik.core.labels.DisplayLabels;

public class OutTag extends BodyTagSupport {

	private Object node;

	public int doStartTag() throws JspException {
		if(node instanceof RDFNode) {
			try {
				String in = DisplayLabels.getSystemLabel((RDFNode)node);
				StringBuffer out = new StringBuffer();
				
				// Converts all non-ASCII characters to hexadecimal character references
				// and markup characters to entity references.
				for (int i = 0; i < in.length(); i++) {
					// codePointAt reads a whole surrogate pair, so é (U+00E9) becomes &#xe9; and
					// U+1F600 becomes &#x1f600;, after which the index skips the pair's low half.
					int ch = in.codePointAt(i);
					if(ch > 127) {
						out.append("&#x");
						out.append(Integer.toHexString(ch));
						out.append(";");
						i += Character.charCount(ch) - 1;
					}
					else if(ch == '<') out.append("&lt;");
					else if(ch == '>') out.append("&gt;");
					else if(ch == '&') out.append("&amp;");
					else if(ch == '"') out.append("&quot;");
					else if(ch == '\'') out.append("&#39;");
					else out.append((char) ch);
				}
				pageContext.getOut().append(out);
			} catch(IOException ex) {
				throw new JspException(ex.toString(), ex);
			}
		}
		return SKIP_BODY;
	}

	public void setNode(Object value) {
		node = value;
	}
}
