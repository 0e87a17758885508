/*
 * Stand-in for the UltraPower media engine's UmcsConfig. It is a stand-in: it keeps the engine's
 * settings.
 */
package com.ultrapower.mcs.engine;

public class UmcsConfig {

    private boolean multiMode;
    private int traceFilter;

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public void setTransportType(TransportType transportType) {
    }

    public void setTraceFilter(int traceFilter) {
        this.traceFilter = traceFilter;
    }
}
