package com.norradex.crazybelts.game.gameModes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.boosters.BoosterBullet;
import com.norradex.crazybelts.game.boosters.BoosterColor;
import com.norradex.crazybelts.game.boosters.BoosterJohnny;
import com.norradex.crazybelts.game.tutorial.Action;
import com.norradex.crazybelts.game.tutorial.Text;
import com.norradex.crazybelts.game.tutorial.Tutorial;
import com.norradex.crazybelts.gamestate.BoostersUsageRate;
import com.norradex.crazybelts.menus.MenuBuyMiles;
import com.norradex.crazybelts.menus.MenuNeedMoreMiles;
import com.norradex.crazybelts.menus.MenuReviveByTime;
import com.norradex.crazybelts.menus.MenuTransaction;
import com.norradex.crazybelts.menus.MenuUnlock;
import com.norradex.support.MiscUtils;
import com.norradex.support.Scaler;

/**
 * Clase que representa la pantalla de juego del mundo normal.
 * 
 * Contiene todos los datos necesarios para el funcionamiento del
 * juego, así como algunos métodos que tratan esos datos. Dibuja,
 * entre otras cosas, el tiempo que le queda al jugador, los botones
 * de los Boosters y es la clase que inicia el nivel y da paso a las
 * diferentes fases del nivel.
 *
 */
public class GameScreenNormal extends GameScreen {
	
	// POINTERS
	
	/** Puntero al GameScreenNormal actual. */
	private GameScreenNormal gameScreenNormal;
	
	
	// MENUS

	/** Menú que se abre cuando se acaba el tiempo del jugador, dándole la posibilidad de seguir si dispone de Boosters. */
	public final MenuReviveByTime menuReviveByTime;
	
	/** Menú que se abre cuando está acabando de hacerse una transacción de un Booster. */
	public MenuTransaction menuTransaction;
	
	/** Menú que se abre cuando no se dispone de suficiente cantidad de millas para comprar un Booster. */
	public MenuNeedMoreMiles menuNeedMoreMiles;
	
	/** Menú que se abre cuando se está intentando comprar millas. */
	public MenuBuyMiles menuBuyMiles;
	
	/** Menú que avisa al jugador de que se ha desbloqueado algo. */
	public MenuUnlock menuUnlock;
	
	/** Estrellas que tenía el jugador al fallar el nivel, para recuperarlas si revive por tiempo. */
	private int reviveLeftStars;
	

	// CRONÓMETRO DE TIEMPO RESTANTE
	
	/** Tabla que contiene por encima el cronómetro del reloj del juego. */
	private Table timerTable;
	/** Posición central inicial del timerTable para hacer funcionar la reducción y aumento del tamaño. */
	private Vector2 initialTimerTextPos = new Vector2();
	/** Auxiliar inicial para la gestión de la posición del timerTable. */
	private Vector2 initialTimerTextPosCpy = new Vector2();
	/** Color actual del texto del reloj, inicial es ORANGE. */
	private Color timerColor = new Color(Color.ORANGE);
	/** Color límite hacia el que se interpola el texto del reloj cuando queda poco tiempo. */
	private Vector3 timerLimitColor = new Vector3(1.0f, 0.2f, 0.2f);
	/** Escala inicial del tamaño de los números del reloj. */
	private final float initialTimerScale = 0.6f;
	/** Escala actual del reloj del juego. */
	private float timerScale = initialTimerScale;
	/** Tiempo del reloj del juego. */
	private float timerTime = 0;
	/** Tiempo del sonido del reloj del juego. */
	private float timerSoundTime = 0;

	
	// ANIMACIÓN DE JOHNNY EN EL RELOJ
	
	/** Booleano que se activa cuando se anima a Johnny. */
	private boolean animateJohnny;
	/** Posición del texto que significa el tiempo de Johnny en el reloj del juego. */
	private Vector2 johnnyTextPos = new Vector2();
	/** Tiempo de vida total de la animación de Johnny. */
	private final float johnnyTextLimit = 0.7f;
	/** Tiempo total de animación de Johnny en el reloj. */
	private float johnnyTextTotalTime;
	/** Transparencia del texto de Johnny animado. */
	private float johnnyTextAlpha;

	
	// BOOSTERS
	
	/** Booleano para comprobar si el tiempo de juego está ralentizado por el uso de Inception. */
	private boolean bulletTime;
	/** Tiempo total desde que se inició el Inception. */
	private float totalBulletTime;
	/** Tiempo límite de bulletTime. */
	private float limitBulletTime;
	/** Tiempo del flash de bulletTime. */
	private float limitFlashTime = 0.01f;
	
	/** Elemento del booster de introducir Johnny al juego. */
	private BoosterJohnny boosterJohnny;
	/** Elemento del booster del cambio de color del cinturón. */
	private BoosterColor boosterColor;
	/** Elemento del booster del Inception. */
	private BoosterBullet boosterBullet;
	
	/** Grupo que contiene los botones de los Boosters. */
	private Group hudGroup;
	
	/** Tiempo mostrado en el cronómetro. */
	private float currentLevelTime;
	
	
	public GameScreenNormal(CrazyBelts crazyBelts, float minWidth, float minHeight, float maxWidth, float maxHeight) {		
		super(crazyBelts, minWidth, minHeight, maxWidth, maxHeight);

		// This self-reference is passed to the menus and used inside the anonymous listeners and
		// tutorial actions.
		gameScreenNormal = this;
		
		menuReviveByTime = new MenuReviveByTime(crazyBelts, gameScreenNormal);
		menuTransaction = new MenuTransaction(crazyBelts, gameScreenNormal);
		timerTable = new Table();
		
		menuNeedMoreMiles = new MenuNeedMoreMiles(crazyBelts, gameScreenNormal);
		menuBuyMiles = new MenuBuyMiles(crazyBelts, gameScreenNormal);
		menuUnlock = new MenuUnlock(crazyBelts, gameScreenNormal);
	}
	
	/** Al finalizar el nivel 6 con los boosters activos, se rehace la tabla para mostrar sus botones. */
	@Override
	public void endLevel() {
		
		// Level 6 with boosters active rebuilds the HUD before super.endLevel, so the booster
		// buttons appear from then on.
		if (crazyBelts.currentLevel == 6 && (Boolean) crazyBelts.gameStateManager.getField("boostersActive")) {

			setTable();
		}
		
		// The next level's airport, also when Next leads into an airport that was unlocked before.
		crazyBelts.currentAirport = crazyBelts.currentLevel / CrazyBelts.LEVELS_PER_AIRPORT + 1;
		super.endLevel();
	}

	/** Realiza la correspondiente actualización del idioma de los menús de gameScreenNormal. */
	@Override
	public void changeLanguage() {
		
		super.changeLanguage();
		menuNeedMoreMiles.changeLanguage();
		menuBuyMiles.changeLanguage();
	}
	
	/** Ignora el botón de volver mientras se muestra el menú de transacción. */
	@Override
	protected void backFunction() {
		// The back button does nothing while a booster transaction menu is showing.
		if (!(menusStage.getMenu() instanceof MenuTransaction)) {
			super.backFunction();
		}
	}
	
	/** Método que pone todas las variables iniciales del bullet time y del reloj de niveles normales,
	 * y reinicia el menú de revivir si los boosters están activos. */
	@Override
	public void loadLevel(){
		
		super.loadLevel();
		
		bulletTime = false;
		// The elapsed counter starts beyond the limit, so it stays outside any active window until
		// the Inception listener resets it to 0.
		totalBulletTime = limitBulletTime + 1;
		
		// Si tiene boosters habilitados, reiniciamos el menú de revivir
		if ((Boolean) crazyBelts.gameStateManager.getField("boostersActive")) {
			
			// The revive menu is reset only when boosters are enabled, since only then can
			// failLevel open it.
			menuReviveByTime.reset();
		}
		
		timerSoundTime = 0;
		timerTime = 0;
		timerScale = initialTimerScale;
		// A fresh Color is created on each load because timerColor is mutated in place while
		// drawing.
		timerColor = new Color(Color.ORANGE);
	}
	
	/** Método que guarda las estrellas que tenía el jugador cuando falla el nivel,
	 * por si decide volver al juego por tiempo, y abre el menú de revivir si falla por tiempo. */
	@Override
	public void failLevel(String reasonKey) {
		
		// The star count is saved before calling super, so a revive restores the stars held at the
		// moment of failure.
		reviveLeftStars = leftStars;
		
		super.failLevel(reasonKey);
		
		// The revive menu opens only for time failures with boosters enabled, and only when the
		// booster intro has been seen or the level is past 6.
		if (reasonKey.equals("TimeReason") && (Boolean) crazyBelts.gameStateManager.getField("boostersActive")
				&& ((Boolean) crazyBelts.gameStateManager.getField("boostersActiveIntro") || crazyBelts.currentLevel > 6)) {
			
			menusStage.setMenu(menuReviveByTime);
			
			// Pausing keeps the level from running behind the revive menu.
			setPause(true);
		}
	}
	
	/** Método que devuelve a la vida al jugador a partir de una situación de falta de tiempo. Este método
	 * es llamado desde el botón de ir al juego al haber comprado tiempo para Johnny desde una situación
	 * de falta de tiempo del jugador. */
	public void reviveLevelForTime() {
		
		crazyBelts.audioManager.stopMusic("failure");
		crazyBelts.audioManager.playMusic("in_game");
		
		// On revive, booster counts are refreshed first, then stars are restored, then the timer
		// is set to timeForJohnny. Unpausing comes last so play resumes with everything in place.
		updateBoosters();
		
		leftStars = reviveLeftStars;
		updateTableStars(leftStars);
		
		((GameLevelNormal) level).setTimer(CrazyBelts.timeForJohnny);
		
		setPause(false);
	}
	
	/** Se ha fallado el nivel si nos hemos quedado sin estrellas. */
	@Override
	public boolean isFailed() {
		return (leftStars == 0);
	}

	/** Se ha ganado el nivel si ya no quedan maletas por entregar. */
	@Override
	public boolean isWon() {
		return (luggageSuccess == 0);
	}
	
	/** Método que se encarga de añadir todos los botones a la fixedTable del fixedStage para
	 * mostrarlos en el juego. Añade los botones de los boosters activando la funcionalidad de cada uno de ellos. */
	@Override
	public void setTable() {
		
		// Both the table and the stage are cleared because setTable runs again from show and
		// endLevel. Without this, actors would be added twice.
		fixedTable.clear();
		
		fixedStage.clear();
		
		fixedTable.add(pauseButton).left().top();
		fixedTable.row();
		
		fixedTable.add(timerTable).height(53).width(70).left().top().expandX();
		fixedTable.row();
		
		if ((Boolean) crazyBelts.gameStateManager.getField("boostersActive")) {
		
			Vector2 boosterButtonsSize = new Vector2(53, 53);
			Label.LabelStyle boosterLabelStyle = new Label.LabelStyle(fontJanda, new Color(Color.ORANGE));
			
			boosterJohnny = new BoosterJohnny(crazyBelts, boosterButtonsSize, new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					
					// Each booster requires stock above 0 and no other Color or Inception booster
					// running, so boosters never overlap.
					int boosterValue = (Integer) crazyBelts.gameStateManager.getField("boosterJohnny");
					
					if (boosterValue > 0 && !level.isColorBooster() && !bulletTime) {
						crazyBelts.audioManager.playSound("button_click");

						if (level != null) {
							
							((GameLevelNormal) level).addTimer(CrazyBelts.timeForJohnny);
						}
						
						// The decremented count is written back to the game state, and the button
						// is dimmed to alpha 0.5 once the count reaches 0.
						crazyBelts.gameStateManager.setField("boosterJohnny", new Integer(boosterValue - 1));
						
						boosterJohnny.label.setText("x" + (boosterValue - 1));
						if ((Integer) crazyBelts.gameStateManager.getField("boosterJohnny") <= 0) {
							boosterJohnny.group.getColor().a = 0.5f;
						}
						
						// IMPORTANT!!! We call menuIntro to set boosters values
						menuIntro.updateBoosters();
						// The other menus mirror the booster counts and must be refreshed after
						// every use.
						menuPause.updateBoosters();
						menuFail.updateBoosters();
						menuSuccess.updateBoosters();
						
						// Restarts the "+time" animation from the clock's current position.
						johnnyTextPos.set(initialTimerTextPos);
						johnnyTextTotalTime = 0;
						johnnyTextAlpha = 1;
						animateJohnny = true;
						
						setBoosterTutorials("Johnny");
						
						Array<BoostersUsageRate> boosterUsageRate = (Array<BoostersUsageRate>) crazyBelts.gameStateManager.getField("boostersUsageRate");
						// Usage is indexed by currentLevel, so boostersUsageRate needs an entry at
						// that index.
						boosterUsageRate.get(crazyBelts.currentLevel).johnnyUsageRate++;
						crazyBelts.gameStateManager.setField("boostersUsageRate", boosterUsageRate);
					}
				}
			}, boosterLabelStyle, "boosterJohnny");
			
			boosterColor = new BoosterColor(crazyBelts, boosterButtonsSize, new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					
					int boosterValue = (Integer) crazyBelts.gameStateManager.getField("boosterColor");
					
					if (!level.isColorBooster() && !bulletTime && boosterValue > 0) {
						crazyBelts.audioManager.playSound("button_click");

						if (level != null) {
							
							level.activateColorBooster(CrazyBelts.timeForColor, CrazyBelts.colorIterationsColor);
						}
						
						crazyBelts.gameStateManager.setField("boosterColor", new Integer(boosterValue - 1));
						
						boosterColor.label.setText("x" + (boosterValue - 1));
						if ((Integer) crazyBelts.gameStateManager.getField("boosterColor") <= 0) {
							boosterColor.group.getColor().a = 0.5f;
						}
						
						// IMPORTANT!!! We call menuIntro to set boosters values
						menuIntro.updateBoosters();
						menuPause.updateBoosters();
						menuFail.updateBoosters();
						menuSuccess.updateBoosters();
						
						setBoosterTutorials("Color");
						
						Array<BoostersUsageRate> boosterUsageRate = (Array<BoostersUsageRate>) crazyBelts.gameStateManager.getField("boostersUsageRate");
						boosterUsageRate.get(crazyBelts.currentLevel).colorUsageRate++;
						crazyBelts.gameStateManager.setField("boostersUsageRate", boosterUsageRate);
					}
				}
			}, boosterLabelStyle, "boosterColor");
			
			boosterBullet = new BoosterBullet(crazyBelts, boosterButtonsSize, new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					
					int boosterValue = (Integer) crazyBelts.gameStateManager.getField("boosterBullet");
					
					if (!bulletTime && !level.isColorBooster() && boosterValue > 0) {
						crazyBelts.audioManager.playSound("button_click");
						
						// The slowdown is applied immediately so it starts this frame, and render
						// reapplies it every frame after that.
						CrazyBelts.gameDeltaMultiplier = CrazyBelts.deltaMultiplierForBullet;
						
						// The elapsed time is reset to 0 so the flash overlay and the limit check
						// both start fresh.
						totalBulletTime = 0;
						limitBulletTime = CrazyBelts.timeForBullet;
						bulletTime = true;
						
						if (level != null) {
							
							((GameLevelNormal) level).turnBulletTime();
						}
						
						crazyBelts.gameStateManager.setField("boosterBullet", new Integer(boosterValue - 1));
						
						boosterBullet.label.setText("x" + (boosterValue - 1));
						if ((Integer) crazyBelts.gameStateManager.getField("boosterBullet") <= 0) {
							boosterBullet.group.getColor().a = 0.5f;
						}
						
						// IMPORTANT!!! We call menuIntro to set boosters values
						menuIntro.updateBoosters();
						menuPause.updateBoosters();
						menuFail.updateBoosters();
						menuSuccess.updateBoosters();
						
						setBoosterTutorials("Bullet");
						
						Array<BoostersUsageRate> boosterUsageRate = (Array<BoostersUsageRate>) crazyBelts.gameStateManager.getField("boostersUsageRate");
						boosterUsageRate.get(crazyBelts.currentLevel).bulletUsageRate++;
						crazyBelts.gameStateManager.setField("boostersUsageRate", boosterUsageRate);
					}
				}
			}, boosterLabelStyle, "boosterBullet");
			
			// Añadimos los botones de los Boosters al stage
			hudGroup = new Group();
			float spaceBetweenBoosters = 10;
			
			// The width holds three buttons plus two gaps. With 53-wide groups this is 3 * 53 + 2
			// * 10 = 179.
			hudGroup.setSize(boosterJohnny.group.getWidth() + boosterColor.group.getWidth() + boosterBullet.group.getWidth() + (spaceBetweenBoosters * 2),
							 boosterJohnny.group.getHeight());
			
			boosterJohnny.group.setX(0);
			hudGroup.addActor(boosterJohnny.group);
			boosterColor.group.setX(boosterJohnny.group.getWidth() + spaceBetweenBoosters);
			hudGroup.addActor(boosterColor.group);
			boosterBullet.group.setX(boosterColor.group.getX() + boosterColor.group.getWidth() + spaceBetweenBoosters);
			hudGroup.addActor(boosterBullet.group);
			
			// Only the alpha is changed, to 0.9, leaving the group's RGB as it was.
			hudGroup.setColor(hudGroup.getColor().r, hudGroup.getColor().g, hudGroup.getColor().b, 0.9f);
			
			tableStars.add(hudGroup).right().expandX();
			
			fixedTable.add(tableStars).left().bottom().expand().fillX();
		}
		else {
			
			fixedTable.add(tableStars).left().bottom().expand();
		}
		
		fixedStage.addActor(fixedTable);
	}
	
	/** Método que introduce los textos explicativos de uso del Booster tras su primer uso,
	 * introduciendo el tipo de booster al que pertenece, string original, por parámetro. */
	private void setBoosterTutorials(String booster) {
		
		// Tutorial text is shown only on the first use of each booster. The flag is set before the
		// text is queued.
		if (!(Boolean) crazyBelts.gameStateManager.getField("tutorial" + booster)) {
			
			crazyBelts.gameStateManager.setField("tutorial" + booster, new Boolean(true));
			
			Action action = new Action(0.1f, 4.0f, true);
			Text text = new Text(crazyBelts, crazyBelts.lavos48, "Tutorial" + booster, 20, 450, 5, action.getDuration(), new Color(1, 1, 1, 1), 0.6f);
			action.addElement(text);
			action.setGameScreen(gameScreenNormal);
			
			// The text is appended to the running tutorial if there is one, otherwise a new
			// tutorial is created to hold it.
			if (gameScreenNormal.getTutorial() != null)
				gameScreenNormal.getTutorial().addAction(action);
			else {
				
				Tutorial tutorial = new Tutorial(gameScreenNormal);
				tutorial.addAction(action);
				gameScreenNormal.setTutorial(tutorial);
			}
		}
	}
	
	/** Método que actualiza el valor observable de todos los Boosters. */
	public void updateBoosters() {
		
		// The booster widgets exist only after setTable has run with boosters active, so labels
		// are updated only then. The menus are updated either way.
		if (boosterJohnny != null && boosterColor != null && boosterBullet != null) {
		
			boosterJohnny.label.setText("x" + crazyBelts.gameStateManager.getField("boosterJohnny"));
			boosterColor.label.setText("x" + crazyBelts.gameStateManager.getField("boosterColor"));
			boosterBullet.label.setText("x" +	crazyBelts.gameStateManager.getField("boosterBullet"));
			
			if ((Integer) crazyBelts.gameStateManager.getField("boosterJohnny") <= 0) {
				boosterJohnny.group.getColor().a = 0.5f;
			} else {
				boosterJohnny.group.getColor().a = 1.0f;
			}
			if ((Integer) crazyBelts.gameStateManager.getField("boosterColor") <= 0) {
				boosterColor.group.getColor().a = 0.5f;
			} else {
				boosterColor.group.getColor().a = 1.0f;
			}
			if ((Integer) crazyBelts.gameStateManager.getField("boosterBullet") <= 0) {
				boosterBullet.group.getColor().a = 0.5f;
			} else {
				boosterBullet.group.getColor().a = 1.0f;
			}
		}
		
		menuIntro.updateBoosters();
		menuPause.updateBoosters();
	}
	
	/** Método que inicia el nivel con bulletTime a false. */
	@Override
	public void beginLevel(){
		
		super.beginLevel();
		
		// turnBulletTime toggles state, so it is called only when the level is still in bullet
		// time. This avoids switching bullet time back on by mistake.
		if (bulletTime) {
			bulletTime = false;
			// Cuando el nivel empieza, hay que quitar el bullet time tanto visualmente como físicamente,
			// como ocurre si se acaba el tiempo de juego en medio del bullet time...
			if (level != null && ((GameLevelNormal) level).inBulletTime()) {
				((GameLevelNormal) level).turnBulletTime();
			}
		}
	}
	
	/** Método que actualiza el tiempo total del bullet time si éste está en curso durante
	 * todo el transcurso del Inception en pantalla y que pone a 1 el gameDeltaMultiplier cuando se acaba. */
	@Override
	public void render(float delta) {
		
		super.render(delta);
		
		// The multiplier is reapplied every frame while Inception runs, and it is forced back to 1
		// whenever the game is paused or no bullet time is active.
		if (!isPaused() && bulletTime) {
			CrazyBelts.gameDeltaMultiplier = CrazyBelts.deltaMultiplierForBullet;
			totalBulletTime += delta;
			
			// Once the limit passes, the level's bullet-time state is toggled back, keeping it in
			// step with the bulletTime flag.
			if (totalBulletTime > limitBulletTime) {
				CrazyBelts.gameDeltaMultiplier = 1;
				bulletTime = false;
				
				((GameLevelNormal) level).turnBulletTime();
			}
		}
		else {
			CrazyBelts.gameDeltaMultiplier = 1;
		}
	}
	
	// VARIABLES AUXILIARES
	/** Factor de interpolación del latido del texto del timerTable. */
	private float timerAlpha;
	/** Vector3 color de auxilio para el cambio interpolado entre los colores inicial y final del texto del reloj. */
	private Vector3 auxTimerColor = new Vector3();
	/** Vector2 de auxilio con el tamaño del texto del reloj. */
	private Vector2 size = new Vector2();
	
	/** Método que se encarga de dibujar el contador de tiempo del timerTable y la animación del tiempo
	 * añadido por el booster de Johnny. También se encarga de dibujar la animación de
	 * flashazo del Inception cuando éste se activa para hacerlo más estético.*/
	@Override
	protected void drawSpecialElements(float delta, SpriteBatch batch) {

		currentLevelTime = ((GameLevelNormal) level).getTimer();
		
		// Si el nivel está pausado o el jugador tiene más de 10s, el texto del cronómetro se queda fijo,
		// sino latirá para avisar de que ya no queda tiempo, con un color interpolado.
		if ((pause && drawOverlay) || (!(currentLevelTime <= 10) && !level.isColorBooster() && !bulletTime)) {
			
			timerScale = initialTimerScale;
			timerColor.set(Color.ORANGE.r, Color.ORANGE.g, Color.ORANGE.b, 0.8f);
		}
		else {
			
			// Cambio de color animado
			timerTime += delta * 4;
			
			// Maps sin from [-1, 1] to [0, 1] so it can serve as both a lerp factor and a scale
			// offset.
			timerAlpha = (MathUtils.sin(timerTime) + 1) * 0.5f;
			
			// Cambio de escala animado
			timerScale = timerAlpha * 0.2f + initialTimerScale;
			
			auxTimerColor.set(Color.ORANGE.r, Color.ORANGE.g, Color.ORANGE.b);
			
			// The color moves from orange toward (1, 0.2, 0.2) by the same factor, reaching the
			// limit color at the peak of each pulse.
			auxTimerColor.lerp(timerLimitColor, timerAlpha);
			
			timerColor.set(auxTimerColor.x, auxTimerColor.y, auxTimerColor.z, 0.8f);
			
			// Sonido de aviso del cronómetro
			timerSoundTime += delta;
			// The warning click plays about once per second while the clock is pulsing.
			if (timerSoundTime > 1) {
				timerSoundTime = 0;
				
				crazyBelts.audioManager.playSound("in_game_click");
			}
			
			// While a booster runs, the clock shows that booster's remaining time instead of the
			// level time. Inception is checked last, so it wins if both were ever active.
			if (level.isColorBooster()) {
				
				currentLevelTime = level.getColorRestTime();
			}
			
			if (bulletTime) {
				
				currentLevelTime = limitBulletTime - totalBulletTime;
			}
		}
		
		batch.begin();
		// fontJanda is shared, so its color and scale are saved here and restored after drawing.
		lastFontColor.set(fontJanda.getColor());
		lastFontScale = fontJanda.getScaleX();
		fontJanda.setColor(timerColor);
		fontJanda.setScale(timerScale);
		// The anchor is 10 units below the top edge of timerTable. It is recomputed every frame,
		// so it follows layout changes.
		initialTimerTextPos.set(timerTable.getX(), timerTable.getY() + timerTable.getHeight() - 10);
		// La ecuación es para hacer que cuando crezca la escala, el dibujo de la posición
		// del vector sea desde el centro y no desde la esquina inferior izquierda
		size.set(fontJanda.getBounds(convertTimer(((GameLevelNormal) level).getTimer())).width,
				 fontJanda.getBounds(convertTimer(currentLevelTime)).height);
		// Text scaled about its corner grows up and right, so the position is moved back by half
		// the growth. For example, a 100-wide string at scale 0.8 instead of 0.6 shifts left by
		// (80 - 60) * 0.5 = 10.
		fontJanda.draw(batch, convertTimer(currentLevelTime),
					   initialTimerTextPos.x - (((size.x * fontJanda.getScaleX()) - (size.x * initialTimerScale)) * 0.5f),
					   initialTimerTextPos.y - (((size.y * fontJanda.getScaleY()) - (size.y * initialTimerScale)) * 0.5f));
		fontJanda.setColor(lastFontColor);
		fontJanda.setScale(lastFontScale);
		batch.end();
		
		// Cálculo de la animación del tiempo añadido por el booster de Johnny
		if (animateJohnny) {
		
			johnnyTextTotalTime += delta;
			johnnyTextPos.set(initialTimerTextPos);
			
			// ratio runs from 0 to 1 over johnnyTextLimit (0.7 s). The "+time" text rises 60 units
			// and fades from alpha 1 to 0 along the way.
			float ratio = (johnnyTextTotalTime / johnnyTextLimit);
			
			initialTimerTextPosCpy.set(initialTimerTextPos.x, initialTimerTextPos.y + 60);
			johnnyTextPos.lerp(initialTimerTextPosCpy,ratio);
			johnnyTextAlpha = MiscUtils.lerp(1, 0, ratio);
			
			// Animación de dibujo del tiempo que se suma al jugador.
			batch.begin();
			fontJanda.setColor(Color.ORANGE.r, Color.ORANGE.g, Color.ORANGE.b, johnnyTextAlpha);
			fontJanda.setScale(0.6f);
			fontJanda.draw(batch, "+" + CrazyBelts.timeForJohnny, johnnyTextPos.x, johnnyTextPos.y);
			fontJanda.setColor(lastFontColor);
			fontJanda.setScale(lastFontScale);
			batch.end();
			
			if (johnnyTextTotalTime > johnnyTextLimit) {
				
				animateJohnny = false;
			}
		}
		
		// Animación de sombreado de fondo por el bullet time
		if (bulletTime) {
			
			float alpha;
			// During the first limitFlashTime (0.01 s) of Inception, the white overlay alpha ramps
			// from 0 up to 0.4.
			if (totalBulletTime < limitFlashTime) {
				alpha = MiscUtils.lerp(0, 0.4f, totalBulletTime / limitFlashTime);
			}
			else {
				alpha = MiscUtils.lerp(0.4f, 0, (totalBulletTime - limitFlashTime) / limitFlashTime);
			}
			
			crazyBelts.drawOverlay(1, 1, 1, alpha);
			// The GL viewport is set back to the fixed viewport after the overlay, so later
			// drawing uses the fixed viewport.
			Gdx.gl.glViewport((int) Scaler.getFixedViewport().x, (int) Scaler.getFixedViewport().y, (int) Scaler.getFixedViewport().width, (int) Scaler.getFixedViewport().height);
		}
	}
	
	/** Método que devuelve el número de clientes que debe atender el jugador para completar el nivel. */
	@Override
	protected int setSuccessTarget() {
		
		return ((GameLevelNormal) level).getSuccessTarget();
	}
	
	/** Método que pasa al menú de intro los datos del nivel para mostrarlos al jugador
	 * antes de que resuelva el nivel. */
	@Override
	public void setLevelIntro() {
		
		menuIntro.setLevelIntro(((GameLevelNormal) level).getSuccessTarget(), level.getLuggageUpTo());
	}
	
	/** Método que se llama cuando se entrega una maleta; si no quedan más, muestra el menú de éxito. */
	public void removeLuggage() {
		
		// This guard stops the count from going below 0 and stops the success menu from opening a
		// second time.
		if (luggageSuccess > 0) {
			
			crazyBelts.audioManager.playSound("successfull_delivery");
			
			luggageSuccess--;
			
			if (luggageSuccess == 0) {
				
				crazyBelts.audioManager.stopMusic("in_game");
				crazyBelts.audioManager.playMusic("success");
				
				// The success menu receives the stars and time left at the moment of the last
				// delivery.
				menuSuccess.setLeftParameters(leftStars, ((GameLevelNormal) level).getTimer());
				menuSuccess.setRandomPeople(level.getLuggageUpTo());
				menusStage.setMenu(menuSuccess);
				setPause(true);
			}
		}
	}
	
	@Override
	public void show() {
		
		super.show();
		
		// Rebuilds the HUD on every show so the booster buttons match the current state.
		setTable();
	}
	
	/** Método que redimensiona también el menuBuyMiles cuando se redimensiona la pantalla. */
	@Override
	public void resize(int width, int height) {
		
		super.resize(width, height);
		// menuBuyMiles needs its own resize call in addition to the base class resize.
		menuBuyMiles.resize(width, height);
	}
}
