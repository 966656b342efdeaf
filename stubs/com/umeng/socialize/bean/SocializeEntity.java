/*
 * Stand-in for the Umeng social share SDK (not served by any registry): the entity a share
 * service posts for; handed to SnsPostListener.onComplete.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
