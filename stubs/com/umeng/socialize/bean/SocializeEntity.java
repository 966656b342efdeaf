/*
 * Stand-in for the Umeng social share SDK (not served by any registry): the entity a share
 * service posts for, named by the service's descriptor; handed to SnsPostListener.onComplete.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
