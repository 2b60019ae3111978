/*
 * Reads channelId and server from an assets XML file and caches the result for HttpHelper and
 * SDKManager. getInstance builds a new reader while server is still null, so a missing or
 * unreadable file is read again on every call. The constructor walks the start tags with a pull
 * parser, so the last channelId and server elements in the document win.
 */
package com.evdeza.util;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * @Description : 渠道配置，读取assets下的evdeza_config.xml
 * <config><channelId>..</channelId><server>http://host:port/</server></config>
 */
public class XMLConfig {
    private static final String TAG = "XMLConfig";
    private static String sFileName = "evdeza_config.xml";
    private static XMLConfig instance;

    private String channelId;
    private String server;

    /**
     * A config that could not be read is read again on the next call.
     */
    public static synchronized XMLConfig getInstance(Context context) {
        // For example, a file without a server tag is read again on each call, and getServer keeps
        // returning null.
        if (instance == null || instance.server == null) {
            instance = new XMLConfig(context);
        }
        return instance;
    }

    private XMLConfig(Context context) {
        try (InputStream in = context.getAssets().open(sFileName)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Tags are matched by name at any depth, so nothing checks that they sit under config.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("channelId".equals(parser.getName())) {
                    // nextText needs the element to hold only text. A child element makes it
                    // throw, and the catch below turns that into a failed read.
                    channelId = parser.nextText().trim();
                } else if ("server".equals(parser.getName())) {
                    server = parser.nextText().trim();
                }
            }
        } catch (Exception e) {
            LogUtilSDcard.e(TAG, "read " + sFileName + " failed: " + e);
            // Clears server even if it was already read, so a half-read file counts as unreadable.
            // channelId keeps whatever was read before the error.
            server = null;
        }
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * The account server's address, ending with "/", or null when the config could not be read.
     */
    public String getServer() {
        return server;
    }
}
