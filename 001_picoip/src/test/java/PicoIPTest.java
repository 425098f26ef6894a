/*
 * Checks a PicoIP client in three ways: against a PicoEmule card on the loopback address, by
 * feeding malformed commands straight to the emulator, and by feeding replies straight to the
 * client. Each reply the client passes to receive is queued as "pin=value", so a test can wait for
 * it or compare the whole queue.
 */
import static org.junit.Assert.*;

import hypermedia.picoip.PicoIP;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class PicoIPTest {
  LinkedBlockingQueue<String> replies = new LinkedBlockingQueue<String>();

  public void receive(int pin, int value) {
    replies.add(pin+"="+value);
  }

  @Test
  public void setAskAndResetAgainstTheEmulator() throws Exception {
    new PicoEmule(6450, 8);
    PicoIP card = new PicoIP(this, "127.0.0.1", 8, 6450);
    assertTrue(card.set(2, 7));
    assertTrue(card.ask(2));
    // poll waits up to five seconds and gives null on timeout, which makes this comparison fail.
    assertEquals("2=7", replies.poll(5, TimeUnit.SECONDS));
    card.reset();
    card.ask(2);
    assertEquals("2=0", replies.poll(5, TimeUnit.SECONDS));
    card.close();
  }

  @Test
  public void emulatorAnswersNothingToMalformedData() throws Exception {
    PicoEmule emule = new PicoEmule(6460, 8);
    DatagramSocket sender = new DatagramSocket();
    sender.setSoTimeout(500);
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      emule.receive("RD0".getBytes(), "127.0.0.1", sender.getLocalPort());
      emule.receive("RD009;".getBytes(), "127.0.0.1", sender.getLocalPort());
    } finally {
      System.setOut(out);
    }
    // The limit -1 keeps trailing empty pieces, so the piece count minus one counts every
    // occurrence, even one at the very end: two messages give three pieces.
    assertEquals(2, printed.toString().split("malformated data", -1).length-1);
    try {
      sender.receive(new DatagramPacket(new byte[16], 16));
      fail("the emulator replied to malformed data");
    } catch (SocketTimeoutException e) {
    }
    sender.close();
  }

  @Test
  public void picoIPDropsBadReplies() {
    PicoIP card = new PicoIP(this, "127.0.0.1", 8, 0);
    card.receive("3255".getBytes());    // short
    card.receive("82550;".getBytes());  // pin beyond the count
    card.receive("3ab00;".getBytes());  // value not a number
    card.receive("32550;".getBytes());
    // Only the last, well-formed reply may reach receive.
    assertEquals("[3=255]", replies.toString());
    card.close();
  }
}
