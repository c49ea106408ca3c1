/*
 * Stand-in for the rates site rates.example (stub): serves GET /KURS/index.php
 * as a page with <div class=kurs>RATES</div>, RATES being the text of RATES_FILE,
 * read again at every request; any other path gets 404.
 * Start: java stubs/rates.java PORT RATES_FILE
 */
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class rates {
  public static void main(String[] args) throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
    server.createContext("/", ex -> {
      byte[] page = ("<html><body><div class=kurs>"
          + new String(Files.readAllBytes(Paths.get(args[1])), "UTF-8").trim()
          + "</div></body></html>").getBytes("UTF-8");
      boolean found = ex.getRequestURI().getPath().equals("/KURS/index.php");
      ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
      ex.sendResponseHeaders(found ? 200 : 404, found ? page.length : -1);
      if(found) ex.getResponseBody().write(page);
      ex.close();
    });
    server.start();
  }
}
