/*
 * Renders the tag body straight to the page output, then disposes of each select tag registered
 * during that body, logging and wrapping any body failure in a JspException.
 */
package org.norvovik.jsp.taglib;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.apache.log4j.Logger;
import org.norvovik.eclipsex.log.Log;
import org.norvovik.sparql.Activator;

public class SparqlTag extends SimpleTagSupport {

	/**
	 * Filled through addInnerTag while the body runs, then emptied for disposal.
	 */
	private List<SelectTag> innerTags = new ArrayList<SelectTag>();

	public void doTag() throws JspException {
		trc.debug("SparqlTag.doTag");

		try {
			getJspBody().invoke(getJspContext().getOut());
		} catch (Throwable t) {
			Log.logWarning(Activator.PLUGIN_ID, "Could not run SPARQL tag", t);
			// Any Throwable, including errors, surfaces as a JspException after logging.
			throw new JspException(t);
		} finally {
			// Dispose of every registered inner tag, even if the body failed
			for (Iterator<SelectTag> i = innerTags.iterator(); i.hasNext();) {
				SelectTag innerTag = i.next();
				trc.debug("Disposing of inner tag: " + innerTag);
				try{
					innerTag.dispose();
				}
				catch (Exception ex){
					// Swallowed so one failing dispose does not stop the remaining tags from being
					// disposed.
					trc.debug("Exception whilst disposing inner tag", ex);
				}
			}
		}
		innerTags.clear();
	}

	
	/**
	 * Tags registered here are disposed once the current body finishes.
	 */
	void addInnerTag(SelectTag tag) {
		trc.debug("Registered sparql:select tag for cleanup");
		innerTags.add(tag);
	}
	
	
	private static final Logger trc = Logger.getLogger(SparqlTag.class);

}
