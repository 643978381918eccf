/*
 * Reads a level description in XML and turns it into game data: shared global settings once at
 * construction, and a complete playable level on each buildLevel call. The constructor parses the
 * document into xmlLevels and then copies the globalConfig values, including duty-free prices and
 * unlock levels, into the CrazyBelts object and its saved state. buildLevel reads that same parsed
 * tree to choose a normal or infinite level from the screen type, then sets the level's
 * configuration, tubes and a static physics floor with gaps at the tubes. It then adds the
 * optional object groups, a tutorial for normal screens and the RUBE text. Reparsing through
 * either chargeXML overload replaces the tree that every later build reads.
 */
package com.norradex.crazybelts.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.XmlReader;
import com.norradex.crazybelts.CrazyBelts;
import com.norradex.crazybelts.game.gameModes.GameLevel;
import com.norradex.crazybelts.game.gameModes.GameLevelInfinite;
import com.norradex.crazybelts.game.gameModes.GameLevelNormal;
import com.norradex.crazybelts.game.gameModes.GameScreen;
import com.norradex.crazybelts.game.gameModes.GameScreenInfinite;
import com.norradex.crazybelts.game.gameModes.GameScreenNormal;
import com.norradex.crazybelts.game.luggages.LuggageDamping;
import com.norradex.crazybelts.game.tutorial.Action;
import com.norradex.crazybelts.game.tutorial.Arrow;
import com.norradex.crazybelts.game.tutorial.Text;
import com.norradex.crazybelts.game.tutorial.Tutorial;
import com.norradex.crazybelts.gamestate.AirportState;
import com.norradex.crazybelts.gamestate.DutyFreeCostume;
import com.norradex.crazybelts.gamestate.DutyFreeWallpaper;
import com.norradex.support.Scaler;

/**
 * Each instance is bound to one CrazyBelts object; every method writes its results into that
 * object or into the level it returns.
 */
public class GameLevelFactory{

    /**
     * Root of the parsed document; it stays null until a chargeXML overload runs, which the
     * constructor does before anything else reads it.
     */
    private XmlReader.Element xmlLevels = null;
    private CrazyBelts crazyBelts;
    /**
     * Internal path read by the no-argument chargeXML; the absolute-path overload does not change
     * it, so a later no-argument call reloads this file.
     */
    private String path;
    /**
     * A single reader is reused for every parse; each parse replaces xmlLevels wholesale.
     */
    private XmlReader xmlReader;

    /**
     * The order matters: chargeGlobalParameters reads xmlLevels, so the parse must come first, and
     * crazyBelts.gameStateManager must already be usable because chargeDutyFree reads arrays from
     * it.
     */
    public GameLevelFactory(String path, CrazyBelts crazyBelts){
        this.crazyBelts = crazyBelts;
        this.path = path;
        this.xmlReader = new XmlReader();
        chargeXML();
        chargeGlobalParameters();
    }

    // This method is called to load the XML file from the internal directory
    public void chargeXML(){
        // The path is resolved against the internal files of the application, and the whole file
        // is read into a string before it is parsed.
        xmlLevels = xmlReader.parse(Gdx.files.internal(this.path).readString());
    }

    public void chargeXML(String path){
        // Only replaces the parsed tree; globals are not reloaded here, so values set earlier by
        // chargeGlobalParameters stay until it is called again.
        xmlLevels = xmlReader.parse(Gdx.files.absolute(path).readString());
    }

    // This method is called to load global parameters, like milesPerAirport, etc.
    public void chargeGlobalParameters(){
        // getChildByName returns null when the child is absent, so a document without globalConfig
        // fails with a NullPointerException in the very next call.
        XmlReader.Element xmlGlobalConfig = xmlLevels.getChildByName("globalConfig");

        // Duty Free Unlockables
        chargeDutyFree(xmlGlobalConfig);

        // The fixed slot order 0 to 4 follows the five attributes below, and code that indexes
        // milesPerAirport relies on that order.
        crazyBelts.milesPerAirport = new int[5];
        crazyBelts.milesPerAirport[0] = xmlGlobalConfig.getInt("milesPerLHR");
        crazyBelts.milesPerAirport[1] = xmlGlobalConfig.getInt("milesPerJFK");
        crazyBelts.milesPerAirport[2] = xmlGlobalConfig.getInt("milesPerMAD");
        crazyBelts.milesPerAirport[3] = xmlGlobalConfig.getInt("milesPerSYD");
        crazyBelts.milesPerAirport[4] = xmlGlobalConfig.getInt("milesPerPEK");

        // XmlReader.Element.getInt and getFloat throw GdxRuntimeException when the attribute is
        // missing, and nothing here catches it, so every attribute read in this method is required
        // and a missing one aborts the constructor.
        crazyBelts.milesPerLike = xmlGlobalConfig.getInt("milesPerLike");
        crazyBelts.milesPerFacebookInvitation = xmlGlobalConfig.getInt("milesPerFacebookInvitation");
        crazyBelts.milesPerFacebookLogin = xmlGlobalConfig.getInt("milesPerFacebookLogin");
        crazyBelts.milesPerStar = xmlGlobalConfig.getInt("milesPerStar");
        crazyBelts.milesPerSecond = xmlGlobalConfig.getInt("milesPerSecond");
        crazyBelts.milesPerJohnny = xmlGlobalConfig.getInt("milesPerJohnny");
        crazyBelts.milesPerColor = xmlGlobalConfig.getInt("milesPerColor");
        crazyBelts.milesPerBullet = xmlGlobalConfig.getInt("milesPerBullet");

        // Only colorIterationsColor among these timing settings is read as an integer; the others
        // are floats.
        crazyBelts.timeForJohnny = xmlGlobalConfig.getFloat("timeForJohnny");
        crazyBelts.timeForColor = xmlGlobalConfig.getFloat("timeForColor");
        crazyBelts.colorIterationsColor = xmlGlobalConfig.getInt("colorIterationsColor");
        crazyBelts.timeForBullet = xmlGlobalConfig.getFloat("timeForBullet");
        crazyBelts.deltaMultiplierForBullet = xmlGlobalConfig.getFloat("deltaMultiplierForBullet");
    }

    /**
     * Copies miles and unlock level from each unlockable child into the matching costume or
     * wallpaper object held by the game state, mutating those objects in place, and records each
     * carrot object string at the same index as its state object.
     */
    public void chargeDutyFree(XmlReader.Element xmlGlobalConfig) {
        XmlReader.Element xmlDutyFreeUnlockables = xmlGlobalConfig.getChildByName("dutyFreeUnlockables");

        // Now we are going to fill the carrot objects object arrays, with the corresponding carrot object urls.
        // To do that, we are going to compare keys between the state arrays and the xml arrays, and using the
        // same physical index on the carrot objects arrays, we are going to fill the url.

        // We save the state arrays to a local variable
        Array<DutyFreeCostume> costumes = (Array<DutyFreeCostume>)crazyBelts.gameStateManager.getField("costumes");
        // Both casts are unchecked, so the state manager must hold Array instances of these types
        // under the names costumes and wallpapers, or a ClassCastException appears on first use.
        Array<DutyFreeWallpaper> wallpapers = (Array<DutyFreeWallpaper>)crazyBelts.gameStateManager.getField("wallpapers");

        // Nulls are set to the arrays by default
        crazyBelts.costumesCarrotObjects = new Array<String>(costumes.size);
        // The Array constructor argument is only a capacity and leaves size at zero; padding with
        // nulls makes size equal the state array's size so set(j, ...) below is in range, and
        // entries with no XML match stay null.
        for(int i = 0; i < costumes.size; i++) { crazyBelts.costumesCarrotObjects.add(null); }
        crazyBelts.wallpapersCarrotObjects = new Array<String>(wallpapers.size);
        for(int i = 0; i < wallpapers.size; i++) { crazyBelts.wallpapersCarrotObjects.add(null); }

        // Now we iterate over the xml arrays for all setted elements
        for(int i = 0; i < xmlDutyFreeUnlockables.getChildCount(); i++) {
            boolean costumeFound = false;                // when a costume matches, the wallpapers are not searched
            // Matching is by exact key string. Example: with costumes [c1, c2], wallpapers [w1]
            // and XML children with keys w1 then c2, the first child fills
            // wallpapersCarrotObjects[0], the second fills costumesCarrotObjects[1], and
            // costumesCarrotObjects[0] remains null.
            for(int j = 0; j < costumes.size; j++) {

                DutyFreeCostume costume = costumes.get(j);                  // Costumes
                // get throws when a child has no key attribute, and that exception is not caught,
                // so every unlockable child must carry a key.
                if(costume.key.equals(xmlDutyFreeUnlockables.getChild(i).get("key"))) {
                    costume.milesValue = xmlDutyFreeUnlockables.getChild(i).getInt("miles");
                    costume.unlockLevel = xmlDutyFreeUnlockables.getChild(i).getInt("level");
                    // Uses j, the costume's own index, so the carrot object list stays parallel to
                    // the state array.
                    crazyBelts.costumesCarrotObjects.set(j, xmlDutyFreeUnlockables.getChild(i).get("carrotObject"));
                    costumeFound = true;
                    break;
                }
            }
            // Wallpapers are searched only after no costume matched, so a key present in both
            // arrays always resolves to the costume.
            if(!costumeFound) {
                for(int j = 0; j < wallpapers.size; j++) {

                    DutyFreeWallpaper wallpaper = wallpapers.get(j);        // Wallpapers
                    if (wallpaper.key.equals(xmlDutyFreeUnlockables.getChild(i).get("key"))) {
                        wallpaper.milesValue = xmlDutyFreeUnlockables.getChild(i).getInt("miles");
                        wallpaper.unlockLevel = xmlDutyFreeUnlockables.getChild(i).getInt("level");
                        // The three URL attributes are optional; get throws when one is absent,
                        // the exception is swallowed and the wallpaper keeps whatever value that
                        // field already had.
                        try { wallpaper.urlMobile = xmlDutyFreeUnlockables.getChild(i).get("urlMobile"); } catch(GdxRuntimeException gre) { }
                        try { wallpaper.urlDesktop = xmlDutyFreeUnlockables.getChild(i).get("urlDesktop"); } catch(GdxRuntimeException gre) { }
                        try { wallpaper.urlTablet = xmlDutyFreeUnlockables.getChild(i).get("urlTablet"); } catch(GdxRuntimeException gre) { }
                        crazyBelts.wallpapersCarrotObjects.set(j, xmlDutyFreeUnlockables.getChild(i).get("carrotObject"));
                        // Only the first wallpaper with the key is updated; if two XML children
                        // share a key, the later child overwrites the values written by the
                        // earlier one.
                        break;
                    }
                }
            }
        }
    }

    // This method is called to build the level. First, the global gravity (xml) is loaded, then
    // the configuration of the level, and finally, the game objects of the level
    // The builder takes an instance of GameScreen, GameLevelFactory creates the level based
    // on the type of gameScreen (Normal, Infinite, etc).
    public GameLevel buildLevel(GameScreen gameScreen, int level){
        // Global values are read again on every build, so reparsing the document affects the next
        // level built without reloading globals.
        XmlReader.Element xmlGlobalConfig = xmlLevels.getChildByName("globalConfig");
        XmlReader.Element xmlGlobalGravity = xmlGlobalConfig.getChildByName("globalGravity");
        Vector2 globalGravity = new Vector2(xmlGlobalGravity.getFloat("x"), xmlGlobalGravity.getFloat("y"));

        // Here we get the global velocity multiplier and restitution
        crazyBelts.objectsVelocityMultiplier = xmlGlobalConfig.getFloat("globalSpeed");
        // Speed multiplier and restitution are written before the level object is constructed, so
        // they are already set on CrazyBelts when the constructor runs.
        crazyBelts.globalRestitution = xmlGlobalConfig.getFloat("globalRestitution");

        // Stays null when gameScreen is neither a GameScreenNormal nor a GameScreenInfinite, and
        // the first addDamping call then throws a NullPointerException, so only those two screen
        // types are accepted.
        GameLevel tmpLevel = null;

        if (gameScreen instanceof GameScreenNormal) {
            // The normal level receives level - 1 while the XML lookup below uses level directly
            // as the child index of the root element; the two numbers must stay in step with the
            // document's child order.
            tmpLevel = new GameLevelNormal(this.crazyBelts, gameScreen, level - 1, globalGravity);
        } else if (gameScreen instanceof GameScreenInfinite) {
            tmpLevel = new GameLevelInfinite(this.crazyBelts, gameScreen, globalGravity);
        }


        // Once the level and tmpLevel is created and initialized, it's time to build the configuration
        XmlReader.Element xmlLevel = xmlLevels.getChild(level);

        // Each child of globalLuggageDamping yields one damping whose name is the child's element
        // name, with required linear and angular attributes.
        XmlReader.Element xmlGlobalLuggageDamping = xmlGlobalConfig.getChildByName("globalLuggageDamping");
        for(int i=0 ; i< xmlGlobalLuggageDamping.getChildCount() ; i++)
        {
            XmlReader.Element xmlDamping = xmlGlobalLuggageDamping.getChild(i);
            tmpLevel.addDamping(new LuggageDamping(
                    xmlDamping.getName(),
                    xmlDamping.getFloat("linear"),
                    xmlDamping.getFloat("angular")
            ));
        }

        // The configuration child is required; without it the next read throws a
        // NullPointerException.
        XmlReader.Element xmlConfig = xmlLevel.getChildByName("configuration");
        // Success target and timer apply only to normal levels; an infinite level never reads
        // these attributes, so its XML may omit them.
        if (tmpLevel instanceof GameLevelNormal) {
            ((GameLevelNormal)tmpLevel).setSuccessTarget(xmlConfig.getInt("successTarget"));
        }
        // failTarget and speed are required for both level types.
        tmpLevel.setFailTarget(xmlConfig.getInt("failTarget"));

        tmpLevel.setSpeed(xmlConfig.getFloat("speed"));

        // Parse Launcher
        XmlReader.Element xmlLaunchers = xmlConfig.getChildByName("launchers");

        // A level declares either a launchers container with any number of children or a single
        // launcher element. If it has neither, the else branch throws a NullPointerException.
        if(xmlLaunchers != null) {
            for (int i = 0; i < xmlLaunchers.getChildCount(); i++) {
                XmlReader.Element xmlLauncher = xmlLaunchers.getChild(i);

                // Only the horizontal centre is read for a launcher, shifted through convertX like
                // every other x coordinate.
                tmpLevel.addLauncher(new GameLauncher(
                    convertX(xmlLauncher.getFloat("xCenter")), crazyBelts.assetManager
                ));
            }
        }
        else {
            xmlLaunchers = xmlConfig.getChildByName("launcher");
            tmpLevel.addLauncher(new GameLauncher(
                    convertX(xmlLaunchers.getFloat("xCenter")), crazyBelts.assetManager
            ));
        }

        // luggageUpTo and dropTime are required attributes for both level types.
        tmpLevel.setLuggageUpTo(xmlConfig.getInt("luggageUpTo"));
        tmpLevel.setDropTime(xmlConfig.getFloat("dropTime"));

        // type cast if GameLevelNormal
        if (tmpLevel instanceof GameLevelNormal) {
            ((GameLevelNormal)tmpLevel).setTimer(xmlConfig.getFloat("timer"));
        }

        // Parser tubes
        XmlReader.Element xmlTubes = xmlLevel.getChildByName("tubes");
        // One tube is created per child of tubes, in document order; a level without a tubes child
        // fails here with a NullPointerException.
        GameTube[] gameTubes = new GameTube[xmlTubes.getChildCount()];
        int nbTubes = gameTubes.length;

        // Load all the tubes
        for(int i = 0 ; i < nbTubes ; i++){

            // Each tube child only supplies an x position; its y is not read from the XML.
            float xPos = xmlTubes.getChild(i).getFloat("xPos");

            // Tubes are numbered from 1 in document order, before sorting, so a tube's number
            // reflects its place in the XML rather than its horizontal position.
            gameTubes[i] = new GameTube(
                    tmpLevel,
                    convertX(xPos),
                    i+1,
                    crazyBelts.assetManager
            );
        }

        // Set the tubes to the current level
        tmpLevel.setGameTubes(gameTubes);

        // Here we order the tubes array from the most left to the most right tube.
        // as an example:
        //   The original tube array now contains:   5 0 3 6 1 2 7 4
        //   The ordered tube array now contains:    0 1 2 3 4 5 6 7
        for(int j = 0; j < gameTubes.length - 1; j++) {
            // For each slot j the inner loop compares it with every later slot and swaps whenever
            // the later tube lies further left, so after pass j slot j holds the leftmost
            // remaining tube. The floor positions below depend on this left-to-right order.
            for(int i = j; i< gameTubes.length - 1; i++) {
                if(gameTubes[j].getXOrigin() > gameTubes[i+1].getXOrigin()) {
                    GameTube aux = gameTubes[j];
                    gameTubes[j] = gameTubes[i+1];
                    gameTubes[i+1] = aux;
                }
            }
        }

        // Define the floor segments
        float[] positions = new float[(nbTubes+1)*2];          //      translated to meters!!!
        float groundBoundary = 55.555557f;
        // The floor runs from -groundBoundary to +groundBoundary in meters; these two values
        // become the outer ends of the first and last floor segments.
        positions[0] = -groundBoundary;
        for(int i = 0; i< nbTubes ; i++){
            // The array alternates segment ends and starts: odd slots hold each tube's left edge
            // and even slots from 2 onward hold its right edge. Example: tubes spanning 1 to 2 and
            // 4 to 5 meters with boundary B give [-B, 1, 2, 4, 5, B].
            positions[i*2 + 1] = gameTubes[i].getMinX()*CrazyBelts.WORLD_TO_BOX;      // translated to meters!!!
        }
        for(int i = 0; i< nbTubes ; i++){
            positions[i*2 + 2] = gameTubes[i].getMaxX()*CrazyBelts.WORLD_TO_BOX;      // translated to meters!!!
        }
        // Slot 2 * nbTubes + 1 is the last element of the array, closing the final segment at the
        // right boundary.
        positions[2*nbTubes + 1] = groundBoundary;

        // Create all the segments that form the floor
        PolygonShape[] segmentElementPoly = new PolygonShape[nbTubes+1];
        BodyDef[] segmentElementBodyDef = new BodyDef[nbTubes+1];

        // There is one more segment than tubes, since each tube leaves a gap between two segments,
        // so zero tubes still produce a single floor from -B to B.
        for(int i = 0 ; i < nbTubes+1; i++){

            // Segment i spans positions[2i] to positions[2i+1]; with the example above the
            // segments are -B to 1, 2 to 4 and 5 to B, leaving the openings over the tubes without
            // floor.
            float segmentLength = Math.abs(positions[i*2+1] - positions[i*2]);
            float segmentHeight = tmpLevel.getFloorHeight()*CrazyBelts.WORLD_TO_BOX;

            segmentElementBodyDef[i] = new BodyDef();
            segmentElementBodyDef[i].type = BodyDef.BodyType.StaticBody;
            // Box2D positions a body by its centre, so the start plus half the length centres the
            // box on the gap.
            segmentElementBodyDef[i].position.x = positions[i*2] + segmentLength/2;
            segmentElementBodyDef[i].position.y = 0;           //      translated to meters!!!

            segmentElementPoly[i] = new PolygonShape();
            // setAsBox takes half extents, so the box is segmentLength wide and twice the floor
            // height tall, centred on y = 0.
            segmentElementPoly[i].setAsBox(segmentLength/2, segmentHeight);

            FixtureDef fd2 = new FixtureDef();
            fd2.shape = segmentElementPoly[i];
            // Zero friction and zero restitution mean objects on the floor neither grip it nor
            // bounce off it.
            fd2.friction = 0.f;
            fd2.density = 10.f;

            fd2.restitution =  0.f;
            fd2.isSensor = false;
            // Box2D only lets two fixtures collide when each one's mask includes the other's
            // category, so this floor, in category 4, touches only fixtures whose category
            // includes bit 2 and whose mask includes bit 4.
            fd2.filter.categoryBits = 4;
            fd2.filter.maskBits = 2;

            // Bodies are created in the level's own world, so the floor exists only in the level
            // being built.
            Body segmentBody = tmpLevel.getWorld().createBody(segmentElementBodyDef[i]);
            segmentBody.createFixture(fd2);

            // createFixture copies the shape into the fixture, so the shape can be released right
            // after each segment is built.
            segmentElementPoly[i].dispose();
        }

        // Parser Belts
        try {
            XmlReader.Element xmlBelts = xmlLevel.getChildByName("belts");
            // Turning a missing node into GdxRuntimeException sends it to the same catch block as
            // a missing required attribute; in both cases the loop stops, objects already added
            // stay in the level and the log message is the same.
            if(xmlBelts == null) throw new GdxRuntimeException("The node was not found");

            Vector2[] beltsPositionList = new Vector2[xmlBelts.getChildCount()];

            for(int i = 0; i < xmlBelts.getChildCount(); i++) {
                float xPos = xmlBelts.getChild(i).getFloat("xPos");
                float yPos = xmlBelts.getChild(i).getFloat("yPos");
                // xTo, yTo and velocity are optional: each absent attribute throws, the exception
                // is swallowed and the value stays null.
                Float xTo = null, yTo = null, velocity = null;
                try { xTo = xmlBelts.getChild(i).getFloat("xTo"); } catch (GdxRuntimeException gre) {}
                try { yTo = xmlBelts.getChild(i).getFloat("yTo"); } catch (GdxRuntimeException gre) {}
                try { velocity = xmlBelts.getChild(i).getFloat("velocity"); } catch (GdxRuntimeException gre) {}
                Vector2 toPosition = null;
                // A target position exists only when both xTo and yTo are present; one of them
                // alone is ignored, and velocity is passed through even when no target exists.
                if(xTo != null && yTo != null) {
                    toPosition = new Vector2(convertX(xTo), convertY(yTo));
                }
                // nbElements and groupID are required attributes of every belt.
                int nbElements = xmlBelts.getChild(i).getInt("nbElements");
                int groupID = xmlBelts.getChild(i).getInt("groupID");
                // Converted positions are kept so later belts in the same level can be compared
                // with earlier ones for mirroring.
                beltsPositionList[i] = new Vector2(convertX(xPos), convertY(yPos));

                // The belt receives its index in the belts list, not its index in the level's
                // objects array.
                tmpLevel.addObject(new GameBelt(
                        beltsPositionList[i].x,
                        beltsPositionList[i].y,
                        toPosition,
                        velocity,
                        nbElements,
                        i,
                        groupID,
                        tmpLevel.getWorld(),
                        crazyBelts.assetManager));

                // Sets the mirroring belts
                for(int j = 0; j < i; j++) {
                    // Belt i is read back at index i + 1 of the objects array, so this pairing
                    // depends on exactly one object preceding the first belt there. Positions are
                    // compared by exact float equality of y.
                    if(beltsPositionList[j].y == beltsPositionList[i].y) {
                        // Two belts at the same height are paired only when at least one of them
                        // lies left of x = 0 after conversion.
                        if(beltsPositionList[i].x < 0 || beltsPositionList[j].x < 0) {
                            ((GameBelt) tmpLevel.getObjectsArray().get(i + 1)).setMirrorGameBelt((GameBelt) tmpLevel.getObjectsArray().get(j + 1));
                            ((GameBelt) tmpLevel.getObjectsArray().get(j + 1)).setMirrorGameBelt((GameBelt) tmpLevel.getObjectsArray().get(i + 1));
                            // Only the first earlier belt that qualifies is paired; a third belt
                            // at the same height may later re-pair with the first belt, replacing
                            // its mirror.
                            break;
                        }
                    }
                }
            }
        }
        catch(GdxRuntimeException exception){
            // Catching here lets a level without belts still load every later object group.
            Gdx.app.log("Node not Found","The node 'belts' was not found");
        }

        // Parser boards
        try {
            XmlReader.Element xmlBoards = xmlLevel.getChildByName("boards");
            if(xmlBoards == null) throw new GdxRuntimeException("The node was not found");

            for(int i = 0; i < xmlBoards.getChildCount(); i++) {
                XmlReader.Element xmlBoard = xmlBoards.getChild(i);

                // Each board child becomes one board, and its own children become that board's
                // nodes in document order.
                tmpLevel.addObject(new GameBoard(tmpLevel.getWorld(), i, crazyBelts.assetManager));

                for(int j = 0; j < xmlBoard.getChildCount(); j++) {
                    float xPos = xmlBoard.getChild(j).getFloat("xPos");
                    float yPos = xmlBoard.getChild(j).getFloat("yPos");

                    // Nodes go to the board added above, which is always the last object at
                    // this point.
                    int lastElement = tmpLevel.getObjectsArray().size;
                    ((GameBoard)tmpLevel.getObjectsArray().get(lastElement-1)).addNode(convertX(xPos), convertY(yPos));
                }
            }
        }
        catch(GdxRuntimeException exception){
            Gdx.app.log("Node not Found","The node 'boards' was not found");
        }

        // Parser cubes
        try {
            XmlReader.Element xmlCubes = xmlLevel.getChildByName("cubes");
            if(xmlCubes == null) throw new GdxRuntimeException("The node was not found");

            for(int i = 0; i < xmlCubes.getChildCount(); i++) {
                XmlReader.Element xmlCube = xmlCubes.getChild(i);

                // Cubes, circles and engines share one pattern: a required centre and size, an
                // optional target and velocity read as for belts, and the child's index passed to
                // the constructor.
                float xCenter = xmlCube.getFloat("xCenter");
                float yCenter = xmlCube.getFloat("yCenter");
                Float xTo = null, yTo = null, velocity = null;
                try { xTo = xmlCube.getFloat("xTo"); } catch (GdxRuntimeException gre) {}
                try { yTo = xmlCube.getFloat("yTo"); } catch (GdxRuntimeException gre) {}
                try { velocity = xmlCube.getFloat("velocity"); } catch (GdxRuntimeException gre) {}
                Vector2 toPosition = null;
                if(xTo != null && yTo != null) {
                    toPosition = new Vector2(convertX(xTo), convertY(yTo));
                }

                float size = xmlCube.getFloat("size");

                // The centre is converted with convertX and convertY, and the size is passed
                // unconverted.
                tmpLevel.addObject(new GameCube(
                            convertX(xCenter),
                            convertY(yCenter),
                            toPosition,
                            velocity,
                            size,
                            tmpLevel.getWorld(),
                            i, crazyBelts.assetManager));
            }
        }
        catch(GdxRuntimeException exception){
            Gdx.app.log("Node not Found","The node 'cubes' was not found");
        }

        // Parser circles
        try {
            XmlReader.Element xmlCircles = xmlLevel.getChildByName("circles");
            if(xmlCircles == null) throw new GdxRuntimeException("The node was not found");

            for(int i = 0; i < xmlCircles.getChildCount(); i++) {
                XmlReader.Element xmlCircle = xmlCircles.getChild(i);

                float xCenter = xmlCircle.getFloat("xCenter");
                float yCenter = xmlCircle.getFloat("yCenter");
                Float xTo = null, yTo = null, velocity = null;
                try { xTo = xmlCircle.getFloat("xTo"); } catch (GdxRuntimeException gre) {}
                try { yTo = xmlCircle.getFloat("yTo"); } catch (GdxRuntimeException gre) {}
                try { velocity = xmlCircle.getFloat("velocity"); } catch (GdxRuntimeException gre) {}
                Vector2 toPosition = null;
                if(xTo != null && yTo != null) {
                    toPosition = new Vector2(convertX(xTo), convertY(yTo));
                }

                float size = xmlCircle.getFloat("size");

                // Same arguments as a cube, built as a GameCircle.
                tmpLevel.addObject(new GameCircle(
                        convertX(xCenter),
                        convertY(yCenter),
                        toPosition,
                        velocity,
                        size,
                        tmpLevel.getWorld(),
                        i, crazyBelts.assetManager));
            }
        }
        catch(GdxRuntimeException exception){
            Gdx.app.log("Node not Found","The node 'circles' was not found");
        }

        // Parser engines
        try {
            XmlReader.Element xmlEngines = xmlLevel.getChildByName("engines");
            if(xmlEngines == null) throw new GdxRuntimeException("The node was not found");

            for(int i = 0; i < xmlEngines.getChildCount(); i++) {
                XmlReader.Element xmlEngine = xmlEngines.getChild(i);

                float xCenter = xmlEngine.getFloat("xCenter");
                float yCenter = xmlEngine.getFloat("yCenter");
                Float xTo = null, yTo = null, velocity = null;
                try { xTo = xmlEngine.getFloat("xTo"); } catch (GdxRuntimeException gre) {}
                try { yTo = xmlEngine.getFloat("yTo"); } catch (GdxRuntimeException gre) {}
                try { velocity = xmlEngine.getFloat("velocity"); } catch (GdxRuntimeException gre) {}
                Vector2 toPosition = null;
                if(xTo != null && yTo != null) {
                    toPosition = new Vector2(convertX(xTo), convertY(yTo));
                }

                float size = xmlEngine.getFloat("size");

                // Same arguments as a cube, built as a GameEngine.
                tmpLevel.addObject(new GameEngine(
                        convertX(xCenter),
                        convertY(yCenter),
                        toPosition,
                        velocity,
                        size,
                        tmpLevel.getWorld(),
                        i, crazyBelts.assetManager));
            }
        }
        catch(GdxRuntimeException exception){
            Gdx.app.log("Node not Found","The node 'engines' was not found");
        }

        // Parser movingBoards
        try {
            XmlReader.Element xmlMovingBoards = xmlLevel.getChildByName("movingBoards");
            if(xmlMovingBoards == null) throw new GdxRuntimeException("The node was not found");

            for(int i = 0; i < xmlMovingBoards.getChildCount(); i++) {
                XmlReader.Element xmlMovingBoard = xmlMovingBoards.getChild(i);

                float xFrom = xmlMovingBoard.getFloat("xFrom");
                float yFrom = xmlMovingBoard.getFloat("yFrom");
                Float xTo = null, yTo = null, velocity = null;
                try { xTo = xmlMovingBoard.getFloat("xTo"); } catch (GdxRuntimeException gre) {}
                try { yTo = xmlMovingBoard.getFloat("yTo"); } catch (GdxRuntimeException gre) {}
                try { velocity = xmlMovingBoard.getFloat("velocity"); } catch (GdxRuntimeException gre) {}
                Vector2 toPosition = null;
                if(xTo != null && yTo != null) {
                    toPosition = new Vector2(convertX(xTo), convertY(yTo));
                }

                float size = xmlMovingBoard.getFloat("size");

                // Here the level's world and assetManager fields are used directly instead of the
                // getter and crazyBelts.assetManager that the earlier groups use.
                tmpLevel.addObject(new GameMovingBoard(
                        tmpLevel.world,
                        tmpLevel.assetManager,
                        new Vector2(convertX(xFrom), convertY(yFrom)),
                        toPosition,
                        size,
                        velocity));

            }
        }
        catch(GdxRuntimeException exception){
            Gdx.app.log("Node not Found","The node 'movingBoards' was not found");
        }

        // Parser genericObjects
        try {
            XmlReader.Element xmlGenericObjects = xmlLevel.getChildByName("genericObjects");
            if(xmlGenericObjects == null) throw new GdxRuntimeException("The node was not found");

            for(int i = 0; i < xmlGenericObjects.getChildCount(); i++) {
                XmlReader.Element xmlGenericObject = xmlGenericObjects.getChild(i);

                // sprite and box2Dshape are required strings passed to the object unchanged; get
                // throws when either is missing.
                String sprite = xmlGenericObject.get("sprite");
                String box2Dshape = xmlGenericObject.get("box2Dshape");

                float xFrom = xmlGenericObject.getFloat("xFrom");
                float yFrom = xmlGenericObject.getFloat("yFrom");
                Float xTo = null, yTo = null, velocity = null;
                try { xTo = xmlGenericObject.getFloat("xTo"); } catch (GdxRuntimeException gre) {}
                try { yTo = xmlGenericObject.getFloat("yTo"); } catch (GdxRuntimeException gre) {}
                try { velocity = xmlGenericObject.getFloat("velocity"); } catch (GdxRuntimeException gre) {}
                Vector2 toPosition = null;
                if(xTo != null && yTo != null) {
                    toPosition = new Vector2(convertX(xTo), convertY(yTo));
                }

                float size = xmlGenericObject.getFloat("size");

                Float angularVelocity = null;
                // angularVelocity is optional in the same way as the target attributes; its
                // presence chooses which constructor runs below.
                try { angularVelocity = xmlGenericObject.getFloat("angularVelocity"); } catch (GdxRuntimeException gre) {}

                // restitution and friction are required for every generic object.
                float restitution = xmlGenericObject.getFloat("restitution");

                float friction = xmlGenericObject.getFloat("friction");

                // The two calls differ only by the angular velocity argument, so an object without
                // that attribute uses the constructor that takes none.
                if(angularVelocity != null) {
                    tmpLevel.addObject(
                            new GameObjectPhysicGeneric(
                                    convertX(xFrom),
                                    convertY(yFrom),
                                    toPosition,
                                    velocity,
                                    size,
                                    tmpLevel.world,
                                    15,
                                    restitution,
                                    friction,
                                    angularVelocity,
                                    box2Dshape,
                                    sprite,
                                    crazyBelts.assetManager)
                    );
                } else {
                    tmpLevel.addObject(
                            new GameObjectPhysicGeneric(
                                    convertX(xFrom),
                                    convertY(yFrom),
                                    toPosition,
                                    velocity,
                                    size,
                                    tmpLevel.world,
                                    15,
                                    restitution,
                                    friction,
                                    box2Dshape,
                                    sprite,
                                    crazyBelts.assetManager)
                    );
                }
            }
        }
        catch(GdxRuntimeException exception){
            Gdx.app.log("Node not Found","The node 'genericObjects' was not found");
        }

        // Parser electricShocks
        try {
            XmlReader.Element xmlElectricShocks = xmlLevel.getChildByName("electricShocks");
            if(xmlElectricShocks == null) throw new GdxRuntimeException("The node was not found");

            for(int i = 0; i < xmlElectricShocks.getChildCount(); i++) {
                XmlReader.Element xmlElectricShock = xmlElectricShocks.getChild(i);

                // Both endpoints are required, and each can move independently towards its own
                // optional target at its own optional velocity.
                float xPos1 = xmlElectricShock.getFloat("xPos1");
                float yPos1 = xmlElectricShock.getFloat("yPos1");
                float xPos2 = xmlElectricShock.getFloat("xPos2");
                float yPos2 = xmlElectricShock.getFloat("yPos2");
                Float xTo1 = null, yTo1 = null, xTo2 = null, yTo2 = null, velocity1 = null, velocity2 = null;
                try { xTo1 = xmlElectricShock.getFloat("xTo1"); } catch (GdxRuntimeException gre) {}
                try { yTo1 = xmlElectricShock.getFloat("yTo1"); } catch (GdxRuntimeException gre) {}
                Vector2 toPosition1 = null;
                if(xTo1 != null && yTo1 != null) {
                    toPosition1 = new Vector2(convertX(xTo1), convertY(yTo1));
                }
                // The second endpoint's target likewise needs both xTo2 and yTo2; either alone
                // leaves toPosition2 null.
                try { xTo2 = xmlElectricShock.getFloat("xTo2"); } catch (GdxRuntimeException gre) {}
                try { yTo2 = xmlElectricShock.getFloat("yTo2"); } catch (GdxRuntimeException gre) {}
                Vector2 toPosition2 = null;
                if(xTo2 != null && yTo2 != null) {
                    toPosition2 = new Vector2(convertX(xTo2), convertY(yTo2));
                }
                try { velocity1 = xmlElectricShock.getFloat("velocity1"); } catch (GdxRuntimeException gre) {}
                try { velocity2 = xmlElectricShock.getFloat("velocity2"); } catch (GdxRuntimeException gre) {}

                float frequency = xmlElectricShock.getFloat("frequency");

                float timespan = xmlElectricShock.getFloat("timespan");

                // The shock receives the level's luggage array as well as the screen and the game
                // object.
                tmpLevel.addObject(
                        new GameElectricShock(
                                crazyBelts,
                                gameScreen,
                                tmpLevel.world,
                                tmpLevel.getLuggageArray(),
                                convertX(xPos1),
                                convertY(yPos1),
                                convertX(xPos2),
                                convertY(yPos2),
                                toPosition1,
                                toPosition2,
                                velocity1,
                                velocity2,
                                frequency,
                                timespan)
                );
            }
        }
        catch(GdxRuntimeException exception){
            Gdx.app.log("Node not Found","The node 'electricShocks' was not found");
        }

        // Parse Tutorial
        if(gameScreen instanceof GameScreenNormal && (CrazyBelts.FREEMIUM || crazyBelts.currentLevel != 7)) {

            // Looks up the state of the current airport by its prefix, and reads the level number
            // from crazyBelts.currentLevel rather than from the level argument.
            AirportState airportState = (AirportState) crazyBelts.gameStateManager.getField(crazyBelts.airportPrefix[crazyBelts.currentAirport]);

            // Defaults to loading: a level with no entry in the airport state gets its tutorial
            // loaded.
            boolean chargeTutorial = true;
            for(int i = 0; i < airportState.levels.size; i++)
                if (airportState.levels.get(i).nLevel == crazyBelts.currentLevel) {
                    // A stored entry decides: once shownTutorials is true the tutorial is skipped.
                    chargeTutorial = !airportState.levels.get(i).shownTutorials;
                    break;
                }

            // When false, setTutorial is never called, so the screen keeps whatever tutorial it
            // already held.
            if(chargeTutorial) {

                try {
                    XmlReader.Element xmlTutorial = xmlLevel.getChildByName("tutorial");
                    // The null tutorial is set before throwing, and the catch sets it again, so a
                    // level without a tutorial always leaves the screen with none.
                    if (xmlTutorial == null) {
                        gameScreen.setTutorial(null);
                        throw new GdxRuntimeException("The node was not found");
                    }

                    // Actions are added in document order, and their index in the tutorial is what
                    // finger steps refer to.
                    Tutorial tutorial = new Tutorial(gameScreen);

                    for (int i = 0; i < xmlTutorial.getChildCount(); i++) {
                        XmlReader.Element xmlAction = xmlTutorial.getChild(i);

                        // delay, duration and gameStop are required on every action; a missing one
                        // throws into the catch below, which discards the whole tutorial.
                        Action action = new Action(
                                xmlAction.getFloat("delay"),
                                xmlAction.getFloat("duration"),
                                xmlAction.getBoolean("gameStop")
                        );

                        XmlReader.Element xmlTexts = xmlAction.getChildByName("texts");
                        if (xmlTexts != null) {
                            for (int j = 0; j < xmlTexts.getChildCount(); j++) {
                                // Each text lasts as long as its action. The colour is a new copy
                                // of Color.WHITE, so changing one text's colour cannot alter the
                                // shared constant.
                                Text text = new Text(
                                        crazyBelts,
                                        crazyBelts.lavos48,
                                        xmlTexts.getChild(j).get("string"),
                                        xmlTexts.getChild(j).getFloat("x"),
                                        xmlTexts.getChild(j).getFloat("y"),
                                        5.0f,
                                        action.getDuration(),
                                        new Color(Color.WHITE),
                                        xmlTexts.getChild(j).getFloat("scale")
                                );
                                action.addElement(text);
                            }
                        }

                        XmlReader.Element xmlArrows = xmlAction.getChildByName("arrows");
                        if (xmlArrows != null) {
                            for (int j = 0; j < xmlArrows.getChildCount(); j++) {
                                // Arrows read mode and direction as strings and also last as long
                                // as their action.
                                Arrow arrow = new Arrow(
                                        crazyBelts,
                                        xmlArrows.getChild(j).get("mode"),
                                        xmlArrows.getChild(j).get("direction"),
                                        xmlArrows.getChild(j).getFloat("x"),
                                        xmlArrows.getChild(j).getFloat("y"),
                                        action.getDuration());
                                action.addElement(arrow);
                            }
                        }

                        XmlReader.Element xmlFinger = xmlAction.getChildByName("finger");
                        if (xmlFinger != null) {
                            // The finger is created lazily on the first action that has one, and
                            // later actions add steps to that same finger.
                            if (tutorial.getFinger() == null) tutorial.createFinger(crazyBelts);
                            // Called before addAction below, so getActionsSize() does not
                            // yet count the current action.
                            tutorial.getFinger().addFingerAction(
                                    xmlFinger.getFloat("x"),
                                    xmlFinger.getFloat("y"),
                                    action.getDelay(),
                                    action.getDuration(),
                                    tutorial.getActionsSize()
                            );
                        }

                        // The screen is attached before the action is stored, so every stored
                        // action refers to the screen being built.
                        action.setGameScreen(gameScreen);
                        tutorial.addAction(action);

                        // If this action was the last one, we need to stop the finger predefined actions
                        if (i == (xmlTutorial.getChildCount() - 1) && tutorial.getFinger() != null) {
                            // Runs only once, after the last action is stored and only if some
                            // action created a finger; it appends a closing finger step at the
                            // index after the finger's last associated action.
                            tutorial.getFinger().addLastFingerAction(
                                    0,
                                    1,
                                    tutorial.getFinger().getLastAssociatedAction() + 1
                            );
                            // The index is read after addLastFingerAction, so the extra action,
                            // with delay 0, duration 1 and the last action's gameStop flag, goes
                            // where the finger now reports its last associated action.
                            tutorial.putAction(
                                    new Action(
                                            0,
                                            1,
                                            xmlAction.getBoolean("gameStop")
                                    ).setGameScreen(gameScreen),
                                    tutorial.getFinger().getLastAssociatedAction()
                            );
                        }
                    }
                    // Reached only when every action parsed; any exception above replaces it with
                    // no tutorial at all.
                    gameScreen.setTutorial(tutorial);
                } catch (GdxRuntimeException exception) {
                    gameScreen.setTutorial(null);
                    Gdx.app.log("Node not Found", "The node 'tutorial' was not found");
                }
            }
        }

        try {
            // The RUBE child is optional; its text content is handed to the level as a single
            // string.
            XmlReader.Element xmlRUBE = xmlLevel.getChildByName("RUBE");
            if(xmlRUBE == null) throw new GdxRuntimeException("The node was not found");

            tmpLevel.addRUBE(xmlRUBE.getText());
        }
        catch(GdxRuntimeException exception){
            Gdx.app.log("Node not Found","The node 'RUBE' was not found");
        }

        // The level is returned fully populated; only a missing required node or attribute outside
        // the guarded groups stops the build with an exception.
        return tmpLevel;
    }

    /**
     * Adds half the screen width, converted to Box2D units, so an XML x of 0 lands at the screen's
     * horizontal centre. Example: with a width of 800 and a factor of 0.01, x = -1 becomes 3.
     */
    public float convertX(float x){ return x+(Scaler.getWidth()/2.0f)*CrazyBelts.WORLD_TO_BOX; }
    /**
     * The vertical axis needs no shift, so y is returned unchanged; it exists so every coordinate
     * goes through a matching conversion.
     */
    public float convertY(float y){ return y; }
}
