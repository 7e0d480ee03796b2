/*
 * Drives the game sketch through a live Processing window one frame at a time, then checks its
 * fields and screen pixels. One sketch is started for the whole class. Before each test it is
 * paused with noLoop, and the menu is restored by clearing four flags, so other fields such as
 * score, lives and playerSpeed carry over until play() resets them. Input goes in as posted mouse
 * and key events. frame() requests one redraw and waits for frameCount to move, so each assertion
 * sees a finished draw. Some tests start their own subclassed sketch to change the screen size or
 * catch the exit.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import processing.core.PApplet;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

/** The jobs of ../shared/JOBS.md, played through a real sketch window (run under Xvfb). */
class GalaxyFateTest {

  // Menu buttons are 200 x 50, centred at x 960, with tops at 540, 610, 680 and 750.
  static final int JUGAR = 565, TUTORIAL = 635, CREDITOS = 705, SALIR = 775;

  /**
   * Shared by every test, so any field a test changes stays changed unless onTheMenu or play()
   * resets it.
   */
  static Space_Invaders_Santiago_Version sketch;

  @BeforeAll
  static void startSketch() {
    sketch = start(new Space_Invaders_Santiago_Version());
  }

  /** One frame at a time from here on; each test starts on the menu. */
  @BeforeEach
  void onTheMenu() {
    // With looping off, frames advance only through frame(), which makes each test's steps run in
    // a fixed order.
    sketch.noLoop();
    frame(sketch);
    // Cleared after the frame, so the next draw shows the menu whatever screen the previous test
    // left.
    sketch.isGameRunning = sketch.isGameOver = sketch.showTuto = sketch.showCredits = false;
  }

  static Space_Invaders_Santiago_Version start(Space_Invaders_Santiago_Version s) {
    PApplet.runSketch(new String[] {"Space_Invaders_Santiago_Version"}, s);
    // runSketch returns before the window is ready, so this waits until setup and at least one
    // draw have run before any field is touched.
    waitUntil(() -> s.frameCount > 1);
    return s;
  }

  static void waitUntil(BooleanSupplier done) {
    // Polls every 10 ms and fails after 2000 polls, about 20 s, with no new frame.
    for (int i = 0; !done.getAsBoolean(); i++) {
      assertTrue(i < 2000, "draw() stopped");
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * While the sketch is not looping, redraw asks for exactly one draw, and the frameCount check
   * waits for it to finish.
   */
  static void frame(PApplet s) {
    int f = s.frameCount;
    s.redraw();
    waitUntil(() -> s.frameCount > f);
  }

  static void mouse(PApplet s, int action, int x, int y) {
    // While the sketch is not looping, postEvent handles the event at once on the test's thread,
    // which is why the key tests assert straight after key() with no frame.
    s.postEvent(new MouseEvent(null, 0, action, 0, x, y, PApplet.LEFT, 1));
  }

  /** Move there and press; draw() sees the button held for a frame; then release and click. */
  static void click(PApplet s, int x, int y) {
    mouse(s, MouseEvent.MOVE, x, y);
    mouse(s, MouseEvent.PRESS, x, y);
    // The press must last through one draw, since the buttons react to the held mouse there rather
    // than to the click event.
    frame(s);
    mouse(s, MouseEvent.RELEASE, x, y);
    mouse(s, MouseEvent.CLICK, x, y);
  }

  static void key(char c) {
    sketch.postEvent(new KeyEvent(null, 0, KeyEvent.PRESS, 0, c, c));
  }

  static void play() {
    click(sketch, 960, JUGAR);
    // One more frame so the first game frame has been drawn before the test checks the screen.
    frame(sketch);
  }

  static boolean shows(processing.core.PImage background) {
    // Exact ARGB equality of the window's pixel at (5, 5) against the image's corner pixel, so
    // each background is identified by that one pixel.
    return sketch.get(5, 5) == background.get(0, 0);
  }

  @Test
  void startShowsTheMenuWithTheMusicLooping() {
    // Parks the mouse in the corner so no button is hovered and all buttons keep color(100).
    mouse(sketch, MouseEvent.MOVE, 0, 0);
    sketch.loop();
    int f = sketch.frameCount;
    waitUntil(() -> sketch.frameCount > f + 30);
    assertTrue(sketch.backgroundMusic.isPlaying() && sketch.backgroundMusic.isLooping());
    int at = sketch.backgroundMusic.position();
    // A moving position shows playback really advances, not just a set flag.
    waitUntil(() -> sketch.backgroundMusic.position() != at);
    sketch.noLoop();
    frame(sketch);
    assertTrue(shows(sketch.fondomenú));
    // x 865 is 5 px inside the left edge of a button (960 - 100 = 860), and top + 3 is just below
    // its top, for each of the four buttons.
    for (int top = 540; top <= 750; top += 70) assertEquals(sketch.color(100), sketch.get(865, top + 3));
    boolean title = false;
    for (int x = 700; x < 1220; x++) title |= sketch.get(x, 250) == sketch.color(255);
    assertTrue(title);
  }

  @Test
  void hoverLightensTheButtonUnderTheMouse() {
    mouse(sketch, MouseEvent.MOVE, 960, TUTORIAL);
    frame(sketch);
    assertEquals(sketch.color(150), sketch.buttonColors[1]);
    assertEquals(sketch.color(100), sketch.buttonColors[0]);
    mouse(sketch, MouseEvent.MOVE, 100, 100);
    frame(sketch);
    assertEquals(sketch.color(100), sketch.buttonColors[1]);
  }

  @Test
  void jugarStartsAGameOfMovingAliens() {
    play();
    assertTrue(sketch.isGameRunning);
    assertEquals(0, sketch.score);
    assertEquals(3, sketch.lives);
    assertTrue(sketch.millis() - sketch.gameStartTime < 1000);
    assertEquals(5 * 10, sketch.aliens.length * sketch.aliens[0].length);
    var alien = sketch.aliens[0][0];
    float x = alien.x;
    frame(sketch);
    // Exact float equality holds because one frame adds alienSpeed once.
    assertEquals(x + sketch.alienSpeed, alien.x);
    assertTrue(shows(sketch.fondojuego));
    alien.x = sketch.width - sketch.alienWidth;
    frame(sketch);
    assertEquals(sketch.alienHeight, alien.y); // dropped a row at the edge
    assertEquals(-1, alien.direction);
  }

  @Test
  void jugarDrawsTheShipOnItsLineOnAShorterScreen() {
    // A 1366 x 768 window checks that the ship line follows the screen height.
    Space_Invaders_Santiago_Version small = start(new Space_Invaders_Santiago_Version() {
      @Override
      public void settings() {
        size(1366, 768);
      }
    });
    small.noLoop();
    frame(small);
    // y = 384 + 25 = 409; on the 1080-high screen the same rule gives 540 + 25 = 565, which is
    // JUGAR.
    click(small, 683, 768 / 2 + 25); // Jugar
    frame(small);
    assertEquals(small.player.get(32, 30), small.get((int) small.playerX + 32, (int) small.playerY));
  }

  @Test
  void aAndDMoveTheShipBySpeed() {
    play();
    float x = sketch.playerX;
    key('d');
    assertEquals(x + sketch.playerSpeed, sketch.playerX);
    // Upper case moves the ship too.
    key('A');
    assertEquals(x, sketch.playerX);
  }

  @Test
  void theShipStaysOnScreen() {
    play();
    // From x 5, each 'a' press ends at or above 0, so two presses stop at 0 rather than going
    // negative.
    sketch.playerX = 5;
    key('a');
    key('a');
    assertEquals(0, sketch.playerX);
    float right = sketch.width - sketch.player.width;
    sketch.playerX = right - 5;
    key('D');
    assertEquals(right, sketch.playerX);
  }

  @Test
  void aMissileClimbsAndDestroysTheAlienItReaches() {
    play();
    // Backdating by shotInterval makes the cooldown already over, so the space key fires.
    sketch.lastShotTime = sketch.millis() - sketch.shotInterval;
    key(' ');
    assertEquals(1, sketch.missiles.size());
    var missile = sketch.missiles.get(0);
    assertEquals(sketch.playerX + sketch.player.width / 2, missile.x);
    frame(sketch);
    assertEquals(sketch.playerY - missile.speed, missile.y);
    // After this frame's moves the alien's centre is 5 px above the missile.
    var alien = sketch.aliens[4][0];
    // The alien moves right by alienSpeed during the frame, so it is placed that far left so that
    // it ends centred on the missile.
    alien.x = missile.x - sketch.alienWidth / 2 - sketch.alienSpeed;
    alien.y = missile.y - missile.speed - sketch.alienHeight / 2 - 5;
    frame(sketch);
    assertTrue(alien.isDestroyed);
    assertTrue(sketch.missiles.isEmpty());
    // Each alien is worth 10 points.
    assertEquals(10, sketch.score);
  }

  @Test
  void aMissileHittingTwoAliensAtOnceDestroysBoth() {
    play();
    var row = sketch.aliens[0];
    row[0].x = row[1].x = 500; // overlapping, below the rest of the grid
    row[0].y = row[1].y = 600;
    sketch.missiles.add(sketch.new Missile(565, 655));
    // This missile hits nothing; the list check below shows that only the hitting missile was
    // removed.
    var other = sketch.new Missile(100, 900);
    sketch.missiles.add(other);
    frame(sketch);
    assertTrue(row[0].isDestroyed && row[1].isDestroyed);
    assertEquals(20, sketch.score);
    assertEquals(java.util.List.of(other), sketch.missiles);
  }

  @Test
  void aLiveAlienReachingTheShipCostsALifeAndResetsTheGrid() {
    play();
    sketch.score = 30;
    sketch.aliens[0][0].destroy();
    sketch.aliens[1][1].y = sketch.playerY; // a destroyed one there costs nothing
    sketch.aliens[1][1].destroy();
    frame(sketch);
    assertEquals(3, sketch.lives);
    // aliens[4][9] is placed with its bottom on the ship line.
    sketch.aliens[4][9].y = sketch.playerY - sketch.alienHeight;
    frame(sketch);
    assertEquals(2, sketch.lives);
    assertEquals(30, sketch.score);
    for (var row : sketch.aliens) {
      for (var alien : row) {
        assertFalse(alien.isDestroyed);
        assertEquals(alien.initialX, alien.x);
        assertEquals(alien.initialY, alien.y);
      }
    }
  }

  @Test
  void gameOverLeadsBackToTheMenuAndJugarStartsAfresh() {
    play();
    sketch.score = 40;
    sketch.lives = 1;
    // Backdating the start by the full time limit makes the time run out on this frame.
    sketch.gameStartTime -= sketch.gameTimeLimit;
    frame(sketch);
    assertTrue(sketch.isGameOver && shows(sketch.fondodespedida));
    click(sketch, 960, 665); // Menú Principal
    frame(sketch);
    assertFalse(sketch.isGameRunning || sketch.isGameOver);
    assertTrue(shows(sketch.fondomenú));
    play();
    assertEquals(0, sketch.score);
    assertEquals(3, sketch.lives);
    assertTrue(sketch.millis() - sketch.gameStartTime < 1000);
  }

  @Test
  void timeLivesAndScoreEachEndTheGame() {
    Runnable[] causes = {
      () -> sketch.gameStartTime -= sketch.gameTimeLimit,
      () -> sketch.lives = 0,
      () -> sketch.score = sketch.scoreGoal,
    };
    for (Runnable cause : causes) {
      // @BeforeEach runs once per test method, so each cause resets the menu here itself.
      onTheMenu();
      play();
      assertFalse(sketch.isGameOver);
      cause.run();
      frame(sketch);
      assertTrue(sketch.isGameOver);
    }
  }

  @Test
  void theShipSpeedsUpEvery20sOfPlay() {
    float speed = sketch.playerSpeed;
    // Twenty seconds have passed since the last increase, but no increase may happen while the
    // menu shows.
    sketch.lastSpeedIncreaseTime = sketch.millis() - 20000;
    frame(sketch);
    assertEquals(speed, sketch.playerSpeed); // not on the menu
    play();
    speed = sketch.playerSpeed;
    sketch.lastSpeedIncreaseTime = sketch.millis() - 20000;
    frame(sketch);
    frame(sketch);
    // Each increase adds 5.
    assertEquals(speed + 5, sketch.playerSpeed);
  }

  @Test
  void tutorialShowsAndGoesBackToTheMenu() {
    click(sketch, 960, TUTORIAL);
    frame(sketch);
    assertTrue(sketch.showTuto && shows(sketch.fondodespedida));
    click(sketch, 960, 865); // Menú Principal
    frame(sketch);
    assertFalse(sketch.showTuto);
    assertTrue(shows(sketch.fondomenú));
  }

  @Test
  void creditosShowsAndGoesBackToTheMenu() {
    click(sketch, 960, CREDITOS);
    frame(sketch);
    assertTrue(sketch.showCredits && shows(sketch.fondocreditos));
    click(sketch, 960, 865); // Menú Principal
    frame(sketch);
    assertFalse(sketch.showCredits);
    assertTrue(shows(sketch.fondomenú));
  }

  @Test
  void harmlessMistakesChangeNothing() {
    // x 300 is outside the 860 to 1060 span of the buttons.
    click(sketch, 300, JUGAR); // beside the buttons
    frame(sketch);
    assertFalse(sketch.isGameRunning || sketch.showTuto || sketch.showCredits);
    play();
    // A shot at this very moment keeps the cooldown active, so the space key below fires nothing.
    sketch.lastShotTime = sketch.millis();
    key(' '); // within 500 ms of the last shot
    float x = sketch.playerX;
    key('w');
    key('s');
    assertEquals(x, sketch.playerX);
    assertTrue(sketch.missiles.isEmpty());
  }

  @Test
  void salirEndsTheProgram() {
    boolean[] exited = {false};
    Space_Invaders_Santiago_Version own = start(new Space_Invaders_Santiago_Version() {
      @Override
      public void exitActual() {
        exited[0] = true;
      }
    });
    own.noLoop();
    frame(own);
    click(own, 960, SALIR);
    // Checked with no further frame after the click.
    assertTrue(exited[0]);
  }
}
