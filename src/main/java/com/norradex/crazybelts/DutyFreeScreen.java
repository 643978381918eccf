/*
 * Runs the duty free shop screen, where a main horizontal carrousel leads into submenus:
 * share-and-earn, buy miles and boosters in the FREEMIUM build, plus costume dressing and
 * wallpapers in every build. Pressing an entry calls turnVisible on the main carrousel and on the
 * chosen panel, sets the title sign, and rebuilds the layout through resetScene. backFunction
 * makes the same pair of calls to return. Every purchase follows one pattern: compare the miles
 * box with a price, write the new totals into the game state manager, then debit the miles box, or
 * open the need-more-miles menu when short. Modal menus live on a separate MenusStage, and
 * changeMenusActive toggles between that stage and the screen stage for input. show refreshes
 * locks, lists and carrousel positions on every entry.
 */
package com.norradex.crazybelts;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.norradex.crazybelts.game.graphics.ButtonHoverListener;
import com.norradex.crazybelts.game.graphics.CustomTextButton;
import com.norradex.crazybelts.game.graphics.PressedCarrouselCallback;
import com.norradex.crazybelts.game.graphics.Scene2DStageSign;
import com.norradex.crazybelts.game.graphics.SpritePlus;
import com.norradex.crazybelts.game.graphics.carrousel.HorizontalCarrousel;
import com.norradex.crazybelts.game.graphics.carrousel.MilesCarrousel;
import com.norradex.crazybelts.gamestate.DutyFreeCostume;
import com.norradex.crazybelts.gamestate.DutyFreeWallpaper;
import com.norradex.crazybelts.menus.MenuBuyMiles;
import com.norradex.crazybelts.menus.MenuDress;
import com.norradex.crazybelts.menus.MenuJustTip;
import com.norradex.crazybelts.menus.MenuNeedMoreMiles;
import com.norradex.crazybelts.menus.MenuTransaction;
import com.norradex.crazybelts.menus.MenusStage;
import com.norradex.support.ButtonCommonCallback;
import com.norradex.support.CostumesChangeListener;
import com.norradex.support.social.ShareAndEarnMilesTable;

import java.util.HashMap;
import java.util.Map;

public class DutyFreeScreen extends MenuBackgroundScreen {
    private TextureRegion menu_back_button;
    private TextureRegion menu_back_button_pressed;
    private BitmapFont fontJanda72;
    private Image title;

    /**
     * Element indices depend on the build. In FREEMIUM they are 0 share, 1 buy miles, 2 boosters,
     * 3 costumes and 4 wallpapers. Otherwise they are 0 costumes and 1 wallpapers. The pressed
     * callback and setMainCarrouselNames both rely on this order.
     */
    public HorizontalCarrousel mainCarrousel;
    /**
     * Created only in FREEMIUM builds and null otherwise, which is why resetScene, render and
     * resetCarrousels test it against null or FREEMIUM before use.
     */
    public HorizontalCarrousel boostersCarrousel;
    public HorizontalCarrousel wallpapersCarrousel;
    /**
     * Like the boosters carrousel, this exists only in FREEMIUM builds.
     */
    public MilesCarrousel milesCarrousel;
    // Titles indexed by main carrousel element + 1 (index 0 is the screen title), and a copy
    // with line breaks replaced by spaces.
    private final String[] mainCarrouselNames;
    private final String[] mainCarrouselNamesNoEnter;
    private Table topTable;
    public CustomTextButton dressButton;
    public CustomTextButton resetButton;
    private TextureAtlas airportsStamps;

    /**
     * True while a menu on menusStage owns input. Only changeMenusActive flips it, so every call
     * that opens a menu must be matched by one that closes it.
     */
    private boolean menusActive;
    public MenusStage menusStage;

    /**
     * Set as the menu stage's default in the constructor, and backFunction refuses to close it
     * while it is the active menu.
     */
    public MenuTransaction menuTransaction;
    public MenuNeedMoreMiles menuNeedMoreMiles;
    public MenuBuyMiles menuBuyMiles;
    private MenuJustTip menuConnectionProblem;
    private MenuJustTip blockedTip;
    private MenuDress menuDress;

    private Array<DutyFreeWallpaper> wallpapers;
    /**
     * Holds one slot per costume height, each containing an index into costumes or -1 for an empty
     * slot. It is loaded from, and saved back to, the game state field "costumesEquipped".
     */
    public Array<Integer> costumesEquipped;
    /**
     * Runs parallel to costumesEquipped and holds the Image actor currently placed on
     * luggageForCostume for each height. It is sized once from the slot count at construction.
     */
    private Image[] costumesEquippedImages;
    public Table costumesTable;
    /**
     * Preview group whose first child is the luggage image. Costume images are inserted after it
     * at position height + 1.
     */
    private Group luggageForCostume;
    private Table costumesList;
    private ScrollPane costumesScrollPane;
    private TextureAtlas costumeAtlas;
    private Array<DutyFreeCostume> costumes;
    private Button right;
    private Button left;

    /**
     * These indices are returned by mainCarrousel.addElement. boostersCarrouselIndex is assigned
     * only in FREEMIUM builds and is only read there.
     */
    private int wallpapersCarrouselIndex;
    private int costumesCarrouselIndex;
    private int boostersCarrouselIndex;

    /**
     * Title sign drawn above the stage. resetScene adds the submenu label or a tutorial row to its
     * table after resetting it.
     */
    private Scene2DStageSign titleFix;

    public ShareAndEarnMilesTable shareAndEarnMilesTable;
    /**
     * Shows the name of the main carrousel's selected entry on one line. render rewrites it every
     * frame.
     */
    private Label subMenuLabel;
    private Label boostersTutorialLabel;

    public DutyFreeScreen(CrazyBelts cb, float minWidth, float minHeight, float maxWidth, float maxHeight) {
        // Base setup comes first, because everything below reads the inherited assetManager,
        // virtualViewport, padding and tableRoot.
        super.initialize(cb, minWidth, minHeight, maxWidth, maxHeight);
        airportsStamps = assetManager.get("data/airportsStamps.atlas", TextureAtlas.class);

        TextureAtlas common = assetManager.get("data/common.atlas", TextureAtlas.class);
        TextureAtlas main_menu_dithering = assetManager.get("data/main_menu_dithering.atlas", TextureAtlas.class);

        menusStage = new MenusStage(virtualViewport, padding);

        menuTransaction = new MenuTransaction(cb, this);
        menuNeedMoreMiles = new MenuNeedMoreMiles(cb, this);
        menuBuyMiles = new MenuBuyMiles(cb, this);
        // Closing this tip only toggles the menus off, which hands input back to the screen stage.
        blockedTip = new MenuJustTip(cb, cb.languageManager.getString("BlockedElement"), new Color(Color.ORANGE),
                new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        changeMenusActive();
                    }
                });
        menuDress = new MenuDress(cb, this);
        // Unlike blockedTip, closing this tip also plays a click.
        menuConnectionProblem = new MenuJustTip(cb, "ConnectionProblem", new Color(Color.ORANGE), new
                ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        crazyBelts.audioManager.playSound("button_click");
                        changeMenusActive();
                    }
                });
        // The menu stage needs a menu before any open is requested, so the transaction menu is set
        // as the initial one.
        menusStage.setMenu(menuTransaction);

        tableRoot.pad(0, padding, padding, padding);

        fontJanda72 = cb.janda72;

        // The initial text key is the same one used for mainCarrouselNames[0].
        titleFix = new Scene2DStageSign(cb, virtualViewport, padding, "Duty Free2", new Vector2(0.6f, 0.35f), 0.9f);

        // Stays hidden but still occupies the centre cell of topTable, to the right of the back
        // button.
        title = new Image(main_menu_dithering.findRegion("screen_navigation"));
        title.setVisible(false);

        menu_back_button = new TextureRegion(common.findRegion("menu_back_button"));
        menu_back_button_pressed = new TextureRegion(common.findRegion("menu_back_button_pressed"));

        // BACK BUTTONS
        Button backButton = new Button(new SpriteDrawable(new Sprite(menu_back_button)), new SpriteDrawable(new Sprite(menu_back_button_pressed)));
        backButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                backFunction();
            }
        });
        backButton.addListener(new ButtonHoverListener(backButton));

        // MAIN CAROUSEL
        mainCarrousel = new HorizontalCarrousel(common, new Vector2(0f, 0.02f), new Vector2(1f, 0.68f),
                Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), CrazyBelts.carrouselShowArrows,
                20, new PressedCarrouselCallback() {
            @Override
            public void pressed(int i) {
                crazyBelts.audioManager.playSound("button_click");

                // Stays false when the press hit a locked entry, so the title is left unchanged in
                // that case.
                boolean changeTitle = false;

                if(CrazyBelts.FREEMIUM) {
                    if (i == 0) {
                        mainCarrousel.turnVisible();
                        shareAndEarnMilesTable.turnVisible();
                        changeTitle = true;
                    } else if (i == 1) {
                        mainCarrousel.turnVisible();
                        milesCarrousel.turnVisible();
                        milesCarrousel.updateMiles();
                        changeTitle = true;
                    } else if (i == 2 && ((boolean) crazyBelts.gameStateManager.getField("boostersActive"))) {
                        mainCarrousel.turnVisible();
                        boostersCarrousel.turnVisible();
                        changeTitle = true;
                    } else if (i == 3 && !mainCarrousel.getElement(costumesCarrouselIndex).hasExtraElements()) {
                        mainCarrousel.turnVisible();
                        costumesTable.setVisible(true);
                        dressButton.setVisible(true);
                        changeTitle = true;
                    } else if(i == 4 && !mainCarrousel.getElement(wallpapersCarrouselIndex).hasExtraElements()) {
                        mainCarrousel.turnVisible();
                        wallpapersCarrousel.turnVisible();
                        changeTitle = true;
                    }
                } else {
                    if (i == 0 && !mainCarrousel.getElement(costumesCarrouselIndex).hasExtraElements()) {
                        mainCarrousel.turnVisible();
                        costumesTable.setVisible(true);
                        dressButton.setVisible(true);
                        changeTitle = true;
                    }
                    else if(i == 1 && !mainCarrousel.getElement(wallpapersCarrouselIndex).hasExtraElements()) {
                        mainCarrousel.turnVisible();
                        wallpapersCarrousel.turnVisible();
                        changeTitle = true;
                    }
                }


                // Rebuilds tableRoot for whichever panel is now visible. It runs even when nothing
                // opened.
                resetScene();

                if(changeTitle) {
                    // The + 1 skips the screen title at index 0. For example, in FREEMIUM with
                    // element 3 selected the sign shows mainCarrouselNames[4], the "customize"
                    // string.
                    titleFix.setText(mainCarrouselNames[mainCarrousel.getSelectedElementIndex() + 1]);

                    // Smaller title font for the first submenu in French.
                    if(mainCarrousel.getSelectedElementIndex() + 1 == 1 && crazyBelts.languageManager.getCurrentLanguageCode().equals("fr_FR")) {
                        // The comparisons avoid resetting a font scale that is already in place.
                        if(titleFix.titleLabel.getFontScaleX() != 0.6f)
                            titleFix.titleLabel.setFontScale(0.6f);
                    } else {
                        if(titleFix.titleLabel.getFontScaleX() != 1.0f)
                            titleFix.titleLabel.setFontScale(1.0f);
                    }
                }
            }
        }, new ButtonCommonCallback() {
            @Override
            public void action() {
            crazyBelts.audioManager.playSound("button_click");
            }
        });
        mainCarrousel.setInterpolation(true);

        TextureAtlas dutyFree = assetManager.get("data/dutyFree.atlas", TextureAtlas.class);

        // The order of these addElement calls defines the index mapping used by pressed() and
        // setMainCarrouselNames, so any new entry must be inserted in the matching position in
        // both places.
        if(CrazyBelts.FREEMIUM) {
            mainCarrousel.addElement(new SpritePlus(dutyFree, "shareAndWin", null, null), null);
            mainCarrousel.addElement(new SpritePlus(dutyFree, "buyMiles", null, null), null);
            // When boosters are inactive, the entry gets the locked stamp scaled to 1.5 as an
            // extra element. That stamp is what show later checks and removes once
            // "boostersActive" turns true.
            if(!(boolean) crazyBelts.gameStateManager.getField("boostersActive")) {
                SpritePlus[] boostersExtraElements = new SpritePlus[1];
                boostersExtraElements[0] = new SpritePlus(airportsStamps, "locked_stamp", new Vector2(0, 0), null);
                boostersExtraElements[0].setScale(1.5f);

                if(Gdx.app.getType() == ApplicationType.Desktop) {
                    // This way it doesn't have any color filter and it is ok.
                    boostersCarrouselIndex = mainCarrousel.addElement(new SpritePlus(airportsStamps, "boosters_locked",
                            null, null), boostersExtraElements);
                }
                else {
                    boostersCarrouselIndex = mainCarrousel.addElement(new SpritePlus(airportsStamps, "boosters_unlocked",
                            null, crazyBelts.lockedColor), boostersExtraElements);
                }
            }
            else {
                boostersCarrouselIndex = mainCarrousel.addElement(new SpritePlus(airportsStamps, "boosters_unlocked",
                        null, null), null);
            }

        }
        // Costumes and wallpapers are always the last two entries. Their stored indices let
        // checkCostumesAndWallpapersBlock stamp or unstamp them later.
        costumesCarrouselIndex = mainCarrousel.addElement(new SpritePlus(assetManager.get("data/wallpapers.atlas",
                TextureAtlas.class), "customize_unlocked", null, null), null);

        wallpapersCarrouselIndex = mainCarrousel.addElement(new SpritePlus(dutyFree, "wallpapers_unlocked",
                null, null), null);

        // One more slot than carrousel elements, since index 0 holds the screen title.
        mainCarrouselNames = new String[mainCarrousel.getNumberOfElements() + 1];
        mainCarrouselNamesNoEnter = new String[mainCarrouselNames.length];

        mainCarrouselNames[0] = cb.languageManager.getString("Duty Free2");
		setMainCarrouselNames();

        // Everything in this block exists only in FREEMIUM builds. In other builds these fields
        // stay null.
        if(CrazyBelts.FREEMIUM) {
            shareAndEarnMilesTable = new ShareAndEarnMilesTable(cb, this);
            shareAndEarnMilesTable.setVisible(false);

            // BOOSTERS CAROUSEL
            boostersCarrousel = new HorizontalCarrousel(common,
                    new Vector2(0f, 0.015f), new Vector2(1f, 0.6f),
                    Gdx.graphics.getWidth(), Gdx.graphics.getHeight(),
                    CrazyBelts.carrouselShowArrows, 20, new PressedCarrouselCallback() {
                @Override
                public void pressed(int i) {
                    crazyBelts.audioManager.playSound("button_click");
                    if (i == 0) {
                        boostersTutorialLabel.setText(crazyBelts.languageManager.getString("TutorialJohnny"));
                        buyBoosters(CrazyBelts.milesPerJohnny, "boosterJohnny");
                    } else if (i == 1) {
                        boostersTutorialLabel.setText(crazyBelts.languageManager.getString("TutorialColor"));
                        buyBoosters(CrazyBelts.milesPerColor, "boosterColor");
                    } else if (i == 2) {
                        boostersTutorialLabel.setText(crazyBelts.languageManager.getString("TutorialBullet"));
                        buyBoosters(CrazyBelts.milesPerBullet, "boosterBullet");
                    }
                }

                // Worked example: with 500 miles and a price of 200, the "miles" field becomes 300
                // and the booster count rises by one. The "xN" labels are then redrawn, and the
                // miles box is debited by 200. With 150 miles the need-more-miles menu opens
                // instead, targeting 200.
                private void buyBoosters(int milesNeeded, String boosterKey) {
                    int currentMiles = crazyBelts.getMilesBox().getCurrentMiles();
                    if (currentMiles >= milesNeeded) {
                        crazyBelts.gameStateManager.setField("miles", new Integer(currentMiles - milesNeeded));

                        int value = ((Integer) crazyBelts.gameStateManager.getField(boosterKey)).intValue();
                        crazyBelts.gameStateManager.setField(boosterKey, new Integer(value + 1));

                        updateBoostersCarrouselValues();

                        crazyBelts.getMilesBox().addMiles(-milesNeeded);
                        crazyBelts.getMilesBox().updateMiles();
                    } else {
                        menuNeedMoreMiles.setTargetMiles(milesNeeded);
                        menusStage.setMenu(menuNeedMoreMiles);
                        changeMenusActive();
                    }
                }
            }, new ButtonCommonCallback() {
                @Override
                public void action() {
                    crazyBelts.audioManager.playSound("button_click");
                }
            });
            // Hidden until its main carrousel entry is pressed.
            boostersCarrousel.setVisible(false);
            boostersCarrousel.setInterpolation(true);


            boostersCarrousel.addElement(new SpritePlus(dutyFree, "booster_johnny", null, null), null);
            boostersCarrousel.addElement(new SpritePlus(dutyFree, "booster_color", null, null), null);
            boostersCarrousel.addElement(new SpritePlus(dutyFree, "booster_bullet", null, null), null);

            // Must run after the three addElement calls, because it writes to elements 0 to 2 by
            // index.
            updateBoostersCarrouselValues();

            // render replaces this text every frame according to the selected booster, so this is
            // only the initial value.
            boostersTutorialLabel = new Label(cb.languageManager.getString("TutorialJohnny"),
                    new Label.LabelStyle(fontJanda72, new Color(Color.ORANGE)));
            boostersTutorialLabel.setAlignment(Align.center);
            boostersTutorialLabel.setFontScale(0.9f);

            // MILES CAROUSEL
            milesCarrousel = new MilesCarrousel(cb, this, cb.timerAndLuggages,
                    new Vector2(0, 0.09f), new Vector2(1, 0.48f));

        }

        // WALLPAPERS CAROUSEL
        wallpapersCarrousel = new HorizontalCarrousel(common,
                new Vector2(0f, 0.02f), new Vector2(1f, 0.68f),
                Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), CrazyBelts.carrouselShowArrows, 20, new PressedCarrouselCallback() {
            @Override
            public void pressed(int i) {
                crazyBelts.audioManager.playSound("button_click");
                // Up to wallpapers.size - 1 (i being displaced from index 0 by 1 it can't be wallpapers.size).
                crazyBelts.updateWallpapersList();

                if(i >= wallpapers.size - 1)
                    i = 0;
                else
                    i++;

                // Presses on wallpapers that are not unlocked do nothing.
                if(wallpapers.get(i).unlocked) {
                    if(CrazyBelts.FREEMIUM) {
                        // Opens the mobile link of an owned wallpaper and logs a "WallClick"
                        // event. Wallpaper 0 is reported as "SPACE", and the others use their
                        // airport prefix upper-cased.
                        if (wallpapers.get(i).purchased) {
                            Gdx.net.openURI(wallpapers.get(i).urlMobile);

                            Map<String, String> params = new HashMap<String, String>();
                            params.put("wallpaperName", i == 0 ? "SPACE" : new String(crazyBelts.airportPrefix[i]).toUpperCase());
                            crazyBelts.analyticsManager.logEvent("WallClick", params);
                        }
                        else {
                            // To buy, the "miles" and "wallpapers" fields are saved first. The
                            // carrousel is then rebuilt so the element loses its locked look, and
                            // only then is the miles box debited.
                            int currentMiles = crazyBelts.getMilesBox().getCurrentMiles();
                            if (currentMiles >= wallpapers.get(i).milesValue) {
                                crazyBelts.gameStateManager.setField("miles",
                                        new Integer(currentMiles - wallpapers.get(i).milesValue));
                                wallpapers.get(i).purchased = true;
                                crazyBelts.gameStateManager.setField("wallpapers", wallpapers);

                                fillWallpapersCarrousel();

                                crazyBelts.getMilesBox().addMiles(-wallpapers.get(i).milesValue);
                                crazyBelts.getMilesBox().updateMiles();
                            } else {
                                menuNeedMoreMiles.setTargetMiles(wallpapers.get(i).milesValue);
                                menusStage.setMenu(menuNeedMoreMiles);
                                changeMenusActive();
                            }
                        }
                    } else {
                        // Builds other than FREEMIUM open the desktop link of any unlocked
                        // wallpaper, with no purchase step.
                        Gdx.net.openURI(wallpapers.get(i).urlDesktop);
                    }
                }
            }
        }, new ButtonCommonCallback() {
            @Override
            public void action() {
            crazyBelts.audioManager.playSound("button_click");
            }
        });

        // fillWallpapersCarrousel needs both this list and the carrousel above, and it reassigns
        // the field from crazyBelts.wallpapers anyway.
        wallpapers = cb.wallpapers;
        fillWallpapersCarrousel();
        wallpapersCarrousel.setVisible(false);
        wallpapersCarrousel.setInterpolation(true);

        costumeAtlas = assetManager.get("data/costumes.atlas", TextureAtlas.class);
        costumes = cb.costumes;
        costumesEquipped = (Array<Integer>)cb.gameStateManager.getField("costumesEquipped");
        // Costume height indexes this array, so every costume height must be below the number of
        // saved slots.
        costumesEquippedImages = new Image[costumesEquipped.size];

        costumesList = new Table();
        fillCostumes();

        costumesScrollPane = new ScrollPane(costumesList);
        costumesScrollPane.setFadeScrollBars(false);

        luggageForCostume = new Group();
        Image luggageForCostumeImage = new Image(dutyFree.findRegion("luggageForCostume"));
        luggageForCostumeImage.setSize(luggageForCostumeImage.getWidth() * 2.0f,
                luggageForCostumeImage.getHeight() * 2.0f);
        luggageForCostume.setSize(luggageForCostumeImage.getWidth(), luggageForCostumeImage.getHeight());
        luggageForCostume.addActor(luggageForCostumeImage);

        // Rebuilds the preview from the saved slots, skipping empty slots marked -1.
        for(int i = 0; i < costumesEquipped.size; i++) {
            if(costumesEquipped.get(i) != -1)
                addCostumeToLuggageForCostume(costumes.get(costumesEquipped.get(i).intValue()));
        }

        // dress and reset
        dressButton = new CustomTextButton(cb, common, "menu_box_brown", "menu_box_green", fontJanda72,
                new Color(Color.ORANGE), "Dress", new Vector2(20, 0), new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                crazyBelts.audioManager.playSound("button_click");
                menusStage.setMenu(menuDress);
                changeMenusActive();
            }
        }, true);
        resetButton = new CustomTextButton(cb, common, "menu_box_brown", "menu_box_green", fontJanda72,
                new Color(Color.ORANGE), "ResetTitle", new Vector2(20, 0), new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                crazyBelts.audioManager.playSound("button_click");
                // Clears every slot, removing its image from the preview and storing -1, then
                // saves the emptied slots.
                for(int i = 0; i < costumesEquipped.size; i++) {
                    luggageForCostume.removeActor(costumesEquippedImages[i]);
                    costumesEquipped.set(i, -1);
                }
                crazyBelts.gameStateManager.setField("costumesEquipped", costumesEquipped);
            }
        }, true);

        Table buttonsTable = new Table();
        buttonsTable.add(dressButton.getGroup());
        buttonsTable.add(resetButton.getGroup()).padLeft(40);

        // Scroll arrows exist only on Desktop. Each click moves the costume list by 0.4 of its
        // horizontal scroll range.
        if(Gdx.app.getType() == ApplicationType.Desktop) {
            right = new Button(new SpriteDrawable(common.createSprite("menu_arrow")),
                    new SpriteDrawable(common.createSprite("menu_arrow_pressed")));
            right.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    costumesScrollPane.setScrollPercentX(costumesScrollPane.getScrollPercentX() + 0.4f);
                }
            });
            right.addListener(new ButtonHoverListener(right));

            // The left arrow reuses the right arrow sprites rotated by 180 degrees.
            Sprite menuArrowLeft = common.createSprite("menu_arrow");
            menuArrowLeft.setRotation(180);
            Sprite menuArrowPressedLeft = common.createSprite("menu_arrow_pressed");
            menuArrowPressedLeft.setRotation(180);
            left = new Button(new SpriteDrawable(menuArrowLeft), new SpriteDrawable(menuArrowPressedLeft));
            left.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    costumesScrollPane.setScrollPercentX(costumesScrollPane.getScrollPercentX() - 0.4f);
                }
            });
            left.addListener(new ButtonHoverListener(left));
        }
        Label.LabelStyle labelStyle = new Label.LabelStyle(fontJanda72, new Color(Color.ORANGE));
        subMenuLabel = new Label(mainCarrouselNames[1], labelStyle);

        // resetScene resets this table and adds the label again whenever the main carrousel is
        // visible.
        titleFix.table.row();
        titleFix.table.add(subMenuLabel).center().padTop(15);

        costumesTable = new Table();
        costumesTable.debug();
        // The column holds the scroll list on top, the Desktop arrows if present, then the luggage
        // preview and finally the dress and reset buttons.
        costumesTable.top().add(costumesScrollPane).top();
        if(Gdx.app.getType() == ApplicationType.Desktop) {
            costumesTable.row();
            costumesTable.add(left).left();
            costumesTable.add(right).right();
        }
        costumesTable.row();
        costumesTable.add(luggageForCostume).top().center().padTop(100);
        costumesTable.row();
        costumesTable.add(buttonsTable).center().padTop(20).expand();

        costumesTable.setVisible(false);

        // TOP TABLE
        topTable = new Table();

        // The back button sits top-left, and the hidden title takes the expanding cell to its
        // right.
        topTable.add(backButton).left().top().padTop(10);
        topTable.add(title).center().expand();

        resetScene();
    }

    @Override
    public void notifyConnectionProblem() {
        // Puts the connection tip on the menu stage and toggles the menus, which moves input to
        // that stage.
        menusStage.setMenu(menuConnectionProblem);
        changeMenusActive();
    }

    /**
     * Fills the names in the same order as the main carrousel elements, offset by one for the
     * screen title. It is called from the constructor and from changeLanguage. For example, a name
     * "Buy\nMiles" would become "Buy Miles" in the no-break copy.
     */
    private void setMainCarrouselNames() {
		mainCarrouselNames[0] = crazyBelts.languageManager.getString("Duty Free2");
		if(CrazyBelts.FREEMIUM) {
			mainCarrouselNames[1] = crazyBelts.languageManager.getString("ShareEarnMiles");
			mainCarrouselNames[2] = crazyBelts.languageManager.getString("buyMiles");
            mainCarrouselNames[3] = crazyBelts.languageManager.getString("boosters");
            mainCarrouselNames[4] = crazyBelts.languageManager.getString("customize");
            mainCarrouselNames[5] = crazyBelts.languageManager.getString("wallpapers");
		} else {
            mainCarrouselNames[1] = crazyBelts.languageManager.getString("customize");
            mainCarrouselNames[2] = crazyBelts.languageManager.getString("wallpapers");
        }

		// The submenu label shows the names on one line, so "\n" is replaced by a space.
        for(int i = 0; i < mainCarrouselNamesNoEnter.length; i++) {
            mainCarrouselNamesNoEnter[i] = new String(mainCarrouselNames[i]).replace('\n', ' ');
        }
    }

    private void checkCostumesAndWallpapersBlock() {
        // Old stamps are cleared first, so a stamp is added again below only if everything is
        // still locked.
        mainCarrousel.getElement(costumesCarrouselIndex).clearExtraElements();
        mainCarrousel.getElement(wallpapersCarrouselIndex).clearExtraElements();

        boolean anyCostumeUnlocked = false;
        boolean anyWallpaperUnlocked = false;
        // The loop stops at the first unlocked costume. An empty list counts as fully locked.
        for(DutyFreeCostume currentCostume : crazyBelts.costumes)
            if (anyCostumeUnlocked |= currentCostume.unlocked)
                break;
        for(DutyFreeWallpaper currentWallpaper : crazyBelts.wallpapers)
            if (anyWallpaperUnlocked |= currentWallpaper.unlocked)
                break;

        // The stamp added here is what makes the pressed callback ignore this entry.
        if(!anyCostumeUnlocked) {
            SpritePlus[] costumesExtraElements = new SpritePlus[1];
            costumesExtraElements[0] = new SpritePlus(airportsStamps, "locked_stamp", new Vector2(0, 0), null).setScale
                    (1.5f);
            mainCarrousel.getElement(costumesCarrouselIndex).addExtraElements(costumesExtraElements);

            if(Gdx.app.getType() == ApplicationType.Desktop) {
                mainCarrousel.getElement(costumesCarrouselIndex).setSprite(new SpritePlus(assetManager.get
                        ("data/wallpapers.atlas",TextureAtlas.class), "customize_locked", null, null));
            }
            else {
                mainCarrousel.getElement(costumesCarrouselIndex).setSprite(new SpritePlus(assetManager.get
                        ("data/wallpapers.atlas",TextureAtlas.class), "customize_unlocked", null, crazyBelts.lockedColor));
            }
        }
        else {
            // To change it back from grey (set with previous if of the function) to the original coloring.
            mainCarrousel.getElement(costumesCarrouselIndex).setSprite(new SpritePlus(assetManager.get
                    ("data/wallpapers.atlas",TextureAtlas.class), "customize_unlocked", null, null));
        }

        if(!anyWallpaperUnlocked) {
            SpritePlus[] wallpapersExtraElements = new SpritePlus[1];
            wallpapersExtraElements[0] = new SpritePlus(airportsStamps, "locked_stamp", new Vector2(0, 0), null).setScale
                    (1.5f);
            mainCarrousel.getElement(wallpapersCarrouselIndex).addExtraElements(wallpapersExtraElements);

            if(Gdx.app.getType() == ApplicationType.Desktop) {
                mainCarrousel.getElement(wallpapersCarrouselIndex).setSprite(new SpritePlus(assetManager.get
                        ("data/dutyFree.atlas", TextureAtlas.class), "wallpapers_locked", null, null));
            }
            else {
                // Set color is for hiding original colors and showing just grey.
                mainCarrousel.getElement(wallpapersCarrouselIndex).setSprite(new SpritePlus(assetManager.get
                        ("data/dutyFree.atlas", TextureAtlas.class), "wallpapers_unlocked", null, crazyBelts.lockedColor));
            }
        }
        else {
            // To change it back from grey (set with previous if of the function) to the original coloring.
            mainCarrousel.getElement(wallpapersCarrouselIndex).setSprite(new SpritePlus(assetManager.get
                    ("data/dutyFree.atlas", TextureAtlas.class), "wallpapers_unlocked", null, null));
        }

    }

    /**
     * Rebuilds one button per costume. Each listener keeps its own index through
     * CostumesChangeListener, so costumeIndex stays tied to that button even though the loop
     * variable moves on.
     */
    private void fillCostumes() {
        costumes = crazyBelts.costumes;
        costumesList.clear();
        for(int i = 0; i < costumes.size; i++) {
            Button button = new Button(new SpriteDrawable(costumeAtlas.createSprite(costumes.get(i).key)));
            button.addListener(new CostumesChangeListener(i) {
                 @Override
                 public void changed(ChangeEvent event, Actor actor) {
                     DutyFreeCostume currentCostume = costumes.get(costumeIndex);
                     // If unlocked, purchase or equip it.
                     if(currentCostume.unlocked) {
                         // If it hasn't been purchased, first buy it.
                         // If NOT FREEMIUM, costumes are equipped without spending miles.
                        if(!currentCostume.purchased && CrazyBelts.FREEMIUM) {
                            // A successful purchase only marks the costume as purchased and saves
                            // the list, so a second press is needed to equip it.
                            int currentMiles = crazyBelts.getMilesBox().getCurrentMiles();
                            if (currentMiles >= costumes.get(costumeIndex).milesValue) {
                                crazyBelts.gameStateManager.setField("miles", new Integer(currentMiles -
                                        costumes.get(costumeIndex).milesValue));
                                costumes.get(costumeIndex).purchased = true;
                                crazyBelts.gameStateManager.setField("costumes", costumes);
                                crazyBelts.getMilesBox().addMiles(-costumes.get(costumeIndex).milesValue);
                                crazyBelts.getMilesBox().updateMiles();
                            } else if(CrazyBelts.FREEMIUM) {
                                menuNeedMoreMiles.setTargetMiles(costumes.get(costumeIndex).milesValue);
                                menusStage.setMenu(menuNeedMoreMiles);
                                changeMenusActive();
                            }
                        }
                        else {
                            // Equip the item, replacing the one already worn at the same height.
                            if(costumesEquippedImages[currentCostume.height] != null)
                                luggageForCostume.removeActor(costumesEquippedImages[currentCostume.height]);
                            // The slot for this height now points at the costume, and the next
                            // line places its image on the preview.
                            costumesEquipped.set(currentCostume.height, costumeIndex);

                            addCostumeToLuggageForCostume(currentCostume);
                        }
                     }
                     // If not unlocked, don't buy it, and tell the user...
                     else {
                         // Locked costumes play a different click and open the blocked tip instead
                         // of buying.
                         crazyBelts.audioManager.playSound("in_game_click");
                         menusStage.setMenu(blockedTip);
                         changeMenusActive();
                     }
                 }
            });
            // Locked costumes are tinted black at half alpha.
            if(!costumes.get(i).unlocked)
                button.setColor(0, 0, 0, 0.5f);

            costumesList.add(button).padLeft(20);
        }
    }

    public void resetScene() {
        // Rebuilds the layout from scratch. The top row comes first, then one content cell, chosen
        // from the first visible panel in this order: share table, miles carrousel, boosters
        // carrousel, then the costume or main view.
        tableRoot.clear();

        tableRoot.center().add(topTable).fill().top();

        tableRoot.row();
        // Resetting the sign's table means each branch below must add its own extra row.
        titleFix.resetTable();
        if(shareAndEarnMilesTable != null && shareAndEarnMilesTable.isVisible())
            tableRoot.add(shareAndEarnMilesTable.getTable()).fill().expand();
        else if(milesCarrousel != null && milesCarrousel.isVisible()) {
            titleFix.table.row();
            titleFix.table.add(milesCarrousel.getBuyRemoveAds()).top().padTop(20);
            // This empty expanding cell fills the middle area, where render draws the carrousel
            // with the sprite batch rather than through tableRoot.
            tableRoot.add().top().expand().padTop(20);
        }
        else if(boostersCarrousel != null && boostersCarrousel.isVisible()) {
            titleFix.table.row();
            titleFix.table.add(boostersTutorialLabel).center().padTop(5);
            tableRoot.add().top().expand().padTop(20);
        }
        else {
            if (mainCarrousel.isVisible()) {
                titleFix.table.row();

                titleFix.table.add(subMenuLabel).center().padTop(15);
                // Returning to the main carrousel puts the screen title back on the sign.
                titleFix.setText(mainCarrouselNames[0]);
            }
            tableRoot.add(costumesTable).top().center().fill().expand().padTop(120);
        }

        // The shared miles box is re-added at the bottom each time, because a menu may have placed
        // it in its own table.
        if(CrazyBelts.FREEMIUM) {
            tableRoot.row();
            tableRoot.add(crazyBelts.getMilesBox().getGroup()).center();
        }
    }

    /**
     * Rebuilds the carrousel in the order wallpapers 1 to size - 1, then wallpaper 0, which the
     * pressed callback depends on. A wallpaper looks locked when it is not unlocked, or when the
     * FREEMIUM build has not purchased it. Only wallpapers that are not unlocked also get the
     * stamp. Reading wallpaper 0 requires the list to be non-empty.
     */
    private void fillWallpapersCarrousel() {
        crazyBelts.updateWallpapersList();
        wallpapers = crazyBelts.wallpapers;

        TextureAtlas wallpapersAtlas = assetManager.get("data/wallpapers.atlas", TextureAtlas.class);

        // This one stamp array is shared by every locked element of the carrousel.
        SpritePlus[] wallpapersExtraElements = new SpritePlus[1];
        wallpapersExtraElements[0] = new SpritePlus(airportsStamps, "locked_stamp", new Vector2(0, 0), null);
        wallpapersExtraElements[0].setScale(1.5f);

        wallpapersCarrousel.clearCarrousel();

        // Wallpaper 0 goes last in the carrousel.
        for(int i = 1; i < wallpapers.size; i++) {
            // Desktop picks the region named by the key plus "_locked" or "_unlocked". For
            // example, an unlocked but unpurchased FREEMIUM wallpaper with key k uses k_locked.
            // Other platforms always use k_unlocked and tint it with lockedColor.
            if(Gdx.app.getType() == ApplicationType.Desktop) {
                wallpapersCarrousel.addElement(new SpritePlus(wallpapersAtlas, wallpapers.get(i).key +
                        ((!wallpapers.get(i).unlocked || (CrazyBelts.FREEMIUM && !wallpapers.get(i).purchased))
                                ? "_locked" : "_unlocked"), null, null),
                        wallpapers.get(i).unlocked ? null : wallpapersExtraElements);
            }
            else {
                wallpapersCarrousel.addElement(new SpritePlus(wallpapersAtlas, wallpapers.get(i).key + "_unlocked", null,
                        (!wallpapers.get(i).unlocked || (CrazyBelts.FREEMIUM && !wallpapers.get(i).purchased))
                                ? crazyBelts.lockedColor : null),
                        wallpapers.get(i).unlocked ? null : wallpapersExtraElements);
            }
        }
        if(Gdx.app.getType() == ApplicationType.Desktop) {
            wallpapersCarrousel.addElement(new SpritePlus(wallpapersAtlas, wallpapers.get(0).key +
                    ((!wallpapers.get(0).unlocked || (CrazyBelts.FREEMIUM && !wallpapers.get(0).purchased))
                            ? "_locked" : "_unlocked"), null, null),
                    wallpapers.get(0).unlocked ? null : wallpapersExtraElements);
        }
        else {
            wallpapersCarrousel.addElement(new SpritePlus(wallpapersAtlas, wallpapers.get(0).key + "_unlocked", null,
                            (!wallpapers.get(0).unlocked || (CrazyBelts.FREEMIUM && !wallpapers.get(0).purchased))
                                    ? crazyBelts.lockedColor : null), wallpapers.get(0).unlocked ? null : wallpapersExtraElements);
        }

        // Rebuilding the elements requires their positions to be reset.
        wallpapersCarrousel.resetElements();
    }

    /**
     * Takes the worn slots from the game state again (a reset replaces them), and takes the worn
     * images off the luggage.
     */
    public void updateCostumesEquipped() {
        for(int i = 0; i < costumesEquipped.size; i++)
            luggageForCostume.removeActor(costumesEquippedImages[i]);
        // costumesEquippedImages keeps its original length, so the new slot array is expected to
        // have the same number of slots.
        costumesEquipped = (Array<Integer>)crazyBelts.gameStateManager.getField("costumesEquipped");
    }

    /**
     * Replaces the image reference for the costume's height, so a caller must remove any old actor
     * first, as fillCostumes does. Position and size are fractions of the preview. For example, a
     * 200 by 300 preview with posDutyFree (0.25, 0.5) places the image at (50, 150), and
     * scaleDutyFree 0.8 shrinks it to 80 percent.
     */
    private void addCostumeToLuggageForCostume(DutyFreeCostume currentCostume) {
        costumesEquippedImages[currentCostume.height] = new Image(costumeAtlas.findRegion(currentCostume.key));
        costumesEquippedImages[currentCostume.height].setPosition(luggageForCostume.getWidth() * currentCostume.posDutyFree.x,
                luggageForCostume.getHeight() * currentCostume.posDutyFree.y);
        costumesEquippedImages[currentCostume.height].setSize(costumesEquippedImages[currentCostume.height].getWidth() *
                        currentCostume.scaleDutyFree, costumesEquippedImages[currentCostume.height].getHeight() *
                currentCostume.scaleDutyFree);
        luggageForCostume.addActorAt(currentCostume.height + 1, costumesEquippedImages[currentCostume.height]);
    }

    /**
     * Clears the old count texts, then writes "x" plus each stored booster count, for example
     * "x3". It needs the boosters carrousel with at least three elements, so it is only valid in
     * FREEMIUM builds.
     */
    public void updateBoostersCarrouselValues() {
        for(int i = 0; i < boostersCarrousel.getNumberOfElements(); i++)
            boostersCarrousel.getElement(i).clearExtraTexts();
        boostersCarrousel.getElement(0).addExtraText(fontJanda72, "x" + ((Integer) crazyBelts.gameStateManager.getField
                ("boosterJohnny")).intValue(), new Vector2(0.75f,
                0.65f), new Color(Color.ORANGE), 1);
        boostersCarrousel.getElement(1).addExtraText(fontJanda72, "x" + ((Integer) crazyBelts.gameStateManager.getField
                ("boosterColor")).intValue(), new Vector2(0.75f,
                0.65f), new Color(Color.ORANGE), 1);
        boostersCarrousel.getElement(2).addExtraText(fontJanda72, "x" + ((Integer) crazyBelts.gameStateManager.getField
                ("boosterBullet")).intValue(), new Vector2(0.75f,
                0.65f), new Color(Color.ORANGE), 1);
    }

    public void changeMenusActive() {
        // Opening hands input to the menu stage. Closing returns input to the screen stage and
        // rebuilds the layout.
        menusActive = !menusActive;
        if(menusActive)
            menusStage.setAsInputProcessor();
        else {
            Gdx.input.setInputProcessor(stage);
            // A menu may have taken the shared miles box into its own table.
            resetScene();
        }
    }

    @Override
    public void changeLanguage() {
        // subMenuLabel picks up the new names on the next render, and the sign refreshes its own
        // text.
        setMainCarrouselNames();
        dressButton.changeLanguage();
        resetButton.changeLanguage();
        titleFix.changeLanguage();
    }

    @Override
    protected void backFunction() {
        // Don't go back if it is doing transactions!
        if(menusActive) {
            // Back does nothing while the transaction menu is shown, and any other menu is simply
            // closed.
            if(menusStage.getMenu() instanceof MenuTransaction)
                return;
            changeMenusActive();
        }
        else {
            // The main carrousel being visible means no submenu is open, so back leaves the
            // screen. Otherwise the open panel is closed and the main carrousel returns. The
            // FREEMIUM checks come first so that null fields in other builds are never touched.
            if (mainCarrousel.isVisible()) {
                crazyBelts.setScreen(crazyBelts.mainScreen);
                crazyBelts.audioManager.playSound("button_click");
            } else if (CrazyBelts.FREEMIUM &&  shareAndEarnMilesTable.isVisible()) {
                mainCarrousel.turnVisible();
                shareAndEarnMilesTable.turnVisible();
            } else if (CrazyBelts.FREEMIUM &&  milesCarrousel.isVisible()) {
                mainCarrousel.turnVisible();
                milesCarrousel.turnVisible();
            } else if (CrazyBelts.FREEMIUM && boostersCarrousel.isVisible()) {
                mainCarrousel.turnVisible();
                boostersCarrousel.turnVisible();
            } else if (costumesTable.isVisible()) {
                mainCarrousel.turnVisible();
                costumesTable.setVisible(false);
                dressButton.setVisible(false);
            } else if (wallpapersCarrousel.isVisible()) {
                mainCarrousel.turnVisible();
                wallpapersCarrousel.turnVisible();
            }
            resetScene();
        }
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // While a menu is open, the carrousels freeze and only the menu stage updates.
        if(!menusActive) {
            stage.act(delta);
            if (mainCarrousel.isVisible())
                mainCarrousel.update(delta, new Vector2(Gdx.input.getX(), Gdx.graphics.getHeight() -
                        Gdx.input.getY()));
            if (CrazyBelts.FREEMIUM && boostersCarrousel.isVisible())
                boostersCarrousel.update(delta, new Vector2(Gdx.input.getX(), Gdx.graphics.getHeight() -
                        Gdx.input.getY()));
            if (wallpapersCarrousel.isVisible())
                wallpapersCarrousel.update(delta, new Vector2(Gdx.input.getX(), Gdx.graphics.getHeight() -
                        Gdx.input.getY()));
            if (CrazyBelts.FREEMIUM && milesCarrousel.isVisible())
                milesCarrousel.update(delta);
        }
        else {
            menusStage.update(delta);
        }

        // The full window viewport is set and cleared to black before the background is drawn.
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        camera.update();
        spriteBatch.setProjectionMatrix(camera.combined);
        spriteBatch.begin();
        crazyBelts.menuBackground.draw(spriteBatch);

        mainCarrousel.draw(spriteBatch);
        if (CrazyBelts.FREEMIUM)
            boostersCarrousel.draw(spriteBatch);
        if (CrazyBelts.FREEMIUM)
            milesCarrousel.draw(spriteBatch);
        wallpapersCarrousel.draw(spriteBatch);
        spriteBatch.end();

        stage.draw();

        titleFix.draw();
        if(menusActive) {
            // A translucent overlay sits between the screen and the open menu.
            crazyBelts.drawOverlay(new Color(0.87f, 0.77f,
                    0.59f, 0.85f));
            menusStage.draw(spriteBatch);
        }

        // Offset by one because index 0 holds the screen title.
        subMenuLabel.setText(mainCarrouselNamesNoEnter[mainCarrousel.getSelectedElementIndex() + 1]);

        // The tutorial text follows the selected booster every frame, overriding any text set when
        // a booster was pressed. Other indices leave the text as it is.
        if(boostersCarrousel != null) {
            switch (boostersCarrousel.getSelectedElementIndex()) {
                case 0:
                    boostersTutorialLabel.setText(crazyBelts.languageManager.getString("TutorialJohnny"));
                    break;
                case 1:
                    boostersTutorialLabel.setText(crazyBelts.languageManager.getString("TutorialColor"));
                    break;
                case 2:
                    boostersTutorialLabel.setText(crazyBelts.languageManager.getString("TutorialBullet"));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Calling resume here picks the input processor that matches menusActive.
        resume();

        // Keeps the boosters stamp in step with "boostersActive" in both directions, since the
        // flag can change while this screen is away.
        if(CrazyBelts.FREEMIUM) {
            updateBoostersCarrouselValues();
            // If boosters are locked and now active, remove the lock.
            if (mainCarrousel.getElement(boostersCarrouselIndex).hasExtraElements()) {
                if ((boolean) crazyBelts.gameStateManager.getField("boostersActive"))
                    mainCarrousel.getElement(boostersCarrouselIndex).clearExtraElements();
            }
            // If boosters are not locked but not active, add the lock.
            else {
                if (!(boolean) crazyBelts.gameStateManager.getField("boostersActive")) {
                    SpritePlus[] boostersExtraElements = new SpritePlus[1];
                    boostersExtraElements[0] = new SpritePlus(airportsStamps, "locked_stamp", new Vector2(0, 0), null);
                    boostersExtraElements[0].setScale(1.5f);
                    mainCarrousel.getElement(boostersCarrouselIndex).addExtraElements(boostersExtraElements);
                }
            }

            if(milesCarrousel.isVisible())
                        milesCarrousel.updateMiles();
        }

        // Locks, wallpapers and costumes are all rebuilt on every entry, so items unlocked
        // elsewhere appear here.
        checkCostumesAndWallpapersBlock();
        fillWallpapersCarrousel();
        fillCostumes();

        resetCarrousels();
        // The shared miles box is pointed at this screen.
        crazyBelts.getMilesBox().setScreen(this);
    }

    @Override
    public void resume() {
        super.resume();
        // A menu left open during a pause keeps input after the app resumes.
        if(menusActive)
            menusStage.setAsInputProcessor();
        else
            Gdx.input.setInputProcessor(stage);
    }

    public void resetCarrousels() {
        mainCarrousel.resetElements();
        if(milesCarrousel != null) {
            // The miles carrousel wraps an inner carrousel, and that inner carrousel is the one
            // reset here.
            milesCarrousel.milesCarrousel.resetElements();
        }
        if(boostersCarrousel != null)
            boostersCarrousel.resetElements();
        wallpapersCarrousel.resetElements();
    }

    @Override
    public void resize(int w, int h) {
        super.resize(w, h);
        menusStage.resize();

        mainCarrousel.resize(w, h);
        // The boosters and miles carrousels exist only in FREEMIUM builds.
        if(CrazyBelts.FREEMIUM) {
            boostersCarrousel.resize(w, h);
            milesCarrousel.resize(w, h);
        }
        wallpapersCarrousel.resize(w, h);

        titleFix.resize(virtualViewport);
    }

    @Override
    public void dispose() {
        super.dispose();
        titleFix.dispose();
    }
}
