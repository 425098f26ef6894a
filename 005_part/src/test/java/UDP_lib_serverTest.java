/*
 * Runs the UDP_lib_server sketch, sends "hi" to port 6100 and expects a printed line naming the
 * text, the sender's address and its port.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;

import processing.core.PApplet;

public class UDP_lib_serverTest {
  @Test
  public void printsWhatPort6100Receives() throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Standard output is captured before the sketch starts, so its printed receive line can be
    // searched.
    System.setOut(new PrintStream(printed, true));
    try {
      UDP_lib_server sketch = new UDP_lib_server();
      PApplet.runSketch(new String[] { "UDP_lib_server" }, sketch);
      for (int i = 0; i < 100 && sketch.udp == null; i++) Thread.sleep(100);
      DatagramSocket client = new DatagramSocket();
      client.send(new DatagramPacket("hi".getBytes(), 2, InetAddress.getByName("127.0.0.1"), 6100));
      String expected = "receive: \"hi\" from 127.0.0.1 on port "+client.getLocalPort();
      for (int i = 0; i < 100 && !printed.toString().contains(expected); i++) Thread.sleep(100);
      assertTrue(printed.toString(), printed.toString().contains(expected));
      client.close();
    } finally {
      // Restored in finally, so a failure does not leave later output captured.
      System.setOut(out);
    }
  }
}
