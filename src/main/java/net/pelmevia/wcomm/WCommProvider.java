/*
 * Declares one operation for implementers: start an external process and return its Process
 * handle.
 */
package net.pelmevia.wcomm;

public interface WCommProvider {

    public Process startWComm();
}
