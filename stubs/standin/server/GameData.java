// Part of the stand-in servers (see StandInServer): the game data the config server hands out,
// stubs/standin/data/config/gamedata.xml, read once per change of the file so the servers answer from
// the same tables the client loads.
package standin.server;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GameData
{
	public static File DataDir()
	{
		return new File(System.getProperty("user.dir"), "stubs/standin/data");
	}

	public static File ConfigFile()
	{
		return new File(DataDir(), "config/gamedata.xml");
	}

	private static final java.util.Map<File, Element> roots = new java.util.HashMap<File, Element>();
	private static final java.util.Map<File, Long> stamps = new java.util.HashMap<File, Long>();

	/** The config's root element, or null while the file is missing or not well-formed. */
	public static Element Root()
	{
		return Load(ConfigFile());
	}

	/** The root element of a data file, read again when the file changes; null while it is missing or not well-formed. */
	public static synchronized Element Load(File f)
	{
		long stamp = f.isFile() ? f.lastModified() ^ f.length() : -1;
		Long was = stamps.get(f);
		if (was == null || was != stamp) {
			stamps.put(f, stamp);
			roots.remove(f);
			if (stamp != -1) {
				try {
					roots.put(f, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement());
				} catch (Exception e) {
					StandInServer.Log(f.getName() + " unreadable: " + e);
				}
			}
		}
		return roots.get(f);
	}

	/** The rows {@code <row>} of {@code <table>} (direct children of the root), in file order. */
	public static List<Element> Rows(String table, String row)
	{
		List<Element> list = new ArrayList<Element>();
		Element r = Root();
		if (r == null) return list;
		for (Node t = r.getFirstChild(); t != null; t = t.getNextSibling()) {
			if (t instanceof Element && ((Element) t).getTagName().equals(table)) {
				for (Node n = t.getFirstChild(); n != null; n = n.getNextSibling())
					if (n instanceof Element && ((Element) n).getTagName().equals(row)) list.add((Element) n);
			}
		}
		return list;
	}

	/** A code attribute as the client reads it with ToID64: a letter prefix such as "NX" or "TN" is dropped. */
	public static long Id(Element e, String attr)
	{
		String s = e.getAttribute(attr).trim();
		int i = 0;
		while (i < s.length() && !Character.isDigit(s.charAt(i)) && s.charAt(i) != '-') i++;
		try {
			return Long.parseLong(s.substring(i));
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	public static int Int(Element e, String attr)
	{
		try {
			return Integer.parseInt(e.getAttribute(attr).trim());
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	/** The row of {@code table/row} whose code attribute equals id, or null. */
	public static Element Find(String table, String row, String codeAttr, long id)
	{
		for (Element e : Rows(table, row)) if (Id(e, codeAttr) == id) return e;
		return null;
	}
}
