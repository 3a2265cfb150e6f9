/*
 * An empty subclass: it adds no members to the class it extends.
 */
package com.helpshift.supportCampaigns.a;

public class a extends com.helpshift.campaigns.n.a {

}
