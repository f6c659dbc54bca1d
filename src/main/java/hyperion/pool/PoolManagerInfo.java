/*
 * Reads the main manifest of any class-path jar whose name ends in "pool.jar". It either prints
 * the whole manifest (DUMP, from main) or records vendor, title and version (RECORD). The getters
 * trigger a RECORD query only while their fields are still null.
 */
package hyperion.pool;

import java.io.File;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

class PoolManagerInfo {
  private static String footprint = "$Revision:   1.1.3.0  $";
  static int DUMP = 0;
  static int RECORD = 1;
  private static String vendor = null;
  private static String title = null;
  private static String version = null;

  // This class can either dump the jar's manifest
  // or set the pool manager name and version
  // based on values from the jar.
  public static void main(String[] args)
  {
    queryManifest(DUMP);
  }

  public static String getPoolManagerName()
  {
    // If no jar matches or an attribute is absent, the query repeats on every call and the
    // returned name contains "null".
    if (vendor == null || title == null) queryManifest(RECORD);
    return vendor + " " + title;
  }

  public static String getPoolManagerVersion()
  {
    if (version == null) queryManifest(RECORD);
    return version;
  }

  private static void queryManifest(int mode)
  {
    JarFile jf = null;
    try {
      // The pool jar is located by searching the class path.
      String cp = System.getProperty("java.class.path");
      StringTokenizer st = new StringTokenizer(cp, File.pathSeparator);

      while (st.hasMoreTokens()) {
        String s = st.nextToken();
	// The match ignores case and every matching entry is read, so the last match's values are
	// kept.
	if (s.toLowerCase().endsWith("pool.jar")) {
            jf = new JarFile(s);
            Manifest mf = jf.getManifest();
            if (mode == DUMP) {
              System.out.println();
              mf.write(System.out);
            } else {
              Attributes a = mf.getMainAttributes();
              vendor = a.getValue(Attributes.Name.IMPLEMENTATION_VENDOR);
              title = a.getValue(Attributes.Name.IMPLEMENTATION_TITLE);
              version = a.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
            }
          }
      }
    } catch (Exception e) {
        // Any failure is printed and leaves the recorded fields as they were.
        System.out.println(e);
    } finally {
      if (jf != null) try { jf.close(); } catch (Exception e) { }
    }
  }

}
