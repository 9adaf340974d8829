// Stand-in for the Umeng social SDK's SocializeEntity: the share session handed to listeners.
package com.umeng.socialize.bean;

/** Identifies the share service a callback comes from. */
public class SocializeEntity {
    private final String descriptor;

    /** Creates an entity for the service named {@code descriptor}. */
    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }

    /** Returns the descriptor given to the service factory. */
    public String getDescriptor() {
        return descriptor;
    }
}
