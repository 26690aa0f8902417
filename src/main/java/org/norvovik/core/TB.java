package org.norvovik.core;

import com.hp.hpl.jena.rdf.model.Model;

import org.norvovik.jenax.model.JenaUtil;

/**
 * The session of the running program: the application fills its Model, and the
 * tags read it when a request names no registered Model.
 */
public class TB {

	private final static TB session = new TB();

	private final Model model = JenaUtil.createDefaultModel();

	public static TB getSession() {
		return session;
	}

	public Model getModel() {
		return model;
	}
}
