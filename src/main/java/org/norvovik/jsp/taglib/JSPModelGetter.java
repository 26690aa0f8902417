package org.norvovik.jsp.taglib;

import com.hp.hpl.jena.rdf.model.Model;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.PageContext;

/**
 * A class to keep track of Models that are not associated with the application
 * so they can be passed in as a parameter of the JSP call.
 */
public class JSPModelGetter {
	

    /**
     * Name of the request parameter whose value is a key of a Model
     * registered with this class.
     */
	public static final String ARGUMENT = "jspModelId";
	

	private static int index = 0;
	
	private final static Map<String,Model> map = new HashMap<String, Model>();
	
	
	/**
	 * Gets the Model associated with the jspModelId parameter of the URL,
	 * or null if no such parameter exists.
	 * @param context  the JspContext to get attributes from
	 * @return the Model or null
	 */
	public synchronized static Model get(JspContext context) {
		HttpServletRequest request = (HttpServletRequest)context.getAttribute(PageContext.REQUEST, PageContext.PAGE_SCOPE);
		String arg = request.getParameter(ARGUMENT);
		if(arg != null) {
			return map.get(arg);
		}
		else {
			return null;
		}
	}
	
	
	/**
	 * Registers a given Model so that it can be used in a JSP that doesn't know what the name is.
	 * @param model  the Model to register
	 * @return the name it got (unique among all registered models)
	 */
	public synchronized static String register(Model model) {
		String id = "model" + index++;
		map.put(id, model);
		return id;
	}
	
	
	public synchronized static void unregister(String key) {
		map.remove(key);
	}
}
