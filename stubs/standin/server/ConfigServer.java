// Part of the stand-in servers (see StandInServer): the config server http://config.example/LT/.
// A GET of the zip name the gateway gives answers stubs/standin/data/config/gamedata.xml zipped on
// request, stored under the gateway's config file name (LoadingApp unzips it and reads that name).
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.server.StandInServer.Request;
import standin.server.StandInServer.Response;

public class ConfigServer
{
	public static final String HOST = "config.example";
	public static final String BASE_PATH = "/LT/";

	static Response Handle(Request rq)
	{
		if (!rq.path.equals(BASE_PATH + Gateway.CONFIG_ZIP)) return Response.NotFound(rq.path);
		File f = GameData.ConfigFile();
		if (!f.isFile()) return Response.NotFound("config data " + f);
		try {
			byte[] xml = Files.readAllBytes(f.toPath());
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				ZipEntry e = new ZipEntry(Gateway.CONFIG_FILE);
				e.setTime(f.lastModified());
				zip.putNextEntry(e);
				zip.write(xml);
				zip.closeEntry();
			}
			return Response.Bytes("application/zip", bytes.toByteArray(),
					"application/zip " + Gateway.CONFIG_FILE + " (" + xml.length + " bytes, zipped " + bytes.size() + ")");
		} catch (IOException e) {
			return Response.Text(500, "text/plain; charset=utf-8", "config zip failed: " + e);
		}
	}
}
