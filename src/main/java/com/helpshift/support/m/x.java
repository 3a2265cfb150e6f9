/*
 * Finds the app's logo drawable id by walking its compiled AndroidManifest.xml with an XML pull
 * parser and reading the logo attribute of the application element. When that yields 0 (no logo
 * attribute, no matching element or a parse error), the public method falls back to the
 * application's icon id.
 */
package com.helpshift.support.m;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

public class x {

    public static int a(Context context) {
        int resId = a(context, "AndroidManifest.xml", "application", "logo");
        if (resId == 0) {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            resId = applicationInfo.icon;
        }
        return resId;
    }

    private static int a(Context context, String manifestXml, String elementName, String attrName) {
        int resId = 0;
        XmlResourceParser parser = null;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            // A context for the app's own package gives an asset manager from which the compiled
            // manifest can be opened by name.
            Context packageContext = context.createPackageContext(applicationInfo.packageName, 0);
            parser = packageContext.getAssets().openXmlResourceParser(manifestXml);

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (elementName.equals(name)) {
                        int attrCount = parser.getAttributeCount();
                        // Attributes are scanned from last to first, and the loop stops at the
                        // first match; a value that is not a resource reference reads as 0.
                        for (int i = attrCount - 1; i >= 0; --i) {
                            String attr = parser.getAttributeName(i);
                            if (attrName.equals(attr)) {
                                resId = parser.getAttributeResourceValue(i, 0);
                                break;
                            }
                        }
                    }
                }
                eventType = parser.nextToken();
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (parser != null) {
                parser.close();
            }
        }

        return resId;
    }

}
