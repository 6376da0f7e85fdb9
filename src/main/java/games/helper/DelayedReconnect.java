/*
 * Runnable that, when run, calls connect(false) on the GamesClient given at construction.
 */
package games.helper;

class DelayedReconnect implements Runnable {
  final GamesClient owner;

  DelayedReconnect(GamesClient owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.connect(false);
  }
}
