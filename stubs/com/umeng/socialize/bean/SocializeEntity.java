// Stand-in for the Umeng social SDK's SocializeEntity: the share session handed to listeners.
package com.umeng.socialize.bean;

/** The share session given to listeners; the stand-in's carries nothing. */
public class SocializeEntity {
}
