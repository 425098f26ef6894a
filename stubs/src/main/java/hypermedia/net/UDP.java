/*
 * Stand-in for the Processing UDP library (hypermedia.net.UDP), which no registry serves.
 * Written from this project's callers alone: only the members they call, over a real
 * java.net.DatagramSocket.
 */
package hypermedia.net;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * Sends and receives UDP datagrams over one java.net.DatagramSocket. listen starts a background
 * thread that reads datagrams and hands each one to the owner's public receive(byte[], String,
 * int), or else to receive(byte[]), found by reflection. The thread stops when listening is turned
 * off, the socket closes or a timeout passes with no datagram.
 */
public class UDP implements Runnable {
  Object owner;
  DatagramSocket socket = null;
  Thread listener = null;
  long until = 0;
  boolean log = false;

  public UDP(Object owner) {
    this(owner, 0);
  }

  public UDP(Object owner, int port) {
    this.owner = owner;
    try {
      socket = new DatagramSocket(port);
    } catch (Exception e) {
      System.err.println("UDP error: could not open port "+port+": "+e.getMessage());
    }
  }

  public boolean isClosed() {
    return socket == null || socket.isClosed();
  }

  public int port() {
    return isClosed() ? -1 : socket.getLocalPort();
  }

  public void log(boolean on) {
    log = on;
  }

  public boolean send(String message, String ip, int port) {
    try {
      byte[] data = message.getBytes();
      socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
      if (log) System.out.println("UDP send: \""+message+"\" to "+ip+":"+port);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public synchronized void listen(boolean on) {
    if (on) listen(0);
    else listener = null;
  }

  /** listens until millis ms pass without a datagram; 0 listens for ever */
  public synchronized void listen(int millis) {
    if (isClosed()) return;
    until = (millis == 0) ? Long.MAX_VALUE : System.currentTimeMillis()+millis;
    try {
      socket.setSoTimeout(millis);
    } catch (IOException e) {
      return;
    }
    if (listener == null) {
      listener = new Thread(this, "UDP listener "+port());
      listener.start();
    }
  }

  public void close() {
    listen(false);
    if (socket != null) socket.close();
  }

  public void run() {
    Thread self = Thread.currentThread();
    DatagramPacket packet = new DatagramPacket(new byte[65535], 65535);
    while (listener == self) {
      try {
        packet.setLength(65535);
        socket.receive(packet);
      } catch (SocketTimeoutException e) {
        synchronized (this) {
          // a listen() since the last datagram keeps this thread going
          if (listener == self && System.currentTimeMillis() < until) continue;
          if (listener == self) listener = null;
          return;
        }
      } catch (IOException e) {
        return;
      }
      if (listener != self) return;
      byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
      String ip = packet.getAddress().getHostAddress();
      if (log) System.out.println("UDP receive: \""+new String(data)+"\" from "+ip+":"+packet.getPort());
      deliver(data, ip, packet.getPort());
    }
  }

  private void deliver(byte[] data, String ip, int port) {
    try {
      Method handler;
      try {
        handler = owner.getClass().getMethod("receive", byte[].class, String.class, int.class);
        handler.invoke(owner, data, ip, port);
      } catch (NoSuchMethodException e) {
        handler = owner.getClass().getMethod("receive", byte[].class);
        handler.invoke(owner, (Object) data);
      }
    } catch (NoSuchMethodException e) {
      // the owner has no handler: the datagram is dropped
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
