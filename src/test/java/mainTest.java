/*
 * Runs the MIDlet class main inside a headless MicroEmulator under JUnit, with an in-process HTTP
 * server that answers every request routed through the JVM proxy settings with the text of page.
 * The tests run in name order and share one emulator, main.f and page, so each test depends on the
 * state the one before it leaves. The helpers poll the display for a screen by its title, fire a
 * command by its label and read the text of a StringItem.
 */
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

/**
 * Тесты: MIDlet main в MicroEmulator, сайт курсов - локальный сервер через прокси
 *
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class mainTest {
  /**
   * The server returns this body for every path, so a test reassigns it before a request to change
   * what the MIDlet receives.
   */
  static String page = "<html><body><div class=kurs>USD 92.50 EUR 99.10</div></body></html>";
  /**
   * The handler waits up to 5 seconds for the single permit and then hands it straight back, so a
   * test that holds the permit delays each response; once the timeout passes, the response is sent
   * anyway.
   */
  static Semaphore gate = new Semaphore(1);

  @BeforeClass
  public static void start() throws Exception {
    // Port 0 lets the system pick a free port, and the proxy properties below point at it, so
    // requests for any host reach this server.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      try { if (gate.tryAcquire(5, TimeUnit.SECONDS)) gate.release(); } catch (InterruptedException e) {}
      byte[] b = page.getBytes("UTF-8");
      ex.sendResponseHeaders(200, b.length);
      ex.getResponseBody().write(b);
      ex.close();
    });
    server.start();
    System.setProperty("http.proxyHost", "localhost");
    System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    org.microemu.app.Headless.main(new String[]{"--usesystemclassloader", "main"});
  }

  /**
   * Polls up to 100 times at 50 ms intervals, about 5 seconds in all, until the shown screen has
   * this title, then casts that screen to Form.
   */
  static Form current(String title) throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      if (main.midlet != null && main.midlet.dsp != null && main.midlet.dsp.getCurrent() != null
          && title.equals(main.midlet.dsp.getCurrent().getTitle())) return (Form) main.midlet.dsp.getCurrent();
      Thread.sleep(50);
    }
    throw new AssertionError("нет экрана " + title);
  }

  /**
   * Searches the commands of the current UI for this label and calls commandAction directly, as a
   * key press would; an unknown label fails the test.
   */
  static void choose(String label) {
    DisplayAccess da = MIDletBridge.getMIDletAccess(main.midlet).getDisplayAccess();
    for (Object o : da.getCurrentUI().getCommandsUI()) {
      Command c = ((CommandUI) o).getCommand();
      if (c.getLabel().equals(label)) { da.commandAction(c, da.getCurrent()); return; }
    }
    fail("нет команды " + label);
  }

  static String text(Form f, int i) { return ((StringItem) f.get(i)).getText(); }

  @Test
  public void a_startShowsRates() throws Exception {
    assertSame(main.f, current("Курс валют"));
    assertEquals("USD 92.50 EUR 99.10", text(main.f, 0));
  }

  @Test
  public void b_aboutOpensInfoAndBackReturns() throws Exception {
    choose("О программе");
    Form abt = current("Информация");
    assertEquals(3, abt.size());
    assertEquals("Автор: sample_author, город Примерград", text(abt, 0));
    choose("Назад");
    assertSame(main.f, current("Курс валют"));
  }

  @Test
  public void c_refreshShowsNewRates() throws Exception {
    current("Курс валют");
    page = "<html><body><div class=kurs>USD 93.00 EUR 100.20</div></body></html>";
    // While the test holds the permit, the server delays the refresh response, so the next
    // assertion checks that the command returns and the old rates stay on screen.
    gate.acquireUninterruptibly();
    choose("Обновить");
    assertEquals("USD 92.50 EUR 99.10", text(main.f, 0)); // the screen is not held by the slow site
    gate.release();
    // Waits up to about 5 seconds for a single item whose text no longer starts with the old USD
    // rate.
    for (int i = 0; i < 100 && (main.f.size() != 1 || text(main.f, 0).startsWith("USD 92")); i++) Thread.sleep(50);
    assertEquals(1, main.f.size());
    assertEquals("USD 93.00 EUR 100.20", text(main.f, 0));
  }

  @Test
  public void d_urlencodeCyrillicSpaceAscii() {
    // Expects UTF-8 bytes as lowercase %xx, a space as +, and ASCII kept as is; for example, К
    // becomes %d0%9a.
    assertEquals("%d0%9a%d1%83%d1%80%d1%81+1", parse.URLencode("Курс 1"));
  }

  @Test
  public void e_sendBranches() throws Exception {
    page = "USD 1";
    assertEquals("USD 1", parse.Send());
    String port = System.getProperty("http.proxyPort");
    // Binding and closing port 0 yields a port with nothing listening, so the proxy connection
    // fails.
    ServerSocket free = new ServerSocket(0);
    free.close();
    System.setProperty("http.proxyPort", "" + free.getLocalPort());
    parse.Error = "";
    try {
      assertEquals("0", parse.Send());
      assertFalse(parse.Error.isEmpty());
      assertNull(parse.http.getURL()); // closed after the failure
    } finally {
      System.setProperty("http.proxyPort", port);
    }
    // Expects code points 0xC0 and 0xFF to become Cyrillic А and я, with ASCII unchanged.
    assertEquals("Аaя", parse.Utf2ascii("\u00C0a\u00FF"));
  }

  @Test
  public void z_exitDestroysMidlet() throws Exception {
    current("Курс валют");
    // The z_ prefix makes this test run last, because exiting destroys the MIDlet that the other
    // tests share.
    choose("Выход");
    assertNull(MIDletBridge.getMIDletContext(main.midlet));
  }
}
