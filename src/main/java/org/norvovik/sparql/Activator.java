/*
 * Holds only the plug-in id string of org.norvovik.sparql.
 */
package org.norvovik.sparql;

public class Activator {

	public static final String PLUGIN_ID = "org.norvovik.sparql";
}
