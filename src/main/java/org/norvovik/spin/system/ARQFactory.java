package org.norvovik.spin.system;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.Syntax;
import com.hp.hpl.jena.rdf.model.Model;

/**
 * Creates ARQ queries and their executions over a Model.
 */
public class ARQFactory {

	private final static ARQFactory singleton = new ARQFactory();

	public static ARQFactory get() {
		return singleton;
	}

	/**
	 * Parses a query in ARQ's extended syntax (which has LET), with the
	 * namespace prefixes of the Model declared.
	 */
	public Query createQuery(Model model, String str) {
		Query query = new Query();
		query.getPrefixMapping().setNsPrefixes(model);
		QueryFactory.parse(query, str, null, Syntax.syntaxARQ);
		return query;
	}

	public QueryExecution createQueryExecution(Query query, Model model) {
		return QueryExecutionFactory.create(query, model);
	}
}
