/*
 * Loads people.ttl from the bundle into TB's shared session Model, and others.ttl into a new Model
 * that it registers with JSPModelGetter, logging the id it gets back. It then tracks HttpService
 * and, for each service that appears, registers a JSP servlet at /jsp. stop closes the tracker and
 * unregisters the Model by the stored id, so it relies on start having run.
 */
package org.norvovik.example;

import com.hp.hpl.jena.rdf.model.Model;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.logging.Logger;

import org.norvovik.core.TB;
import org.norvovik.jenax.model.JenaUtil;
import org.norvovik.jsp.AbstractJSPServlet;
import org.norvovik.jsp.taglib.JSPModelGetter;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.http.HttpService;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Fills the session's Model, registers a second Model, and serves the pages
 * under /jsp of this bundle at /jsp of the HttpService.
 */
public class Activator implements BundleActivator {

	private static final Logger log = Logger.getLogger("org.norvovik.example");

	private ServiceTracker<HttpService, HttpService> tracker;

	/**
	 * Id returned by JSPModelGetter.register in start; stop passes it back to unregister.
	 */
	private String modelId;

	public void start(final BundleContext context) throws Exception {
		read(context, "/people.ttl", TB.getSession().getModel());
		modelId = JSPModelGetter.register(read(context, "/others.ttl", JenaUtil.createDefaultModel()));
		log.info("Registered the second model as " + JSPModelGetter.ARGUMENT + "=" + modelId);

		tracker = new ServiceTracker<HttpService, HttpService>(context, HttpService.class, null) {
			// Runs for each matching HttpService; super.addingService gets the service object,
			// which the tracker then keeps for that reference.
			@Override
			public HttpService addingService(ServiceReference<HttpService> reference) {
				HttpService http = super.addingService(reference);
				Hashtable<String, String> params = new Hashtable<String, String>();
				// The servlet's scratchdir init parameter points into this bundle's persistent
				// data area.
				params.put("scratchdir", context.getDataFile("jsp").getPath());
				try {
					http.registerServlet("/jsp", new AbstractJSPServlet(context.getBundle(), "/jsp"), params, null);
				} catch(Exception ex) {
					// addingService cannot throw checked exceptions, so a failed registration is
					// rethrown unchecked.
					throw new RuntimeException(ex);
				}
				return http;
			}
		};
		tracker.open();
	}

	public void stop(BundleContext context) {
		tracker.close();
		JSPModelGetter.unregister(modelId);
	}

	/**
	 * Parses the bundle entry at path as Turtle, with no base URI, into the given model and
	 * returns that same model so calls can be nested. The stream is closed even when parsing
	 * throws.
	 */
	private static Model read(BundleContext context, String path, Model model) throws Exception {
		InputStream in = context.getBundle().getEntry(path).openStream();
		try {
			return model.read(in, null, "TURTLE");
		} finally {
			in.close();
		}
	}
}
