/*
 * Builds and starts plugins listed in an XML asset bundled with the app. The first pass parses the
 * asset. For each direct child of the root whose tag is one of three known names and whose status
 * attribute is "enable", it appends a fixed plugin class name to a shared static list, in document
 * order. The second pass walks that list, loads each class by name and constructs it with the
 * Context. It passes each instance to ZenvovoPluginWrapper's setActivityCallback and only then
 * calls its initSDK(Context). Errors are printed and skipped per entry, so one failing plugin does
 * not stop the rest.
 */
package com.zenvovo.platform.android.plugin;

import android.content.Context;

import com.zenvovo.platform.android.game.proxy.IZenvovoActivityStub;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Wrapper {
    /**
     * Holds the fully qualified plugin class names filled by the parse pass and read by the
     * instantiation loop; a tag listed twice in the asset adds its name twice, and that class is
     * then constructed twice.
     */
    private static Vector pluginClassNames;
    private static String logTag = "Wrapper";


    public static void analysisDeveloperInfo(Context context) {
        try (InputStream devFile = context.getAssets().open("funcellconfig.xml")) {
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            try {
                // Makes the parser reject any document containing a DOCTYPE declaration; a parser
                // that lacks this feature goes on parsing without it.
                builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // parser does not support this feature
            }
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            Document document = builder.parse(devFile);
            Element root = document.getDocumentElement();
            NodeList nodeList = root.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                // Child nodes include whitespace text nodes, so only elements are examined;
                // elements nested deeper than the root's direct children are never scanned.
                if (nodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) nodeList.item(i);
                    if (element.getNodeName().equals("talkingdata")) {
                        if (element.getAttribute("status").equals("enable")) {
                            pluginClassNames.add("com.zenvovo.platform.android.plugin.ZenvovoSDKAnalytics");
                        }
                    } else if (element.getNodeName().equals("crash")) {
                        if (element.getAttribute("status").equals("enable")) {
                            pluginClassNames.add("com.zenvovo.platform.android.plugin.ZenvovoSDKCrash");
                        }
                    } else if (element.getNodeName().equals("push") &&
                            element.getAttribute("status").equals("enable")) {
                        pluginClassNames.add("com.zenvovo.platform.android.plugin.ZenvovoSDKPush");
                    }
                }
            }
        } catch (Exception e) {
            // Any read or parse error lands here, and the loop below still starts whatever names
            // were collected before the failure.
            e.printStackTrace();
        }

        for (int i = 0; i < pluginClassNames.size(); i++) {
            String className = (String) pluginClassNames.get(i);
            Class localClass = null;
            try {
                // A class that cannot be loaded is logged and leaves localClass null, so that
                // entry then fails in the next try block and is never constructed.
                localClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            try {
                // Both a public initSDK(Context) method and a public (Context) constructor must
                // exist before any instance is made.
                Method initMethod = localClass.getMethod("initSDK", Context.class);
                Constructor pluginConstructor = localClass.getConstructor(Context.class);
                Object pluginInstance = pluginConstructor.newInstance(context);
                // The cast requires the plugin to implement IZenvovoActivityStub; the callback is
                // registered before initSDK runs.
                ZenvovoPluginWrapper.getInstance().setActivityCallback((IZenvovoActivityStub) pluginInstance);
                initMethod.invoke(pluginInstance, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static {
        pluginClassNames = new Vector();
    }
}
