/*
 * Runs a SelectTag outside any servlet container and checks that its rows show the Model as it was
 * when the query ran. Two typed resources go into TB's shared session Model, which keeps them
 * after the test. The tag gets a SparqlTag parent, a minimal JspContext and a body that writes the
 * query text. doTag then stores a result wrapper under the var name, and a third resource added
 * afterwards must not change the count.
 */
package org.norvovik.jsp.taglib;

import static org.junit.Assert.assertEquals;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.el.ELContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.el.ExpressionEvaluator;
import javax.servlet.jsp.el.VariableResolver;
import javax.servlet.jsp.tagext.JspFragment;

import org.junit.Test;
import org.norvovik.core.TB;

public class SelectTagTest {

	@Test
	public void rowsAreTheModelAsQueried() throws JspException {
		Model model = TB.getSession().getModel();
		model.createResource("http://example.org/a").addProperty(RDF.type, RDFS.Resource);
		model.createResource("http://example.org/b").addProperty(RDF.type, RDFS.Resource);
		Context context = new Context();
		SelectTag select = new SelectTag();
		select.setParent(new SparqlTag());
		select.setJspContext(context);
		// The body fragment supplies the SELECT text by writing it to whatever Writer the tag
		// passes in.
		select.setJspBody(new JspFragment() {
			public void invoke(Writer out) throws IOException {
				out.write("SELECT ?s WHERE { ?s a <" + RDFS.Resource.getURI() + "> }");
			}
			public JspContext getJspContext() {
				return null;
			}
		});
		select.setVar("rows");
		select.doTag();

		// A write to the Model while the page has yet to read the rows
		model.createResource("http://example.org/c").addProperty(RDF.type, RDFS.Resource);
		// The rows are read only after the extra write. A count of 2 therefore shows they were
		// fixed when doTag ran, not when iterated.
		Iterator<?> rows = ((SelectTag.RSWrapper)context.getAttribute("rows")).getRows();
		int count = 0;
		for(; rows.hasNext(); rows.next()) count++;
		assertEquals(2, count);
	}

	/**
	 * A map-backed JspContext that ignores scopes: every scope shares one map and every name
	 * reports page scope.
	 */
	private static class Context extends JspContext {
		private final Map<String, Object> attributes = new HashMap<String, Object>();
		/**
		 * The proxy answers getParameterMap with an empty map and every other method with null. A
		 * method with a primitive return type would therefore throw on unboxing.
		 */
		private final Object request = Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> method.getName().equals("getParameterMap") ? Collections.emptyMap() : null);

		public void setAttribute(String name, Object value) { attributes.put(name, value); }
		public void setAttribute(String name, Object value, int scope) { setAttribute(name, value); }
		public Object getAttribute(String name) { return attributes.get(name); }
		public Object getAttribute(String name, int scope) {
			// PageContext.REQUEST is the name JSP uses for the request object, so a scoped lookup
			// of it returns the proxy.
			return PageContext.REQUEST.equals(name) ? request : getAttribute(name);
		}
		public Object findAttribute(String name) { return getAttribute(name); }
		public void removeAttribute(String name) { attributes.remove(name); }
		public void removeAttribute(String name, int scope) { removeAttribute(name); }
		public int getAttributesScope(String name) { return PageContext.PAGE_SCOPE; }
		public Enumeration<String> getAttributeNamesInScope(int scope) { return Collections.enumeration(attributes.keySet()); }
		/**
		 * No writer, evaluator or EL context is provided, so the test passes only while the tag's
		 * path touches none of them.
		 */
		public JspWriter getOut() { return null; }
		public ExpressionEvaluator getExpressionEvaluator() { return null; }
		public VariableResolver getVariableResolver() { return null; }
		public ELContext getELContext() { return null; }
	}
}
