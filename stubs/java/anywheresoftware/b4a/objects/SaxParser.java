// Replaces the B4A runtime's SaxParser: raises <prefix>_StartElement / _EndElement while parsing XML.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.collections.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

public class SaxParser {
    /** The names of the elements open around the current one. */
    public List Parents;
    private BA ba;

    public static class AttributesWrapper extends AbsObjectWrapper<Attributes> {
    }

    public void Initialize(BA ba) {
        this.ba = ba;
        Parents = new List();
        Parents.Initialize();
    }

    public void Parse(InputStream in, String eventPrefix) throws Exception {
        final String start = eventPrefix.toLowerCase(BA.cul) + "_startelement", end = eventPrefix.toLowerCase(BA.cul) + "_endelement";
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        Parents.Clear();
        factory.newSAXParser().parse(in, new DefaultHandler() {
            StringBuilderWrapper text;

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                AttributesWrapper a = new AttributesWrapper();
                a.setObject(attributes);
                ba.raiseEvent2(null, true, start, false, uri, localName, a);
                Parents.Add(localName);
                text = new StringBuilderWrapper();
                text.Initialize();
            }

            @Override
            public void characters(char[] ch, int offset, int length) {
                text.Append(new String(ch, offset, length));
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                Parents.RemoveAt(Parents.getSize() - 1);
                ba.raiseEvent2(null, true, end, false, uri, localName, text);
                text = new StringBuilderWrapper();
                text.Initialize();
            }
        });
    }
}
