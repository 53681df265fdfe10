package com.telvilin.infwhat.client.screen;

/**
 * The generator panel's pages.
 */
public enum GeneratorPage {
    /**
     * FACE_DETAIL, REDSTONE and BATCH hide the inventory, and every page except MAIN counts as
     * secondary.
     */
    MAIN, IO_LIST, FACE_DETAIL, REDSTONE, BATCH;

    /** The I/O pages: the face list and the per-face detail. */
    public boolean isIoPage() { return this == IO_LIST || this == FACE_DETAIL; }

    /** The per-face detail page. */
    public boolean isFaceDetail() { return this == FACE_DETAIL; }

    /** The redstone-mode page. */
    public boolean isRedstone() { return this == REDSTONE; }

    /** The batch page. */
    public boolean isBatch() { return this == BATCH; }

    /** Any non-main page. */
    public boolean isSecondary() { return this != MAIN; }

    /** The pages that show the inventory. */
    public boolean showsInventory() { return this == MAIN || this == IO_LIST; }
}
