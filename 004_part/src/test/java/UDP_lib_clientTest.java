/*
 * Runs the UDP_lib_client sketch, simulates pressing 'a' by setting key and calling keyPressed,
 * and expects "a;\n" to arrive on port 6100.
 */
import static org.junit.Assert.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

import org.junit.Test;

import processing.core.PApplet;

public class UDP_lib_clientTest {
  @Test
  public void keyPressSendsKeyToPort6100() throws Exception {
    DatagramSocket server = new DatagramSocket(6100);
    server.setSoTimeout(10000);
    UDP_lib_client sketch = new UDP_lib_client();
    PApplet.runSketch(new String[] { "UDP_lib_client" }, sketch);
    // keyPressed needs the sketch's udp object, so this waits up to ten seconds for setup to
    // create it.
    for (int i = 0; i < 100 && sketch.udp == null; i++) Thread.sleep(100);
    sketch.key = 'a';
    sketch.keyPressed();
    DatagramPacket packet = new DatagramPacket(new byte[100], 100);
    server.receive(packet);
    assertEquals("a;\n", new String(packet.getData(), 0, packet.getLength()));
    server.close();
  }
}
