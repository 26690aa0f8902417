/*
 * Checks that queries from ARQFactory accept ARQ's LET extension and the Model's namespace
 * prefixes. LET binds ?x to 1 + 2, read back as 3, and a prefixed triple pattern finds the literal
 * v.
 */
package org.norvovik.spin.system;

import static org.junit.Assert.assertEquals;

import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import org.junit.Test;

public class ARQFactoryTest {

	@Test
	public void parsesLetAndModelPrefixes() {
		Model model = ModelFactory.createDefaultModel();
		model.setNsPrefix("ex", "http://example.org/");
		model.createResource("http://example.org/a").addProperty(model.createProperty("http://example.org/p"), "v");
		ARQFactory f = ARQFactory.get();

		QueryExecution let = f.createQueryExecution(f.createQuery(model, "SELECT ?x WHERE { LET (?x := (1 + 2)) }"), model);
		assertEquals(3, let.execSelect().nextSolution().getLiteral("x").getInt());

		// The query declares no PREFIX; ex resolves only through the prefixes createQuery copies
		// from the Model.
		QueryExecution prefixed = f.createQueryExecution(f.createQuery(model, "SELECT ?o WHERE { ex:a ex:p ?o }"), model);
		assertEquals("v", prefixed.execSelect().nextSolution().getLiteral("o").getString());
	}
}
