package org.norvovik.jsp.taglib;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.query.ResultSetFactory;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.impl.ModelCom;
import com.hp.hpl.jena.rdf.model.impl.ResourceImpl;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.norvovik.core.labels.DisplayLabels;
import org.norvovik.spin.system.ARQFactory;

public class FetchTag extends SelectTag {

	
	private QueryExecution qex;
	private boolean disposed = false;
	private String qname = null;

	/**
	 * Fetches every property of the subject named by qname from the current Model
	 * and binds a Map of them to the variable named by var.
	 */
	public void doTag() throws JspException {


		// Register ourselves with our ancestor SPARQL tag
		// so that it can close us.
		SparqlTag container = (SparqlTag) SimpleTagSupport.findAncestorWithClass(this, SparqlTag.class);
		if (container == null)
			throw new RuntimeException("Ancestor must be sparql container");
		container.addInnerTag(this);

		// Retrieve all properties of the subject.
		Query query = parseGetQuery();
		Model model = getModel();
		qex = QueryExecutionFactory.create(query, model, qparams);

		final ResultSet rs;
		model.enterCriticalSection(true);
		try
		{
			rs = ResultSetFactory.copyResults(qex.execSelect());
		}
		finally { model.leaveCriticalSection(); }
		
		// Each property is stored both under its qname and under a name with ':' replaced by '_'.
		Map<String, Object> ret = new HashMap<String, Object>();
		ret.put("_qname", qname);
		
		
		RDFNode p = null;
		RDFNode o = null;
		while(rs.hasNext()) {
    		QuerySolution row = rs.nextSolution();
    		p = row.get("p");
    		o = row.get("o");
    		
    		String pQname = DisplayLabels.getSystemLabel(new ResourceImpl(p.asNode(), (ModelCom)model));
    		String pPropertyName = pQname.replace(":", "_");

        	if (o.isLiteral()) {
        		String oString = ((Literal)o).getString();
     			ret.put(pQname, oString);
     			ret.put(pPropertyName, oString);
            }
        	else {
     			ret.put(pQname, o);
     			ret.put(pPropertyName, o);
        	}
    	}
    	getJspContext().setAttribute(var, ret);
    	
	}		

    /**
     * We retrieve every property of this subject.
     */
	protected Query parseGetQuery() {
		String s = "SELECT DISTINCT ?p ?o WHERE { " + qname + " ?p ?o }";
		return ARQFactory.get().createQuery(getModel(), s);
	}
	
	/**
	 * Sets the subject for this fetch.
	 * 
	 * @param qname the subject as it appears in the SPARQL query
	 */
	public void setQname(String qname) {
		this.qname = qname;
	}

	void dispose() {
		// Check for not closing it twice!
		synchronized(this) {
			if(!disposed) {
				if(qex != null) qex.close();
				var = null;
				qparams = null;
				qex = null;
				qname = null;
				disposed = true;
			}
		}
	}

	boolean isDisposed() {
		return disposed;
	}
	
	
}
