/*
 * Merges library manifests into an app manifest using the JDK's namespace-aware DOM and writes the
 * result as indented XML. main takes the package, the app manifest and the output path from the
 * first three arguments, and treats every later argument as a library. Each library's top-level
 * uses-permission and permission elements and its application's children go through merge, which
 * uses find to match on tag and android:name. clean runs once, after every library is in, so
 * attributes that came from libraries are cleaned too.
 */
import java.io.File;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * The manifest merge that the Android build tools would do, in its plainest form (no Android SDK here).
 * Usage: java MergeManifest.java PACKAGE APP_MANIFEST OUT LIB_MANIFEST...
 * Adds the libraries' permissions and application components to the app manifest (components with one name are
 * merged, e.g. the single androidx.startup provider), fills ${applicationId} and drops tools:* attributes, which aapt
 * v1 does not know. aapt and Robolectric both read the result.
 */
public class MergeManifest {
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    static final String TOOLS = "http://schemas.android.com/tools";

    public static void main(String[] args) throws Exception {
        var factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getAttributeNS and getNamespaceURI would not find the
        // android and tools attributes.
        factory.setNamespaceAware(true);
        String pkg = args[0];
        Document doc = factory.newDocumentBuilder().parse(new File(args[1]));
        Element root = doc.getDocumentElement();
        if (root.getAttribute("package").isEmpty()) root.setAttribute("package", pkg); // aapt v1 needs it
        Element app = child(root, "application");
        if (app == null) app = (Element) root.appendChild(doc.createElement("application"));
        for (int i = 3; i < args.length; i++) {
            Element lib = factory.newDocumentBuilder().parse(new File(args[i])).getDocumentElement();
            String libPkg = lib.getAttribute("package");
            for (Element e : elements(lib)) {
                if (e.getTagName().matches("uses-permission|permission")) merge(doc, root, e, libPkg);
            }
            Element libApp = child(lib, "application");
            if (libApp != null) for (Element e : elements(libApp)) merge(doc, app, e, libPkg);
        }
        clean(root, pkg);
        var out = TransformerFactory.newInstance().newTransformer();
        out.setOutputProperty(OutputKeys.INDENT, "yes");
        out.transform(new DOMSource(doc), new StreamResult(new File(args[2])));
    }

    /** Adds e to parent, or merges its children into the parent's element of the same tag and name. */
    static void merge(Document doc, Element parent, Element e, String libPkg) {
        String name = e.getAttributeNS(ANDROID, "name");
        // The name is rewritten before find, so matching compares full names: package a.b and name
        // .Init give a.b.Init.
        if (name.startsWith(".")) e.setAttributeNS(ANDROID, "android:name", libPkg + name); // relative class names
        Element same = find(parent, e);
        // importNode deep-copies the element into doc, since a node owned by the library's
        // Document cannot be appended here.
        if (same == null) { parent.appendChild(doc.importNode(e, true)); return; }
        // Only one level merges and the app's own attributes stay; an unnamed child matches any
        // unnamed sibling of its tag.
        for (Element c : elements(e)) if (find(same, c) == null) same.appendChild(doc.importNode(c, true));
    }

    static Element find(Element parent, Element e) {
        for (Element c : elements(parent)) {
            if (c.getTagName().equals(e.getTagName())
                    && c.getAttributeNS(ANDROID, "name").equals(e.getAttributeNS(ANDROID, "name"))) return c;
        }
        return null;
    }

    static void clean(Element e, String pkg) {
        NamedNodeMap attrs = e.getAttributes();
        // The loop runs backwards because removing an attribute shifts the later indexes of this
        // live map.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            if (TOOLS.equals(a.getNamespaceURI())) e.removeAttributeNode(a);
            else a.setValue(a.getValue().replace("${applicationId}", pkg));
        }
        for (Element c : elements(e)) clean(c, pkg);
    }

    static Element child(Element parent, String tag) {
        for (Element c : elements(parent)) if (c.getTagName().equals(tag)) return c;
        return null;
    }

    static List<Element> elements(Element parent) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            // The list is a copy, so appending nodes while looping over it leaves the loop
            // unchanged.
            if (n instanceof Element el) list.add(el);
        }
        return list;
    }
}
