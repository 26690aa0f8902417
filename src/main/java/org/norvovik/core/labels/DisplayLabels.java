package org.norvovik.core.labels;

import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.vocabulary.RDFS;

/**
 * Renders RDF nodes as strings for display.
 */
public class DisplayLabels {

	/**
	 * A URI resource as a qname by its Model's prefixes, else its URI;
	 * a blank node by its id; a literal by its lexical form.
	 */
	public static String getSystemLabel(RDFNode node) {
		if(node.isLiteral()) {
			return ((Literal)node).getLexicalForm();
		}
		Resource resource = (Resource)node;
		if(resource.isAnon()) {
			return resource.getId().toString();
		}
		Model model = resource.getModel();
		String qname = model == null ? null : model.qnameFor(resource.getURI());
		return qname != null ? qname : resource.getURI();
	}

	/**
	 * A resource's rdfs:label in its Model, else its system label;
	 * a literal by its lexical form.
	 */
	public static String getLabel(RDFNode node) {
		if(node instanceof Resource && ((Resource)node).getModel() != null) {
			Statement label = ((Resource)node).getProperty(RDFS.label);
			if(label != null) {
				return getSystemLabel(label.getObject());
			}
		}
		return getSystemLabel(node);
	}

	/**
	 * The label shown to users.
	 */
	public static String getCustomizedLabel(RDFNode node) {
		return getLabel(node);
	}
}
