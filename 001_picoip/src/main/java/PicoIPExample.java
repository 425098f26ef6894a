import hypermedia.picoip.PicoIP;

/**
 * Sets a pin of a card, reads it back, resets the card and reads the pin again.
 */
public class PicoIPExample {

  public static void main(String [] args) throws InterruptedException {
    if (args.length < 4) {
      System.out.println("\nusage: java PicoIPExample card_ip port pin value\n");
      return;
    }
    new PicoIPExample().run(args[0], Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]));
  }

  void run(String address, int port, int pin, int value) throws InterruptedException {
    PicoIP card = new PicoIP(this, address, PicoIP.DEFAULT_PIN_COUNT, port);
    card.set(pin, value);
    card.ask(pin);
    Thread.sleep(1000);   // leave time for the reply

    card.reset();
    card.ask(pin);
    Thread.sleep(1000);
    card.close();
  }

  /**
   * called by PicoIP for each reply of the card
   */
  public void receive(int pin, int value) {
    System.out.println("pin "+pin+" = "+value);
  }
}
