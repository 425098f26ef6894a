/*
 * Runs the UDPServer sketch, sends "hello" to port 6100 and expects the sketch to list it, with
 * the sender's address and port, as its first message.
 */
import static org.junit.Assert.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;

import processing.core.PApplet;

public class UDPServerTest {
  @Test
  public void listsWhatPort6100Receives() throws Exception {
    UDPServer sketch = new UDPServer();
    PApplet.runSketch(new String[] { "UDPServer" }, sketch);
    // Waits up to 100 steps of 100 ms for the sketch's socket to exist before sending.
    for (int i = 0; i < 100 && sketch.sockReceive == null; i++) Thread.sleep(100);
    DatagramSocket client = new DatagramSocket();
    client.send(new DatagramPacket("hello".getBytes(), 5, InetAddress.getByName("127.0.0.1"), 6100));
    String expected = "From 127.0.0.1:"+client.getLocalPort()+" -> hello";
    for (int i = 0; i < 100 && !expected.equals(sketch.messages[0]); i++) Thread.sleep(100);
    assertEquals(expected, sketch.messages[0]);
    client.close();
  }
}
