/*
 * Turns a Maven build's AAR dependencies and res folders into a resources apk and R classes that
 * aapt v1 and Robolectric can use. main keeps a fixed order: it first learns the -I framework's
 * resource names and API level, because every later XML rewrite drops what that framework cannot
 * resolve; then it gathers res folders, rewrites their XML in place, runs aapt, and writes R.java
 * files through writeR from aapt's R.txt values. Options come as key=value arguments in the shared
 * opt map, read through o. All scratch output lives under the work folder, which is wiped first.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Android build step for a plain Maven build (no AGP, aapt v1 only). Run as a JDK single-file program:
 *   java AndroidPrep.java key=value ...
 * 1. unpacks every AAR listed in aarList (output of dependency:build-classpath): classes.jar and libs/*.jar
 *    are extracted into `classes` (target/classes, which is on every class path);
 * 2. copies the AARs' res/ and the app's res/ (a comma-separated list of folders, merged) into `work`, rewriting aapt2-only syntax for aapt v1
 *    (<id>, <macro>, <aapt:attr> inline XML, format= on android: attrs, res/navigation) and dropping what the
 *    -I framework does not know (-vNN dirs above its API level, unknown android: attrs);
 * 3. runs `aapt package` -> resources apk + R.txt, and writes R.java for the app (all symbols), for each package
 *    in extraRPackages (all symbols too) and for each AAR package with a non-empty R.txt (its own symbols, merged
 *    values), except packages listed in noRPackages;
 * 4. writes Robolectric's com/android/tools/test_config.properties.
 */
public class AndroidPrep {
  static final String AAPT_NS = "http://schemas.android.com/aapt";
  /**
   * Command-line options in the order given; a repeated key keeps its last value.
   */
  static final Map<String, String> opt = new LinkedHashMap<>();

  /**
   * Reads a required option and throws IllegalArgumentException naming the key when it was not
   * given; optional keys go through opt.getOrDefault instead.
   */
  static String o(String k) {
    String v = opt.get(k);
    if (v == null) throw new IllegalArgumentException("missing option " + k);
    return v;
  }

  public static void main(String[] args) throws Exception {
    // Splits at the first '=', so a value may itself hold '=': pinIds=a=1 gives key pinIds and
    // value a=1. An argument without '=' makes substring throw.
    for (String a : args) { int i = a.indexOf('='); opt.put(a.substring(0, i), a.substring(i + 1)); }
    long t0 = System.currentTimeMillis();
    Path work = Paths.get(o("work")), classes = Paths.get(o("classes"));
    String aapt = opt.getOrDefault("aapt", "aapt");
    // Wiping work first keeps AAR copies, rewritten files and generated values from an earlier run
    // out of this one.
    deleteTree(work);
    Files.createDirectories(work);
    Path framework = Paths.get(o("framework"));
    // Copies just these two entries into a fresh, non-zip64 apk under work, which then replaces
    // framework for every later aapt call.
    if (framework.toString().endsWith(".jar")) { // a Robolectric android-all jar (zip64, which aapt v1 cannot open)
      Path apk = work.resolve("framework-res.apk");
      try (ZipFile z = new ZipFile(framework.toFile());
           ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(apk))) {
        for (String e : List.of("AndroidManifest.xml", "resources.arsc")) {
          out.putNextEntry(new ZipEntry(e));
          try (InputStream in = z.getInputStream(z.getEntry(e))) { in.transferTo(out); }
        }
      }
      framework = apk;
    }
    // Packages that get no R class; split drops blank items, so the empty default gives an empty
    // set.
    Set<String> noR = new TreeSet<>(split(opt.getOrDefault("noRPackages", ""), ","));
    Files.createDirectories(classes);

    // what the framework apk given to -I knows
    Set<String> fwSymbols = new HashSet<>();
    // Each framework resource in aapt's dump adds "type/name", e.g. android:attr/textColor adds
    // attr/textColor; the rewrites below keep an android: attribute only when "attr/<name>" is in
    // this set.
    Matcher sm = Pattern.compile("spec resource 0x\\w+ android:(\\w+/[\\w.]+)")
        .matcher(run(List.of(aapt, "dump", "resources", framework.toString()), true));
    while (sm.find()) fwSymbols.add(sm.group(1));
    Matcher vm = Pattern.compile("android:versionCode\\(0x0101021b\\)=\\(type 0x10\\)0x(\\w+)")
        .matcher(run(List.of(aapt, "dump", "xmltree", framework.toString(), "AndroidManifest.xml"), true));
    // versionCode is read as hex, e.g. 0x1d gives 29; without a match 29 is used. Resource folders
    // qualified with a higher -vNN are deleted below.
    int fwApi = vm.find() ? Integer.parseInt(vm.group(1), 16) : 29;

    // 1. unpack AARs
    String appPkg = manifestPackage(Files.readString(Paths.get(o("manifest"))));
    List<Path> resDirs = new ArrayList<>();
    // Sorted by package so R classes are written in a stable order; several AARs with the same
    // package merge their lines, and the set drops duplicates.
    Map<String, Set<String>> libSymbols = new TreeMap<>(); // library package -> lines of its R.txt
    int n = 0;
    // The list file holds AAR paths joined by the platform path separator, as a class path is.
    for (String aar : split(Files.readString(Paths.get(o("aarList"))).trim(), File.pathSeparator)) {
      // The running number keeps AARs with the same file name apart and keeps their order: the
      // third entry, foo-1.0.aar, unpacks under 002-foo-1.0.
      String name = String.format("%03d-%s", n++, Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", ""));
      Path res = work.resolve("aar").resolve(name).resolve("res");
      try (ZipFile z = new ZipFile(aar)) {
        for (ZipEntry e : Collections.list(z.entries())) {
          String en = e.getName();
          if (e.isDirectory()) continue;
          // All jars go into the one classes folder, so a class path already written by an earlier
          // AAR is overwritten by a later one.
          if (en.equals("classes.jar") || (en.startsWith("libs/") && en.endsWith(".jar"))) {
            try (InputStream in = z.getInputStream(e)) { unjar(in, classes); }
          } else if (en.startsWith("res/")) {
            // Drops the "res/" prefix; Files.copy would fail on an existing file, which cannot
            // occur because each AAR has its own numbered folder in a freshly wiped work.
            Path out = res.resolve(en.substring(4));
            Files.createDirectories(out.getParent());
            try (InputStream in = z.getInputStream(e)) { Files.copy(in, out); }
          }
        }
        // Every AAR must hold an AndroidManifest.xml with a package attribute, or this fails.
        String pkg = manifestPackage(new String(z.getInputStream(z.getEntry("AndroidManifest.xml")).readAllBytes(), StandardCharsets.UTF_8));
        ZipEntry rtxt = z.getEntry("R.txt");
        // An empty R.txt, a package listed in noRPackages and the app's own package are skipped;
        // the app's R is written from all symbols anyway.
        if (rtxt != null && rtxt.getSize() != 0 && !noR.contains(pkg) && !pkg.equals(appPkg)) {
          libSymbols.computeIfAbsent(pkg, k -> new LinkedHashSet<>())
              .addAll(Arrays.asList(new String(z.getInputStream(rtxt).readAllBytes(), StandardCharsets.UTF_8).split("\n")));
        }
      }
      // Only AARs with resources get an -S folder; code-only AARs still had their jars unpacked
      // above.
      if (Files.isDirectory(res)) resDirs.add(res);
    }

    // 2. app res (first -S = highest priority)
    Path appRes = work.resolve("app-res");
    // Folders are merged into one copy: a file in a later listed folder overwrites the same path
    // from an earlier one, and a missing folder is skipped.
    for (String r : split(o("res"), ",")) if (Files.isDirectory(Paths.get(r))) copyTree(Paths.get(r), appRes);
    List<String> navAliases = new ArrayList<>();
    // Needs at least one existing res folder, since appRes is created only by copyTree and
    // Files.list fails on a missing folder.
    try (Stream<Path> s = Files.list(appRes)) {
      for (Path d : s.filter(p -> p.getFileName().toString().matches("navigation(-.*)?")).collect(Collectors.toList())) {
        // aapt v1 does not know res/navigation: compile graphs as res/xml, plus a "navigation" alias of each
        Path x = appRes.resolve(d.getFileName().toString().replaceFirst("^navigation", "xml"));
        Files.createDirectories(x);
        try (Stream<Path> f = Files.list(d)) {
          for (Path g : f.collect(Collectors.toList())) {
            String gn = g.getFileName().toString().replaceAll("\\.xml$", "");
            // A graph present under several qualifiers gets a single alias.
            if (!navAliases.contains(gn)) navAliases.add(gn);
            Files.move(g, x.resolve(g.getFileName()));
          }
        }
        Files.delete(d);
      }
    }
    StringBuilder gen = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    // Gives each moved graph a navigation-typed item that refers to its xml copy, so the
    // navigation type and its names stay in the table and in R.txt.
    for (String g : navAliases) gen.append("  <item type=\"navigation\" name=\"").append(g).append("\">@xml/").append(g).append("</item>\n");
    for (String p : split(opt.getOrDefault("pinIds", ""), ",")) { // pin ids used by hand-written R classes
      String[] kv = p.split("=");
      // Long.decode takes hex or decimal and the id is written as eight hex digits, e.g. a=0x10
      // gives id="0x00000010"; an item without '=' fails at kv[1].
      gen.append("  <public type=\"id\" name=\"").append(kv[0]).append("\" id=\"")
          .append(String.format("0x%08x", Long.decode(kv[1]))).append("\"/>\n");
    }
    resDirs.add(0, appRes);

    // 3. rewrite aapt2-isms, collecting <macro>s first
    Map<String, String> macros = new HashMap<>();
    // DOTALL lets a macro body span lines, the lazy body stops at the first </macro>, and trailing
    // whitespace is taken so removal leaves no blank gap.
    Pattern macroP = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
    List<Path> xmlFiles = new ArrayList<>();
    for (Path r : resDirs) {
      try (Stream<Path> s = Files.list(r)) {
        // Sorted for a stable order; when two folders define the same macro, the one read last
        // wins.
        for (Path d : s.sorted().collect(Collectors.toList())) {
          // Matches values-v31 or drawable-night-v29, where the number must be followed by '-' or
          // the end of the name; with fwApi 29, values-v31 is deleted.
          Matcher v = Pattern.compile("-v(\\d+)(-|$)").matcher(d.getFileName().toString());
          // Only copies under work are deleted; every folder in resDirs lives there, so the inputs
          // are untouched.
          if (v.find() && Integer.parseInt(v.group(1)) > fwApi) { deleteTree(d); continue; } // framework can't resolve these
          try (Stream<Path> f = Files.walk(d)) {
            for (Path x : f.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
              xmlFiles.add(x);
              // Macros are gathered from all values folders in this first pass, so a file can use
              // a macro defined in a file read after it.
              if (d.getFileName().toString().startsWith("values")) {
                Matcher m = macroP.matcher(Files.readString(x));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
              }
            }
          }
        }
      }
    }
    Set<String> compatAttrs = new TreeSet<>();
    for (Path x : xmlFiles) {
      String dir = x.getParent().getFileName().toString();
      String s0 = Files.readString(x), s = s0;
      if (s.contains("@macro/")) {
        // Up to five rounds expand macros that refer to other macros; a deeper chain leaves
        // @macro/ text, and an undefined name gives quoteReplacement a null, which throws.
        for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
          s = Pattern.compile("@macro/([\\w.]+)").matcher(s).replaceAll(m -> Matcher.quoteReplacement(macros.get(m.group(1))));
        }
      }
      if (dir.startsWith("values")) {
        // The definitions are removed only after all files were read for them, in the pass above.
        s = macroP.matcher(s).replaceAll("");
        // A percentage dimen becomes a fraction item: <dimen name="w">50%</dimen> gives <item
        // name="w" type="dimen" format="fraction">50%</item>.
        s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // <attr name="android:x" format=".."/>: aapt v1 treats this as a redefinition of the framework attr
        s = Pattern.compile("<attr\\b[^>]*name=\"android:[^\"]+\"[^>]*>").matcher(s)
            .replaceAll(m -> Matcher.quoteReplacement(m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
        // framework attrs newer than the -I framework: keep the styleable field (library bytecode reads it) via
        // a local attr "android_x"; drop style items that set them
        s = Pattern.compile("<attr\\s+name=\"android:([\\w.]+)\"\\s*/>").matcher(s).replaceAll(m -> {
          if (fwSymbols.contains("attr/" + m.group(1))) return Matcher.quoteReplacement(m.group());
          compatAttrs.add("android_" + m.group(1));
          return "<attr name=\"android_" + m.group(1) + "\"/>";
        });
        // Drops a style item for an unknown framework attr, self-closing or with a body; the lazy
        // body ends at the first </item>.
        s = Pattern.compile("<item\\s+name=\"android:([\\w.]+)\"[^>]*?(/>|>.*?</item>)", Pattern.DOTALL).matcher(s)
            .replaceAll(m -> fwSymbols.contains("attr/" + m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
      } else {
        s = s.replace("\"@id/", "\"@+id/"); // aapt2 allows forward references to ids that aapt v1 has not seen yet
        // In layouts, drawables and other non-values XML, an android: attribute the framework
        // lacks is removed together with its leading whitespace.
        s = Pattern.compile("\\s+android:([\\w.]+)=\"[^\"]*\"").matcher(s)
            .replaceAll(m -> fwSymbols.contains("attr/" + m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
      }
      // A file is written back only when a rewrite changed it.
      if (!s.equals(s0)) Files.writeString(x, s);
      // Runs after the text rewrites, so the split-out files carry the rewritten text.
      if (!dir.startsWith("values") && s.contains(AAPT_NS)) extractInlineXml(x);
    }
    // Each compat attr is declared once, with a broad format so any value a library gives it is
    // accepted.
    for (String a : compatAttrs) gen.append("  <attr name=\"").append(a).append("\" format=\"reference|string|color|boolean|integer|float|dimension|fraction\"/>\n");
    Files.createDirectories(appRes.resolve("values"));
    // Written after the scan, so this file was never in xmlFiles and none of the rewrites touch
    // it.
    Files.writeString(appRes.resolve("values/zz_androidprep_generated.xml"), gen.append("</resources>\n").toString());

    // 4. aapt: resources apk + R.txt (its own R.java goes to a scratch dir: with --extra-packages aapt v1 would
    //    write every symbol, with javadoc, into every package: ~2.5 MB per package and 5x slower)
    Path rDir = Paths.get(o("rDir")), apk = Paths.get(o("apk"));
    Files.createDirectories(work.resolve("aapt-r"));
    Files.createDirectories(apk.getParent());
    // R.txt goes to work, where it is read back below; the R.java in aapt-r is not used.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", o("manifest"), "-I", framework.toString(), "-F", apk.toString(),
        "-J", work.resolve("aapt-r").toString(), "--output-text-symbols", work.toString()));
    // -A is passed only when the assets option names an existing folder.
    if (opt.containsKey("assets") && Files.isDirectory(Paths.get(opt.get("assets")))) { cmd.add("-A"); cmd.add(opt.get("assets")); }
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    // The exact command, joined by spaces, is kept in work next to the outputs.
    Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    // Without capture aapt prints straight to this console; a non-zero exit throws and stops the
    // build.
    run(cmd, false);

    // R.java for the app (all symbols) and for each library package (the symbols of its R.txt), values from aapt's R.txt
    deleteTree(rDir);
    List<String> appSymbols = Files.readAllLines(work.resolve("R.txt"));
    Map<String, String> values = new HashMap<>();
    // A line is "int attr foo 0x7f010000" or "int[] styleable Bar { ... }"; the key is type and
    // name ("attr foo") and the limit of 4 keeps an array's braces and spaces whole in the value.
    for (String l : appSymbols) { String[] f = l.split(" ", 4); values.put(f[1] + " " + f[2], f[3]); }
    writeR(rDir, appPkg, appSymbols, values);
    // Extra packages get every app symbol, like the app itself.
    for (String pkg : split(opt.getOrDefault("extraRPackages", ""), ",")) writeR(rDir, pkg, appSymbols, values);
    int missing = 0;
    // The missing counts are summed only for the summary line.
    for (Map.Entry<String, Set<String>> e : libSymbols.entrySet()) missing += writeR(rDir, e.getKey(), e.getValue(), values);

    // 5. Robolectric config (what AGP writes for unitTests.includeAndroidResources = true)
    if (opt.containsKey("testConfig")) {
      Path tc = Paths.get(opt.get("testConfig"));
      Files.createDirectories(tc.getParent());
      Properties p = new Properties();
      p.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
      p.setProperty("android_merged_manifest", Paths.get(o("manifest")).toAbsolutePath().toString());
      p.setProperty("android_merged_assets", Paths.get(opt.getOrDefault("assets", work.resolve("assets").toString())).toAbsolutePath().toString());
      p.setProperty("android_custom_package", appPkg);
      try (OutputStream out = Files.newOutputStream(tc)) { p.store(out, "generated by AndroidPrep"); }
    }
    // One summary line with the AAR count, framework API level, R packages, missing symbols, macro
    // count and run time.
    System.out.printf("AndroidPrep: %d AARs, framework API %d, R classes for %s + %s (%d library symbols not in the"
        + " resource table, set to 0), %d macros expanded, %d ms%n",
        n, fwApi, appPkg, libSymbols.keySet(), missing, macros.size(), System.currentTimeMillis() - t0);
  }

  /** Writes pkg.R from R.txt lines ("int[] styleable Foo { 0x7f010000 }"), taking values from the app's table. */
  static int writeR(Path rDir, String pkg, Collection<String> lines, Map<String, String> values) throws IOException {
    // Sorted by type so the nested classes come out as anim, attr, color, and so on; within a
    // type, lines keep their input order.
    Map<String, StringBuilder> types = new TreeMap<>();
    int missing = 0;
    for (String l : lines) {
      if (l.isBlank()) continue;
      String[] f = l.trim().split(" ", 4);
      // Values always come from the app's table, never from the line itself, so every R class
      // agrees with the ids in the built apk.
      String v = values.get(f[1] + " " + f[2]);
      // A symbol absent from the app's table is counted and set to 0 or an empty array, e.g. "int
      // id gone 0x7f0b0003" gives "int gone = 0;".
      if (v == null) { missing++; v = f[0].equals("int") ? "0" : "{ }"; }
      types.computeIfAbsent(f[1], k -> new StringBuilder())
          .append("    public static final ").append(f[0]).append(' ').append(f[2]).append(" = ").append(v).append(";\n");
    }
    StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n  private R() {}\n");
    types.forEach((t, b) -> sb.append("  public static final class ").append(t).append(" {\n    private ").append(t)
        .append("() {}\n").append(b).append("  }\n"));
    // com.example.lib goes to com/example/lib/R.java under rDir.
    Path out = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(out.getParent());
    Files.writeString(out, sb.append("}\n").toString());
    // The count feeds the summary printed by main.
    return missing;
  }

  /** aapt2 inline resources: <aapt:attr name="android:drawable"><vector/></aapt:attr> -> separate file. */
  static void extractInlineXml(Path file) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    // Needed for getElementsByTagNameNS to find aapt:attr by namespace.
    f.setNamespaceAware(true);
    Document doc = f.newDocumentBuilder().parse(file.toFile());
    NodeList nl = doc.getElementsByTagNameNS(AAPT_NS, "attr");
    List<Element> inl = new ArrayList<>();
    for (int i = 0; i < nl.getLength(); i++) inl.add((Element) nl.item(i));
    // The list comes in document order, so reversed, a nested aapt:attr is replaced by a reference
    // before its enclosing one is copied out.
    Collections.reverse(inl); // innermost first
    String base = file.getFileName().toString().replaceAll("\\.xml$", "");
    // e.g. res/drawable-v21/btn.xml gives base btn and type drawable; parts become btn__0.xml,
    // btn__1.xml in the same folder, referenced as @drawable/btn__0.
    String type = file.getParent().getFileName().toString().replaceAll("-.*", "");
    Element root = doc.getDocumentElement();
    int i = 0;
    for (Element at : inl) {
      Element child = null;
      // Takes the first element child, skipping text and comments; an aapt:attr with no element
      // leaves child null and importNode fails.
      for (Node c = at.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) { child = (Element) c; break; }
      String newName = base + "__" + i++;
      Document nd = f.newDocumentBuilder().newDocument();
      Element nr = (Element) nd.importNode(child, true);
      nd.appendChild(nr);
      // The root's namespace declarations, except aapt's, are copied onto the new root so prefixes
      // such as android: still resolve in the split-out file.
      NamedNodeMap attrs = root.getAttributes();
      for (int k = 0; k < attrs.getLength(); k++) {
        Attr a = (Attr) attrs.item(k);
        if (a.getName().startsWith("xmlns:") && !AAPT_NS.equals(a.getValue()) && !nr.hasAttribute(a.getName()))
          nr.setAttributeNS("http://www.w3.org/2000/xmlns/", a.getName(), a.getValue());
      }
      // The new file is not in xmlFiles, so main never rewrites it.
      write(nd, file.resolveSibling(newName + ".xml"));
      Element parent = (Element) at.getParentNode();
      String an = at.getAttribute("name");
      // Resolves the prefix, e.g. android in android:drawable, in the parent's scope so the new
      // attribute lands in that namespace; a name without a prefix gets none.
      String ns = an.contains(":") ? parent.lookupNamespaceURI(an.substring(0, an.indexOf(':'))) : null;
      parent.setAttributeNS(ns, an, "@" + type + "/" + newName);
      parent.removeChild(at);
    }
    NamedNodeMap attrs = root.getAttributes();
    // Walks backwards because removing an attribute shifts the indexes of those after it.
    for (int k = attrs.getLength() - 1; k >= 0; k--) {
      Attr a = (Attr) attrs.item(k);
      if (AAPT_NS.equals(a.getValue())) root.removeAttributeNode(a);
    }
    // Overwrites the source with the references in place of the inline blocks.
    write(doc, file);
  }

  static void write(Document d, Path p) throws Exception {
    Transformer t = TransformerFactory.newInstance().newTransformer();
    // Only the encoding is set; no indenting is asked for.
    t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
    t.transform(new DOMSource(d), new StreamResult(p.toFile()));
  }

  static String manifestPackage(String manifest) {
    // Takes the first package="..." anywhere in the text and throws when none is found.
    Matcher m = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"").matcher(manifest);
    if (!m.find()) throw new IllegalStateException("no package in manifest");
    return m.group(1);
  }

  static void unjar(InputStream in, Path dest) throws IOException {
    ZipInputStream z = new ZipInputStream(in);
    for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
      String n = e.getName();
      // Directories, jar manifests and module-info.class are skipped, since many jars share one
      // folder and these would overwrite one another.
      if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")) continue;
      Path out = dest.resolve(n).normalize();
      // normalize plus startsWith skips an entry such as ../x that would land outside dest.
      if (!out.startsWith(dest)) continue;
      Files.createDirectories(out.getParent());
      // Copies to the end of the current entry; z is left open, since closing it would close the
      // caller's stream.
      Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  static String run(List<String> cmd, boolean capture) throws Exception {
    // stderr is merged into stdout, so one stream carries all output.
    ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
    if (!capture) pb.inheritIO();
    Process p = pb.start();
    // Reading all output before waitFor keeps the child from blocking on a full pipe.
    String out = capture ? new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8) : "";
    if (p.waitFor() != 0) throw new IllegalStateException("failed (" + p.exitValue() + "): " + String.join(" ", cmd));
    return out;
  }

  static List<String> split(String s, String sep) {
    // Splits on the literal separator, trims and drops empty items: " a, ,b " gives [a, b] and ""
    // gives [].
    return Arrays.stream(s.split(Pattern.quote(sep))).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
  }

  static void copyTree(Path from, Path to) throws IOException {
    try (Stream<Path> s = Files.walk(from)) {
      // Files.walk lists a folder before its contents, so each folder is created before files are
      // copied into it; existing files are overwritten.
      for (Path p : s.collect(Collectors.toList())) {
        Path t = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(t); else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /**
   * A missing path is a no-op; reverse order deletes children before their parents, which every
   * folder needs to be empty.
   */
  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
    }
  }
}
