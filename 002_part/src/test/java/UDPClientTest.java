/*
 * Runs the UDPClient sketch and expects its first datagram on port 6100 to read "Message number
 * 0". The port is bound before the sketch starts so that this datagram is not lost.
 */
import static org.junit.Assert.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

import org.junit.Test;

import processing.core.PApplet;

public class UDPClientTest {
  @Test
  public void firstMessageReachesPort6100() throws Exception {
    DatagramSocket server = new DatagramSocket(6100);
    server.setSoTimeout(20000);
    PApplet.runSketch(new String[] { "UDPClient" }, new UDPClient());
    DatagramPacket packet = new DatagramPacket(new byte[100], 100);
    server.receive(packet);
    assertEquals("Message number 0", new String(packet.getData(), 0, packet.getLength()));
    server.close();
  }
}
