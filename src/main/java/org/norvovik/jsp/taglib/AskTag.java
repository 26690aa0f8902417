/*
 * Runs the tag body as a SPARQL ASK query against the page's model and stores the boolean answer
 * in the page attribute named by var.
 */
package org.norvovik.jsp.taglib;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QuerySolutionMap;
import com.hp.hpl.jena.rdf.model.Model;

import javax.servlet.jsp.JspException;

public class AskTag extends AbstractNorvoVikTag {
	
	public void doTag() throws JspException {
		Query query = parseQuery();
		Model model = getModel();
		QuerySolutionMap qs = getQuerySolutionMap(model);
		QueryExecution qex = QueryExecutionFactory.create(query, model, qs);
		final Boolean ret;
		try {
			// The read lock is released before the execution is closed, and the execution is
			// closed even if locking or execution throws.
			model.enterCriticalSection(true);
			try { ret = qex.execAsk(); } finally { model.leaveCriticalSection(); }
		}
		finally {
			qex.close();
		}
		getJspContext().setAttribute(var, ret);
	}
}
