/*
 * Contract for objects set up later through InitRegistry: isInitialized tells whether initialize
 * still has to run.
 */
package hl.productor.fxlib;

public interface Initializable {
	void initialize();
	boolean isInitialized();
}
