package org.norvovik.jsp.taglib;

import com.hp.hpl.jena.datatypes.RDFDatatype;
import com.hp.hpl.jena.datatypes.TypeMapper;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QuerySolutionMap;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.XSD;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.DynamicAttributes;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.norvovik.core.TB;
import org.norvovik.jenax.model.JenaUtil;
import org.norvovik.jsp.AbstractJSPServlet;
import org.norvovik.spin.system.ARQFactory;

public abstract class AbstractNorvoVikTag extends SimpleTagSupport implements DynamicAttributes {
	
	
	protected String var;
	
	// These parameters are sent to the execution engine.
	protected QuerySolutionMap qparams = new QuerySolutionMap();

	// This model is only used for creating RDF resources from string values. No triples will be
	// added to this model.
	private static Model qVarModel = JenaUtil.createDefaultModel();

	
	private static Node deserialize(String str) {
		if(str.startsWith("\"")) {
			int end = str.lastIndexOf('\"');
			if(end > 0) {
				String lex = str.substring(1, end);
				if(end < str.length() - 1) {
					char next = str.charAt(end+1);
					if(next == '@') {
						String lang = str.substring(end + 2);
						return Node.createLiteral(lex, lang, false);
					} else if(next == '^') {
						String datatype = str.substring(end + 7);
					    String uri = XSD.getURI() + datatype;
					    RDFDatatype dt = TypeMapper.getInstance().getSafeTypeByName(uri);
					    
					    return Node.createLiteral(lex, null, dt);
					}
				} else {
					return Node.createLiteral(lex);
				}
			}
		}
		
		// If we can't deserialize it, throw an exception
		throw new IllegalArgumentException("Malformed literal serialization " + str);
	}
	

	/**
	 * Determines whether or not the call to the JSP included a "jspBindVariables" argument with
	 * value true.  If so, the request parameters will be linked to the SPARQL query.
	 * @return true iff "jspBindVariables" was specified with value true
	 */
	private boolean getAddRequestArguments() {
		HttpServletRequest request = (HttpServletRequest)getJspContext().getAttribute(PageContext.REQUEST, PageContext.PAGE_SCOPE);
		Map params = request.getParameterMap();
		Object value = params.get(AbstractJSPServlet.BIND_VARIABLES);
		if (value != null && value instanceof String[] ) {
			String[] sarray = (String[])value;
			if (sarray.length == 1 && Boolean.TRUE.toString().equals(sarray[0])) {
				return true;
			}
		}
		return false;
	}
	
	
	protected Model getModel() {
		// See if there is a jspModelId parameter pointing to a registered in-memory model.
		Model model = JSPModelGetter.get(getJspContext());
		if (model != null) {
			return model;
		} else {
			return TB.getSession().getModel();
		}
	}
	
	protected QuerySolutionMap getQuerySolutionMap(Model model) {
		QuerySolutionMap qs = new QuerySolutionMap();
		
		// First copy parameters declared in the tag: populated through dynamic attributes
		Iterator<String> it = qparams.varNames();
		while (it.hasNext()) {
			String varName = it.next();
			RDFNode value = qparams.get(varName);
			qs.add(varName, value);
		}
		if (getAddRequestArguments()) {
			// Copy request parameters
			HttpServletRequest request = (HttpServletRequest)getJspContext().getAttribute(PageContext.REQUEST, PageContext.PAGE_SCOPE);
			Map params = request.getParameterMap();
			Iterator iter = params.keySet().iterator();
			while(iter.hasNext()) {
				String varName = (String)iter.next();
				// Don't overwrite definitions already filled by the tag
				if (!qs.contains(varName)) {
					String sarray[] = (String[])params.get(varName);
					if(sarray != null && sarray.length == 1) {
						String value = sarray[0];
						if (value.startsWith("\"")) {
							// For symmetry with this class, assume that values get
							// serialized as strings in the same way.
							Node literal = deserialize(value);
							qs.add(varName, model.asRDFNode(literal));
						} else {
							if (value.startsWith("<") && value.endsWith(">")) {
								value = value.substring(1, value.length()-1);
							}
							Resource resource = model.getResource(value);
							qs.add(varName, resource);
						}
					}	
				}
			}
		}
		return qs;
	}
	
	
	protected final Query parseQuery() {
		StringWriter sw = new StringWriter();
		try { getJspBody().invoke(sw); } catch(JspException e) {
			throw new RuntimeException(e);
		} catch(IOException e) {
			throw new RuntimeException(e);
		}
		String s = sw.toString();
		return ARQFactory.get().createQuery(getModel(), s);
	}
	
	
	public final void setDynamicAttribute(String uri, String localName, Object value) throws JspException {
		if(uri == null && value != null) {
			RDFNode rval;
			if(value instanceof RDFNode) rval = (RDFNode)value;
			else {
				String str = String.valueOf(value);
				if(str.startsWith("<") && str.endsWith(">")) {
					str = str.substring(1, str.length() - 1);
					rval = qVarModel.createResource(str);
				} else if(str.startsWith("\"")) {
					Node node = deserialize(str);
					rval = qVarModel.asRDFNode(node);
				} else throw new JspException(
						"Couldn't parse string parameter: " + localName + "=" + str);
			}
			qparams.add(localName, rval);
		}
	}
	
	
	
	public final void setVar(String var) {
		this.var = var;
	}

}
