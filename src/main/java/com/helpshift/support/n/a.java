/*
 * Holds the display data for one message: the constructor copies its arguments into public fields
 * and builds the shown time string in e.
 */
package com.helpshift.support.n;

import android.util.Log;

import com.helpshift.o.h;

import java.text.ParseException;
import java.util.Date;

public final class a {

    public static String a = "HelpShiftDebug";

//CHECKSTYLE:OFF
    public String g;
    public String b;
    public String c;
    public String e;
    public String h_3;
    public String d;
    public int f;

    public Boolean i = true;
    public Boolean j = false;
    public Boolean k = false;
    public String l = "";


    public a(String author, String body, String role, String messageId, String createdAt, Boolean isAgent, String avatarUrl, int unreadCount, Boolean isRead, String agentPrefix) {
        this.g = author;
        this.b = body;
        this.c = role;
        this.j = isAgent;
        this.h_3 = avatarUrl;
        this.f = unreadCount;
        this.k = isRead;
        this.d = messageId;

        // Role and agentPrefix must be non-null. For role "admin" with prefix "Support", l becomes
        // "Support, " and is put in front of the time string.
        if (role.equals("admin") && !agentPrefix.equals("")) {
            l = agentPrefix + ", ";
        }

        // Starts as the current time, so a createdAt that h.d cannot parse still yields a time
        // string after the error is logged.
        Date createdFrom = new Date();
        try {
            createdFrom = h.d.parse(createdAt);
        } catch (ParseException ex) {
            Log.d(a, ex.toString(), ex);
        }
        e = l + h.e.format(createdFrom);
    }
//CHECKSTYLE:ON
}
