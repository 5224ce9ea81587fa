package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in (tests and the start only) for a picture website on the Internet, the kind of page the PC
 * browser hands to SetNetworkPicWallpaperServlet: http://files.example/pic/NAME serves the file NAME
 * of stubs/pictures (404 when there is none).
 */
public class PictureHost {

	public static void start() {
		StubServer.context(80, "/pic/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				File file = new File("stubs/pictures", new File(ex.getRequestURI().getPath()).getName());
				if (file.isFile()) {
					StubServer.reply(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
				} else {
					StubServer.reply(ex, 404, "text/plain", new byte[0]);
				}
			}
		});
	}
}
