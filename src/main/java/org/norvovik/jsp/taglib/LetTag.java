package org.norvovik.jsp.taglib;

import com.hp.hpl.jena.rdf.model.RDFNode;

import javax.servlet.jsp.JspException;

import org.norvovik.eclipsex.log.Log;

/**
 * This custom tag evaluates a SPARQL expression and binds the result to a variable.
 * The result variable is declared as var attribute, the expression as expression attribute.
 */
public class LetTag extends AbstractEvalTag {

	
	public void doTag() throws JspException {

		if (expression != null) {
			try {
				RDFNode result = evaluate();
			
				if (result != null) {
					// Export result to the JSP context
					getJspContext().setAttribute(var, result);
				}
			} catch (Exception ex) {
				Log.logWarning("org.norvovik.jsp", "Failed to evaluate expression " + expression, ex);
				throw new JspException(ex.toString(), ex);
			}
		}
	}
}
