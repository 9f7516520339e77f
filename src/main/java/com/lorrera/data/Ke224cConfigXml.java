/*
 * Reads and writes the saved login as a small XML file. fke224cgetXml loads the file text,
 * fke224cparseXml fills the three string fields from that text, and fke224cwriteXml serializes the
 * fields back, replacing the file. The fields start as empty strings, so a file that lacks a tag
 * leaves that field unchanged after parsing.
 */
package com.lorrera.data;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The saved login: server, user name and password, kept as
 * &lt;config&gt;&lt;server/&gt;&lt;username/&gt;&lt;password/&gt;&lt;/config&gt; at ServerConfig.configFilePath.
 */
public class Ke224cConfigXml {
    public String fke224cserver = "";
    public String fke224cusername = "";
    public String fke224cpassword = "";

    /** Returns the text of the file. */
    public String fke224cgetXml(String path) throws IOException {
        // Reads the whole file as UTF-8; a missing file throws an IOException.
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /** Fills the fields from the XML text. */
    public void fke224cparseXml(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // Walks every event and matches tags by name at any depth, so the name of the root element
        // is never checked.
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("server".equals(name)) {
                    // nextText reads the element's text and leaves the parser on its end tag; if a
                    // tag appears twice, the later value overwrites the earlier one.
                    fke224cserver = parser.nextText();
                } else if ("username".equals(name)) {
                    fke224cusername = parser.nextText();
                } else if ("password".equals(name)) {
                    fke224cpassword = parser.nextText();
                }
            }
            event = parser.next();
        }
    }

    /** Writes the fields to the file, replacing it. */
    public void fke224cwriteXml(String path) throws IOException {
        // Creates the parent folders first so that the FileOutputStream can open the path.
        new File(path).getAbsoluteFile().getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "config");
            writeTag(serializer, "server", fke224cserver);
            writeTag(serializer, "username", fke224cusername);
            writeTag(serializer, "password", fke224cpassword);
            serializer.endTag(null, "config");
            serializer.endDocument();
        }
    }

    private static void writeTag(XmlSerializer serializer, String name, String value) throws IOException {
        serializer.startTag(null, name);
        // A null field is written as an empty element, so parsing it back gives "" instead of
        // null.
        serializer.text(value == null ? "" : value);
        serializer.endTag(null, name);
    }
}
