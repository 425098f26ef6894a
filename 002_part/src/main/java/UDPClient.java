import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

import processing.core.PApplet;
import processing.core.PFont;

/** Sends UDP packets to the listening server.
 */

public class UDPClient extends PApplet
{
  int portServer = 6100;
  String hostServer = "localhost";
  DatagramPacket packetToSend;
  int portClient;
  DatagramSocket sockSend;
  int msgNumber = 0;
  PFont msgFont;
  String[] messages = { "", "", "", "", "", "", "" };

  public void setup()
  {
    size(600, 400);
    background(0, 0, 127);
    msgFont = loadFont("SansSerif.plain-24.vlw");
    textFont(msgFont);
    try {
      // Open a UDP socket on any free local port and remember
      // the port number.
      sockSend = new DatagramSocket();
      portClient = sockSend.getLocalPort();
      messages[0] = "Client UDP port:  " + portClient;

      // Set up the UDP packet we'll be sending out.
      // The only thing we'll need to set on subsequent packets is
      // the data and its length.
      InetSocketAddress destination =
        new InetSocketAddress(hostServer, portServer);
      packetToSend = new DatagramPacket(new byte[0], 0, destination);
    } catch (SocketException e) {
      // No socket could be opened; nothing can be sent.
      sockSend = null;
      portClient = 0;
      packetToSend = null;
      messages[0] = "Unable to open UDP socket";
    }
  }

  public void draw()
  {
    // Pauses each frame, so roughly one packet goes out every 3.5 seconds.
    delay(3500);
    background(0, 0, 127);
    String s = "Message number " + msgNumber;
    ++msgNumber;
    // Shift every line down one row so the oldest drops off and row 0 is free for the newest.
    for (int i = messages.length-1; i > 0; --i) {
      messages[i] = messages[i-1];
    }
    messages[0] = "Sending:  " + s;
    for (int i = 0; i < messages.length; ++i) {
      // Row i is drawn at y = 50 + 50*i, so the seven rows end at y = 350, inside the 400-pixel
      // window.
      text(messages[i], 50, 50 + 50*i);
    }

    // Without a socket, the display still advances but nothing is sent.
    if (packetToSend == null || sockSend == null) {
      return;
    }

    // Set the data and length for the next packet we send.
    byte[] bytes = s.getBytes();
    packetToSend.setData(bytes);
    packetToSend.setLength(bytes.length);
    try {
      // A failed send is dropped, and the next frame sends the next message.
      sockSend.send(packetToSend);
    } catch (IOException e) {
    }
  }

  static public void main(String[] args)
  {
    PApplet.main(new String[] { "--bgcolor=#F0F0F0", "UDPClient" });
  }
}
