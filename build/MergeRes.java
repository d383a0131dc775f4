/*
 * Merges resource folders into one output tree in a single pass over the arguments, then writes
 * the values it has gathered. Files outside values folders are copied as they are met, and the ids
 * they reference are collected. Values files are parsed and each element is routed by its type.
 * Ids go into a sorted set and attrs into a map resolved by addAttr. Declare-styleables go into
 * one shared element per name. Other values go into a resources root for their qualifier, keyed by
 * qualifier, type and name. Only after every folder is read are the attrs and ids appended to the
 * base values root, and each root is written as values.xml.
 */
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Merges several res/ folders into one that Debian's aapt (v1) compiles: run as
 * "java build/MergeRes.java OUT RES...", the first folder given wins. Files are taken first-wins,
 * values first-wins per folder, type and name. Each attr is defined once at the top level (the
 * first definition with a format), declare-styleables of the same name are united and name their
 * attrs only, every referenced id is declared, and a <dimen> holding a fraction becomes an <item type="dimen">.
 */
public class MergeRes {
    static final Pattern ID_REFERENCE = Pattern.compile("@id/([\\w.]+)");

    public static void main(String[] args) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Path out = Paths.get(args[0]);
        // This single document owns every element that is built or imported, so elements from
        // different source files can be appended to the same roots.
        Document merged = builder.newDocument();
        // Maps a qualifier folder name to its output resources element; insertion order sets the
        // order in which the values.xml files are written.
        Map<String, Element> roots = new LinkedHashMap<>();
        // The key is qualifier/type/name; only the first element seen for a key is kept.
        Map<String, Element> values = new LinkedHashMap<>();
        // Maps an attr name to the definition kept for it; all of these go to the base values root
        // at the end.
        Map<String, Element> attrs = new LinkedHashMap<>();
        // One merged element per styleable name, shared across all qualifiers.
        Map<String, Element> styleables = new LinkedHashMap<>();
        // Holds styleable/attr pairs already listed, so a repeated attr is referenced once.
        Set<String> styleableAttrs = new HashSet<>();
        // A TreeSet, so each id is written once and in sorted order.
        TreeSet<String> ids = new TreeSet<>();

        // Starting at 1 skips the output path; earlier folders are read first and so win every
        // first-wins choice.
        for (int i = 1; i < args.length; i++) {
            File[] dirs = new File(args[i]).listFiles();
            // listFiles returns null when the argument is not a readable directory; such an
            // argument is skipped.
            if (dirs == null) continue;
            // listFiles gives no fixed order, so sorting makes both the merge and the first-wins
            // choices repeatable.
            Arrays.sort(dirs);
            for (File dir : dirs) {
                File[] files = dir.listFiles();
                if (files == null) continue;
                Arrays.sort(files);
                String qualifier = dir.getName();
                for (File file : files) {
                    // Any folder whose name starts with values, such as values-ja, is merged;
                    // every other folder is copied file by file.
                    if (!qualifier.startsWith("values")) {
                        Path target = out.resolve(qualifier).resolve(file.getName());
                        // An earlier res folder's file with the same qualifier and name keeps its
                        // place.
                        if (Files.exists(target)) continue;
                        Files.createDirectories(target.getParent());
                        Files.copy(file.toPath(), target);
                        if (file.getName().endsWith(".xml")) {
                            // Reads the copy as UTF-8 so that the ids it references can be
                            // declared at the end.
                            Matcher m = ID_REFERENCE.matcher(new String(Files.readAllBytes(target), "UTF-8"));
                            while (m.find()) ids.add(m.group(1));
                        }
                        continue;
                    }
                    Element source = builder.parse(file).getDocumentElement();
                    // Each values qualifier gets one resources root, created on first use.
                    Element root = roots.computeIfAbsent(qualifier, q -> merged.createElement("resources"));
                    NamedNodeMap rootAttributes = source.getAttributes();
                    for (int a = 0; a < rootAttributes.getLength(); a++) {
                        Attr attribute = (Attr) rootAttributes.item(a);
                        // Carries namespace declarations to the root, first value per prefix, so
                        // prefixed attributes in imported elements have a declaration when
                        // written.
                        if (attribute.getName().startsWith("xmlns:") && !root.hasAttribute(attribute.getName())) {
                            root.setAttribute(attribute.getName(), attribute.getValue());
                        }
                    }
                    for (Node n = source.getFirstChild(); n != null; n = n.getNextSibling()) {
                        if (n.getNodeType() != Node.ELEMENT_NODE) continue;
                        // A deep import copies the node into the merged document so it can be
                        // appended to roots there.
                        Element e = (Element) merged.importNode(n, true);
                        // An element like <item type="dimen" name="a"> counts as type dimen, so it
                        // shares a key with <dimen name="a">; any other tag counts as its tag
                        // name.
                        String type = e.getTagName().equals("item") && e.hasAttribute("type") ? e.getAttribute("type") : e.getTagName();
                        String name = e.getAttribute("name");
                        // An id is only recorded here; it is written once at the end under values,
                        // whatever qualifier declared it.
                        if (type.equals("id")) {
                            ids.add(name);
                        } else if (type.equals("attr")) {
                            addAttr(attrs, e);
                        } else if (type.equals("declare-styleable")) {
                            // A styleable is placed in the base values root, whichever qualifier
                            // it came from.
                            Element styleable = styleables.get(name);
                            if (styleable == null) {
                                styleable = merged.createElement("declare-styleable");
                                styleable.setAttribute("name", name);
                                styleables.put(name, styleable);
                                roots.computeIfAbsent("values", q -> merged.createElement("resources")).appendChild(styleable);
                            }
                            for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
                                // Skips text, comments and any child that is not an attr.
                                if (!(c instanceof Element) || !((Element) c).getTagName().equals("attr")) continue;
                                String attrName = ((Element) c).getAttribute("name");
                                // An attr defined inside the styleable also goes through addAttr,
                                // so its definition reaches the top level; android: attrs are not
                                // added there.
                                if (!attrName.startsWith("android:")) addAttr(attrs, (Element) c);
                                // The reference carries only the name, so if styleable Foo lists
                                // attr bar in two folders, it gets one <attr name="bar"/>.
                                if (styleableAttrs.add(name + "/" + attrName)) {
                                    Element reference = merged.createElement("attr");
                                    reference.setAttribute("name", attrName);
                                    styleable.appendChild(reference);
                                }
                            }
                        } else if (!type.equals("public") && !type.equals("eat-comment") && !type.equals("skip")
                                && values.putIfAbsent(qualifier + "/" + type + "/" + name, e) == null) {
                            // For example, <dimen name="w">50%</dimen> becomes <item name="w"
                            // type="dimen">50%</item>; any other attributes of the dimen are not
                            // carried over.
                            if (e.getTagName().equals("dimen") && e.getTextContent().trim().endsWith("%")) {
                                Element fraction = merged.createElement("item");
                                fraction.setAttribute("name", name);
                                fraction.setAttribute("type", "dimen");
                                fraction.setTextContent(e.getTextContent().trim());
                                e = fraction;
                            }
                            root.appendChild(e);
                        }
                    }
                }
            }
        }

        // Creates the base root if no values folder was read.
        Element base = roots.computeIfAbsent("values", q -> merged.createElement("resources"));
        // Attrs and ids are appended after all other values in the base root.
        for (Element attr : attrs.values()) base.appendChild(attr);
        for (String id : ids) {
            Element item = merged.createElement("item");
            item.setAttribute("type", "id");
            item.setAttribute("name", id);
            base.appendChild(item);
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        for (Map.Entry<String, Element> entry : roots.entrySet()) {
            Path target = out.resolve(entry.getKey()).resolve("values.xml");
            Files.createDirectories(target.getParent());
            // Uses a fresh document per root, so each file holds exactly one resources element
            // copied out of the merged document.
            Document document = builder.newDocument();
            document.appendChild(document.importNode(entry.getValue(), true));
            transformer.transform(new DOMSource(document), new StreamResult(target.toFile()));
        }
    }

    /** Keeps the first definition of an attr that has a format or values; the others are dropped. */
    static void addAttr(Map<String, Element> attrs, Element e) {
        // A later definition replaces the kept one only when the kept one has no format or child
        // elements and the new one does. For example, a bare <attr name="x"/> from a styleable
        // gives way to a later <attr name="x" format="color"/>, but not the other way round.
        Element known = attrs.get(e.getAttribute("name"));
        if (known == null || (!definesValues(known) && definesValues(e))) {
            // A deep clone keeps the stored definition apart from the node it came from.
            attrs.put(e.getAttribute("name"), (Element) e.cloneNode(true));
        }
    }

    static boolean definesValues(Element attr) {
        // Any descendant element, such as an enum or flag entry, counts as defining values.
        return attr.hasAttribute("format") || attr.getElementsByTagName("*").getLength() > 0;
    }
}
