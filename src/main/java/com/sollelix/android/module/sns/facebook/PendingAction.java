package com.sollelix.android.module.sns.facebook;

/**
 * Enum constants are singletons. A payload is shared by every service and stays until it is
 * overwritten.
 */
enum PendingAction {
    NONE, POST_PHOTO, POST_STATUS_UPDATE, GET_PROFILE;

    /** payload. */
    private String payload;

    /**
     * Gets the payload.
     * 
     * @return the payload
     */
    public String getPayload() {
        return payload;
    }

    /**
     * Sets the payload.
     * 
     * @param payload
     *            the new payload
     */
    public void setPayload(String payload) {
        this.payload = payload;
    }

}
