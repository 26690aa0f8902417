/*
 * Checks DisplayLabels on one Model with the ex prefix. A URI under that prefix shows as ex:a, one
 * outside it as its full URI, and an rdfs:label overrides both.
 */
package org.norvovik.core.labels;

import static org.junit.Assert.assertEquals;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.RDFS;

import org.junit.Test;

public class DisplayLabelsTest {

	@Test
	public void labels() {
		Model model = ModelFactory.createDefaultModel();
		model.setNsPrefix("ex", "http://example.org/");
		Resource a = model.createResource("http://example.org/a");
		Resource b = model.createResource("http://other.org/b");
		// The label's language tag does not appear, since getLabel returns the literal's lexical
		// form.
		a.addProperty(RDFS.label, "Label of a", "en");

		assertEquals("ex:a", DisplayLabels.getSystemLabel(a));
		assertEquals("http://other.org/b", DisplayLabels.getSystemLabel(b));
		assertEquals("Label of a", DisplayLabels.getLabel(a));
		assertEquals("Label of a", DisplayLabels.getCustomizedLabel(a));
		assertEquals("http://other.org/b", DisplayLabels.getLabel(b));
		// createTypedLiteral(42) has lexical form 42, which getLabel returns unchanged.
		assertEquals("42", DisplayLabels.getLabel(model.createTypedLiteral(42)));
	}
}
