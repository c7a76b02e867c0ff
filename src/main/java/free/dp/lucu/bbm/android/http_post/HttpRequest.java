/*
 * The \A delimiter matches only at the start of input, so next returns the whole body as one
 * token; an empty body makes next throw NoSuchElementException, not IOException.
 */
package free.dp.lucu.bbm.android.http_post;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

//Requests a URL and hands back its answer as text
public class HttpRequest {

	/**
	 * Throws when the request fails; the caller falls back to the stored value.
	 */
	public static String getResponseFromUrl(String url) throws IOException {
		Scanner scanner = new Scanner(new URL(url).openStream()).useDelimiter("\\A");
		String response = scanner.next();
		scanner.close();
		return response;
	}
}
