/*
 * Wraps a JSP servlet bound to one bundle's source directory and forwards each Servlet lifecycle
 * call to it unchanged. Requests go through service, which may first log a debug line with the
 * path. It then delegates to the wrapped servlet. If the delegate throws a checked or unchecked
 * failure, service logs an error naming the request path and rethrows the original exception. The
 * static block runs once, when the class loads, and limits TLD cache logging to severe messages.
 */
package org.norvovik.jsp;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.jasper.compiler.TldLocationsCache;
import org.eclipse.equinox.jsp.jasper.JspServlet;
import org.osgi.framework.Bundle;
import org.norvovik.eclipsex.log.Log;

/**
 * A Servlet that implements the javax.servlet.Servlet API by delegating to a
 * JspServlet for the JSPs of a given bundle, logging any errors.
 */
public class AbstractJSPServlet implements Servlet {
	
	/**
	 * Name of the request parameter that the tag classes read to decide whether request parameters
	 * become SPARQL bindings; only a single value of "true" turns this on.
	 */
	final static public String BIND_VARIABLES = "jspBindVariables";
		
	static {
        Logger tldLogger = Logger.getLogger(TldLocationsCache.class.getName());
        tldLogger.setLevel(Level.SEVERE);
    } 

	private final Servlet delegate;
	
	public AbstractJSPServlet(Bundle bundle, String sourceDir) {
		delegate = new JspServlet(bundle, sourceDir);
	}
	
	@Override
	public void destroy() {
		delegate.destroy();
	}


	@Override
	public ServletConfig getServletConfig() {
		return delegate.getServletConfig();
	}


	@Override
	public String getServletInfo() {
		return delegate.getServletInfo();
	}


	@Override
	public void init(ServletConfig config) throws ServletException {
		delegate.init(config);
	}


	@Override
	public void service(ServletRequest req, ServletResponse res) throws ServletException, IOException {
		// Stays null unless a catch block runs, so the finally block logs only failed requests,
		// and the original exception still propagates unchanged.
		Throwable t = null;
		if (Log.DEBUG && req instanceof HttpServletRequest) {
			Log.logDebug("org.norvovik.core", ((HttpServletRequest)req).getPathInfo() + " " + getClass().getName());
		}
		try {
			delegate.service(req, res);
		} catch(ServletException e) {
			t = e;
			throw e;
		} catch(IOException e) {
			t = e;
			throw e;
		} catch(RuntimeException e) {
			t = e;
			throw e;
		} catch(Error e) {
			t = e;
			throw e;
		}
		finally {
			
			if (t != null) {
				String info = "";
				if (req instanceof HttpServletRequest) {
					HttpServletRequest httpReq = (HttpServletRequest)req;
					final String pathInfo = httpReq.getPathInfo();
					// Example: context path /app with path info /page.jsp gives /app/page.jsp; a
					// null path info leaves just /app, and a non-HTTP request leaves the info
					// empty.
					info = httpReq.getContextPath();
					if (pathInfo != null) {
						info = info + pathInfo;
					}
				}
				Log.logError("org.norvovik.jsp", "Error processing JSP: " + info, t);
			}
		}
	}
}
