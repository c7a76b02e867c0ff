/*
 * A stand-in for the two outside servers the app names, which can't be had here: the count
 * service (http://wallpaper-host.example/filecount2.php) and the picture host
 * (https://googledrive.com/host/FOLDER_ID/<n>.jpg). It serves one folder of pictures on this
 * machine, HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 with the self-signed stubs/host.p12;
 * stubs/hosts points both names here.
 */
package wallpaperhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WallpaperHost {

	private final File folder;
	private final HttpServer http;
	private final HttpsServer https;

	public WallpaperHost(File folder) throws Exception {
		this.folder = folder;
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(new FileInputStream("stubs/host.p12"), password);
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
		keyManagers.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		http.createContext("/", this::answer);
		https.createContext("/", this::answer);
		http.start();
		https.start();
	}

	// /filecount2.php: the folder's file count; /host/FOLDER_ID/<name>: that file, or 404
	private void answer(HttpExchange exchange) throws java.io.IOException {
		String path = exchange.getRequestURI().getPath();
		File file = new File(folder, path.replace("/host/FOLDER_ID/", ""));
		byte[] body = new byte[0];
		int status = 404;
		if (path.equals("/filecount2.php")) {
			body = String.valueOf(folder.list().length).getBytes();
			status = 200;
		} else if (path.startsWith("/host/FOLDER_ID/") && file.isFile()) {
			body = Files.readAllBytes(file.toPath());
			status = 200;
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}
}
