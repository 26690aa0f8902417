/*
 * Evaluates a SPARQL expression for subclass tags by wrapping it in a one-variable SELECT, running
 * it against the page's model with the tag's bindings, and returning the first value of ?x.
 */
package org.norvovik.jsp.taglib;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.QuerySolutionMap;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.RDFNode;

import java.io.StringWriter;

import org.norvovik.spin.system.ARQFactory;

public abstract class AbstractEvalTag extends AbstractNorvoVikTag {

	protected String expression;
	

	protected RDFNode evaluate() {
		// Evaluate expression
		StringWriter sw = new StringWriter();

		// For the expression 1 + 2 the text becomes SELECT ?x WHERE { LET (?x := (1 + 2)) }; the
		// extra parentheses keep the expression grouped.
		sw.append("SELECT ?x WHERE { LET (?x := (");
		sw.append(expression);
		sw.append(")) }");

		String s = sw.toString();

		Model model = getModel();
		
		Query query = ARQFactory.get().createQuery(model, s);
				
		final QueryExecution qexec = ARQFactory.get().createQueryExecution(query, model);
		
		QuerySolutionMap bindings = getQuerySolutionMap(model);
		qexec.setInitialBinding(bindings);		
		RDFNode result = null;
		
		try {
			ResultSet rs = qexec.execSelect();
			// Only the first row is read; with no rows, or ?x unbound, null is returned.
			if (rs.hasNext()) {
				QuerySolution soln = rs.nextSolution();
				result = soln.get("x");
			}
		} finally {
			qexec.close();
		}
		
		return result;
	}
	
	public void setExpression(String value) {
		expression = value;
	}
}
