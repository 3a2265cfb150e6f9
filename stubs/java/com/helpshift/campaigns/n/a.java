// Stand-in for the help-desk SDK, which can't be had here: only the superclass of
// com.helpshift.supportCampaigns.a.a, with no members.
package com.helpshift.campaigns.n;

public class a {
}
