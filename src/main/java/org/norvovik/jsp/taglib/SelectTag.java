package org.norvovik.jsp.taglib;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.QuerySolutionMap;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.query.ResultSetFactory;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.norvovik.core.labels.DisplayLabels;

public class SelectTag extends AbstractNorvoVikTag {

	private QueryExecution qex;
	private boolean disposed = false;
	private String resultType = "nodes";

	/**
	 * Runs this SELECT query in the current Model and binds it to the variable
	 * named by var. The rows of the result are Maps, which
	 * normally get bound to JSTL tags.
	 */
	public void doTag() throws JspException {

        // Register ourselves with our ancestor SPARQL tag
        // so that it can close us.
        SparqlTag container = (SparqlTag)SimpleTagSupport.findAncestorWithClass(this,SparqlTag.class);
        if (container == null) throw new RuntimeException("Ancestor must be sparql container");
        container.addInnerTag(this);

        // Now run it!
		Query query = parseQuery();
		Model model = getModel();
		QuerySolutionMap qs = getQuerySolutionMap(model);
		qex = QueryExecutionFactory.create(query, model, qs);

		// And setup up our value
		final ResultSet rs;
		model.enterCriticalSection(true);
		try { rs = ResultSetFactory.copyResults(qex.execSelect()); } finally { model.leaveCriticalSection(); }

		RSWrapper resultWrapper = new RSWrapper(rs, this, resultType);
		getJspContext().setAttribute(var, resultWrapper);
	}

	/**
	 * The resultType parameter determines how solutions are returned.
	 * "nodes" returns a map whose values are RDFNodes.
	 * "literals" returns a map whose values are Java strings.
	 */
	public void setResultType(String value) {
		resultType = value;
	}
	

	void dispose() {
		// Check for not closing it twice!
		synchronized(this) {
			if(!disposed) {
				if(qex != null) qex.close();
				var = null;
				qparams = null;
				qex = null;
				disposed = true;
			}
		}
	}

	boolean isDisposed() {
		return disposed;
	}


	public static class RSWrapper {
	    // Wrappers are necessary because JSP can only call getters
	    // that are *exactly* named according to uncapitalized variable name.
	    private ResultSet rows;
	    private SelectTag disp;
	    private String resultType;
	    RSWrapper(ResultSet rows, SelectTag disp, String resultType) {
	        this.rows = rows;
	        this.disp = disp;
	        this.resultType = resultType;
	    }

		// This is used by JSTL.
	    public RSIterator getRows() {
	        return new RSIterator(rows, disp, resultType);
	    }

	    public String toString() {
	    	return rows.toString();
	    }

	    public boolean getIsEmpty() {
	    	if(rows == null) return true;
	    	return !rows.hasNext();
	    }
	}
	public static class RSIterator implements Iterator<Object> {
	    private ResultSet rows;
	    private SelectTag disp;
	    private String resultType;
	    RSIterator(ResultSet rows, SelectTag disp, String resultType) {
	        this.rows = rows;
	        this.disp = disp;
	        this.resultType = resultType;
	    }
	    public boolean hasNext() {
	        if(disp.isDisposed()) return false;
	        boolean ret = rows.hasNext();
	        if(!ret) close();
	        return ret;
	    }
	    public Object next() {
	        if(disp.isDisposed()) throw new NoSuchElementException();
	        if("nodes".equals(resultType)) {
				Map<String,RDFNode> ret = new HashMap<String,RDFNode>();
				QuerySolution row = rows.nextSolution();
				Iterator<String> i = row.varNames();
				while(i.hasNext()) {
					String name = i.next();
					RDFNode val = row.get(name);
					ret.put(name, val);
				}
				return ret;
	        } else if("literals".equals(resultType)) {
	        	Map<String,String> ret = new HashMap<String,String>();
	        	QuerySolution row = rows.nextSolution();
				Iterator<String> i = row.varNames();
				while(i.hasNext()) {
					String name = i.next();
					RDFNode rdfVal = row.get(name);
					String val = rdfVal.isLiteral() ?
							((Literal)rdfVal).getLexicalForm() : DisplayLabels.getSystemLabel((Resource)rdfVal);
					ret.put(name, val);
				}
				return ret;				
			} else {
	        	// Default: literals as lexical forms, other nodes as RDFNodes
	        	Map<String,Object> ret = new HashMap<String,Object>();
				QuerySolution row = rows.nextSolution();
				Iterator<String> i = row.varNames();
				while(i.hasNext()) {
					String name = i.next();
					RDFNode val = row.get(name);
					if(val.isLiteral()) ret.put(name, ((Literal)val).getLexicalForm());
					else ret.put(name, val);
				}
				return ret;
			}
	    }
	    public void remove() {
	    	throw new UnsupportedOperationException("Remove not supported");
	    }

		public void close() {
			disp.dispose();
		}
	}
}
