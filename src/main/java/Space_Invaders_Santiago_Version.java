import ddf.minim.AudioPlayer;
import ddf.minim.Minim;

import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

public class Space_Invaders_Santiago_Version extends PApplet {
  
  

//Botones y animación de los botones:

 PFont font; // Fuente de las letras

int buttonWidth = 200; // Ancho del boton
int buttonHeight = 50; // Altura del boton
int spacing = 20; // Espacio entre botones

int[] buttonColors = new int[4]; // Color de los botones

String[] buttonText = {"Jugar", "Tutorial", "Créditos", "Salir"}; // Etiquetas de los botones

boolean[] buttonHover = new boolean[4]; // Estado de hover para cada botón


 //Imagenes de fondo:

PImage fondomenú;
PImage fondojuego;
PImage fondodespedida;
PImage fondocreditos;

//Sonido:

Minim minim;
AudioPlayer backgroundMusic;

//Apartados ocultos:

boolean showCredits = false;
boolean showTuto = false;

//Ventana:

int screenHeight, screenWidth; //Altura y ancho de la ventana

//Jugador (su velocidad aumenta cada 20 segundos):

PImage player; //Imagen del jugador
float playerX, playerY; //Posición del jugador
float playerSpeed = 10;

//Indicar si el juego ha empezado:

boolean isGameRunning = false;

//Disparos:

boolean isGameOver = false;
ArrayList<Missile> missiles; //Lista de disparos

//Puntaje y vidas:

int score = 0;
int scoreGoal = 500;
int lives=3;

int lastShotTime = 0;
int shotInterval = 500; 

//Imagen de enemigos:

PImage alienImage;

//Matriz de enemigos y cantidad máxima de enemigos a sacar:

Alien[][] aliens;
int rows = 5;
int cols = 10;

//Tamaño de los enemigos:

float alienWidth = 100;
float alienHeight = 80;

//Velocidad de los enemigos:

float alienSpeed = 15;

//Control de tiempos:

int lastSpeedIncreaseTime = 0; // Última vez que se incrementó la velocidad
int timeInterval = 2000;  // Intervalo de 2 segundos
int lastTime = 0; // Última vez registrada

// Variables para el tiempo

int gameStartTime; // Tiempo de inicio del juego
int gameTimeLimit = 100000;  // Tiempo límite de 100 segundos (en milisegundos)

//Revision:

boolean gameOverMessageShown = false;

public void setup() {
  
  frameRate(60);
  //Musica de fondo:
  
  minim = new Minim (this); 
  backgroundMusic = minim.loadFile("duels of the fates 16 bits.mp3");//Sonido
  backgroundMusic.loop();
  
  //Inicialización de las imagenes:
 
  fondojuego = loadImage("GameBackground.jpg");
  fondomenú = loadImage("Background.png");
  fondodespedida = loadImage("BackgroundDespedida.jpg");
  fondocreditos = loadImage("BackgroundCredits.jpg");
  

  //Texto:
  
  font = createFont("Arcadia.ttf", 32); // Cambia "Arcadia.ttf" a la etiqueta de la fuente deseada
   
  //Jugador y tamaño ventana:
  
 player = loadImage("Player.png"); //Imagen del jugador
 
 screenHeight = height; 
 screenWidth = width; 
 
 //Configurar las posiciones de las variables:
   
 playerX = width / 2;
 playerY = height - 50;
 
 //Configurar las posiciones de los aliens:
 
  alienImage = loadImage("Alien.png"); //Imagen alien

  aliens = new Alien[rows][cols];
  
  for (int i = 0; i < rows; i++) {
    for (int j = 0; j < cols; j++) {
      // Each cell is the alien size plus a 20 px gap, so row 2, column 3 starts at (3 × 120, 2 ×
      // 100) = (360, 200).
      aliens[i][j] = new Alien(j * (alienWidth + 20), i * (alienHeight + 20));
    }
  }
  
  //Botones del menú:
  
  for (int i = 0; i < buttonColors.length; i++) {
    buttonColors[i] = color(100, 100, 100);
  }
  
  //Otorgar tiempo
  
  gameStartTime = millis(); //Tiempo de inicio del juego
  
  //Inicializar los misiles:
  
  missiles = new ArrayList<Missile>();
  
}

public void draw() {
  
  int currentTime = millis(); //Tiempo actual
  int elapsedTime = currentTime - gameStartTime; //Tiempo oficial del juego
  int timeLeft = gameTimeLimit - elapsedTime; //Límite de tiempo
  
  if (isGameRunning == true) { //Ejecución del juego
    
    // Running out of time is checked before lives and score, so a timeout wins the same frame. The
    // game-over screen is then redrawn every frame while isGameRunning stays true.
    if (timeLeft <= 0 ) { //Otorgar el fin del juego por tiempo
      isGameOver = true;
      displayGameOverMessage();
      
    } else if (lives <= 0 || score >= scoreGoal) { //Otorgar el fin del juego por vida o por alcanzar score requerido
      isGameOver = true;
      displayGameOverMessage();
      
    } else {
      
      image(fondojuego, 0, 0); //Agregar el fondo del juego
      // The resize happens after drawing, so only the very first frame shows the image at its
      // loaded size. Later frames draw the already resized image.
      fondojuego.resize(width, height); //Cambiar el ancho del fondo en base al ancho de la pantalla
      
      //Incrementar velocidad cada 20 segundos:
      
      if (currentTime - lastSpeedIncreaseTime >= 20000) {
        playerSpeed += 5;
        lastSpeedIncreaseTime = currentTime;
        
        println(playerSpeed);
        
      }
      
      //Cargar enemigos:

      for (int i = 0; i < rows; i++) {  
        for (int j = 0; j < cols; j++) {
          
          aliens[i][j].show();
          aliens[i][j].move();
          
        }
      }
      
      image(player, playerX, playerY - 30); //Imagen del jugador
      
      //Agregando disparos:
      
      for (int i = missiles.size() - 1; i >= 0; i--) {
        
        Missile missile = missiles.get(i);
        missile.show();
        missile.move();
        
        for (int j = 0; j < rows; j++) {
          for (int k = 0; k < cols; k++) {
            if (missile.hits(aliens[j][k])) { //Eliminar alien
              
              // Walking the list from the end lets a missile be removed without shifting the
              // entries still to be visited.
              missiles.remove(missile);
              aliens[j][k].destroy();
              score += 10;
              
            }
          }
        }
      }
      
      //Interfaz del juego:
      
      fill(255);
      textSize(38);
      
      // Integer division drops the partial second, so 99999 ms shows as 99.
      text("Tiempo: " + timeLeft / 1000, 125, 60);
      text("Puntaje: " + score, 125, 100);
      text("Vidas: " + lives, width - 150, 40);
     
      //Perder por vida
     
      for (int i = 0; i < rows; i++) {
        for (int j = 0; j < cols; j++) {//Perder si un alien vivo llega a la altura del jugador
          // Only live aliens count. Once one reaches the player's line, a life is lost and the
          // whole grid goes back to its start with every alien revived, but the score is kept.
          if (aliens[i][j].y + alienHeight >= playerY && !aliens[i][j].isDestroyed){
            
            lives--;
            aliens[i][j].destroy();
            resetAliens();
            
          }
        }
      }
      
    }
    
    
  } else {
    
    image(fondomenú, 0, 0);
    fondomenú.resize(width, height);
    fill(255);
    textFont(font);
    textSize(64);
    textAlign(CENTER);
    
    if (!isGameOver) {
      
      text("Galaxy Fate", width / 2, height / 4);
      
      for (int i = 0; i < buttonColors.length; i++) {
        
        if (buttonHover[i] == true) {
          buttonColors[i] = color(150, 150, 150);
        } else {
          buttonColors[i] = color(100, 100, 100);
        }
        fill(buttonColors[i]);
        // Button i has its top edge at height/2 + i × 70. On a 1080 px screen that is 540, 610,
        // 680 and 750. mouseMoved() must use the same formula, or hover and clicks will miss the
        // drawn buttons.
        rect((width - buttonWidth) / 2, height / 2 + i * (buttonHeight + spacing), buttonWidth, buttonHeight);
        
        fill(0);
        textSize(24);
        // The label baseline sits about 33 px (50 / 1.5) below the button's top edge.
        text(buttonText[i], width / 2, (height / 2) + i * (buttonHeight + spacing) + buttonHeight / 1.5f);
      }
    } else if (gameOverMessageShown == true) {
      
      for (int i = 0; i < buttonColors.length; i++) {
        
        if (buttonHover[i] == true) {
          buttonColors[i] = color(150, 150, 150);
        } else {
          buttonColors[i] = color(100, 100, 100);
        }
        fill(buttonColors[i]);
        rect((width - buttonWidth) / 2, height / 2 + i * (buttonHeight + spacing), buttonWidth, buttonHeight);
        
        fill(0);
        textSize(24);
        text(buttonText[i], width / 2, (height / 2) + i * (buttonHeight + spacing) + buttonHeight / 1.5f);
      }
     
    } else {
      
      displayGameOverMessage();
      
    }
    
    if (showTuto) {
        
        image(fondodespedida, 0, 0);
        fondodespedida.resize(width, height);
        fill(255);
        textFont(font);
        textSize(64);
        textAlign(CENTER);
      
        text("Tutorial", width / 2, 150);
        textSize(38); 
        textAlign(CENTER);
        textFont(font);
      
        text("Presiona A y D para moverte hacia la izquierda y la derecha", width / 2, 250);
        text("Presiona Barra espaciadora para disparar", width / 2, 350);
        text("Ganarás cuando alcances los 500 puntos", width / 2, 450);
        text("Pierdes si se te acaba el tiempo o si te quedas sin vidas", width / 2, 550);
        text("Que te diviertas jugando!", width / 2, 650);
      
      fill(100, 100, 100);
      rect(width / 2 - buttonWidth / 2, height / 2 + 300, buttonWidth, buttonHeight);
      fill(255);
      textSize(24);
      text("Menú Principal", width / 2, (height / 2) + 300 + buttonHeight / 1.5f);

      // This back button sits 300 px below the vertical centre. It is checked by polling inside
      // draw(), so it works only while the tutorial is showing.
      if (mouseX > width / 2 - buttonWidth / 2 && mouseX < width / 2 + buttonWidth / 2
              && mouseY > height / 2 + 300 && mouseY < height / 2 + 300 + buttonHeight && mousePressed) {
            showTuto = false; // Volver al menú
      }
    }
    
    if (showCredits) {
      
        image(fondocreditos, 0, 0); // Agregar el fondo de los créditos
        fondocreditos.resize(width, height); // Cambiar el ancho del fondo en base al ancho de la pantalla

        fill(255);
        textFont(font);
        textSize(64);
        textAlign(CENTER);
      
        text("Creditos:", width / 2, 150);
        textSize(38); 
        textAlign(CENTER);
       
        fill(0);
        textFont(font);
        
        text("Juego desarrollado por: Carlos Ruiz ", width / 2, 200);
        text("Con apoyo de: Mateo Lopez Garcia ", width / 2, 250);
        text("Inspiración artistica en la franquicia de Star Wars", width / 2, 300);
        text("Agradecimientos al profesor: Andres Molina", width / 2, 350);
        text("Apartado artistico: ", width / 2, 400);
        text("Música: Duel of the fates 16 bits (https://www.youtube.com/watch?v=RLNV4lAsP98) ", width / 2, 450);
        text("Fondo del menú: https://wall.alphacoders.com/big.php?i=787215", width / 2, 500);
        text("Fondo del juego: https://co.pinterest.com/pin/download-hd-wallpapers-of-8816star-wars", width / 2, 550);
        text("Fondo de despedida y tutorial: https://camera.edu.vn/fondo-estrellas-star-wars-raezwrq9/ ", width / 2, 600);
        text("Nave: https://www.vhv.rs/viewpic/hJxhoJx_galaga-pixel-art-hd-png-download/", width / 2, 650);
        text("Enemigos: https://www.pngegg.com/en/search?q=space+Invaders", width / 2, 700);
        text("Fuente de texto: Arcadia ", width / 2, 750);
        
      fill(100, 100, 100);
      rect(width / 2 - buttonWidth / 2, height / 2 + 300, buttonWidth, buttonHeight);
      fill(255);
      textSize(24);
      text("Menú Principal", width / 2, (height / 2) + 300 + buttonHeight / 1.5f);

      if (mouseX > width / 2 - buttonWidth / 2 && mouseX < width / 2 + buttonWidth / 2
          && mouseY > height / 2 + 300 && mouseY < height / 2 + 300 + buttonHeight && mousePressed) {
            
            showCredits = false; // Volver al menú
      }
     }
  }
   
   currentTime = millis();
   
   if (currentTime - lastTime >= timeInterval) {
      lastTime = currentTime; // Actualiza la última vez registrada
   }
   
}


public void keyPressed() {
  
  if (isGameRunning == true) {
    
    if (key == 'a' || key == 'A') {
      
      // The position is clamped to [0, screenWidth − player.width]. screenWidth is taken in
      // setup(), after fullScreen() in settings() has fixed the window size.
      playerX = constrain(playerX - playerSpeed, 0, screenWidth - player.width); //Limita la posición entre 0 y el ancho de la pantalla menos el ancho del jugador
      
    } else if (key == 'd' || key == 'D') {
        
      playerX = constrain(playerX + playerSpeed, 0, screenWidth - player.width);
      
    } else if (key == ' ' && isGameOver == false) { //Apartados para los disparos
      
      // Shots are at least 500 ms apart whatever the key-repeat rate. The missile starts at the
      // horizontal centre of the player image.
      if (millis() - lastShotTime >= shotInterval) { //Misil desde el centro del jugador
      
        Missile missile = new Missile(playerX + player.width / 2, playerY);
        missiles.add(missile);
        lastShotTime = millis();
        
      }
    }
  }
}

//Otorgar un "reset" a los aliens:

public void resetAliens() {
  for (int i = 0; i < rows; i++) {
    for (int j = 0; j < cols; j++) {
      
      // This revives destroyed aliens too and puts each one back at its starting cell, moving
      // right.
      aliens[i][j].reset();
      
    }
  }
}

public void initGame() {
  
  isGameOver = false;
  score = 0; 
  playerX = width / 2;
  playerY = height - 50;
  lives = 3; 

  resetAliens(); 
  missiles.clear(); 
  
  // The countdown in draw() is measured from this moment, so the full 100 s starts again with each
  // new game.
  gameStartTime = millis(); //Iniciar el tiempo del juego
  
  gameOverMessageShown = false;
  
}

//Mostrar ventanas:

public void displayGameOverMessage() {
  
  image(fondodespedida, 0, 0);
  fondodespedida.resize(width, height);
  fill(255);
  textFont(font);
  textSize(64);
  textAlign(CENTER);
  
  text("¡Gracias por jugar!", width / 2, 500);
  text("Presiona el botón para volver al menú", width / 2, (height / 2) + 50);
  
  fill(100, 100, 100);
  rect(width / 2 - buttonWidth / 2, height / 2 + 100, buttonWidth, buttonHeight);
  fill(255);
  textSize(24);
  text("Menú Principal", width / 2, (height / 2) + 100 + buttonHeight / 1.5f);
  
  gameOverMessageShown = true;
  
  if (mouseX > width / 2 - buttonWidth / 2 && mouseX < width / 2 + buttonWidth / 2
          && mouseY > height / 2 + 100 && mouseY < height / 2 + 100 + buttonHeight && mousePressed) {
    
    // Clearing both flags returns draw() to the plain menu on the next frame. The click is read by
    // polling mousePressed, so holding the button also counts. The hover flags are cleared too, so
    // the release does not click a menu button that lies under this one.
    isGameOver = false;
    isGameRunning = false;
    buttonHover = new boolean[4];
    
  }
  
}

//Clase enemy:

class Alien { 
  
  float x, y;
  float initialX, initialY;
  int direction = 1;
  boolean isDestroyed = false;
  
  Alien(float x, float y) {
    
    this.x = x;
    this.y = y;
    this.initialX = x; 
    this.initialY = y; 
    
  }

  public void show() {
    
    if (!isDestroyed) {    
      image(alienImage, x, y, alienWidth, alienHeight);
    }
  }

  public void move() {
    
    if (!isDestroyed) {
      
      x += direction * alienSpeed;
      
      // Once an alien passes either edge, it drops one alien height and reverses. The step that
      // crossed the edge is kept, and the next frame moves it back inside.
      if (x > width - alienWidth || x < 0) {
        
        y += alienHeight; 
        direction *= -1; 
        
      }
    }
  }

  public void reset() {
    
    x = initialX; 
    y = initialY; 
    direction = 1; // Resetea la dirección
    isDestroyed = false; 
    
  }

  public void destroy() {
    
    isDestroyed = true; 
    
  }
}

//Variables de los disparos(Misiles):

class Missile{
  
  float x, y;
  
  /**
   * At 10 px per frame and 60 fps, a missile climbs about 600 px per second.
   */
  float speed = 10;
  
  Missile(float x, float y) {
    
    this.x = x;
    this.y = y;
    
  }

  public void show() {

    fill(0, 255, 0); // Color

    rect(x, y, 5, 10);
    
  }

  public void move() {
    
    y -= speed;
    
  }
  
  //Diferenciar cuando un Alien es golpeado:

  public boolean hits(Alien alien) {
    
    if (!alien.isDestroyed) {
      
      // A hit means the missile's top-left corner lies within half an alien width (50 px) of the
      // alien's centre. For example, an alien at (0, 0) has its centre at (50, 40), so a missile
      // at (50, 45) is 5 px away and counts as a hit.
      float d = dist(x, y, alien.x + alienWidth / 2, alien.y + alienHeight / 2);
      
      if (d < alienWidth / 2) {
        
        return true;
        
      }
      
    }
    return false;
    
  }
}

public void mouseMoved() {
  
  for (int i = 0; i < buttonColors.length; i++) {
    
    // Every flag is recomputed on each move. With the 20 px gaps, at most one button is hovered at
    // a time.
    if (mouseX > (width - buttonWidth) / 2 && mouseX < (width - buttonWidth) / 2 + buttonWidth
            && mouseY > height / 2 + i * (buttonHeight + spacing)
            && mouseY < height / 2 + i * (buttonHeight + spacing) + buttonHeight) {
      buttonHover[i] = true;
    } else {
      buttonHover[i] = false;
    }
  }
}

public void mouseClicked() {
  
  if (isGameRunning == false && !showTuto && !showCredits) {
    
    for (int i = 0; i < buttonColors.length; i++) {
      
      // Clicks rely on the hover flags from the last mouse move, not on the click position itself.
      if (buttonHover[i] == true) {
        
        if (i == 0) { // Botón "Jugar"
          
          isGameRunning = true; // Marca que el juego ha comenzado
          
          initGame(); //Inicia el juego
          
          gameStartTime = millis(); // Tiempo de inicio del juego
          
        } else if (i == 1) { // Botón "Tutorial" 
          
          showTuto = true;
        }
        
        else if (i == 2) { // Botón "Créditos"

          showCredits = true;
          
        } 
        else if (i == 3) { // Botón "Salir"
          
          exit();
          
        }
      }
    }
  }
}


@Override
public void settings() {  fullScreen(); }

 static public void main(String[] passedArgs) {
    // Extra command-line arguments are appended after the sketch name.
    String[] appletArgs = new String[] { "--full-screen", "--bgcolor=#666666", "--stop-color=#cccccc", "Space_Invaders_Santiago_Version" };
    if (passedArgs != null) {
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
  }
}
