package cip.trace;

/**
 * Java side tracer of the cip packages.
 *   VideoTermination only creates one, with the no-argument constructor.
 * 
 */

public class JavaTracer {

}
