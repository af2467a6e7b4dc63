// Part of the stand-in servers (see StandInServer): the resource download server
// http://cdn.example/LT/res/. A GET of <path> answers stubs/standin/data/res/<path> when that file exists;
// an image (png/jpg/gif) without a file is drawn on request as a solid-colour placeholder (the colour comes
// from the path, the size from what the config says the image is); anything else missing is a 404.
package standin.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.w3c.dom.Element;

import standin.server.StandInServer.Request;
import standin.server.StandInServer.Response;

public class DownloadServer
{
	public static final String HOST = "cdn.example";
	public static final String BASE_PATH = "/LT/res/";

	public static final int STAGE_W = 1024, STAGE_H = 647;
	public static final int THUMB = 100;
	public static final int ICON = 48;
	public static final int OTHER = 128;

	private static final Map<String, byte[]> placeholders = new ConcurrentHashMap<String, byte[]>();

	static Response Handle(Request rq)
	{
		if (!rq.path.startsWith(BASE_PATH)) return Response.NotFound(rq.path);
		String rel = rq.path.substring(BASE_PATH.length());
		File res = new File(GameData.DataDir(), "res");
		File f = new File(res, rel);
		try {
			if (!f.getCanonicalPath().startsWith(res.getCanonicalPath() + File.separator)) return Response.NotFound(rel);
			if (f.isFile()) return Response.Bytes(ContentType(rel), Files.readAllBytes(f.toPath()), ContentType(rel) + " file " + rel + " (" + f.length() + " bytes)");
		} catch (IOException e) {
			return Response.Text(500, "text/plain; charset=utf-8", "read failed: " + e);
		}
		String ext = Ext(rel);
		if (ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg") || ext.equals("gif")) {
			int[] size = ImageSize(rel);
			byte[] data = Placeholder(rel, size[0], size[1]);
			return Response.Bytes(ContentType(rel), data, ContentType(rel) + " placeholder " + size[0] + "x" + size[1] + " " + rel);
		}
		return Response.NotFound(rel);
	}

	/** A solid image of the path's own colour, encoded as the path's extension says. */
	public static byte[] Placeholder(String path, int w, int h)
	{
		String key = path + "@" + w + "x" + h;
		byte[] cached = placeholders.get(key);
		if (cached != null) return cached;
		String ext = Ext(path);
		boolean jpg = ext.equals("jpg") || ext.equals("jpeg");
		BufferedImage img = new BufferedImage(w, h, jpg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
		int rgb = ColourOf(path);
		int[] row = new int[w];
		java.util.Arrays.fill(row, rgb);
		for (int y = 0; y < h; y++) img.setRGB(0, y, w, 1, row, 0, w);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, jpg ? "jpg" : ext.equals("gif") ? "gif" : "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		byte[] data = out.toByteArray();
		placeholders.put(key, data);
		return data;
	}

	/** Opaque ARGB colour from the path's hash: different things look different, the same thing always the same. */
	static int ColourOf(String path)
	{
		int hash = path.hashCode();
		float hue = ((hash >>> 8) & 0xffff) / 65536f;
		float sat = 0.45f + (hash & 0x3f) / 256f;
		return 0xff000000 | Color.HSBtoRGB(hue, sat, 0.8f);
	}

	/**
	 * Images whose size the client fixes in code: NoxRarity cuts rarity.png into 7 frames of 153x30 in one
	 * column, NoxAttribEmblem cuts emblem.png into 4 frames of 256x256 (2x2), NoxCard's frames are 740x1024.
	 */
	private static final String[][] FIXED = {
		{ "ui/nox/rarity.png", "153", "210" }, { "ui/nox/emblem.png", "512", "512" }, { "ui/nox/card_format_", "740", "1024" } };

	/**
	 * The size an image has in the game: an image cake's picture is its config w x h, cake backgrounds and town
	 * images fill the 1024x647 stage, the world map's picture covers the map's config w x h (at its x, y and
	 * scale), thumbnails are 100x100 (NoxThumb, ChrThumb), buff icons 48x48, the few fixed above as the client
	 * cuts them; other paths go by their name.
	 */
	static int[] ImageSize(String path)
	{
		for (String[] f : FIXED)
			if (path.startsWith(f[0])) return new int[] { Integer.parseInt(f[1]), Integer.parseInt(f[2]) };
		for (Element img : GameData.Rows("worldmap", "wmap_img")) {
			if (!path.equals(img.getAttribute("file"))) continue;
			Element map = (Element) img.getParentNode();
			float scale = Float.parseFloat(img.getAttribute("scale").isEmpty() ? "1" : img.getAttribute("scale"));
			return new int[] { Math.round((GameData.Int(map, "w") - GameData.Int(img, "x")) / scale),
					Math.round((GameData.Int(map, "h") - GameData.Int(img, "y")) / scale) };
		}
		for (Element cake : GameData.Rows("table_image_cake", "image_cake")) {
			if (Is(path, cake.getAttribute("file"), ".png")) {
				int w = GameData.Int(cake, "w"), h = GameData.Int(cake, "h");
				if (w > 0 && h > 0) return new int[] { w, h };
			}
			if (Is(path, cake.getAttribute("file_bg"), ".jpg") || Is(path, cake.getAttribute("file_bg_up"), ".png"))
				return new int[] { STAGE_W, STAGE_H };
			if (Is(path, cake.getAttribute("thumb"), ".jpg")) return new int[] { THUMB, THUMB };
		}
		for (Element chr : GameData.Rows("table_chr", "chr"))
			if (Is(path, chr.getAttribute("thumb"), ".jpg")) return new int[] { THUMB, THUMB };
		for (Element item : GameData.Rows("table_item", "item"))
			if (Is(path, item.getAttribute("thumb"), ".png")) return new int[] { THUMB, THUMB };
		for (Element town : GameData.Rows("table_town", "town"))
			if (path.equals(town.getAttribute("image"))) return new int[] { STAGE_W, STAGE_H };
		if (path.startsWith("battle/bicon/")) return new int[] { ICON, ICON };

		String p = path.toLowerCase(Locale.ROOT);
		String name = p.substring(p.lastIndexOf('/') + 1);
		if (p.contains("icon") || name.startsWith("ic_")) return new int[] { ICON, ICON };
		if (p.contains("/bg") || name.startsWith("bg") || p.contains("back") || p.contains("map")) return new int[] { STAGE_W, STAGE_H };
		if (p.contains("thumb") || name.startsWith("th_")) return new int[] { THUMB, THUMB };
		return new int[] { OTHER, OTHER };
	}

	private static boolean Is(String path, String name, String ext)
	{
		return name != null && !name.isEmpty() && path.equals(name + ext);
	}

	static String Ext(String path)
	{
		int dot = path.lastIndexOf('.');
		return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
	}

	static String ContentType(String path)
	{
		switch (Ext(path)) {
		case "png": return "image/png";
		case "jpg": case "jpeg": return "image/jpeg";
		case "gif": return "image/gif";
		case "xml": return "text/xml; charset=utf-8";
		case "txt": return "text/plain; charset=utf-8";
		case "ogg": return "audio/ogg";
		case "mp3": return "audio/mpeg";
		case "wav": return "audio/wav";
		default: return "application/octet-stream";
		}
	}
}
