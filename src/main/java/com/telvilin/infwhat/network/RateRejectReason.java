package com.telvilin.infwhat.network;

/** Причина отказа сервером установить скорость вывода (по байту в OutputRateResultPayload). */
public enum RateRejectReason {
    /**
     * The ordinal is the value sent on the wire; add new reasons only at the end, or bump the
     * protocol version.
     */
    NONE,
    INVALID,
    LIMIT_SIDE,
    LIMIT_TOTAL,
    REJECTED;

    /**
     * values() returns a fresh array on each call, so it is cached once.
     */
    private static final RateRejectReason[] VALUES = values();

    public static RateRejectReason byId(int id) {
        // Unknown or out-of-range ids fall back to REJECTED instead of throwing.
        return id >= 0 && id < VALUES.length ? VALUES[id] : REJECTED;
    }
}
