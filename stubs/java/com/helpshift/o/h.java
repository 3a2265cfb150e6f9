// Stand-in for the help-desk SDK, which can't be had here. Holds the two date formats that
// com.helpshift.support.n.a uses.
package com.helpshift.o;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class h {
    /** Parses the service's message timestamps, e.g. "2015-03-04T05:06:07", read as UTC. */
    public static DateFormat d;
    /** Formats a timestamp for display, e.g. "Mar 04, 2015, 05:06", in the default locale and time zone. */
    public static DateFormat e;

    static {
        d = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        d.setTimeZone(TimeZone.getTimeZone("UTC"));
        e = new SimpleDateFormat("MMM dd, yyyy, HH:mm", Locale.getDefault());
    }
}
