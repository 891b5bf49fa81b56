/*
 * Holds one process-wide MainBus that every getBus() caller shares.
 */
package com.elmeria.questdroid.provider.bus;

public class BusProvider {

    private static final MainBus bus = new MainBus();

    public static MainBus getBus() {
        return bus;
    }

}
