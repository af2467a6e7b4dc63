// Part of the stand-in game server (see GameServer): a small writer for the XML answers, with the
// client's reading rules in mind (attributes as plain text, element text first, no whitespace nodes).
package standin.server.game;

import java.util.ArrayDeque;
import java.util.Deque;

public class XmlOut
{
	private final StringBuilder sb = new StringBuilder();
	private final Deque<String> open = new ArrayDeque<String>();

	/** Starts a document whose root element is {@code <root>}. */
	public static XmlOut Root()
	{
		return new XmlOut().Open("root");
	}

	/** Opens {@code <name k="v" ...>}; attrs are name/value pairs, values written with String.valueOf (booleans as 1/0). */
	public XmlOut Open(String name, Object... attrs)
	{
		sb.append('<').append(name);
		Attrs(attrs);
		sb.append('>');
		open.push(name);
		return this;
	}

	public XmlOut Close()
	{
		sb.append("</").append(open.pop()).append('>');
		return this;
	}

	/** An empty element {@code <name k="v" .../>}. */
	public XmlOut El(String name, Object... attrs)
	{
		sb.append('<').append(name);
		Attrs(attrs);
		sb.append("/>");
		return this;
	}

	/** {@code <name k="v">text</name>}: the text is the element's first child, as GetNodeValue reads it. */
	public XmlOut Text(String name, String text, Object... attrs)
	{
		sb.append('<').append(name);
		Attrs(attrs);
		sb.append('>').append(Esc(text == null ? "" : text)).append("</").append(name).append('>');
		return this;
	}

	/** Already well-formed XML, inserted as is (for example Gateway.SysCheckXml()). */
	public XmlOut Raw(String xml)
	{
		sb.append(xml);
		return this;
	}

	private void Attrs(Object[] attrs)
	{
		for (int i = 0; i + 1 < attrs.length; i += 2) {
			Object v = attrs[i + 1];
			String s = v instanceof Boolean ? (((Boolean) v) ? "1" : "0") : String.valueOf(v);
			sb.append(' ').append(attrs[i]).append("=\"").append(Esc(s)).append('"');
		}
	}

	/** The document with every element still open closed. */
	@Override
	public String toString()
	{
		StringBuilder out = new StringBuilder(sb);
		for (String name : open) out.append("</").append(name).append('>');
		return out.toString();
	}

	public static String Esc(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
