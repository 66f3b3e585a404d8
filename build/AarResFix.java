/*
 * Prunes unpacked Android resource XML so aapt with an API 29 framework accepts it. main first
 * fills the shared known set with "type/name" entries from an aapt resource dump. It then parses
 * every .xml file under each resource directory. fix walks each document recursively and consults
 * okRef and known, dropping attributes and values entries that name anything outside the set, and
 * rewriting the <id> shorthand. The static removed counter runs across all files, so main compares
 * it before and after each file to decide whether to write that file back.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Makes unpacked AAR resources acceptable to Debian's aapt (Android 10, API 29 framework-res):
 *  - <id name="x"/> (an aapt2 shorthand) becomes <item type="id" name="x"/>;
 *  - style items, declare-styleable attrs and XML attributes that name framework attributes the
 *    API 29 framework lacks (android:lStar, android:windowSplashScreen*, ...) are removed, as are
 *    attributes/items whose value refers to a framework resource it lacks (@android:color/system_*).
 * Usage: java AarResFix.java <output of `aapt dump resources framework-res.apk`> <res dir>...
 */
public class AarResFix {
  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
  static Set<String> known = new HashSet<>();
  static Pattern REF = Pattern.compile("[@?]android:(?:([a-z]+)/)?([A-Za-z0-9_.]+)");
  static int removed;

  public static void main(String[] args) throws Exception {
    // Each matching dump line yields an entry such as "attr/textColor" or "color/black"; other
    // lines are ignored.
    Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+)/([A-Za-z0-9_.]+):");
    for (String l : Files.readAllLines(Paths.get(args[0]))) {
      Matcher m = spec.matcher(l);
      if (m.find()) known.add(m.group(1) + "/" + m.group(2));
    }
    // A short set would make nearly every android: attribute look unknown and strip it, so a wrong
    // or empty dump aborts before any file is touched.
    if (known.size() < 1000) throw new IllegalStateException("framework dump looks empty: " + known.size());
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    Transformer t = TransformerFactory.newInstance().newTransformer();
    int files = 0;
    for (int i = 1; i < args.length; i++) {
      List<Path> xmls;
      try (var s = Files.walk(Paths.get(args[i]))) { xmls = s.filter(p -> p.toString().endsWith(".xml")).toList(); }
      for (Path p : xmls) {
        Document d;
        // Files that fail to parse are left unchanged and uncounted.
        try { d = f.newDocumentBuilder().parse(p.toFile()); } catch (Exception e) { continue; }
        int before = removed;
        // True for values, values-v21, values-night and the like; only these get the <id> and
        // item/attr rules in fix.
        boolean values = p.getParent().getFileName().toString().startsWith("values");
        boolean changed = fix(d, d.getDocumentElement(), values);
        if (changed || removed != before) {
          t.transform(new DOMSource(d), new StreamResult(p.toFile()));
          files++;
        }
      }
    }
    System.out.println("AarResFix: " + removed + " framework references unknown to API 29 removed, " + files + " files rewritten");
  }

  static boolean okRef(String value, String defaultType) {
    if (value == null) return true;
    Matcher m = REF.matcher(value.trim());
    while (m.find()) {
      // An explicit type wins. Otherwise a value starting with ? is an attr reference, and since
      // both callers pass null, a bare @android:name with no type is skipped.
      String type = m.group(1) != null ? m.group(1) : (value.trim().startsWith("?") ? "attr" : defaultType);
      if (type == null) continue;
      if (!known.contains(type + "/" + m.group(2))) return false;
    }
    return true;
  }

  static boolean fix(Document d, Element e, boolean values) {
    boolean changed = false;
    // attributes in the android namespace (layouts, drawables, colors, ...)
    NamedNodeMap attrs = e.getAttributes();
    // Walks backwards because removing an attribute shrinks the map and shifts the later indexes.
    for (int i = attrs.getLength() - 1; i >= 0; i--) {
      Attr a = (Attr) attrs.item(i);
      if (ANDROID_NS.equals(a.getNamespaceURI()) && (!known.contains("attr/" + a.getLocalName()) || !okRef(a.getValue(), null))) {
        e.removeAttributeNode(a); removed++; changed = true;
      } else if (!ANDROID_NS.equals(a.getNamespaceURI()) && !okRef(a.getValue(), null) && !a.getName().equals("parent")) {
        e.removeAttributeNode(a); removed++; changed = true;
      }
    }
    // Children are copied into a list first, because after replaceChild or removeChild a node has
    // no next sibling and a sibling walk would stop early.
    List<Element> kids = new ArrayList<>();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) kids.add((Element) n);
    for (Element k : kids) {
      String tag = k.getTagName();
      String name = k.getAttribute("name");
      // Only name is copied, so any other attributes or content of the <id> are dropped.
      if (values && tag.equals("id")) {
        Element item = d.createElement("item");
        item.setAttribute("type", "id");
        item.setAttribute("name", name);
        e.replaceChild(item, k); changed = true; continue;
      }
      // substring(8) strips the "android:" prefix, so <item name="android:lStar"> is checked as
      // attr/lStar.
      if (values && (tag.equals("item") || tag.equals("attr")) && name.startsWith("android:")
          && !known.contains("attr/" + name.substring(8))) {
        e.removeChild(k); removed++; changed = true; continue;
      }
      if (values && tag.equals("item") && !okRef(k.getTextContent(), null)) {
        e.removeChild(k); removed++; changed = true; continue;
      }
      // Recursion reaches every element that survives, so attribute pruning applies at all depths
      // in every file, values or not.
      changed |= fix(d, k, values);
    }
    return changed;
  }
}
