/*
 * Wraps the java.util.logging logger named after a class, mapping debug, fine and detail to
 * CONFIG, FINE and FINER.
 */
package com.prinodex.share;

import java.util.logging.Level;
import java.util.logging.Logger;

/** A class's log. */
public class NMLogger
{
	final Logger	_log;

	public NMLogger(Class<?> cls){ _log = Logger.getLogger(cls.getName()); }

	public void debug(String msg){ _log.log(Level.CONFIG, msg); }
	public void fine(String msg){ _log.log(Level.FINE, msg); }
	public void detail(String msg){ _log.log(Level.FINER, msg); }
}
