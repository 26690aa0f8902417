package org.norvovik.jenax.model;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

public class JenaUtil {

	/**
	 * Creates a new, empty in-memory Model.
	 */
	public static Model createDefaultModel() {
		return ModelFactory.createDefaultModel();
	}
}
