/* Stand-in for the kd.bos platform, which this library runs inside and which cannot be had here. */
package kd.bos.logging;

public class Log {

	private final String name;

	Log(String name) {
		this.name = name;
	}

	public void error(String message) {
		// This stub prints to standard error, whereas the platform's log goes through its logging
		// system.
		System.err.println("ERROR " + name + ": " + message);
	}
}
